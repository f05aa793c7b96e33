package com.selnenix.core.model;

/**
 * Filter of the order subtotal query; same parameters as CountCustomerOrder.
 */
public class SubTotalCustomerOrder extends CountCustomerOrder {
}
