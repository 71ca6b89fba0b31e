package com.zenlatix.ds.kernel.modules.relayserver.calendar;

import com.zenlatix.ds.common.calendar.BaseCalendar;
import com.zenlatix.ds.common.calendar.CustomCalendar;
import com.zenlatix.ds.common.calendar.HolidayCalendar;
import com.zenlatix.ds.common.calendar.HolidayPattern;
import com.zenlatix.ds.common.calendar.HolidayPeriod;
import com.zenlatix.ds.common.calendar.PeriodicHoliday;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Param;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Converts holiday calendars to and from the Param tree used by the relay server; export and
 * import must stay symmetric.
 */
public class HolidayCalendarUtil  {
	private HolidayCalendarUtil() {
	}


    /** Exports the holidays. 
     * @param holidays array of Date
     * @return an instance of Param
     */
    public static Param toHolidaysParam(Date[] holidays) {
        // An empty array yields an empty "holidays" element, which the import side reads back as
        // no dates.
        Param holidaysParam = new Param("holidays");
        // A new SimpleDateFormat per call, since that class is not thread-safe and this method is
        // static.
        DateFormat dateFormat = new SimpleDateFormat(Messages.getString("HolidayCalendarUtil.1")); //$NON-NLS-1$
        for (Date date : holidays)
            holidaysParam.param("date", dateFormat.format(date)); //$NON-NLS-1$
        return holidaysParam;
    }

    /** Exports the holiday calendar.
     * @param calendar the holiday calendar to export,
     * which can only be a <tt>BaseCalendar</tt> object or a <tt>CustomCalendar</tt> object
     * @return the fully generated Param
     */
    public static Param toCalendarParam(HolidayCalendar calendar) {
    	// Only two calendar types are supported; the element name tells the import side which one
    	// it is reading.
    	if (calendar instanceof BaseCalendar) {
    		// export the base calendar
    		Param param = new Param("baseCalendar") //$NON-NLS-1$
    			.attr("name", calendar.getName()); //$NON-NLS-1$
    		param.addParam(toHolidaysParam(calendar.getHolidays()));
    		return param;

    	} else if (calendar instanceof CustomCalendar) {
    		// export the custom calendar
    		CustomCalendar cc = (CustomCalendar) calendar;
    		Param param = new Param("customCalendar") //$NON-NLS-1$
    			.attr("name", cc.getName()) //$NON-NLS-1$
    			.attr("baseCalendarUsed", String.valueOf(cc.isBaseCalendarUsed())); //$NON-NLS-1$
    		param.addParam(toHolidaysParam(cc.getHolidays()));
    		// Each periodic holiday becomes its own "periodicHoliday" child, matching what
    		// fromCustomCalendarParam iterates.
    		for (PeriodicHoliday periodicHoliday : cc.getPeriodicHolidays()) {
    			param.addParam(toPeriodicHolidayParam(periodicHoliday));
    		}
    		return param;

    	} else
    		throw new IllegalArgumentException("Unknown HolidayCalendar type: " + calendar); //$NON-NLS-1$
    }

    private static Param toPeriodicHolidayParam(PeriodicHoliday periodicHoliday) {
        Param param = new Param("periodicHoliday") //$NON-NLS-1$
        	.attr("name", periodicHoliday.getName()); //$NON-NLS-1$
        param.addParam(toPatternParam(periodicHoliday.getHolidayPattern()));
        param.addParam(toSpanParam(periodicHoliday.getHolidayPeriod()));
        return param;
    }

