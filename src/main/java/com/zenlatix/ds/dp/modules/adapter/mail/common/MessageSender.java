/*
 * Sends one mail for each row of tabular input, reading the row's columns in a fixed order: custom
 * headers, then from, to, cc, bcc, reply-to, subject, content type, body and attachment paths. The
 * constructor takes the session, transport, charset and S/MIME flags from the context, and reads
 * "required.to" from a classpath properties file. send() walks the rows and calls sendMessage for
 * each one. sendMessage fills a fresh MimeMessage through the setup helpers, optionally signs
 * and/or encrypts it, and passes it to the shared transport. sentCount drives the wording of the
 * progress logs, and secureFailed tells send() that a row was dropped after an S/MIME failure.
 */
package com.zenlatix.ds.dp.modules.adapter.mail.common;

import com.zenlatix.ds.common.dp.InvalidSchemaException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.fw.lang.ImpossibleException;
import com.zenlatix.ds.common.xmlfw.table.Column;
import com.zenlatix.ds.common.xmlfw.table.Row;
import com.zenlatix.ds.common.xmlfw.table.TableRowIterator;
import com.zenlatix.ds.dp.modules.adapter.mail.common.DataSpiderFileMailContent;
import com.zenlatix.ds.dp.modules.adapter.mail.common.activation.MailContent;
import com.zenlatix.ds.dp.modules.adapter.mail.common.smime.SMIMEException;
import com.zenlatix.ds.dp.modules.adapter.mail.common.smime.SecureMailMessage;
import com.zenlatix.ds.dp.modules.adapter.mail.common.smime.SecureMailMessageFactory;
import com.zenlatix.ds.dp.modules.adapter.mail.common.smime.SmimeMode;
import com.zenlatix.ds.dp.share.adapter.common.DataProcessingUtil;
import com.zenlatix.ds.xmlfw.DataParserFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.mail.Address;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.ContentDisposition;
import javax.mail.internet.ContentType;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimePart;
import javax.mail.internet.MimeUtility;
import javax.mail.internet.ParameterList;

/**
 * <p>
 * メール送信モジュールを送信する。
 * </p>
 */
class MessageSender {

    /**
     * コンテキスト。
     */
    private final MailContext ctx;

    /**
     * メールセッション。
     */
    private final Session session;

    /**
     * トランスポート。
     */
    private final Transport transport;

    /**
     * 強制的にQuoted printable を適用するか否か。
     */
    private final boolean enableQuotedPrintable;

    /**
     * エラーが発生した場合に失敗とするか否か。
     */
    private final boolean failOnError;

    /**
     * S/MIMEの暗号化処理を行うか否か。
     */
    private final boolean encrypt;

    /**
     * S/MIMEの署名処理を行うか否か。
     */
    private final boolean sign;

    /**
     * 送信ファイルのエンコード指定。
     */
    private final String encode;

    /**
     * 送信時に使用する入力データ。
     */
    private final Object input;

    /**
     * ロギングコンテキスト。
     */
    private final LoggingContext log;

    /**
     * 送信済メールカウンタ。
     */
    private int sentCount;

    /**
     * 宛先を必須とするか否か.<br>
     * true: 必須, false: 不必須（デフォルト）
     */
    private final boolean requiredTo;

    /**
     * 直近のS/MIME処理で署名または暗号化に失敗したか否か。
     */
    private boolean secureFailed;

