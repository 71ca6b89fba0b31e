package com.zenlatix.ds.dp.web.common.net;

/**
 * The contents of the file a {@link FileRequest} read.
 */
public class FileResponse extends Response {

	private final byte[] data;

	FileResponse(byte[] data) {
		this.data = data;
	}

	/**
	 * The bytes of the file (empty for an error response).
	 */
	public byte[] getData() {
		return data;
	}
}
