/*
 * Checks the date rules in DateUtil and CheckDate: shifting a date by the 279-day term in either
 * direction, turning a period date into a week and a day, and mapping a week to its check-up.
 */
package com.melmenia.cqym.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Calendar;

import org.junit.Test;

import com.melmenia.cqym.model.CheckDate;

/**
 * The pregnancy date rules: the 279-day term, the week and day of the pregnancy, and which weeks
 * have a check-up.
 */
public class DateUtilTest {

	@Test
	public void theTermIs279DaysEitherWayAcrossLeapYears() {
		// 2024 is a leap year, so 279 days after 1 January lands on 6 October instead of the 7
		// October seen in 2026.
		assertEquals("2024-10-06", DateUtil.shiftByTerm("2024-01-01", true));
		assertEquals("2026-10-07", DateUtil.shiftByTerm("2026-01-01", true));
		assertEquals("2026-01-01", DateUtil.shiftByTerm("2026-10-07", false));
		assertNull(DateUtil.shiftByTerm("not a date", true));
	}

	@Test
	public void weekAndDayCountFromTheLastPeriodStartingAtWeekOneDayOne() {
		assertArrayEquals(new int[] { 1, 1 }, DateUtil.getWeekAndDay(daysAgo(0)));
		assertArrayEquals(new int[] { 1, 7 }, DateUtil.getWeekAndDay(daysAgo(6)));
		assertArrayEquals(new int[] { 2, 1 }, DateUtil.getWeekAndDay(daysAgo(7)));
		// The week is days/7+1 and the day is days%7+1, so 280 days gives week 41, day 1.
		assertArrayEquals(new int[] { 41, 1 }, DateUtil.getWeekAndDay(daysAgo(280)));
		assertNull(DateUtil.getWeekAndDay(daysAgo(-1)));
		assertNull(DateUtil.getWeekAndDay(""));
	}

	@Test
	public void checkUpWeeksAreRangesEarlyThenSingleWeeks() {
		// Weeks 5 to 8 share PREGNANT5 and weeks 9 to 11 share PREGNANT9, while a week outside
		// every range, such as 4, 13 or 41, has no check-up.
		assertNull(CheckDate.valueOfWeek(4));
		assertEquals(CheckDate.PREGNANT5, CheckDate.valueOfWeek(5));
		assertEquals(CheckDate.PREGNANT5, CheckDate.valueOfWeek(8));
		assertEquals(CheckDate.PREGNANT9, CheckDate.valueOfWeek(11));
		assertEquals(CheckDate.PREGNANT12, CheckDate.valueOfWeek(12));
		assertNull(CheckDate.valueOfWeek(13));
		assertEquals(CheckDate.PREGNANT40, CheckDate.valueOfWeek(40));
		assertNull(CheckDate.valueOfWeek(41));
	}

	/**
	 * Dates are counted back from today's calendar date, so the expected week and day stay the
	 * same whatever day the test runs.
	 */
	private static String daysAgo(int days) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_YEAR, -days);
		return DateUtil.formatDate(c.getTime());
	}
}
