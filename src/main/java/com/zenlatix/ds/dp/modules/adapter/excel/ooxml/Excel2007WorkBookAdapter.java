/*
 * Adapts an Excel2007Impl engine to the WorkBookAdapter interface. Each constructor sets up a
 * ZipDataSource and records whether the book is new: a blank workbook for a file path, a source
 * supplied by the caller, or bytes buffered from a stream. Read methods first resolve the sheet
 * name, with blank names falling back to the first sheet, and then delegate to the engine. Header
 * cells come back as two- or four-column type-definition tables. The readGrid methods pad or trim
 * column positions to the requested length before reading, while write, protect, rename, delete
 * and copy calls pass straight to the engine with the caller's output stream.
 */
package com.zenlatix.ds.dp.modules.adapter.excel.ooxml;

import com.zenlatix.ds.dp.modules.adapter.excel.CellWithFormat;
import com.zenlatix.ds.dp.modules.adapter.excel.DeleteSheetEntry;
import com.zenlatix.ds.dp.modules.adapter.excel.RenameSheetEntry;
import com.zenlatix.ds.dp.modules.adapter.excel.WriteFormatMode;
import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.CellToWrite;
import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.CellWithFormatToWrite;
import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.Excel2007;
import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.Excel2007Cell;
import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.Excel2007Filesharing;
import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.Excel2007Impl;
import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.Excel2007LogHandlerNullImpl;
import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.Excel2007Range;
import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.Excel2007ReadHandler;
import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.Excel2007SheetProtection;
import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.Excel2007WriteOption;
import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.OOXMLCopySheetEntry;
import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.RowColHiddens;
import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.RowIterator;
import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.SheetState;
import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.SheetToWrite;
import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.XlUtils;
import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.zip.ZipDataSource;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;

public class Excel2007WorkBookAdapter implements WorkBookAdapter {

	/**
	 * All reads and writes go through this engine; it is assigned once in each constructor and
	 * never replaced.
	 */
	private final Excel2007Impl excel;
	/**
	 * Only the file-path constructor sets this to true, because that constructor starts from a
	 * blank workbook rather than existing content.
	 */
	private final boolean newFile;

	/**
	 * <p>
	 * [EN] Creates new instance
	 * </p>
	 * <p>
	 * [JA] インスタンスを生成します.
	 * </p>
	 * 
	 * @param context
	 *            Operation Context
	 * @param filePath
	 *            excelx file path
	 * @throws Exception
	 */
	public Excel2007WorkBookAdapter(OperationContext context, final String filePath)
			throws Exception {
		// getSource calls XlUtils.getBlankWorkBookInputStream each time the engine asks for the
		// source, so the blank workbook stream is obtained on demand rather than at construction.
		ZipDataSource zipDataSource = new ZipDataSource() {
			@Override
			public InputStream getSource() throws IOException {
				return XlUtils.getBlankWorkBookInputStream(filePath);
			}
		};
		// Engine log output is routed to the operation context through Excel2007LogHandlerImpl.
		excel = new Excel2007Impl(new Excel2007LogHandlerImpl(context), zipDataSource);
		newFile = true;
	}

	/**
	 * <p>
	 * [EN] Creates new instance from a zipped data source.
	 * </p>
	 * <p>
	 * [JA] zip 形式の入力ソースを使ってインスタンスを生成します.
	 * </p>
	 * 
	 * @param context
	 *            Operation Context
	 * @param zipDataSource
	 *            zipped data source
	 * @throws Exception
	 */
	public Excel2007WorkBookAdapter(OperationContext context,
			final ZipDataSource zipDataSource) throws Exception {
		excel = new Excel2007Impl(new Excel2007LogHandlerImpl(context), zipDataSource);
		newFile = false;
	}

