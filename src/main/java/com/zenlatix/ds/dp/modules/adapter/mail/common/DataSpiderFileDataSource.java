/*
 * DataSource for a path served by the FileManager taken from the operation context, used as mail
 * content. Each stream request opens a new stream through the manager. The name and content type
 * fall back to the last path segment, which is worked out lazily and cached.
 */
package com.zenlatix.ds.dp.modules.adapter.mail.common;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.activation.DataSource;
import javax.activation.FileTypeMap;

class DataSpiderFileDataSource implements DataSource {

	private final String path;
	private final OperationContext ctx;
	private String realname;

	private String name;
	private String contentType;

	DataSpiderFileDataSource(String path, OperationContext ctx) {
		this(path, null, ctx);
	}

	DataSpiderFileDataSource(String path, String name, OperationContext ctx) {
		this(path, name, null, ctx);
	}

	DataSpiderFileDataSource(String path, String name, String contentType,
			OperationContext ctx) {
		super();
		Assert.notNull(path, "Path");
		Assert.notNull(ctx, "OperationContext");
		this.path = path;
		this.name = name;
		// An empty content type becomes null so that getContentType falls back to guessing.
		this.contentType = (contentType == null || contentType.equals("")) ? null
				: contentType;
		this.ctx = ctx;
	}

	public String getContentType() {
		if (contentType == null || contentType.equals("")) {
			// Guesses from the file name through the default FileTypeMap and caches the result.
			contentType = FileTypeMap.getDefaultFileTypeMap().getContentType(
					getRealFileName());
		}
		return contentType;
	}

	public InputStream getInputStream() throws IOException {
		try {
			FileManager manager = ctx.getProxy(FileManager.class);
			return manager.getInputStream(path);
		} catch (IOException ioe) {
			throw ioe;
		} catch (Exception e) {
			IOException ioe = new IOException();
			ioe.initCause(e);
			throw ioe;
		}
	}

	public String getName() {
		if (name == null || name.equals("")) {
			name = getRealFileName();
		}
		return name;
	}

	public OutputStream getOutputStream() throws IOException {
		try {
			FileManager manager = ctx.getProxy(FileManager.class);
			return manager.getOutputStream(path);
		} catch (IOException ioe) {
			throw ioe;
		} catch (Exception e) {
			IOException ioe = new IOException();
			ioe.initCause(e);
			throw ioe;
		}
	}

	private String getRealFileName() {
		if (realname == null) {
			// Example: "/in/report.pdf" gives "report.pdf". A path with no slash is used whole.
			int index = path.lastIndexOf('/');
			if (index < 0) {
				realname = path;
			} else {
				realname = path.substring(index
						+ String.valueOf('/').length());
			}
		}
		return realname;
	}

}