	/**
	 * dateBase selects which definition subclass is expected; the cast fails if flag and
	 * definition disagree.
	 */
	private static Param toPatternParam(HolidayPattern pattern) {
    	Param param = new Param("pattern") //$NON-NLS-1$
    		.attr("monthly", String.valueOf(pattern.isMonthPattern())) //$NON-NLS-1$
    		.attr("dateBase", String.valueOf(pattern.isDateBase())); //$NON-NLS-1$
    	Param defParam = new Param("definition"); //$NON-NLS-1$
    	// Date-based patterns carry month and day of month, while the else branch carries month,
    	// ordinal and day of week.
    	if (pattern.isDateBase()) {
    		HolidayPattern.DateBaseDefinition def = (HolidayPattern.DateBaseDefinition) pattern.getDefinition();
    		defParam.attr("month", String.valueOf(def.getMonth())) //$NON-NLS-1$
    			.attr("dayOfMonth", String.valueOf(def.getDate())); //$NON-NLS-1$
    	} else {
    		HolidayPattern.DayOfWeekBaseDefinition def = (HolidayPattern.DayOfWeekBaseDefinition) pattern.getDefinition();
    		defParam.attr("month", String.valueOf(def.getMonth())) //$NON-NLS-1$
    			.attr("ordinal", String.valueOf(def.getOccurrence())) //$NON-NLS-1$
    			.attr("dayOfWeek", String.valueOf(def.getDayOfWeek())); //$NON-NLS-1$
    	}
    	param.addParam(defParam);
        return param;
    }

    /**
     * Only the matching end attribute is written: "count" for repetition, "date" otherwise.
     */
    private static Param toSpanParam(HolidayPeriod period) {
        HolidayPeriod.EndCondition cond = period.getEndCondition();
        // end condition type 1: ends after a number of repetitions
        boolean repetition = cond.getType() == HolidayPeriod.EndCondition.TYPE_REPETITION;
        // Start and end dates share one format, which fromSpanParam must mirror.
        DateFormat dateFormat = new SimpleDateFormat(Messages.getString("HolidayCalendarUtil.20")); //$NON-NLS-1$
        Param param = new Param("span") //$NON-NLS-1$
        	.attr("startDate", dateFormat.format(period.getStartDate())) //$NON-NLS-1$
        	.attr("repetition", String.valueOf(repetition)); //$NON-NLS-1$
        if (repetition)
        	param.attr("count", String.valueOf(cond.getRepetition())); //$NON-NLS-1$
        else
        	param.attr("date", dateFormat.format(cond.getEndDate())); //$NON-NLS-1$
        return param;
    }


    /** Parses a CustomCalendar object.
     * @param customCalendarParam the Param containing export data of a custom calendar
     * @return an instance of CustomCalendar
     * @throws ParseException if the data is malformed
     */
	public static CustomCalendar fromCustomCalendarParam(Param customCalendarParam)
		throws ParseException {
		// parse name and baseCalendarUsed
		CustomCalendar calendar = new CustomCalendar(customCalendarParam.getAttribute("name")); //$NON-NLS-1$
		// Boolean.parseBoolean yields false for a missing or non-"true" value, so absence means
		// the base calendar is not used.
		calendar.setBaseCalendarUsed(Boolean.parseBoolean(customCalendarParam.getAttribute("baseCalendarUsed"))); //$NON-NLS-1$
		// parse holidays
		List<Date> dateList = new ArrayList<Date>();
		// The pattern key must produce the same format as in toHolidaysParam, or exported dates
		// fail to parse back.
		DateFormat dateFormat = new SimpleDateFormat(Messages.getString("HolidayCalendarUtil.28")); //$NON-NLS-1$
		// A "holidays" child is required; only its "date" children are read.
		for (Param dateParam : customCalendarParam.getParam("holidays").getParams("date")) //$NON-NLS-1$ //$NON-NLS-2$
			dateList.add(dateFormat.parse(dateParam.getText()));
		calendar.setHolidays(dateList.toArray(new Date[dateList.size()]));
		// parse periodic holidays
		List<PeriodicHoliday> phList = new ArrayList<PeriodicHoliday>();
		// Zero "periodicHoliday" children give an empty array, not null.
		for (Param param : customCalendarParam.getParams("periodicHoliday")) //$NON-NLS-1$
			phList.add(fromPeriodicHolidayParam(param));
		calendar.setPeriodicHolidays(phList.toArray(new PeriodicHoliday[phList.size()]));
		return calendar;
	}

