/*
 * Implements the TCF v2 popup contract with an empty method, so a call shows nothing and returns
 * at once.
 */
package com.obvizo.v2.ads.module;

import android.app.Activity;

import com.obvizo.v2.modules.ads.interfaces.ITcfv2PopupManager;

/**
 * Stand-in for the TCF v2 consent popup of an outside consent provider: it shows nothing.
 */
public class Tcfv2ModuleManager implements ITcfv2PopupManager {

    @Override
    public void initTcfv2Popup(Activity activity, boolean forceLoadPopup) {
    }
}
