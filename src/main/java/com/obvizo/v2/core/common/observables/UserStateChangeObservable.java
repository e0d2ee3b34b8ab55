/*
 * Forwards every user event to the commerce bridge, whatever its type, and does nothing when the
 * commerce module is not activated.
 */
package com.obvizo.v2.core.common.observables;

import androidx.lifecycle.Observer;

import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.modules.commerce.GBCommerceModuleManager;

/**
 * Tells the commerce module, when it is there, that the user logged in or out.
 */
public class UserStateChangeObservable implements Observer<GBApiUserHelper.UserEventType> {

    @Override
    public void onChanged(GBApiUserHelper.UserEventType userEventType) {
        if (GBCommerceModuleManager.getInstance().isModuleActivated()) {
            // The event value is not passed on; the bridge learns only that the state changed.
            GBCommerceModuleManager.getInstance().getBridgeImplementation().onUserStateChanged();
        }
    }
}
