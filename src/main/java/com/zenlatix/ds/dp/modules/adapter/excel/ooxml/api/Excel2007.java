/*
 * Declares the workbook operations behind this adapter: listing sheets and named ranges, reading
 * single cells, lists of cells or whole grids, writing rows into a sheet area, and managing
 * sheets. Grid data can come back as a two-dimensional array or be pushed to an
 * Excel2007ReadHandler, optionally limited to an Excel2007Range. Writes take rows either as plain
 * strings or as CellWithFormat, each with a list of write options. Most workbook-changing calls,
 * such as protection, visibility, rename, delete and copy, take an OutputStream to receive the
 * result. Almost every method may throw a checked Exception.
 */
package com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api;

import com.zenlatix.ds.dp.modules.adapter.excel.CellWithFormat;
import com.zenlatix.ds.dp.modules.adapter.excel.DeleteSheetEntry;
import com.zenlatix.ds.dp.modules.adapter.excel.RenameSheetEntry;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public interface Excel2007 {
	
	/**
	 * Chooses whether sheet-name matching is exact or ignores case; it is passed to
	 * readForRowDefinition and isExistsSheet.
	 */
	public static enum SheetNameCaseSensitivity {
		SENSITIVE, INSENSITIVE;
		
		/**
		 * Only SENSITIVE returns true.
		 */
		public boolean isSensitive() {
			return this == SENSITIVE;
		}
	}
	
	List<String> collectSheetNames() throws Exception;
	List<Excel2007Range> collectRanges() throws Exception;
	List<Excel2007Range> collectRangesBySheetName(String sheetName) throws Exception;
	Excel2007Range getRange(String rangeName) throws Exception;
	List<Excel2007Cell> readForRowDefinition(String sheetName, String optimumRange
					, SheetNameCaseSensitivity sensitivity) throws Exception;
	Excel2007Cell read(String sheetName, String position) throws Exception;
	List<Excel2007Cell> read(String sheetName, List<String> positions) throws Exception;
	Excel2007Cell[][] readGridData(String sheetName, List<String> positions)
			throws Exception;
	/**
	 * Handler form of readGridData: cells go to the handler instead of being gathered into an
	 * array.
	 */
	void readGridData(String sheetName, Excel2007ReadHandler handler, List<String> positions) throws Exception;
	void readGridData(String sheetName, Excel2007ReadHandler handler, List<String> positions, Excel2007Range range) throws Exception;
	boolean write(OutputStream out, String sheetName, String optimumRange
					, RowIterator<String[]> rows, List<Excel2007WriteOption> options
					, boolean continueOnFatal)
						throws Exception;
	boolean writeWithFormat(OutputStream out, String sheetName, String optimumRange
					, RowIterator<CellWithFormat[]> cells, List<Excel2007WriteOption> options
					, boolean continueOnFatal)
						throws Exception;

	/**
	 * Unlike the other stream methods, this one declares no checked exception.
	 */
	void doPostProcess(InputStream worksheet, OutputStream writeTarget, String newRange);
	boolean isExistsSheet(String sheetName, SheetNameCaseSensitivity sensitivity) throws Exception;
	void deleteSheet(String sheetName) throws Exception;
	void createNewSheet(String sheetName) throws Exception;
	Excel2007Cell findByCellValue(String sheetName, String value)
			throws Exception;
	void protectWorkbookAndSheet(OutputStream out, Excel2007Filesharing filesharing, Excel2007SheetProtection protection) throws Exception;
	void setSheetStateAndHideRowCol(OutputStream out, SheetState[] sheetStates, RowColHiddens[] rowColHiddens) throws Exception;
	/**
	 * Takes no stream and declares no exception.
	 */
	void setForceFormulaRecalculation();
	void renameSheets(OutputStream out, RenameSheetEntry[] sheetNames)  throws Exception;
	void deleteSheets(OutputStream out, DeleteSheetEntry[] sheetNames) throws Exception;
	void copySheets(OutputStream out, OOXMLCopySheetEntry[] sheetNames) throws Exception;
}
