/*
 * Returns the base calendar. The CalendarManager proxy supplies it, and
 * HolidayCalendarUtil.toCalendarParam branches on runtime type to render a BaseCalendar as a
 * baseCalendar element carrying its name and a holidays child. Any type other than BaseCalendar or
 * CustomCalendar makes that conversion throw IllegalArgumentException.
 */
package com.zenlatix.ds.kernel.modules.relayserver.calendar;

import com.zenlatix.ds.common.calendar.HolidayCalendar;
import com.zenlatix.ds.common.kernel.modules.CalendarManager;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;

public class GetBaseCalendarCommandHandler implements CommandHandler {

	public Result handleCommand(CommandContext ctx, Command cmd) throws Exception {
		CalendarManager calendarManager = ctx.getDataSpiderShell().
			getProxy(CalendarManager.class);
		HolidayCalendar baseCalendar = calendarManager.getBaseCalendar();
		return new Result().param(HolidayCalendarUtil.toCalendarParam(baseCalendar));
	}
}
