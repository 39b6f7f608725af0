/*
 * A fragment that lists discounted games, set up like the free-games list. An empty adapter is
 * filled when the SteamLoader download for the locale's suffix arrives. The menu's search view
 * filters rows by name, and a tap opens the row's link. It also initializes Mobile Ads, starts
 * loading one interstitial ad, and schedules showing it on a Handler whose queue onDestroyView
 * clears.
 */
package valnetra.example.listview;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SearchView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.valnetra.R;

import java.util.ArrayList;
import java.util.Locale;

public class SteamSales extends Fragment implements SteamAdapter.OnLinkListener {

    private SteamAdapter steamAdapter;
    private ArrayList<SteamModel> steamList;
    private SteamLoader steamLoader;
    private String whichFragment;
    private InterstitialAd mInterstitialAd;
    /**
     * Carries only the delayed ad display, so clearing all its messages cancels just that display.
     */
    private Handler handler = new Handler();

    public SteamSales(){

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_steam_sales,container,false);

        RecyclerView recyclerView = view.findViewById(R.id.recyclerViewSteamSales);
        steamLoader = SteamLoader.getInstance(getActivity());
        steamList = new ArrayList<>();
        steamAdapter = new SteamAdapter(getActivity(),steamList,this);

        recyclerView.setAdapter(steamAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(),RecyclerView.VERTICAL,false));
        // Fixed size tells RecyclerView that content changes never resize the list view itself, so
        // it can skip resizing when data arrives.
        recyclerView.setHasFixedSize(true);
        downloadGames();
        // Mobile Ads is initialized before the interstitial is created. Loading starts right away
        // so it has the whole delay to finish.
        MobileAds.initialize(getActivity(),"ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");
        mInterstitialAd = new InterstitialAd(getActivity());
        mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        // Must run after mInterstitialAd is created, because the delayed runnable calls show() on
        // that field.
        displayAds();
        setHasOptionsMenu(true);
        return view;
    }

    /**
     * The ad is shown 15000 ms later, unless the view is destroyed first; if it has not finished
     * loading by then, show() displays nothing.
     */
    private void displayAds(){
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mInterstitialAd.show();
            }
        }, 15000);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The ad belongs to this view; a view created again starts its own 15 s.
        handler.removeCallbacksAndMessages(null);
    }

    private void downloadGames(){
        // Only an English default locale displays its language as "English"; every other language
        // gets the other suffix.
        if ("English".equals(Locale.getDefault().getDisplayLanguage())){
            whichFragment = "steamgamesus";
        }
        else
            whichFragment = "";


        // Volley calls this back on the main thread. Errors are already shown by the loader's
        // dialog, so onErrorDownloading does nothing.
        steamLoader.getSteamGames(new SteamLoader.SteamListener<ArrayList<SteamModel>>() {
            @Override
            public void onGamesDownloaded(ArrayList<SteamModel> steamModels) {
                steamList = steamModels;
                steamAdapter.setSteamList(steamList);
            }

            @Override
            public void onErrorDownloading(String error) {
            }
        },whichFragment);
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu,menu);
        MenuItem menuItem = menu.findItem(R.id.search_view);
        final SearchView searchView = (SearchView) menuItem.getActionView();
        searchView.setIconified(true);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Filtering runs only after the search view has been laid out with a nonzero
                // width.
                if (searchView.getWidth() > 0)
                    steamAdapter.getFilter().filter(newText);
                return false;
            }
        });
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Returning true marks the search item's selection as handled here.
        if(id == R.id.search_view){
            return true;
        }


        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onLinkClick(int position) {
        // The position is resolved in the adapter's current, possibly filtered, list. An empty or
        // null link opens nothing.
        if(!TextUtils.isEmpty(steamAdapter.mSteamList.get(position).getGame_link())){
            Intent steamIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(steamAdapter.mSteamList.get(position).getGame_link()));
            startActivity(steamIntent);
        }
    }
}
