package com.lanretix.android.ast.client;

import android.content.Context;
import android.os.Build;

/** The User-Agent the core sends: app package and version, library version, device. */
public class UserAgent {
    private static String sBase = "";

    public static void init(Context context) {
        String version = "";
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
        sBase = "ASTCore/" + LibraryInfo.getAstCoreClientVersion(context) + " (" + context.getPackageName() + "/"
                + version + "; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }

    /** The base agent, with the suffix (for example "reminder") appended when it is not empty. */
    public static String getUA(String suffix) {
        return suffix == null || suffix.isEmpty() ? sBase : sBase + " " + suffix;
    }
}
