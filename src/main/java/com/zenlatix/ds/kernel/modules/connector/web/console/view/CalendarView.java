/*
 * Converts an array of CustomCalendarInfo into CalendarInfo entries of the same length and order,
 * turning each numeric modification time into a Date.
 */
package com.zenlatix.ds.kernel.modules.connector.web.console.view;

import com.zenlatix.ds.common.calendar.CustomCalendarInfo;

import java.util.Date;

public class CalendarView {
	private final CalendarInfo[] calendarInfos;
	
	public CalendarView( CustomCalendarInfo[] customCalendarInfos ){
		// A null input array throws NullPointerException here; an empty array yields an empty
		// view.
		this.calendarInfos = new CalendarInfo[ customCalendarInfos.length ];
		for( int i=0;i<customCalendarInfos.length;i++){
			CustomCalendarInfo info = customCalendarInfos[i];
			// Date(long) treats the number as milliseconds since the epoch.
			this.calendarInfos[i] = new CalendarInfo( info.getName(), new Date( info.getModified() ) );
		}
	}
	
	public CalendarInfo[] getCalendarInfos(){ return calendarInfos; }
}
