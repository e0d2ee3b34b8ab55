package com.obvizo.v2.modules.commerce.interfaces;

/**
 * Commerce user login.
 */
public interface ICommerceUserLoginV2
{
}
