/*
 * Writes rows of values into a jxl sheet, either overwriting cells in place or inserting new rows,
 * while a shared ExcelAdapterContext tracks the current row, column and counts. Both factories
 * build the sheet wrapper, context and format settings from the same properties and differ only in
 * how the starting write point is set. Each column call writes one cell through a writer from
 * AbstractCellWriter.getInstance and then advances the column; endRow moves to the next row and
 * rewinds the column. formatMap and formatList are passed to every writer, so XLS formats already
 * created can be reused across cells.
 */
package com.zenlatix.ds.dp.modules.adapter.excel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jxl.biff.DisplayFormat;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

public class ExcelWriter {

	private final ExcelAdapterLoggingContext log;

	private final ExcelAdapterContext context;
	private final ExcelAdapterSheet excelSheet;
	private final ExcelAdapterFormat excelFormat;

	/**
	 * XLS出力の場合に列データのフォーマットを書き込むために使用する情報
	 */
	private final Map<String, DisplayFormat> formatMap = new HashMap<>();

	/**
	 * XLS出力の場合に列データのフォーマットを書き込むために使用する情報
	 *
	 * XLS出力の場合、{@link #formatList}で、既に同じフォーマットが作成された情報を保持し、
	 * {@link #formatMap}で、フォーマットを取り出す。
	 */
	private final List<String> formatList = new ArrayList<>();

	/**
	 * The sheet wrapper is created first because the context is built around its WritableSheet;
	 * initWritePointForPutSheet then derives the starting row and column from props.
	 */
	@SuppressWarnings("resource")
	static ExcelWriter createExcelWriterForPutSheet(WritableWorkbook book, ExcelAdapterProperties props,
		ExcelAdapterLoggingContext log) throws Exception {
		ExcelAdapterSheet excelSheet = new ExcelAdapterSheet(book, props, log);
		ExcelAdapterContext context = new ExcelAdapterContext(excelSheet.getWritableSheet());
		context.initWritePointForPutSheet(props);
		ExcelAdapterFormat excelFormat = new ExcelAdapterFormat(props);
		return new ExcelWriter(excelSheet, context, excelFormat, log);
	}

	/**
	 * Same setup as the sheet factory; only the write-point initialisation differs.
	 */
	@SuppressWarnings("resource")
	static ExcelWriter createExcelWriterForPutSpecificCell(WritableWorkbook book, ExcelAdapterProperties props,
		ExcelAdapterLoggingContext log) throws Exception {
		ExcelAdapterSheet excelSheet = new ExcelAdapterSheet(book, props, log);
		ExcelAdapterContext context = new ExcelAdapterContext(excelSheet.getWritableSheet());
		context.initWritePointForPutSpecificCell(props);
		ExcelAdapterFormat excelFormat = new ExcelAdapterFormat(props);
		return new ExcelWriter(excelSheet, context, excelFormat, log);
	}

	/**
	 * Private, so instances come only from the two factories, which guarantee the context's write
	 * point is initialised.
	 */
	private ExcelWriter(ExcelAdapterSheet excelSheet, ExcelAdapterContext context, ExcelAdapterFormat excelFormat,
		ExcelAdapterLoggingContext log) {
		super();

		this.excelSheet = excelSheet;
		this.context = context;
		this.excelFormat = excelFormat;
		this.log = log;
	}

	/**
	 * Does nothing unless both flags are true; then it writes one header row of format names as
	 * general cells and closes it. For example, three format names fill the current column and the
	 * two after it, and endRow then moves to the next row.
	 */
	void overWriteRow(boolean isWriteFirstLine, boolean isFirstRow) throws Exception {
		if (isWriteFirstLine && isFirstRow) {
			for (String formatName : excelFormat.getFormatNames()) {
				overWriteColumn(formatName, true);
			}
			endRow();
		}
	}

