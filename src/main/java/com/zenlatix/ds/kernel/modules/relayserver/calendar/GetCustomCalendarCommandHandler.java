/*
 * Returns one custom calendar, looked up by the text of the command's name parameter.
 * HolidayCalendarUtil.toCalendarParam renders it as a customCalendar element with name and
 * baseCalendarUsed, a holidays child, and one periodicHoliday child for each periodic holiday.
 */
package com.zenlatix.ds.kernel.modules.relayserver.calendar;

import com.zenlatix.ds.common.calendar.CustomCalendar;
import com.zenlatix.ds.common.kernel.modules.CalendarManager;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;

public class GetCustomCalendarCommandHandler implements CommandHandler {
	public Result handleCommand(CommandContext ctx, Command cmd) throws Exception {
		String name = cmd.getParam("name").getText();
		CalendarManager calendarManager = ctx.getDataSpiderShell().
			getProxy(CalendarManager.class);
		// If this is null, toCalendarParam fails both instanceof checks and throws
		// IllegalArgumentException.
		CustomCalendar calendar = calendarManager.getCustomCalendar(name);
		return new Result().param(HolidayCalendarUtil.toCalendarParam(calendar));
	}
}
