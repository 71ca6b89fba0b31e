/*
 * Checked exception that uses the caller's message as is and can also chain a cause.
 */
package com.zenlatix.ds.dp.modules.adapter.excel.ooxml;

/**
 * Excelファイル内に定義されたエリアが存在しない場合スローされます。
 */
public class NoDefinitionAreaException extends Exception {
	private static final long serialVersionUID = -3807784674846219932L;

	public NoDefinitionAreaException(String msg) {
		super(msg);
	}

	public NoDefinitionAreaException(String msg, Throwable t) {
		super(msg, t);
	}
}
