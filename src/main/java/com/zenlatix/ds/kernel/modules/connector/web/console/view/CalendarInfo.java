/*
 * Holds a calendar's name and modification date in final fields; CalendarView builds one of these
 * per source calendar entry.
 */
package com.zenlatix.ds.kernel.modules.connector.web.console.view;

import java.util.Date;

public class CalendarInfo {
	private final String name;
	private final Date modified;
	
	public CalendarInfo( String name, Date modified ){
		this.name = name;
		this.modified = modified;
	}
	
	public Date getModified(){ return modified; }
	public String getName(){ return name; }
}
