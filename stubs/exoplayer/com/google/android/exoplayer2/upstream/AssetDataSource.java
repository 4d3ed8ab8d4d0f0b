// Stand-in for ExoPlayer 2's AssetDataSource (the 2.x API the app calls is not served): tells whether an assets:/// file exists.
package com.google.android.exoplayer2.upstream;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

public final class AssetDataSource implements DataSource {
    private final Context context;

    public AssetDataSource(Context context) {
        this.context = context;
    }

    /** Whether the asset that the uri names (assets:///path) can be opened. */
    public boolean exists(Uri uri) {
        String path = uri.getPath() == null ? "" : uri.getPath().replaceFirst("^/+", "");
        try (InputStream ignored = context.getAssets().open(path)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
