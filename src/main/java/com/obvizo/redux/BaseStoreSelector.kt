package com.obvizo.redux

/**
 * Abstract class that represent the Business Logique of the component in which it is being implemented
 */
abstract class BaseStoreSelector(@Suppress("UNUSED_PARAMETER")store: BaseStoreManagement<*, *>)
