/*
 * Builds the value of an HTTP Basic Authorization header from a user and password once at
 * construction, and serves it through the AuthScheme methods.
 */
package com.zenlatix.ds.dp.modules.adapter.web.macro;

import com.zenlatix.ds.dp.web.common.WebAdapterLocalKeys;
import com.zenlatix.ds.dp.web.common.WebLocalKeys;
import com.zenlatix.ds.dp.web.common.WebRes;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;

import javax.mail.internet.MimeUtility;

/**
 * ベーシック認証。
 */
public class BasicSchemeAuthentication implements AuthScheme {
	/**
	 * 「Authorization」はHeader属性の名称である。
	 */
	private static final String NAME= "Authorization";

	/** ユーザ名 */
	private final String user;
	/** パスワード */
	private final String pass;
	/** 値 */
	private final String value;

	/**
	 * コンストラクタ
	 */
	public BasicSchemeAuthentication(String user, String pass) throws AuthenticationException {
		// Null and empty credentials are rejected before the value is built, so every constructed
		// instance holds a complete header value.
		if (user == null || user.equals("")) {
			throw new AuthenticationException(WebRes.getString(WebAdapterLocalKeys.AUTHENTICATION_ILLEGAL_USER));
		}
		if (pass == null || pass.equals("")) {
			throw new AuthenticationException(WebRes.getString(WebAdapterLocalKeys.AUTHENTICATION_ILLEGAL_PASS));
		}
		this.user= user;
		this.pass= pass;
		this.value= createValue();
	}

	public String getUser() {
		return user;
	}

	public String getPassword() {
		return pass;
	}

	public String getName() {
		return NAME;
	}

	public String getValue() {
		return value;
	}

	/**
	 * Base64-encodes user:pass in the platform default charset and prefixes Basic; for user a and
	 * password b, the bytes of a:b give Basic YTpi.
	 */
	private String createValue() throws AuthenticationException {
		String val= user + ":" + pass;
		try {
			OutputStream out= null;
			try {
				ByteArrayOutputStream bout= new ByteArrayOutputStream();
				out= MimeUtility.encode(bout, "base64");
				byte[] bytes= val.getBytes();
				out.write(bytes, 0, bytes.length);
				out.flush();
				byte[] result= bout.toByteArray();
				// The MIME base64 encoder can break its output into lines, so CR and LF are
				// removed to keep the header value on one line.
				return "Basic " + new String(result, "us-ascii").replaceAll("[\\r\\n]", "");
			} finally {
				if (out!= null) out.close();
			}
		} catch (Exception e) {
			// Any failure during encoding, including an unknown encoder name, is rethrown as
			// AuthenticationException with the original as its cause.
			AuthenticationException ae= new AuthenticationException(WebRes.getString(
									 WebLocalKeys.AUTHENTICATION_BASIC_VALUE_FAIL));
			ae.initCause(e);
			throw ae;
		}
	}

	@Override
	public String toString() {
		// パスワードと認証値はログに出さない
		return "BasicSchemeAuthentication:" + user + "=********";
	}
}
