/*
 * Resolves the schema as the user name reported by the connection's DatabaseMetaData. The table
 * name is ignored, so every table on one connection gets the same schema.
 */
package com.zenlatix.ds.dp.share.adapter.db.compat;

import com.zenlatix.ds.dp.spi.ResourceConfiguration;

import java.sql.Connection;
import java.sql.DatabaseMetaData;

public class UsernameAsSchema implements Actions.GetSchema {

	@Override
	public String run(ActionHolder actions, ResourceConfiguration resourceConf, Connection jdbcCon, 
			String tableName/*this parameter is not used in this class*/) 
			throws Exception 
	{
		DatabaseMetaData dbmd = jdbcCon.getMetaData();
		return dbmd.getUserName();
	}
}
