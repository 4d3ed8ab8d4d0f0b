package com.lanretix.android.ast.client;

import com.lanretix.android.ast.auIdLogin;

/**
 * The facade's result codes. getCode() is what the app sees: 0 no error, 1 an error to show,
 * 2 ended by the user or by a cancel command, 3 the app must call another API. The internal code
 * (the constant's name) tells the cases apart.
 */
public class auLoginInternalError {
    public enum ResultCode {
        NO_ERROR(0),
        ERR_PARAM(1),
        ERR_PARAM_2(1),
        ERR_BUSY(1),
        USER_CANCEL(2),
        ERR_CONNECTION(1),
        ERR_CONNECTION_2(1),
        ERR_NOT_REACHABLE(1),
        ERR_NOT_REACHABLE_2(1),
        ERR_SERVER_RESPONSE_ERROR(1),
        ERR_SERVER_RESPONSE_401(1),
        ERR_SERVER_RESPONSE_NOT_401(1),
        ERR_OTHER(1),
        ERR_OTHER_2(1),
        ERR_NEED_ACTIVITY(1),
        ERR_INPUT_ERROR(1),
        ERR_INTERRUPT_LOGIN(2),
        ERR_CUSTOM_TABS_INVALID(1),
        ERR_CUSTOM_TABS_OLD_VERSION(1),
        CANCEL_COMMAND(2),
        NEED_CALL_GET_TOKEN(3),
        NEED_CALL_SHOW_SETTING_MENU(3),
        ERR_UNSUPPORTED_API(1),
        ERR_ASTCORE_NEW_ERROR(1),
        ALML_INPUT_ERROR(1);

        private final int code;

        ResultCode(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    public static auIdLogin.ASTResult createASTResult(ResultCode code) {
        return createASTResult(code, code.name());
    }

    public static auIdLogin.ASTResult createASTResult(ResultCode code, String msg) {
        return new auIdLogin.ASTResult(code.getCode(), code.name(), msg, null);
    }

    /** info: the server's own message, kept apart from the description. */
    public static auIdLogin.ASTResult createASTResult(ResultCode code, String info, String msg) {
        return new auIdLogin.ASTResult(code.getCode(), code.name(), msg, info);
    }
}
