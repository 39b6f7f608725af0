/*
 * Checks that the messaging event reaches MyFirebaseMessagingService and that one message with
 * both data and notification keys does two things: it posts a single notification on the app's
 * default channel that opens MainActivity, and it enqueues one MyWorker job that runs to success.
 * Host.boot runs before the test and clears WorkManager's singletons, so the job list holds only
 * the work this message enqueued.
 */
package valnetra.example.listview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.google.firebase.messaging.RemoteMessage;
import com.valnetra.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MessagingTest {

    @Before
    public void setUp() throws Exception {
        Host.boot();
    }

    /**
     * WorkManager tags each request with its worker's class name, so this lists every MyWorker
     * job; get() blocks until the query's future completes.
     */
    private static List<WorkInfo> work() throws Exception {
        return WorkManager.getInstance().getWorkInfosByTag(MyWorker.class.getName()).get();
    }

    @Test
    public void messageWithDataAndNotificationPostsItAndRunsMyWorker() throws Exception {
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage("com.valnetra");
        // Resolving the intent proves the manifest routes the event to this service, which calling
        // onMessageReceived directly would not show.
        assertEquals(MyFirebaseMessagingService.class.getName(), RuntimeEnvironment.getApplication()
                .getPackageManager().resolveService(event, 0).serviceInfo.name);

        Bundle message = new Bundle();
        message.putString("from", "deals");
        message.putString("game_id", "620");
        message.putString("gcm.n.e", "1");
        message.putString("gcm.n.body", "Portal 2 is 80% off");
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        service.onMessageReceived(new RemoteMessage(message));

        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        // Android 8 and later drop notifications posted to a channel that was never created, so
        // the channel must exist as well as match.
        assertNotNull(manager.getNotificationChannel(notification.getChannelId()));
        assertEquals(service.getString(R.string.default_notification_channel_id), notification.getChannelId());
        assertEquals(service.getString(R.string.fcm_message), notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Portal 2 is 80% off", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(R.drawable.ic_play, notification.getSmallIcon().getResId());
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        assertEquals(1, work().size());
        // The worker runs off the main thread, so this polls for up to ten seconds until the job's
        // state reaches SUCCEEDED.
        Host.waitFor(() -> {
            try {
                return work().get(0).getState() == WorkInfo.State.SUCCEEDED;
            } catch (Exception e) {
                // BooleanSupplier cannot throw checked exceptions, so a failed query surfaces as a
                // test failure here.
                throw new AssertionError(e);
            }
        });
        // waitFor returns quietly on timeout, so the state is asserted again here.
        assertEquals(WorkInfo.State.SUCCEEDED, work().get(0).getState());
    }
}
