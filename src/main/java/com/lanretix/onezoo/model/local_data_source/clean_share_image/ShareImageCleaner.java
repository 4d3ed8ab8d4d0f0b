package com.lanretix.onezoo.model.local_data_source.clean_share_image;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import java.io.File;

/**
 * The {@code ShareImageCleaner} Class
 */
public final class ShareImageCleaner {
    /**
     * remove cache shared image files.
     *
     * @param context The context.
     */
    public void removeCacheFiles(@NonNull Context context) {
        @NonNull File file = new File(context.getExternalCacheDir(), "zoocache");
        if (file.exists()) {
            // Deletion runs on a new thread so the caller is not blocked by file I/O. Nothing
            // starts when the directory does not exist.
            new Thread(() -> deleteFiles(file)).start();
        }
    }

    /**
     * delete file method.
     * <p>
     * This process does actually remove files, must be run by worker thread.
     *
     * @param file The {@link File}, image file.
     */
    @WorkerThread
    private void deleteFiles(@NonNull File file) {
        if (file.isDirectory()) {
            for (@NonNull File f : file.listFiles()) {
                // Subdirectories are emptied first because File.delete removes a directory only
                // when it is empty. The top directory itself is kept; only its contents are
                // removed.
                if (f.isDirectory()) {
                    deleteFiles(f);
                }
                f.delete();
            }
        } else {
            file.delete();
        }
    }
}
