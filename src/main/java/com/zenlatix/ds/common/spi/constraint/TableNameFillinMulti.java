package com.zenlatix.ds.common.spi.constraint;

/**
 * A table name typed-in parameter will have this class as its typed constraint.
 */
public class TableNameFillinMulti extends FillinMulti {
	
	/**
	 * Adds only a type that marks table-name input.
	 */
	private static final long serialVersionUID = -6905032246933753598L;

}
