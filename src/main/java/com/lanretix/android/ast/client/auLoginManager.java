package com.lanretix.android.ast.client;

import android.content.Context;

import com.lanretix.android.ast.auIdLogin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Fans the library's login and logout out to the app's listeners (one per facade instance), and
 * remembers whether the user logged out through the library.
 */
public class auLoginManager {
    private static final String PREFS = "astacore_login_manager";
    private static final String KEY_LOGOUT_BY_USER = "logoutByUserAction";
    private static auLoginManager sInstance;
    private final Map<Object, auIdLogin.IASTListener> mListeners = new WeakHashMap<>();
    private boolean mUserDidLogin;
    private Context mContext;

    public static synchronized auLoginManager getInstance() {
        if (sInstance == null) {
            sInstance = new auLoginManager();
        }
        return sInstance;
    }

    public synchronized void setContext(Context context) {
        mContext = context.getApplicationContext();
    }

    public synchronized void setListener(Object owner, auIdLogin.IASTListener listener) {
        mListeners.put(owner, listener);
    }

    private synchronized List<auIdLogin.IASTListener> listeners() {
        return new ArrayList<>(mListeners.values());
    }

    public void notifyAppLogin() {
        mUserDidLogin = true;
        if (mContext != null) {
            clearLogoutByUserActionInCore(mContext);
        }
        for (auIdLogin.IASTListener l : listeners()) {
            l.onLogin();
        }
    }

    /** A login under another ID than before: the listeners see it as a login too. */
    public void notifyAppReLogin() {
        notifyAppLogin();
    }

    public void notifyAppLogout() {
        mUserDidLogin = false;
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
