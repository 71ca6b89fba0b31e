/*
 * Checked exception whose message comes from the msg.invalid.cell.addr resource with the offending
 * address substituted; a cause can be attached.
 */
package com.zenlatix.ds.dp.modules.adapter.excel;

public class InvalidCellAddressException extends Exception {

    public InvalidCellAddressException(String address) {
        super(Messages.getString("msg.invalid.cell.addr", address));
    }

    public InvalidCellAddressException(String address, Throwable t) {
        super(Messages.getString("msg.invalid.cell.addr", address), t);
    }
}
