/*
 * Checked exception for mail building when no sender is found; its message comes from Messages.
 */
package com.zenlatix.ds.dp.modules.adapter.mail.common;

/**
 * メール作成において、送信元が見つからない場合にスローされます。
 */
public class SenderNotFoundException extends Exception {

    public SenderNotFoundException(){
        super(Messages.getString("SenderNotFoundException.schema.from.null"));
    }
}
