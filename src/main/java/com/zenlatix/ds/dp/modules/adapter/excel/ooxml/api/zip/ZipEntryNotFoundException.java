/*
 * Unchecked exception whose message is a localized text followed directly by the given entry name.
 */
package com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.zip;

public class ZipEntryNotFoundException extends RuntimeException {
    private static final long serialVersionUID = -3986720881441756375L;

    public ZipEntryNotFoundException(String name) {
        super( Messages.getString("ZipEntryNotFoundException.ZIP_ENTRY_NOT_FOUND") + name );
    }

}
