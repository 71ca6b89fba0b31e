/*
 * Applies batches of workbook edits held by one Xl and writes the whole result to an output
 * stream: plain and formatted cell writes, tab selection with row/column hiding, and sheet rename,
 * delete and copy. Each package-private entry point wraps a private method of the same name plus
 * "2" in a Performance.begin/end pair. Cell, hidden and copy edits collect zip entry sources for
 * the changed sheet parts and pass them to xl.commit(os, sources). Rename and delete only change
 * the workbook model through getXlWorkbook() and then call the one-argument commit. Every private
 * method ends with a single commit to the given stream.
 */
package com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api;

import com.zenlatix.ds.common.xmlfw.xml.PrintingHandlerFactory;
import com.zenlatix.ds.common.xmlfw.xml.XmlHandler;
import com.zenlatix.ds.dp.modules.adapter.excel.DeleteSheetEntry;
import com.zenlatix.ds.dp.modules.adapter.excel.RenameSheetEntry;
import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.performance.Performance;
import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.zip.ByteArrayWriteZipEntrySource;
import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.zip.ZipArchive;
import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.zip.ZipEntrySource;
import com.zenlatix.ds.xmlfw.xml.SaxParserFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class XlMultipleSheetsWriter {

	/**
	 * Shared by every method: its workbook model is looked up and mutated, its contents are read,
	 * and it performs the final commit.
	 */
	private final Xl xl;

	XlMultipleSheetsWriter(Xl xl) {
		this.xl = xl;
	}

	private void write2(OutputStream os, List<SheetToWrite<CellToWrite>> sheetsToWrite) throws Exception {
		// シート名に一致するシートを探してワークシートzipエントリの出力情報を構築
		final boolean NEVER_TO_SHIFT = false;
		// One source per requested sheet, found by case-insensitive name match and written with no
		// row shifting.
		List<XlSheetWriterHelper.SheetWriteZipEntrySource> sources = new ArrayList<>();
		for (SheetToWrite<CellToWrite> sheetToWrite : sheetsToWrite) {
			String sheetUri = xl.getXlWorkbook().findSheetPathFromXl(sheetToWrite.getSheetName(),
					Excel2007.SheetNameCaseSensitivity.INSENSITIVE);
			// Supplies the cells of this SheetToWrite to the sheet part being rebuilt.
			XlRowWriter writeData = new XlCellSpecifiedRowWriter(xl, sheetToWrite);
			sources.add(
					XlSheetWriterHelper.createSheetWriteZipEntrySource(xl, sheetUri, NEVER_TO_SHIFT, writeData));
		}
		xl.commit(os, sources);
	}

	private void writeWithFormat2(OutputStream os, List<SheetToWrite<CellWithFormatToWrite>> sheetsToWrite)
			throws Exception {
		// シート名に一致するシートを探してワークシートzipエントリの出力情報を構築
		final boolean NEVER_TO_SHIFT = false;
		List<ZipEntrySource> sources = new ArrayList<>();
		for (SheetToWrite<CellWithFormatToWrite> sheet : sheetsToWrite) {
			final String sheetName = sheet.getSheetName();
			// The helper calls the lambda with a comments URI, so the formatted row writer gets
			// the sheet and that URI together; the call may return more than one source for one
			// sheet, hence addAll below.
			List<ZipEntrySource> currentSources = XlSheetWriterHelper.createSheetSourceAndCommentSource(xl,
					sheetName,
					(String commentsUri) -> {
						XlCellSpecifiedWithFormatRowWriter writeData =
								new XlCellSpecifiedWithFormatRowWriter(xl, sheet, commentsUri);
						return writeData;
					},
					NEVER_TO_SHIFT);
			sources.addAll(currentSources);
		}
		xl.commit(os, sources);
	}

	private void writeTabSelectedAndRowColHidden2(OutputStream os,
			Map<StringIgnoreCase, List<Integer>> activeTabMap, RowColHiddens[] rowColHiddens) throws Exception {
		List<XlSheetWriterHelper.SheetWriteZipEntrySource> sources = new ArrayList<>();
		List<String> sheetNames = xl.getXlWorkbook().collectSheetNames();

		// With no tab map only the sheets listed in rowColHiddens are rewritten, each with a null
		// view id list; rowColHiddens must be non-null here or the for-each throws
		// NullPointerException.
		if (activeTabMap == null || activeTabMap.isEmpty()) {
			// 行列Hiddenだけを扱う
			for (RowColHiddens rowColHidden : rowColHiddens) {
				String sheetName = rowColHidden.getSheetName();
				String sheetUri = xl.getXlWorkbook().findSheetPathFromXl(sheetName,
						Excel2007.SheetNameCaseSensitivity.INSENSITIVE);
				sources.add(XlSheetWriterHelper.createSheetWriteZipEntrySourceInjectingHidden(xl,
						sheetUri, rowColHidden, null));
			}

		} else {
			// TabSelectedを更新する、ActiveTabMapを扱う
			// 全シートについて、該当する行列Hiddenとワークブックビューの一覧を渡す
			for (String sheetName : sheetNames) {
				// With a tab map, every sheet in the workbook is rewritten, not only those named
				// in the map or in rowColHiddens.
				String sheetUri = xl.getXlWorkbook().findSheetPathFromXl(sheetName,
						Excel2007.SheetNameCaseSensitivity.INSENSITIVE);
				StringIgnoreCase sheetNameIgnoreCase = new StringIgnoreCase(sheetName);
				// Sheets absent from the map get an empty list rather than null, which is what
				// separates this branch from the hidden-only branch above.
				List<Integer> workbookViewIds = activeTabMap.containsKey(sheetNameIgnoreCase)
						? activeTabMap.get(sheetNameIgnoreCase)
						: Collections.emptyList();
				sources.add(XlSheetWriterHelper.createSheetWriteZipEntrySourceInjectingHidden(xl,
						sheetUri, findTargetRowColHidden(rowColHiddens, sheetNameIgnoreCase),
						workbookViewIds));
			}
		}
		xl.commit(os, sources);
	}

	/**
	 * Returns the first entry whose sheet name equals the key under StringIgnoreCase equality, so
	 * later duplicates are ignored; returns null for a null or empty array or when nothing
	 * matches.
	 */
	private RowColHiddens findTargetRowColHidden(RowColHiddens[] rowColHiddens,
			StringIgnoreCase sheetNameIgnoreCase) {
		if (rowColHiddens == null || rowColHiddens.length == 0) {
			return null;
		}
		for (RowColHiddens rowColHidden : rowColHiddens) {
			if (sheetNameIgnoreCase.equals(new StringIgnoreCase(rowColHidden.getSheetName()))) {
				return rowColHidden;
			}
		}
		return null;
	}

	private void writeSheetRename2(OutputStream os, RenameSheetEntry[] renameSheetEntries)
			throws Exception {
		// Renames go to the workbook model in array order; no sheet part is rebuilt, so the commit
		// without sources is used.
		for (RenameSheetEntry renameSheetEntry : renameSheetEntries) {
			xl.getLog()
					.debug(() -> Messages.getString("RenameSheet.sheet.debug",
							renameSheetEntry.getSourceSheetName(),
							renameSheetEntry.getTargetSheetName()));

			xl.getXlWorkbook().renameSheet(renameSheetEntry);
		}

		xl.commit(os);
	}

	private void writeSheetDelete2(OutputStream os, DeleteSheetEntry[] deleteSheetEntries)
			throws Exception {
		// Unlike the write methods, deletion matches sheet names case-sensitively.
		for (DeleteSheetEntry deleteSheetEntry : deleteSheetEntries) {
			xl.getLog().debug(
					() -> Messages.getString("DeleteSheet.sheet.debug", deleteSheetEntry.getSheetName()));
			xl.getXlWorkbook().deleteSheet(deleteSheetEntry.getSheetName(),
					Excel2007.SheetNameCaseSensitivity.SENSITIVE);
		}

		// 削除後のシート構成に合わせてアクティブシートを振り直す
		xl.getXlWorkbook().reindexActiveSheet();
		xl.commit(os);
	}
	
	/**
	 * Excelシート（物理コピーも論理コピー）のコピーを行う
	 */
	private void writeSheetCopy2(OutputStream os, OOXMLCopySheetEntry[] copySheetEntries)
			throws Exception {
		// One byte-array entry per copy, stored under the part path of the newly created target
		// sheet.
		List<ZipEntrySource> writeSources = new ArrayList<>();

		for (OOXMLCopySheetEntry copySheetEntry : copySheetEntries) {
			xl.getLog().debug(
					() -> Messages.getString("CopySheet.sheet.debug", copySheetEntry.getSourceSheetName(),
							copySheetEntry.getTargetSheetName()));

			// The target sheet is created in the model before any source is read, and its returned
			// path names the entry that receives the copied XML.
			String targetPath = xl.getXlWorkbook().createNewSheet(copySheetEntry.getTargetSheetName());
			Xl sourceXl;
			if (copySheetEntry.isSourceFileSameAsTarget()) {
				// 同一ファイルコピーの時は自分自身のcontentsをコピーすればいい
				sourceXl = xl;
				// For a same-file copy the source part bytes are stored unchanged, with no handler
				// pass.
				String sourcePath = xl.getXlWorkbook().findSheetPathFromXl(
						copySheetEntry.getSourceSheetName(), Excel2007.SheetNameCaseSensitivity.SENSITIVE);
				writeSources.add(new ByteArrayWriteZipEntrySource(targetPath,
						xl.getContent(sourcePath)));

			} else {
				// 別ファイルコピーの時は新たにZipArchiveとXlを構築してcontentを取得する
				sourceXl = new Xl(xl.getLog(), new ZipArchive(copySheetEntry.getSource()));
				String sourcePath = sourceXl.getXlWorkbook().findSheetPathFromXl(
						copySheetEntry.getSourceSheetName(), Excel2007.SheetNameCaseSensitivity.SENSITIVE);

				// The source lookup is case-sensitive, as in the same-file branch.
				byte[] sourceBytes = sourceXl.getContent(sourcePath);

				// 複製したXMLコンテンツをコピー用ハンドラに通して出力する
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				XmlHandler printHandler = PrintingHandlerFactory
						.createXmlPrintHandler(out, StandardCharsets.UTF_8.name(), false);
				// SAX events from the source sheet pass through XlSheetCopyHandler, which holds
				// both the source and target Xl, before printHandler serializes them into out as
				// UTF-8.
				XlSheetCopyHandler filterHandler = new XlSheetCopyHandler(printHandler, sourceXl, xl);
				XMLReader reader = SaxParserFactory.createXMLReader(filterHandler);
				reader.parse(new InputSource(new ByteArrayInputStream(sourceBytes)));

				// out is complete once parse returns, so its bytes become the target entry.
				writeSources.add(new ByteArrayWriteZipEntrySource(targetPath, out.toByteArray()));
			}
			// シートの表示状態もコピーする (非表示、強制非表示など)
			sourceXl.getXlWorkbook().getState(copySheetEntry.getSourceSheetName()).ifPresent(
					state -> xl.getXlWorkbook().setSheetStates(
							new SheetState(copySheetEntry.getTargetSheetName(), state)));
		}
		// コピー後のシート構成に合わせてアクティブシートを振り直す
		xl.getXlWorkbook().reindexActiveSheet();
		xl.commit(os, writeSources);
	}

	/**
	 * シートへ書き込む
	 */
	void write(OutputStream os, List<SheetToWrite<CellToWrite>> sheetsToWrite)
			throws Exception {
		// All six entry points record under the same label "write"; the finally block ends the
		// measurement even when the work throws.
		Performance.begin(getClass(), "write");
		try {
			write2(os, sheetsToWrite);
		} finally {
			Performance.end();
		}
	}

	void writeWithFormat(OutputStream os, List<SheetToWrite<CellWithFormatToWrite>> sheetsToWrite)
			throws Exception {
		Performance.begin(getClass(), "write");
		try {
			writeWithFormat2(os, sheetsToWrite);
		} finally {
			Performance.end();
		}
	}

	void writeTabSelectedAndRowColHidden(OutputStream os,
			Map<StringIgnoreCase, List<Integer>> activeTabMap, RowColHiddens[] rowColHiddens)
					throws Exception {
		Performance.begin(getClass(), "write");
		try {
			writeTabSelectedAndRowColHidden2(os, activeTabMap, rowColHiddens);
		} finally {
			Performance.end();
		}
	}

	void writeSheetRename(OutputStream os, RenameSheetEntry[] renameSheetEntries)
			throws Exception {
		Performance.begin(getClass(), "write");
		try {
			writeSheetRename2(os, renameSheetEntries);
		} finally {
			Performance.end();
		}
	}

	void writeSheetDelete(OutputStream os, DeleteSheetEntry[] sheetDeleteEntries)
			throws Exception {
		Performance.begin(getClass(), "write");
		try {
			writeSheetDelete2(os, sheetDeleteEntries);
		} finally {
			Performance.end();
		}
	}

	void writeSheetCopy(OutputStream os, OOXMLCopySheetEntry[] copySheetEntries)
			throws Exception {
		Performance.begin(getClass(), "write");
		try {
			writeSheetCopy2(os, copySheetEntries);
		} finally {
			Performance.end();
		}
	}

}