    /**
     * コンストラクタ。
     * 
     * @param conn 送信メッセージ。
     * @throws Exception 何らかのエラーが発生した場合。
     */
    MessageSender(SendMessage conn) throws Exception {
        // The null check comes before any dereference, so a missing connection fails with the
        // assertion rather than a NullPointerException further down.
        Assert.notNull(conn, "MailMessage");
        ctx = conn.getContext();
        session = conn.getMailConnection().getSession();
        transport = (Transport) conn.getMailConnection().getService();
        encode = ctx.getEncoding();
        log = ctx.getLog();
        this.input = conn.getSendData();

        enableQuotedPrintable = ctx.isForceQuotedPrintableEnabled();
        SmimeMode smimeMode = ctx.getSmimeMode();
        // ENCRYPT_AND_SIGN sets both flags. For example, SIGN gives sign=true and encrypt=false,
        // and any other mode leaves both false, so sendMessage skips S/MIME entirely.
        encrypt = smimeMode == SmimeMode.ENCRYPT
          || smimeMode == SmimeMode.ENCRYPT_AND_SIGN;
        sign = smimeMode == SmimeMode.SIGN
          || smimeMode == SmimeMode.ENCRYPT_AND_SIGN;
        failOnError = ctx.isFailOnError();

        // A missing resource (null stream) or an IOException while loading leaves props empty, so
        // requiredTo falls back to false. An exception from close() is not caught and propagates
        // out of the constructor.
        InputStream in = getClass()
          .getClassLoader()
          .getResourceAsStream("META-INF/adapter.properties");
        Properties props = new Properties();
        try {
            if (in != null) {
                props.load(in);
            }
        } catch (IOException ioe) {
            // ignore
        } finally {
            if (in != null) {
                in.close();
            }
        }
        // Boolean.parseBoolean is true only for "true" in any letter case, so values such as "yes"
        // or "1" give false.
        requiredTo =
          Boolean.parseBoolean(props.getProperty("required.to", "false"));
    }

    /**
     * 送信処理。
     * 
     * @throws Exception 何らかのエラーが発生した場合。
     */
    void send() throws Exception {

        TableRowIterator iterator = null;
        try {
            // The iterator is closed in the finally block whether the loop ends normally, by
            // rethrow, or by interruption.
            iterator = DataParserFactory.newTableRowIterator(input);
            // rowIndex is 1-based because it is incremented after next() succeeds. If next()
            // itself throws, row stays null and rowIndex still holds the previous row's number in
            // the error log.
            int rowIndex = 0;
            while (iterator.hasNext()) {
                // This call is outside the inner try, so an exception from it is never swallowed
                // by skip-error mode and always ends the loop.
                DataProcessingUtil.checkInterrupted();
                Row row = null;
                try {

                    row = iterator.next();
                    rowIndex++;
                    // The sending log is written before the increment, so the first row logs with
                    // sentCount 0, which is the "first" message.
                    writeSendingLog();
                    sendMessage(row);
                    // When S/MIME failed without failOnError, sendMessage returned without
                    // sending. Such a row gets no sent log, is not counted, and is not reported as
                    // an error either.
                    if (!secureFailed) {
                        writeSentLog();
                        sentCount++;
                    }

                } catch (Exception e) {
                    // In skip mode the row is logged and the loop moves on to the next row.
                    // Otherwise the exception leaves send() and no further rows are processed.
                    if (ctx.isSkipErrorMessageEnabled()) {
                        printErrorMessageToLog(row, rowIndex, e);
                    } else {
                        throw e;
                    }
                }
            }

        } finally {
            if (iterator != null) {
                iterator.close();
            }
        }
    }

    /**
     * エラーのログを出力。
     * 
     * @param row 行データ
     * @param rowIndex 行番号
     * @param cause 例外
     */
    private void printErrorMessageToLog(Row row, int rowIndex, Exception cause) {

        // The row number and each column are logged only at warn level. Columns are numbered from
        // 1 in the output.
        if (log.isWarnEnabled()) {
            log.warn(Messages.getString("MessageSender.MESSAGE_SKIP_ERROR_MESSAGE"));
            log.warn(Messages.getString("MessageSender.ROW",
              Integer.toString(rowIndex)));
            if (row != null) {
                int length = row.getColumnCount();
                for (int i = 0; i < length; i++) {
                    // Each column read is guarded on its own, so one unreadable column does not
                    // stop the rest from being listed.
                    try {
                        Column column = row.getColumn(i);
                        log.warn("  " +
                          Messages.getString("MessageSender.COLUMN",
                            Integer.toString(i + 1)) + column.toString());
                    } catch (Exception e1) {
                        // nop
                    }
                }
            }
        }

        // The stack trace goes through fwarn under its own level check, independent of the
        // warn-level row dump above.
        if (log.isFwarnEnabled()) {
            log.fwarn("", cause);
        }

    }

    /**
     *
     * @return 送信済メールカウント
     */
    int getSentCount() {
        // Counts only rows actually handed to the transport. Skipped error rows and rows dropped
        // after an S/MIME failure are excluded.
        return sentCount;
    }

