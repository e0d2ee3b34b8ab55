package com.obvizo.v2.modules.classicV3.interfaces;

/**
 * Bridge to the classic V3 module implementation: users, login, subscriptions and their content.
 */
public interface IClassicV3ModuleInterface
{
    IClassicV3AuthJWTRequest getClassicV3AuthJWTRequest();

    IClassicV3ContentManager getClassicV3ContentManager();

    IClassicV3UserLogin getClassicV3UserLogin();

    IClassicV3UserManager getClassicV3UserManager();

    IClassicV3NavigationController getNavigationController();

    ISubscriptionManagerInterface getSubscriptionsManager();
}
