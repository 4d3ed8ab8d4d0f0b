/*
 * Defines the fixed set of login outcomes, each with a numeric code, a display message and the
 * flag that isASTCoreResultCode reports. A static map built from values() lets toLoginResult turn
 * a raw integer back into its constant. A mutable info string can be attached to a constant after
 * it is created.
 */
package com.lanretix.android.ast.client.login;

import java.util.HashMap;
import java.util.Map;

public enum LoginResult {
    /**
     * Core codes run from 0 to 28 but skip 16, 20 and 21, so toLoginResult maps those integers to
     * AST_CORE_UNKNOWN_ERROR.
     */
    AST_CORE_OK(0, "OK", true),
    AST_CORE_APPLICATION_NOT_FOUND(1, "接続先のアプリが見つからない", true),
    AST_CORE_NOT_AUTHORIZED(2, "認証情報を保有してません。ログイン処理を実施してください", true),
    AST_CORE_INVALID_ARGUMENT(3, "引数が不正もしくは期待されたものではありません", true),
    AST_CORE_ILLEGAL_FUNCTION_CALL(4, "関数の呼び出し順序に誤りがある", true),
    AST_CORE_NO_PERMISSION(5, "この関数を呼び出すのに必要な権限を有していません", true),
    AST_CORE_BUSY(6, "既に起動中です。呼び出しの方法を見直してください", true),
    AST_CORE_INTERNAL_ERROR(7, "内部で何らかのエラーが発生しました", true),
    AST_CORE_SECURITY_EXCEPTION1(8, "SECURITY_EXCEPTION1", true),
    AST_CORE_SECURITY_EXCEPTION2(9, "SECURITY_EXCEPTION2", true),
    AST_CORE_NETWORK_TIMEOUT(10, "ネットワークがタイムアウトしました", true),
    AST_CORE_NETWORK_LOGIN_ERROR(11, "ログインに失敗しました", true),
    AST_CORE_NOT_REACHABLE(12, "この端末はネットワークに接続されていません", true),
    AST_CORE_CANCEL(13, "この操作は取り消しされました", true),
    AST_CORE_PASSWORD_UNSETTING(14, "パスワードが設定されていません", true),
    AST_CORE_UNKNOWN_ERROR(15, "予期せぬエラーです", true),
    AST_CORE_MOBILE_NETWORK_NOT_FOUND(17, "モバイルネットワークに変更できませんでした", true),
    AST_CORE_CANT_LOAD_LIBRARY(18, "ライブラリの読み込みに失敗しました", true),
    AST_CORE_NOW_LOGGING(19, "ログイン処理中のため、利用できません", true),
    AST_CORE_CHANGE_PARENTS(22, "親アプリが変更されました", true),
    AST_CORE_REQUEST_ERROR(23, "Error", true),
    AST_CORE_INVALID_STRING1(24, "破損した文字列を検知しました", true),
    AST_CORE_INVALID_STRING2(25, "破損した文字列を検知しました", true),
    AST_CORE_NO_LOGIN_INFO(26, "ログイン情報がありません", true),
    AST_CORE_ERROR_RESPONSE(27, "サーバアクセスでエラーが発生しました", true),
    AST_CORE_SERVICE_MISMATCH(28, "サービスタイプが不一致です", true),
    SUCCESS(100, "SUCCESS", false),
    INVALID_VALUE(101, "不正な値エラー", false),
    NETWORK_TIMEOUT(102, "ネットワークがタイムアウトしました", false),
    NOT_REACHABLE(103, "この端末はネットワークに接続されていません", false),
    SSL_AUTHENTICATION_ERROR(104, "SSL認証エラー", false),
    USER_CANCEL(105, "ユーザ操作による中断", false),
    /**
     * Of the codes from 100 to 115, this is the only one whose core flag is true.
     */
    USER_CANCEL_BY_AST_CORE(106, "ユーザ操作による中断", true),
    OPERATION_IN_PROGRESS(107, "パーミッション取得中のためログイン処理が中断", false),
    INTERRUPT_LOGIN(108, "他のアプリのログイン要求によりログイン処理が中断", false),
    APPLICATION_NOT_FOUND(109, "連携するアプリが見つかりません", false),
    NEEDS_PERMISSION(110, "パーミッション取得が必要", false),
    ILLEGAL_STATE_FUNCTION_CALL(111, "状態不正による関数の呼び出しエラー", false),
    CANCEL_REQUEST(112, "リクエストがキャンセルされました", false),
    GRANT_PERMISSION(113, "Runtime Permissionが許諾されました", false),
    CHURN_OUT_ERROR(114, "チャーンアウトが発生しました", false),
    CHURN_IN_ERROR(115, "チャーンインが発生しました", false),

    UNKNOWN_ERROR(999, "不明なエラー", false),
    /*
     * 999以下はコア側／クライアント側エラーとしクライアント独自のエラーコードは1000番から定義する
     */
    CLIENT_ERROR_CUSTOM_TABS_INVALID(1000, "Chromeブラウザが無効のため Custom tabsが使えない", false),
    CLIENT_ERROR_CUSTOM_TABS_OLD_VERSION(1001, "Chromeブラウザのバージョンが古いため Custom tabsが使えない", false),
    CLIENT_ERROR_NOT_REACHABLE(1002, "サーバー接続エラー", false)
    ;

    /**
     * This is filled during enum class initialization, after every constant exists, so values() is
     * complete here. If a code appeared twice, the later constant would replace the earlier one in
     * the map.
     */
    private static final Map<Integer, LoginResult> codeToEnum = new HashMap<Integer, LoginResult>() {
        {
            for (LoginResult v : LoginResult.values()) {
                put(v.getCode(), v);
            }
        }
    };

    private final int mCode;
    private final String mMessage;
    private final boolean mASTCoreResultCode;

    /**
     * This field is not final and lives on the one shared instance of each constant. A value set
     * through setInfo is therefore seen by every holder of that constant until it is replaced.
     */
    private String mInfo;

    LoginResult(int code, String message, boolean isASTCoreResultCode) {
        mCode = code;
        mMessage = message;
        mASTCoreResultCode = isASTCoreResultCode;
        mInfo = "";
    }

    public void setInfo(String info) {
        mInfo = info;
    }

    public String getInfo() {
        return mInfo;
    }

    public int getCode() {
        return mCode;
    }

    public String getMessage() {
        return mMessage;
    }

    public boolean isASTCoreResultCode() {
        return mASTCoreResultCode;
    }

    /**
     * An unmatched code, for example 16 or 500, returns AST_CORE_UNKNOWN_ERROR (code 15), not
     * UNKNOWN_ERROR (999).
     */
    public static LoginResult toLoginResult(int code) {
        LoginResult loginResult = codeToEnum.get(code);

        if (loginResult == null) {
            return LoginResult.AST_CORE_UNKNOWN_ERROR;
        }

        return loginResult;
    }
}
