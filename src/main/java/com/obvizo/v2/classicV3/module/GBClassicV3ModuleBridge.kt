/*
 * Single object through which the rest of the app reaches the classic V3 module. Each getter
 * returns the same implementation instance for the life of the bridge. State held by an
 * implementation, such as the subscription manager's item maps, therefore persists across calls.
 */
package com.obvizo.v2.classicV3.module

import com.obvizo.v2.classicV3.module.implementations.GBClassicV3AuthJWTRequest
import com.obvizo.v2.classicV3.module.implementations.GBClassicV3ContentManager
import com.obvizo.v2.classicV3.module.implementations.GBClassicV3FragmentFactory
import com.obvizo.v2.classicV3.module.implementations.GBClassicV3NavigationController
import com.obvizo.v2.classicV3.module.implementations.GBClassicV3SubscriptionManager
import com.obvizo.v2.classicV3.module.implementations.GBClassicV3UserLogin
import com.obvizo.v2.classicV3.module.implementations.GBClassicV3UserManager
import com.obvizo.v2.modules.IFragmentFactoryModule
import com.obvizo.v2.modules.classicV3.interfaces.IClassicV3AuthJWTRequest
import com.obvizo.v2.modules.classicV3.interfaces.IClassicV3ContentManager
import com.obvizo.v2.modules.classicV3.interfaces.IClassicV3ModuleInterface
import com.obvizo.v2.modules.classicV3.interfaces.IClassicV3NavigationController
import com.obvizo.v2.modules.classicV3.interfaces.IClassicV3UserLogin
import com.obvizo.v2.modules.classicV3.interfaces.IClassicV3UserManager
import com.obvizo.v2.modules.classicV3.interfaces.ISubscriptionManagerInterface

/**
 * Bridges the classic V3 module interface (loaded by name by GBClassicV3ModuleManager) to its
 * implementations; each is created once per bridge.
 */
class GBClassicV3ModuleBridge : IClassicV3ModuleInterface {

    /**
     * Properties are initialized in declaration order, so authJWTRequest is ready when
     * contentManager is built with it.
     */
    private val authJWTRequest = GBClassicV3AuthJWTRequest()
    /**
     * Restricted-item fetches go through the same request object that getClassicV3AuthJWTRequest
     * hands out, so both paths share one token-refresh behaviour.
     */
    private val contentManager = GBClassicV3ContentManager(authJWTRequest)
    private val fragmentFactory = GBClassicV3FragmentFactory()
    private val userLogin = GBClassicV3UserLogin()
    private val userManager = GBClassicV3UserManager()
    private val navigationController = GBClassicV3NavigationController()
    /**
     * Its item maps live in memory for as long as this bridge exists.
     */
    private val subscriptionManager = GBClassicV3SubscriptionManager()

    override fun getClassicV3AuthJWTRequest(): IClassicV3AuthJWTRequest = authJWTRequest

    override fun getClassicV3ContentManager(): IClassicV3ContentManager = contentManager

    override fun getClassicV3FragmentFactory(): IFragmentFactoryModule = fragmentFactory

    override fun getClassicV3UserLogin(): IClassicV3UserLogin = userLogin

    override fun getClassicV3UserManager(): IClassicV3UserManager = userManager

    override fun getNavigationController(): IClassicV3NavigationController = navigationController

    override fun getSubscriptionsManager(): ISubscriptionManagerInterface = subscriptionManager
}
