/*
 * Receives Firebase Cloud Messaging pushes and shows the ones the Repro SDK leaves to the app as
 * system notifications that open PushActivity. onNewToken hands each new registration token to
 * Repro. onMessageReceived first asks Repro whether the app should handle the data and whether it
 * was already seen, marks it received, and then builds the notification. On Android O and above,
 * createOrUpdateChannel registers the channel before the notification uses it.
 */
package com.lanretix.onezoo.view.push;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.lanretix.onezoo.R;

import io.repro.android.Repro;

import java.util.Map;
import java.util.Random;

public class PushService extends FirebaseMessagingService {
    private static final String TAG = "MessagingService";

    /**
     * Shared by all messages. One draw per message is both the PendingIntent request code and the
     * notification id, so separate pushes stack rather than replace each other, unless two draws
     * collide.
     */
    private final Random random = new Random();

    @Override
    public void onNewToken(String token) {
        // Forwards every refreshed token so Repro can keep sending to this device.
        Repro.setPushRegistrationID(token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        int random_num = random.nextInt();
        Map<String, String> data = remoteMessage.getData();
        if (!Repro.applicationShouldHandlePushNotification(this, data)) {
            Log.d(TAG, "Ignore push notification: it will be handled by SDK: " + data.toString());
            return;
        }
        // The data is marked received only after this check, so a second delivery of the same data
        // stops here.
        if (Repro.isAlreadyReceivedPushNotification(this, data)) {
            Log.d(TAG, "Ignore push notification: it is already received: " + data.toString());
            return;
        }
        Log.d(TAG, "Mark push notification as received: " + data.toString());
        Repro.markPushNotificationReceived(this, data);
        // ここから push 受信時の処理
        String msg;
        // A payload without a "message" key is still shown, with fixed fallback text.
        if (data.containsKey("message")) {
            msg = data.get("message");
        } else {
            msg = "default message";
        }

        Notification.Builder notificationBuilder = new Notification.Builder(this)
                .setContentTitle(getResources().getString(R.string.app_name))
                .setContentText(msg)
                .setSmallIcon(R.mipmap.app_icon_round)
                .setAutoCancel(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createOrUpdateChannel();
            notificationBuilder.setChannelId(getString(R.string.repro_notification_channel_id));
        }

        Intent intent = new Intent(this, PushActivity .class);
        String name = "repro";
        // Only the "repro" entry is passed on, as a String extra of the same name.
        Object value = data.get(name);

        if (value != null) {
            // Putting values to intent only works for String for now.
            intent.putExtra(name, (String) value);
        }

        // FLAG_CANCEL_CURRENT cancels any existing PendingIntent that matches this request code
        // and intent before it creates the new one.
        PendingIntent dismissIntent = PendingIntent.getActivity(
                this,
                random_num,
                intent,
                PendingIntent.FLAG_CANCEL_CURRENT
        );
        notificationBuilder.setContentIntent(dismissIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        //noinspection deprecation
        notificationManager.notify(random_num, notificationBuilder.getNotification());
    }

    @TargetApi(Build.VERSION_CODES.O)
    private void createOrUpdateChannel() {
        // Creating a channel whose id already exists only updates its name and description. The
        // importance given here takes effect the first time only.
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationChannel channel = new NotificationChannel(
                getString(R.string.repro_notification_channel_id),
                getString(R.string.repro_notification_channel_name),
                NotificationManager.IMPORTANCE_DEFAULT
        );
        channel.setDescription(getString(R.string.repro_notification_channel_description));
        channel.setShowBadge(true);
        notificationManager.createNotificationChannel(channel);
    }
}
