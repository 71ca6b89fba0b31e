/*
 * Checked exception for a bad start-cell address, its message built from
 * msg.invalid.start.cell.addr and the address, optionally keeping a cause.
 */
package com.zenlatix.ds.dp.modules.adapter.excel;

public class InvalidStartCellAddressException  extends Exception {

    public InvalidStartCellAddressException(String address) {
        super(Messages.getString("msg.invalid.start.cell.addr", address));
    }

    public InvalidStartCellAddressException(String address, Throwable t) {
        super(Messages.getString("msg.invalid.start.cell.addr", address), t);
    }
}
