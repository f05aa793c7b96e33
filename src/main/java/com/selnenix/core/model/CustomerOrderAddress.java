package com.selnenix.core.model;

import java.util.Collection;

public class CustomerOrderAddress extends Persistable {

	/**
	 * Kept in the order received; callers print the fields in iteration order.
	 */
	private Collection<CustomerOrderAddressField> customerOrderAddressFields;

	public Collection<CustomerOrderAddressField> getCustomerOrderAddressFields() {
		return customerOrderAddressFields;
	}
}
