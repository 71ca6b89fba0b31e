/*
 * Specializes the default fetch-size action for MySQL by handing its parent a fixed default of
 * "500", passed as a string.
 */
package com.zenlatix.ds.dp.share.adapter.db.mysql.resource;

import com.zenlatix.ds.dp.share.adapter.db.resource.DefaultGetFetchSizeAction;
import com.zenlatix.ds.dp.spi.DataProcessingModuleContext;

public class MySQLGetFetchSizeAction extends DefaultGetFetchSizeAction {
	private static final String DEFAULT_FETCH_SIZE = "500";
	
	public MySQLGetFetchSizeAction() {
		// Delegates to the context constructor with a null context.
		this( null);
	}
	
	public MySQLGetFetchSizeAction(DataProcessingModuleContext context) {
		super(context, DEFAULT_FETCH_SIZE);
	}
}
