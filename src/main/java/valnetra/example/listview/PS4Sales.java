/*
 * Shows PS4 games from the shared SteamLoader in a grid, sorted before display, with a toolbar
 * search that filters by name and a cell tap that opens the game's link. The loader key depends on
 * whether the default display language is English. onCreateView attaches an empty PS4Adapter,
 * starts the download and enables the options menu, and the download callback swaps the sorted
 * list into the adapter.
 */
package valnetra.example.listview;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SearchView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valnetra.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

public class PS4Sales extends Fragment implements PS4Adapter.OnLinkListener {

    private PS4Adapter ps4Adapter;
    private SteamLoader steamLoader;
    private ArrayList<SteamModel> steamList;
    private String whichFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_ps4_sales, container, false);
        RecyclerView recyclerView = rootView.findViewById(R.id.recyclerViewPs4Sales);
        steamLoader = SteamLoader.getInstance(getActivity());
        steamList = new ArrayList<>();
        // Starting the adapter on an empty list lets the grid be attached before the download
        // completes.
        ps4Adapter = new PS4Adapter(getActivity(), steamList, this);
        recyclerView.setAdapter(ps4Adapter);
        // The column count comes from Utility.calculateNoOfColumns with 200.0F as its argument and
        // is fixed for the life of this view.
        int noOfColumns = Utility.calculateNoOfColumns(getContext(), 200.0F);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), noOfColumns));
        downloadGames();
        setHasOptionsMenu(true);
        return rootView;
    }
    private void downloadGames() {
        final String displayLanguage = Locale.getDefault().getDisplayLanguage();
        // Matches only an English default display language; other languages request the ps4games
        // key instead.
        if ("English".equals(displayLanguage)) {
            whichFragment = "ps4gamesus";
        }
        else{
            whichFragment = "ps4games";
        }
        steamLoader.getSteamGames(new SteamLoader.SteamListener<ArrayList<SteamModel>>() {
            @Override
            public void onGamesDownloaded(ArrayList<SteamModel> list) {
                // Collections.sort uses SteamModel's natural ordering and throws on null, so a
                // null result skips sorting and reaches setSteamList as null, which the adapter
                // shows as zero cells.
                if (list != null) Collections.sort(list);
                steamList = list;
                ps4Adapter.setSteamList(steamList);
            }
            @Override
            public void onErrorDownloading(String msg) {
            }
        }, whichFragment);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.menu, menu);

        MenuItem menuItem = menu.findItem(R.id.search_view);
        final SearchView searchView = (SearchView) menuItem.getActionView();
        searchView.setIconified(true);
        SearchView.OnQueryTextListener onQueryTextListener = new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String search) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // Queries are filtered only once the search view has a measured width; returning
                // false keeps SearchView's default handling.
                if (searchView.getWidth() > 0)
                    ps4Adapter.getFilter().filter(query);

                return false;
            }
        };
        searchView.setOnQueryTextListener(onQueryTextListener);
        super.onCreateOptionsMenu(menu, inflater);
    }
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        // Consumes the search item's click so super does not handle it.
        if (id == R.id.search_view) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onLinkClick(int position) {
        // The position is looked up in ps4Adapter.mSteamList, which after a search holds only the
        // matches: with one match shown, position 0 opens that match's link, not the first game of
        // the full list. Null or empty links are ignored.
        if (!TextUtils.isEmpty(ps4Adapter.mSteamList.get(position).getGame_link())) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(ps4Adapter.mSteamList.get(position).getGame_link())));
        }
    }
}
