/*
 * Callback given an input stream to process, without declaring checked exceptions.
 */
package com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.zip;

import java.io.InputStream;

public interface ZipEntryHandler {
    void handle(InputStream inStream);
}