	/**
	 * <p>
	 * [EN] Creates instance. Use {@link Excel2007WorkBookAdapter#Excel2007WorkBookAdapter(OperationContext, ZipDataSource)} where possible.<br/>
	 * You should call {@link InputStream#close()} after creating instance by this contructor because the stream is never closed.
	 * </p>
	 * <p>
	 * [JA] インスタンスを生成します.
	 * </p>
	 * 
	 * @param is
	 *            zip data source
	 * @throws Exception
	 * @see Excel2007WorkBookAdapter#Excel2007WorkBookAdapter(OperationContext,
	 *      ZipDataSource)
	 */
	public Excel2007WorkBookAdapter(InputStream is) throws Exception {
		// The whole stream is read into memory once, so every getSource call can return a new
		// ByteArrayInputStream over the same bytes. The caller's stream is not closed here.
		final byte[] buff = IOUtils.toByteArray(is);
		ZipDataSource zipDataSource = new ZipDataSource() {
			@Override
			public InputStream getSource() throws IOException {
				return new ByteArrayInputStream(buff);
			}
		};
		// This constructor has no OperationContext, so logging goes to the null handler.
		excel = new Excel2007Impl(new Excel2007LogHandlerNullImpl(), zipDataSource);
		newFile = false;
	}

	@Override
	public boolean isNewFile() {
		return newFile;
	}

	@Override
	public String[] getSheetNames() {
		// The order is whatever collectSheetNames returns; getProperSheetName relies on index 0 as
		// its fallback sheet.
		return excel.collectSheetNames().toArray(new String[0]);
	}

	@Override
	public String[] getRangeNames() {
		// Collecting into a set collapses duplicate range names, and the array is then sorted by
		// natural String order rather than kept in workbook order.
		Set<String> result = new HashSet<String>();
		for (Excel2007Range range : excel.collectRanges()) {
			result.add(range.getName());
		}
		String[] names = result.toArray(new String[result.size()]);
		Arrays.sort(names);
		return names;
	}

	@Override
	public Excel2007Range getRangeByName(String name) {
		return excel.getRange(name);
	}

	@Override
	public String[][] getTypeDefinitionsByRangeName(String rangeName) {
		if (StringUtils.isBlank(rangeName)) {
			return (String[][]) null;
		}
		// The loop does not stop at the first match, so if several ranges share the name, the last
		// one collected is used.
		Excel2007Range target = null;
		for (Excel2007Range range : excel.collectRanges()) {
			if (range.getName().equals(rangeName)) {
				target = range;
			}
		}
		if (target == null) {
			return (String[][]) null;
		}
		final List<Excel2007Cell[]> rows = new ArrayList<Excel2007Cell[]>();
		Excel2007ReadHandler handler = new Excel2007ReadHandler() {
			@Override
			public void handle(Excel2007Cell[] cells) {
				rows.add(cells);
			}
		};
		// Only the first row passed to the handler becomes the definition; rows.get(0) needs at
		// least one row to have been read.
		excel.readGridData(target.getSheetName(), handler,
				target.getHeaderIndexes(), target);
		return create2ColumnTypeDefinitions(Arrays.asList(rows.get(0)));
	}

	@Override
	public void readGrid(String sheetName, Excel2007ReadHandler handler, String startCellPosition, int length) throws Exception {
		// A blank or unknown name falls back to the first sheet instead of failing.
		sheetName = getProperReadTargetSheetName(sheetName, Excel2007.SheetNameCaseSensitivity.SENSITIVE);

		if (!XlUtils.isValidCellAddress(startCellPosition)) {
			throw new InvalidStartCellAddressException(startCellPosition);
		}

		// Fewer than length cells may come back; if none come back, nothing is read and the
		// handler is never called.
		List<Excel2007Cell> cells = excel.readForRowDefinitionToColumnsSize(sheetName, startCellPosition, length);
		if (cells.size() == 0) {
			return;
		}
		List<String> columns = new ArrayList<String>();
		for (Excel2007Cell cell : cells) {
			columns.add(cell.getPosition());
		}
		// 取得したセル数が length に満たない場合は最後のセルの次の位置で埋める
		for (int i = cells.size(); i < length; i++) {
			// Each pass moves one column further right of the last real cell.
			Excel2007Cell last = cells.get(cells.size() - 1);
			// Example: with two real cells and length 4, i takes the values 2 and 3, which gives
			// offsets 1 and 2 from the last real cell, so the padded positions continue on from
			// it.
			String nextCellPosition = XlUtils.getCellPosition(last.getPosition(), 0, i - cells.size() + 1);
			columns.add(nextCellPosition);
		}

		// セルのサイズがデータのサイズより小さかった場合はセルのサイズに合わせる
		columns = columns.size() < length ? columns : columns.subList(0, length);

		// columns now holds exactly length positions, padded above or trimmed just before.
		excel.readGridData(sheetName, handler, columns);

	}

