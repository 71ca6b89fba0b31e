package com.zenlatix.ds.dp.modules.adapter.mail.common.smime;

/**
 * This exception called when error occurred in decrypting private key.
 *
 */
public class DecryptException extends Exception {
	/**
	 * This class extends Exception, not SMIMEException, so a catch of SMIMEException does not
	 * catch it.
	 */
	public DecryptException (String message) {
		super(message);
	}
	
	/**
	 * コンストラクタです。
	 * @param message メッセージ
	 * @param cause 例外 
	 */
	public DecryptException(String message, Throwable cause) {
	    super(message, cause);
	}
	
}