    /**
     * 指定された行データを元にメール送信。
     * 
     * @param row 行データ。
     * @throws Exception 何らかのエラーが発生した場合。
     */
    private void sendMessage(Row row) throws Exception {

        // The dump runs before checkRow, so debug output shows even a row that is then rejected
        // for having too few columns.
        if (log.isDebugEnabled()) {
            dump(row);
        }

        // Every column read below uses a fixed index, so the row must have at least the schema's
        // column count before any of them runs.
        checkRow(row);

        MimeMessage message = new MimeMessage(session);

        // 入力データのカラム指定インデックス
        int position = 0;

        ///////////////////
        // カスタムヘッダ
        ///////////////////
        setupCustomHeader(message, row, position);
        // Later fields follow the header columns. For example, with 2 header keys: from=2, to=3,
        // cc=4, bcc=5, reply-to=6, subject=7, content type=8, body=9, attachments=10.
        position += ctx.getHeaderKeyList().length;

        ///////////////////
        // 差出人
        ///////////////////
        setupFrom(message, row, position);
        position++;

        ///////////////////
        // 宛先
        ///////////////////
        setupTo(message, row, position);
        position++;

        ///////////////////
        // CC
        ///////////////////
        setupCc(message, row, position);
        position++;

        ///////////////////
        // BCC
        ///////////////////
        setupBcc(message, row, position);
        position++;

        ///////////////////
        // 返信先
        ///////////////////
        if (!requiredTo) {
            // Runs after to, cc and bcc are all set, so any one of them satisfies it. When To is
            // required, setupTo has already enforced a non-empty To.
            checkRecipients(message);
        }
        setupReplyTo(message, row, position);
        position++;

        ///////////////////
        // 件名
        ///////////////////
        setupSubject(message, row, position);
        position++;

        ///////////////////
        // 本文と添付
        ///////////////////
        setupContents(message, row, position);

        ///////////////////
        // 署名と暗号化
        ///////////////////
        if (sign || encrypt) {
            // S/MIME replaces the message content. On a tolerated failure the message is abandoned
            // here, before the date is set or anything is sent.
            createSecureMessage(message);
            if (secureFailed) {
                return;
            }
        }

        ///////////////////
        // 送信元アプリケーション
        ///////////////////
        setupXMailder(message);

        ///////////////////
        // 送信日付
        ///////////////////
        setupDate(message);

        ///////////////////
        // 送信
        ///////////////////
        message.saveChanges();

        // saveChanges above refreshes the headers to match the final content. The recipients
        // passed here are the union of To, Cc and Bcc as set on the message.
        transport.sendMessage(message, message.getAllRecipients());

    }

    /**
     * 行データを検証する。
     * 
     * @param row 行データ。
     * @throws Exception 行データが無効な場合。
     */
    private void checkRow(Row row) throws Exception {

        // スキーマのカラム数と行データのカラム数
        int inputColumnCount = row.getColumnCount();
        // Only a shortfall is rejected. A row with more columns than the schema passes, and the
        // extra columns are ignored.
        int schemaColumnCount = ctx.getColumnCount();

        // カラム数が少ない場合はエラー
        if (inputColumnCount < schemaColumnCount) {
            // The exception text lists every schema column with its value, or N/A for columns the
            // row lacks.
            throw new InvalidSchemaException(createInvalidSchemaExceptionMessage(row));
        }
    }

    /**
     * エラーメッセージを作成。
     * 例： "header:aafrom:bbto:N/A" などの形式。
     * 
     * @param row 行データ。
     * @return エラーメッセージ。
     */
    private String createInvalidSchemaExceptionMessage(Row row) {

        // The pairs are joined with no separator. For example, names {"from","to"} and a
        // one-column row "a@x" give "from:a@xto:N/A".
        String[] columnName = ctx.getSchemaColumnName();

        try {
            int columnLength = row.getColumnCount();

            StringBuilder buf = new StringBuilder();
            int max = columnName.length;
            for (int i = 0; i < max; i++) {
                if (i < columnLength) {
                    buf.append(columnName[i]);
                    buf.append(":");
                    buf.append(row.getColumn(i).getStringValue());
                } else {
                    buf.append(columnName[i]);
                    buf.append(":");
                    buf.append("N/A");
                }
            }

            return buf.toString();

        } catch (Exception e) {
            StringBuilder buf = new StringBuilder();
            int max = columnName.length;
            for (int i = 0; i < max; i++) {
                buf.append(columnName[i]);
                buf.append(":");
                buf.append("N/A");
            }

            return buf.toString();
        }

    }

