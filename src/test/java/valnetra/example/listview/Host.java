package valnetra.example.listview;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.work.impl.WorkManagerImpl;

import com.google.firebase.FirebaseApp;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import feed.FeedServer;

/**
 * Does the device's part that Robolectric leaves out, and starts the app as its launcher does,
 * against the feed stand-in serving stubs/feed/data.
 */
public class Host {
    private static FeedServer feed;

    /**
     * Starts the app's process anew: clears the singletons that a previous test left (Robolectric
     * keeps static state), creates the manifest's content providers and points the feed at the
     * stand-in.
     */
    @SuppressWarnings("unchecked")
    public static void boot() throws Exception {
        // Only the first boot starts a server; later boots reuse it and its port.
        if (feed == null) {
            feed = new FeedServer(new File("stubs/feed/data"));
        }
        // Every boot resets feed.url, undoing an unreachable address a previous test set.
        System.setProperty("feed.url", feed.url());
        // The field names must match the libraries' private fields, or getDeclaredField throws
        // NoSuchFieldException.
        clear(SteamLoader.class, "steamLoader");
        clear(WorkManagerImpl.class, "sDelegatedInstance");
        clear(WorkManagerImpl.class, "sDefaultInstance");
        FirebaseApp.clearInstancesForTest();
        ProviderInfo[] providers = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo("com.valnetra", PackageManager.GET_PROVIDERS).providers;
        // Higher initOrder first, the order Android creates providers in. The array is null if the
        // package declares none, and the sort then throws.
        Arrays.sort(providers, (a, b) -> b.initOrder - a.initOrder);
        for (ProviderInfo provider : providers) {
            Robolectric.setupContentProvider(
                    (Class<ContentProvider>) Class.forName(provider.name), provider.authority);
        }
    }

    private static void clear(Class<?> type, String field) throws Exception {
        Field singleton = type.getDeclaredField(field);
        singleton.setAccessible(true);
        singleton.set(null, null);
    }

    /** Launches SplashActivity, lets its 3 s pass and follows the intent it starts. */
    public static MainActivity start() {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        // 3000 ms is the splash's delay; StartTest shows nothing is started at 2900 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        Intent next = shadowOf(splash).getNextStartedActivity();
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 200 rounds of 50 ms make the ten seconds. A timeout returns quietly, so callers assert
        // afterwards.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            // Runs tasks posted to the main thread, such as results handed back from background
            // work.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The texts of every TextView under view, in layout order, each followed by " | ". */
    public static String texts(View view) {
        if (view instanceof TextView) {
            // An empty text still adds its separator, which is why a row can end in "|  | ".
            return ((TextView) view).getText() + " | ";
        }
        StringBuilder texts = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts.toString();
    }
}
