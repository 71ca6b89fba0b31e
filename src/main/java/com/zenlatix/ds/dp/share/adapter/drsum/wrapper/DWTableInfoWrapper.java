/*
 * Declares two getters: a String name and an int type value.
 */
package com.zenlatix.ds.dp.share.adapter.drsum.wrapper;

public interface DWTableInfoWrapper {
	/**
	 * get_m_sName
	 * 
	 * @return
	 */
	String get_m_sName();

	/**
	 * get_m_iType
	 * 
	 * @return
	 */
	int get_m_iType();
}
