/*
 * A fragment that lists free games. It creates an empty adapter, asks the shared SteamLoader for
 * the feed suffix chosen by the device language, and replaces the adapter's list when the download
 * arrives. Its options menu adds a search view whose typed text drives the adapter's name filter.
 * Tapping a row opens that game's link through an ACTION_VIEW intent.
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

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valnetra.R;

import java.util.ArrayList;
import java.util.Locale;

public class SteamFreeGames extends Fragment implements SteamAdapter.OnLinkListener {
    private SteamAdapter steamAdapter;
    private ArrayList<SteamModel> steamList;
    private SteamLoader steamLoader;
    private String whichFragment;

    public SteamFreeGames(){

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_steam_free,container,false);

        RecyclerView recyclerView = view.findViewById(R.id.recyclerViewSteamFree);
        // getInstance also makes this activity the context that the loader uses for any error
        // dialog.
        steamLoader = SteamLoader.getInstance(getActivity());
        // Starts empty, so the list stays blank until the download callback supplies data.
        steamList = new ArrayList<>();
        steamAdapter = new SteamAdapter(getActivity(),steamList,this);

        recyclerView.setAdapter(steamAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(),RecyclerView.VERTICAL,false));



        downloadGames();
        setHasOptionsMenu(true);

        return view;
    }

    private void downloadGames(){

        // Only a default locale whose language is English displays its own name as "English". Any
        // other language takes the else branch and its suffix.
        if ("English".equals(Locale.getDefault().getDisplayLanguage())){
            whichFragment = "steamfreegamesus";

        }
        else
            whichFragment = "steamfreegames";
        // Volley calls this back on the main thread. The loader shows its own error dialog, so
        // nothing is done in onErrorDownloading here.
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
                // Filtering runs only while the search view has a nonzero width, that is, after it
                // has been laid out.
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
        // The position is looked up in the adapter's current, possibly filtered, list so it
        // matches the row shown. An empty or null link does nothing.
        if(!TextUtils.isEmpty(steamAdapter.mSteamList.get(position).getGame_link())){
            Intent steamIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(steamAdapter.mSteamList.get(position).getGame_link()));
            startActivity(steamIntent);
        }
    }
}
