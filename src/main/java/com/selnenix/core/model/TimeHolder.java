package com.selnenix.core.model;

import java.io.Serializable;

/**
 * A time of day as hour (0-23) and minutes.
 */
public class TimeHolder implements Serializable {

	private int hour;
	private int minutes;

	public int getHour() {
		return hour;
	}

	public int getMinutes() {
		return minutes;
	}
}
