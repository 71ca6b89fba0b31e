/*
 * Checked exception for mail building when no recipient is found; the no-argument form takes its
 * message from Messages.
 */
package com.zenlatix.ds.dp.modules.adapter.mail.common;

/**
 * メール作成において、送信先が見つからない場合にスローされます。
 */
public class RecipientsNotFoundException extends Exception {

    public RecipientsNotFoundException(){
        super(Messages.getString("RecipientsNotFoundException.schema.to.null"));
    }

    public RecipientsNotFoundException(String message){
        super(message);
    }
}
