/*
 * Stand-in for the Repro marketing-analytics SDK (not served by the registries): a plain facade that
 * sends nothing. It shows no in-app messages, so every
 * push is the app's to handle; pushes marked received are remembered to stop a second delivery.
 */
package io.repro.android;

import android.content.Context;

import io.repro.android.tracking.AddToWishlistProperties;
import io.repro.android.tracking.SearchProperties;
import io.repro.android.tracking.ShareProperties;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class Repro {
    private static final String DEVICE_ID = UUID.randomUUID().toString();
    private static final Set<Map<String, String>> receivedPushes = new HashSet<>();

    private Repro() {
    }

    public static void setup(Context context, String token) {
        e.setToken(token);
    }

    public static void enablePushNotification() {
    }

    public static void track(String eventName) {
    }

    public static void trackSearch(SearchProperties properties) {
    }

    public static void trackAddToWishlist(AddToWishlistProperties properties) {
    }

    public static void trackShare(ShareProperties properties) {
    }

    public static void setStringUserProfile(String key, String value) {
    }

    public static void setPushRegistrationID(String id) {
    }

    public static String getDeviceID() {
        return DEVICE_ID;
    }

    public static boolean applicationShouldHandlePushNotification(Context context, Map<String, String> data) {
        return true;
    }

    public static boolean isAlreadyReceivedPushNotification(Context context, Map<String, String> data) {
        return receivedPushes.contains(data);
    }

    public static void markPushNotificationReceived(Context context, Map<String, String> data) {
        receivedPushes.add(new HashMap<>(data));
    }
}
