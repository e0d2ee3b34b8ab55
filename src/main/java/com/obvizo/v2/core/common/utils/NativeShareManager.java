/*
 * Shares a url as plain text through the system chooser and can record the share in the stats.
 */
package com.obvizo.v2.core.common.utils;

import android.app.Activity;
import android.content.Intent;

import com.obvizo.v2.core.data.stats.StatsManager;

public class NativeShareManager {

    /**
     * Opens the system share sheet with the url, under the given subject, and counts the sharing
     * when stats are given.
     */
    public static void doNativeShareURL(Activity activity, String chooserTitle, String url, String subject, StatsManager.SharedStatsItem stats) {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        sendIntent.putExtra(Intent.EXTRA_TEXT, url);
        // The chooser asks for an app every time. The share is counted as soon as the chooser
        // starts, not after an app is picked.
        activity.startActivity(Intent.createChooser(sendIntent, chooserTitle));
        if (stats != null) {
            StatsManager.getInstance().trackItemShared(stats);
        }
    }
}
