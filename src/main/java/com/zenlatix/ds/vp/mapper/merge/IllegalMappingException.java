/*
 * Unchecked exception for mapping settings in an unexpected format, built from a message and
 * optionally a causing exception.
 */
package com.zenlatix.ds.vp.mapper.merge;

/**
 * マッピング設定ファイルが想定外の書式だった場合にスローされます。
 * このエラーが投下された場合、マッピング設定ファイルの書式を勘違いしている可能性があります。
 * 
 */
public class IllegalMappingException extends RuntimeException {

	private static final long serialVersionUID = -3830894043915780745L;

	public IllegalMappingException(String msg) {
		super(msg);
	}

	public IllegalMappingException(String msg, Exception e) {
		super(msg, e);
	}

}
