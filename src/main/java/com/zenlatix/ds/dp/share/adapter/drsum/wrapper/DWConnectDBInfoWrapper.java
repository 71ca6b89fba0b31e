/*
 * Declares getters for a client's name and IP address, both strings.
 */
package com.zenlatix.ds.dp.share.adapter.drsum.wrapper;

public interface DWConnectDBInfoWrapper {
	/**
	 * get_m_sClientName
	 * 
	 * @return
	 */
	String get_m_sClientName();

	/**
	 * get_m_sClientIPAddress
	 * 
	 * @return
	 */
	String get_m_sClientIPAddress();

}
