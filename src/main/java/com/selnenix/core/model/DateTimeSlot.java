package com.selnenix.core.model;

/**
 * An opening slot of a specific date, e.g. 09:00-17:00.
 */
public class DateTimeSlot extends Persistable {

	private int startHour;
	private int startMinute;
	/**
	 * 0-24; a closing time of 24:00 means midnight at the end of the day.
	 */
	private int closingHour;
	private int closingMinute;

	public int getStartHour() {
		return startHour;
	}

	public void setStartHour(int startHour) {
		this.startHour = startHour;
	}

	public int getStartMinute() {
		return startMinute;
	}

	public void setStartMinute(int startMinute) {
		this.startMinute = startMinute;
	}

	public int getClosingHour() {
		return closingHour;
	}

	public void setClosingHour(int closingHour) {
		this.closingHour = closingHour;
	}

	public int getClosingMinute() {
		return closingMinute;
	}

	public void setClosingMinute(int closingMinute) {
		this.closingMinute = closingMinute;
	}
}
