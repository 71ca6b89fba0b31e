/*
 * Lets an exception wrapper expose the throwable it carries; WrapperHelper.toDetail reads it.
 */
package com.zenlatix.ds.dp.share.adapter.db.compat;

public interface ThrowableWrapper {
	public Throwable detail();
}
