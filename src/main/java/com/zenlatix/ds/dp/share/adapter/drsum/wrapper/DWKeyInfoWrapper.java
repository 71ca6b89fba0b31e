/*
 * Declares getters for a compound key's name and a boolean type check.
 */
package com.zenlatix.ds.dp.share.adapter.drsum.wrapper;

public interface DWKeyInfoWrapper {
	/**
	 * get_m_sCompoundKeyName
	 * 
	 * @return
	 */
	String get_m_sCompoundKeyName();

	boolean isTypeNotNullAndUnique();
}
