/*
 * Handles calculateHolidays and stores nothing. The periodicHoliday parameter is parsed into a
 * PeriodicHoliday, PeriodicHolidayUtil expands it into concrete dates, and
 * HolidayCalendarUtil.toHolidaysParam wraps them as a holidays element with one formatted date
 * child for each entry, in the order returned.
 */
package com.zenlatix.ds.kernel.modules.relayserver.calendar;

import com.zenlatix.ds.common.calendar.PeriodicHoliday;
import com.zenlatix.ds.common.calendar.PeriodicHolidayUtil;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Param;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;

public class CalculateHolidaysCommandHandler implements CommandHandler {
	public Result handleCommand(CommandContext ctx, Command cmd) throws Exception {
		Param param = cmd.getParam("periodicHoliday");
		PeriodicHoliday periodicHoliday = HolidayCalendarUtil.fromPeriodicHolidayParam(param);
		return new Result().param(HolidayCalendarUtil.toHolidaysParam(
			PeriodicHolidayUtil.calculateHolidays(periodicHoliday)));
	}
}
