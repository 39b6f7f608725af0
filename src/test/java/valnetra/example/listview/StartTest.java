/*
 * Checks the launch path: the launcher intent targets SplashActivity, which animates its logo and
 * title and sets a non-default font. It starts MainActivity no earlier than 2.9 s and no later
 * than 3 s after creation, then finishes. MainActivity opens on SteamSales and fills three rows
 * from the feed.
 */
package valnetra.example.listview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valnetra.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        Host.boot();
    }

    @Test
    public void splashLeadsToMainActivityShowingSteamSalesFromTheFeed() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.valnetra");
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());

        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).create();
        // Timing is measured from creation, so the time start and resume take does not shift the
        // 2.9 s check.
        long created = SystemClock.uptimeMillis();
        SplashActivity splash = controller.get();
        TextView title = splash.findViewById(R.id.steam_sales);
        assertNotNull(splash.findViewById(R.id.steam).getAnimation());
        assertNotNull(title.getAnimation());
        // A typeface other than the default shows the title was given its own font.
        assertNotSame(Typeface.DEFAULT, title.getTypeface());
        controller.start().resume().visible();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(created + 2900 - SystemClock.uptimeMillis()));
        // peek leaves the intent queued, so the get after the last 100 ms still finds it.
        assertNull(shadowOf(splash).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof SteamSales);
        RecyclerView list = main.findViewById(R.id.recyclerViewSteamSales);
        Host.waitFor(() -> list.getChildCount() == 3);
        // A row's texts in layout order are name, release date, discount percent, normal price,
        // discount price and the empty free-game label, which gives the trailing " |  | ".
        assertEquals("Portal 2 | Apr 18, 2011 | -80% | $9.99 | $1.99 |  | ", Host.texts(list.getChildAt(0)));
    }
}
