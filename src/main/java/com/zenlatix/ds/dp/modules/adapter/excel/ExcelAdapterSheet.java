/*
 * Finds or creates the one writable sheet that an Excel write works on, using the SHEET_NAME and
 * DELETE_SHEET properties. The constructor stores the workbook and logger and then resolves the
 * sheet at once. A name matching an existing sheet without regard to case reuses it, or replaces
 * it with an empty sheet at the front. An unknown name creates a new front sheet. An empty name
 * falls back to the first sheet, or to a new sheet with the default name. After construction,
 * getWritableSheet returns that sheet.
 */
package com.zenlatix.ds.dp.modules.adapter.excel;

import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

/**
 * シートに関する情報、処理が含まれます。<br>
 */
public class ExcelAdapterSheet {

    /**
     * デフォルトのシート名を保持しておきます。<br>
     */
    private static final String DEFAULT_SHEET_NAME = "Sheet1";

    /**
     * 生成したワークブックを保持しておきます。
     */
    private final WritableWorkbook book;

    /**
     * 生成したシートを保持しておきます。
     */
    private WritableSheet sheet;

    /**
     * ログ出力用コンテキストを保持します。
     */
    private final ExcelAdapterLoggingContext log;

    /**
     * コンストラクタです。<br>
     *
     * @param book WritableWorkbook
     * @param props プロパティ
     * @param log ログ出力用コンテキスト
     */
    public ExcelAdapterSheet(WritableWorkbook book, ExcelAdapterProperties props, ExcelAdapterLoggingContext log) {
        this.book = book;
        this.log = log;
        // initSheet uses both book and log, so both fields must be assigned before this call.
        initSheet(props);
    }

    /**
     * プロパティで指定されたシートを取得します。<br>
     */
    private void initSheet(ExcelAdapterProperties props) {
        String sheetName = props.getStringProperty("SHEET_NAME");

        String[] sheetNames = book.getSheetNames();
        // Excelファイルに定義されているシートを参照して指定されたシートと同一名を有するシートが存在する場合、シートを取得
        if (sheetNames.length > 0) {
            // The names are compared without regard to case, and the first match wins. For
            // example, "sheet1" selects an existing "Sheet1".
            for (int i = 0, length = sheetNames.length; i < length; i++) {
                if (sheetNames[i].equalsIgnoreCase(sheetName)) {
                    // The name is passed as the book spells it, together with its index, so that a
                    // replacement sheet keeps the book's spelling.
                    createExistingSheet(props, sheetNames[i], i);
                    break;
                }
            }
            // Excelファイルに指定されたシートが存在しない場合、指定されたシート名でシートを生成
            if (sheet == null) {
                // sheet is still null here only when no existing sheet matched the requested name.
                createNotExistingSheet(sheetNames, sheetName);
            }
        } else {
            createSheetIfNotContainsBook(sheetName);
        }

        // Both flags must be on. Every branch above assigns sheet, so getName is called on the
        // resolved sheet.
        if (log.isSheetNameEnabled() && log.isFinestEnabled()) {
            log.finest(Messages.getString("ExcelAdapterSheet.msg.sheetName", sheet.getName()));
        }
    }

    /**
     * 既存のシートが存在した場合に呼びだされます。
     * @param props
     * @param sheetName
     * @param i
     */
    private void createExistingSheet(ExcelAdapterProperties props, String sheetName, int i) {
        // With DELETE_SHEET set, the old sheet is removed by index and an empty sheet with the
        // same name is created at position 0. Any earlier content is dropped, and the sheet moves
        // to the front.
        if (isDeleteSheet(props)) {
            book.removeSheet(i);
            sheet = book.createSheet(sheetName, 0);
        } else {
            // Without deletion, the existing sheet and its contents are reused in place.
            sheet = book.getSheet(sheetName);
        }
    }

    /**
     * 指定されたシートが存在しない場合に呼びだされます。<br>
     * @param sheetNames
     * @param sheetName
     */
    private void createNotExistingSheet(String[] sheetNames, String sheetName) {
        // With an empty name, the first sheet of the book is used instead of a new one.
        if ("".equals(sheetName)) {
            sheet = book.getSheet(sheetNames[0]);
        } else {
            // A name that is not in the book gets a new sheet inserted before all existing sheets.
            sheet = book.createSheet(sheetName, 0);
        }
    }

    /**
     * ワークブックにシートが含まれない場合
     * @param sheetName
     */
    private void createSheetIfNotContainsBook(String sheetName) {
        // A book with no sheets always gets one new sheet, named "Sheet1" when no name was given.
        if ("".equals(sheetName)) {
            sheet = book.createSheet(DEFAULT_SHEET_NAME, 0);
        } else {
            sheet = book.createSheet(sheetName, 0);
        }

    }

    /**
     * シートを削除するかを返します。<br>
     *
     * @return シートを削除する:true、しない:false
     */
    private static boolean isDeleteSheet(ExcelAdapterProperties props) {
        return props.getBooleanProperty("DELETE_SHEET");
    }

    /**
     * 現在操作中のシートを返します。
     * @return シート
     */
    WritableSheet getWritableSheet() {
        return sheet;
    }
}
