/*
 * Lists custom calendars in summary form. Each CustomCalendarInfo from the CalendarManager proxy
 * becomes a customCalendarInfo parameter, added to the Result in iteration order, so when there
 * are no calendars the Result has no parameters.
 */
package com.zenlatix.ds.kernel.modules.relayserver.calendar;

import com.zenlatix.ds.common.calendar.CustomCalendarInfo;
import com.zenlatix.ds.common.kernel.modules.CalendarManager;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Param;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;

public class GetCustomCalendarInfosCommandHandler implements CommandHandler {

	public Result handleCommand(CommandContext ctx, Command cmd) throws Exception {
		Result res = new Result();
		CalendarManager calendarManager = ctx.getDataSpiderShell().
			getProxy(CalendarManager.class);
		for (CustomCalendarInfo info : calendarManager.getCustomCalendarInfos())
			res.addParam(toCustomCalendarInfoParam(info));
		return res;
	}

	/**
	 * Builds the summary element with name, created and modified attributes. The timestamps are
	 * written with String.valueOf, so their text is whatever that method gives for their type.
	 */
	private static Param toCustomCalendarInfoParam(CustomCalendarInfo info) {
		return new Param("customCalendarInfo")
			.attr("name", info.getName())
			.attr("created", String.valueOf(info.getCreated()))
			.attr("modified", String.valueOf(info.getModified()));
	}
}
