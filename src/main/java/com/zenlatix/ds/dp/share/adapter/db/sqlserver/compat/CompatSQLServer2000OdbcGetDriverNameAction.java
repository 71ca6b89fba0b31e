/*
 * Supplies the SQL Server 2000 ODBC driver-name action by inheriting DefaultOdbcGetDriverAction
 * unchanged and passing the module context through.
 */
package com.zenlatix.ds.dp.share.adapter.db.sqlserver.compat;

import com.zenlatix.ds.dp.share.adapter.db.compat.DefaultOdbcGetDriverAction;
import com.zenlatix.ds.dp.spi.DataProcessingModuleContext;

public class CompatSQLServer2000OdbcGetDriverNameAction extends DefaultOdbcGetDriverAction {
	
		public CompatSQLServer2000OdbcGetDriverNameAction(DataProcessingModuleContext ctx) throws Exception {
			super(ctx);
		}
	}
