package com.zenlatix.ds.dp.share.adapter.mail;

/**
 * メールアダプタの共通resourceキー定義用ファイル
 */
public interface MailLocalKeys extends LocalKeys {
    
}
