package com.zenlatix.ds.dp.share.adapter.mail;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.mail.MessagingException;
import javax.mail.Part;

/**
 * メールのユーティリティクラス。
 * 
 * 
 */
public class MailUtil {
    private MailUtil() {
    }

    /**
     * 指定されたエンコーディングで、メッセージのテキストデータを取得します。
     * 
     * @param message
     *            メッセージ
     * @param encoding
     *            エンコーディング (e.g. "iso-2022-jp")
     * @return メッセージのテキストデータ
     * @throws IOException
     *             読み込み失敗
     * @throws MessagingException
     *             メッセージ読み込み失敗
     */
    public static String toString(Part message, String encoding)
            throws IOException, MessagingException {
        ByteArrayOutputStream out = null;
        try {
            // The writeTo output includes headers as well as the body. The result is decoded with
            // the given charset name, and an unknown name makes toString throw
            // UnsupportedEncodingException.
            out = new ByteArrayOutputStream(1024);
            message.writeTo(out);
            out.flush();
            return out.toString(encoding);
        } finally {
            if (out != null) {
                out.close();
            }
        }
    }

    /**
     * 指定されたメッセージと指定されたヘッダー名からヘッダーを取得します。
     * 
     * @param part
     *            メッセージ
     * @param header
     *            指定されたヘッダー名
     * @return ヘッダー
     * @throws MessagingException
     *             ヘッダー取得失敗
     */
    public static String getHeader(Part part, String header)
            throws MessagingException {
        // Returns only the first value of a repeated header; both null and an empty array mean the
        // header is absent and give null.
        String[] values = part.getHeader(header);

        if ((values == null) || (values.length == 0)) {
            return null;
        }

        return values[0];
    }
}
