/*
 * Base for a download task bound to one url, which subclasses read through mUrl or getUrl.
 */
package com.obvizo.v2.core.common.utils;

/**
 * A download run on GBThreadPoolExecutor, for one url. The executor runs tasks in arrival order,
 * so the priority given by the callers does not reorder them.
 */
public abstract class DownloadRunnable implements Runnable {

    protected String mUrl;

    public DownloadRunnable(int priority, String url) {
        mUrl = url;
    }

    public String getUrl() {
        return mUrl;
    }
}
