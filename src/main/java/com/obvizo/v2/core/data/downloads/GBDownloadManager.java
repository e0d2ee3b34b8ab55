/*
 * Process-wide singleton that runs at most one sound or video download on the shared executor.
 * beginDownload claims the single slot, bumps a reference number and resets the progress. The
 * background task then writes the final progress and frees the slot. Callers get the reference
 * through getReferenceOfItemIfInQueue and poll getDownloadProgress with it. Once a newer download
 * has started, an older reference reads -2.
 */
package com.obvizo.v2.core.data.downloads;

import android.net.Uri;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.DiskCache;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.GBThreadPoolExecutor;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBSound;
import com.obvizo.v2.core.data.models.content.GBVideo;

/**
 * Keeps sounds and videos for offline use in the "downloads" disk cache, under the last segment
 * of their download url; one download at a time. Progress is 0 while downloading, 100 when done
 * and -2 when the download failed.
 */
public class GBDownloadManager {

    private static final String TAG = GBDownloadManager.class.getSimpleName();

    private static GBDownloadManager sInstance;

    private final DiskCache mDownloadsCache = new DiskCache(GBApplication.getSandboxDirPrefix() + "downloads");
    /**
     * Null when idle. It is set under the instance lock but cleared by the worker thread, hence
     * volatile.
     */
    private volatile String mDownloadingItemId;
    /**
     * Starts at -1 and is incremented before each download, so the first download gets 0 and -1
     * never names a running one.
     */
    private volatile long mReference = -1;
    private volatile int mProgress;

    public static synchronized GBDownloadManager instance() {
        if (sInstance == null) {
            sInstance = new GBDownloadManager();
        }
        return sInstance;
    }

    public DiskCache getDownloadsCache() {
        return mDownloadsCache;
    }

    private static String getDownloadUrl(GBItem item) {
        if (item instanceof GBSound) {
            return ((GBSound) item).getDownloadUrl();
        }
        return item instanceof GBVideo ? ((GBVideo) item).getDownloadUrl() : null;
    }

    private static String getFileName(GBItem item) {
        String url = getDownloadUrl(item);
        return url == null ? null : Uri.parse(url).getLastPathSegment();
    }

    /**
     * False when another download runs or the item has nothing to download.
     */
    public synchronized boolean beginDownload(GBItem item, String sectionId) {
        final String url = getDownloadUrl(item);
        final String fileName = getFileName(item);
        // The file name is the url's last path segment. An item that is neither a sound nor a
        // video, or a url without a path, gives null, and nothing starts.
        if (mDownloadingItemId != null || fileName == null) {
            return false;
        }
        mDownloadingItemId = item.getId();
        mReference++;
        mProgress = 0;
        GBThreadPoolExecutor.instance().execute(new Runnable() {
            @Override
            public void run() {
                HttpResult result = GBNetworkManager.instance().get(url, null);
                // Progress jumps from 0 to 100 only when a 2XX response is saved to disk, and to
                // -2 otherwise; there are no intermediate values.
                mProgress = result.is2XX() && mDownloadsCache.saveDataStream(result.getDownloadStream(), fileName) ? 100 : -2;
                GBLog.d(TAG, "Download of " + url + " ended: " + mProgress);
                // The slot is freed only after the progress is written, so a caller that sees the
                // slot free reads the final progress for this reference.
                mDownloadingItemId = null;
            }
        });
        return true;
    }

    /**
     * The reference of the running download of this item; -1 when it is not downloading.
     */
    public long getReferenceOfItemIfInQueue(GBItem item) {
        return item.getId().equals(mDownloadingItemId) ? mReference : -1;
    }

    public int getDownloadProgress(long reference) {
        return reference == mReference ? mProgress : -2;
    }

    public boolean isItemDownloadedOrDownloading(GBItem item) {
        String fileName = getFileName(item);
        // True while the item is the one downloading, even before any file exists, or once its
        // file is in the cache.
        return item.getId().equals(mDownloadingItemId) || (fileName != null && mDownloadsCache.getFile(fileName, false).exists());
    }

    public void deleteItemFromDownloadsDirectory(GBItem item) {
        String fileName = getFileName(item);
        if (fileName != null) {
            mDownloadsCache.deleteFile(fileName, true);
        }
    }
}
