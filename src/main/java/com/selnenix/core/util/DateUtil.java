package com.selnenix.core.util;

import com.selnenix.core.model.DateOpeningTime;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Calendar-day comparisons of "yyyy-MM-dd" dates in a given time zone.
 */
public class DateUtil {

	private static final String DATE_FORMAT = "yyyy-MM-dd";

	/**
	 * True when the date falls on today plus dayOffset days (0 = today, 1 = tomorrow) in the
	 * time zone. Text after the date, such as a time, is ignored.
	 *
	 * @throws ParseException if the date is null or not "yyyy-MM-dd"
	 */
	public static boolean isSameDayMonthYear(String specificDate, int dayOffset, String timeZone) throws ParseException {
		TimeZone tz = TimeZone.getTimeZone(timeZone);
		Calendar date = toCalendar(specificDate, tz);

		Calendar target = Calendar.getInstance(tz);
		target.add(Calendar.DAY_OF_MONTH, dayOffset);

		return isSameDay(date, target);
	}

	/**
	 * True when candidate's date is the calendar day after today's date. A null opening time
	 * gives false.
	 *
	 * @throws ParseException if either date is null or not "yyyy-MM-dd"
	 */
	public static boolean isNextDayDateOpeningTime(DateOpeningTime today, DateOpeningTime candidate, String timeZone) throws ParseException {
		if (today == null || candidate == null) {
			return false;
		}
		TimeZone tz = TimeZone.getTimeZone(timeZone);
		Calendar nextDay = toCalendar(today.getSpecificDate(), tz);
		nextDay.add(Calendar.DAY_OF_MONTH, 1);

		return isSameDay(toCalendar(candidate.getSpecificDate(), tz), nextDay);
	}

	private static Calendar toCalendar(String date, TimeZone tz) throws ParseException {
		if (date == null) {
			throw new ParseException("Unparseable date: null", 0);
		}
		SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT, Locale.US);
		sdf.setLenient(false);
		sdf.setTimeZone(tz);

		Calendar cal = Calendar.getInstance(tz);
		cal.setTime(sdf.parse(date));
		return cal;
	}

	private static boolean isSameDay(Calendar a, Calendar b) {
		return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
				&& a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
	}
}
