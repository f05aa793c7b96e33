/*
 * Decides whether a branch is open for a given order type, and offers the time-of-day tests that
 * this decision is built from. isBranchOpen filters the branch's date-specific and weekly entries
 * by order type, picks today's entry of each kind, and then tests the slots of only one of them
 * against the current time. Every time test places the slot bounds and the time being checked on
 * today's date in the branch's time zone, using lenient Calendar fields. As a result, hour 24 or
 * minute overflow rolls into the next day, and a negative minute rolls back. The class holds no
 * state, so its methods can be called in any order.
 */
package com.selnenix.core.service;

import com.selnenix.core.model.Branch;
import com.selnenix.core.model.DateOpeningTime;
import com.selnenix.core.model.DateTimeSlot;
import com.selnenix.core.model.DayOpeningTime;
import com.selnenix.core.model.DayTimeSlot;
import com.selnenix.core.model.TimeHolder;
import com.selnenix.core.util.DateUtil;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Collection;
import java.util.LinkedList;
import java.util.TimeZone;

public class OpeningTimeService {

	/**
	 * Returns true when the current time lies inside a slot of today's entry and the current time
	 * plus minutesToAdd does not pass that slot's closing time. The lookups of tomorrow's entries
	 * run only when their inputs are present: the date lookup needs a non-empty list and the day
	 * lookup needs a found weekly entry. Their results are not used in the decision.
	 */
	public boolean isBranchOpen(Branch b, int minutesToAdd, String orderType) {
		String timeZone = b.getTimeZone();
		// Copies into LinkedLists because getTomorrowDayOpeningTime takes a LinkedList, while the
		// filters return a Collection.
		LinkedList<DateOpeningTime> dateOpeningTimes = new LinkedList<DateOpeningTime>(getDateOpeningTimesByOrderType(b, orderType));
		LinkedList<DayOpeningTime> dayOpeningTimes = new LinkedList<DayOpeningTime>(getDayOpeningTimesByOrderType(b, orderType));

		DateOpeningTime todayDateOpeningTime = null;
		DayOpeningTime todayDayOpeningTime = null;

		if (!dateOpeningTimes.isEmpty()) {
			todayDateOpeningTime = getTodayDateOpeningTime(dateOpeningTimes, timeZone);
		}
		if (!dayOpeningTimes.isEmpty()) {
			todayDayOpeningTime = getOpeningDayTimeToCheck(dayOpeningTimes, timeZone);
		}
		if (!dateOpeningTimes.isEmpty()) {
			getTomorrowDateOpeningTime(dateOpeningTimes, timeZone);
		}
		if (todayDayOpeningTime != null) {
			getTomorrowDayOpeningTime(dayOpeningTimes, todayDayOpeningTime);
		}

		// A specific date opening time takes precedence over the weekly day opening time
		if (todayDateOpeningTime != null) {
			// When a date entry exists for today but none of its slots is open, the result is
			// false, and the weekly entry is not consulted as a fallback.
			if (checkDateOpeningTime(todayDateOpeningTime, minutesToAdd, timeZone)) {
				return true;
			}
		} else {
			if (todayDayOpeningTime != null) {
				if (checkDayOpeningTime(todayDayOpeningTime, minutesToAdd, b)) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Checks whether the hour and minute of the holder fall within the slot, inclusive at both
	 * ends. The check is done on today's date in the given zone, so a closing hour of 24 means
	 * midnight at the end of today.
	 */
	public boolean isInRangeDayTimeSlot(TimeHolder timeHolder, DayTimeSlot dayTimeSlot, String timeZone) {
		// Get the represented date in branch's local timezone
		TimeZone tz = TimeZone.getTimeZone(timeZone);

		Calendar nowCal = Calendar.getInstance(tz);
		int year = nowCal.get(Calendar.YEAR);
		int month = nowCal.get(Calendar.MONTH);
		int date = nowCal.get(Calendar.DAY_OF_MONTH);

		Calendar startDayTimeSlotCal = Calendar.getInstance(tz);
		Calendar closingDayTimeSlotCal = Calendar.getInstance(tz);
		Calendar timeHolderCal = Calendar.getInstance(tz);

		startDayTimeSlotCal.set(year, month, date, dayTimeSlot.getStartHour(), dayTimeSlot.getStartMinute());
		closingDayTimeSlotCal.set(year, month, date, dayTimeSlot.getClosingHour(), dayTimeSlot.getClosingMinute());
		timeHolderCal.set(year, month, date, timeHolder.getHour(), timeHolder.getMinutes());

		// Checks if the time holder falls within the time slot
		return (startDayTimeSlotCal.compareTo(timeHolderCal) != 1 && timeHolderCal.compareTo(closingDayTimeSlotCal) != 1);
	}

	/**
	 * Same as isInRangeDayTimeSlot, but the closing bound is pulled earlier by minsBeforeClose
	 * minutes.
	 */
	public boolean isInRangeDayTimeSlotWithMinsBeforeClose(TimeHolder timeHolder, DayTimeSlot dayTimeSlot, String timeZone, int minsBeforeClose) {
		// Get the represented date in branch's local timezone
		TimeZone tz = TimeZone.getTimeZone(timeZone);

		Calendar nowCal = Calendar.getInstance(tz);
		int year = nowCal.get(Calendar.YEAR);
		int month = nowCal.get(Calendar.MONTH);
		int date = nowCal.get(Calendar.DAY_OF_MONTH);

		Calendar startDayTimeSlotCal = Calendar.getInstance(tz);
		Calendar closingDayTimeSlotCal = Calendar.getInstance(tz);
		Calendar timeHolderCal = Calendar.getInstance(tz);

		startDayTimeSlotCal.set(year, month, date, dayTimeSlot.getStartHour(), dayTimeSlot.getStartMinute());
		// A negative minute is normalized leniently. For example, closing 22:00 with
		// minsBeforeClose 15 sets minute -15, which gives 21:45.
		closingDayTimeSlotCal.set(year, month, date, dayTimeSlot.getClosingHour(), dayTimeSlot.getClosingMinute() - minsBeforeClose);
		timeHolderCal.set(year, month, date, timeHolder.getHour(), timeHolder.getMinutes());

		// Checks if the time holder falls within the time slot, shortened by the minutes before closing
		return startDayTimeSlotCal.compareTo(timeHolderCal) != 1 && timeHolderCal.compareTo(closingDayTimeSlotCal) != 1;
	}

	/**
	 * Date-slot version of isInRangeDayTimeSlot, with the same inclusive bounds on today's date in
	 * the given zone.
	 */
	public boolean isInRangeDateTimeSlot(TimeHolder timeHolder, DateTimeSlot dateTimeSlot, String timeZone) {
		// Get the represented date in branch's local timezone
		TimeZone tz = TimeZone.getTimeZone(timeZone);

		Calendar nowCal = Calendar.getInstance(tz);
		int year = nowCal.get(Calendar.YEAR);
		int month = nowCal.get(Calendar.MONTH);
		int date = nowCal.get(Calendar.DAY_OF_MONTH);

		Calendar startDateTimeSlotCal = Calendar.getInstance(tz);
		Calendar closingDateTimeSlotCal = Calendar.getInstance(tz);
		Calendar timeHolderCal = Calendar.getInstance(tz);

		startDateTimeSlotCal.set(year, month, date, dateTimeSlot.getStartHour(), dateTimeSlot.getStartMinute());
		closingDateTimeSlotCal.set(year, month, date, dateTimeSlot.getClosingHour(), dateTimeSlot.getClosingMinute());
		timeHolderCal.set(year, month, date, timeHolder.getHour(), timeHolder.getMinutes());

		// Checks if the time holder falls within the time slot
		return (startDateTimeSlotCal.compareTo(timeHolderCal) != 1 && timeHolderCal.compareTo(closingDateTimeSlotCal) != 1);
	}

	/**
	 * Date-slot version of isInRangeDayTimeSlotWithMinsBeforeClose. The closing time shrinks by
	 * minsBeforeClose, and a negative minute rolls back into the previous hour.
	 */
	public boolean isInRangeDateTimeSlotWithMinsBeforeClose(TimeHolder timeHolder, DateTimeSlot dateTimeSlot, String timeZone, int minsBeforeClose) {
		// Get the represented date in branch's local timezone
		TimeZone tz = TimeZone.getTimeZone(timeZone);

		Calendar nowCal = Calendar.getInstance(tz);
		int year = nowCal.get(Calendar.YEAR);
		int month = nowCal.get(Calendar.MONTH);
		int date = nowCal.get(Calendar.DAY_OF_MONTH);

		Calendar startDateTimeSlotCal = Calendar.getInstance(tz);
		Calendar closingDateTimeSlotCal = Calendar.getInstance(tz);
		Calendar timeHolderCal = Calendar.getInstance(tz);

		startDateTimeSlotCal.set(year, month, date, dateTimeSlot.getStartHour(), dateTimeSlot.getStartMinute());
		closingDateTimeSlotCal.set(year, month, date, dateTimeSlot.getClosingHour(), dateTimeSlot.getClosingMinute() - minsBeforeClose);
		timeHolderCal.set(year, month, date, timeHolder.getHour(), timeHolder.getMinutes());

		// Checks if the time holder falls within the time slot, shortened by the minutes before closing
		return startDateTimeSlotCal.compareTo(timeHolderCal) != 1 && timeHolderCal.compareTo(closingDateTimeSlotCal) != 1;
	}

	/**
	 * Returns true when the holder's time today is at or after now plus minutesToAdd. For example,
	 * at 10:20 with 30 minutes added, a holder at 10:50 passes and one at 10:45 does not.
	 */
	public boolean compareTimeHolderWithNow(TimeHolder timeHolder, int minutesToAdd, String timeZone) {
		TimeZone tz = TimeZone.getTimeZone(timeZone);
		Calendar nowCal = Calendar.getInstance(tz);
		int year = nowCal.get(Calendar.YEAR);
		int month = nowCal.get(Calendar.MONTH);
		int date = nowCal.get(Calendar.DAY_OF_MONTH);
		int hour = nowCal.get(Calendar.HOUR_OF_DAY);
		int minutes = nowCal.get(Calendar.MINUTE);

		Calendar timeHolderCal = Calendar.getInstance(tz);
		Calendar nowPlusMinutesCal = Calendar.getInstance(tz);
		timeHolderCal.set(year, month, date, timeHolder.getHour(), timeHolder.getMinutes());
		// Minute overflow carries into the hour and day. At 23:50 plus 20, minute 70 becomes 00:10
		// tomorrow, so no time held for today can pass.
		nowPlusMinutesCal.set(year, month, date, hour, minutes + minutesToAdd);

		return timeHolderCal.compareTo(nowPlusMinutesCal) != -1;

	}

	/**
	 * Places the holder on tomorrow's date and returns true when now plus minutesToAdd is not
	 * later than it. This lets a time just after midnight be reached from late today.
	 */
	public boolean compareTomorrowTimeHolderWithNow(TimeHolder timeHolder, int minutesToAdd, String timeZone) {
		TimeZone tz = TimeZone.getTimeZone(timeZone);
		Calendar nowCal = Calendar.getInstance(tz);
		int year = nowCal.get(Calendar.YEAR);
		int month = nowCal.get(Calendar.MONTH);
		int date = nowCal.get(Calendar.DAY_OF_MONTH);
		int hour = nowCal.get(Calendar.HOUR_OF_DAY);
		int minutes = nowCal.get(Calendar.MINUTE);

		Calendar timeHolderCal = Calendar.getInstance(tz);
		Calendar nowPlusMinutesCal = Calendar.getInstance(tz);
		// The value date + 1 rolls over month and year ends leniently. For example, 31 January
		// plus one becomes 1 February.
		timeHolderCal.set(year, month, date + 1, timeHolder.getHour(), timeHolder.getMinutes());
		nowPlusMinutesCal.set(year, month, date, hour, minutes + minutesToAdd);
		return nowPlusMinutesCal.compareTo(timeHolderCal) != 1;
	}

	/**
	 * Returns true only when the current hour and minute in the zone are strictly later than 06:00
	 * today.
	 */
	public boolean afterSixInTheMorning(String timeZone) {
		TimeZone tz = TimeZone.getTimeZone(timeZone);
		Calendar nowCal = Calendar.getInstance(tz);
		int year = nowCal.get(Calendar.YEAR);
		int month = nowCal.get(Calendar.MONTH);
		int date = nowCal.get(Calendar.DAY_OF_MONTH);
		int hour = nowCal.get(Calendar.HOUR_OF_DAY);
		int minutes = nowCal.get(Calendar.MINUTE);

		Calendar sixAmCal = Calendar.getInstance(tz);
		sixAmCal.set(year, month, date, 6, 0);
		nowCal.set(year, month, date, hour, minutes);
		return nowCal.compareTo(sixAmCal) == 1;
	}

	/**
	 * Matches Calendar.DAY_OF_WEEK numbering, where Sunday is 1 and Saturday is 7. The loop does
	 * not stop at a match, so with duplicate days the last matching entry wins, and it returns
	 * null if none match.
	 */
	public DayOpeningTime getTodayDayOpeningTime(Collection<DayOpeningTime> dayOpeningTimes, String timeZone) throws ParseException {
		Calendar nowCal = Calendar.getInstance(TimeZone.getTimeZone(timeZone));
		int currentDayOfWeek = nowCal.get(Calendar.DAY_OF_WEEK);
		DayOpeningTime todayDayOpeningTime = null;

		for (DayOpeningTime dot : dayOpeningTimes) {
			if (dot.getDay() == currentDayOfWeek) {
				todayDayOpeningTime = dot;
			}
		}
		return todayDayOpeningTime;
	}

	public DayOpeningTime getTomorrowDayOpeningTime(LinkedList<DayOpeningTime> dayOpeningTimes, DayOpeningTime todayDayOpeningTime) {
		// The entry of the following day, Saturday (7) wrapping to Sunday (1); null when there is none.
		int tomorrow = todayDayOpeningTime.getDay() % 7 + 1;
		for (DayOpeningTime dot : dayOpeningTimes) {
			if (dot.getDay() == tomorrow)
				return dot;
		}
		return null;
	}

	/**
	 * Returns the first slot that starts at exactly 00:00, or null when there is no entry or no
	 * such slot.
	 */
	public DayTimeSlot getDayTimeSlotStartingFromMidnight(DayOpeningTime dayOpeningTime) {
		if (dayOpeningTime == null) {
			return null;
		}
		for (DayTimeSlot dts : dayOpeningTime.getDayTimeSlots()) {
			if (dts.getStartHour() == 0 && dts.getStartMinute() == 0) {
				return dts;
			}
		}
		return null;
	}

	/**
	 * Date-entry version of getDayTimeSlotStartingFromMidnight.
	 */
	public DateTimeSlot getDateTimeSlotStartingFromMidnight(DateOpeningTime dateOpeningTime) {
		if (dateOpeningTime == null) {
			return null;
		}
		for (DateTimeSlot dts : dateOpeningTime.getDateTimeSlots()) {
			if (dts.getStartHour() == 0 && dts.getStartMinute() == 0) {
				return dts;
			}
		}
		return null;
	}

	/**
	 * Joins a slot that closes at 24:00 with a slot that opens at 00:00 into one slot running
	 * across midnight. For example, 18:00–24:00 and 00:00–02:00 become 18:00–02:00. The other
	 * slots keep their order, and the joined slot is appended last.
	 */
	public Collection<DayTimeSlot> attachDayTimeSlotWithMidnightSlot(Collection<DayTimeSlot> dayTimeSlots) {
		Collection<DayTimeSlot> newDayTimeSlots = new LinkedList<DayTimeSlot>();
		DayTimeSlot dayTimeSlot = new DayTimeSlot();
		boolean endingSlot = false;
		boolean startingSlot = false;
		for (DayTimeSlot dts : dayTimeSlots) {
			// The ending test comes first, so a 00:00–24:00 slot counts only as an ending slot. If
			// several slots match a branch, the last one's values are kept.
			if (dts.getClosingHour() == 24 && dts.getClosingMinute() == 0) {
				dayTimeSlot.setStartHour(dts.getStartHour());
				dayTimeSlot.setStartMinute(dts.getStartMinute());

				endingSlot = true;
			} else if (dts.getStartHour() == 0 && dts.getStartMinute() == 0) {
				dayTimeSlot.setClosingHour(dts.getClosingHour());
				dayTimeSlot.setClosingMinute(dts.getClosingMinute());

				startingSlot = true;

			} else {
				newDayTimeSlots.add(dts);
			}
		}
		// Unless both halves were found, the untouched input collection is returned, and the
		// partly built list is discarded.
		if (!endingSlot || !startingSlot) {
			return dayTimeSlots;
		}
		newDayTimeSlots.add(dayTimeSlot);
		return newDayTimeSlots;
	}

	/**
	 * Date-slot version of attachDayTimeSlotWithMidnightSlot, with the same merge, ordering and
	 * fallback rules.
	 */
	public Collection<DateTimeSlot> attachDateTimeSlotWithMidnightSlot(Collection<DateTimeSlot> dateTimeSlots) {
		Collection<DateTimeSlot> newDateTimeSlots = new LinkedList<DateTimeSlot>();
		DateTimeSlot dateTimeSlot = new DateTimeSlot();
		boolean endingSlot = false;
		boolean startingSlot = false;
		for (DateTimeSlot dts : dateTimeSlots) {
			if (dts.getClosingHour() == 24 && dts.getClosingMinute() == 0) {
				dateTimeSlot.setStartHour(dts.getStartHour());
				dateTimeSlot.setStartMinute(dts.getStartMinute());

				endingSlot = true;
			} else if (dts.getStartHour() == 0 && dts.getStartMinute() == 0) {
				dateTimeSlot.setClosingHour(dts.getClosingHour());
				dateTimeSlot.setClosingMinute(dts.getClosingMinute());

				startingSlot = true;
			} else {
				newDateTimeSlots.add(dts);
			}
		}
		if (!endingSlot || !startingSlot) {
			return dateTimeSlots;
		}
		newDateTimeSlots.add(dateTimeSlot);
		return newDateTimeSlots;
	}

	/**
	 * Keeps, in the branch's order, the date entries whose order type equals the given one. The
	 * result is a new list, so callers can alter it without affecting the branch.
	 */
	public Collection<DateOpeningTime> getDateOpeningTimesByOrderType(Branch branch, String orderType) {
		Collection<DateOpeningTime> dateOpeningTimes = new LinkedList<DateOpeningTime>();
		for (DateOpeningTime dateOpeningTime : branch.getDateOpeningTimes()) {
			if (dateOpeningTime.getOrderType().equals(orderType)) {
				dateOpeningTimes.add(dateOpeningTime);
			}
		}
		return dateOpeningTimes;
	}

	/**
	 * Returns the first entry that DateUtil reports as today, using offset 0, in the given zone. A
	 * ParseException on one entry is printed and that entry is skipped, so a bad date reads as "no
	 * match" rather than failing.
	 */
	public DateOpeningTime getTodayDateOpeningTime(Collection<DateOpeningTime> dateOpeningTimes, String timeZone) {
		for (DateOpeningTime dateOpeningTime : dateOpeningTimes) {
			try {
				if (DateUtil.isSameDayMonthYear(dateOpeningTime.getSpecificDate(), 0, timeZone)) {
					return dateOpeningTime;
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Same as getTodayDateOpeningTime with offset 1, so it finds the first entry for tomorrow.
	 */
	public DateOpeningTime getTomorrowDateOpeningTime(Collection<DateOpeningTime> dateOpeningTimes, String timeZone) {
		for (DateOpeningTime dateOpeningTime : dateOpeningTimes) {
			try {
				if (DateUtil.isSameDayMonthYear(dateOpeningTime.getSpecificDate(), 1, timeZone)) {
					return dateOpeningTime;
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Returns the first entry that DateUtil accepts as following todayDateOpeningTime. Unlike the
	 * today and tomorrow lookups, a ParseException propagates to the caller.
	 */
	public DateOpeningTime getNextDayDateOpeningTime(Collection<DateOpeningTime> dateOpeningTimes, DateOpeningTime todayDateOpeningTime, String timeZone) throws ParseException {
		for (DateOpeningTime dot : dateOpeningTimes) {
			if (DateUtil.isNextDayDateOpeningTime(todayDateOpeningTime, dot, timeZone)) {
				return dot;
			}
		}

		return null;
	}

	/**
	 * Weekly-entry version of getDateOpeningTimesByOrderType. It returns a new list of matching
	 * entries in the branch's order.
	 */
	public Collection<DayOpeningTime> getDayOpeningTimesByOrderType(Branch branch, String orderType) {
		Collection<DayOpeningTime> dayOpeningTimes = new LinkedList<DayOpeningTime>();
		for (DayOpeningTime dayOpeningTime : branch.getDayOpeningTimes()) {
			if (dayOpeningTime.getOrderType().equals(orderType)) {
				dayOpeningTimes.add(dayOpeningTime);
			}
		}
		return dayOpeningTimes;
	}

	/**
	 * Compares the weekly schedules of two order types. The entry counts must match, and every
	 * pair of entries sharing a day must have equal slot sets. Days present in only one list are
	 * not compared beyond the count check.
	 */
	public boolean equalDayOpeningTimes(Branch branch, String orderType1, String orderType2) {
		Collection<DayOpeningTime> dayOpeningTimes1 = getDayOpeningTimesByOrderType(branch, orderType1);
		Collection<DayOpeningTime> dayOpeningTimes2 = getDayOpeningTimesByOrderType(branch, orderType2);
		if (dayOpeningTimes1.size() != dayOpeningTimes2.size()) {
			return false;
		}
		boolean rt = true;
		for (DayOpeningTime dayOpeningTime1 : dayOpeningTimes1) {
			for (DayOpeningTime dayOpeningTime2 : dayOpeningTimes2) {
				if (dayOpeningTime1.getDay() == dayOpeningTime2.getDay()) {
					if (!equalDayTimeSlots(dayOpeningTime1, dayOpeningTime2)) {
						rt = false;
						// The break leaves only the inner loop, but rt stays false for good, so
						// the result is still false.
						break;
					}
				}
			}
		}
		return rt;
	}

	/**
	 * Returns true as soon as any slot of the date entry is open for now plus the buffer.
	 */
	private boolean checkDateOpeningTime(DateOpeningTime todayDateOpeningTime, int minutesToAdd, String timeZone) {
		for (DateTimeSlot dts : todayDateOpeningTime.getDateTimeSlots()) {
			if (isOpen(dts, minutesToAdd, timeZone)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Weekly counterpart of checkDateOpeningTime, resolving the zone from the branch.
	 */
	private boolean checkDayOpeningTime(DayOpeningTime todayDayOpeningTime, int minutesToAdd, Branch b) {
		for (DayTimeSlot dts : todayDayOpeningTime.getDayTimeSlots()) {
			if (isOpen(dts, minutesToAdd, b)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Finds the entry for the current weekday. Unlike getTodayDayOpeningTime, it returns the first
	 * match. The current time is re-read on each iteration.
	 */
	private DayOpeningTime getOpeningDayTimeToCheck(Collection<DayOpeningTime> dayOpeningTimes, String timeZone) {
		for (DayOpeningTime dot : dayOpeningTimes) {
			Calendar nowCal = Calendar.getInstance(TimeZone.getTimeZone(timeZone));
			int currentDayOfWeek = nowCal.get(Calendar.DAY_OF_WEEK);

			if (dot.getDay() == currentDayOfWeek) {
				return dot;
			}
		}
		return null;
	}

	/**
	 * Tests whether the current hour and minute lie within the slot on today's date, inclusive at
	 * both ends, with no buffer.
	 */
	private boolean isNowBetweenDayTimeSlot(DayTimeSlot dts, Branch b) {
		TimeZone tz = TimeZone.getTimeZone(b.getTimeZone());
		Calendar nowCal = Calendar.getInstance(tz);
		int year = nowCal.get(Calendar.YEAR);
		int month = nowCal.get(Calendar.MONTH);
		int date = nowCal.get(Calendar.DAY_OF_MONTH);
		int hour = nowCal.get(Calendar.HOUR_OF_DAY);
		int minutes = nowCal.get(Calendar.MINUTE);

		Calendar startDayTimeSlotCal = Calendar.getInstance(tz);
		Calendar closingDayTimeSlotCal = Calendar.getInstance(tz);
		Calendar nowCalCopy = Calendar.getInstance(tz);
		startDayTimeSlotCal.set(year, month, date, dts.getStartHour(), dts.getStartMinute());
		closingDayTimeSlotCal.set(year, month, date, dts.getClosingHour(), dts.getClosingMinute());
		nowCalCopy.set(year, month, date, hour, minutes);
		return (startDayTimeSlotCal.compareTo(nowCalCopy) != 1 && nowCalCopy.compareTo(closingDayTimeSlotCal) != 1);
	}

	/**
	 * Date-slot counterpart of isNowBetweenDayTimeSlot.
	 */
	private boolean isNowBetweenDateTimeSlot(DateTimeSlot dts, Branch b) {
		TimeZone tz = TimeZone.getTimeZone(b.getTimeZone());
		Calendar nowCal = Calendar.getInstance(tz);
		int year = nowCal.get(Calendar.YEAR);
		int month = nowCal.get(Calendar.MONTH);
		int date = nowCal.get(Calendar.DAY_OF_MONTH);
		int hour = nowCal.get(Calendar.HOUR_OF_DAY);
		int minutes = nowCal.get(Calendar.MINUTE);

		Calendar startDateTimeSlotCal = Calendar.getInstance(tz);
		Calendar closingDateTimeSlotCal = Calendar.getInstance(tz);
		Calendar nowCalCopy = Calendar.getInstance(tz);

		startDateTimeSlotCal.set(year, month, date, dts.getStartHour(), dts.getStartMinute());
		closingDateTimeSlotCal.set(year, month, date, dts.getClosingHour(), dts.getClosingMinute());
		nowCalCopy.set(year, month, date, hour, minutes);
		return (startDateTimeSlotCal.compareTo(nowCalCopy) != 1 && nowCalCopy.compareTo(closingDateTimeSlotCal) != 1);
	}

	/**
	 * Open means the slot has started by now, and now plus minutesToAdd is not after closing. For
	 * example, at 21:40 with 30 minutes added, a slot of 18:00–22:00 fails because 22:10 is later
	 * than 22:00.
	 */
	private boolean isOpen(DayTimeSlot dts, int minutesToAdd, Branch b) {
		TimeZone tz = TimeZone.getTimeZone(b.getTimeZone());
		Calendar nowCal = Calendar.getInstance(tz);
		int year = nowCal.get(Calendar.YEAR);
		int month = nowCal.get(Calendar.MONTH);
		int date = nowCal.get(Calendar.DAY_OF_MONTH);
		int hour = nowCal.get(Calendar.HOUR_OF_DAY);
		int minutes = nowCal.get(Calendar.MINUTE);

		// The calendars are cloned from nowCal, so they all share its seconds and milliseconds.
		// set(y, m, d, h, min) leaves those fields alone, so the comparisons turn only on the
		// fields being set.
		Calendar startDayTimeSlotCal = (Calendar) nowCal.clone();
		Calendar closingDayTimeSlotCal = (Calendar) nowCal.clone();
		Calendar nowCalCopy = (Calendar) nowCal.clone();
		Calendar nowCalCopyPlusTimeBufferCal = (Calendar) nowCal.clone();

		startDayTimeSlotCal.set(year, month, date, dts.getStartHour(), dts.getStartMinute());
		// Closing hour 24 rolls to 00:00 tomorrow. This lets a slot ending at midnight accept a
		// buffer that reaches exactly midnight.
		closingDayTimeSlotCal.set(year, month, date, dts.getClosingHour(), dts.getClosingMinute());
		nowCalCopy.set(year, month, date, hour, minutes);
		nowCalCopyPlusTimeBufferCal.set(year, month, date, hour, minutes + minutesToAdd);
		return (startDayTimeSlotCal.compareTo(nowCalCopy) != 1 && nowCalCopyPlusTimeBufferCal.compareTo(closingDayTimeSlotCal) != 1);
	}

	/**
	 * Date-slot counterpart of the other isOpen, taking the zone directly instead of from a
	 * branch.
	 */
	private boolean isOpen(DateTimeSlot dts, int minutesToAdd, String timeZone) {
		TimeZone tz = TimeZone.getTimeZone(timeZone);
		Calendar nowCal = Calendar.getInstance(tz);
		int year = nowCal.get(Calendar.YEAR);
		int month = nowCal.get(Calendar.MONTH);
		int date = nowCal.get(Calendar.DAY_OF_MONTH);
		int hour = nowCal.get(Calendar.HOUR_OF_DAY);
		int minutes = nowCal.get(Calendar.MINUTE);

		Calendar startDateTimeSlotCal = (Calendar) nowCal.clone();
		Calendar closingDateTimeSlotCal = (Calendar) nowCal.clone();
		Calendar nowCalCopy = (Calendar) nowCal.clone();
		Calendar nowCalCopyPlusTimeBufferCal = (Calendar) nowCal.clone();

		startDateTimeSlotCal.set(year, month, date, dts.getStartHour(), dts.getStartMinute());
		closingDateTimeSlotCal.set(year, month, date, dts.getClosingHour(), dts.getClosingMinute());
		nowCalCopy.set(year, month, date, hour, minutes);
		nowCalCopyPlusTimeBufferCal.set(year, month, date, hour, minutes + minutesToAdd);
		return startDateTimeSlotCal.compareTo(nowCalCopy) != 1 && nowCalCopyPlusTimeBufferCal.compareTo(closingDateTimeSlotCal) != 1;
	}

	/**
	 * Puts the slot's closing time on tomorrow's date and returns true when now plus minutesToAdd
	 * is not later than it. For example, at 23:30 with 45 minutes added, the time 00:15 is within
	 * a slot closing at 02:00 tomorrow.
	 */
	private boolean compareTomorrowDayTimeSlotWithNow(DayTimeSlot dayTimeSlot, int minutesToAdd, String timeZone) {
		TimeZone tz = TimeZone.getTimeZone(timeZone);
		Calendar nowCal = Calendar.getInstance(tz);
		int year = nowCal.get(Calendar.YEAR);
		int month = nowCal.get(Calendar.MONTH);
		int date = nowCal.get(Calendar.DAY_OF_MONTH);
		int hour = nowCal.get(Calendar.HOUR_OF_DAY);
		int minutes = nowCal.get(Calendar.MINUTE);

		Calendar closingDayTimeSlotCal = (Calendar) nowCal.clone();
		Calendar nowCopyPlusBufferCal = (Calendar) nowCal.clone();
		closingDayTimeSlotCal.set(year, month, date + 1, dayTimeSlot.getClosingHour(), dayTimeSlot.getClosingMinute());
		nowCopyPlusBufferCal.set(year, month, date, hour, minutes + minutesToAdd);
		return nowCopyPlusBufferCal.compareTo(closingDayTimeSlotCal) != 1;
	}

	/**
	 * Date-slot counterpart of compareTomorrowDayTimeSlotWithNow.
	 */
	private boolean compareTomorrowDateTimeSlotWithNow(DateTimeSlot dateTimeSlot, int minutesToAdd, String timeZone) {
		TimeZone tz = TimeZone.getTimeZone(timeZone);
		Calendar nowCal = Calendar.getInstance(tz);
		int year = nowCal.get(Calendar.YEAR);
		int month = nowCal.get(Calendar.MONTH);
		int date = nowCal.get(Calendar.DAY_OF_MONTH);
		int hour = nowCal.get(Calendar.HOUR_OF_DAY);
		int minutes = nowCal.get(Calendar.MINUTE);

		Calendar closingDateTimeSlotCal = (Calendar) nowCal.clone();
		Calendar nowCopyPlusBufferCal = (Calendar) nowCal.clone();
		closingDateTimeSlotCal.set(year, month, date + 1, dateTimeSlot.getClosingHour(), dateTimeSlot.getClosingMinute());
		nowCopyPlusBufferCal.set(year, month, date, hour, minutes + minutesToAdd);
		return nowCopyPlusBufferCal.compareTo(closingDateTimeSlotCal) != 1;
	}

	/**
	 * Returns the first slot that closes at exactly 24:00, or null when there is no entry or no
	 * such slot.
	 */
	private DayTimeSlot getDayTimeSlotEndingAtMidnight(DayOpeningTime dayOpeningTime) {
		if (dayOpeningTime == null) {
			return null;
		}
		for (DayTimeSlot dts : dayOpeningTime.getDayTimeSlots()) {
			if (dts.getClosingHour() == 24 && dts.getClosingMinute() == 0) {
				return dts;
			}
		}
		return null;
	}

	/**
	 * Date-entry counterpart of getDayTimeSlotEndingAtMidnight.
	 */
	private DateTimeSlot getDateTimeSlotEndingAtMidnight(DateOpeningTime dateOpeningTime) {
		if (dateOpeningTime == null) {
			return null;
		}
		for (DateTimeSlot dts : dateOpeningTime.getDateTimeSlots()) {
			if (dts.getClosingHour() == 24 && dts.getClosingMinute() == 0) {
				return dts;
			}
		}
		return null;
	}

	/*
	 * THis method checks if two day opening times have the same starting and ending time. The day doesn't have to match.
	 */
	private boolean equalDayTimeSlots(DayOpeningTime dayOpeningTime1, DayOpeningTime dayOpeningTime2) {
		// Equal sizes are required first. Matching does not consume slots, so with duplicates the
		// lists [A, A] and [A, B] still compare equal.
		if (dayOpeningTime1.getDayTimeSlots().size() != dayOpeningTime2.getDayTimeSlots().size()) {
			return false;
		}
		boolean rt = true;
		for (DayTimeSlot dayTimeSlot1 : dayOpeningTime1.getDayTimeSlots()) {
			if (!equalDayTimeSlot(dayTimeSlot1, dayOpeningTime2.getDayTimeSlots())) {
				rt = false;
			}
		}
		return rt;
	}

	/*
	 * This method checks if a day time slot has a corresponding match in any of the day time slots
	 */
	private boolean equalDayTimeSlot(DayTimeSlot dayTimeSlot1, Collection<DayTimeSlot> dayTimeSlots2) {
		// A match requires the start hour, start minute, closing hour and closing minute all to be
		// equal.
		for (DayTimeSlot dayTimeSlot2 : dayTimeSlots2) {
			if (hasSameHourAndMinute(dayTimeSlot1, dayTimeSlot2)) {
				return true;
			}
		}
		return false;
	}

	private boolean hasSameHourAndMinute(DayTimeSlot dayTimeSlot1, DayTimeSlot dayTimeSlot2) {
		return dayTimeSlot1.getStartHour() == dayTimeSlot2.getStartHour() && dayTimeSlot1.getStartMinute() == dayTimeSlot2.getStartMinute()
				&& dayTimeSlot1.getClosingHour() == dayTimeSlot2.getClosingHour() && dayTimeSlot1.getClosingMinute() == dayTimeSlot2.getClosingMinute();
	}
}
