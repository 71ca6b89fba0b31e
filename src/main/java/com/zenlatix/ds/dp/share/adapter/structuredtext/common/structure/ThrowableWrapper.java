package com.zenlatix.ds.dp.share.adapter.structuredtext.common.structure;

/**
 * An exception that wraps another; {@link WrapperHelper} follows {@link #detail()} to find the
 * cause.
 */
public interface ThrowableWrapper {
	/**
	 * Returns the wrapped throwable, or null.
	 */
	public Throwable detail();
}
