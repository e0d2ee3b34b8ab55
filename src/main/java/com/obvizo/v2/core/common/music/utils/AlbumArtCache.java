/*
 * A single shared memory cache of album art, keyed by URL. fetch answers from the cache when it
 * can. Otherwise it asks DataManager for the bitmap, scales it once to a large size and to an icon
 * size, stores both, and reports them to the listener. getBigImage only reads the cache and never
 * starts a load.
 */
package com.obvizo.v2.core.common.music.utils;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.obvizo.v2.core.data.content.DataManager;

/**
 * Keeps the album arts of the player (a big image and an icon per url), loaded through the
 * DataManager.
 */
public final class AlbumArtCache {

    private static final int MAX_ART_WIDTH = 800;
    private static final int MAX_ART_HEIGHT = 480;
    private static final int ICON_SIZE = 128;
    private static final int BIG = 0;
    private static final int ICON = 1;

    private static final AlbumArtCache sInstance = new AlbumArtCache();

    /**
     * The limit is 12 * 1024 * 1024 = 12582912 bytes. sizeOf counts the bytes of both bitmaps, so
     * the least recently used entries are evicted once their combined pixel data passes that
     * limit.
     */
    private final LruCache<String, Bitmap[]> mCache = new LruCache<String, Bitmap[]>(12 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap[] value) {
            // Both array slots must be non-null. fetch ensures this by always storing two scaled
            // bitmaps.
            return value[BIG].getByteCount() + value[ICON].getByteCount();
        }
    };

    public static AlbumArtCache getInstance() {
        return sInstance;
    }

    private AlbumArtCache() {
    }

    public Bitmap getBigImage(String artUrl) {
        Bitmap[] result = mCache.get(artUrl);
        // Returns null on a miss, without starting a load.
        return result == null ? null : result[BIG];
    }

    public void fetch(final String artUrl, final FetchListener listener) {
        Bitmap[] cached = mCache.get(artUrl);
        if (cached != null) {
            // A cache hit calls the listener synchronously, before fetch returns.
            listener.onFetched(artUrl, cached[BIG], cached[ICON]);
            return;
        }
        DataManager.instance().loadItemImageBitmap(artUrl, new DataManager.OnLoadItemImageBitmapListener() {
            @Override
            public void onImageLoadFailed(String url) {
                // A failure is not cached, so a later fetch of the same URL tries to load it
                // again.
                listener.onError(url, new IllegalArgumentException("Impossible to load " + url));
            }

            @Override
            public void onImageLoaded(String url, Bitmap bitmap) {
                Bitmap[] bitmaps = new Bitmap[]{scale(bitmap, MAX_ART_WIDTH, MAX_ART_HEIGHT), scale(bitmap, ICON_SIZE, ICON_SIZE)};
                mCache.put(artUrl, bitmaps);
                listener.onFetched(artUrl, bitmaps[BIG], bitmaps[ICON]);
            }
        });
    }

    private static Bitmap scale(Bitmap bitmap, int maxWidth, int maxHeight) {
        // ratio is the smaller of the width and height fit ratios, capped at 1 so images are only
        // ever shrunk. For example, 1600x960 into 800x480 gives 0.5 and a result of 800x480, while
        // a 100x100 image keeps ratio 1.
        float ratio = Math.min(1f, Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight()));
        // Math.max(1, ...) keeps each side at least one pixel when a very thin image would
        // otherwise round down to 0.
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * ratio)), Math.max(1, (int) (bitmap.getHeight() * ratio)), true);
    }

    public interface FetchListener {
        void onFetched(String artUrl, Bitmap bitmap, Bitmap icon);

        void onError(String artUrl, Exception e);
    }
}
