/*
 * Glide transformation that scales a bitmap to the requested size and paints the
 * shape_image_shadow drawable across a band of fixed pixel height at its bottom. Equality,
 * hashCode and the disk cache key all include that height, so shades of different heights are
 * cached apart.
 */
package com.lanretix.onezoo.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.request.target.Target;
import com.lanretix.onezoo.R;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * A Transformation of Glide that draws a shade over the bottom of an image
 */
public class Shade implements Transformation<Bitmap> {

    private static final String TRANSFORM_ID = "com.lanretix.onezoo.util.Shade";
    private static final byte[] ID_BYTES = TRANSFORM_ID.getBytes(Charset.forName("UTF-8"));

    private final int height;

    public Shade(int height) {
        this.height = height;
    }

    @NonNull
    @Override
    public Resource<Bitmap> transform(@NonNull Context context, @NonNull Resource<Bitmap> resource, int outWidth, int outHeight) {
        BitmapPool pool = Glide.get(context).getBitmapPool();

        Bitmap source = resource.get();

        // SIZE_ORIGINAL on either axis keeps the source's own dimension for that axis.
        int width = (outWidth == Target.SIZE_ORIGINAL) ? source.getWidth() : outWidth;
        int height = (outHeight == Target.SIZE_ORIGINAL) ? source.getHeight() : outHeight;

        // The output is a new ARGB_8888 allocation rather than a pooled bitmap; it is handed to
        // the pool later through BitmapResource.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        Rect inRect = new Rect(0, 0, source.getWidth(), source.getHeight());
        Rect outRect = new Rect(0, 0, width, height);

        // The full source is stretched into the full output without keeping its aspect ratio:
        // 400x300 drawn at 200x200 is halved horizontally but only cut to two thirds vertically.
        canvas.drawBitmap(source, inRect, outRect, paint);

        // The band covers the bottom this.height rows, e.g. rows 140 to 200 of a 200-pixel-tall
        // output when the shade height is 60.
        Rect shadeRect = new Rect(0, height - this.height, width, height);

        Drawable shadeDrawable = context.getDrawable(R.drawable.shape_image_shadow);

        // The shadow is simply skipped, not treated as an error, when the drawable cannot be
        // loaded.
        if (shadeDrawable != null) {
            shadeDrawable.setBounds(shadeRect);
            shadeDrawable.draw(canvas);
        }

        // The new bitmap is a different object from the source, so a new resource wrapping it,
        // tied to the pool, is returned.
        return source.equals(bitmap) ? resource :
                BitmapResource.obtain(bitmap, pool);
    }

    @Override
    public boolean equals(Object obj) {
        // Shade instances with the same height compare equal, so hashCode must return the same
        // value for each of them.
        return obj instanceof Shade && ((Shade) obj).height == height;
    }

    @Override
    public int hashCode() {
        return TRANSFORM_ID.hashCode() * 31 + height;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        // The height is appended as four big-endian bytes after the ID, which gives each height
        // its own disk cache key.
        messageDigest.update(ByteBuffer.allocate(4).putInt(height).array());
    }
}
