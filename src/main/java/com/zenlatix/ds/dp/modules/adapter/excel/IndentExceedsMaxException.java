/*
 * Package-private checked exception carrying only a message about an indent above its maximum.
 */
package com.zenlatix.ds.dp.modules.adapter.excel;

@SuppressWarnings("serial")
class IndentExceedsMaxException extends Exception{
	
	IndentExceedsMaxException(String msg) {
		super(msg);
	}
}
