/*
 * Contract for each external stats provider: a setup call, start and stop calls that take the
 * current Activity, and one call for each kind of tracked data (page view, event, location and
 * shared item). Nothing here fixes an order of calls or keeps any state.
 */
package com.obvizo.v2.externalstats.core.providers;

import android.app.Activity;
import android.location.Location;

import com.obvizo.v2.core.data.stats.StatsManager;

/**
 * An external stats provider (Firebase...): the external stats module forwards each app event to
 * its providers.
 */
public abstract class AbsBaseStatsProvider {

    public abstract void initProvider();

    public abstract void startTrackingStats(Activity activity);

    public abstract void stopTrackingStats(Activity activity);

    public abstract void trackPageView(String pageName);

    public abstract void trackEvent(String title, String action, String label);

    public abstract void trackLocation(Location location);

    public abstract void trackSharing(StatsManager.SharedStatsItem sharedItem);
}
