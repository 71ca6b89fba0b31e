/*
 * Provides a fixed major version of "8" for this database level. holder and con are ignored, and
 * one shared instance serves every caller.
 */
package com.zenlatix.ds.dp.share.adapter.db.oracle.compat;

import com.zenlatix.ds.dp.share.adapter.db.compat.ActionHolder;
import com.zenlatix.ds.dp.share.adapter.db.compat.Actions;

import java.sql.Connection;

public class Oracle817GetDatabaseMajorVersion implements Actions.GetDatabaseMajorVersionAction {
	
	/**
	 * The singleton instance.
	 */
	private static Oracle817GetDatabaseMajorVersion instance;
	
	/**
	 * The lock on the class ensures that two threads racing on the first call cannot each create
	 * an instance.
	 */
	public static synchronized Oracle817GetDatabaseMajorVersion getInstance() {
		if (instance == null) {
			instance = new Oracle817GetDatabaseMajorVersion();
		}
		return instance;
	}
	
	private Oracle817GetDatabaseMajorVersion() {}
	
	/**
	 * @see Actions.GetDatabaseMajorVersionAction#run(ActionHolder, Connection)
	 */
	public String run(ActionHolder holder, Connection con) throws Exception {
		return "8"; //$NON-NLS-1$
	}

}
