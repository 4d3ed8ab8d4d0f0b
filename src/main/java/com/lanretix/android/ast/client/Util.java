/*
 * Static helpers used to decide how this client runs on a device: whether it acts as ALML or Core,
 * whether the device counts as an au phone, and which first-priority parent apps are disabled.
 * isCore builds on isALMLStatic, which checks in order for the AST settings package, the AST21
 * model and model-specific au MARKET rules. getFirstPriorityDisabledParents combines isauPhone,
 * isALMLStatic and per-package enabled checks that also return app labels through a one-element
 * String array. Other helpers test package and provider presence, permissions and background
 * network access, read an au OneID account name, hash an alias with SHA-256 and build error
 * strings.
 */
package com.lanretix.android.ast.client;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.widget.Button;

import com.lanretix.android.ast.ASTaCore.aSTCoreException;
import com.lanretix.android.ast.ASTaCore.aSTCoreInfo;
import com.lanretix.android.ast.ASTaCore.aSTCoreResult;
import com.lanretix.android.ast.auIdLogin;
import com.lanretix.android.ast.client.astmode.AstMode;
import com.lanretix.android.ast.client.common.BuildInfo;
import com.lanretix.android.ast.client.login.LoginManager;
import com.lanretix.android.ast.client.loginstatus.ParentStatus;

import java.io.Closeable;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

public class Util {

    /**
     * au端末判定から除外する機種名(Build.MODEL)のリスト
     */
    private static final List<String> AU_PHONE_EXCLUSION_LIST = new ArrayList<>();

    static {
        // MODEL_NAME_SHV48 is declared further down, but it is a compile-time String constant, so
        // its value is already inlined when this static block runs.
        AU_PHONE_EXCLUSION_LIST.add(Util.MODEL_NAME_SHV48);
    }

    /**
     * The package whose presence alone makes isALMLStatic return true.
     */
    private static final String AST_PACKAGE = "com.lanretix.android.auoneidsetting";
    /**
     * A fully qualified provider class name. isContentProviderExist compares it with each
     * ProviderInfo.name.
     */
    private static final String ASTCORE_PROVIDER = "com.lanretix.android.ast.ASTaCore.internal.aSTContentProvider";

    private static final String PACKAGE_NAME_AU_MARKET = "com.lanretix.market"; // au MARKETのパッケージ名
    private static final String FIRST_PRIORITY_PARENT_1 = "com.lanretix.market"; //一次親候補1 au MARKET
    private static final String FIRST_PRIORITY_PARENT_2 = "com.lanretix.cs.app001"; //一次親候補2
    private static final String AUONE_ID_ACCOUNT_TYPE_AST = "com.lanretix.ast.auoneid"; //au OneID登録済みアカウントタイプ (AST)
    private static final String AUONE_ID_ACCOUNT_TYPE_MARKET = "com.lanretix.market.auoneid"; //au OneID登録済みアカウントタイプ (MARKET)

    /**
     * Each name is compared with the device model through BuildInfo.isModelName in the private
     * isModelName helpers below.
     */
    private static final String MODEL_NAME_SHV48 = "SHV48";
    private static final String MODEL_NAME_XOOM = "MZ604";
    /**
     * Build modes that isTestEnvironment compares with aSTCoreInfo.getBuildMode().
     */
    private static final String TEST_ENVIRONMENT_K1 = "test_k1";
    private static final String TEST_ENVIRONMENT_K3 = "test_k3";
    private static final String MODEL_NAME_AST21 = "AST21";
    private static final String MODEL_NAME_MEDIA_PAD_M1 = "MediaPad M1 8.0";
    private static final String MODEL_NAME_XPERIA_TABLET_Z_SGP311 = "SGP311";

