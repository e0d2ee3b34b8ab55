/*
 * Tracks the resumed activity through the activity callbacks and passes resume and destroy events
 * to the transversal player manager. The annotated methods only log, and they run once the handler
 * is added as an observer of a Lifecycle.
 */
package com.obvizo.v2.core.common.observables;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.obvizo.v2.core.common.music.GBTransversalPlayerManager;
import com.obvizo.v2.core.common.utils.GBLog;

import java.lang.ref.WeakReference;

/**
 * Knows the activity in the foreground, shows the transversal player in it, and logs when the
 * whole app goes to the foreground or the background.
 */
public class GBApplicationLifecycleHandler implements Application.ActivityLifecycleCallbacks, LifecycleObserver {

    private static final String TAG = GBApplicationLifecycleHandler.class.getSimpleName();

    /**
     * Held weakly, so keeping the last resumed activity never stops it from being collected; get()
     * may then return null.
     */
    private WeakReference<Activity> mForegroundActivity = new WeakReference<>(null);

    public Activity getForegroundActivity() {
        return mForegroundActivity.get();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onAppForeground() {
        GBLog.d(TAG, "App in foreground");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onAppBackground() {
        GBLog.d(TAG, "App in background");
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Each resume replaces the reference, so the last resumed activity wins.
        mForegroundActivity = new WeakReference<>(activity);
        GBTransversalPlayerManager.INSTANCE.onLifeCycleResume(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Clears only when the paused activity is still the stored one, so a pause that arrives
        // after another activity has resumed does not erase the newer one.
        if (mForegroundActivity.get() == activity) {
            mForegroundActivity.clear();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // The player manager is told of every destroyed activity, not only the foreground one.
        GBTransversalPlayerManager.INSTANCE.onActivityLifeCycleDestroyed(activity);
    }
}
