/* Stand-in for the sign-in core engine: login state, agreements and tokens on the in-memory store and server. */
package com.lanretix.android.ast.ASTaCore;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import com.lanretix.android.ast.ASTaCore.interfaces.GenericCallback;
import com.lanretix.android.ast.ASTaCore.interfaces.IDAttributeCallback;
import com.lanretix.android.ast.ASTaCore.interfaces.authTokenCallback;
import com.lanretix.android.ast.ASTaCore.interfaces.authTokenWebViewCallback;

import java.net.URL;
import java.util.List;

/**
 * The core works for the parent package chosen by initAsParent/initAsChild (the app whose store
 * holds the login). Server answers are delivered on the main looper, as a network reply would be.
 */
public class aSTCore {
    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private String mParent;
    private String mRequestAgent;
    private boolean mCancelled;

    public static class auIDAttributeInfo {
        public String auid;
        public String birthdate;
        public String nickname;
        public String mdnMain;
        public String ezmailaddr;
        public String loginableaddr;
        public String fidoAuthResult;
        public int cntrctKbn;
        public String[] mdnNormal;
        public String[] emailaddr;
        public allDisagreeInfo[] allDisagreeInfolist;

        public auIDAttributeInfo() {
        }
    }

    /** A terms-of-use item the ID has not agreed to; this server keeps none. */
    public static class allDisagreeInfo {
    }

    public aSTCore(Context context) throws aSTCoreException {
        if (context == null) {
            throw new aSTCoreException("no context");
        }
        mContext = context.getApplicationContext();
        mParent = mContext.getPackageName();
    }

    public void setRequestAgent(String agent) {
        mRequestAgent = agent;
    }

    public aSTCoreResult initAsParent(Context context, aSTLoginInfo out, boolean masterNoDeviceAccess) throws aSTCoreException {
        mParent = context.getPackageName();
        aSTSecureStore.readLoginInfo(mParent, out);
        return aSTCoreResult.OK;
    }

    public aSTCoreResult initAsChild(String parentPackage, aSTLoginInfo out) throws aSTCoreException {
        if (parentPackage == null || parentPackage.isEmpty()) {
            throw new IllegalArgumentException("no parent");
        }
        mParent = parentPackage;
        aSTSecureStore.readLoginInfo(mParent, out);
        return aSTCoreResult.OK;
    }

    /** The login of the first candidate that has one, else NO_INIT for the first candidate. */
    public aSTCoreResult getLoginState(List<String> parentCandidates, aSTLoginInfo out) {
        if (parentCandidates == null || parentCandidates.isEmpty()) {
            return aSTCoreResult.INVALID_ARGUMENT;
        }
        for (String candidate : parentCandidates) {
            if (aSTSecureStore.readLoginInfo(candidate, out)) {
                return aSTCoreResult.OK;
            }
        }
        aSTSecureStore.readLoginInfo(parentCandidates.get(0), out);
        return aSTCoreResult.OK;
    }

    /** Signs the ID in with its password (the login page's auIDLogin) and stores the login. */
    public aSTCoreResult auIDLogin(String id, String password, final GenericCallback<Void> callback) {
        if (id == null || id.isEmpty() || password == null || callback == null) {
            return aSTCoreResult.INVALID_ARGUMENT;
        }
        mCancelled = false;
        final aSTCoreResult result = SignInServer.get().login(id, password);
        if (result.getCode() == 0) {
            aSTSecureStore.putLoginInfo(mParent, id, aSTLoginInfo.ID_LOGIN, aSTLoginInfo.SERVICE_TYPE_AUID);
        }
        mHandler.post(() -> {
            if (mCancelled) {
                callback.onFailure(aSTCoreResult.CANCEL);
            } else if (result.getCode() == 0) {
                callback.onSuccess(null);
            } else {
                callback.onFailure(result);
            }
        });
        return aSTCoreResult.OK;
    }

    /** Signs in with a one-click link's one-time token (idt: the ID it must be for, or null). */
    public aSTCoreResult oneClickLogin(String idt, String ot, String sk, String ts, final GenericCallback<Void> callback) {
        if (ot == null || sk == null || ts == null || callback == null) {
            return aSTCoreResult.INVALID_ARGUMENT;
        }
        final String id = SignInServer.get().redeemLink(idt, ot, sk, ts, false);
        if (id != null) {
            aSTSecureStore.putLoginInfo(mParent, id, aSTLoginInfo.ID_LOGIN, aSTLoginInfo.SERVICE_TYPE_AUID);
        }
        mHandler.post(() -> {
            if (id != null) {
                callback.onSuccess(null);
            } else {
                callback.onFailure(aSTCoreResult.NOT_AUTHORIZED);
            }
        });
        return aSTCoreResult.OK;
    }

    /** A token-update link: the ID's issued and kept tokens are dropped, so the next request gets a new one. */
    public aSTCoreResult updateToken(String idt, String sk, String ts, String ut, final GenericCallback<Void> callback) {
        if (idt == null || sk == null || ts == null || ut == null || callback == null) {
            return aSTCoreResult.INVALID_ARGUMENT;
        }
        final String id = SignInServer.get().redeemLink(idt, ut, sk, ts, true);
        if (id != null) {
            SignInServer.get().revokeTokensOf(id);
            aSTSecureStore.deleteTokens(mParent, mContext.getPackageName());
        }
        mHandler.post(() -> {
            if (id != null) {
                callback.onSuccess(null);
            } else {
                callback.onFailure(aSTCoreResult.NOT_AUTHORIZED);
            }
        });
        return aSTCoreResult.OK;
    }

