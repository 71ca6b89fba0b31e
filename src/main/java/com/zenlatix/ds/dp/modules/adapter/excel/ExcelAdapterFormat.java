package com.zenlatix.ds.dp.modules.adapter.excel;

/**
 * フォーマット処理に関するクラスになります。<br>
*/
public class ExcelAdapterFormat {

    /**
     * プロパティ入力時にListで指定されたフォーマット変換タイプを保持しておきます。<br>
     */
    private final WriteFormatMode[] writeFormatMode;

    /**
     * プロパティ入力時にListで指定されたExcelの型を保持しておきます。<br>
     */
    private final DSExcelType[] types;

    /**
     * プロパティ入力時にしていされたフォーマット文字列を保持しておきます。<br>
     */
    private final String[] formats;

    /**
     * データスピーダーからの入力データに設定された項目名を保持しておきます。<br>
     */
    private final String[] formatNames;

    /**
     * コンストラクタです。<br>
     * 
     * @param props プロパティ
     */
    public ExcelAdapterFormat(ExcelAdapterProperties props) {
        // The four arrays are read independently, so their lengths need not match; each lookup
        // below checks only its own array's length.
        writeFormatMode = (WriteFormatMode[]) props.getArrayProperty("COLUMN_TYPE_CONFIG");
        types = (DSExcelType[]) props.getArrayProperty("COLUMN_TYPE");
        formats = (String[]) props.getArrayProperty("COLUMN_FORMAT");
        formatNames = (String[]) props.getArrayProperty("COLUMN_NAME");
    }

    /**
     * 型変換を行う場合かを返します。<br>
     * 
     * @return 型変換を行う場合:true、行わない場合:false
     */
    @SuppressWarnings("unused")
    boolean existsType() {
        // A null array counts the same as an empty one.
        return (types == null) ? false : types.length > 0;
    }

    /**
     * フォーマット名配列を返します。<br>
     * 
     * @return フォーマット名配列
     */
    String[] getFormatNames() {
        return formatNames;
    }

    /**
     * フォーマット型の配列を返します。<br>
     * 
     * @return フォーマット型の配列
     */
    @SuppressWarnings("unused")
    DSExcelType[] getTypes() {
        return types;
    }

    /**
     * フォーマットの配列を返します。<br>
     * 
     * @return フォーマットの配列
     */
    String[] getFormats() {
        return formats;
    }

    /**
     * フォーマットを取得します。もしプロパティ未指定のカラムの場合は、空のフォーマットを返します。<br>
     * 
     * @param columnCount 現在のカラム数
     * @return フォーマット
     * @throws Exception
     */
    String getCurrentFormats(int columnCount) throws Exception {
        return getFormats(columnCount);
    }

    /**
     * 型を取得します。<br>
     *
     * @param columnCount
     * @return 型
     * @throws Exception
     */
    @SuppressWarnings("unused")
    DSExcelType getCurrentTypes(int columnCount) throws Exception {
        return getTypes(columnCount);
    }

    /**
     * フォーマット変換タイプを取得します。<br>
     *
     * @param columnCount
     * @return フォーマット変換タイプ
     * @throws Exception
     */
    WriteFormatMode getCurrentWriteFormatMode(int columnCount) throws Exception {
        return getWriteFormatMode(columnCount);
    }

    /**
     * フォーマットを取得します。<br>
     * 
     * @param columnCount 現在のカラム数
     * @return フォーマット
     */
    private String getFormats(int columnCount) {
        // An index past the configured columns yields the empty format; a negative index is not
        // guarded and would throw.
        if (columnCount >= formats.length) {
            return FormatItems.getEmptyFormat();
        }
        return formats[columnCount];
    }

    /**
     * 型を取得します。<br>
     *
     * @param columnCount 現在のカラム数
     * @return DSExcelType 型
     */
    private DSExcelType getTypes(int columnCount) {
        // 型のデフォルトはGENERAL
        if (columnCount >= types.length) {
            // Columns beyond the configured types fall back to GENERAL, so a short type list still
            // covers every column.
            return DSExcelType.GENERAL;
        }
        return types[columnCount];
    }

    /**
     * フォーマット変換タイプを取得します。<br>
     *
     * @param columnCount 現在のカラム数
     * @return WriteFormatMode フォーマット変換タイプ
     */
    private WriteFormatMode getWriteFormatMode(int columnCount) {
        // 型のデフォルトはイニシャルセルの型
        if (columnCount >= writeFormatMode.length) {
            // Columns without a configured mode keep the target cell's existing format.
            return WriteFormatMode.USE_TARGETCELL;
        }
        return writeFormatMode[columnCount];
    }
}
