package com.selnenix.core.model;

import java.util.Collection;

/**
 * A menu of a company or branch. language1 and language2 are the languages of the names at
 * index 0 and 1 of Product.getName(int) and Option.getName(int).
 */
public class Menu extends Persistable {

	private String name;
	private boolean active;
	private boolean archive;
	private String language1;
	/**
	 * Null when the menu has a single language.
	 */
	private String language2;
	private Collection<Category> categories;

	public String getName() {
		return name;
	}

	public boolean isActive() {
		return active;
	}

	public boolean getArchive() {
		return archive;
	}

	public String getLanguage1() {
		return language1;
	}

	public String getLanguage2() {
		return language2;
	}

	public Collection<Category> getCategories() {
		return categories;
	}
}
