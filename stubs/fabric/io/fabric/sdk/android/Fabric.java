/* Stand-in for Fabric (crash reporting, not served by the registries): remembers the kits it starts. */
package io.fabric.sdk.android;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

public final class Fabric {
    private static List<Kit> kits;

    private Fabric() {
    }

    public static void with(Context context, Kit... startedKits) {
        kits = Arrays.asList(startedKits);
    }
}
