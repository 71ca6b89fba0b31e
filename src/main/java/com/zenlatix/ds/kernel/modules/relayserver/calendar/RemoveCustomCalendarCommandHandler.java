/*
 * Handles removeCustomCalendar by passing the text of the command's name parameter to the
 * CalendarManager proxy and answering with an empty Result. Any exception from the manager
 * propagates through the throws clause of handleCommand.
 */
package com.zenlatix.ds.kernel.modules.relayserver.calendar;

import com.zenlatix.ds.common.kernel.modules.CalendarManager;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;

public class RemoveCustomCalendarCommandHandler implements CommandHandler {

	public Result handleCommand(CommandContext ctx, Command cmd) throws Exception {
		CalendarManager calendarManager = ctx.getDataSpiderShell().
			getProxy(CalendarManager.class);
		calendarManager.removeCustomCalendar(cmd.getParam("name").getText()); //$NON-NLS-1$
		return new Result();
	}
}
