package com.lanretix.android.ast.client.resource;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanretix.android.ast.client.LogUtil;

import java.io.File;

/**
 * Where the login pages come from: the version last downloaded from the resource server (its
 * base URL in the system property "signin.resourceUrl", serving version.json and
 * <resource_version>.zip) into the files dir, else the pages bundled in the assets.
 */
public class ResourceManager {
    private static final String BUNDLED = "file:///android_asset/astacore";
    private static final String DIR = "astacore";
    private static final String PREFS = "astacore_resource";
    private static ResourceManager sInstance;
    private final Context mContext;
    private volatile boolean mUpdating;

    public static synchronized ResourceManager getInstance(Context context) {
        if (sInstance == null && context != null) {
            sInstance = new ResourceManager(context.getApplicationContext());
            sInstance.update();
        }
        return sInstance;
    }

    private ResourceManager(Context context) {
        mContext = context;
    }

    /** Base of the pages: "file://" + the downloaded copy when there is one, else the bundled one. */
    public String getResourcePath(Context context) {
        String version = prefs().getString("version", null);
        if (version != null && !mUpdating && new File(getFilesAbsolutePath(), "html").isDirectory()) {
            return "file://" + getFilesAbsolutePath();
        }
        return BUNDLED;
    }

    public String getFilesAbsolutePath() {
        return new File(mContext.getFilesDir(), DIR).getAbsolutePath();
    }

    public boolean isUpdating() {
        return mUpdating;
    }

    /** Fetches a newer version of the pages when a resource server is set. */
    private void update() {
        final String base = System.getProperty("signin.resourceUrl");
        if (base == null) {
            return;
        }
        mUpdating = true;
        new ReadVersionJsonFromServerTask(base + "/version.json", new ReadVersionJsonFromServerTask.ICallback() {
            @Override
            public void onResult(ResourceConstants.ResourceResult result, final String version, java.util.ArrayList<String> packages) {
                if (result != ResourceConstants.ResourceResult.SUCCESS || version.equals(prefs().getString("version", null))) {
                    mUpdating = false;
                    return;
                }
                new DownloadResourceAndUnzipTask(base + "/" + version + ".zip", getFilesAbsolutePath(),
                        new DownloadResourceAndUnzipTask.IUpdateResourceCallback() {
                            @Override
                            public void onResult(ResourceConstants.ResourceResult result) {
                                LogUtil.d("#debug#", "ResourceManager update " + version + " " + result);
                                if (result == ResourceConstants.ResourceResult.SUCCESS) {
                                    prefs().edit().putString("version", version).apply();
                                }
                                mUpdating = false;
                            }
                        }).execute();
            }
        }).execute();
    }

    private SharedPreferences prefs() {
        return mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
