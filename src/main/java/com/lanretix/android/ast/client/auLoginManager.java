package com.lanretix.android.ast.client;

import android.content.Context;

import com.lanretix.android.ast.auIdLogin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Fans the library's login and logout out to the app's listeners (one per facade instance), and
 * remembers whether the user logged out through the library. A login is passed on when the app
 * was not already told it is logged in (a re-login under another ID always is), so that the
 * token request an app makes on onLogin does not announce the same login again.
 */
public class auLoginManager {
    private static final String PREFS = "astacore_login_manager";
    private static final String KEY_LOGOUT_BY_USER = "logoutByUserAction";
    private static auLoginManager sInstance;
    private final Map<Object, auIdLogin.IASTListener> mListeners = new WeakHashMap<>();
    private boolean mUserDidLogin;
    private Boolean mAppLogin;
    private Context mContext;

    public static synchronized auLoginManager getInstance() {
        if (sInstance == null) {
            sInstance = new auLoginManager();
        }
        return sInstance;
    }

    /** The app's context; a new application (process) starts with no listeners and no notice given. */
    public synchronized void setContext(Context context) {
        if (mContext != context.getApplicationContext()) {
            mListeners.clear();
            mAppLogin = null;
            mUserDidLogin = false;
        }
        mContext = context.getApplicationContext();
    }

    public synchronized void setListener(Object owner, auIdLogin.IASTListener listener) {
        mListeners.put(owner, listener);
    }

    private synchronized List<auIdLogin.IASTListener> listeners() {
        return new ArrayList<>(mListeners.values());
    }

    public void notifyAppLogin() {
        synchronized (this) {
            if (Boolean.TRUE.equals(mAppLogin)) {
                return;
            }
            mAppLogin = true;
        }
        notifyAppReLogin();
    }

    /** A login under another ID than before: always passed on as a login. */
    public void notifyAppReLogin() {
        synchronized (this) {
            mAppLogin = true;
            mUserDidLogin = true;
        }
        if (mContext != null) {
            clearLogoutByUserActionInCore(mContext);
        }
        for (auIdLogin.IASTListener l : listeners()) {
            l.onLogin();
        }
    }

    public void notifyAppLogout() {
        synchronized (this) {
            mAppLogin = false;
            mUserDidLogin = false;
        }
        for (auIdLogin.IASTListener l : listeners()) {
            l.onLogout();
        }
    }

    /** True once after a login was notified, until it is read or a logout follows. */
    public synchronized boolean takeUserDidLogin() {
        boolean ret = mUserDidLogin;
        mUserDidLogin = false;
        return ret;
    }

    public void setLogoutByUserActionInCore(Context context) {
        prefs(context).edit().putBoolean(KEY_LOGOUT_BY_USER, true).apply();
    }

    public void clearLogoutByUserActionInCore(Context context) {
        prefs(context).edit().remove(KEY_LOGOUT_BY_USER).apply();
    }

    public boolean isLogoutByUserActionInCore(Context context) {
        return prefs(context).getBoolean(KEY_LOGOUT_BY_USER, false);
    }

    private static android.content.SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
