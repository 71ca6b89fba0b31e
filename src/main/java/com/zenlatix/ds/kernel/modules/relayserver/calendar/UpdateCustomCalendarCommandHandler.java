/*
 * Handles updateCustomCalendar by replacing the calendar identified by the name parameter with the
 * one parsed from the customCalendar parameter, through the CalendarManager proxy, and answering
 * with an empty Result.
 */
package com.zenlatix.ds.kernel.modules.relayserver.calendar;

import com.zenlatix.ds.common.calendar.CustomCalendar;
import com.zenlatix.ds.common.kernel.modules.CalendarManager;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Param;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;

public class UpdateCustomCalendarCommandHandler implements CommandHandler {

	public Result handleCommand(CommandContext ctx, Command cmd) throws Exception {
		// The target is chosen by this separate name parameter, not by the name attribute inside
		// customCalendar, so the two may differ.
		String calendarName = cmd.getParam("name").getText(); //$NON-NLS-1$
		Param customCalendarParam = cmd.getParam("customCalendar"); //$NON-NLS-1$
		CustomCalendar calendar = HolidayCalendarUtil.fromCustomCalendarParam(customCalendarParam);
		CalendarManager calendarManager = ctx.getDataSpiderShell().
			getProxy(CalendarManager.class);
		calendarManager.updateCustomCalendar(calendarName, calendar);
		return new Result();
	}
}
