/* Stand-in for the sign-in service's server (ID/password login, ID attributes, token issue): in memory. */
package com.lanretix.android.ast.ASTaCore;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Accounts come from the system property "signin.accounts" (id:password,...), the registered
 * content-provider ids (cpids) from "signin.cpids". Five wrong passwords in a row lock an ID.
 * Each token request issues a new random token bound to the ID, cpid and type.
 */
public class SignInServer {
    /** Server error response, with its detail codes. */
    public static final int SERVER_ERROR = 27;
    public static final int DETAIL_CANT_USE_ID = 3007;
    public static final int DETAIL_LOCKED = 3052;
    public static final int DETAIL_TOKEN_EXPIRED = 3053;
    private static final int MAX_FAILURES = 5;
    private static SignInServer sInstance;

    private final Map<String, String> mPasswords = new HashMap<>();
    private final Map<String, Integer> mFailures = new HashMap<>();
    private final Map<String, String> mTokens = new HashMap<>();
    private final Map<String, String[]> mLinks = new HashMap<>();
    private final List<String> mCpids = new ArrayList<>();
    private final SecureRandom mRandom = new SecureRandom();

    public static synchronized SignInServer get() {
        if (sInstance == null) {
            sInstance = new SignInServer();
        }
        return sInstance;
    }

    private SignInServer() {
        for (String entry : System.getProperty("signin.accounts", "demo@example.jp:demo-pass").split(",")) {
            int colon = entry.indexOf(':');
            if (colon > 0) {
                mPasswords.put(entry.substring(0, colon), entry.substring(colon + 1));
            }
        }
        mCpids.addAll(Arrays.asList(System.getProperty("signin.cpids",
                "YOUR_CPID,YOUR_RELEASE_CPID,YOUR_TEST_K1_CPID,YOUR_TEST_K3_CPID").split(",")));
    }

    public synchronized void register(String id, String password) {
        mPasswords.put(id, password);
        mFailures.remove(id);
    }

    public synchronized List<String> getCpids() {
        return new ArrayList<>(mCpids);
    }

    /** OK, NOT_AUTHORIZED for an unknown ID or a wrong password, or the locked-ID error. */
    public synchronized aSTCoreResult login(String id, String password) {
        if (id == null || !mPasswords.containsKey(id)) {
            return aSTCoreResult.NOT_AUTHORIZED;
        }
        if (isLocked(id)) {
            return new aSTCoreResult(SERVER_ERROR, DETAIL_LOCKED, "ID locked");
        }
        if (!mPasswords.get(id).equals(password)) {
            int failures = mFailures.merge(id, 1, Integer::sum);
            return failures >= MAX_FAILURES ? new aSTCoreResult(SERVER_ERROR, DETAIL_LOCKED, "ID locked")
                    : aSTCoreResult.NOT_AUTHORIZED;
        }
        mFailures.remove(id);
        return aSTCoreResult.OK;
    }

    private boolean isLocked(String id) {
        return mFailures.getOrDefault(id, 0) >= MAX_FAILURES;
    }

    /**
     * A new token for the ID; the result is OK, or an error when the ID is gone or locked
     * (its token field is then null). The token's secret is the second element.
     */
    public synchronized Object[] issueToken(String id, String cpid, String type) {
        if (!mPasswords.containsKey(id)) {
            return new Object[]{new aSTCoreResult(SERVER_ERROR, DETAIL_CANT_USE_ID, "ID not usable"), null, null};
        }
        if (isLocked(id)) {
            return new Object[]{new aSTCoreResult(SERVER_ERROR, DETAIL_LOCKED, "ID locked"), null, null};
        }
        String token = type + "." + hex(16);
        mTokens.put(token, id + "|" + cpid);
        return new Object[]{aSTCoreResult.OK, token, hex(16)};
    }

    /** The "ID|cpid" a token was issued to, or null for a token this server never issued. */
    public synchronized String tokenOwner(String token) {
        return mTokens.get(token);
    }

    public synchronized void revokeTokensOf(String id) {
        mTokens.values().removeIf(owner -> owner.startsWith(id + "|"));
    }

    /**
     * A one-click link for the ID, as the service's web pages send it: {ot or ut, sk, ts}.
     * update: a token-update link (ut) rather than a login link (ot).
     */
    public synchronized String[] issueLink(String id, boolean update) {
        String[] link = {hex(16), hex(8), String.valueOf(System.currentTimeMillis() / 1000)};
        mLinks.put((update ? "ut:" : "ot:") + link[0], new String[]{id, link[1], link[2]});
        return link;
    }

    /**
     * Redeems a link once: the ID it was issued to (which idt, when given, must name), or null when
     * the token, session key or time stamp do not match.
     */
    public synchronized String redeemLink(String idt, String token, String sk, String ts, boolean update) {
        String[] link = mLinks.remove((update ? "ut:" : "ot:") + token);
        if (link == null || !link[1].equals(sk) || !link[2].equals(ts) || (idt != null && !idt.equals(link[0]))) {
            return null;
        }
        return link[0];
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        mRandom.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }
}
