/*
 * Checked exception extending Exception directly, carrying a message and an optional cause.
 */
package com.zenlatix.ds.dp.share.adapter.mail.smime;

public class VerifyException extends Exception {
    public VerifyException(String s) {
	super(s);
    }

    public VerifyException(String s, Throwable cause) {
        super(s, cause);
    }

}
