/*
 * Resizes movie thumbnails for Glide and picks the scaling from the bitmap's orientation. Bitmaps
 * already at the target size pass through untouched; landscape ones are fitted inside the target
 * and all others are cropped to fill it. The disk cache key is a fixed ID, so every instance
 * shares one key.
 */
package com.lanretix.onezoo.util;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide transformation for movie thumbnails:
 * landscape images are fitted inside, other images are center-cropped
 */
public class MovieThumbnailTransformation extends BitmapTransformation {

    private static Transformation centerCrop = new CenterCrop();
    private static Transformation centerInside = new CenterInside();
    private static final String ID = "com.lanretix.onezoo.util.MovieThumbnailTransformation";
    private static final byte[] ID_BYTES = ID.getBytes(Charset.forName("UTF-8"));


    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Returning the input avoids allocating a pooled copy when no scaling is needed.
        if (toTransform.getWidth() == outWidth && toTransform.getHeight() == outHeight) {
            return toTransform;
        }

        // A bitmap strictly wider than tall, e.g. 1600x900 into 300x300, keeps the whole frame
        // scaled to about 300x169; square or portrait images are scaled to cover 300x300 and the
        // overflow is cut off.
        if (toTransform.getWidth() > toTransform.getHeight()) {
            return TransformationUtils.centerInside(pool, toTransform, outWidth, outHeight);
        } else {
            return TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        }

    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
    }
}
