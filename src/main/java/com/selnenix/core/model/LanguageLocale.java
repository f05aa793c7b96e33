package com.selnenix.core.model;

/**
 * A language offered by a company; isDefault marks the default one.
 */
public class LanguageLocale extends Persistable {

	private boolean isDefault;
	private String language;
	private String country;

	public boolean getIsDefault() {
		return isDefault;
	}

	public String getLanguage() {
		return language;
	}

	public String getCountry() {
		return country;
	}
}
