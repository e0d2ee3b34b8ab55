/*
 * Hands out the classic V3 module's services through one getter each: JWT auth requests,
 * restricted content, a fragment factory, user login, user management, navigation and
 * subscriptions.
 */
package com.obvizo.v2.modules.classicV3.interfaces;

import com.obvizo.v2.modules.IFragmentFactoryModule;

/**
 * Bridge to the classic V3 module implementation: users, login, subscriptions and their content.
 */
public interface IClassicV3ModuleInterface
{
    IClassicV3AuthJWTRequest getClassicV3AuthJWTRequest();

    IClassicV3ContentManager getClassicV3ContentManager();

    IFragmentFactoryModule getClassicV3FragmentFactory();

    IClassicV3UserLogin getClassicV3UserLogin();

    IClassicV3UserManager getClassicV3UserManager();

    IClassicV3NavigationController getNavigationController();

    ISubscriptionManagerInterface getSubscriptionsManager();
}
