/*
 * Unchecked exception for a damaged zip entry, carrying a localized message and the underlying
 * cause.
 */
package com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.zip;

public class ZipEntryBrokenException extends RuntimeException {
    private static final long serialVersionUID = 4080827906599402084L;
    public ZipEntryBrokenException(Exception ex) {
        super(Messages.getString("ZipEntryBrokenException.ZIP_ENTRY_IS_BROKEN"), ex);
    }
}
