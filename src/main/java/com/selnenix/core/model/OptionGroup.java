/*
 * A group of options with an identifier and minimum and maximum choice counts; since each Option
 * can hold further groups, groups and options nest.
 */
package com.selnenix.core.model;

import java.util.Collection;

public class OptionGroup extends Persistable {

	private String identifierName;
	private int minChoice;
	private int maxChoice;
	private Collection<Option> options;

	public String getIdentifierName() {
		return identifierName;
	}

	public int getMinChoice() {
		return minChoice;
	}

	public int getMaxChoice() {
		return maxChoice;
	}

	public Collection<Option> getOptions() {
		return options;
	}
}
