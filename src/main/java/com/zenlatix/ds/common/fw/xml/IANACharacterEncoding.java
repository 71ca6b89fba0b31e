/*
 * Maps an encoding name to the canonical name of its Java Charset, accepting it only when that
 * charset is IANA-registered.
 */
package com.zenlatix.ds.common.fw.xml;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

/**
 * 文字列で指定された文字コード文字列がIANAの文字コードであるかをチェックするユーティリティ。
 */
public class IANACharacterEncoding {

	/**
	 * 文字コード文字列をIANA文字エンコーディングに変換する。
	 * 
	 * @param s IANA文字エンコーディングに変換する文字列。
	 * @return IANA文字エンコーディング
	 * @exception UnsupportedEncodingException 指定された文字列がIANAに登録されていない場合。
	 */
	public static final String toIANAEncoding(String s) throws UnsupportedEncodingException {
		
		if (s == null) {
			throw new IllegalArgumentException("Encoding cannot be null.");
		}
		
		// Charset.forName throws its own unchecked exceptions for illegal or unknown names; only a
		// known but unregistered charset reaches the UnsupportedEncodingException below.
		Charset charset = Charset.forName(s);
		
		if (charset.isRegistered()) {
			return charset.name();
		} else {
			throw new UnsupportedEncodingException(s + " is not an IANA Character Set.");
		}
	}

	private IANACharacterEncoding() {
	}
}
