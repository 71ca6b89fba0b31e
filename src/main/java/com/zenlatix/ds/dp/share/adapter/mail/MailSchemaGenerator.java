/*
 * Builds the column names and type codes of the mail send (input) and receive (output) tables from
 * an operation configuration, and turns them into XML schemas through TableSchemaGenerator. The
 * header keys configured in "HEADER_TABLE" become variable columns, and the RETRIEVE_UID flag adds
 * a "UID" column after the message ID on the receive side. Each name method and its matching type
 * method must produce the same count and positions, and both createXMLSchema methods assert that
 * the lengths agree. Fixed column names come from Messages.getString when the class initializes.
 */
package com.zenlatix.ds.dp.share.adapter.mail;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.TableSchemaGenerator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * メールスキーマを作成するユーティリティクラス。
 * 
 * 
 */
public final class MailSchemaGenerator implements PropertyKey {


    /**
     * These display strings become the schema column names, so changing the resource text changes
     * the generated schemas.
     */
    public static final String MESSAGE_ID = Messages
    		.getString("MailSchemaGenerator.DISPLAY_NAME_MESSAGE_ID"); //$NON-NLS-1$

    public static final String DATE = Messages
    		.getString("MailSchemaGenerator.DISPLAY_NAME_SENT_DATE"); //$NON-NLS-1$
    
    public static final String FROM = Messages
    		.getString("MailSchemaGenerator.DISPLAY_NAME_SENDER"); //$NON-NLS-1$

    public static final String TO = Messages
    		.getString("MailSchemaGenerator.DISPLAY_NAME_RECEIVER"); //$NON-NLS-1$

    public static final String CC = Messages
    		.getString("MailSchemaGenerator.DISPLAY_NAME_CC"); //$NON-NLS-1$

    public static final String BCC = Messages
    		.getString("MailSchemaGenerator.DISPLAY_NAME_BCC"); //$NON-NLS-1$

    public static final String REPLYTO = Messages
    		.getString("MailSchemaGenerator.DISPLAY_NAME_REPLY_TO"); //$NON-NLS-1$

    public static final String SUBJECT = Messages
    		.getString("MailSchemaGenerator.DISPLAY_NAME_SUBJECT"); //$NON-NLS-1$

    public static final String CONTENT_TYPE = Messages
    		.getString("MailSchemaGenerator.DISPLAY_NAME_CONTENT_TYPE"); //$NON-NLS-1$

    public static final String BODY = Messages
    		.getString("MailSchemaGenerator.DISPLAY_NAME_BODY"); //$NON-NLS-1$

    /**
     * Last fixed column in both the send layout and the receive layout.
     */
    public static final String ATTACHMENT = Messages
    		.getString("MailSchemaGenerator.DISPLAY_NAME_ATTACHMENT_PATH"); //$NON-NLS-1$

    /**
     * 設定からヘッダのキーを取得します。
     * 
     * @param conf
     *            この接続の設定。
     * @return ヘッダのキー
     */
    public static java.lang.String[] getHeaderKeyList(
            OperationConfiguration conf) {
        // Reads the "HEADER" column of the "HEADER_TABLE" configuration table. The number of
        // values returned sets how many header columns both layouts get.
        return ConfigurationUtil.getTableStringValues(conf, "HEADER_TABLE",
                "HEADER");
    }

    /**
     * UIDアクセス(UniqueID)をサポートするかどうか
     * 
     * @param conf
     *            この接続の設定。
     * @return UIDを取得する場合はtrue
     */
    private static boolean isRetrieveUIDEnabled(OperationConfiguration conf) {
        // false is passed as the default value for "RETRIEVE_UID".
        return ConfigurationUtil.getBooleanValue(conf,
                "RETRIEVE_UID", false);
    }

    /**
     * 受信で使用するcolumn Typeを取得します。
     * 
     * @param conf
     *            この接続の設定。
     * @return column Type
     */
    public static int[] getReceiveColumnType(
            OperationConfiguration conf) {
        boolean isRetrieveUIDEnabled = isRetrieveUIDEnabled(conf);
        // Receive layout is message ID, optional UID, date, the header keys, then nine fixed
        // columns (From through Attachment), giving 11 + headers, or 12 + headers with UID.
        int headerKeyCount = getHeaderKeyList(conf).length;
        // ヘッダーは可変
        int columnCount = isRetrieveUIDEnabled ? 12 + headerKeyCount
                : 11 + headerKeyCount;

        // Example: with 2 header keys and UID enabled the count is 14. Index 1 gets type 3, and
        // indexes 0 and 2 to 13 get 9.
        int[] columnType = new int[columnCount];
        for (int i = 0, size = columnType.length; i < size; i++) {
            // Index 1 holds the UID column only when UID is enabled, matching its position in
            // getReceiveColumnName. Otherwise every column uses type 9.
            if (isRetrieveUIDEnabled && i == 1) {
                columnType[i] = 3;
            } else {
                columnType[i] = 9;
            }
        }
        return columnType;
    }

