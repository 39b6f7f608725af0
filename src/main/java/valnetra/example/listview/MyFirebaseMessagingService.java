package valnetra.example.listview;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.valnetra.R;

/**
 * Receives FCM messages. Data payloads are handed to WorkManager, and notification payloads are
 * shown as a local notification.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {


    private static final String TAG = "MyFirebaseMsgService";
        /**
         * Called when message is received.
         *
         * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
         */
        // [START receive_message]
        @Override
        public void onMessageReceived(RemoteMessage remoteMessage) {
            // TODO(developer): Handle FCM messages here.
            Log.d(TAG, "From: " + remoteMessage.getFrom());

            // Check if message contains a data payload.
            if (remoteMessage.getData().size() > 0) {
                // Longer work is handed over to WorkManager.
                scheduleJob();
            }

            // Check if message contains a notification payload.
            if (remoteMessage.getNotification() != null) {

                // The body can be null when the notification has no text. It is passed on as it
                // is.
                sendNotification(remoteMessage.getNotification().getBody());
            }

            // Also if you intend on generating your own notifications as a result of a received FCM
            // message, here is where that should be initiated. See sendNotification method below.
        }
        // [END receive_message]
        /**
         * Called if InstanceID token is updated. This may occur if the security of
         * the previous token had been compromised. Note that this is called when the InstanceID token
         * is initially generated so this is where you would retrieve the token.
         */
        // [START on_new_token]
        @Override
        public void onNewToken(String token) {

            // If you want to send messages to this application instance or
            // manage this apps subscriptions on the server side, send the
            // Instance ID token to your app server.
            sendRegistrationToServer(token);
        }
        // [END on_new_token]
        /**
         * Schedule a job using WorkManager.
         */
        private void scheduleJob() {
            // [START dispatch_job]
            OneTimeWorkRequest work= new OneTimeWorkRequest.Builder(MyWorker.class).build();
            // Each data message enqueues a separate one-time MyWorker request. Nothing
            // deduplicates them.
            WorkManager.getInstance().beginWith(work).enqueue();
            // [END dispatch_job]
        }
        /**
         * Handle time allotted to BroadcastReceivers.
         */
        private void handleNow() {
            // This method is never called from this class.
            Log.d(TAG, "Short lived task is done.");
        }
        /**
         * Persist token to third-party servers.
         * <p>
         * Modify this method to associate the user's FCM InstanceID token with any server-side account
         * maintained by your application.
         *
         * @param token The new token.
         */
        private void sendRegistrationToServer(String token) {
        }
        /**
         * Create and show a simple notification containing the received FCM message.
         *
         * @param messageBody FCM message body received.
         */
        private void sendNotification(String messageBody) {
            // CLEAR_TOP brings an existing MainActivity forward and finishes the activities above
            // it, instead of stacking a new copy.
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Request code 0 with FLAG_ONE_SHOT means every notification shares one PendingIntent
            // slot, and it can be sent only once.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                    PendingIntent.FLAG_ONE_SHOT);
            String channelId = getString(R.string.default_notification_channel_id);
            Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder notificationBuilder =
                    new NotificationCompat.Builder(this, channelId)
                            .setSmallIcon(R.drawable.ic_play)
                            .setContentTitle(getString(R.string.fcm_message))
                            .setContentText(messageBody)
                            .setAutoCancel(true)
                            .setSound(defaultSoundUri)
                            .setContentIntent(pendingIntent);
            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Since android Oreo notification channel is needed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Creating a channel that already exists with the same id makes no changes, so
                // calling this for every message is harmless.
                NotificationChannel channel = new NotificationChannel(channelId,
                        "Channel human readable title",
                        NotificationManager.IMPORTANCE_DEFAULT);
                notificationManager.createNotificationChannel(channel);
            }
            // The fixed ID 0 makes each new message replace the previous notification, so only one
            // is ever shown.
            notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
        }

}
