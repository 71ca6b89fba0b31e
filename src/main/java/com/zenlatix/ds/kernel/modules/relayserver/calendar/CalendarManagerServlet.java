/*
 * Registers the calendar commands with RequestHandler under this servlet's class, covering
 * everything from listing and fetching custom calendars to computing holidays. Only init is
 * defined here, and each command name is paired with its own handler object.
 */
package com.zenlatix.ds.kernel.modules.relayserver.calendar;

import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.KeyValue;
import com.zenlatix.ds.kernel.modules.relayserver.RelayServerServlet;
import com.zenlatix.ds.kernel.modules.relayserver.RequestHandler;

import javax.servlet.ServletException;

public class CalendarManagerServlet extends RelayServerServlet {

	public void init() throws ServletException {
		// A raw array is used because generic array creation is not allowed. These strings are the
		// command names that clients send.
		KeyValue<CommandHandler> commandHandlers[] = new KeyValue[] {
			new KeyValue<CommandHandler>("getCustomCalendarInfos", new GetCustomCalendarInfosCommandHandler()),
			new KeyValue<CommandHandler>("removeCustomCalendar", new RemoveCustomCalendarCommandHandler()),
			new KeyValue<CommandHandler>("getBaseCalendar", new GetBaseCalendarCommandHandler()),
			new KeyValue<CommandHandler>("getCustomCalendar", new GetCustomCalendarCommandHandler()),
			new KeyValue<CommandHandler>("addCustomCalendar", new AddCustomCalendarCommandHandler()),
			new KeyValue<CommandHandler>("updateCustomCalendar", new UpdateCustomCalendarCommandHandler()),
			new KeyValue<CommandHandler>("calculateHolidays", new CalculateHolidaysCommandHandler()),
		};
		RequestHandler.register(CalendarManagerServlet.class, commandHandlers);
	}
}
