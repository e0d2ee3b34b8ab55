/*
 * Turns price and weight doubles into display strings and gives the shop's TimeZone.
 */
package com.obvizo.v2.modules.commerce.interfaces;

import java.util.TimeZone;

/**
 * Formats prices and weights the shop's way.
 */
public interface ICommerceUtils
{
    String getFormattedPrice(double price);

    String getFormattedWeight(double weight);

    TimeZone getShopTimeZone();
}
