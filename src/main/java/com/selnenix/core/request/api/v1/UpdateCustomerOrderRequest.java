/*
 * Wraps one whole CustomerOrder as a request body; the order is set through the only setter before
 * sending.
 */
package com.selnenix.core.request.api.v1;

import com.selnenix.core.model.CustomerOrder;

import java.io.Serializable;

/**
 * Body of a whole-order update.
 */
public class UpdateCustomerOrderRequest implements Serializable {

	private CustomerOrder customerOrder;

	public void setCustomerOrder(CustomerOrder customerOrder) {
		this.customerOrder = customerOrder;
	}
}
