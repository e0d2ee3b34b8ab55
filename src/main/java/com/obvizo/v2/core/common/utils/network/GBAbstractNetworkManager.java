/*
 * Declares an empty abstract base class with no fields or methods.
 */
package com.obvizo.v2.core.common.utils.network;

public abstract class GBAbstractNetworkManager {}
