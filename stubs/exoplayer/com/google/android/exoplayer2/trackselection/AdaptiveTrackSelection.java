// Stand-in for ExoPlayer 2's AdaptiveTrackSelection (the 2.x API the app calls is not served).
package com.google.android.exoplayer2.trackselection;

public class AdaptiveTrackSelection {
    public static final class Factory {
        public Factory() {
        }
    }
}
