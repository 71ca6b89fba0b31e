package com.zenlatix.ds.dp.share.adapter.db.compat;

import com.zenlatix.ds.common.fw.Assert;

/**
 * 
 * WHERE 조건에 쓰일 컬럼 이름과 그 컬럼 값이 NULL 인지 여부를 가진 클래스.
 *
 */
public class WhereClauseField {

	/**
	 * WHERE 조건에 쓰일 컬럼 이름
	 */
	private String columnName; 
	
	/**
	 * 컬럼 값이 NULL 인지 여부
	 */
	private boolean valueNull;
	
	public String getColumnName() {
		return columnName;
	}
	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}
	public boolean isValueNull() {
		return valueNull;
	}
	public void setValueNull(boolean valueNull) {
		this.valueNull = valueNull;
	}
	
	
	/**
	 * 
	 * @param pColumnName WHERE 조건에 쓰일 컬럼 이름.
	 */
	public WhereClauseField(String pColumnName) {
		this(pColumnName, false);
	}
	
	/**
	 * 
	 * @param pColumnName WHERE 조건에 쓰일 컬럼 이름.
	 * @param pValueNull 해당 컬럼 값이 NULL 이면 true, 아니면 false.
	 * 
	 */
	public WhereClauseField(String pColumnName, boolean pValueNull) {
		Assert.notNull(pColumnName, "columnName");
		
		columnName = pColumnName;
		valueNull = pValueNull;
	}

}
