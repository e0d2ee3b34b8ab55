/*
 * A Kotlin object, so one shared instance exists without any getInstance method; it gives the base
 * manager the module name and its bridge's fully qualified class name.
 */
package com.obvizo.v2.modules.externalStats

import com.obvizo.v2.modules.AbsBaseModuleManager
import com.obvizo.v2.modules.externalStats.interfaces.IExternalStatsModuleInterface

/**
 * Gives access to the external stats (Firebase...) module through its bridge.
 */
object ExternalStatsModuleManager : AbsBaseModuleManager<IExternalStatsModuleInterface>() {

    override fun getModuleName(): String = "GBExternalStatsModule"

    override fun getBridgeClassName(): String = "com.obvizo.v2.externalstats.module.ExternalStatsModuleBridge"
}
