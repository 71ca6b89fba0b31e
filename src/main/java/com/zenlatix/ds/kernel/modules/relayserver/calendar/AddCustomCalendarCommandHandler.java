/*
 * Handles addCustomCalendar by turning the command's customCalendar parameter into a
 * CustomCalendar through HolidayCalendarUtil, handing it to the CalendarManager proxy from the
 * shell, and answering with an empty Result.
 */
package com.zenlatix.ds.kernel.modules.relayserver.calendar;

import com.zenlatix.ds.common.calendar.CustomCalendar;
import com.zenlatix.ds.common.kernel.modules.CalendarManager;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Param;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;

public class AddCustomCalendarCommandHandler implements CommandHandler {
	public Result handleCommand(CommandContext ctx, Command cmd) throws Exception {
		Param customCalendarParam = cmd.getParam("customCalendar");
		// Parsing runs before the manager is reached, so a malformed date throws ParseException
		// and nothing is added.
		CustomCalendar calendar = HolidayCalendarUtil.fromCustomCalendarParam(customCalendarParam);
		CalendarManager calendarManager = ctx.getDataSpiderShell().getProxy(CalendarManager.class);
		calendarManager.addCustomCalendar(calendar);
		return new Result();
	}
}
