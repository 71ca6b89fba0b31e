package com.zenlatix.ds.dp.share.adapter.drsum.wrapper;

/**
 * Read-only view of one column's metadata, as returned by getSchema and by a cursor's description.
 */
public interface DWColumnInfoWrapper {
	/**
	 * isInteger
	 * 
	 * @return
	 */
	boolean isInteger();

	/**
	 * isReal
	 * 
	 * @return
	 */
	boolean isReal();

	/**
	 * isNumeric
	 * 
	 * @return
	 */
	boolean isNumeric();

	/**
	 * isDate
	 * 
	 * @return
	 */

	boolean isDate();

	/**
	 * isTime
	 * 
	 * @return
	 */
	boolean isTime();

	/**
	 * isTimeStamp
	 * 
	 * @return
	 */
	boolean isTimeStamp();
	/**
	 * isInterval
	 * 
	 * @return
	 */
	boolean isInterval();

	/**
	 * isVarchar
	 * 
	 * @return
	 */
	boolean isVarchar();

	/**
	 * get_m_sDisplay
	 * 
	 * @return
	 */
	String get_m_sDisplay();

	/**
	 * get_m_iType
	 * 
	 * @return
	 */
	int get_m_iType();

	/**
	 * get_m_iUnique
	 * 
	 * @return
	 */
	int get_m_iUnique();

	/**
	 * get_m_iNull
	 * 
	 * @return
	 */
	int get_m_iNull();

	/**
	 * get_m_iPrecision
	 * 
	 * @return
	 */
	int get_m_iPrecision();

	/**
	 * get_m_iScale
	 * 
	 * @return
	 */
	int get_m_iScale();

	/**
	 * get_m_iDisplaySize
	 * 
	 * @return
	 */
	int get_m_iDisplaySize();

	/**
	 * isUnique
	 * 
	 * @return
	 */
	boolean isUnique();

	/**
	 * nullable
	 * 
	 * @return
	 */
	boolean nullable();
}
