package com.zenlatix.ds.common.spi.constraint;

/**
 * Multi-line text field whose visible row count starts at DEFAULT_ROWS and can be changed with
 * setRows.
 */
public class MultipleLineFillin extends Fillin {

	final public int DEFAULT_ROWS = 6;

	private static final long serialVersionUID = -1121837669433245988L;

	/**
	 * 이 변수는 입력필드에서 보이는 열의 갯수를 말합니다. 
	 */
	private int rows = DEFAULT_ROWS;

	/**
	 * 이 함수는 getter. 
	 * @return
	 */
	public int getRows() {
		return rows;
	}

	/**
	 * 이 함수는 setter. 
	 * @param rows
	 */
	public void setRows(int rows) {
		// The value is stored as given; zero or negative counts are not rejected here.
		this.rows = rows;
	}

}