    public aSTCoreResult getIDAttribute(final auIDAttributeInfo out, boolean refresh, final IDAttributeCallback callback) {
        final aSTLoginInfo info = new aSTLoginInfo();
        if (!aSTSecureStore.readLoginInfo(mParent, info)) {
            return aSTCoreResult.NO_LOGIN_INFO;
        }
        out.auid = info.getName();
        out.nickname = info.getName();
        out.loginableaddr = info.getName();
        out.emailaddr = info.getName().contains("@") ? new String[]{info.getName()} : new String[0];
        out.cntrctKbn = 0;
        mHandler.post(() -> callback.onSuccess(info.getName()));
        return aSTCoreResult.OK;
    }

    /**
     * A cached token (fromCache) unless refresh is asked or none is kept; otherwise the server
     * issues a new one for the logged-in ID.
     */
    public aSTCoreResult getAuthToken(boolean refresh, String authTokenType, String cpid, final authTokenCallback callback) {
        if (authTokenType == null || cpid == null || callback == null) {
            return aSTCoreResult.INVALID_ARGUMENT;
        }
        if (!SignInServer.get().getCpids().contains(cpid)) {
            return aSTCoreResult.INVALID_ARGUMENT;
        }
        aSTLoginInfo info = new aSTLoginInfo();
        if (!aSTSecureStore.readLoginInfo(mParent, info)) {
            return aSTCoreResult.NO_LOGIN_INFO;
        }
        String pkg = mContext.getPackageName();
        final aSTAuthTokenInfo cached = aSTSecureStore.getToken(mParent, pkg, cpid, authTokenType);
        if (!refresh && cached != null) {
            mHandler.post(() -> callback.onSuccess(aSTCoreResult.OK, cached.token, cached.secret, true));
            return aSTCoreResult.OK;
        }
        final Object[] issued = SignInServer.get().issueToken(info.getName(), cpid, authTokenType);
        final aSTCoreResult result = (aSTCoreResult) issued[0];
        if (result.getCode() == 0) {
            aSTSecureStore.putToken(mParent, pkg, new aSTAuthTokenInfo(cpid, authTokenType, (String) issued[1], (String) issued[2]));
        }
        mHandler.post(() -> {
            if (result.getCode() == 0) {
                callback.onSuccess(result, (String) issued[1], (String) issued[2], false);
            } else {
                callback.onFailure(result);
            }
        });
        return aSTCoreResult.OK;
    }

    /** The token for a URL the server sent to be resolved in a web view: issued like getAuthToken. */
    public aSTCoreResult setWebViewForCPToken(WebView webView, WebView coreWebView, URL resolveUrl, String authTokenType,
                                              String cpid, final authTokenWebViewCallback callback) {
        return getAuthToken(true, authTokenType, cpid, new authTokenCallback() {
            @Override
            public void onSuccess(aSTCoreResult result, String token, String secret, boolean fromCache) {
                callback.onSuccess(result, token, secret);
            }

            @Override
            public void onFailure(aSTCoreResult result) {
                callback.onFailure(result);
            }

            @Override
            public void onFailure(aSTCoreResult result, URL url) {
                callback.onFailure(result);
            }
        });
    }

    public boolean getAccountLoginAgreement(String packageName) {
        return aSTSecureStore.getAgreement(mParent, packageName);
    }

    public aSTCoreResult setAccountLoginAgreement(String packageName, boolean agree) {
        aSTSecureStore.setAgreement(mParent, packageName, agree);
        return aSTCoreResult.OK;
    }

    public void getCPIDList(List<String> out) {
        out.addAll(SignInServer.get().getCpids());
    }

    /** This process holds one copy of the library, so every package reports its info. */
    public aSTLibrary.Info getLibraryInfo(String packageName) {
        return aSTLibrary.getInstance(mContext).getInfo();
    }

    /** Logs the ID out for the given parents: their stored login, agreements and tokens go. */
    public aSTCoreResult auIDLogout(List<String> packageNames) {
        for (String pkg : packageNames) {
            aSTLoginInfo info = new aSTLoginInfo();
            if (aSTSecureStore.readLoginInfo(pkg, info) && info.getName() != null) {
                SignInServer.get().revokeTokensOf(info.getName());
            }
            aSTSecureStore.wipe(pkg);
        }
        return aSTCoreResult.OK;
    }

    public aSTCoreResult delete_aSTAuthTokenInfo(String packageName) {
        aSTSecureStore.deleteTokens(mParent, packageName);
        return aSTCoreResult.OK;
    }

    public void cancelWebView() {
        mCancelled = true;
    }

    /** The number from the mobile network's IP: this machine has no mobile network. */
    public aSTCoreResult getMdnByIP(final GenericCallback<Void> callback) {
        mHandler.post(() -> callback.onFailure(aSTCoreResult.MOBILE_NETWORK_NOT_FOUND));
        return aSTCoreResult.OK;
    }
}
