/*
 * Action holder that adds a replaceable action for obtaining a JDBC connection, starting from one
 * DefaultGetJDBCConnection instance shared by every holder.
 */
package com.zenlatix.ds.dp.share.adapter.db.compat;

import com.zenlatix.ds.common.fw.Assert;

public class JDBCActionHolder extends ActionHolder implements JDBCActions {

	public static final JDBCActions.GetJDBCConnection DEFAULT_GET_JDBC_CONNECTION = new DefaultGetJDBCConnection();

	private JDBCActions.GetJDBCConnection getConnectionAction = DEFAULT_GET_JDBC_CONNECTION;

	public JDBCActions.GetJDBCConnection getGetConnectionAction() {
		return getConnectionAction;
	}

	/**
	 * The new action passes through Assert.notNull before it replaces the current one.
	 */
	public void setGetConnectionAction(JDBCActions.GetJDBCConnection v) {
		Assert.notNull(v, "GetJDBCConnection");

		this.getConnectionAction = v;
	}
}
