/*
 * Describes the outcome of a core call as an immutable code, detail code and description. The
 * shared constants are the ready-made results. The three-argument constructor builds a result that
 * also carries a server detail code.
 */
package com.lanretix.android.ast.ASTaCore;

/**
 * Result of an aSTCore call: a code (0 = OK), a server detail code (with code 27, the server's
 * error response) and a description. The named instances carry the codes the callers compare.
 */
public class aSTCoreResult {
    public static final aSTCoreResult OK = new aSTCoreResult(0, "OK");
    public static final aSTCoreResult APPLICATION_NOT_FOUND = new aSTCoreResult(1, "APPLICATION_NOT_FOUND");
    public static final aSTCoreResult NOT_AUTHORIZED = new aSTCoreResult(2, "NOT_AUTHORIZED");
    public static final aSTCoreResult INVALID_ARGUMENT = new aSTCoreResult(3, "INVALID_ARGUMENT");
    public static final aSTCoreResult ILLEGAL_FUNCTION_CALL = new aSTCoreResult(4, "ILLEGAL_FUNCTION_CALL");
    public static final aSTCoreResult NO_PERMISSION = new aSTCoreResult(5, "NO_PERMISSION");
    public static final aSTCoreResult BUSY = new aSTCoreResult(6, "BUSY");
    public static final aSTCoreResult INTERNAL_ERROR = new aSTCoreResult(7, "INTERNAL_ERROR");
    public static final aSTCoreResult SECURITY_EXCEPTION1 = new aSTCoreResult(8, "SECURITY_EXCEPTION1");
    public static final aSTCoreResult SECURITY_EXCEPTION2 = new aSTCoreResult(9, "SECURITY_EXCEPTION2");
    public static final aSTCoreResult NETWORK_TIMEOUT = new aSTCoreResult(10, "NETWORK_TIMEOUT");
    public static final aSTCoreResult NETWORK_LOGIN_ERROR = new aSTCoreResult(11, "NETWORK_LOGIN_ERROR");
    public static final aSTCoreResult NOT_REACHABLE = new aSTCoreResult(12, "NOT_REACHABLE");
    public static final aSTCoreResult CANCEL = new aSTCoreResult(13, "CANCEL");
    public static final aSTCoreResult PASSWORD_UNSETTING = new aSTCoreResult(14, "PASSWORD_UNSETTING");
    public static final aSTCoreResult UNKNOWN_ERROR = new aSTCoreResult(15, "UNKNOWN_ERROR");
    /**
     * The codes skip 16, 20, 21 and 27, which have no named instance here.
     */
    public static final aSTCoreResult MOBILE_NETWORK_NOT_FOUND = new aSTCoreResult(17, "MOBILE_NETWORK_NOT_FOUND");
    public static final aSTCoreResult CANT_LOAD_LIBRARY = new aSTCoreResult(18, "CANT_LOAD_LIBRARY");
    public static final aSTCoreResult NOW_LOGGING = new aSTCoreResult(19, "NOW_LOGGING");
    public static final aSTCoreResult CHANGE_PARENTS = new aSTCoreResult(22, "CHANGE_PARENTS");
    public static final aSTCoreResult REQUEST_ERROR = new aSTCoreResult(23, "REQUEST_ERROR");
    public static final aSTCoreResult INVALID_STRING1 = new aSTCoreResult(24, "INVALID_STRING1");
    public static final aSTCoreResult INVALID_STRING2 = new aSTCoreResult(25, "INVALID_STRING2");
    public static final aSTCoreResult NO_LOGIN_INFO = new aSTCoreResult(26, "NO_LOGIN_INFO");
    public static final aSTCoreResult SERVICE_MISMATCH = new aSTCoreResult(28, "SERVICE_MISMATCH");

    private final int code;
    private final int detailCode;
    private final String description;

    /**
     * There is no equals override, so a result built here is a different object from a named
     * constant with the same code; compare getCode() rather than references.
     */
    public aSTCoreResult(int code, int detailCode, String description) {
        this.code = code;
        this.detailCode = detailCode;
        this.description = description;
    }

    /**
     * Every named constant goes through this constructor, so each of them has detail code 0.
     */
    public aSTCoreResult(int code, String description) {
        this(code, 0, description);
    }

    public int getCode() {
        return code;
    }

    public int getDetailCode() {
        return detailCode;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        // Only the code and description appear, for example "7:INTERNAL_ERROR"; the detail code is
        // left out.
        return code + ":" + description;
    }
}
