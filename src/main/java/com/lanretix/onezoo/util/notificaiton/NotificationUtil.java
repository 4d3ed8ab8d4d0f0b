/*
 * Posts a notification with a custom layout that shows a file name, and reports whether the app
 * may show notifications at all. The context given to the constructor is kept and used for the
 * system service, the package name and the pending intent.
 */
package com.lanretix.onezoo.util.notificaiton;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import androidx.core.app.NotificationManagerCompat;

import com.lanretix.onezoo.R;

public class NotificationUtil {
    private Context context;

    public NotificationUtil(Context context) {
        this.context = context;
    }

    public void createReproNotification(final String fileName) {
        String ns = Context.NOTIFICATION_SERVICE;
        NotificationManager nm = (NotificationManager) context.getSystemService(ns);

        // The ticker text is Message.NOTIFICATION_START used as a format pattern, with the file
        // name as its only argument.
        CharSequence tickerText = String.format(Message.NOTIFICATION_START, fileName);
        Notification notification = new Notification(android.R.drawable.btn_default, tickerText, System.currentTimeMillis());

        Intent notificationIntent = new Intent(Intent.ACTION_VIEW);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);

        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.notification);
        contentView.setTextViewText(R.id.notificationFileName, fileName);
        contentView.setTextViewText(R.id.notificationProgress, Message.NOTIFICATION_MESSAGE);

        notification.contentView = contentView;
        notification.contentIntent = contentIntent;

        // The id is a fixed resource value, so each call replaces the notification posted by the
        // previous call instead of adding another one.
        final int NOTIFY_PLAY_ID = R.string.app_name;
        nm.notify(NOTIFY_PLAY_ID, notification);
    }

    public boolean areNotificationsEnabled() {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
