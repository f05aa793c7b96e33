package com.selnenix.core.model;

import java.util.Collection;

/**
 * Weekly opening times of one day of the week.
 */
public class DayOpeningTime extends Persistable {

	private String orderType;
	/**
	 * Day of the week on the Calendar.DAY_OF_WEEK scale: 1 = Sunday ... 7 = Saturday.
	 */
	private int day;
	private Collection<DayTimeSlot> dayTimeSlots;

	public String getOrderType() {
		return orderType;
	}

	public int getDay() {
		return day;
	}

	public Collection<DayTimeSlot> getDayTimeSlots() {
		return dayTimeSlots;
	}
}
