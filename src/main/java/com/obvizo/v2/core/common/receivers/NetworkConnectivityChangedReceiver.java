/*
 * Receives connectivity broadcasts, reads the current state again, and sends it to the network
 * manager's LiveData and, when the module is activated, to the commerce bridge.
 */
package com.obvizo.v2.core.common.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.modules.commerce.GBCommerceModuleManager;

/**
 * Publishes each connectivity change in GBNetworkManager and tells the commerce module.
 */
public class NetworkConnectivityChangedReceiver extends BroadcastReceiver {

    public static IntentFilter getIntentFilters() {
        return new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The broadcast's extras are ignored and the state is queried anew, so each delivery
        // reports the state at that moment.
        boolean isConnected = GBNetworkManager.isNetworkAvailable();
        // postValue may be called off the main thread. Observers get the value on the main thread,
        // and several posts made before dispatch keep only the last one.
        GBNetworkManager.instance().mHasNetworkConnectionLiveData.postValue(isConnected);
        if (GBCommerceModuleManager.getInstance().isModuleActivated()) {
            GBCommerceModuleManager.getInstance().getBridgeImplementation().onNetworkConnectivityChanged(isConnected);
        }
    }
}
