/*
 * Maps integer status codes to aSTCoreResult constants by comparing the status with each
 * constant's getCode in a fixed order. Overloads substitute a default, or build a new result, when
 * no constant matches. Private helpers check whether a byte array survives a UTF-8 decode and
 * re-encode round trip, and log the bytes as text and hex when it does not.
 */
package com.lanretix.android.ast.ASTaCore.internal;

import com.lanretix.android.ast.ASTaCore.aSTCoreResult;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

class aSTUtil {
    /**
     * The first constant whose code equals status wins, so if two constants shared a code the
     * earlier one in this chain is returned. Null means no match; for example, an update count
     * that equals no constant's code yields null here.
     */
    public static aSTCoreResult getAstCoreResult(int status) {
        if (aSTCoreResult.OK.getCode() == status) {
            return aSTCoreResult.OK;
        }
        else if (aSTCoreResult.APPLICATION_NOT_FOUND.getCode() == status) {
            return aSTCoreResult.APPLICATION_NOT_FOUND;
        }
        else if (aSTCoreResult.NOT_AUTHORIZED.getCode() == status) {
            return aSTCoreResult.NOT_AUTHORIZED;
        }
        else if (aSTCoreResult.INVALID_ARGUMENT.getCode() == status) {
            return aSTCoreResult.INVALID_ARGUMENT;
        }
        else if (aSTCoreResult.ILLEGAL_FUNCTION_CALL.getCode() == status) {
            return aSTCoreResult.ILLEGAL_FUNCTION_CALL;
        }
        else if (aSTCoreResult.NO_PERMISSION.getCode() == status) {
            return aSTCoreResult.NO_PERMISSION;
        }
        else if (aSTCoreResult.BUSY.getCode() == status) {
            return aSTCoreResult.BUSY;
        }
        else if (aSTCoreResult.INTERNAL_ERROR.getCode() == status) {
            return aSTCoreResult.INTERNAL_ERROR;
        }
        else if (aSTCoreResult.SECURITY_EXCEPTION1.getCode() == status) {
            return aSTCoreResult.SECURITY_EXCEPTION1;
        }
        else if (aSTCoreResult.SECURITY_EXCEPTION2.getCode() == status) {
            return aSTCoreResult.SECURITY_EXCEPTION2;
        }
        else if (aSTCoreResult.NETWORK_TIMEOUT.getCode() == status) {
            return aSTCoreResult.NETWORK_TIMEOUT;
        }
        else if (aSTCoreResult.NETWORK_LOGIN_ERROR.getCode() == status) {
            return aSTCoreResult.NETWORK_LOGIN_ERROR;
        }
        else if (aSTCoreResult.NOT_REACHABLE.getCode() == status) {
            return aSTCoreResult.NOT_REACHABLE;
        }
        else if (aSTCoreResult.CANCEL.getCode() == status) {
            return aSTCoreResult.CANCEL;
        }
        else if (aSTCoreResult.PASSWORD_UNSETTING.getCode() == status) {
            return aSTCoreResult.PASSWORD_UNSETTING;
        }
        else if (aSTCoreResult.UNKNOWN_ERROR.getCode() == status) {
            return aSTCoreResult.UNKNOWN_ERROR;
        }
        else if (aSTCoreResult.MOBILE_NETWORK_NOT_FOUND.getCode() == status) {
            return aSTCoreResult.MOBILE_NETWORK_NOT_FOUND;
        }
        else if (aSTCoreResult.CANT_LOAD_LIBRARY.getCode() == status) {
            return aSTCoreResult.CANT_LOAD_LIBRARY;
        }
        else if (aSTCoreResult.NOW_LOGGING.getCode() == status) {
            return aSTCoreResult.NOW_LOGGING;
        }
        else if (aSTCoreResult.CHANGE_PARENTS.getCode() == status) {
            return aSTCoreResult.CHANGE_PARENTS;
        }
        else if (aSTCoreResult.REQUEST_ERROR.getCode() == status) {
            return aSTCoreResult.REQUEST_ERROR;
        }
        else if (aSTCoreResult.INVALID_STRING1.getCode() == status) {
            return aSTCoreResult.INVALID_STRING1;
        }
        else if (aSTCoreResult.INVALID_STRING2.getCode() == status) {
            return aSTCoreResult.INVALID_STRING2;
        }
        else if (aSTCoreResult.NO_LOGIN_INFO.getCode() == status) {
            return aSTCoreResult.NO_LOGIN_INFO;
        }
        else if (aSTCoreResult.SERVICE_MISMATCH.getCode() == status) {
            return aSTCoreResult.SERVICE_MISMATCH;
        }
        else {
            return null;
        }
    }


    /**
     * For example, an unmatched status with defaultResult INTERNAL_ERROR returns INTERNAL_ERROR,
     * while a matched status ignores the default.
     */
    public static aSTCoreResult getAstCoreResult(int status, aSTCoreResult defaultResult) {
        aSTCoreResult result = getAstCoreResult(status);
        return result == null ? defaultResult: result;
    }

    /**
     * A new aSTCoreResult is built only for unmatched codes; for a known code the shared constant
     * is returned and raws and raws2 are dropped.
     */
    public static aSTCoreResult getAstCoreResult(int status, int raws, String raws2) {
        aSTCoreResult result = getAstCoreResult(status);
        return result == null ? new aSTCoreResult(status, raws, raws2) : result;
    }

    private static void dumpBytes(byte[] bytes) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        for (byte b: bytes) {
            // For a byte, %02X formats negative values as unsigned, so -1 becomes "FF" and 10
            // becomes "0A".
            sb.append(String.format("%02X", b));
        }
        // Decoding replaces malformed sequences with U+FFFD, so this line shows replacement
        // characters while the hex line shows the raw bytes.
        aLog.e("aST", "Invalid UTF8: " + new String(bytes, "UTF8"));
        aLog.e("aST", "Invalid bytes: " + sb.toString());
    }

    private static boolean isUTF8(byte[] bytes) {
        try {
            // Decoding turns bad sequences into U+FFFD, which re-encodes as EF BF BD. For example,
            // bytes C3 A9 round-trip unchanged and give true, but a lone FF becomes three bytes
            // and gives false.
            boolean success = Arrays.equals(new String(bytes, "UTF8").getBytes("UTF8"), bytes);
            if (!success) {
                dumpBytes(bytes);
            }
            return success;
        } catch (UnsupportedEncodingException e) {
            // This branch also catches the same exception thrown from dumpBytes after a failed
            // check, and in that case true is returned.
            return true;
        }
    }

}
