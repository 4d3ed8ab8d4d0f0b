package com.lanretix.onezoo.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.lanretix.onezoo.model.remote_data_source.response_body.AnimalIndividualBoundingBoxModel;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Scope images util
 */
public class OneZooScopeImageUtil {

    /**
     * Process-wide instance. It keeps only the application context, so it never holds on to an
     * activity.
     */
    private static OneZooScopeImageUtil oneZooScopeImageUtil;
    private Context appContext;
    private static final String DEFAULT_IMAGE_NAME = "ONEZOO_TMP_IMAGE";

    private OneZooScopeImageUtil(Context context) {
        appContext = context.getApplicationContext();
    }

    public static synchronized OneZooScopeImageUtil getInstance(Context context) {
        if (oneZooScopeImageUtil == null) {
            oneZooScopeImageUtil = new OneZooScopeImageUtil(context);
        }
        return oneZooScopeImageUtil;
    }

    /**
     * Save bitmap to disk and generate uri for {@link android.content.Intent} usage
     *
     * @param bitmap target bitmap to saved
     * @return image uri
     */
    public Uri bitmapToUri(Bitmap bitmap) {
        // Every call writes to the same file name in this folder, so the previous image is
        // overwritten.
        File dir = new File(appContext.getExternalCacheDir(), "zoocache");
        return bitmapToUri(bitmap, dir, DEFAULT_IMAGE_NAME);
    }

    /**
     * Save bitmap to disk and generate uri for {@link android.content.Intent} usage
     *
     * @param bitmap target bitmap to saved
     * @param dir    target dir
     * @param name   name of the file
     * @return image uri
     */
    public Uri bitmapToUri(Bitmap bitmap, File dir, String name) {

        // The folder is created on demand. The mkdirs result is ignored, and a failure shows up as
        // an IOException when the file is opened.
        if (!dir.exists()) {
            dir.mkdirs();
        }

        Uri uri = null;

        try {
            File cacheImage = new File(dir.getPath(), name + ".jpg");
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(cacheImage));
            // JPEG at quality 100, the highest quality setting for the JPEG encoder.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.close();

            // The authority must match a FileProvider declared for this app, and the file must lie
            // under one of its configured paths. Otherwise getUriForFile throws
            // IllegalArgumentException.
            uri = FileProvider.getUriForFile(appContext, "com.lanretix.onezoo.fileprovider", cacheImage);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Null when writing the file failed.
        return uri;
    }


    /**
     * Use bounding box information to crop the image, widening the shorter side towards a square
     *
     * @param animalIndividualBoundingBoxModel animal bounding box information
     * @return cropped bitmap
     */
    public Bitmap cropImage(Context context,
            Uri imageUri,
            AnimalIndividualBoundingBoxModel animalIndividualBoundingBoxModel) {
        Bitmap src = null;
        Bitmap result = null;
        try {
            // Returns null when the image cannot be read.
            src = MediaStore.Images.Media.getBitmap(appContext.getContentResolver(), imageUri);
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (src != null) {
            // The bounding box values are fractions of the image size. For example, with a width
            // of 1000 and left 0.2, the left edge is at pixel 200.
            int left = (int) (src.getWidth() * animalIndividualBoundingBoxModel
                    .getLeft());
            int right = (int) (src.getWidth() * animalIndividualBoundingBoxModel
                    .getRight());
            int top = (int) (src.getHeight() * animalIndividualBoundingBoxModel
                    .getTop());
            int bottom = (int) (src.getHeight() * animalIndividualBoundingBoxModel
                    .getBottom());

            int width = right - left;
            int height = bottom - top;

            // The shorter side is widened around its center toward a square and clamped to the
            // image edges. For example, a 200x400 box gets 100 pixels added on each side and
            // becomes 400x400. Near an edge, or when the difference is odd, the result is not
            // square.
            if (width < height) {
                int widthOffset = (height - width) / 2;
                left = Math.max(0, left - widthOffset);
                right = Math.min(src.getWidth(), right + widthOffset);
            } else if (height < width) {
                int heightOffset = (width - height) / 2;
                top = Math.max(0, top - heightOffset);
                bottom = Math.min(src.getHeight(), bottom + heightOffset);
            }

            // The rectangle is a region of src, so it must lie inside the bitmap with a positive
            // width and height.
            result = Bitmap.createBitmap(src, left, top, right - left, bottom - top, null, true);
        }

        return result;
    }
}