    /**
     * CSV文字列から文字列の配列に変換。<br>例 ： null -> new String[]{} <br>
     * "a" -> new String[]{"a"} <br>
     * "a,b,c" -> new String[]{"a", "b", "c"} <br>
     * 
     * @param str CSV形式の文字列。
     * @return 文字列の配列。
     */
    private static String[] toArrayFromCSV(String str) {
        // Null and "" both give an empty array, which callers treat as "no value".
        if (str == null || "".equals(str)) {
            return new String[] {};
        }
        List<String> list = new ArrayList<String>();
        // StringTokenizer drops empty tokens and supports no quoting, so "a,,b" gives {"a","b"}.
        // Surrounding spaces are kept as part of each value.
        StringTokenizer st = new StringTokenizer(str, ",");
        while (st.hasMoreTokens()) {
            list.add(st.nextToken());
        }
        return list.toArray(new String[] {});
    }

    /**
     * カラムダンプ。
     * 
     * @param row 行データ。
     * @throws Exception カラムの取得に失敗した場合。
     */
    private void dump(Row row) throws Exception {
        // Column indices in this dump are 0-based, unlike the 1-based numbers in the skip-error
        // log.
        log.debug("============>> dump input data <<=================");
        int max = row.getColumnCount();
        for (int i = 0; i < max; i++) {
            Column column = row.getColumn(i);
            log.debug("column[" + i + "]" + column.getStringValue());
        }
        log.debug("==================================================");
    }

    // ////////////////////////////////////////////
    //
    // setup ***** for MimeMessage
    //
    // ////////////////////////////////////////////

    /**
     * 拡張ヘッダを設定。
     */
    private final void setupCustomHeader(MimeMessage message, Row row,
      int position) throws Exception {
        // 拡張ヘッダに対応するカラム指定インデックス
        String[] keys = ctx.getHeaderKeyList();

        // Header key i reads column position+i. Its value is split on commas, and each piece
        // becomes a separate occurrence of that header. A null column adds no header.
        int max = keys.length;
        for (int i = 0; i < max; i++) {
            String valuesString = row.getColumn(i + position).getStringValue();
            String[] values = toArrayFromCSV(valuesString);

            int valuesMax = values.length;
            for (int j = 0; j < valuesMax; j++) {
                // MimeUtility.encodeText returns pure US-ASCII text unchanged. Otherwise it
                // produces a B-encoded word in the configured charset.
                String value = MimeUtility.encodeText(values[j], encode, "B");
                message.addHeader(keys[i], value);
            }
        }
    }

    /**
     * 差出人を設定。
     */
    private final void setupFrom(MimeMessage message, Row row, int position)
      throws Exception {
        String fromString = row.getColumn(position).getStringValue();
        // A sender is mandatory, and both null and empty are rejected before any parsing.
        if (fromString == null || fromString.length() == 0) {
            throw new SenderNotFoundException();
        }

        // アドレス文字列からAddressオブジェクトに変換
        Address from = toAddressFromString(fromString);

        message.setFrom(from);
        if (log.isDebugEnabled()) {
            log.debug(Messages.getString("MessageSender.message.from",
              fromString));
        }
    }

    /**
     * アドレス文字列からアドレスオブジェクトに変換。
     */
    private final Address toAddressFromString(String str) throws Exception {
        // The string is parsed once and then rebuilt so that the personal name is encoded in the
        // configured charset. For example, "Name <a@b>" yields the address a@b with personal
        // "Name".
        try {
            InternetAddress addr = new InternetAddress(str);
            String address = addr.getAddress();
            String personal = addr.getPersonal();
            try {
                return new InternetAddress(address, personal, encode);
            } catch (UnsupportedEncodingException uee) {
                // An unsupported charset is wrapped as ImpossibleException. A parse failure
                // becomes InvalidMailAddressException carrying the original string.
                throw new ImpossibleException(uee);
            }
        } catch (AddressException ae) {
            throw new InvalidMailAddressException(str, ae);
        }
    }

