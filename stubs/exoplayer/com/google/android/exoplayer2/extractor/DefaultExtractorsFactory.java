// Stand-in for ExoPlayer 2's DefaultExtractorsFactory (the 2.x API the app calls is not served); extracts nothing.
package com.google.android.exoplayer2.extractor;

public class DefaultExtractorsFactory {
    public DefaultExtractorsFactory() {
    }
}
