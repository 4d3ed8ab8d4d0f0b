/*
 * Static helpers shared across screens. They shorten large counts, show the shared error dialog
 * once per FragmentManager, and start NonMembersDialogActivity with a dialog type. They also gate
 * the scope screen on login, start the share screen, send play-time logs for a member or guest id,
 * and clamp floats to 0..1. showErrorCodeDialog and isShowCommonDialog use the same fragment tag,
 * so a second error dialog is suppressed while one is showing.
 */
package com.lanretix.onezoo.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.facebook.FacebookSdk;
import com.lanretix.onezoo.model.local_data_source.shared_preferences.UserInfoSharedPreference;
import com.lanretix.onezoo.model.remote_data_source.client.UserApiClient;
import com.lanretix.onezoo.view.common.dialog.NonMembersDialogActivity;
import com.lanretix.onezoo.view.common.dialog.api_error_dialog.ErrorCodeDialog;
import com.lanretix.onezoo.view.common.dialog.share_dialog.ShareDialogActivity;
import com.lanretix.onezoo.view.zoo.scope.OneZooScopeActivity;

import io.repro.android.Repro;

import java.util.Locale;

/**
 * 共通処理クラス
 */
public class CommonUtil {

    private static final int COUNT_ELLIPSIZE_THRESHOLD = 1000;

    /**
     * コンストラクタ
     */
    private CommonUtil() {
    }

    /**
     * 1000件以上の件数表記を短縮させる
     *
     * @param count 件数
     * @return 短縮文字列
     */
    public static String ellipsizeCount(int count) {
        // Example: 999 gives "999", 1500 gives "1K" and 12345 gives "12K", because integer
        // division drops the remainder.
        if (count < COUNT_ELLIPSIZE_THRESHOLD) {
            return String.format(Locale.US, "%d", count);
        } else {
            return String.format(Locale.US, "%dK", count / COUNT_ELLIPSIZE_THRESHOLD);
        }
    }

    public static void showErrorCodeDialog(FragmentManager fragmentManager, String errorCode) {
        // String literals are interned, so every caller locks the same object; the check and the
        // show happen together and two error dialogs are never added at once.
        synchronized ("CommonMessageDialog") {
            // Showing after state is saved would make the fragment commit throw, so the call is
            // skipped, as it is when an error dialog is already present.
            if (fragmentManager == null || fragmentManager.isStateSaved() || isShowCommonDialog(fragmentManager)) {
                return;
            }

            ErrorCodeDialog dialog = ErrorCodeDialog.newInstance(errorCode);
            // showNow commits synchronously, so the tag is findable by the very next
            // isShowCommonDialog check.
            dialog.showNow(fragmentManager, "CommonMessageDialog");
        }
    }

    public static void showVoiceGuideDialog(Context context) {
        // These launchers differ only in the KEY_DIALOG_TYPE value that NonMembersDialogActivity
        // receives.
        Intent intent = new Intent(context, NonMembersDialogActivity.class);
        intent.putExtra("KEY_DIALOG_TYPE", 4);
        context.startActivity(intent);
    }

    public static void showStampRallyDialog(Context context) {
        Intent intent = new Intent(context, NonMembersDialogActivity.class);
        intent.putExtra("KEY_DIALOG_TYPE", 5);
        context.startActivity(intent);
    }

    public static void showLimitDialog(Context context) {
        Intent intent = new Intent(context, NonMembersDialogActivity.class);
        intent.putExtra("KEY_DIALOG_TYPE", 3);
        context.startActivity(intent);
    }

    public static void showFreeLimitDialog(Context context) {
        Intent intent = new Intent(context, NonMembersDialogActivity.class);
        intent.putExtra("KEY_DIALOG_TYPE", 6);
        context.startActivity(intent);
    }

    public static void showFriendDialog(Context context) {
        Intent intent = new Intent(context, NonMembersDialogActivity.class);
        intent.putExtra("KEY_DIALOG_TYPE", 2);
        context.startActivity(intent);
    }

    public static void showFavoriteDialog(Context context) {
        Intent intent = new Intent(context, NonMembersDialogActivity.class);
        intent.putExtra("KEY_DIALOG_TYPE", 1);
        context.startActivity(intent);
        // Only this launcher also records a Repro tracking event, after the activity is started.
        Repro.track("【画面】会員登録_Inapp");
    }

    public static void showOneZooScope(Context context) {
        // Login state is read through the Facebook SDK's application context, not the passed
        // context; users who are not logged in get the dialog instead of the scope screen.
        if (!UserInfoSharedPreference.getInstance(FacebookSdk.getApplicationContext()).isLoggedIn()){
            Intent intent = new Intent(context, NonMembersDialogActivity.class);
            intent.putExtra("KEY_DIALOG_TYPE", 9);
            context.startActivity(intent);
            return;
        }
        Intent intent = new Intent(context, OneZooScopeActivity.class);
        context.startActivity(intent);
    }

    public static void showShareDialog(@NonNull Context context, Uri uri, String title, String animalInfo) {
        Intent intent = new Intent(context, ShareDialogActivity.class);
        intent.putExtra("KEY_SHARE_CAPTURE_URI", uri);
        intent.putExtra("KEY_SHARE_TITLE", title);
        intent.putExtra("KEY_SHARE_ANIMAL_INFO", animalInfo);
        context.startActivity(intent);
    }

    public static boolean isShowCommonDialog(FragmentManager fragmentManager) {
        // True only when a fragment with the shared error-dialog tag is attached; a null manager
        // counts as no dialog.
        return fragmentManager != null && fragmentManager.findFragmentByTag("CommonMessageDialog") != null;
    }

    public static void sendUserPlayLog(@Nullable Context context, String targetType, @NonNull String targetCode, Activity activity) {
        // A null context makes the call a no-op; nothing is sent.
        if (context == null) {
            return;
        }
        UserInfoSharedPreference sharedPreference = UserInfoSharedPreference.getInstance(context);
        int userPayment = sharedPreference.readUserPayment();
        String userId;
        // Payment values 0 and 1 use the stored user id; any other value sends "GUEST-" plus the
        // device's ANDROID_ID.
        switch (userPayment) {
            case 0:
            case 1:
                userId = sharedPreference.readUserId();
                break;
            default:
                String androidId = Settings.Secure.getString(context.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
                userId = "GUEST-" + androidId;
                break;
        }

        String playTime = String.valueOf(sharedPreference.readPlayTime());

        // The callback only logs the outcome; failures are not retried, and result types not
        // listed are ignored.
        UserApiClient.getInstance().sendUserPlayTime(userId, targetType, targetCode, playTime, (model, type) -> {
            switch (type) {
                case Success:
                    Log.d("CommonUtil", "sendUserPlayLog: success");
                    break;
                case DecodingFailed:
                case Offline:
                case NoData:
                    Log.d("CommonUtil", "sendUserPlayLog: failed");
                    break;
                default:
                    break;
            }
        }, activity);
    }

    public static float constrainValue(float f) {
        // Clamps to the range 0..1: 1.4 becomes 1 and -0.2 becomes 0. NaN passes through
        // unchanged.
        return Math.max(0, Math.min(f, 1));
    }

    public static boolean isSmartPassUser(){
        return "googlePlay".equals("auMarket");
    }
}