	/** Parses the periodic holiday object.
	 * @param periodicHolidayParam the Param containing the exported periodic holiday
	 * @return the parsed periodic holiday
	 * @throws ParseException if the data is malformed.
	 */
	public static PeriodicHoliday fromPeriodicHolidayParam(Param periodicHolidayParam)
		throws ParseException {
		// Used both for stored calendars and for the standalone holiday calculation.
		PeriodicHoliday periodicHoliday = new PeriodicHoliday();
		periodicHoliday.setName(periodicHolidayParam.getAttribute("name")); //$NON-NLS-1$
		periodicHoliday.setHolidayPattern(fromPatternParam(periodicHolidayParam.getParam("pattern"))); //$NON-NLS-1$
		periodicHoliday.setHolidayPeriod(fromSpanParam(periodicHolidayParam.getParam("span"))); //$NON-NLS-1$
		return periodicHoliday;
	}

	private static HolidayPattern fromPatternParam(Param param) {
		// Missing flags parse as false, so an absent dateBase selects the day-of-week definition.
		boolean monthly = Boolean.parseBoolean(param.getAttribute("monthly")); //$NON-NLS-1$
		boolean dateBase = Boolean.parseBoolean(param.getAttribute("dateBase")); //$NON-NLS-1$
		HolidayPattern pattern = new HolidayPattern(monthly, dateBase);
    	Param defParam = param.getParam("definition"); //$NON-NLS-1$
    	// Numeric attributes go through Integer.parseInt, so a missing or non-numeric value throws
    	// NumberFormatException, not ParseException.
    	if (dateBase) {
    		pattern.setDefinition(new HolidayPattern.DateBaseDefinition(
    			Integer.parseInt(defParam.getAttribute("month")), //$NON-NLS-1$
    			Integer.parseInt(defParam.getAttribute("dayOfMonth")))); //$NON-NLS-1$
    	} else {
    		pattern.setDefinition(new HolidayPattern.DayOfWeekBaseDefinition(
    			Integer.parseInt(defParam.getAttribute("month")), //$NON-NLS-1$
    			Integer.parseInt(defParam.getAttribute("ordinal")), //$NON-NLS-1$
    			Integer.parseInt(defParam.getAttribute("dayOfWeek")))); //$NON-NLS-1$
    	}
    	return pattern;
	}

	private static HolidayPeriod fromSpanParam(Param param) throws ParseException {
		DateFormat dateFormat = new SimpleDateFormat(Messages.getString("HolidayCalendarUtil.43")); //$NON-NLS-1$
        // The start date is required; a missing or malformed value throws.
        HolidayPeriod period = new HolidayPeriod(dateFormat.parse(param.getAttribute("startDate"))); //$NON-NLS-1$
        HolidayPeriod.EndCondition condition = null;
        // When repetition is false an end "date" attribute must be present, otherwise parsing
        // fails.
        boolean repetition = Boolean.parseBoolean(param.getAttribute("repetition")); //$NON-NLS-1$
        if (repetition) {
        	// type 1: ends after a number of repetitions
        	condition = new HolidayPeriod.EndCondition(HolidayPeriod.EndCondition.TYPE_REPETITION);
        	condition.setRepetition(Integer.parseInt(param.getAttribute("count"))); //$NON-NLS-1$
        } else {
        	// type 2: ends at a given date
        	condition = new HolidayPeriod.EndCondition(HolidayPeriod.EndCondition.TYPE_END_DATE);
        	condition.setEndDate(dateFormat.parse(param.getAttribute("date"))); //$NON-NLS-1$
        }
        period.setEndCondition(condition);
		return period;
	}
}
