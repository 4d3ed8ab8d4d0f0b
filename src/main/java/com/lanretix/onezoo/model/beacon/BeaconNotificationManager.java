/*
 * Posts a high-importance voice guide notification for a detected beacon. Tapping it opens
 * ZooActivity's voice guide detail for that beacon id. Every post is also sent as an analytics
 * event. A static counter gives each notification its own id and PendingIntent request code, so
 * earlier notifications stay separate.
 */
package com.lanretix.onezoo.model.beacon;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.lanretix.onezoo.R;
import com.lanretix.onezoo.util.GATracker;
import com.lanretix.onezoo.view.zoo.ZooActivity;

public class BeaconNotificationManager {

    private static final String CHANNEL_NAME = "音声ガイド";
    private static final String CHANNEL_ID = "channel_id_voice";
    private static final String CONTENT_TITLE = "one zoo";
    private static final String CONTENT_TEXT = "音声ガイド";
    private static final String GROUP_ID = "group_voice";
    private static final int INTENT_REQUEST_CODE = 0;

    /**
     * Static, so it keeps counting across instances within the process. It starts again at 0 after
     * the process restarts.
     */
    private static int notificationCount = 0;

    private Context context;

    public BeaconNotificationManager(Context context) {
        this.context = context;
    }

    public void showVoiceGuideNotification(@NonNull String beaconId){
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26. Creating the channel again with the same id does not
        // add a second one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
            manager.createNotificationChannel(channel);
        }

        // getActivities builds the task from this one-element array, so the tap opens the detail
        // screen directly.
        Intent[] intents = new Intent[] { ZooActivity.startActivityForVoiceGuideDetail(context, beaconId) };
        // Each notification gets its own request code, so FLAG_UPDATE_CURRENT does not replace the
        // extras of a PendingIntent that belongs to an earlier notification.
        PendingIntent pendingIntent = PendingIntent.getActivities(context, INTENT_REQUEST_CODE + notificationCount, intents, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setContentTitle(CONTENT_TITLE)
                .setContentText(CONTENT_TEXT)
                .setSmallIcon(R.drawable.ic_launcher_background)
                .setGroup(GROUP_ID)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        // The current count is used as the id before the increment. The first post has id 0 and
        // request code 0, the next has 1, and so on.
        NotificationManagerCompat.from(context).notify(notificationCount, builder.build());
        notificationCount++;

        GATracker.getInstance().sendEvent("【other】PUSH通知受信", "ビーコンPUSH通知受信時");
    }
}
