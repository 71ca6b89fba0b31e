/*
 * Supplies workbook zip content from an already open file connection, buffering each stream it
 * returns.
 */
package com.zenlatix.ds.dp.modules.adapter.excel.ooxml;

import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.zip.ZipDataSource;
import com.zenlatix.ds.dp.share.adapter.file.FileConnection;

import java.io.BufferedInputStream;
import java.io.InputStream;

public class DSFileTransactionZipDataSource implements ZipDataSource {
	private final FileConnection con;
	
	public DSFileTransactionZipDataSource(FileConnection con) {
		this.con = con;
	}

	@Override
	public InputStream getSource() throws Exception {
		// Each call asks the connection for a new stream.
		return new BufferedInputStream(con.getInputStream());
	}
}