    /**
     * 宛先を設定。
     */
    private final void setupTo(MimeMessage message, Row row, int position)
      throws Exception {

        String toString = row.getColumn(position).getStringValue();

        // When To is required, null or empty is an error. Otherwise only null skips the field, and
        // an empty string is passed on to the parser.
        if (requiredTo) {
            if (toString == null || toString.length() == 0) {
                throw new RecipientsNotFoundException();
            }
        } else {
            if (toString == null) {
                return;
            }
        }

        // アドレス文字列からAddressオブジェクトに変換
        Address[] to = AddressParser.toAddressArray(toString, encode);

        // This catches input that is non-empty but parses to no addresses, for example text
        // containing only separators, when To is required.
        if (requiredTo && to.length == 0) {
            throw new RecipientsNotFoundException();
        }

        message.setRecipients(Message.RecipientType.TO, to);

        if (log.isDebugEnabled()) {
            log.debug(Messages.getString("MessageSender.message.to",
              AddressParser.toString(to)));
        }
    }

    /**
     * CCを設定。
     */
    private final void setupCc(MimeMessage message, Row row, int position)
      throws Exception {

        String ccString = row.getColumn(position).getStringValue();

        // Null leaves CC unset. Any non-null value, including empty, goes through the parser.
        if (ccString == null) {
            return;
        }
        // アドレス文字列からAddressオブジェクトに変換
        Address[] cc = AddressParser.toAddressArray(ccString, encode);

        message.setRecipients(Message.RecipientType.CC, cc);

        if (log.isDebugEnabled()) {
            log.debug(Messages.getString("MessageSender.message.cc",
              AddressParser.toString(cc)));
        }
    }

    /**
     * BCCを設定。
     */
    private final void setupBcc(MimeMessage message, Row row, int position)
      throws Exception {

        String bccString = row.getColumn(position).getStringValue();

        // As with CC, only null skips the field. BCC addresses end up in getAllRecipients and so
        // receive the mail.
        if (bccString == null) {
            return;
        }
        // アドレス文字列からAddressオブジェクトに変換
        Address[] bcc = AddressParser.toAddressArray(bccString, encode);

        message.setRecipients(Message.RecipientType.BCC, bcc);
        if (log.isDebugEnabled()) {
            log.debug(Messages.getString("MessageSender.message.bcc",
              AddressParser.toString(bcc)));
        }
    }

    /**
     * 返信先アドレスを設定。
     */
    private final void setupReplyTo(MimeMessage message, Row row, int position)
      throws Exception {
        String replyToString = row.getColumn(position).getStringValue();

        // Null leaves Reply-To unset, so mail clients fall back to the From address.
        if (replyToString == null) {
            return;
        }
        // アドレス文字列からAddressオブジェクトに変換
        Address[] replyTo = AddressParser.toAddressArray(replyToString, encode);

        message.setReplyTo(replyTo);
        if (log.isDebugEnabled()) {
            log.debug(Messages.getString("MessageSender.message.replyto",
              AddressParser.toString(replyTo)));
        }
    }

    /**
     * 件名を設定。
     */
    private final void setupSubject(MimeMessage message, Row row, int position)
      throws Exception {

        String subjectString = row.getColumn(position).getStringValue();

        // A null subject leaves the header absent. Non-ASCII text is B-encoded in the configured
        // charset.
        if (subjectString == null) {
            return;
        }
        message.setSubject(MimeUtility.encodeText(subjectString, encode, "B"));
        if (log.isDebugEnabled()) {
            log.debug(Messages.getString("MessageSender.message.subject",
              subjectString));
        }
    }

