// Stand-in for ExoPlayer 2's DefaultTrackSelector (the 2.x API the app calls is not served); selects no tracks.
package com.google.android.exoplayer2.trackselection;

public class DefaultTrackSelector {
    public DefaultTrackSelector(AdaptiveTrackSelection.Factory trackSelectionFactory) {
    }
}
