// Stand-in for ExoPlayer 2's ExtractorMediaSource (the 2.x API the app calls is not served): a single file, loadable if its asset exists.
package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.upstream.AssetDataSource;
import com.google.android.exoplayer2.upstream.DataSource;

public final class ExtractorMediaSource extends BaseMediaSource {
    private final DataSource.Factory dataSourceFactory;

    public interface EventListener {
    }

    public ExtractorMediaSource(Uri uri, DataSource.Factory dataSourceFactory, DefaultExtractorsFactory extractorsFactory,
                                Handler eventHandler, EventListener eventListener) {
        super(uri);
        this.dataSourceFactory = dataSourceFactory;
    }

    @Override
    public boolean isLoadable() {
        DataSource dataSource = dataSourceFactory.createDataSource();
        if (dataSource instanceof AssetDataSource) {
            return ((AssetDataSource) dataSource).exists(getUri());
        }
        return super.isLoadable();
    }
}