    /**
     * 本文と添付ファイル。
     */
    private final void setupContents(MimeMessage message, Row row, int position)
      throws Exception {

        // 指定の本文フォーマットを取得
        String contentTypeValue = row.getColumn(position).getStringValue();
        // The last three columns are read in a fixed order: content type, body text, then
        // comma-separated attachment paths.
        position++;

        // 本文文字列を取得
        String bodyValue = row.getColumn(position).getStringValue();
        position++;

        // The content type is resolved before Body is built, so Body always carries a complete
        // type string, with charset for text types.
        ContentType contentType = createContentType(contentTypeValue);

        Body body = new Body(bodyValue, contentType.toString());

        // "添付ファイルパス"
        String attachmentFilePaths =
          row.getColumn(position).getStringValue();
        position++;

        Attachment[] attachments =
          toAttachmentsFromString(attachmentFilePaths);

        // マルチパートの場合
        if (attachments.length > 0) {
            log.finest(Messages.getString("MessageSender.message.create.multipart"));
            createMultipartMessage(message, body, attachments);
            log.finfo(Messages.getString("MessageSender.message.create.multipart.success"));
        }
        // プレーンテキスト
        else {
            log.finest(Messages.getString("MessageSender.message.create.plain"));
            createBodyPart(message, body);
            log.finfo(Messages.getString("MessageSender.message.create.plain.success"));
        }

    }

    /**
     * コンテントタイプを作成。
     * 
     * @param contentTypeString コンテントタイプ文字列。
     * @return コンテントタイプ。
     */
    private final ContentType createContentType(String contentTypeString)
      throws Exception {
        // An empty or null type defaults to text/plain with the configured charset.
        if (contentTypeString == null || contentTypeString.equals("")) {
            // デフォルトはtext/plain
            ContentType contentType = new ContentType("text/plain");
            contentType.setParameter("charset", encode);
            return contentType;
        }

        ContentType contentType = new ContentType(contentTypeString);
        // text/* の場合は charsetが必須
        if (contentType.match("text/*")) {
            String charset = contentType.getParameter("charset");
            if (charset == null) {
                contentType.setParameter("charset", encode);
            }
        }
        return contentType;
    }

    /**
     * 送信日付。
     */
    private final void setupDate(MimeMessage message) throws Exception {
        // 現在時刻
        // Java内部GMTミリ秒
        // の時間を取り出すので
        // タイムゾーンを考慮する必要なし。
        // ただし、送信先メールサーバー
        // の時間等の環境依存まではコントロールできない。
        //
        message.setSentDate(new Date());
    }

    /**
     * 送信元アプリケーションの設定（何も設定しない）。
     */
    private final void setupXMailder(MimeMessage message) {
    }

    // ////////////////////////////////////////////
    //
    // 以下、メール作成ロジック
    //
    // ////////////////////////////////////////////

    /**
     * 文字列から添付ファイルオブジェクト(配列）に変換。
     * 
     * @param csv 添付情報を表すCSV文字列
     * @return 添付ファイルのAttachmentの配列
     */
    private final Attachment[] toAttachmentsFromString(String csv) {
        // Each comma-separated path becomes one Attachment in input order. A null or empty column
        // gives an empty array and therefore a single-part message.
        List<Attachment> list = new ArrayList<Attachment>();

        String[] paths = toArrayFromCSV(csv);

        int max = paths.length;
        for (int i = 0; i < max; i++) {
            if (paths[i] != null) {
                Attachment attachment = new Attachment(paths[i]);
                list.add(attachment);
            }
        }
        return list.toArray(new Attachment[] {});
    }

    /**
     * 宛先または CCまたはBCC のいずれかが指定されているかチェック。
     * 
     * @param message メールメッセージ。
     * @throws RecipientsNotFoundException
     */
    private final void checkRecipients(Message message) throws Exception {

        // to
        Address[] to = message.getRecipients(Message.RecipientType.TO);
        // Null and zero-length arrays both count as absent, and the first non-empty recipient type
        // ends the check.
        if (to != null && to.length > 0) {
            return;
        }

        // cc
        Address[] cc = message.getRecipients(Message.RecipientType.CC);
        if (cc != null && cc.length > 0) {
            return;
        }

        // bcc
        Address[] bcc = message.getRecipients(Message.RecipientType.BCC);
        if (bcc != null && bcc.length > 0) {
            return;
        }

        // いずれも指定なし
        throw new RecipientsNotFoundException(Messages.getString("MessageSender.recipients.notfound"));
    }

