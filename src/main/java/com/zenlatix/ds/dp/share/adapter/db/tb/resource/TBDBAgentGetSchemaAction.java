/*
 * Gives the schema name for a connection. If the flag set at construction is on, it uses the user
 * name from the connection's metadata. Otherwise it uses the fixed schema passed in then.
 */
package com.zenlatix.ds.dp.share.adapter.db.tb.resource;

import com.zenlatix.ds.dp.share.adapter.db.resource.DBResourceImpl;
import com.zenlatix.ds.dp.share.adapter.db.resource.DefaultGetSchemaAction;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;

import java.sql.Connection;

public class TBDBAgentGetSchemaAction extends DefaultGetSchemaAction {

	private final String schema;
	private final boolean useUserName;

	TBDBAgentGetSchemaAction(boolean useUserName, String schema) {
		this.useUserName = useUserName;
		this.schema = schema;
	}

	public String run(Connection con, DBResourceImpl resource, ResourceConfiguration conf, String tableName)
			throws Exception {
		// The metadata is read on every call, so the result follows whichever user opened the
		// connection given.
		if (useUserName) {
			return con.getMetaData().getUserName();
		}
		return schema;
	}
}
