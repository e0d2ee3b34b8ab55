/*
 * Kotlin object singleton that gives access to the classic V3 module by supplying
 * AbsBaseModuleManager with the module name and bridge class name. Unlike AdsModuleManager, it
 * needs no getInstance method, because Kotlin creates the object once, on first access.
 */
package com.obvizo.v2.modules.classicV3

import com.obvizo.v2.modules.AbsBaseModuleManager
import com.obvizo.v2.modules.classicV3.interfaces.IClassicV3ModuleInterface

/**
 * Gives access to the classic V3 (users, subscriptions) module through its bridge.
 */
object GBClassicV3ModuleManager : AbsBaseModuleManager<IClassicV3ModuleInterface>() {

    override fun getModuleName(): String = "GBClassicV3Module"

    override fun getBridgeClassName(): String = "com.obvizo.v2.classicV3.module.GBClassicV3ModuleBridge"
}