    /***************************************************************************
     * 送信中ログを書き込む。
     */
    private final void writeSendingLog() {
        // sentCount values 0 to 2 have their own messages. Beyond that, the generic message shows
        // sentCount+1, so sentCount 5 logs "6".
        switch (sentCount) {
        case 0:
            log.finest(Messages.getString("MessageSender.message.sending.first"));
            break;
        case 1:
            log.finest(Messages.getString("MessageSender.message.sending.second"));
            break;
        case 2:
            log.finest(Messages.getString("MessageSender.message.sending.third"));
            break;
        default:
            log.finest(Messages.getString("MessageSender.message.sending",
              Integer.toString(sentCount + 1)));
            break;
        }
    }

    /**
     * 送信済ログを作成(INFO).
     */
    private void writeSentLog() {
        // The numbering matches writeSendingLog because send() calls this before incrementing
        // sentCount.
        switch (sentCount) {
        case 0:
            log.finfo(Messages.getString("MessageSender.message.sent.first"));
            break;
        case 1:
            log.finfo(Messages.getString("MessageSender.message.sent.second"));
            break;
        case 2:
            log.finfo(Messages.getString("MessageSender.message.sent.third"));
            break;
        default:
            log.finfo(Messages.getString("MessageSender.message.sent",
              Integer.toString(sentCount + 1)));
        }
    }

    /**
     * メールメッセージ（本文と添付ファイル複数）を構築。
     * 
     * @param message メールメッセージ
     * @param body メール本文
     * @param attachments PartにセットするContents
     */
    private final void createMultipartMessage(MimeMessage message, Body body,
      Attachment[] attachments) throws Exception {

        // Part order is fixed: the body first, then each attachment in path order.
        Multipart multipart = new MimeMultipart();
        MimeBodyPart bodyPart = new MimeBodyPart();
        createBodyPart(bodyPart, body);
        multipart.addBodyPart(bodyPart);

        // 添付ファイルの設定
        createAttachedFilesContents(multipart, attachments);

        message.setContent(multipart);
    }

    /**
     * メール本文をPartに設定。
     * 
     * @param part 設定先のPart
     * @param body メール本文
     */
    private void createBodyPart(MimePart part, Body body) throws Exception {

        String contents = body.getBody();
        // A null body becomes empty text in the configured charset, so the part still has valid
        // content.
        if (contents == null) {
            part.setText("", encode);
        } else {
            part.setContent(contents, body.getContentType());

            // Unless forced quoted-printable is enabled, the transfer encoding is chosen by
            // MimeUtil from the data source and set explicitly. Otherwise no header is set here,
            // and JavaMail picks one when headers are updated.
            if (!enableQuotedPrintable) {
                DataSource ds = part.getDataHandler().getDataSource();
                String contentTransferEncoding =
                  MimeUtil.getContentTransferEncoding(ds);
                part.setHeader("Content-Transfer-Encoding",
                  contentTransferEncoding);
            }
        }

    }

    /**
     * Each attachment gets its own part, using the MailContent's own content type, and a
     * Content-Disposition built by setFileName.
     */
    private void createAttachedFilesContents(Multipart multipart,
      Attachment[] attachments) throws Exception {

        int max = attachments.length;
        for (int i = 0; i < max; i++) {

            MimeBodyPart body = new MimeBodyPart();

            MailContent content = attachments[i].getMailContent();
            body.setContent(content, content.getContentType());

            setFileName(body, content.getName());

            multipart.addBodyPart(body);
        }
    }

    /**
     * Wraps one attachment path as a MailContent. As an inner class, it reads the operation
     * context from the sender's ctx.
     */
    private final class Attachment {
        /**
         * メール内容。
         */
        private final MailContent content;

        /**
         * コンストラクタ。
         * 
         * @param filepath ファイルのフルパス
         */
        private Attachment(String filepath) {
            // The display name is the text after the last '/', and the third argument is passed as
            // null.
            content =
              new DataSpiderFileMailContent(filepath, getFileName(filepath),
                null, ctx.getOperationContext());
        }

        /**
         * @return コンテントを返す
         */
        MailContent getMailContent() {
            return content;
        }

        /**
         * パスからファイル名を取得.
         * 
         * @param filepath ファイルのフルパス
         * @return 取得したファイル名
         */
        private final String getFileName(String filepath) {
            // Only '/' is treated as a separator. "/data/in/report.csv" gives "report.csv", while
            // a path with no '/' gives an empty name.
            int index = filepath.lastIndexOf('/');
            if (index == -1) {
                return "";
            }
            return filepath.substring(index + 1);
        }
    }

