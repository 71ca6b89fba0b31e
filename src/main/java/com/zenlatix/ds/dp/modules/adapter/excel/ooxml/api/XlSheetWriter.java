/*
 * Writes rows into one named sheet of the workbook held by Xl and commits the result to an output
 * stream. Plain-string rows and formatted-cell rows each get a row writer, which is wrapped as a
 * zip entry for the sheet part and paired with a zip entry for that sheet's comments part; both go
 * to xl.commit. Sheet protection passes only a rewritten sheet part, or no entries when protection
 * is null. Each entry point wraps its work in Performance.begin and a finally-guarded
 * Performance.end, so timing is closed even when writing throws.
 */
package com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api;

import com.zenlatix.ds.dp.modules.adapter.excel.CellWithFormat;
import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.performance.Performance;
import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.zip.ZipEntrySource;

import java.io.File;
import java.io.OutputStream;
import java.util.List;
import java.util.Optional;

class XlSheetWriter {
    private final Xl xl;
    private final String sheetName;

    XlSheetWriter(Xl xl, String sheetName) {
        this.xl = xl;
        this.sheetName = sheetName;
    }

    private void write2(OutputStream os, String startPosition, RowIterator<String[]> rowIterator,
        List<Excel2007WriteOption> writeOptions, boolean beShift) throws Exception {
        XlRowWriter writeData =
            new XlDefaultRowWriter(xl, startPosition, rowIterator, writeOptions, sheetName, beShift);

        XlWorkbook workbook = xl.getXlWorkbook();
        // The sheet name is matched ignoring case here, while writeSheetProtection matches it
        // case-sensitively.
        String sheetUri =
            workbook.findSheetPathFromXl(sheetName, Excel2007.SheetNameCaseSensitivity.INSENSITIVE);
        // Only the last path segment is kept, because the sheet's comments and drawing are looked
        // up through relationships keyed by this file name.
        String sheetFileName = new File(sheetUri).getName();
        XlSheetWriterHelper.SheetWriteZipEntrySource sheetSource =
            XlSheetWriterHelper.createSheetWriteZipEntrySource(xl, sheetUri, beShift, writeData);
        String commentsUri = XlSheetWriterHelper.getCommentsUri(workbook, sheetFileName);
        String vmlDrawingUri =
            workbook.findPathFromSheetRels(sheetFileName,
                "http://schemas.openxmlformats.org/officeDocument/2006/relationships/vmlDrawing");
        // When the sheet's relationships name no vmlDrawing part, the helper supplies a path from
        // the workbook so the comments entry still has a drawing target.
        if (vmlDrawingUri == null) {
            vmlDrawingUri = XlSheetWriterHelper.getVmlDrawingUri(workbook);
        }
        ZipEntrySource commentsSource = xl.getXlComments(commentsUri, vmlDrawingUri)
            .getZipEntrySource();

        xl.commit(os, Optional.of(sheetSource), Optional.of(commentsSource));
    }

    void write(OutputStream os, String startPosition, RowIterator<String[]> rowIterator,
        List<Excel2007WriteOption> writeOptions, boolean beShift) throws Exception {
        Performance.begin(getClass(), "write");
        try {
            write2(os, startPosition, rowIterator, writeOptions, beShift);
        } finally {
            Performance.end();
        }
    }

    private void writeWithFormat2(OutputStream os, String startPosition,
        RowIterator<CellWithFormat[]> rowIterator, List<Excel2007WriteOption> writeOptions,
        boolean beShift) throws Exception {
        // The row writer is built through a lambda because it needs the comments URI that the
        // helper resolves; the returned list holds the sheet entry at index 0 and the comments
        // entry at index 1.
        List<ZipEntrySource> sources =
            XlSheetWriterHelper.createSheetSourceAndCommentSource(xl, sheetName,
                commentsUri -> new XlWithFormatRowWriter(xl, startPosition, rowIterator,
                    writeOptions, sheetName, beShift, commentsUri),
                beShift);
        xl.commit(os, Optional.of(sources.get(0)), Optional.of(sources.get(1)));
    }

    void writeWithFormat(OutputStream os, String startPosition,
        RowIterator<CellWithFormat[]> rowIterator, List<Excel2007WriteOption> writeOptions,
        boolean beShift) throws Exception {
        Performance.begin(getClass(), "writeWithFormat");
        try {
            writeWithFormat2(os, startPosition, rowIterator, writeOptions, beShift);
        } finally {
            Performance.end();
        }
    }

    void writeSheetProtection(OutputStream os, Excel2007SheetProtection sheetProtection)
        throws Exception {
        // Protection timing is recorded under the same "write" label as plain row writing.
        Performance.begin(getClass(), "write");
        try {
            // With no protection to inject, the workbook is committed without any replacement
            // entries.
            if (sheetProtection == null) {
                xl.commit(os, Optional.empty(), Optional.empty());
            } else {
                String sheetUri =
                    xl.getXlWorkbook().findSheetPathFromXl(this.sheetName,
                        Excel2007.SheetNameCaseSensitivity.SENSITIVE);
                XlSheetWriterHelper.SheetWriteZipEntrySource sheetSource = XlSheetWriterHelper
                    .createSheetWriteZipEntrySourceInjectingSheetProtection(xl, sheetUri,
                        sheetProtection);
                // Only the sheet entry is passed here; no comments entry is built for protection.
                xl.commit(os, Optional.of(sheetSource));
            }
        } finally {
            Performance.end();
        }
    }
}
