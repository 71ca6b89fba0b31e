/*
 * Checked exception for a rejected mail address, whose message is the ADDRESS_INVALID resource
 * text filled with the address, keeping the cause.
 */
package com.zenlatix.ds.dp.share.adapter.mail;

/** メールアドレスが無効の場合の例外
 */
public class InvalidMailAddressException extends Exception {

	public InvalidMailAddressException(String address, Throwable t) {
		super(Res.getString(LocalKeys.ADDRESS_INVALID, new String[] {address}), t);
	}
}
