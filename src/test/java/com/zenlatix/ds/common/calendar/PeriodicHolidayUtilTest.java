package com.zenlatix.ds.common.calendar;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.jupiter.api.Test;

/**
 * The date rules of a periodic holiday, as a calendar's holidays are built from them.
 */
class PeriodicHolidayUtilTest {

	private static Date day(int year, int month, int date) {
		// Months are 0-based (Calendar.JANUARY is 0). The time is midnight in the default time
		// zone.
		return new GregorianCalendar(year, month, date).getTime();
	}

	private static PeriodicHoliday holiday(HolidayPattern pattern, HolidayPeriod period) {
		PeriodicHoliday holiday = new PeriodicHoliday();
		holiday.setName("test");
		holiday.setHolidayPattern(pattern);
		holiday.setHolidayPeriod(period);
		return holiday;
	}

	/** Yearly, second Monday of January, three times: the start date's year counts first. */
	@Test
	void yearlyDayOfWeekRepeatsGivenNumberOfTimes() {
		HolidayPattern pattern = new HolidayPattern(false, false);
		pattern.setDefinition(new HolidayPattern.DayOfWeekBaseDefinition(Calendar.JANUARY, 2, Calendar.MONDAY));
		HolidayPeriod period = new HolidayPeriod(day(2020, Calendar.JANUARY, 1));
		// EndCondition(1) is used with a repetition count, and EndCondition(2) with an end date,
		// in the next test.
		HolidayPeriod.EndCondition end = new HolidayPeriod.EndCondition(1);
		end.setRepetition(3);
		period.setEndCondition(end);

		PeriodicHoliday holiday = holiday(pattern, period);
		// calculate() must run before getCalculatedHolidays has dates.
		holiday.calculate();

		// The first Mondays are 2020-01-06, 2021-01-04 and 2022-01-03, so the second Mondays are
		// the 13th, 11th and 10th.
		assertArrayEquals(new Date[] {
				day(2020, Calendar.JANUARY, 13), day(2021, Calendar.JANUARY, 11), day(2022, Calendar.JANUARY, 10) },
				holiday.getCalculatedHolidays());
	}

	/** Monthly on the 31st until an end date: months without a 31st give no date; the end is inclusive. */
	@Test
	void monthlyDateSkipsMissingDaysAndStopsAtEndDate() {
		HolidayPattern pattern = new HolidayPattern(true, true);
		pattern.setDefinition(new HolidayPattern.DateBaseDefinition(1, 31));
		HolidayPeriod period = new HolidayPeriod(day(2021, Calendar.JANUARY, 31));
		HolidayPeriod.EndCondition end = new HolidayPeriod.EndCondition(2);
		end.setEndDate(day(2021, Calendar.MAY, 31));
		period.setEndCondition(end);

		// February and April have no 31st, so they give no date. The start date counts, and the
		// end date is included.
		assertArrayEquals(new Date[] {
				day(2021, Calendar.JANUARY, 31), day(2021, Calendar.MARCH, 31), day(2021, Calendar.MAY, 31) },
				PeriodicHolidayUtil.calculateHolidays(holiday(pattern, period)));
	}
}
