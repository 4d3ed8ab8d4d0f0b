/* Stand-in for the Repro SDK's file and thread helpers. */
package io.repro.android;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class z {
    private z() {
    }

    /** A single background thread with the given name. */
    public static ExecutorService e(final String threadName) {
        return Executors.newSingleThreadExecutor(r -> new Thread(r, threadName));
    }

    /** Deletes a file or a directory with its contents. */
    public static void c(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                c(child);
            }
        }
        file.delete();
    }

    /** Writes the JSON to the file, appended or replacing it. */
    public static void a(JSONObject json, File file, boolean append) throws IOException {
        try (OutputStream out = new FileOutputStream(file, append)) {
            out.write(json.toString().getBytes(StandardCharsets.UTF_8));
        }
    }
}
