/*
 * IOException raised when an HTTP response reports a failure status.
 */
package com.zenlatix.ds.dp.modules.adapter.web.macro;

import java.io.IOException;

/**
 * http失敗時にスロー。
 */
public class HttpException extends IOException {

	public HttpException(String msg) {
		super(msg);
	}
}
