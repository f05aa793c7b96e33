package com.selnenix.core.model;

/**
 * A user role, e.g. "ROLE_ORDERRECEIVER".
 */
public class Role extends Persistable {

	private String name;

	public String getName() {
		return name;
	}
}
