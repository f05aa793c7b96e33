package com.selnenix.core.model;

/**
 * One line of an address, e.g. fieldName "postcode". A field named "coordinates" is not printed.
 */
public class CustomerOrderAddressField extends Persistable {

	private String fieldName;
	private String fieldValue;

	public String getFieldName() {
		return fieldName;
	}

	public String getFieldValue() {
		return fieldValue;
	}
}
