// Stand-in for ExoPlayer 2's BaseMediaSource (the 2.x API the app calls is not served): a media uri that the stand-in player "plays" for a fixed length.
package com.google.android.exoplayer2.source;

import android.net.Uri;

public abstract class BaseMediaSource {
    /** The stand-in decodes no media: every source plays for this long. */
    public static final long DURATION_MS = 15_000;

    private final Uri uri;

    protected BaseMediaSource(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    public long getDurationMs() {
        return DURATION_MS;
    }

    /** Whether the media can be read; a source that cannot leaves the player idle. */
    public boolean isLoadable() {
        return uri != null;
    }
}
