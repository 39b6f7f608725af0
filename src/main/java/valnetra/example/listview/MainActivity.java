/*
 * Hosts a navigation drawer and a fragment container. On first creation it shows SteamSales, and
 * each drawer item replaces the container's fragment with a new list fragment. For an English
 * display language the drawer drops the epic_indirim entry, so EpicSales cannot be reached from
 * the drawer there. It also requests the Firebase instance ID token, initialises the Mobile Ads
 * SDK and loads a banner ad into the layout's adView.
 */
package valnetra.example.listview;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.valnetra.R;

import java.util.ArrayList;
import java.util.Locale;

public class MainActivity extends AppCompatActivity implements SteamAdapter.OnLinkListener, NavigationView.OnNavigationItemSelectedListener {


    private static final String TAG = "MainActivity";
    private DrawerLayout drawerLayout;
    private RecyclerView recyclerView;
    private SteamAdapter steamAdapter;
    private SteamLoader steamLoader;
    private ArrayList<SteamModel> steamList;
    private String whichFragment;
    private AdView mAdView;
    /**
     * Public static so other classes can read it without an activity reference; it holds the same
     * display-language name checked in onCreate.
     */
    public static String localLanguage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawerLayout = findViewById(R.id.drawer_layout_main);
        NavigationView navigationView = findViewById(R.id.nav_view);
        String displayLanguage = Locale.getDefault().getDisplayLanguage();
        if ("English".equals(displayLanguage)) {
            // Removing the item before the listener is set means the English drawer never offers
            // that entry.
            navigationView.getMenu().removeItem(R.id.epic_indirim);
        }
        navigationView.setNavigationItemSelectedListener(this);
        // The toggle links the toolbar's drawer button to drawerLayout; syncState sets the button
        // icon to match whether the drawer is open.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        localLanguage = Locale.getDefault().getDisplayLanguage();


        // On recreation the fragment manager restores the previous fragment itself, so adding
        // SteamSales again here would put a second one over it.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(
                    R.id.fragment_container,
                    new SteamSales()).commit();
        }

        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(@NonNull Task<InstanceIdResult> task) {
                        // Task.getResult throws on a failed task, so failures return before the
                        // token is read.
                        if (!task.isSuccessful()) {
                            return;
                        }

                        // Get new Instance ID token
                        String token = task.getResult().getToken();

                        // The token is formatted into the msg_token_fmt string resource.
                        String msg = getString(R.string.msg_token_fmt, token);

                    }
                });

        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");

        // Banner ad
        mAdView = findViewById(R.id.adView);

        // A default AdRequest with no extra options; loadAd fetches the banner asynchronously.
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);


    }





    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {

        // Each case replaces the container's fragment with a fresh instance and adds the
        // transaction to the back stack, so Back returns to the previous screen; an id not listed
        // only closes the drawer.
        switch (item.getItemId()) {

            case R.id.epic_free:
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container,
                        new EpicFreeGames()).addToBackStack(null).commit();
                break;
            case R.id.epic_indirim:
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container,
                        new EpicSales()).addToBackStack(null).commit();
                break;
            case R.id.ps4_indirim:
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container,
                        new PS4Sales()).addToBackStack(null).commit();
                break;
            case R.id.steam_free:
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container,
                        new SteamFreeGames()).addToBackStack(null).commit();
                break;
            case R.id.steam_indirim:
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container,
                        new SteamSales()).addToBackStack(null).commit();
                break;
        }


        drawerLayout.closeDrawer(GravityCompat.START);
        // Returning true marks the tapped item as the selected one.
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer; only with the drawer closed does the default handling
        // pop the back stack or finish the activity.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Binds the recycler_view from the activity layout to a new adapter holding whatever steamList
     * refers to at call time, laid out as a vertical list.
     */
    private void setUpRecycler() {
        recyclerView = findViewById(R.id.recycler_view);
        steamAdapter = new SteamAdapter(this, steamList, this);
        recyclerView.setAdapter(steamAdapter);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * Reads the steamLoader and whichFragment fields, so both must be assigned before this runs;
     * the callback hands the downloaded list to steamAdapter, so setUpRecycler must also have run.
     */
    private void downloadGames() {
        steamLoader.getSteamGames(new SteamLoader.SteamListener<ArrayList<SteamModel>>() {
            @Override
            public void onGamesDownloaded(ArrayList<SteamModel> list) {
                steamList = list;
                steamAdapter.setSteamList(steamList);
            }

            @Override
            public void onErrorDownloading(String msg) {
            }
        },whichFragment);
    }

    @Override
    public void onLinkClick(int position) {
        // A null or empty link at that position in the adapter's list is ignored; any other is
        // opened with ACTION_VIEW.
        if (!TextUtils.isEmpty(steamAdapter.mSteamList.get(position).getGame_link())) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(steamAdapter.mSteamList.get(position).getGame_link())));
        }
    }


}
