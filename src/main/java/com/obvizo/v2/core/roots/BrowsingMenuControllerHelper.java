/*
 * Holds at most one local-broadcast receiver at a time for a root activity and maps the three
 * action strings to that activity's menu methods. The static senders post those actions in-process
 * through LocalBroadcastManager, so they only reach a root activity that has registered. Call
 * registerBroadcast when the activity should start listening and unregisterBroadcast when it
 * should stop, since the receiver keeps a reference to the activity.
 */
package com.obvizo.v2.core.roots;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.obvizo.v2.core.roots.activities.AbsRootBrowsingActivity;

/**
 * Lets any screen ask the running root activity, through local broadcasts, to toggle or hide its
 * menu or to open its first section.
 */
public class BrowsingMenuControllerHelper {

    private static final String ACTION_TOGGLE_MENU = "com.obvizo.v2.core.roots.TOGGLE_MENU";
    private static final String ACTION_HIDE_MENU = "com.obvizo.v2.core.roots.HIDE_MENU";
    private static final String ACTION_OPEN_FIRST_SECTION = "com.obvizo.v2.core.roots.OPEN_FIRST_SECTION";

    private Context mContext;
    private BroadcastReceiver mReceiver;

    public void registerBroadcast(final AbsRootBrowsingActivity activity) {
        // Dropping an earlier receiver first means a second registration never leaves two
        // receivers that would both act on the same broadcast.
        unregisterBroadcast();
        // Kept so unregisterBroadcast goes to the same LocalBroadcastManager the receiver was
        // registered with.
        mContext = activity;
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (ACTION_TOGGLE_MENU.equals(intent.getAction())) {
                    activity.toggleMenu();
                } else if (ACTION_HIDE_MENU.equals(intent.getAction())) {
                    activity.hideMenu();
                } else {
                    activity.openFirstSection(true);
                }
            }
        };
        IntentFilter filter = new IntentFilter(ACTION_TOGGLE_MENU);
        filter.addAction(ACTION_HIDE_MENU);
        filter.addAction(ACTION_OPEN_FIRST_SECTION);
        LocalBroadcastManager.getInstance(activity).registerReceiver(mReceiver, filter);
    }

    public void unregisterBroadcast() {
        // Does nothing when no receiver is registered, so it can be called again or before any
        // registration.
        if (mReceiver != null) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

    /**
     * Only the overlay menus (slate, old grid) are opened by a navbar menu button.
     */
    public static boolean hasBrowsingModeMenuButton() {
        BrowsingSettings.GBBrowsingModeType type = BrowsingSettings.getRootType();
        return type == BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_SLATE || type == BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_OLDGRID;
    }

    public static void sendToggleMenuVisibilityAction(Context context) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_TOGGLE_MENU));
    }

    public static void sendHideMenuAction(Context context) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_HIDE_MENU));
    }

    public static void sendOpenFirstSectionAction(Context context) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_OPEN_FIRST_SECTION));
    }
}
