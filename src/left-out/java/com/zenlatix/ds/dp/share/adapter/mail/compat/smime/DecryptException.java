package com.zenlatix.ds.dp.share.adapter.mail.compat.smime;

/**
 * Raised when S/MIME decryption fails, with or without the underlying cause.
 */
public class DecryptException extends Exception {

   /**
    * Constructs an DecryptException for case that decryption is not
    * performed and not successful. <br> Contains only a message, but
    * can not identify the cause of errors.
    * @param message String - Exception Message
    */
    public DecryptException (String message) {
        super(message);
    }

   /**
    * Constructs an DecryptException for case that decryption is not
    * performed and not successful. <br> Contains also an exception
    * thrown in this decryption process, and a Message.
    * @param message String - Exception message.
    * @param t Throwable - Exception thrown while decryption.
    */
    public DecryptException (String message, Throwable t) {
        super(message, t);
    }
}
