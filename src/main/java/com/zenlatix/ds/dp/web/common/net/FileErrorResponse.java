package com.zenlatix.ds.dp.web.common.net;

/**
 * Answer of a {@link FileConnection} whose file cannot be read.
 */
public class FileErrorResponse extends FileResponse {

	private final String errorMessage;

	FileErrorResponse(String errorMessage) {
		super(new byte[0]);
		this.errorMessage = errorMessage;
	}

	@Override
	public boolean getIsError() {
		return true;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
