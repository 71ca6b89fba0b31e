/*
 * Extends ActionHolder with a replaceable GetXADataSource action. Each holder starts with the
 * shared default instance, and the setter asserts its argument is non-null before replacing it.
 */
package com.zenlatix.ds.dp.share.adapter.db.compat;

import com.zenlatix.ds.common.fw.Assert;

public class XAActionHolder extends ActionHolder implements XAActions {
	
	/**
	 * A single static instance shared by every holder until a setter call replaces it.
	 */
	public static final GetXADataSource DEFAULT_GET_XA_DATASOURCE = new DefaultGetXADataSource();
	
	public XAActionHolder() {
		getXADataSourceAction = DEFAULT_GET_XA_DATASOURCE;
	}
	
	private GetXADataSource getXADataSourceAction;

	public GetXADataSource getGetXADataSourceAction() {
		return getXADataSourceAction;
	}

	public void setGetXADataSourceAction(GetXADataSource v) {
		Assert.notNull(v, "GetXADataSource");
		getXADataSourceAction = v;
	}
}
