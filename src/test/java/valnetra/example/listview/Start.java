package valnetra.example.listview;

import android.view.Menu;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.valnetra.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Not a test: starts the app from its launcher under Robolectric, the host here, against the feed
 * stand-in, and prints what the first screen shows. Run it as the README says.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void run() throws Exception {
        Host.boot();
        MainActivity main = Host.start();
        RecyclerView list = main.findViewById(R.id.recyclerViewSteamSales);
        // If the feed yields no rows, this gives up after ten seconds and the list prints empty.
        Host.waitFor(() -> list.getChildCount() > 0);

        Menu drawer = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        System.out.println("Drawer:");
        for (int i = 0; i < drawer.size(); i++) {
            System.out.println("  " + drawer.getItem(i).getTitle());
        }
        // boot sets feed.url to FeedServer's address on a free port, so it changes from run to
        // run.
        System.out.println("Steam sales, from " + System.getProperty("feed.url") + ":");
        for (int i = 0; i < list.getChildCount(); i++) {
            System.out.println("  " + Host.texts(list.getChildAt(i)));
        }
    }
}
