/*
 * Supplies a database major version through a single lazily created shared instance. run answers
 * with a fixed string and never touches the connection.
 */
package com.zenlatix.ds.dp.share.adapter.db.oracle.compat;

import com.zenlatix.ds.dp.share.adapter.db.compat.ActionHolder;
import com.zenlatix.ds.dp.share.adapter.db.compat.Actions;

import java.sql.Connection;

public class Oracle10gGetDatabaseMajorVersion implements Actions.GetDatabaseMajorVersionAction {

	/**
	 * The singleton instance.
	 */
	private static Oracle10gGetDatabaseMajorVersion instance;
	
	/**
	 * Synchronized so that concurrent first calls create only one instance. The private
	 * constructor blocks any other instances.
	 */
	public static synchronized Oracle10gGetDatabaseMajorVersion getInstance() {
		if (instance == null) {
			instance = new Oracle10gGetDatabaseMajorVersion();
		}
		return instance;
	}
	
	private Oracle10gGetDatabaseMajorVersion() {}
	
	/**
	 * @see Actions.GetDatabaseMajorVersionAction#run(ActionHolder, Connection)
	 */
	public String run(ActionHolder holder, Connection con) throws Exception {
		return "9"; //$NON-NLS-1$
	}

}
