/*
 * Supplies a zip archive's input stream, which may fail with any exception.
 */
package com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.zip;

import java.io.InputStream;

// zip data source
public interface ZipDataSource {
    InputStream getSource() throws Exception;
}
