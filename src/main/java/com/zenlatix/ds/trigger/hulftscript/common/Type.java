package com.zenlatix.ds.trigger.hulftscript.common;

/**
 * The value type of a transfer history item, which decides the comparators a condition on it may
 * use (see {@link TransferHistoryItemNames#getType(String)}).
 */
public enum Type {
	/** a text, compared as a string */
	STRING,
	/** a number, compared as a decimal */
	NUMERIC
}
