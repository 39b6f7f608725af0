/*
 * Binds a list of game deals to RecyclerView rows and filters the rows by name. mSteamList is the
 * list shown and mSteamSearch is the full list the filter reads. setSteamList points both at one
 * new list, and a later filter result replaces only mSteamList with a subset. Each row's holder
 * passes taps as adapter positions to the OnLinkListener given at construction, and the caller
 * resolves that index against mSteamList, the possibly filtered list. The filter reads
 * mSteamSearch, which only setSteamList sets, so a list must be set before filtering runs.
 */
package valnetra.example.listview;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.valnetra.R;

import java.util.ArrayList;
import java.util.List;

public class SteamAdapter extends RecyclerView.Adapter<SteamAdapter.MyViewHolder> implements Filterable {


    /**
     * The constructor sets only mSteamList, so mSteamSearch stays null until setSteamList is
     * called. After that call both names refer to the same list object.
     */
    ArrayList<SteamModel> mSteamList,mSteamSearch;
    LayoutInflater inflater;
    private OnLinkListener mOnLinkListener;


    /**
     * Keeps the passed list by reference and builds the inflater once from ctx, to be used for
     * every row.
     */
    public SteamAdapter(Context ctx,ArrayList<SteamModel> list,OnLinkListener onLinkListener ){
        inflater = LayoutInflater.from(ctx);
        this.mSteamList = list;
        this.mOnLinkListener = onLinkListener;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself. The parent
        // is still passed so the row layout's parameters are resolved against it.
        View view = inflater.inflate(R.layout.list_view_item,parent,false);
        MyViewHolder holder = new MyViewHolder(view,mOnLinkListener);
        return holder;
    }
    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // position indexes mSteamList, so after a filter position 0 is the first matching game,
        // not the first downloaded one.
        holder.setData(mSteamList.get(position),position);
    }

    public void setSteamList(ArrayList<SteamModel> list){
        this.mSteamSearch = list;
        this.mSteamList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list reference reports zero rows instead of failing.
        if (mSteamList != null){
            return mSteamList.size();
        }
        else{
            return 0;
        }

    }


    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        TextView productName;
        TextView productNormalPrice;
        TextView productDiscountPrice;
        TextView productDiscountPercent;
        TextView productRelease;
        TextView productFreeGame;
        ImageView productImage;
        OnLinkListener onLinkListener;

        public MyViewHolder(View itemView,OnLinkListener onLinkListener) {
            super(itemView);
            productName = itemView.findViewById(R.id.game_name);
            productDiscountPrice = itemView.findViewById(R.id.discount_price);
            productNormalPrice = itemView.findViewById(R.id.normal_price);
            productImage = itemView.findViewById(R.id.product_image);
            productRelease = itemView.findViewById(R.id.release_date);
            productDiscountPercent = itemView.findViewById(R.id.discount_percent);
            productFreeGame = itemView.findViewById(R.id.isFreeGame);

            this.onLinkListener = onLinkListener;

            itemView.setOnClickListener(this);
        }
        /**
         * Every field is written on each bind. An empty or null normal price marks a free game:
         * its discount_price text goes to the free-game label, and the discount price view is
         * blanked.
         */
        public void setData(SteamModel currentObj, int position) {
            this.productName.setText(currentObj.getGame_name());

            if (!TextUtils.isEmpty(currentObj.getNormal_price())){
                this.productDiscountPrice.setText(currentObj.getDiscount_price());
                // The free-game label is hidden here and shown again in the other branch, since a
                // recycled holder keeps whatever it last showed.
                this.productFreeGame.setVisibility(View.GONE);
            }
            else{
                this.productFreeGame.setText(currentObj.getDiscount_price());
                this.productFreeGame.setVisibility(View.VISIBLE);
                this.productDiscountPrice.setText("");
            }

            this.productRelease.setText(currentObj.getRelease_date());
            this.productNormalPrice.setText(currentObj.getNormal_price());
            this.productDiscountPercent.setText(currentObj.getDiscount_percent());

            // OR-ing keeps the view's other paint flags. The strike-through flag is set on every
            // bind and never cleared, so the normal price is always shown struck through.
            this.productNormalPrice.setPaintFlags(this.productNormalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            // Picasso loads the image URL asynchronously and puts it into the row's ImageView when
            // it arrives.
            Picasso.get().load(currentObj.getGame_images()).into(this.productImage);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition is used rather than the bound position so the click maps to the
            // row's current place after data changes; a tap while it is unknown is ignored.
            if (getAdapterPosition() != RecyclerView.NO_POSITION)
                onLinkListener.onLinkClick(getAdapterPosition());
        }
    }

    @Override
    public Filter getFilter() {
        // Android runs performFiltering on a worker thread and publishResults on the main thread,
        // so mSteamList is replaced only on the UI thread.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results= new FilterResults();

                // An empty or null query restores the full list; for example, clearing the search
                // box shows every game again.
                if (constraint == null || constraint.length() == 0){
                    results.count = mSteamSearch.size();
                    results.values = mSteamSearch;
                }
                else{
                    // Matching is a case-insensitive substring test in the default locale. For
                    // example, the query "ha" matches "Shadow" and "Hard Road" but not "Hollow".
                    String searchStr = constraint.toString().toLowerCase();
                    List<SteamModel> resultsData = new ArrayList<>();
                    for(SteamModel gameModel:mSteamSearch){
                        if (gameModel.getGame_name().toLowerCase().contains(searchStr))
                            resultsData.add(gameModel);
                    }
                    results.count = resultsData.size();
                    results.values = resultsData;
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults resultSearch) {
                // values is either mSteamSearch itself or a new ArrayList, so the cast holds.
                // After an empty query the shown list and the full list are the same object.
                mSteamList = (ArrayList<SteamModel>) resultSearch.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Receives the tapped row's adapter position, an index into mSteamList as it stands at the
     * time of the tap.
     */
    public interface OnLinkListener{
        void onLinkClick(int position);
    }
}
