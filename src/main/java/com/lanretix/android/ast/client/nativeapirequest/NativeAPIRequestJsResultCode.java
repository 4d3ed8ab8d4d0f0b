package com.lanretix.android.ast.client.nativeapirequest;

/** Result codes that the login pages' script receives in "code". */
public enum NativeAPIRequestJsResultCode {
    SUCCESS(0),
    UNKNOWN(1),
    PASSWORD_UNSETTING(2),
    RUNTIME_PERMISSION_DENY(3),
    RUNTIME_PERMISSION_DENY_DO_NOT_ASK_AGAIN(4),
    /** The IMSI or MDN could not be read: the page goes on to SMS authentication. */
    COULD_NOT_GET_IMSI_MDN(3017);

    private final int code;

    NativeAPIRequestJsResultCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public String getStringCode() {
        return String.valueOf(code);
    }

    /** Only UNKNOWN ends a request as failed; other codes (server detail codes too) are for the page. */
    public static boolean isFatalError(int code) {
        return code == UNKNOWN.code;
    }
}
