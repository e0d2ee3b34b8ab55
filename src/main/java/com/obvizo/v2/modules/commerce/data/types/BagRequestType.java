package com.obvizo.v2.modules.commerce.data.types;

/**
 * Request to send for a bag line changed offline.
 */
public enum BagRequestType
{
}
