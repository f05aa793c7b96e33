package com.selnenix.core.model;

/**
 * Language and country codes of a company locale, e.g. "en" and "GB".
 */
public class CompanyLocale extends Persistable {

	private String language;
	private String country;

	public String getLanguage() {
		return language;
	}

	public String getCountry() {
		return country;
	}
}
