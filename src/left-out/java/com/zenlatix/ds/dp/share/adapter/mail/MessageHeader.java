package com.zenlatix.ds.dp.share.adapter.mail;

public interface MessageHeader {
    /**
     * メッセージ ID を表す Header フィールド名。
     */
    public static final String MESSAGE_ID = "Message-Id";

    /**
     * メール件名を表す Header フィールド名。
     */
    public static final String SUBJECT = "Subject";

    /**
     * メールのフォーマット、エンコード、文字コードなど を表す Header フィールド名。
     */
    public static final String CONTENT_TYPE = "Content-Type";

    /**
     * メール送信プログラムの種類を表す Header フィールド名。
     */
    public static final String X_MAILER = "X-Mailer";

    /**
     * MIME オブジェクトヘッダーを表す Header フィールド名。
     */
    public static final String CONTENT_DISPOSITION = "Content-Disposition", // 
            /**
             * メッセージのエンコード形式を表す Header フィールド名。
             */
            CONTENT_TRANSFER_ENCODING = "Content-Transfer-Encoding";

    // Header information
    /** Reply-To */
    public static final String REPLY_TO = "Reply-To";

    /** From */
    public static final String FROM = "From";

    /** To */
    public static final String TO = "To";

    /** Cc */
    public static final String CC = "Cc";

    /** Bcc */
    public static final String BCC = "Bcc";
}
