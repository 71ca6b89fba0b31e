/*
 * Checked IOException raised when Basic credentials are missing or cannot be encoded.
 */
package com.zenlatix.ds.dp.modules.adapter.web.macro;

import java.io.IOException;

/**
 * ベーシック認証失敗時にスロー。
 */
public class AuthenticationException extends IOException {

	public AuthenticationException(String msg) {
		super(msg);
	}
}