    /**
     * 指定パッケージがインストールされているかどうか
     *
     * @param context
     * @param packageName
     * @return true:パッケージがインストールされている
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        // A null context or an empty package name returns false before PackageManager is touched.
        if (null == context) {
            return false;
        }
        if (!isStringValid(packageName)) {
            return false;
        }

        PackageManager pm = context.getPackageManager();
        try {
            // Only whether the lookup succeeds matters; the returned PackageInfo is discarded.
            // NameNotFoundException means the package is not installed.
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * システムにインストールされたアプリかどうか
     *
     * @return true システムにインストールされたアプリ false インストール後から登録されたアプリ
     */
    public static boolean isSystemApp(Context context, String packageName) {
        if (null == context) {
            return false;
        }
        if (!isStringValid(packageName)) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        // Walks every installed application instead of looking up one package, and returns true
        // only when the matching entry has FLAG_SYSTEM set. FLAG_SYSTEM is bit value 1, so the ==
        // 1 test is the same as a non-zero test.
        List<ApplicationInfo> list = pm.getInstalledApplications(0);
        for (ApplicationInfo appInfo : list) {
            //システムにインストールされたアプリかどうか
            if (((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 1) &&
                    appInfo.packageName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 外部アプリがContent Providerを持っているかどうか
     *
     * @param context     調べるためのcontext
     * @param packageName 調べるアプリのパッケージ名
     * @return 外部アプリがContent Providerを持っていればtrue, そうでなければfalseを返す
     */
    public static boolean isContentProviderExist(Context context, String packageName) {
        if (null == context) {
            return false;
        }
        if (!isStringValid(packageName)) {
            return false;
        }

        PackageManager pm = context.getPackageManager();
        try {
            // 外部アプリのPackageInfoを取得する
            PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_PROVIDERS);

            // providers is null when the package declares no content providers, which would
            // otherwise throw in the loop below.
            if (null == packageInfo || null == packageInfo.providers) {
                // providersがnullの場合
                return false;
            }

            ProviderInfo[] providers = packageInfo.providers;
            for (ProviderInfo providerInfo : providers) {
                // Matches by provider class name only, so any package that bundles this provider
                // class is reported as having it.
                if (providerInfo.name.equals(ASTCORE_PROVIDER)) {
                    return true; // 外部アプリがAST Core Content Providerを持っていればtrue
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // 引数のpackageNameが存在しない場合のcatch
            return false;
        }
        // Reached when the package has providers but none of them is ASTCORE_PROVIDER.
        return false; // 外部アプリがAST Core Content Providerを持っていないのでfalse
    }

    /**
     * クローズ
     *
     * @param closeable クローズ
     */
    public static void closeQuietly(Closeable closeable) {
        // A null argument is ignored and an IOException from close is swallowed, so this never
        // throws for those cases.
        if (null != closeable) {
            try {
                closeable.close();
            } catch (IOException e) {
                // とくになにもしない
            }
        }
    }

    /**
     * String型が空かどうか
     *
     * @param object
     * @return true:有効な値で設定されている
     */
    public static boolean isStringValid(String object) {
        if (null == object) {
            return false;
        }
        // Only null and zero length are rejected. A string such as " " counts as valid.
        if (0 == object.length()) {
            return false;
        }
        return true;
    }

    /**
     * 権限が付与されているかを判定する
     *
     * @param context    運用中のcontext
     * @param permission 確認したい権限
     * @return 現在権限が有効かどうか
     */
    public static boolean isPermissionAcquired(Context context, String permission) {
        // An empty or null permission name returns false without querying the context.
        if (!isStringValid(permission)) {
            return false;
        }
        //端末OSがMarshmallow(API23)以上の場合
        if (Build.VERSION.SDK_INT >= 23) {
            //権限確認
            return (context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED);
        } else {
            // Below API 23 the answer is always false, whatever the manifest grants.
            return false;
        }
    }

    /**
     * au ID統合 ALMLの判定
     * AST設定アプリがインストール済み、AST21、またはau MARKETをALMLとみなす機種の場合にALML
     *
     * @param context
     * @return true:ALMLとして動作 false:ALMLでない
     */
    public static boolean isALMLStatic(Context context) {
        // Checks run in this order and stop at the first true. The installed-package lookup comes
        // first, and the market check, which may scan all installed apps, comes last.
        if (isPackageInstalled(context, AST_PACKAGE)
                || isModelNameAST21()
                || isAuMarketAppAsALML(context)) {
            return true;
        }
        return false;
    }

    /**
     * au ID統合 Coreの判定
     *
     * @param context
     * @return true:Coreとして動作 false:MLとして動作
     */
    public static boolean isCore(Context context) {
        // Core is chosen when the device is not ALML at all, or when it is ALML but AstMode
        // reports CORE_MODE or the manifest role is core-in-AST-env. For example, with the AST
        // package installed, a non-core AstMode and no role entry, the result is false.
        if ((!isALMLStatic(context))       // 1.(ALMLでない：AST auone idmng 未インストールで)
                || (isAstCoreMode(context) // 2.astCoreModeの場合
                || isCoreInALMLByManifest(context))) {//3.もしくはCINALモードの場合
            return true;
        }
        return false;
    }

    /**
     * AST21の判定
     *
     * @return AST21の場合:true 判定しない場合はfalseを返す
     */
    private static boolean isModelNameAST21() {
        return BuildInfo.isModelName(MODEL_NAME_AST21);
    }

    /**
     * Xoomの判定
     *
     * @return Xoomのとき:true 判定しない場合はfalseを返す
     */
    private static boolean isModelNameXoom() {
        return BuildInfo.isModelName(MODEL_NAME_XOOM);
    }

    /**
     * MediaPad M1 8.0の判定
     *
     * @return MediaPad M1 8.0のとき:true 判定しない場合はfalseを返す
     */
    private static boolean isModelNameMediaPadM1() {
        return BuildInfo.isModelName(MODEL_NAME_MEDIA_PAD_M1);
    }

    /**
     * XperiaTablet Z(SGP311)の判定
     *
     * @return XperiaTabletZ(SGP311)のとき:true 判定しない場合はfalseを返す
     */
    private static boolean isModelNameXperiaTabletZSGP311() {
        return BuildInfo.isModelName(MODEL_NAME_XPERIA_TABLET_Z_SGP311);
    }

    /**
     * 機種とau MARKETの有無からALMLか判定する
     *
     * @param context
     * @return true:ALML false:ALMLでない
     */
    private static boolean isAuMarketAppAsALML(Context context) {

        // Xoom判定を優先に行う
        if (isModelNameXoom()) {
            // On a Xoom the device is treated as ALML without looking at au MARKET.
            return true;
        } else if (isModelNameMediaPadM1() || isModelNameXperiaTabletZSGP311()) { // MediaPadM1.やXperiaTabletZ (SGP311) が該当する場合
            // au MARKETがシステムアプリの場合にALMLとみなす
            return isSystemApp(context, PACKAGE_NAME_AU_MARKET);
        }

        // Other models are never ALML through this route. For MediaPad M1 and SGP311, the result
        // is whether au MARKET is a system app.
        return false;
    }

    /**
     * CINALMLの判定
     *
     * @param context
     * @return true:CINALML
     */
    public static boolean isCoreInALMLByManifest(Context context) {
        // Delegates to the manifest role entry; a missing entry or failed lookup gives false.
        if (ASTCoreOptionalFeature.isCoreInALML(context) == true) {
            return true;
        }
        return false;
    }

    /**
     * Coreモードの判定
     *
     * @param context
     * @return true:AST Core
     */
    public static boolean isAstCoreMode(Context context) {
        // True only when AstMode reports exactly auIdLogin.ASTMode.CORE_MODE for this context.
        if (AstMode.getInstance().getAstMode(context).equals(auIdLogin.ASTMode.CORE_MODE)) {
            return true;
        }
        return false;
    }

    /**
     * バックグランド通信が可能かの判定
     * Android MでバックグランドアプリのNW通信を可否を判定する
     *
     * @param context
     * @return true：可 false：不可(通信は禁止されている)
     */
    public static boolean isBackgroundCommEnabled(Context context) {
        // Without a context or a ConnectivityManager, background communication is reported as not
        // possible.
        if (context == null) {
            return false;
        }

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }

        // Android M
        if (Build.VERSION_CODES.M == Build.VERSION.SDK_INT) {
            // On API 23 only: no active network gives false, and a BLOCKED detailed state gives
            // false. Any other state falls through to true.
            NetworkInfo ni = cm.getActiveNetworkInfo();
            if (ni == null) {
                return false;
            }
            LogUtil.d("#debug3#", "M getDetailedState=" + ni.getDetailedState());
            if (ni.getDetailedState().equals(NetworkInfo.DetailedState.BLOCKED)) {
                // ロックされている状態の場合
                LogUtil.d("#debug3#", "M isBackgroundCommEnabled=false");
                return false;
            }
            LogUtil.d("#debug3#", "M isBackgroundCommEnabled=true");

            // Android N <=
        } else if (Build.VERSION_CODES.N <= Build.VERSION.SDK_INT) {
            // データセーバー  RESTRICT_BACKGROUND_STATUS_DISABLED = 1,
            //                RESTRICT_BACKGROUND_STATUS_WHITELISTED = 2,
            //                RESTRICT_BACKGROUND_STATUS_ENABLED = 3,

            // 従量制ネットワークでデータセーバーが有効な場合は不可
            if (cm.isActiveNetworkMetered()
                    && cm.getRestrictBackgroundStatus() == ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED) {
                // On API 24 and later, false is returned only when the active network is metered
                // and Data Saver is enabled for this app. An unmetered network, or an app
                // whitelisted from Data Saver, still gives true.
                LogUtil.d("#debug3#", "N <= isBackgroundCommEnabled=false");
                return false;
            }
            LogUtil.d("#debug3#", "N <= isBackgroundCommEnabled=true");
        }

        // Below API 23 neither branch runs, so those devices always return true here.
        return true;
    }

    /**
     * ALMLの場合auIDを取得する
     * auone id/market auone idアカウントからAuID(Alias)を取得する
     *
     * @param context
     * @return 空文字:取得失敗もしくはアカウント情報無し 取得成功時は値を返却
     */
    public static String getAuidAliasForALML(Context context) {
        // If the app may not read accounts, AccountManager throws SecurityException, which is
        // caught below and yields "".
        try {
            // 端末のアカウントからau OneIDのアカウントを探す
            Account[] accounts =
                    AccountManager.get(context).getAccounts();
            // Returns the first account of either au OneID type, in the order AccountManager lists
            // them. The AST type is not preferred over the MARKET type, and a null name becomes
            // "".
            for (Account account : accounts) {
                if (account.type.equals(AUONE_ID_ACCOUNT_TYPE_AST)
                        || account.type.equals(AUONE_ID_ACCOUNT_TYPE_MARKET)) {
                    // au OneID登録済みの場合取得したauIdを返す
                    return account.name == null ? "" : account.name;
                }
            }
        } catch (SecurityException se) {
            // アカウントにアクセスできない場合は空文字を返す
        }
        return "";
    }

    /**
     * SHA-256変換文字列取得関数 格納されたデータのHASH化を行う（バイナリデータ）
     *
     * @param password
     * @return String ユーザAlias HASH化文字列の返却 エラー時は空文字を返却
     */
    public static String getAuIdAliasHash(String password) {
        MessageDigest messageDigest = null;
        String hexString = "";

        try {
            // If SHA-256 is unavailable, "" is returned before any hashing.
            messageDigest = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException ne) {
            LogUtil.printStackTrace(ne);
            return hexString;
        }

        try {
            // Hashes the UTF-8 bytes of the input. The 32-byte digest becomes 64 lowercase hex
            // characters through bytes2hexString.
            byte[] digest = messageDigest.digest(password.getBytes("UTF-8"));
            hexString = bytes2hexString(digest);
        } catch (UnsupportedEncodingException ue) {
            // UTF-8に対応していない場合
            LogUtil.printStackTrace(ue);
        }
        return hexString;
    }

    /**
     * SHA-256変換文字列取得関数 格納されたデータのHASH化を行う（バイナリデータ）
     *
     * @param password
     * @return String ユーザAlias HASH化文字列の返却 エラー時は空文字を返却
     */
    public static String getAuIdAliasHashForVersion0(String password) {
        MessageDigest messageDigest = null;
        String hexString = "";

        try {
            messageDigest = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException ne) {
            LogUtil.printStackTrace(ne);
            return hexString;
        }
        try {
            byte[] digest = messageDigest.digest(password.getBytes("UTF-8"));

            // Unlike getAuIdAliasHash, the raw digest bytes are decoded as UTF-8 text instead of
            // hex-encoded. The result is a string of arbitrary characters of varying length, and
            // it only matches values produced the same way.
            String sha256 = new String(digest, "UTF-8");
            //note: replace CR(\r) to LF(\n) below Android N
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                char[] sha256_arry = sha256.toCharArray();
                char[] outSha256_arry = sha256_arry.clone();
                // Runs only below API 24. The same input can therefore yield different strings on
                // devices on either side of that API level whenever the decoded text contains a
                // CR.
                for (int i = 0; i < sha256_arry.length; i++) {
                    if (sha256_arry[i] == '\r') {
                        outSha256_arry[i] = '\n';
                    }
                }
                sha256 = String.valueOf(outSha256_arry);
            }
            hexString = sha256;
        } catch (UnsupportedEncodingException ue) {
            // UTF-8に対応していない場合
            LogUtil.printStackTrace(ue);
        }
        return hexString;
    }

    /**
     * byte配列からHEX Stringに変換する
     *
     * @param data
     * @return HEX String "0123456789abcdef"の文字列のみを使う
     */
    public static String bytes2hexString(byte[] data) {
        if (data == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            // %02x prints a byte as its unsigned two-digit value. For example, bytes {0x0A, (byte)
            // 0xFF} give "0aff", so negative bytes never produce a minus sign.
            sb.append(String.format("%02x", b));
        }
        return sb.toString();

    }

    public static String getErrorForGA(auIdLogin.ASTResult result) {
        // Starts from the result's internal code and appends "-" plus the last core result code
        // when LoginManager has one. For example, an internal code "X" with core code 5 gives
        // "X-5".
        String error = result.getInternalCode();
        LoginManager login = LoginManager.getInstance();
        if (login != null) {
            aSTCoreResult coreResult = login.getLastASTCoreResult();
            LogUtil.d("#debug#", "Util.getErrorForGA()  #-- coreResult = " + coreResult);
            if (coreResult != null) {
                error = error.concat("-").concat(String.valueOf(coreResult.getCode()));
            }
        }
        return error;
    }

    /**
     * GA用のエラー文字列を生成する
     * 例：ASTEASY-301
     *
     * @param error GAに記録するエラーコード
     * @return
     */
    public static String getErrorForGAEasyLogin(int error) {
        String errorStr = "ASTEASY" + "-" + String.valueOf(error);
        return errorStr;
    }

    /**
     * アプリが有効か無効か取得（有効:true 無効:false）同時にアプリ名を取得
     *
     * @param context
     * @param packageName アプリのパッケージ名
     * @param appName     アプリ名（戻り値）
     * @return アプリが有効か無効か
     */
    public static boolean isAppEnabledAndGetName(Context context, String packageName, String[] appName) {
        // Returns false, leaving appName untouched, when the package is not found.
        // ApplicationInfo.enabled is false for an app that has been disabled.
        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo ai;
            ai = pm.getApplicationInfo(packageName, 0);
            // The label is written before the enabled flag is read, so the caller gets the name
            // even when the app is disabled. That is the case getFirstPriorityDisabledParents
            // reports.
            appName[0] = ai.loadLabel(pm).toString();
            //アプリが動作可能か
            boolean isEnabled = ai.enabled;
            return isEnabled;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.printStackTrace(e);
        }
        return false;
    }

    /**
     * 一次親アプリが有効であるか取得（有効:true 無効:false）同時にアプリ名を取得
     *
     * @param packageName アプリのパッケージ名
     * @param appName     アプリ名（戻り値）
     * @return アプリが有効か
     */
    public static boolean isFirstPriorityParentEnabledAndGetName(Context context, String packageName, String[] appName) {
        //アプリが端末にインストールされているか
        boolean isInstalled = isPackageInstalled(context, packageName);
        //アプリが有効か判定
        boolean isEnabled;
        //インストールされていないアプリは無効でない
        if (!isInstalled) {
            // A package that is not installed counts as enabled, so it is never listed as
            // disabled, and appName is left as the caller set it.
            isEnabled = true;
        } else {
            isEnabled = isAppEnabledAndGetName(context, packageName, appName);

        }
        return isEnabled;
    }

    /**
     * 無効化されている一次親候補のアプリ名リストを取得
     *
     * @return 無効化されている一次親候補のアプリ名リスト
     */
    public static ArrayList<String> getFirstPriorityDisabledParents(Context context) {

        // 戻り値用リスト
        ArrayList<String> disabledParents = new ArrayList<String>();

        // au Phoneで無い場合
        if (!(isauPhone(context))) {
            // Devices that are not au phones have no first-priority parents to report, so the list
            // stays empty.
            return disabledParents;
        }

        // ALMLの場合
        if (isALMLStatic(context)) {
            // ALML devices also get an empty list, without any per-package checks.
            return disabledParents;
        }

        //一次親候補アプリパッケージ名リスト
        String[] appPackages = {FIRST_PRIORITY_PARENT_1, FIRST_PRIORITY_PARENT_2};
        //アプリが有効か判定
        boolean isEnabled;
        //アプリ名取得用変数
        String[] appName = {""};

        for (String appPackage : appPackages) {
            // appName is reset on each pass so that a label left by the previous package is not
            // reused when the current lookup does not overwrite it.
            appName[0] = "";
            //アプリが有効か判定、同時にアプリ名を取得
            isEnabled = isFirstPriorityParentEnabledAndGetName(context, appPackage, appName);
            //無効化されている場合、親候補リストにアプリ名を追加
            if (!isEnabled) {
                // A disabled app whose label came back empty is left out of the list.
                if (Util.isStringValid(appName[0])) {
                    disabledParents.add(appName[0]);
                }
            }
        }
        return disabledParents;
    }

    /*
    * ダイアログを表示し、ボタンの文字が大文字になることを抑制する
    * */
    public static void showDialogInAllCapsFalse(AlertDialog dialog) {
        // show() has to run first, because AlertDialog creates its buttons when the dialog is
        // shown; before that, getButton returns null.
        dialog.show();
        Button neg = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        if (null != neg) {
            neg.setAllCaps(false);
        }
        Button ok = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        if (null != ok) {
            ok.setAllCaps(false);
        }
    }

    /**
     * au端末の判定
     *
     * @return au端末の場合true、それ以外falseを返す
     */
    public static boolean isauPhone(Context context) {

        // 除外機種の判断
        if (AU_PHONE_EXCLUSION_LIST.contains(android.os.Build.MODEL) == true) {
            // Build.MODEL must match a listed name exactly. An SHV48 is never an au phone, even
            // when au MARKET is installed.
            return false;
        }

        //マーケットがインストールされているかの判断
        return isPackageInstalled(context, PACKAGE_NAME_AU_MARKET);
    }

    /**
     * 試験環境のビルドかどうか
     *
     * @return テスト環境だったらtrue、そうでなければfalse
     */
    public static boolean isTestEnvironment(Context context) {
        try {
            // A new aSTCoreInfo is built on each call. If its constructor throws, the exception is
            // logged and the method returns false.
            aSTCoreInfo coreInfo = new aSTCoreInfo(context);
            if (coreInfo.getBuildMode().equals(TEST_ENVIRONMENT_K1) ||
                    coreInfo.getBuildMode().equals(TEST_ENVIRONMENT_K3)) {
                return true;
            }
        } catch (aSTCoreException e) {
            LogUtil.printStackTrace(e);
        }

        return false;
    }

    /**
     * 親機かどうか
     *
     * @return true:親機 false親機でない
     */
    public static boolean isParentSelf(Context ctx) {
        // True only when ParentStatus reports the PARENT_SELF role for this context.
        return (ParentStatus.getInstance().getRoleType(ctx).equals(ParentStatus.RoleType.PARENT_SELF));

    }

}
