/*
 * SMIMEException subtype carrying a message text and an optional underlying cause.
 */
package com.zenlatix.ds.dp.share.adapter.mail.smime;

public class SignException extends SMIMEException {
    public SignException(String s) {
	super(s);
    }

    public SignException(String s, Throwable cause) {
        super(s, cause);
    }

}
