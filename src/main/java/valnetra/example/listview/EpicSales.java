/*
 * Lists games from the shared SteamLoader under one fixed key, sorting them before display, with a
 * toolbar search that filters the list by name and a row tap that opens the game's link.
 * onCreateView attaches an empty adapter, starts the download and enables the options menu; the
 * download callback then swaps the sorted list into the adapter.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valnetra.R;

import java.util.ArrayList;
import java.util.Collections;

public class EpicSales extends Fragment implements SteamAdapter.OnLinkListener {

    private SteamAdapter steamAdapter;
    private SteamLoader steamLoader;
    private ArrayList<SteamModel> steamList;
    /**
     * The key is fixed rather than chosen from the device language, so every device requests the
     * same list.
     */
    private String whichFragment = "epicgames";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_epic_sales, container, false);

        RecyclerView recyclerView = rootView.findViewById(R.id.recyclerViewEpicSales);
        steamLoader = SteamLoader.getInstance(getActivity());
        steamList = new ArrayList<>();
        // The adapter starts on an empty list so the RecyclerView can be attached before the
        // download finishes.
        steamAdapter = new SteamAdapter(getActivity(), steamList, this);
        recyclerView.setAdapter(steamAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        downloadGames();
        // Needed so onCreateOptionsMenu runs and the search box is added to the toolbar.
        setHasOptionsMenu(true);

        return rootView;
    }

    private void downloadGames() {

        steamLoader.getSteamGames(new SteamLoader.SteamListener<ArrayList<SteamModel>>() {
            @Override
            public void onGamesDownloaded(ArrayList<SteamModel> list) {
                // Collections.sort uses SteamModel's natural ordering and throws on a null list,
                // so a null result skips sorting and is passed to the adapter as is. Sorting
                // before assignment means the adapter never shows the unsorted order.
                if (list != null) Collections.sort(list);
                steamList = list;
                steamAdapter.setSteamList(steamList);
            }

            @Override
            public void onErrorDownloading(String msg) {
            }
        },whichFragment);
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
                    steamAdapter.getFilter().filter(query);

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
        // Reads the link from the adapter's mSteamList at the tapped position; a null or empty
        // link is ignored, any other is opened with ACTION_VIEW.
        if (!TextUtils.isEmpty(steamAdapter.mSteamList.get(position).getGame_link())) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(steamAdapter.mSteamList.get(position).getGame_link())));
        }
    }
}
