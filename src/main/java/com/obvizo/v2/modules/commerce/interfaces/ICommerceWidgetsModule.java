package com.obvizo.v2.modules.commerce.interfaces;

/**
 * Commerce widgets.
 */
public interface ICommerceWidgetsModule
{
}
