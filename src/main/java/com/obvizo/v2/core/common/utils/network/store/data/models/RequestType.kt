/*
 * Maps the network manager's method enum onto this one by constant name.
 */
package com.obvizo.v2.core.common.utils.network.store.data.models

import com.obvizo.v2.core.common.utils.network.GBNetworkManager

/**
 * The HTTP method of a request recorded in the network store.
 */
enum class RequestType {
    GET, POST, PUT, PATCH, DELETE, UNKNOWN;

    companion object {
        /**
         * valueOf throws IllegalArgumentException for a method name that has no constant here;
         * this mapping never yields UNKNOWN.
         */
        fun getType(method: GBNetworkManager.DoRequestMethod): RequestType = valueOf(method.name)
    }
}
