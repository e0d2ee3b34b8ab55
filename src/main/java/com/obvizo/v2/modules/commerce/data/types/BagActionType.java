/*
 * One value only, so any switch over it has one case.
 */
package com.obvizo.v2.modules.commerce.data.types;

/**
 * Action made on a bag line.
 */
public enum BagActionType
{
    UPDATE_QUANTITY
}
