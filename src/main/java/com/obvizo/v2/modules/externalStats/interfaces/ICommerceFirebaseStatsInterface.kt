package com.obvizo.v2.modules.externalStats.interfaces

import com.obvizo.v2.core.data.commerce.models.GBVariant
import com.obvizo.v2.modules.commerce.data.types.BagActionType

/**
 * Reports commerce cart actions to Firebase stats.
 */
interface ICommerceFirebaseStatsInterface {

    /**
     * Trigger event to track cart actions.
     *
     * @param variant    The added product;
     * @param quantity   The selected quantity to add, update or remove;
     * @param actionType The added product action type.
     */
    fun trackCartEvent(variant: GBVariant, quantity: Long, actionType: BagActionType)
}
