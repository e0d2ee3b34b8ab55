/*
 * A single shared executor, created on first use under the class lock, that runs tasks on at most
 * four threads in submission order.
 */
package com.obvizo.v2.core.common.utils;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The app's pool for downloads: a fixed number of threads working through a queue.
 */
public class GBThreadPoolExecutor extends ThreadPoolExecutor {

    private static final int POOL_SIZE = 4;
    private static GBThreadPoolExecutor sInstance;

    private GBThreadPoolExecutor() {
        // Core and maximum are both 4 and the queue is unbounded, so extra tasks wait rather than
        // adding threads or being rejected. Because core threads may time out, threads idle for 30
        // seconds end, and an idle pool holds none.
        super(POOL_SIZE, POOL_SIZE, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        allowCoreThreadTimeOut(true);
    }

    public static synchronized GBThreadPoolExecutor instance() {
        if (sInstance == null) {
            sInstance = new GBThreadPoolExecutor();
        }
        return sInstance;
    }
}
