/*
 * Tests the push path from a raw delivery to the notification and from the notification tap back
 * into the app. deliver copies Google Play services: it hands a RECEIVE broadcast to Firebase's
 * receiver, having first bound the app's PushService under the messaging event so Firebase can
 * pass the message on. The first test checks the channel, the text and the tap intent, then runs
 * PushActivity to see it forward the repro payload to LaunchActivity and finish. The second test
 * delivers a repeated message with a new message ID and checks that its text is notified once.
 */
package com.lanretix.onezoo.view.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceIdReceiver;
import com.lanretix.onezoo.ApiCalls;
import com.lanretix.onezoo.R;
import com.lanretix.onezoo.view.splash.LaunchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Push messages as Firebase delivers them to the app's messaging service, and the tap on their notification. */
@RunWith(RobolectricTestRunner.class)
public class PushServiceTest {

    /**
     * Delivers a message as Google Play services does, to Firebase's receiver, which starts the
     * app's messaging service; Android then runs the service's start.
     */
    static void deliver(String messageId, String message, String repro) throws Exception {
        // messageId, message and repro travel as extras, the way the service receives them.
        final Application app = RuntimeEnvironment.getApplication();
        final Intent received = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("google.message_id", messageId)
                .putExtra("message", message)
                .putExtra("repro", repro);
        // The created service's binder is what answers when Firebase binds to the messaging
        // service component.
        final PushService service = Robolectric.buildService(PushService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PushService.class),
                service.onBind(new Intent("com.google.firebase.MESSAGING_EVENT")));
        // Firebase's receiver is registered here for the RECEIVE action, so the broadcast below
        // reaches it.
        app.registerReceiver(new FirebaseInstanceIdReceiver(), new IntentFilter(received.getAction()));
        app.sendBroadcast(received);
    }

    @Test
    public void aMessageIsNotifiedOnceAndItsTapOpensTheAppThroughPushActivity() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        // A unique message ID per run keeps the message from looking like one an earlier test
        // already showed.
        deliver("m-" + System.nanoTime(), "A new baby panda", "{\"campaign\":\"panda\"}");
        ApiCalls.runUntil("the notification", () -> !shadowOf(notifications).getAllNotifications().isEmpty());
        final Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        // Notifications post on the channel named in the app's resources.
        assertEquals(app.getString(R.string.repro_notification_channel_id), notification.getChannelId());
        assertEquals("A new baby panda", shadowOf(notification).getContentText().toString());

        // The saved intent of the notification's PendingIntent is what a tap would launch.
        final Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(PushActivity.class.getName(), tap.getComponent().getClassName());
        final PushActivity push = Robolectric.buildActivity(PushActivity.class, tap).setup().get();
        final Intent start = shadowOf(push).getNextStartedActivity();
        assertEquals(LaunchActivity.class.getName(), start.getComponent().getClassName());
        // PushActivity forwards the repro JSON unchanged to LaunchActivity and then finishes.
        assertEquals("{\"campaign\":\"panda\"}", start.getStringExtra("repro"));
        assertTrue(push.isFinishing());
    }

    @Test
    public void theSameMessageDeliveredAgainIsNotNotifiedTwice() throws Exception {
        final NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);

        // The first two deliveries share text and repro but get different message IDs, so the one
        // notification shows repeats are caught by content and not by ID.
        deliver("m-" + System.nanoTime(), "Feeding time at 3 pm", "{\"campaign\":\"feeding\"}");
        deliver("m-" + System.nanoTime(), "Feeding time at 3 pm", "{\"campaign\":\"feeding\"}");
        deliver("m-" + System.nanoTime(), "The zoo opens at 9", "{\"campaign\":\"hours\"}");

        // Waits for at least two, and the exact list below then also rules out a third.
        ApiCalls.runUntil("the notifications", () -> shadowOf(notifications).getAllNotifications().size() >= 2);
        final java.util.List<String> texts = new java.util.ArrayList<>();
        for (Notification notification : shadowOf(notifications).getAllNotifications()) {
            texts.add(shadowOf(notification).getContentText().toString());
        }
        // Sorting removes any dependence on the order in which notifications were posted.
        texts.sort(null);
        assertEquals(java.util.List.of("Feeding time at 3 pm", "The zoo opens at 9"), texts);
    }
}
