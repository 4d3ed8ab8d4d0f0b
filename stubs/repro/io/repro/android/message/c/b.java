/* Stand-in for the Repro SDK's event store: the chunk files waiting in an event directory. */
package io.repro.android.message.c;

import java.io.File;
import java.util.Arrays;

public final class b {
    private b() {
    }

    /** The directory's chunk files (every file but context.json), oldest name first. */
    public static File[] a(File eventDir) {
        File[] files = eventDir.listFiles(f -> f.isFile() && !f.getName().equals("context.json"));
        if (files != null) {
            Arrays.sort(files);
        }
        return files;
    }
}
