// Stand-in for android-gif-drawable's GifDrawable (its JNI library does not load on this JVM): shows a GIF's first frame and runs for the GIF's own length.
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.drawable.Animatable;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The animation is not drawn frame by frame: the first frame is shown, and isRunning() stays true
 * from start() for the sum of the frame delays times the loop count (0 loops: forever).
 */
public class GifDrawable extends Drawable implements Animatable {
    private final Bitmap firstFrame;
    private final long durationMs;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private int loopCount;
    private long startedAtMs = -1;

    public GifDrawable(Resources res, int id) throws IOException {
        this(readAll(res.openRawResource(id)));
    }

    public GifDrawable(byte[] bytes) throws IOException {
        durationMs = readDurationMs(bytes);
        firstFrame = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        // The loop count is not read from the file, so every GIF starts at 0 (forever) here; the
        // library takes it from the GIF's own loop extension.
        loopCount = 0;
    }

    /**
     * Takes any value, negatives included; the library throws IllegalArgumentException outside 0
     * to 65535.
     */
    public void setLoopCount(int loopCount) {
        this.loopCount = loopCount;
    }

    public int getLoopCount() {
        return loopCount;
    }

    public long getDuration() {
        return durationMs;
    }

    @Override
    public void start() {
        startedAtMs = SystemClock.uptimeMillis();
        invalidateSelf();
    }

    @Override
    public void stop() {
        startedAtMs = -1;
    }

    @Override
    public boolean isRunning() {
        if (startedAtMs < 0) {
            return false;
        }
        return loopCount == 0 || SystemClock.uptimeMillis() - startedAtMs < durationMs * loopCount;
    }

    @Override
    public int getIntrinsicWidth() {
        return firstFrame != null ? firstFrame.getWidth() : -1;
    }

    @Override
    public int getIntrinsicHeight() {
        return firstFrame != null ? firstFrame.getHeight() : -1;
    }

    @Override
    public void draw(Canvas canvas) {
        if (firstFrame != null) {
            canvas.drawBitmap(firstFrame, null, getBounds(), paint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Always TRANSLUCENT here; the library reports OPAQUE for an opaque GIF drawn at full
        // alpha.
        return PixelFormat.TRANSLUCENT;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = input.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    /** Sums the frame delays of the GIF's graphic control blocks; a delay under 20 ms counts as 100 ms. */
    private static long readDurationMs(byte[] b) throws IOException {
        if (b.length < 13 || b[0] != 'G' || b[1] != 'I' || b[2] != 'F') {
            throw new IOException("not a GIF");
        }
        int pos = 13;
        if ((b[10] & 0x80) != 0) {
            pos += 3 << ((b[10] & 0x07) + 1);
        }
        long total = 0;
        int pendingDelay = -1;
        while (pos < b.length) {
            int block = b[pos] & 0xff;
            if (block == 0x3B) {
                break;
            } else if (block == 0x21) {
                if (pos + 5 < b.length && (b[pos + 1] & 0xff) == 0xF9) {
                    pendingDelay = ((b[pos + 4] & 0xff) | ((b[pos + 5] & 0xff) << 8)) * 10;
                }
                pos = skipSubBlocks(b, pos + 2);
            } else if (block == 0x2C) {
                int packed = pos + 9 < b.length ? b[pos + 9] : 0;
                pos += 10;
                if ((packed & 0x80) != 0) {
                    pos += 3 << ((packed & 0x07) + 1);
                }
                pos = skipSubBlocks(b, pos + 1);
                total += pendingDelay < 20 ? 100 : pendingDelay;
                pendingDelay = -1;
            } else {
                throw new IOException("broken GIF at byte " + pos);
            }
        }
        return total;
    }

    private static int skipSubBlocks(byte[] b, int pos) {
        while (pos < b.length && b[pos] != 0) {
            pos += (b[pos] & 0xff) + 1;
        }
        return pos + 1;
    }
}
