/*
 * Checked exception whose message is looked up under msg.invalid.start.cell.addr, with the
 * offending address filled in.
 */
package com.zenlatix.ds.dp.modules.adapter.excel.ooxml;

/**
 * 読み込み開始位置のセルアドレスが間違っている場合にスローされます。
 */
public class InvalidStartCellAddressException extends Exception {
	private static final long serialVersionUID = -131610258875597035L;

	public InvalidStartCellAddressException(String address) {
		super(Messages.getString("msg.invalid.start.cell.addr", address));
	}

	/**
	 * Same message, but it keeps the underlying cause.
	 */
	public InvalidStartCellAddressException(String address, Throwable t) {
		super(Messages.getString("msg.invalid.start.cell.addr", address), t);
	}
}
