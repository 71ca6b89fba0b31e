/*
 * Static helpers shared by the Excel operations and their configuration screens. They build table
 * XML schemas and a sample format document from column names. They check file paths and extensions
 * for the .xls and OOXML (.xlsx and .xlsm) formats. They read sheet names through jxl for .xls
 * files or through an OOXML workbook adapter, and they turn a plain password into the
 * four-hex-digit hash used for Excel sheet and book protection. The file checks run in a fixed
 * order, so the first failing condition decides which exception is thrown.
 */
package com.zenlatix.ds.dp.modules.adapter.excel;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.fw.var.VariableUtil;
import com.zenlatix.ds.common.fw.xml.XMLException;
import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.common.io.DSFile;
import com.zenlatix.ds.common.io.FileIsDirectoryException;
import com.zenlatix.ds.common.io.FileIsLockedException;
import com.zenlatix.ds.common.kernel.Session;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderSessionManager;
import com.zenlatix.ds.common.locale.ThreadLocaleManager;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.spi.constraint.PropertyConstraint;
import com.zenlatix.ds.common.xmlfw.xml.PrintingHandlerFactory;
import com.zenlatix.ds.common.xmlfw.xml.XmlHandler;
import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.DSFileSystemZipDataSource;
import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.Excel2007WorkBookAdapter;
import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.WorkBookAdapter;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.TableSchemaGenerator;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;

import jxl.Sheet;
import jxl.Workbook;
import jxl.read.biff.BiffException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Excelアダプタ用ユーティリティクラスです。<br>
 *
 */
public class ExcelAdapterUtil {

    /**
     * @param columnTypes
     * @param columnNames
     * @return
     */
    public static String createOutputXMLSchema(String[] columnTypes, String[] columnNames) {
        // Every column is added as a string, whatever its type value. columnTypes only sets the
        // count, so columnNames must be at least as long. A null columnTypes gives a schema with
        // no columns.
        TableSchemaGenerator schemaGenerator = new TableSchemaGenerator();
        if (columnTypes != null) {
            for (int i = 0, length = columnTypes.length; i < length; i++) {
                schemaGenerator.addStringColumn(columnNames[i]);
            }
        }
        return schemaGenerator.generateXMLSchema();
    }

    /**
     * On Demandの文字列スキーマを作成します。
     *
     * @param columnTypes カラムタイプ列
     * @param columnNames カラム名の列
     * @return XMLスキーマの文字列
     */
    public static String createInXMLSchema(String[] columnTypes, String[] columnNames) {
        // Behaves the same as createOutputXMLSchema: one string column per entry of columnTypes,
        // named from columnNames by the same index.
        TableSchemaGenerator schemaGenerator = new TableSchemaGenerator();
        if (columnTypes != null) {
            for (int i = 0, length = columnTypes.length; i < length; i++) {
                schemaGenerator.addStringColumn(columnNames[i]);
            }
        }
        return schemaGenerator.generateXMLSchema();
    }

    /**
     * 出力データのスキーマを生成します。<br>
     *
     * @param columnTypes カラム属性の列
     * @param columnNames カラム名の列
     * @return 出力データのXMLスキーマ
     */
    public static String createOutXMLSchema(String[] columnTypes, String[] columnNames) {
        // Column types are matched against the DSExcelType values: STRING gives a string column,
        // NUMERIC a BigDecimal column and DATE a date column. Any other value, including null,
        // falls through to a string column.
        TableSchemaGenerator schemaGenerator = new TableSchemaGenerator();
        if (columnTypes != null) {
            for (int i = 0, length = columnTypes.length; i < length; i++) {
                if (DSExcelType.STRING.getValue().equals(columnTypes[i])) {
                    schemaGenerator.addStringColumn(columnNames[i]);
                } else if (DSExcelType.NUMERIC.getValue().equals(columnTypes[i])) {
                    schemaGenerator.addBigDecimalColumn(columnNames[i]);
                } else if (DSExcelType.DATE.getValue().equals(columnTypes[i])) {
                    schemaGenerator.addDateColumn(columnNames[i]);
                } else {
                    schemaGenerator.addStringColumn(columnNames[i]);
                }
            }
        }
        return schemaGenerator.generateXMLSchema();
    }

