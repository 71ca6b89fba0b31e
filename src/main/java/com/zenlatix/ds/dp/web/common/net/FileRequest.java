package com.zenlatix.ds.dp.web.common.net;

/**
 * Request of a {@link FileConnection}: reading the file of the URL.
 */
public class FileRequest extends Request {

	private final String path;

	FileRequest(String url, String path) {
		super(url);
		this.path = path;
	}

	/**
	 * The server file system path of the URL.
	 */
	public String getPath() {
		return path;
	}
}
