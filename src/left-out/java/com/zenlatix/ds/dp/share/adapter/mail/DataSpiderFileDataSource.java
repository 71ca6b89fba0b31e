/*
 * Serves a file path as a JavaMail DataSource, opening input and output streams through the
 * FileManager proxy obtained from the OperationContext on each call. When no name or content type
 * is given, both are derived lazily from the last path segment and cached in the fields, the
 * content type through the default FileTypeMap.
 */
package com.zenlatix.ds.dp.share.adapter.mail;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.activation.DataSource;
import javax.activation.FileTypeMap;

/**
 * javax.activation.FileDataSource ライクな DataSpider から検索できるようにした DataSource
 * 
 * @see javax.activation.FileDataSource
 */
class DataSpiderFileDataSource implements DataSource {
	
	private final String path;
	private String realname;
	private String name;
	private String contentType;
	private final OperationContext ctx;
	
	DataSpiderFileDataSource(String path, OperationContext ctx) {
		this(path, null, ctx);
	}
	
	DataSpiderFileDataSource(String path, String name, OperationContext ctx) {
		this(path, name, null, ctx);
	}

	DataSpiderFileDataSource(String path, String name, String contentType, OperationContext ctx) {
		Assert.notNull(path, "Path");
		Assert.notNull(ctx, "OperationContext");
		this.path = path;
		this.name = name;
		// An empty content type is stored as null so that getContentType derives it from the file
		// name.
		this.contentType = (contentType == null || contentType.equals("") ? null : contentType);
		this.ctx = ctx;
	}

	/* implements @see javax.activation.DataSource
	 */
	public String getContentType() {
		if (this.contentType == null || this.contentType.equals("")) {
			// Looked up by file name, e.g. "report.csv", in the default map; the result is cached
			// for later calls.
			this.contentType = FileTypeMap.getDefaultFileTypeMap().getContentType(getRealFileName());
		}
		return this.contentType;
	}

	/* implements @see javax.activation.DataSource
	 */
	public InputStream getInputStream() throws IOException {
		try {
			// The proxy is fetched on every call rather than held in a field.
			FileManager manager = (FileManager)this.ctx.getProxy(FileManager.class);
			return manager.getInputStream(this.path);
		} catch (IOException ioe) {
			throw ioe;
		} catch (Exception e) {
			IOException ioe = new IOException();
			ioe.initCause(e);
			throw ioe;
		}
	}

	/* implements @see javax.activation.DataSource
	 */
	public String getName() {
		if (this.name == null || this.name.equals("")) {
			this.name = getRealFileName();
		}
		return this.name;
	}

	/* implements @see javax.activation.DataSource
	 */
	public OutputStream getOutputStream() throws IOException {
		try {
			FileManager manager = (FileManager)this.ctx.getProxy(FileManager.class);
			return manager.getOutputStream(this.path);
		} catch (IOException ioe) {
			throw ioe;
		} catch (Exception e) {
			IOException ioe = new IOException();
			ioe.initCause(e);
			throw ioe;
		}
	}

	private String getRealFileName() {
		if (this.realname == null) { 
			// Example: "/in/mail/report.csv" gives "report.csv", a path without '/' is used whole,
			// and a path ending in '/' gives an empty name.
			int index = this.path.lastIndexOf('/');
			if (index < 0) {
				this.realname = this.path;
			} else {
				this.realname = this.path.substring(index + String.valueOf('/').length());
			}
		}
		return this.realname;
	}
}
