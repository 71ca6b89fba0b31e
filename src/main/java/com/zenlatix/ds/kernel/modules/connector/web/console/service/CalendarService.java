/*
 * Fetches custom calendar infos from CalendarManager inside the console session given by
 * sessionId. It does this by passing the call as an Action to
 * DataSpiderSessionManager.doWithSession.
 */
package com.zenlatix.ds.kernel.modules.connector.web.console.service;

import com.zenlatix.ds.common.calendar.CustomCalendarInfo;
import com.zenlatix.ds.common.kernel.modules.CalendarManager;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderSessionManager;

public class CalendarService {

	private final String sessionId;
	private final DataSpiderSessionManager dssm;
	private final CalendarManager calendarManager;

	public CalendarService(String sessionId, DataSpiderSessionManager dssm,
			CalendarManager calendarManager) {
		this.sessionId = sessionId;
		this.dssm = dssm;
		this.calendarManager = calendarManager;
	}

	public CustomCalendarInfo[] getCustomCalendarInfos() throws Exception {
		// doWithSession returns Object, so the result is cast back to the array type that the
		// action returns.
		final CustomCalendarInfo[] calendarInfos = (CustomCalendarInfo[]) dssm
				.doWithSession(sessionId, new DataSpiderSessionManager.Action() {
					public Object run() throws Exception {
						return calendarManager.getCustomCalendarInfos();
					}
				});
		return calendarInfos;
	}

}
