/*
 * Driver action for the SQL Server ODBC factory; it only forwards the module context to the
 * default ODBC driver action.
 */
package com.zenlatix.ds.dp.share.adapter.resource;

import com.zenlatix.ds.dp.share.adapter.db.resource.DefaultOdbcGetDriverAction;
import com.zenlatix.ds.dp.spi.DataProcessingModuleContext;

public class SQLServerOdbcGetDriverAction extends DefaultOdbcGetDriverAction {
	
	public SQLServerOdbcGetDriverAction(DataProcessingModuleContext context) throws Exception {
		super(context);
	}
}
