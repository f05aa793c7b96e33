package com.selnenix.core.model;

import java.util.Collection;

/**
 * Opening times of one specific date; they take precedence over the weekly DayOpeningTime.
 */
public class DateOpeningTime extends Persistable {

	private String orderType;
	/**
	 * The calendar date, "yyyy-MM-dd".
	 */
	private String specificDate;
	private Collection<DateTimeSlot> dateTimeSlots;

	public String getOrderType() {
		return orderType;
	}

	public String getSpecificDate() {
		return specificDate;
	}

	public Collection<DateTimeSlot> getDateTimeSlots() {
		return dateTimeSlots;
	}
}