	/**
	 * A blank row is always inserted at the current row index first. In the header case that row
	 * is filled with format names, endRow advances, and a second blank row is inserted at the new
	 * index, so that call adds two rows.
	 */
	void insertRow(boolean isWriteFirstLine, boolean isFirstRow) throws Exception {
		WritableSheet sheet = excelSheet.getWritableSheet();
		sheet.insertRow(context.getExcelRowIndex());
		if (isWriteFirstLine && isFirstRow) {
			for (String formatName : excelFormat.getFormatNames()) {
				insertColumn(formatName, true);
			}
			endRow();
			sheet.insertRow(context.getExcelRowIndex());
		}
	}

	/**
	 * The mode and type are looked up by the column count before it is incremented. The count and
	 * position must advance after the write, or the next call would reuse this column's settings.
	 * A header cell is always written as GENERAL; a data cell is typed only when existsType is
	 * true.
	 */
	void overWriteColumn(Object data, boolean isWriteFormatFirstLine) throws Exception {
		WriteFormatMode writeFormatMode = excelFormat.getCurrentWriteFormatMode(context.getColumnCount());
		if (isWriteFormatFirstLine) {
			writeGeneralCell(data, writeFormatMode);
		} else {
			if (excelFormat.existsType()) {
				writeCell(data, writeFormatMode);
			} else {
				writeGeneralCell(data, writeFormatMode);
			}
		}
		context.incrementColumnCount();
		context.nextColumn();
	}

	/**
	 * All branches end in insertCell, which always uses the target-cell mode and the column's
	 * configured type.
	 */
	void insertColumn(Object data, boolean isWriteFormatFirstLine) throws Exception {
		if (isWriteFormatFirstLine) {
			insertCell(data);
		} else {
			if (excelFormat.existsType()) {
				insertCell(data);
			} else {
				insertCell(data);
			}
		}
		context.incrementColumnCount();
		context.nextColumn();
	}

	/**
	 * Writes at the current point without advancing the column or row, so two calls in a row write
	 * the same cell.
	 */
	void writeSpecificCell(Object data) throws Exception {
		AbstractCellWriter writer = AbstractCellWriter.getInstance(excelSheet.getWritableSheet(), context,
			excelFormat.getCurrentWriteFormatMode(context.getColumnCount()), excelFormat
				.getCurrentTypes(context.getColumnCount()), log, formatMap, formatList, false);
		writer.writeCell(data, excelFormat.getCurrentFormats(context.getColumnCount()));
	}

	/**
	 * Header rows also pass through here, so getRowCount includes them along with every completed
	 * data row.
	 */
	void endRow() {
		context.nextRow();
		context.resetExcelColumnIndex();
		context.resetColumnCount();
		context.incrementRowCount();
	}

	int getRowCount() {
		return context.getRowCount();
	}

	/**
	 * Null becomes an empty string before the writer sees it. This path passes true as the final
	 * getInstance flag, where the overwrite paths pass false.
	 */
	private void insertCell(Object data) throws Exception {
		if (data == null) {
			data = "";
		}
		DSExcelType type = excelFormat.getCurrentTypes(context.getColumnCount());
		AbstractCellWriter writer = AbstractCellWriter.getInstance(excelSheet.getWritableSheet(), context,
			WriteFormatMode.USE_TARGETCELL, type, log, formatMap, formatList, true);
		writer.writeCell(data, excelFormat.getCurrentFormats(context.getColumnCount()));
	}

	private void writeCell(Object data, WriteFormatMode writeFormatMode) throws Exception {
		DSExcelType type = excelFormat.getCurrentTypes(context.getColumnCount());
		AbstractCellWriter writer = AbstractCellWriter.getInstance(excelSheet.getWritableSheet(), context,
			writeFormatMode, type, log, formatMap, formatList, false);
		writer.writeCell(data, excelFormat.getCurrentFormats(context.getColumnCount()));
	}

	/**
	 * Forces the GENERAL type but still passes the current column's formats and the caller's mode.
	 */
	private void writeGeneralCell(Object data, WriteFormatMode writeFormatMode) throws Exception {
		AbstractCellWriter writer = AbstractCellWriter.getInstance(excelSheet.getWritableSheet(), context,
			writeFormatMode, DSExcelType.GENERAL, log, formatMap, formatList, false);
		writer.writeCell(data, excelFormat.getCurrentFormats(context.getColumnCount()));
	}
}