	@Override
	public void readGrid(Excel2007Range range, Excel2007ReadHandler handler,
			int length) {
		// No address validation happens here; the padding branch reads the last header index, so
		// headerIndexes must not be empty when length exceeds it.
		List<String> headerIndexes = range.getHeaderIndexes();
		List<String> positions = null;
		if (headerIndexes.size() < length) {
			positions = paddingPositionsToClolumnLength(headerIndexes, length);
		} else {
			// subList gives a view over the range's own header list, not a separate copy.
			positions = headerIndexes.subList(0, length);
		}

		excel.readGridData(range.getSheetName(), handler, positions, range);
	}

	/**
	 * Example: positions [A1, B1] with columnLength 4 gives paddingCellsLength 2, and appends the
	 * positions at offsets 1 and 2 from B1. The input list is copied first, so the caller's list
	 * is left unchanged.
	 */
	private List<String> paddingPositionsToClolumnLength(
			List<String> positions, int columnLength) {

		List<String> paddedPositions = new ArrayList<String>(positions);
		String lastPosition = positions.get(positions.size() - 1);
		// パディングするポジションを列数から算出する
		int paddingCellsLength = columnLength - positions.size();
		for (int i = 0; i < paddingCellsLength; i++) {
			paddedPositions
					.add(XlUtils.getCellPosition(lastPosition, 0, i + 1));
		}
		return paddedPositions;
	}

	/**
	 * If not contains sheet in the book, reads from the first one.
	 */
	@Override
	public Excel2007Cell readCell(String sheetName, String cellPosition) throws Exception {
		String properSheetName = getProperReadTargetSheetName(sheetName, Excel2007.SheetNameCaseSensitivity.SENSITIVE);
		return excel.read(properSheetName, cellPosition);
	}

	@Override
	public boolean containSheetName(String sheetName, Excel2007.SheetNameCaseSensitivity caseSensitivity) {
		// A blank name is replaced by the first sheet's name, so a blank name matches whenever the
		// book has sheets.
		sheetName = getProperSheetName(sheetName);
		if (caseSensitivity.isSensitive()) {
			return excel.collectSheetNames().contains(sheetName);
		} else {
			List<String> sheetNames = excel.collectSheetNames();
			for (String candidate : sheetNames) {
				if (candidate.equalsIgnoreCase(sheetName)) {
					return true;
				}
			}
			return false;
		}
	}

	@Override
	public String[][] getTypeDefinitionsByStartCellPosition(String sheetName,
			String startCellPosition) throws Exception {
		sheetName = getProperSheetName(sheetName);
		if (!XlUtils.isValidCellAddress(startCellPosition)) {
			throw new InvalidStartCellAddressException(startCellPosition);
		}
		// A missing sheet yields an empty table rather than an exception; the address is still
		// validated first.
		if (!containSheetName(sheetName, Excel2007.SheetNameCaseSensitivity.SENSITIVE)) {
			return new String[0][0];
		}
		List<Excel2007Cell> cells = excel.readForRowDefinition(sheetName,
				startCellPosition, Excel2007.SheetNameCaseSensitivity.SENSITIVE);
		return create2ColumnTypeDefinitions(cells);
	}

	/**
	 * Each row is [cell value, type key]. A null cell becomes an empty value with the string type,
	 * so the output always has one row per list entry.
	 */
	private String[][] create2ColumnTypeDefinitions(List<Excel2007Cell> cells) {
		if (cells == null) {
			return new String[0][0];
		}
		String[][] data = new String[cells.size()][2];
		for (int i = 0; i < data.length; i++) {
			if (cells.get(i) == null) {
				data[i][0] = "";
				data[i][1] = OOXMLCellType.to(Excel2007Cell.Type.STRING)
						.getValue();
			} else {
				data[i][0] = cells.get(i).getValue();
				data[i][1] = OOXMLCellType.to(cells.get(i).getType()).getValue();
			}
		}
		return data;
	}

