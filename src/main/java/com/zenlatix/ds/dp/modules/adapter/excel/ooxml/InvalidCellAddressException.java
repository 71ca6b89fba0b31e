package com.zenlatix.ds.dp.modules.adapter.excel.ooxml;

public class InvalidCellAddressException extends Exception {
	/**
	 * Constructor
	 * @param address invalid address
	 */
	public InvalidCellAddressException(String address) {
		// The message is looked up by key with the address as its argument.
		super(Messages.getString("msg.invalid.cell.addr", address));
	}
	/**
	 * Constructor
	 * @param address invalid address
	 * @param t throwable
	 */
	public InvalidCellAddressException(String address, Throwable t) {
		// Keeps the cause alongside the localized message.
		super(Messages.getString("msg.invalid.cell.addr", address), t);
	}
}
