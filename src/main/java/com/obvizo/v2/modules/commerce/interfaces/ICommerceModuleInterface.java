/*
 * Declares the entry points of a commerce implementation: it supplies bag, form, links, login,
 * utility, fragment and widget helpers, builds an API user manager and profile link schemes, and
 * receives connectivity and user-state events.
 */
package com.obvizo.v2.modules.commerce.interfaces;

import android.app.Activity;

import com.obvizo.v2.core.data.commerce.models.GBCommerceBaseInfos;
import com.obvizo.v2.core.data.links.GBLinkScheme;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.modules.IFragmentFactoryModule;
import com.obvizo.v2.modules.IWidgetsFactoryModule;

public interface ICommerceModuleInterface
{

    GBApiUserManager generateAPIUserManager();

    /**
     * Takes an existing link scheme and a text value and returns a scheme for commerce profile
     * details.
     */
    GBLinkScheme generateCommerceProfileDetailsScheme(GBLinkScheme scheme, String text);

    ICommerceBagModule getBagModule();

    GBCommerceBaseInfos getCommerceBaseInfos();

    ICommerceFormFactory getCommerceFormFactory();

    ICommerceLinksManagerModule getCommerceLinksManager();

    ICommerceUserLoginV2 getCommerceUserLoginV2();

    ICommerceUtils getCommerceUtils();

    IFragmentFactoryModule getFragmentFactory();

    ICommerceWidgetsModule getCommerceWidgetsModule();

    IWidgetsFactoryModule getWidgetsFactoryModule();

    void initBagReminder(Activity activity);

    void initCommerceModule();

    void onNetworkConnectivityChanged(boolean isConnected);

    void resetCommerceModule();

    void clearCache();

    void onUserStateChanged();
}