	/**
	 * Each row is [cell value, write mode key, type key, empty string]. A null cell gets a blank
	 * write mode and the string type.
	 */
	private String[][] create4ColumnTypeDefinitions(List<Excel2007Cell> cells) {
		if (cells == null) {
			return new String[0][0];
		}
		String[][] data = new String[cells.size()][4];
		for (int i = 0; i < data.length; i++) {
			if (cells.get(i) == null) {
				data[i][0] = "";
				data[i][1] = "";
				data[i][2] = OOXMLCellType.to(Excel2007Cell.Type.STRING)
						.getValue();
				data[i][3] = "";
			} else {
				data[i][0] = cells.get(i).getValue();
				data[i][1] = WriteFormatMode.USE_TARGETCELL.getKey();
				data[i][2] = OOXMLCellType.to(cells.get(i).getType()).getValue();
				data[i][3] = "";
			}
		}
		return data;
	}

	@Override
	public String[][] getTypeDefinitionsByStartString(String sheetName, String startCellString) throws Exception {
		sheetName = getProperSheetName(sheetName);
		if (!containSheetName(sheetName, Excel2007.SheetNameCaseSensitivity.SENSITIVE)) {
			return new String[0][0];
		}
		// The sheet is already known to exist here, so the first-sheet fallback inside
		// findCellPositionByValue does not apply.
		String pos = findCellPositionByValue(sheetName, startCellString, Excel2007.SheetNameCaseSensitivity.SENSITIVE);
		if (pos == null) {
			// When the value is not found, reading starts at A1; the write variant returns an
			// empty table instead.
			pos = "A1";
		}
		return getTypeDefinitionsByStartCellPosition(sheetName, pos);
	}

	@Override
	public String findCellPositionByValue(String sheetName,
			String startValue, Excel2007.SheetNameCaseSensitivity caseSensitivity) throws Exception {
		// A blank or unknown sheet name is redirected to the first sheet before searching.
		sheetName = getProperReadTargetSheetName(sheetName, caseSensitivity);
		Excel2007Cell cell = excel.findByCellValue(sheetName, startValue);
		if (cell == null)
			return null;
		return cell.getPosition();
	}

	@Override
	public String[][] getTypeDefinitionsByStartCellPositionForWrite(
			String sheetName, String startCellPosition) throws Exception {
		sheetName = getProperSheetName(sheetName);
		if (!XlUtils.isValidCellAddress(startCellPosition)) {
			throw new InvalidStartCellAddressException(startCellPosition);
		}
		// Write-side lookups compare sheet names case-insensitively, unlike the read-side ones.
		if (!containSheetName(sheetName, Excel2007.SheetNameCaseSensitivity.INSENSITIVE)) {
			return new String[0][0];
		}
		List<Excel2007Cell> cells = excel.readForRowDefinition(sheetName,
				startCellPosition, Excel2007.SheetNameCaseSensitivity.INSENSITIVE);
		return create4ColumnTypeDefinitions(cells);
	}

	@Override
	public String[][] getTypeDefinitionsByStartStringForWrite(String sheetName,
			String value) throws Exception {
		sheetName = getProperSheetName(sheetName);
		if (!containSheetName(sheetName, Excel2007.SheetNameCaseSensitivity.INSENSITIVE)) {
			return new String[0][0];
		}
		String pos = findCellPositionByValue(sheetName, value,
				Excel2007.SheetNameCaseSensitivity.INSENSITIVE);
		if (pos == null) {
			// No A1 fallback on the write side: a value that is not found means no definitions.
			return new String[0][0];
		}
		return getTypeDefinitionsByStartCellPositionForWrite(sheetName, pos);
	}

	@Override
	public void createNewSheet(String sheetName) throws Exception {
		sheetName = getProperSheetName(sheetName);
		excel.createNewSheet(sheetName);
	}

