package com.obvizo.v2.core.users.data;

/**
 * Payment data of a customer; GBCustomer keeps none, so it carries nothing.
 */
public class GBCustomerStripeData {
}
