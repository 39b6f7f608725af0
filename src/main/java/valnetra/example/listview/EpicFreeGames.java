/*
 * Shows a vertical list of games fetched through the shared SteamLoader, lets the user filter it
 * by name from a toolbar search box, and opens a game's link when its row is tapped. onCreateView
 * attaches an empty adapter first and then starts the download, whose callback swaps the
 * downloaded list into that adapter. Search queries and row taps both go through the same adapter
 * instance.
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
import java.util.Locale;

public class EpicFreeGames  extends Fragment implements SteamAdapter.OnLinkListener {

    private RecyclerView recyclerView;
    private SteamAdapter steamAdapter;
    private SteamLoader steamLoader;
    private ArrayList<SteamModel> steamList;
    private String whichFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_epic_free, container, false);

        RecyclerView recyclerView = rootView.findViewById(R.id.recyclerViewEpicFree);
        steamLoader = SteamLoader.getInstance(getActivity());
        steamList = new ArrayList<>();
        // The adapter starts on an empty list so the RecyclerView can be attached before any data
        // arrives; the download callback replaces the list later.
        steamAdapter = new SteamAdapter(getActivity(), steamList, this);
        recyclerView.setAdapter(steamAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        downloadGames();

        // Without this call onCreateOptionsMenu is never invoked for this fragment, so the search
        // box would not appear.
        setHasOptionsMenu(true);

        return rootView;
    }

    private void downloadGames() {
        final String displayLanguage = Locale.getDefault().getDisplayLanguage();
        // getDisplayLanguage names the language in the default locale's own terms, so this matches
        // only an English default locale; any other language selects the second key passed to
        // getSteamGames.
        if ("English".equals(displayLanguage)) {
            whichFragment = "epicfreegamesus";
        }
        else{
            whichFragment = "epicfreegames";
        }
        steamLoader.getSteamGames(new SteamLoader.SteamListener<ArrayList<SteamModel>>() {
            @Override
            public void onGamesDownloaded(ArrayList<SteamModel> list) {
                // The adapter redraws from the new list; on error nothing is done and the empty
                // starting list stays on screen.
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
                // Filtering runs only once the search view has a measured width, so text changes
                // before it is laid out are ignored; returning false leaves SearchView's default
                // handling in place.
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
        // Returning true consumes the search item's click here so it is not passed on to super.
        if (id == R.id.search_view) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onLinkClick(int position) {
        // The position is looked up in the adapter's own list, mSteamList, not in steamList;
        // TextUtils.isEmpty treats null and "" alike, so rows without a link do nothing, and
        // otherwise the link is opened by whatever activity handles ACTION_VIEW for it.
        if (!TextUtils.isEmpty(steamAdapter.mSteamList.get(position).getGame_link())) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(steamAdapter.mSteamList.get(position).getGame_link())));
        }
    }
}
