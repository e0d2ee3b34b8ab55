/*
 * Blurs bitmaps with a separable box blur. fastblur copies the bitmap, runs blurRows once on the
 * rows and once on the transposed result, then writes the pixels back. takeScreenshot and the
 * region overload supply input bitmaps.
 */
package com.obvizo.v2.core.common.utils.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * Blur by a box filter run over rows then columns; a null bitmap gives null.
 */
public class Blur {

    public static Bitmap fastblur(Context context, Bitmap sentBitmap, int radius) {
        if (sentBitmap == null) {
            return null;
        }
        // The copy is a mutable ARGB_8888 bitmap, so the caller's bitmap is never changed and
        // setPixels can write to it. A radius below 1 still returns a copy.
        Bitmap bitmap = sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (radius < 1) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        int[] transposed = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // The first pass writes a transposed h×w image. Blurring that as rows blurs the original
        // columns and transposes the result back into pixels.
        blurRows(pixels, transposed, w, h, radius);
        blurRows(transposed, pixels, h, w, radius);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * Blurs the part (x, y, width, height) of the bitmap.
     */
    public static Bitmap fastblur(Context context, Bitmap sentBitmap, int radius, int x, int y, int width, int height) {
        return fastblur(context, Bitmap.createBitmap(sentBitmap, x, y, width, height), radius);
    }

    /**
     * The activity's window as drawn now, or null before it has a size.
     */
    public static Bitmap takeScreenshot(Activity activity) {
        View view = activity.getWindow().getDecorView();
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // Draws the decor view's current state into a new bitmap at its full pixel size.
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Averages each pixel with its row neighbours within radius and writes the rows as columns of
     * out, so that a second call blurs the columns and restores the orientation.
     */
    private static void blurRows(int[] in, int[] out, int width, int height, int radius) {
        int div = radius * 2 + 1;
        for (int y = 0; y < height; y++) {
            int row = y * width;
            int a = 0, r = 0, g = 0, b = 0;
            // The window starts centred on x=0, with out-of-range positions clamped to the edge
            // pixel, so edge pixels weigh more near the borders.
            for (int i = -radius; i <= radius; i++) {
                int c = in[row + Math.min(Math.max(i, 0), width - 1)];
                // Alpha is shifted with >>> so that its top bit is not read as a sign.
                a += c >>> 24; r += (c >> 16) & 0xff; g += (c >> 8) & 0xff; b += c & 0xff;
            }
            for (int x = 0; x < width; x++) {
                out[x * height + y] = ((a / div) << 24) | ((r / div) << 16) | ((g / div) << 8) | (b / div);
                // Slides the window one step: it adds the pixel entering at x+radius+1 and drops
                // the one leaving at x-radius, both clamped to the row. Example with radius 1 and
                // values 10, 20, 60: x=0 sums 10+10+20=40, giving 13. Then +60−10 makes 90, giving
                // 30, and +60−10 again makes 140, giving 46.
                int cIn = in[row + Math.min(x + radius + 1, width - 1)];
                int cOut = in[row + Math.max(x - radius, 0)];
                a += (cIn >>> 24) - (cOut >>> 24);
                r += ((cIn >> 16) & 0xff) - ((cOut >> 16) & 0xff);
                g += ((cIn >> 8) & 0xff) - ((cOut >> 8) & 0xff);
                b += (cIn & 0xff) - (cOut & 0xff);
            }
        }
    }
}
