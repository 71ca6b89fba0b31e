package com.zenlatix.ds.dp.share.adapter.drsum;

/**
 * A table of a Dr.Sum database: its name and its table type (the server's type number).
 */
public class DrSumTableObject {

	/**
	 * Both fields are final, so an instance never changes after construction.
	 */
	private final String name;

	private final int type;

	/**
	 * @param name the table name
	 * @param type the table type
	 */
	public DrSumTableObject(String name, int type) {
		this.name = name;
		this.type = type;
	}

	/**
	 * Returns the table name.
	 */
	public String getName() {
		return name;
	}

	/**
	 * Returns the table type.
	 */
	public int getType() {
		return type;
	}
}
