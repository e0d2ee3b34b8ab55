/*
 * Exposes the bag's variants as observable LiveData and as a plain count.
 */
package com.obvizo.v2.modules.commerce.interfaces;

import androidx.lifecycle.LiveData;

import com.obvizo.v2.core.data.commerce.models.GBBagVariant;

import java.util.List;

/**
 * The user's bag.
 */
public interface ICommerceBagModule
{
    LiveData<List<GBBagVariant>> getLiveBagListVariants();

    int getBagVariantsCount();
}
