package com.zenlatix.ds.common.spi.constraint;

/**
 * Multi-line field for an SQL statement, edited with the SQL wizard. The mode tells the wizard what
 * kind of statement it builds: 0 a query (read), 1 an update (write), 2 a statement with input
 * parameters.
 */
public class SQLFillin extends MultipleLineFillin {

	/**
	 * Keep this unchanged so that serialized instances still deserialize.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The kind of statement: 0 read, 1 write, 2 input parameters.
	 */
	private int mode;

	/**
	 * Returns the kind of statement: 0 read, 1 write, 2 input parameters.
	 */
	public int getMode() {
		// 0 (read) until setMode is called, since int fields start at zero.
		return mode;
	}

	/**
	 * Sets the kind of statement: 0 read, 1 write, 2 input parameters.
	 */
	public void setMode(int mode) {
		// Not range-checked. Values outside 0 to 2 are stored as given.
		this.mode = mode;
	}

}
