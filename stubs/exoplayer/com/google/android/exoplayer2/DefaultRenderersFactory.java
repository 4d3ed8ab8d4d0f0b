// Stand-in for ExoPlayer 2's DefaultRenderersFactory (the 2.x API the app calls is not served); renders nothing.
package com.google.android.exoplayer2;

import android.content.Context;

public class DefaultRenderersFactory {
    public DefaultRenderersFactory(Context context) {
    }
}
