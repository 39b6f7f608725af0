/*
 * Binds game entries to PS4 grid cells and filters them by name. Two list references are kept:
 * mSteamList is what the RecyclerView shows, and mSteamSearch is the full list that filtering
 * reads. setSteamList points both at the same list; a filter pass then points mSteamList at a new
 * list of matches while mSteamSearch stays whole, so an empty query brings every entry back. Cell
 * taps report the adapter position to the OnLinkListener given to the constructor.
 */
package valnetra.example.listview;

import android.content.Context;
import android.graphics.Paint;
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

public class PS4Adapter extends RecyclerView.Adapter<PS4Adapter.MyViewHolder> implements Filterable {

    /**
     * mSteamSearch is first assigned in setSteamList, not in the constructor, and performFiltering
     * reads it.
     */
    ArrayList<SteamModel> mSteamList, mSteamSearch;
    LayoutInflater inflater;
    private OnLinkListener mOnLinkListener;

    public PS4Adapter(Context context, ArrayList<SteamModel> arrayList, OnLinkListener onLinkListener) {
        inflater = LayoutInflater.from(context);
        this.mSteamList = arrayList;
        this.mOnLinkListener = onLinkListener;
    }
    @Override
    public PS4Adapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View view = inflater.inflate(R.layout.list_view_item_ps4, parent, false);
        return new PS4Adapter.MyViewHolder(view, mOnLinkListener);
    }

    @Override
    public void onBindViewHolder(PS4Adapter.MyViewHolder holder, int position) {
        // The position indexes mSteamList, which after a search is the filtered list, so rows and
        // the listener's positions agree.
        holder.setData(mSteamList.get(position), position);
    }

    public interface  OnLinkListener{
        void onLinkClick(int position);
    }

    /**
     * Both references are set to the same list, resetting any earlier filter; a null list is
     * allowed and shows no rows.
     */
    public void setSteamList(ArrayList<SteamModel> steamList) {
        this.mSteamList = steamList;
        this.mSteamSearch = steamList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list, for example one passed to setSteamList, counts as zero rows.
        if(mSteamList != null) {
            return mSteamList.size();
        }
        else{
            return 0;
        }
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        TextView productName, productDiscountPrice,productNormalPrice, productBonus;
        ImageView productImage;
        OnLinkListener onLinkListener;

        public MyViewHolder(View itemView, OnLinkListener onLinkListener) {
            super(itemView);

            productName =  itemView.findViewById(R.id.game_name_ps4);
            productDiscountPrice =  itemView.findViewById(R.id.discount_price_ps4);
            productNormalPrice =  itemView.findViewById(R.id.normal_price_ps4);
            productImage =  itemView.findViewById(R.id.product_image_ps4);
            productBonus = itemView.findViewById(R.id.bonus_price_ps4);

            this.onLinkListener = onLinkListener;
            itemView.setOnClickListener(this);
        }
        public void setData(SteamModel steamModel, final int position) {
            productName.setText(steamModel.getGame_name());
            productDiscountPrice.setText(steamModel.getDiscount_price());
            productNormalPrice.setText(steamModel.getNormal_price());

            // With no discount price, the discount slot shows the percentage and the bonus slot is
            // cleared; otherwise the percentage goes to the bonus slot. Both branches set
            // productBonus, so a recycled view never keeps an earlier row's text.
            if (steamModel.discount_price.equals("")){
                productDiscountPrice.setText(steamModel.getDiscount_percent());
                productBonus.setText("");

            } else {
                productBonus.setText(steamModel.getDiscount_percent());
            }
            // OR-ing in the strike-through flag keeps any existing paint flags, and repeating it
            // on a recycled view changes nothing.
            productNormalPrice.setPaintFlags(productNormalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            // Picasso loads the image asynchronously into the cell's ImageView.
            Picasso.get()
                    .load(steamModel.getGame_images())
                    .into(productImage);

        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition can be NO_POSITION (-1) during layout changes; such a tap is
            // ignored.
            if (getAdapterPosition() != RecyclerView.NO_POSITION)
                onLinkListener.onLinkClick(getAdapterPosition());
        }
    }

    /**
     * Each call builds a new Filter; Android's Filter runs performFiltering off the main thread
     * and publishResults on it.
     */
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filteredResult = new FilterResults();
                // An empty or null query returns the full mSteamSearch list itself, which restores
                // every row.
                if (constraint == null || constraint.length() == 0) {
                    filteredResult.count = mSteamSearch.size();
                    filteredResult.values = mSteamSearch;
                } else {
                    // Both sides are lowercased, so matching ignores case: the query "GR" matches
                    // "Gravity Rush" but not "God of War".
                    String searchChr = constraint.toString().toLowerCase();
                    List<SteamModel> resultData = new ArrayList<>();
                    for (SteamModel product : mSteamSearch) {

                        if (product.getGame_name().toLowerCase().contains(searchChr)) {
                            resultData.add(product);
                        }
                    }
                    filteredResult.count = resultData.size();
                    filteredResult.values = resultData;
                }
                return filteredResult;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The cast holds because both possible values, mSteamSearch and resultData, are
                // ArrayLists.
                mSteamList = (ArrayList<SteamModel>) results.values;
                notifyDataSetChanged();
            }
        };
    }
}
