package com.lanretix.android.ast.client;

import android.content.Context;

import com.lanretix.android.ast.ASTaCore.aSTCoreException;
import com.lanretix.android.ast.ASTaCore.aSTCoreInfo;

public class LibraryInfo {

    /**
     * Cached after the first successful creation. It stays null after a failure, so the next call
     * tries again.
     */
    private static aSTCoreInfo mAstCoreInfo = null;

    /**
     * Create ASTCoreInfo
     *
     * @param context
     * @return aSTCoreInfo (null if creation fails)
     */
    private static aSTCoreInfo createASTCoreInfo(Context context) {
        aSTCoreInfo coreinfo = null;
        try {
            coreinfo = new aSTCoreInfo(context);
        } catch (aSTCoreException ce) {
            LogUtil.printStackTrace(ce);
        }
        return coreinfo;
    }

    /**
     * Get ASTaCore Library Version.
     *
     * @param context
     * @return String Version of ASTaCore Library (If error occurs, empty string “” will be returned.)
     */
    public static String getAstCoreClientVersion(Context context) {
        if (null == mAstCoreInfo) {
            mAstCoreInfo = createASTCoreInfo(context);
        }

        String ver = "";
        // Returns "" when aSTCoreInfo could not be created.
        if (null != mAstCoreInfo) {
            ver = mAstCoreInfo.getBuildInfo();
        }
        return ver;
    }
}
