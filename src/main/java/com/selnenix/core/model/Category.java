/*
 * A named product group within a menu; products holds its items and position ranks it among the
 * menu's categories.
 */
package com.selnenix.core.model;

import java.util.Collection;

public class Category extends Persistable {

	private String name;
	/**
	 * Display order within the menu, lowest first.
	 */
	private int position;
	private Collection<Product> products;

	public String getName() {
		return name;
	}

	public int getPosition() {
		return position;
	}

	public Collection<Product> getProducts() {
		return products;
	}
}
