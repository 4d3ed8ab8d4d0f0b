// Stand-in for ExoPlayer 2's DataSource (the 2.x API the app calls is not served).
package com.google.android.exoplayer2.upstream;

public interface DataSource {
    interface Factory {
        DataSource createDataSource();
    }
}
