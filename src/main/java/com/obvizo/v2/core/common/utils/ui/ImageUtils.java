/*
 * Static helpers for media on the device: they register files with the gallery, resolve a uri to a
 * file path, decode a picture from a uri, cut a video frame down to a thumbnail and round a
 * bitmap's corners. The methods share no state and can be called in any order. The ones that take
 * no Context read through the application context from GBApplication, so any caller can use them.
 * Failures are logged and end in null rather than an exception.
 */
package com.obvizo.v2.core.common.utils.ui;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBLog;

import java.io.InputStream;

public class ImageUtils {

    private static final String TAG = ImageUtils.class.getSimpleName();

    /**
     * Asks the media scanner to add the picture or video to the gallery.
     */
    public static void addMediaToGallery(Context context, Uri uri) {
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
    }

    /**
     * Saves the bitmap in the gallery; returns its content url, or null.
     */
    public static String insertImage(ContentResolver contentResolver, Bitmap bitmap, String title, String description) {
        return MediaStore.Images.Media.insertImage(contentResolver, bitmap, title, description);
    }

    /**
     * The file path of a file or media store url, or null when it has none.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A file url already holds its path, so no query is needed.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        // Other urls are asked for the DATA column of the media store. Try-with-resources accepts
        // a null cursor, and any failure of the query is logged and falls through to null.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            GBLog.w(TAG, "No path for " + uri);
        }
        return null;
    }

    public static Bitmap getImageFromUri(Uri uri) {
        // The stream is closed by try-with-resources once decoded. A failure to open or read gives
        // null, and decodeStream itself gives null for data that is not an image.
        try (InputStream in = GBApplication.getAppContext().getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            GBLog.e(TAG, "Image " + uri + " not read", e);
            return null;
        }
    }

    /**
     * A frame of the video, of the size of the MediaStore thumbnail kind (MICRO_KIND: 96x96,
     * otherwise at most 512 pixels wide or high); null when it can't be read.
     */
    public static Bitmap createVideoThumbnail(Uri uri, int kind) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(GBApplication.getAppContext(), uri);
            // With no time given, the retriever picks the position of the frame.
            Bitmap frame = retriever.getFrameAtTime();
            if (frame == null) {
                return null;
            }
            if (kind == MediaStore.Images.Thumbnails.MICRO_KIND) {
                // extractThumbnail scales and crops around the centre so that the frame fills the
                // 96x96 square.
                return ThumbnailUtils.extractThumbnail(frame, 96, 96);
            }
            // The scale only shrinks. A 1920x1080 frame gets scale 512/1920, about 0.267, and
            // becomes 512x288, while a 400x300 frame keeps scale 1 and its size.
            float scale = Math.min(1f, 512f / Math.max(frame.getWidth(), frame.getHeight()));
            return Bitmap.createScaledBitmap(frame, Math.round(frame.getWidth() * scale), Math.round(frame.getHeight() * scale), true);
        } catch (Exception e) {
            GBLog.e(TAG, "No thumbnail for " + uri, e);
            return null;
        } finally {
            try {
                // Placed in finally so the retriever is freed on every path; a failure of release
                // itself is only logged.
                retriever.release();
            } catch (Exception e) {
                GBLog.w(TAG, "Retriever not released");
            }
        }
    }

    /**
     * Draws a rounded rectangle first, then the bitmap with SRC_IN, so the picture is kept only
     * where the rectangle was drawn and the corners stay transparent. The result is a new
     * ARGB_8888 bitmap of the same size, and the source bitmap is only read. A radius of 0 gives
     * square corners.
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float cornerRadius) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        canvas.drawRoundRect(new RectF(rect), cornerRadius, cornerRadius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }
}
