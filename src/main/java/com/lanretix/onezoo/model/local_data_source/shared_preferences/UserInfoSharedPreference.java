/*
 * Keeps the signed-in user's profile, login and payment state, a daily play counter with its
 * limit, and a few app flags in the private "userPref" preferences file, all behind one
 * process-wide instance. Every write goes through apply(), so later reads on the same instance see
 * the new value at once while the disk write happens in the background. The access token and the
 * logout-tap flag live only in fields and are lost with the process. incrementPlayTime and
 * isMovieLimited work as a pair: the first stamps a limit time when the count reaches the maximum,
 * and the second clears that limit once the calendar day has changed.
 */
package com.lanretix.onezoo.model.local_data_source.shared_preferences;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

public final class UserInfoSharedPreference implements IUserInfoSharedPreference {

    public static final int USER_PAYMENT_STATUS_FREE = 0;

    public static final int USER_PAYMENT_STATUS_PREMIUM = 1;

    /**
     * Code returned by readUserPayment when no payment code is stored, including after logout
     * removes the key; getUserPaymentStatus maps it to an empty string.
     */
    public static final int USER_PAYMENT_STATUS_DEFAULT = 100;
    public static final String GUEST = "GUEST";
    /**
     * Labels returned by getUserPaymentStatus, chosen from the login state and the stored payment
     * code.
     */
    private static final String USER_PAYMENT_STR_STATUS_NON_MEMBER = "未会員";
    private static final String USER_PAYMENT_STR_STATUS_PREMIUM = "有料会員";
    private static final String USER_PAYMENT_STR_STATUS_FREE = "無料会員";
    private static final String USER_PAYMENT_STR_STATUS_SMART_PASS = "スマパス会員";

    // Preferenceのファイル名
    private static final String PREF_NAME = "userPref";

    // key名の定義
    private static final String KEY_USER_NAME = "user_name";
    private static final String KEY_USER_ICON_NAME = "user_icon_name";
    private static final String KEY_LOGIN_STATE = "login_state";
    private static final String KEY_USER_PLAY_MAX_TIME = "play_max_time";
    private static final String KEY_PLAY_TIME = "play_time";
    private static final String KEY_USER_ID = "user_Id";
    private static final String KEY_SMART_PASS_USER_ID = "smart_pass_user_Id";
    private static final String KEY_PLAY_LIMITED_AT = "play_limited_at";
    private static final String KEY_DEFAULT_PLAY_MAX_TIME = "default_play_max_time";
    private static final String KEY_ASTA_INITIALIZED = "aSTa_initialized";
    private static final String KEY_USER_PAYMENT = "user_payment";
    private static final String KEY_REGISTERED = "KEY_REGISTERED";
    private static final String KEY_MOVED_NOTIFICATION = "KEY_MOVED_NOTIFICATION";
    private static final String KEY_ONE_ZOO_SCOPE_UUID = "KEY_ONE_ZOO_SCOPE_UUID";
    private static final String KEY_FRIEND_COUNT = "KEY_FRIEND_COUNT";
    private static final String KEY_FAVORITE_COUNT ="KEY_FAVORITE_COUNT";
    private static final String KEY_FIRST_LAUNCH_DATETIME = "KEY_FIRST_LAUNCH_DATETIME";

    /**
     * Last fallback for the play maximum, used by incrementPlayTime only when neither a user
     * maximum nor a stored default maximum exists.
     */
    private static final int DEFAULT_PLAY_MAX_TIME = 150000;
    /**
     * Returned by readTabPosition when no tab position has been written.
     */
    private static final int DEFAULT_TAB_CENTER = 2500;
    private Context appContext;
    /**
     * Held in memory only and never written to preferences; changeToLoggedOutState sets it back to
     * null.
     */
    private String accessToken;
    private boolean isTappedLogout = false;
    private static UserInfoSharedPreference userInfoSharedPreference;

    private boolean isRegistered;

    private UserInfoSharedPreference(final Context context) {
        // Keeps the application context rather than the passed one, so the long-lived singleton
        // does not hold on to an activity.
        this.appContext = context.getApplicationContext();
    }

    /**
     * Lazily creates the single instance from the first caller's context; later calls ignore their
     * argument and return the same object.
     */
    public static UserInfoSharedPreference getInstance(final Context context) {
        if (userInfoSharedPreference == null) {
            userInfoSharedPreference = new UserInfoSharedPreference(context);
        }
        return userInfoSharedPreference;
    }

