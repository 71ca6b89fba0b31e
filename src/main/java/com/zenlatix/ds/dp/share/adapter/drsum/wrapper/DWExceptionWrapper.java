/*
 * Exposes an error code as a boxed Integer, which may be null.
 */
package com.zenlatix.ds.dp.share.adapter.drsum.wrapper;

public interface DWExceptionWrapper {
	Integer getErrorCode();
}