    /**
     * Carries the body text, which may be null, together with the already completed content-type
     * string.
     */
    private final class Body {

        /**
         * 本文内容。
         */
        private final String body;

        /**
         * コンテントタイプ
         */
        private final String contentType;

        /**
         * コンストラクタ。
         * 
         * @param body 本文
         * @param contentType 本文のコンテントタイプ
         */
        private Body(String body, String contentType) {
            this.body = body;
            this.contentType = contentType;
        }

        /**
         * @return 本文を取得
         */
        String getBody() {
            return body;
        }

        /**
         * @return 本文のコンテントタイプ
         */
        String getContentType() {
            return contentType;
        }
    }

    private void setFileName(Part part, String filename) throws IOException,
      MessagingException {

        // The LOOSE setting passes 2 to MimeUtil.getContentDisposition, and every other value
        // passes 1.
        String mode = ctx.getMimeParameterValueType();
        // LOOSEモードの場合
        if (mode.equals("LOOSE")) {
            part.setHeader("Content-Disposition", MimeUtil
              .getContentDisposition("attachment", filename, encode, 2));
        }
        // それ以外の場合
        else {
            part.setHeader("Content-Disposition", MimeUtil.getContentDisposition(
              "attachment", filename, encode, 1));
        }

    }

    /**
     * S/MIME処理。
     * 
     * @param message メールメッセージ。
     */
    private void createSecureMessage(MimeMessage message) throws Exception {
        // Reset on each call, so the flag describes only the current message.
        secureFailed = false;
        SecureMailMessage secure =
          SecureMailMessageFactory.createSecureMailMessage(message, ctx);

        // Signing runs before encryption, so when both are set the signed content is what gets
        // encrypted. If signing fails in tolerant mode, encryption is still attempted, but the
        // message is not sent.
        if (sign) {
            try {
                DataHandler handler = secure.sign();
                log.finfo(Messages.getString("MessageSender.smime.sign.success"));
                message.setDataHandler(handler);
            } catch (SMIMEException smimee) {
                if (failOnError) {
                    // With failOnError the SMIMEException propagates to send(), where the
                    // skip-error setting decides whether processing continues.
                    throw smimee;
                } else {
                    log.fwarn(Messages.getString("MessageSender.smime.sign.fail"), smimee);
                    log.fwarn(Messages.getString("MessageSender.smime.sign.fail.message.not.send"));
                    secureFailed = true;
                }
            }
        }
        if (encrypt) {
            try {
                DataHandler handler = secure.encrypt();
                log.finfo(Messages.getString("MessageSender.smime.encrypt.success"));
                message.setDataHandler(handler);
                // Only the encrypted form gets its disposition adjusted. Signed-only messages keep
                // the headers set by the handler.
                updateHeaders(message);
            } catch (SMIMEException smimee) {

                if (failOnError) {
                    throw smimee;
                } else {
                    log.fwarn(Messages.getString("MessageSender.smime.encrypt.fail"), smimee);
                    log.fwarn(Messages.getString("MessageSender.smime.encrypt.fail.message.not.send"));
                    secureFailed = true;
                }
            }
        }
    }

    /**
     * S/MIME暗号化されたメッセージのContent-Dispositionを設定する。
     * Content-Typeのnameパラメータが存在した場合に、その値を
     * Content-Dispositionのfilenameパラメータに設定する。
     * 
     * @param message メールメッセージ。
     */
    private void updateHeaders(MimeMessage message) throws Exception {

        DataHandler handler = message.getDataHandler();

        String contentTypeValue = handler.getContentType();
        String name = null;
        // A null content type from the handler leaves name null, so no disposition is set.
        if (contentTypeValue != null) {
            ContentType contentType = new ContentType(contentTypeValue);
            name = contentType.getParameter("name");
        }

        // The Content-Type name is copied as the disposition filename. For example, name=smime.p7m
        // gives "attachment; filename=smime.p7m".
        if (name != null) {
            ParameterList plist = new ParameterList();
            plist.set("filename", name);

            ContentDisposition disposition =
              new ContentDisposition("attachment", plist);
            log.dev("Content-Disposition: " + disposition.toString());

            message.setDisposition(disposition.toString());
        }
    }
}
