package com.zenlatix.ds.common.fw.var;

/**
 * 変数の書式（${name}）が正しくないことを表す例外。
 */
public class InvalidVariableNameException extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * @param str the text that is not a valid variable
	 */
	public InvalidVariableNameException(String str) {
		// The message is the fixed prefix plus the text as given, e.g. "abc" gives "Invalid
		// variable: abc".
		super("Invalid variable: " + str);
	}
}