    /**
     * 受信で使用するcolumn Nameを取得します。
     * 
     * @param conf
     *            この接続の設定。
     * @return column Name
     */
    public static String[] getReceiveColumnName(OperationConfiguration conf) {
        List<String> list = new ArrayList<String>();

        // The order of additions here must match the index rules in getReceiveColumnType.
        list.add(MESSAGE_ID);
        // UIDをサポートする場合はMessage IDの次にUIDのフィールドをつける
        if (isRetrieveUIDEnabled(conf)) {
            list.add("UID");
        }
        list.add(DATE);

        // ヘッダーは直接つける
        String[] headerKeyList = getHeaderKeyList(conf);
        // Header keys go after the date and before From, so their indexes always receive type 9.
        for (int i = 0, max = headerKeyList.length; i < max; i++) {
            list.add(headerKeyList[i]);
        }

        list.add(FROM);
        list.add(TO);
        list.add(CC);
        list.add(BCC);
        list.add(REPLYTO);
        list.add(SUBJECT);
        list.add(CONTENT_TYPE);
        list.add(BODY);
        list.add(ATTACHMENT);

        // The array length must equal the count computed in getReceiveColumnType.
        return list.toArray(new String[0]);
    }

    /**
     * 送信で使用するcolumn Typeを取得します。
     * 
     * @param conf
     *            この接続の設定。
     * @return column Type
     */
    public static int[] getSendColumnType(
            OperationConfiguration conf) {
        // The 9 fixed columns run From through Attachment. The send layout has no message ID, date
        // or UID columns.
        int columnCount = 9 + getHeaderKeyList(conf).length;
        int[] columnType = new int[columnCount];
        // Every send column uses type 9, so the order of names does not affect the types.
        Arrays.fill(columnType, 9);
        return columnType;
    }

    /**
     * 送信で使用するcolumn Nameを取得します。
     * 
     * @param conf
     *            この接続の設定。
     * @return column Name
     */
    public static java.lang.String[] getSendColumnName(
            OperationConfiguration conf) {
        List<String> list = new ArrayList<String>();

        // Header keys come first in the send layout, followed by the same nine fixed columns as
        // the receive layout.
        String[] headerKeyList = getHeaderKeyList(conf);
        for (int i = 0, max = headerKeyList.length; i < max; i++) {
            list.add(headerKeyList[i]);
        }

        list.add(FROM);
        list.add(TO);
        list.add(CC);
        list.add(BCC);
        list.add(REPLYTO);
        list.add(SUBJECT);
        list.add(CONTENT_TYPE);
        list.add(BODY);
        list.add(ATTACHMENT);

        return list.toArray(new String[0]);
    }

    /**
     * 入力XMLスキーマを作成します。<br>
     * 
     * @param conf
     *            この接続の設定。
     * @return 入力XMLスキーマ
     */
    public static String createInputXMLSchema(OperationConfiguration conf) {
        TableSchemaGenerator gen = new TableSchemaGenerator();
        java.lang.String[] columnNames = getSendColumnName(conf);
        int[] columnTypes = getSendColumnType(conf);
        // Catches any drift between the send name and type methods, for example a column added to
        // only one of them.
        Assert.equals(columnNames.length, columnTypes.length,
                "length of schema name and column type is not the same.");
        for (int i = 0, length = columnNames.length; i < length; i++) {
            // Names and types are paired by index, so position i of each array describes the same
            // column.
            gen.addColumn(columnNames[i], columnTypes[i]);
        }
        return gen.generateXMLSchema();
    }

    /**
     * 出力XMLスキーマを作成します。<br>
     * 
     * @param conf
     *            この接続の設定。
     * @return 出力XMLスキーマ
     */
    public static String createOutputXMLSchema(OperationConfiguration conf) {
        TableSchemaGenerator gen = new TableSchemaGenerator();
        java.lang.String[] columnNames = getReceiveColumnName(conf);
        int[] columnTypes = getReceiveColumnType(conf);

        // Same length guard for the receive layout. It also covers the UID column, which is added
        // in both methods.
        Assert.equals(columnNames.length, columnTypes.length,
                "length of schema name and column type is not the same.");
        for (int i = 0, length = columnNames.length; i < length; i++) {
            // Columns are added in receive-layout order, so the generated schema lists UID second
            // when it is enabled.
            gen.addColumn(columnNames[i], columnTypes[i]);
        }
        return gen.generateXMLSchema();
    }
}
