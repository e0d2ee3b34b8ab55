/*
 * Wraps an LruCache whose budget comes from ImageCacheParams in kilobytes. Each entry is weighed
 * by its own byte count, and the least recently used entries are dropped once the total passes the
 * budget.
 */
package com.obvizo.v2.core.common.utils;

import android.graphics.Bitmap;

import androidx.collection.LruCache;

/**
 * Memory cache of bitmaps, sized in kilobytes. A resized bitmap is kept under its key plus its
 * requested size; an unresized one under its key alone, and it answers requests of any size.
 */
public class BitmapCache {

    private final LruCache<String, Bitmap> mMemoryCache;

    public BitmapCache(ImageCacheParams cacheParams) {
        mMemoryCache = new LruCache<String, Bitmap>(cacheParams.memCacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // The size is in kilobytes to match the budget, and at least 1 so a bitmap under 1
                // KB still counts. A 100 by 100 ARGB_8888 bitmap is 40000 bytes, which gives 39
                // KB.
                return Math.max(1, bitmap.getByteCount() / 1024);
            }
        };
    }

    public void addBitmapToCache(String key, Bitmap bitmap, int width, int height) {
        addBitmapToCache(key, bitmap, width, height, true);
    }

    public void addBitmapToCache(String key, Bitmap bitmap, int width, int height, boolean doResize) {
        if (key != null && bitmap != null) {
            // Null keys and null bitmaps are ignored; a put under an existing key replaces that
            // entry.
            mMemoryCache.put(doResize ? sizedKey(key, width, height) : key, bitmap);
        }
    }

    public Bitmap getBitmapFromMemCache(String key, int width, int height) {
        if (key == null) {
            return null;
        }
        // For key "logo" at 200 by 100, the first lookup is "logo_200x100"; only on a miss is
        // "logo" itself tried.
        Bitmap bitmap = mMemoryCache.get(sizedKey(key, width, height));
        return bitmap != null ? bitmap : mMemoryCache.get(key);
    }

    private static String sizedKey(String key, int width, int height) {
        return key + "_" + width + "x" + height;
    }

    public static class ImageCacheParams {

        /**
         * The default budget is 5 * 1024 KB, that is 5 MB.
         */
        private int memCacheSize = 5 * 1024;

        /**
         * Sets the cache size as a part of the maximum heap, between 0.02 and 0.8.
         */
        public void setMemCacheSizePercent(float percent) {
            if (percent < 0.02f || percent > 0.8f) {
                throw new IllegalArgumentException("setMemCacheSizePercent - percent must be between 0.02 and 0.8 (inclusive)");
            }
            // Multiplies the maximum heap in bytes by percent and converts the result to KB. With
            // 0.1 and a 256 MB heap, 0.1 * 268435456 / 1024 rounds to 26214 KB.
            memCacheSize = Math.round(percent * Runtime.getRuntime().maxMemory() / 1024);
        }
    }
}
