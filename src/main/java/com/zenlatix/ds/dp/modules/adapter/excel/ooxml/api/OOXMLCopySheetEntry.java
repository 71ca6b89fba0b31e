/*
 * Extends a copy-sheet entry with a reference to the zip data source holding the sheet to be
 * copied. A copy step can then reach both the sheet names and that workbook's data through one
 * object.
 */
package com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api;

import com.zenlatix.ds.dp.modules.adapter.excel.CopySheetEntry;
import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.zip.ZipDataSource;

/**
 * 移行総括モジュールが作成した CopySheetEntry と、
 * ユーザーが読込んだ zip ファイル情報のエントリなどから参照されるデータ領域への参照情報を管理するモデル。
 * 
 */
public class OOXMLCopySheetEntry extends CopySheetEntry {
    private final ZipDataSource source;

    /**
     * 新しい移行モジュールが使用する CopySheetEntry を組み立てる。
     * @param entry 移行総括モジュールが作成した CopySheetEntry.
     * @param source 移行ハンドラ側で参照可能なデータ領域への参照情報
     */
    public OOXMLCopySheetEntry(CopySheetEntry entry, ZipDataSource source) {
        // Takes the four values from the given entry and pairs them with source; the entry object
        // itself is not kept.
        this(
                entry.getSourceFilePath(), 
                entry.getSourceSheetName(), 
                entry.getTargetSheetName(),
                entry.isSourceFileSameAsTarget(),
                source);
    }
    
    public OOXMLCopySheetEntry(String sourceFilePath, String sourceSheetName, String targetSheetName,
            boolean isSourceFileSameAsTarget, ZipDataSource source) {
        super(sourceFilePath, sourceSheetName, targetSheetName, isSourceFileSameAsTarget);
        this.source = source;
    }
    
    /**
     * 移行総括モジュールにより移行指定されたコピー元となる Excel2007 zipデータソースへの参照情報を返す。
     * @return 移行総括モジュールにより移行指定されたコピー元となる Excel2007 zipデータソースへの参照情報。
     */
    public ZipDataSource getSource() {
        return source;
    }
}
