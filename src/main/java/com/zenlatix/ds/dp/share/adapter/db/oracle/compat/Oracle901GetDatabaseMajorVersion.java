/*
 * Answers the major-version query with the constant "9", never consulting the connection. Access
 * goes through one lazily built singleton.
 */
package com.zenlatix.ds.dp.share.adapter.db.oracle.compat;

import com.zenlatix.ds.dp.share.adapter.db.compat.ActionHolder;
import com.zenlatix.ds.dp.share.adapter.db.compat.Actions;

import java.sql.Connection;

public class Oracle901GetDatabaseMajorVersion implements Actions.GetDatabaseMajorVersionAction {
	
	/**
	 * The singleton instance.
	 */
	private static Oracle901GetDatabaseMajorVersion instance;
	
	/**
	 * Created on first request under the class lock. The private constructor makes this method the
	 * only source of instances.
	 */
	public static synchronized Oracle901GetDatabaseMajorVersion getInstance() {
		if (instance == null) {
			instance = new Oracle901GetDatabaseMajorVersion();
		}
		return instance;
	}
	
	private Oracle901GetDatabaseMajorVersion() {}
	
	/**
	 * @see Actions.GetDatabaseMajorVersionAction#run(ActionHolder, Connection)
	 */
	public String run(ActionHolder holder, Connection con) throws Exception {
		return "9";  //$NON-NLS-1$
	}

}