	@Override
	public void deleteSheet(String sheetName) throws Exception {
		sheetName = getProperSheetName(sheetName);
		excel.deleteSheet(sheetName);
	}

	@Override
	public boolean isExistsSheet(String sheetName,
			Excel2007.SheetNameCaseSensitivity caseSensitivity) throws Exception {
		sheetName = getProperSheetName(sheetName);
		return excel.isExistsSheet(sheetName, caseSensitivity);
	}

	@Override
	public boolean write(OutputStream os, String sheetName, String startPosition,
			RowIterator<String[]> data, List<Excel2007WriteOption> writeOptions, boolean insert) throws Exception {
		sheetName = getProperSheetName(sheetName);
		return excel.write(os, sheetName, startPosition, data, writeOptions, insert);
	}

	@Override
	public void write(OutputStream os, List<SheetToWrite<CellToWrite>> sheetsToWrite) throws Exception {
		excel.write(os, sheetsToWrite);
	}

	@Override
	public boolean writeWithFormat(OutputStream os, String sheetName,
			String startPosition, RowIterator<CellWithFormat[]> data,
			List<Excel2007WriteOption> writeOptions, boolean insert) throws Exception {
		sheetName = getProperSheetName(sheetName);
		return excel.writeWithFormat(os, sheetName, startPosition, data,
				writeOptions, insert);
	}

	@Override
	public void writeWithFormat(OutputStream os, List<SheetToWrite<CellWithFormatToWrite>> sheetsToWrite) throws Exception {
		excel.writeWithFormat(os, sheetsToWrite);
	}

	@Override
	public void doPostProcess(InputStream in, OutputStream out, String sheetName) {
		excel.doPostProcess(in, out, sheetName);
	}

	@Override
	public String getProperSheetName(String sheetName) {
		// A blank name maps to the first sheet; with no sheets at all, indexing the empty array
		// throws ArrayIndexOutOfBoundsException.
		return StringUtils.isBlank(sheetName) ? getSheetNames()[0] : sheetName;
	}

	/**
	 * Returns the first sheet name when the given name is blank or does not exist in the book.
	 */
	private String getProperReadTargetSheetName(String sheetName,
			Excel2007.SheetNameCaseSensitivity caseSensitivity) throws Exception {
		// isExistsSheet itself passes the name through getProperSheetName, so only a non-blank
		// missing name reaches the fallback through the second test.
		if (StringUtils.isBlank(sheetName)
				|| !isExistsSheet(sheetName, caseSensitivity)) {
			List<String> sheetNames = excel.collectSheetNames();
			if (sheetNames.size() > 0) {
				return sheetNames.get(0);
			}
		}
		// If the book has no sheets, the original name is returned unchanged, even when it is
		// blank.
		return sheetName;
	}

	@Override
	public void protectWorkbookAndSheet(OutputStream out, Excel2007Filesharing filesharing,
			Excel2007SheetProtection sheetProtection) throws Exception {
		excel.protectWorkbookAndSheet(out, filesharing, sheetProtection);
	}

	@Override
	public void setSheetStateAndHideRowCol(OutputStream out, SheetState[] sheetStates, RowColHiddens[] rowColHiddens) throws Exception {
		excel.setSheetStateAndHideRowCol(out, sheetStates, rowColHiddens);
	}
	
	@Override
	public void setForceFormulaRecalculation(){
		excel.setForceFormulaRecalculation();
	}

	/**
	 * These multi-sheet operations hand their entries to the engine as they are, with no
	 * sheet-name resolution.
	 */
	@Override
	public void renameSheets(OutputStream out, RenameSheetEntry[] renameSheetEntries) throws Exception {
		excel.renameSheets(out, renameSheetEntries);
	}
	
	@Override
	public void deleteSheets(OutputStream out, DeleteSheetEntry[] deleteSheetEntries) throws Exception {
		excel.deleteSheets(out, deleteSheetEntries);
	}
	
	@Override
	public void copySheets(OutputStream out, OOXMLCopySheetEntry[] copySheetEntries) throws Exception {
		excel.copySheets(out, copySheetEntries);
	}
}
