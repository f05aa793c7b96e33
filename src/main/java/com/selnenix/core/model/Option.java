package com.selnenix.core.model;

import java.math.BigDecimal;
import java.util.Collection;

/**
 * An option of an option group. active false and archive false means out of stock.
 */
public class Option extends Persistable {

	private String name;
	private String name1;
	private String name2;
	private BigDecimal price;
	private boolean active;
	private boolean archive;
	/**
	 * Nested option groups offered when this option is chosen.
	 */
	private Collection<OptionGroup> optionGroups;

	public String getName() {
		return name;
	}

	public String getName1() {
		return name1;
	}

	public String getName2() {
		return name2;
	}

	public BigDecimal getPrice() {
		return price;
	}

	public boolean getActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public boolean getArchive() {
		return archive;
	}

	public Collection<OptionGroup> getOptionGroups() {
		return optionGroups;
	}

	/**
	 * Name in one of the menu's languages: index 0 gives name1, 1 gives name2, and any other
	 * index (e.g. -1 for "no second language") gives null.
	 */
	public String getName(int langIndex) {
		switch (langIndex) {
			case 0:
				return name1;
			case 1:
				return name2;
			default:
				return null;
		}
	}
}
