package com.zenlatix.ds.dp.web.common.net;

import com.zenlatix.ds.common.fw.util.StreamUtil;
import com.zenlatix.ds.dp.web.common.CompatWebContext;
import com.zenlatix.ds.dp.web.common.WebLocalKeys;
import com.zenlatix.ds.dp.web.common.WebRes;

import java.io.InputStream;
import java.net.URI;

/**
 * Connection to a file: URL, read from the server file system of the context: "file:/data/a.html"
 * (or "file:///data/a.html") is the server path /data/a.html.
 */
public class FileConnection implements Connection {

	private final CompatWebContext ctx;

	private final String url;

	FileConnection(CompatWebContext ctx, String url) {
		this.ctx = ctx;
		this.url = url;
	}

	public Request getRequest() {
		// Spaces are escaped because URI.create rejects them, and getPath decodes them again:
		// "file:/my docs/a.html" gives "/my docs/a.html". Other illegal characters still throw.
		String path = URI.create(url.replace(" ", "%20")).getPath();
		return new FileRequest(url, path);
	}

	/**
	 * Reads the file; a missing file gives a {@link FileErrorResponse}.
	 */
	public Response send(Request request) throws Exception {
		FileRequest req = (FileRequest) request;
		if (!ctx.exists(req.getPath())) {
			return new FileErrorResponse(WebRes.getString(WebLocalKeys.FILE_NOT_FOUND, req.getPath()));
		}
		InputStream in = ctx.getInputStream(req.getPath());
		try {
			return new FileResponse(StreamUtil.toByteArray(in));
		} finally {
			// Closed even when reading fails; the whole file is in memory by then.
			in.close();
		}
	}
}
