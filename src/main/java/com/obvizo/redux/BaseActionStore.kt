package com.obvizo.redux

/**
 * The base of all the actions within the application.
 * Use it as the base class to create your own actions
 *
 * When creating a child class of [BaseActionStore], use data class
 * to describe your action.
 *
 * `data class MyAction(val userId : String) : BaseActionStore()`
 *
 * @param isAccessibleExternally Boolean default `false`
 * @param actionName If not set, will use the class name
 * @param hasSideEffect indicate if this action should be forward through the SideEffect middleware. Default to `false`
 * @param isCompanionAppCacheable indicate if this action should be cached by the Companion App middleware. Default to `true`
 * @param forceCompanionCacheFullPayload indicate if the action should be cached entirely, or just the name. Default to `false`
 */
abstract class BaseActionStore(actionName : String?=null, hasSideEffect: Boolean? = false,
                               isAccessibleExternally: Boolean? = false,
                               isCompanionAppCacheable: Boolean? = true,
                               forceCompanionCacheFullPayload: Boolean? = false) {

    val actionName: String
    val hasSideEffect : Boolean
    val canListenExternally : Boolean
    val isCompanionAppCacheable : Boolean
    val forceCompanionCacheFullPayload : Boolean

    init {
        // Without an explicit name, the runtime simple class name is used, so two action classes
        // with the same simple name in different packages share one name.
        this.actionName = actionName ?: this::class.java.simpleName
        // A null flag falls back to the same default as an omitted one, so callers may pass
        // nullable values straight through.
        this.hasSideEffect = hasSideEffect ?: false
        this.canListenExternally = isAccessibleExternally ?: false
        // Unlike the other flags, caching is on unless turned off.
        this.isCompanionAppCacheable = isCompanionAppCacheable ?: true
        this.forceCompanionCacheFullPayload = forceCompanionCacheFullPayload ?: false
    }
}