    private SharedPreferences getPreferences() {
        return appContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    @Override
    public void writeUserName(final String user_name) {
        SharedPreferences sharedPref = getPreferences();
        sharedPref.edit().putString(KEY_USER_NAME, user_name).apply();
    }

    @Override
    public String readUserName() {
        SharedPreferences sharedPref = getPreferences();
        // Returns an empty string, not null, when no name is stored, whereas readUserId returns
        // null in that case.
        return sharedPref.getString(KEY_USER_NAME, "");
    }

    @Override
    public void writeUserIconName(final String user_icon_name) {
        SharedPreferences sharedPref = getPreferences();
        sharedPref.edit().putString(KEY_USER_ICON_NAME, user_icon_name).apply();
    }

    @Override
    public String readUserIconName() {
        SharedPreferences sharedPref = getPreferences();
        return sharedPref.getString(KEY_USER_ICON_NAME, "");
    }

    @Override
    public boolean isLoggedIn() {
        String flavor = "googlePlay";
        if ("auMarket".equals(flavor)) {
            return true;
        }
        // Reads the stored login flag, which stays false until changeToLoggedInState has run.
        return getPreferences().getBoolean(KEY_LOGIN_STATE, false);
    }

    @Override
    public void changeToLoggedInState() {
        SharedPreferences sharedPref = getPreferences();
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean(KEY_LOGIN_STATE, true);
        // The registered flag is set together with login but is not cleared on logout, so
        // isRegisteredOnezooAccount stays true after the user signs out.
        editor.putBoolean(KEY_REGISTERED, true);
        editor.apply();
    }

    @Override
    public void changeToLoggedOutState() {
        SharedPreferences sharedPref = getPreferences();
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean(KEY_LOGIN_STATE, false);

        // Drops the identity and payment keys but keeps the registered flag, play counter, limit
        // time and scope UUID, so after a new login readUserPayment returns 100 until
        // writeUserPayment runs.
        editor.remove(KEY_USER_ID);
        editor.remove(KEY_USER_ICON_NAME);
        editor.remove(KEY_USER_NAME);
        editor.remove(KEY_USER_PLAY_MAX_TIME);
        editor.remove(KEY_USER_PAYMENT);

        editor.apply();
        // The token exists only in this field, so clearing it is enough to forget it.
        accessToken = null;
    }

    @Override
    public int readPlayTime() {
        SharedPreferences sharedPref = getPreferences();
        return sharedPref.getInt(KEY_PLAY_TIME, 0);
    }

    @Override
    public void writePlayMaxTime(final int playMaxTime) {
        SharedPreferences sharedPref = getPreferences();
        sharedPref.edit().putInt(KEY_USER_PLAY_MAX_TIME, playMaxTime).apply();
    }

    @Override
    public void writeDefPlayMaxTime(final int defPlayMaxTime) {
        SharedPreferences sharedPref = getPreferences();
        sharedPref.edit().putInt(KEY_DEFAULT_PLAY_MAX_TIME, defPlayMaxTime).apply();
    }

    @Override
    public boolean incrementPlayTime() {
        SharedPreferences sharedPref = getPreferences();
        SharedPreferences.Editor editor = sharedPref.edit();

        // Called for its side effect: a limit stamped on an earlier day resets play time and limit
        // here, and because apply() updates memory at once, the read below already sees 0.
        isMovieLimited();
        int playTime = sharedPref.getInt(KEY_PLAY_TIME, 0);
        // Takes the user's maximum if stored, else the stored default maximum, else 150000.
        int playMaxTime = sharedPref.getInt(KEY_USER_PLAY_MAX_TIME, sharedPref.getInt(KEY_DEFAULT_PLAY_MAX_TIME, DEFAULT_PLAY_MAX_TIME));
        playTime++;

        boolean limited = false;
        // Example: a stored count of 149999 with maximum 150000 becomes 150000, which meets the
        // maximum, so limited is true.
        if (playTime >= playMaxTime) {
            limited = true;
        }
        if (limited) {
            // Stamps when the limit was hit and clamps the counter to the maximum, so the stored
            // count never grows past it.
            editor.putLong(KEY_PLAY_LIMITED_AT, System.currentTimeMillis());
            editor.putInt(KEY_PLAY_TIME, playMaxTime);
        } else {
            editor.putInt(KEY_PLAY_TIME, playTime);
        }
        editor.apply();

        return limited;
    }

    @Override
    public boolean isMovieLimited() {
        SharedPreferences sharedPref = getPreferences();

        long limitedAt = sharedPref.getLong(KEY_PLAY_LIMITED_AT, 0L);
        // A stored 0 marks that no limit has been recorded.
        if (limitedAt == 0L) {
            return false;
        }

        // Compares calendar dates in the device's default time zone, so a limit hit at 23:50 is
        // lifted by a check at 00:05 the next day rather than after 24 hours.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        dateFormat.setTimeZone(TimeZone.getDefault());
        String dateString = dateFormat.format(new Date(limitedAt));
        String nowDateString = dateFormat.format(new Date());
        boolean sameDate = dateString.equals(nowDateString);
        if (!sameDate) {
            // An old limit is cleared here, so this method both answers and resets, and it returns
            // false in that case.
            resetLimit();
        }

        return sameDate;
    }

    @Override
    public void resetLimit() {
        SharedPreferences sharedPref = getPreferences();
        SharedPreferences.Editor editor = sharedPref.edit();

        // With both keys gone, readPlayTime returns 0 and isMovieLimited returns false until the
        // next limit is reached.
        editor.remove(KEY_PLAY_LIMITED_AT);
        editor.remove(KEY_PLAY_TIME);
        editor.apply();
    }

    @Override
    public String readUserId() {
        SharedPreferences sharedPref = getPreferences();
        return sharedPref.getString(KEY_USER_ID, null);
    }

    @Override
    public void writeUserId(final String userId) {
        SharedPreferences sharedPref = getPreferences();
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(KEY_USER_ID, userId);
        editor.apply();
    }

    @Override
    public String readAccessToken() {
        return this.accessToken;
    }

    @Override
    public void writeAccessToken(final String accessToken) {
        this.accessToken = accessToken;
    }

    @Override
    public int readTabPosition() {
        SharedPreferences sharedPref = getPreferences();
        // Uses a literal key that is not among the constants above, with 2500 as the default when
        // nothing is stored.
        int tabPos = sharedPref.getInt("tab_position", DEFAULT_TAB_CENTER);
        return tabPos;
    }

    @Override
    public void writeTabPosition(final int tab_position) {
        SharedPreferences sharedPref = getPreferences();
        sharedPref.edit().putInt("tab_position", tab_position).apply();
    }

    @Override
    public String getLoginStatus() {
        String flavor = "googlePlay";
        if ("auMarket".equals(flavor)) {
            return "";
        }
        return isLoggedIn() ? "login" : "logout";
    }

    @Override
    public boolean isTappedLoggedOut() {
        // Starts false in each process and is never persisted.
        return isTappedLogout;
    }

    @Override
    public void setTappedLoggedOut(final boolean isTappedLogout) {
        this.isTappedLogout = isTappedLogout;
    }

    @Override
    public int readUserPayment() {
        String flavor = "googlePlay";
        if ("auMarket".equals(flavor)) {
            return USER_PAYMENT_STATUS_PREMIUM;
        }
        SharedPreferences sharedPref = getPreferences();
        // Returns 100 when no payment code has been stored.
        return sharedPref.getInt(KEY_USER_PAYMENT, USER_PAYMENT_STATUS_DEFAULT);
    }

    @Override
    public void writeUserPayment(final int userPayment) {
        SharedPreferences sharedPref = getPreferences();
        SharedPreferences.Editor editor = sharedPref.edit();

        if (editor == null) {
            getPreferences().edit().putInt(KEY_USER_PAYMENT, userPayment).apply();
            return;
        }

        editor.remove(KEY_USER_PAYMENT);
        editor.putInt(KEY_USER_PAYMENT, userPayment);
        editor.apply();
    }

    @Override
    public String getUserPaymentStatus() {
        String flavor = "googlePlay";
        if ("auMarket".equals(flavor)) {
            return USER_PAYMENT_STR_STATUS_SMART_PASS;
        }
        boolean isLoggedIn = isLoggedIn();
        // Users who are not logged in get the non-member label, whatever payment code is stored.
        if (!isLoggedIn) {
            return USER_PAYMENT_STR_STATUS_NON_MEMBER;
        }

        int userPayment = readUserPayment();
        // Only codes 0 and 1 map to labels; 100 or any other code gives an empty string.
        switch (userPayment) {
            case UserInfoSharedPreference.USER_PAYMENT_STATUS_FREE:
                return USER_PAYMENT_STR_STATUS_FREE;
            case UserInfoSharedPreference.USER_PAYMENT_STATUS_PREMIUM:
                return USER_PAYMENT_STR_STATUS_PREMIUM;
            default:
                return "";
        }
    }

    @Override
    public boolean isRegisteredOnezooAccount() {
        String flavor = "googlePlay";
        if ("auMarket".equals(flavor)) {
            return true;
        }
        SharedPreferences sharedPref = getPreferences();
        // Stays false until changeToLoggedInState runs, and logout does not clear it.
        return sharedPref.getBoolean(KEY_REGISTERED, false);
    }

    public String readSmartPassUserId() {
        // Returns an empty string when nothing is stored.
        return getPreferences().getString(KEY_SMART_PASS_USER_ID,"");
    }

    public void writeSmartPassUserId(final String smartPassUserId) {
        SharedPreferences sharedPref = getPreferences();
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(KEY_SMART_PASS_USER_ID, smartPassUserId);
        editor.apply();
    }

    public boolean readMovedToNotification() {
        return getPreferences().getBoolean(KEY_MOVED_NOTIFICATION,false);
    }

    public void writeMovedToNotification(final boolean isMoved) {
        SharedPreferences sharedPref = getPreferences();
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean(KEY_MOVED_NOTIFICATION, isMoved);
        editor.apply();
    }

    public String readOneZooScopeUuid() {
        String oneZooScopeUuid = getPreferences().getString(KEY_ONE_ZOO_SCOPE_UUID,"");
        // The UUID is created lazily: the first read that finds no value generates a random UUID
        // and stores it, so later reads return the same value, even after logout.
        if (oneZooScopeUuid == null || oneZooScopeUuid.isEmpty()) {
            oneZooScopeUuid = UUID.randomUUID().toString();
            writeOneZooScopeUuid(oneZooScopeUuid);
        }
        return oneZooScopeUuid;
    }

    private void writeOneZooScopeUuid(final String uuid) {
        SharedPreferences sharedPref = getPreferences();
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(KEY_ONE_ZOO_SCOPE_UUID, uuid);
        editor.apply();
    }
}
