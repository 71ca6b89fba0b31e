package com.zenlatix.ds.dp.modules.adapter.excel;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.xmlfw.table.Column;
import com.zenlatix.ds.dp.share.adapter.file.FileAdapterOperation;
import com.zenlatix.ds.dp.share.adapter.file.FileConnection;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.excel.common.Format;
import com.zenlatix.ds.excel.common.FormatConvertor;

import java.util.Locale;

import jxl.WorkbookSettings;

/**
 * Excelファイルを操作するオペレーションクラスのスーパークラスです。<br>
 * 
 */
public abstract class ExcelAdapterOperation extends FileAdapterOperation {

    /**
     * コネクションおよびオペレーション実行時のコンテキストを保持するコンストラクタとなります。 
     * このクラスをサブクラス化する場合には、サブクラスをこのコンストラクタをスーパーとして、コンストラクタを書く必要があります。<br>
     * 
     * @param con このオペレーション実行時に使用するコネクション
     * @param context オペレーション実行に必要なコンテキスト
     */
    public ExcelAdapterOperation(FileConnection con, OperationContext context) {
        super(con, context);
    }

    /**
     * 入力カラムからセルと型の情報を取得して返します。
     * 
     * @param convertor フォーマット変換
     * @param column 入力カラム
     * @return Cell 型による取得
     */
    static CellWithFormat getCellWithFormat(FormatConvertor convertor, Column column) {
        Assert.notNull(column, "column");
        // The column data is cast to the put-with-format row type; data of another type throws
        // ClassCastException here.
        PutDataWithFormatTableRowIterator.Data data = (PutDataWithFormatTableRowIterator.Data) column.getData();
        if (data == null) {
            return null;
        }
        try {
            // An empty format string becomes Format.EMPTY without calling the convertor, so the
            // convertor never sees "".
            Format format = data.getFormat().isEmpty() ? Format.EMPTY : convertor.toFormat(data.getFormat());
            return new CellWithFormat(data.getValue(), format);
        } catch (FormatConvertor.ToFormatException e) {
            // Conversion failures are rewrapped as input-read errors with a localized message.
            throw new InputDataReadException(Messages.getString("msg.read.format.from.input.failed"), e);
        }
    }

    /**
     * 読み込み用のワークブック設定です。<br>
     */
    static final WorkbookSettings WORKBOOK_SETTINGS_FOR_READ = new WorkbookSettings();

    /**
     * 書き込み用のワークブック設定です。<br>
     */
    static final WorkbookSettings WORKBOOK_SETTINGS_FOR_WRITE = new WorkbookSettings();

    /**
     * Settings for reading a workbook that is then copied and written with
     * {@link #WORKBOOK_SETTINGS_FOR_WRITE}: the same options, in a new object each time. jxl
     * (2.6.12) stores the WRITEACCESS record it reads into the settings and misreads the one it
     * wrote itself, after which every write with those settings fails; so the write settings are
     * never used for reading.
     */
    static WorkbookSettings newWorkbookSettingsForCopy() {
        WorkbookSettings settings = new WorkbookSettings();
        settings.setGCDisabled(true);
        settings.setLocale(Locale.JAPANESE);
        settings.setEncoding("ISO8859-1");
        return settings;
    }

    static {
        //読み込み用設定を行います。
        //Drawingを無効にします。
        WORKBOOK_SETTINGS_FOR_READ.setDrawingsDisabled(true);
        //GCの呼び出しを無効にします。
        WORKBOOK_SETTINGS_FOR_READ.setGCDisabled(true);
        //Java側のロケールのデフォルトを日本とします。
        WORKBOOK_SETTINGS_FOR_READ.setLocale(Locale.JAPANESE);
        //エンコーディングをISO8859-1とします。
        WORKBOOK_SETTINGS_FOR_READ.setEncoding("ISO8859-1");

        //書き込み用設定を行います。
        //GCの呼び出しを無効にします。
        WORKBOOK_SETTINGS_FOR_WRITE.setGCDisabled(true);
        //Java側のロケールのデフォルトを日本とします。
        WORKBOOK_SETTINGS_FOR_WRITE.setLocale(Locale.JAPANESE);
        //エンコーディングをISO8859-1とします。
        WORKBOOK_SETTINGS_FOR_WRITE.setEncoding("ISO8859-1");
    }
}