    /**
     * フォーマット付きの出力データのXMLを作成します。
     *
     * @param columnNames カラム名の列
     * @return XMLの文字列
     * @throws Exception
     */
    public static String createOutXMLSchemaWithFormat(String[] columnNames) throws Exception {

        // The same empty attribute set is reused for the table, row and format elements, which
        // carry no attributes.
        AttributesImpl emptyAtts = new AttributesImpl();
        String ds = "ds";
        String dsUrl = "http://www.vendor.example/DataSpider2.0/Adapter";
        try(ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            // The handler writes straight into the byte buffer in UTF-8. The result is decoded
            // with the same charset below.
            XmlHandler handler = PrintingHandlerFactory.createXmlPrintHandler(out, StandardCharsets.UTF_8.name(), true);
            handler.startDocument();
            handler.startPrefixMapping(ds, dsUrl);
            handler.startElement("", "table", "table", emptyAtts);
            handler.startElement("", "row", "row", emptyAtts);
            // Each name gives one column element with a prefixed comment attribute and an empty
            // format child, all inside a single row. For example, names {"A","B"} give two column
            // elements.
            for (int i = 0, length = columnNames.length; i < length; i++) {
                AttributesImpl atts = new AttributesImpl();
                atts.addAttribute(dsUrl, "comment", "ds:comment", "CDATA", columnNames[i]);
                handler.startElement("", "column", "column", atts);
                handler.startElement("", "format", "format", emptyAtts);
                handler.endElement("", "format", "format");
                handler.endElement("", "column", "column");
            }
            handler.endElement("", "row", "row");
            handler.endElement("", "table", "table");
            handler.endPrefixMapping(ds);
            handler.endDocument();
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    /**
     * OOXML形式が指定されているか判定します。
     * 拡張子が .xlsx or .xlsm ならtrueを返します。
     * @param filePath
     * @return OOXML形式をサポートするか。
     */
    public static boolean isOOXMLFormat(String filePath) {
        // The suffix must match exactly as written. The two accepted suffixes are .xlsx and .xlsm.
        return filePath.endsWith(".xlsx") || filePath.endsWith(".xlsm");
    }

    /**
     * 拡張子が .xls ならtrueを返します。
     * @param filePath
     * @return
     */
    static boolean isXlsExtension(String filePath) {
        // The path is lower-cased before the check, so "BOOK.XLS" counts, while ".xlsx" does not
        // end with ".xls".
        return filePath.toLowerCase().endsWith(".xls");
    }

    /**
     * Excelファイル拡張子を含むかを返します。<br>
     *
     * @param filePath 判別するファイルパス
     * @return 含む:true, そうでない:false
     */
    public static boolean containsExcelFileExtension(String filePath) {
        // The check looks for ".xls" anywhere in the path, so ".xlsx", ".xlsm" and "a.xls.bak" all
        // return true.
        if (filePath.contains(".xls")) {
            return true;
        }
        return false;
    }

    /**
     * OOXML形式を操作のために、ファイルをチェックします。
     * @param fm ファイルマネージャ
     * @param fileName ファイル名
     * @throws Exception
     * @throws FileNotFoundException
     */
    public static void checkOOXMLFileForOperation(final FileManager fm, String fileName) throws Exception {
        // The checks run in this order: empty name, missing file, directory, unsupported
        // extension, then lock. Only the first failure is reported.
        if (fileName == null || fileName.isEmpty()) {
            throw new InvalidPropertyConfigurationException(Messages.getString("msg.file.not.input"));
        }
        boolean exists = fm.exists(fileName);
        if (!exists) {
            throw new FileNotFoundException(fileName);
        }
        if (exists && fm.isDirectory(fileName)) {
            throw new FileIsDirectoryException(Messages.getString("msg.file.is.directory"));
        }
        // 対応しているExcelファイルかをチェック
        checkOOXMLFormat(fileName);

        // The lock is checked last, so that a file which fails the earlier checks is never opened
        // as a DSFile.
        final DSFile dsFile = fm.getFileFor(fileName);
        if (dsFile.isLocked()) {
            throw new FileIsLockedException(fileName, dsFile.getLock());
        }
    }

    /**
     * 設定時にOOXML形式のファイルをチェックします。<br>
     * 変数置換を含む場合はチェックを行いません。
     * @param fm ファイルマネージャ
     * @param fileName ファイル名
     * @throws InvalidPropertyConfigurationException
     */
    public static void checkOOXMLFileForConfigurator(final FileManager fm, String fileName) throws Exception {
        // 変数置換を含む場合はチェックしない
        if (VariableUtil.isVariableIncluded(fileName)) {
            // A name that contains a variable reference can only be resolved at run time, so it is
            // accepted here unchecked.
            return;
        }

        // Unlike the run-time check, every failure here is an
        // InvalidPropertyConfigurationException, and locks are not checked.
        if (!fm.exists(fileName)) {
            throw new InvalidPropertyConfigurationException(Messages.getString("msg.file.not.found"));
        }
        if (fm.isDirectory(fileName)) {
            throw new InvalidPropertyConfigurationException(Messages.getString("msg.file.is.directory"));
        }

        // 対応しているExcelファイルかをチェック
        checkOOXMLFormat(fileName);
    }

    /**
     * OOXML形式かチェックします。
     * @param fileName ファイル名
     * @throws InvalidPropertyConfigurationException
     */
    public static void checkOOXMLFormat(String fileName) throws InvalidPropertyConfigurationException {
        // Only the extension is examined; the file content is not read.
        if (!isOOXMLFormat(fileName)) {
            throw new InvalidPropertyConfigurationException(
                    Messages.getString("ExcelAdapterUtil.error.message.unsupported.excel.format"));
        }
    }

    /**
     * シートが選択されていないとき、例外を出します。
     * @param sheetName
     * @throws InvalidPropertyConfigurationException
     */
    public static void checkSheetName(String sheetName) throws InvalidPropertyConfigurationException {
        // sheetName must be non-null; only the empty string is reported as an unselected sheet.
        if (sheetName.isEmpty()) {
            throw new InvalidPropertyConfigurationException(Messages.getString("ExcelAdapterUtil.sheet.not.defined"));
        }
    }

    /**
     * Builds a new DOM document whose single root element is named by root. It carries a language
     * attribute taken from the current thread's locale.
     */
    public static Document createExcelWizardParamDocument(String root) throws XMLException {
        final Document paramDoc = XMLUtil.createDocument();
        final Element parameter = paramDoc.createElement(root);
        parameter.setAttribute("language", ThreadLocaleManager.get().getLanguage());
        paramDoc.appendChild(parameter);
        return paramDoc;
    }

    /**
     * Excelファイルが存在し、Excelファイルとして読むことができるかを判定します。
     * @param context OperationContext
     * @param filePath ファイルパス
     * @return Excelファイルとして読むことができればtrue
     * @throws Exception
     */
    public static boolean isCorrectExcelFile(OperationContext context, String filePath) throws Exception {
        // Paths without an .xls, .xlsx or .xlsm suffix are rejected before any file access.
        if (!isXlsExtension(filePath) && !isOOXMLFormat(filePath)) {
            return false;
        }
        try {
            // A null result means the path is missing or is a directory. Any read failure is also
            // turned into false instead of being thrown.
            String[] sheetNames = getSheetNames(context, filePath);
            if (sheetNames == null) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * ファイル上に指定されたシートが存在するか判定します。
     * ファイルからシート名が取り出せない場合はfalseを返します。
     * @param context OperationContext
     * @param filePath ファイルパス
     * @param selectedSheetName 判定用シート名
     * @return 指定されたシートが存在すればtrue
     * @throws Exception
     */
    public static boolean existSheet(OperationContext context, String filePath, String selectedSheetName)
            throws Exception {
        try {
            // Sheet names must match exactly, including case. If getSheetNames returns null,
            // iterating over it throws inside the try, so the method returns false.
            String[] sheetNames = getSheetNames(context, filePath);
            for (String sheetName : sheetNames) {
                if (sheetName.equals(selectedSheetName)) {
                    return true;
                }
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /**
     * Designer または WebStudio のセッションかどうか判定します。<br>
     * @param context OperationContext
     * @return WebStudio の場合のみ true
     */
    public static boolean isWebStudioSession(OperationContext context) {
        try {
            // The session's description is read through reflection on its private getDescription
            // method. Any failure, such as a missing method or a non-string result, gives false.
            DataSpiderSessionManager sessionManager = context
                    .getProxy(DataSpiderSessionManager.class);
            Session session = sessionManager.getSession();
            Method getDescriptionMethod = session.getClass().getDeclaredMethod("getDescription");
            getDescriptionMethod.setAccessible(true);
            String description = (String) getDescriptionMethod.invoke(session);
            return "Studio for Web".equals(description);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns null, without throwing, when the path is missing or is a directory. Otherwise it
     * reads the sheet names with the OOXML adapter or with jxl, depending on the extension.
     */
    private static String[] getSheetNames(OperationContext context, String filePath) throws Exception {
        FileManager fm = context.getProxy(FileManager.class);
        if (!fm.exists(filePath) || fm.isDirectory(filePath)) {
            return null;
        }

        if (isOOXMLFormat(filePath)) { /* OOXML format */
            final WorkBookAdapter ooxmlFmtBook =
                    new Excel2007WorkBookAdapter(context, new DSFileSystemZipDataSource(fm, filePath));
            return ooxmlFmtBook.getSheetNames();
        } else { /* Excel70 */
            // The .xls path opens the stream with jxl's default WorkbookSettings, not
            // WORKBOOK_SETTINGS_FOR_READ. try-with-resources closes the stream after the workbook
            // is closed in the inner finally.
            try (InputStream input = new BufferedInputStream(fm.getInputStream(filePath))) {
                Workbook book = null;
                try {
                    // Excelをオープン
                    book = Workbook.getWorkbook(input);

                    // シートを取得
                    return book.getSheetNames();
                } finally {
                    // Workbookを閉じる
                    if (book != null) {
                        // A failure while closing the workbook is ignored, so it cannot replace
                        // the sheet names already being returned.
                        try {
                            book.close();
                        } catch (Exception e) { /* ignore */
                        }
                    }
                }
            }

        }
    }

    /**
     * ファイルのシート一覧を制約の選択肢に設定します。
     *
     * @param context
     * @param sheetNamesConstraint シート名の変更があった場合にモデルの値をも変更する参照型(mutable)なモデル
     * @param filePath Excelファイルパス
     * @param clear ファイルが存在しない場合にシート名の選択肢をクリアするかどうか
     * @throws Exception
     */
    static void setSheetNames(OperationContext context, PropertyConstraint sheetNamesConstraint, String filePath, boolean clear)
            throws Exception {
        // With clear set, a missing file or a directory empties the choices. Without it, the
        // previous choices are left as they were.
        FileManager fm = context.getProxy(FileManager.class);
        if (!fm.exists(filePath) || fm.isDirectory(filePath)) {
            if (clear){
                sheetNamesConstraint.setItems(new Item[0]);
            }
            return;
        }
        //Excel70で読み込む
        try (InputStream in = new BufferedInputStream(fm.getInputStream(filePath))) {
            try {
                // The file is always read with jxl and the shared read settings, whatever its
                // extension. Content that jxl cannot parse raises BiffException, which is caught
                // below.
                Workbook book = Workbook.getWorkbook(in, ExcelAdapterOperation.WORKBOOK_SETTINGS_FOR_READ);
                final Sheet[] sheets = book.getSheets();
                // The items are replaced only when at least one sheet was read. Other exceptions
                // propagate to the caller.
                if (sheets != null && sheets.length > 0) {
                    Item[] sheetItems = new Item[sheets.length];
                    for (int i = 0, length = sheets.length; i < length; i++) {
                        sheetItems[i] = new Item(sheets[i].getName());
                    }
                    sheetNamesConstraint.setItems(sheetItems);
                }

            } catch (BiffException e) {
                // Excelとして読めない場合は選択肢を変更しない
            }
        }
    }

    /**
     * Excelでシートのロック、ブックのロックに対するパスワードとして使用可能な形式に変換します。<br>
     * @param password プレーンテキストのパスワード
     * @return 16ビットのハッシュの16進文字列
     */
    public static String stringToExcelPassword(String password) {
        // The 16-bit hash is written as four uppercase hex digits. For example, "a" gives CE88 and
        // an empty password gives 0000.
        final short hashPassword = hashPassword(password);
        final char[] hexChars = toHexChars(hashPassword, 2);
        return String.valueOf(hexChars);
    }

    /**
     * Excelでシートのロック、ブックのロックに対するパスワードのハッシュを計算するメソッド。<br>
     * @param password パスワード文字列
     * @return Excelが利用するパスワードハッシュの計算結果
     */
    private static short hashPassword(String password) {
        // Each character becomes one byte. The bytes are processed from last to first, and each
        // step rotates the running hash left by one within 15 bits (bit 14 wraps to bit 0) before
        // XOR-ing in the byte.
        final byte[] passwordCharacters = password.getBytes(StandardCharsets.ISO_8859_1);
        int hash = 0;
        if (passwordCharacters.length > 0) {
            for (int charIndex = passwordCharacters.length; charIndex-- > 0;) {
                // Worked example for "a" (byte 0x61): 0 rotates to 0 and XOR gives 0x61. After the
                // loop, 0x61 rotates to 0xC2, XOR with the length 1 gives 0xC3, and XOR with
                // 0xCE4B gives 0xCE88.
                hash = ((hash >> 14) & 0x01) | ((hash << 1) & 0x7fff);
                hash ^= passwordCharacters[charIndex];
            }
            hash = ((hash >> 14) & 0x01) | ((hash << 1) & 0x7fff);
            hash ^= passwordCharacters.length;
            hash ^= 0xCE4B;
        }
        // An empty password skips every step and returns 0. Values above 0x7FFF become negative
        // shorts, but toHexChars keeps only the low 16 bits.
        return (short) hash;
    }

    /**
     * 16進数の文字
     */
    private static final char[] HEXCODES = "0123456789ABCDEF".toCharArray();

    /**
     * 16進数表現したバイト列を返します。
     * @param pValue 値
     * @param nBytes バイト数
     * @return 文字配列
     */
    private static char[] toHexChars(long pValue, int nBytes) {
        // The array is filled from the right, one nibble at a time, always producing exactly
        // nBytes*2 digits. For example, 0xCE88 with nBytes 2 gives "CE88", and 0x5 gives "0005".
        int charPos = nBytes * 2;
        char[] result = new char[charPos];
        long value = pValue;
        do {
            result[--charPos] = HEXCODES[(int) (value & 0xF)];
            // The unsigned shift means a negative value sign-extended from a short cannot change
            // the low digits that are kept.
            value >>>= 4;
        } while (charPos > 0);
        return result;
    }
}
