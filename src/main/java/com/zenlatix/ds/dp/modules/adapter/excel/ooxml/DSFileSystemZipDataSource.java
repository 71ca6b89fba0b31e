/*
 * Supplies workbook zip content by reading a path through the FileManager and wrapping the stream
 * in a buffer.
 */
package com.zenlatix.ds.dp.modules.adapter.excel.ooxml;

import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.zip.ZipDataSource;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.sql.SQLException;

public class DSFileSystemZipDataSource implements ZipDataSource {
	private final FileManager fileManager;
	private final String path;
	
	public DSFileSystemZipDataSource(FileManager fileManager, String path) {
		this.fileManager = fileManager;
		this.path = path;
	}

	@Override
	public InputStream getSource() throws Exception {
		try {
			// A fresh stream is opened on every call. Security and SQL failures are rethrown as an
			// IOException carrying the original as its cause, while other exceptions pass through
			// unchanged.
			return new BufferedInputStream(fileManager.getInputStream(path));
		} catch(GeneralSecurityException e) {
			throw createIOException(e);
		} catch(SQLException e) {
			throw createIOException(e);
		}
	}

	private IOException createIOException(Throwable t) {
		final IOException e = new IOException();
		e.initCause(t);
		return e;
	}
}
