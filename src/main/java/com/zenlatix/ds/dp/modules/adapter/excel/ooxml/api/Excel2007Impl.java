/*
 * Checks each request's arguments and then hands it to one Xl object, built once in the
 * constructor from a log wrapper and a zip archive over the given data source. Workbook queries,
 * sheet creation and sheet deletion go through xl.getXlWorkbook(). Every read makes a new
 * XlSheetReader, every single-sheet write a new XlSheetWriter, and every multi-sheet operation a
 * new XlMultipleSheetsWriter, all around the same Xl. Most entry points reject blank names or
 * positions and null streams, lists or handlers with an IllegalArgumentException carrying a
 * localized message, before anything is delegated. The single-sheet writes return
 * xl.needPostProcess(); doPostProcess is the method that runs updateFormulaCells.
 */
package com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.dp.modules.adapter.excel.CellWithFormat;
import com.zenlatix.ds.dp.modules.adapter.excel.DeleteSheetEntry;
import com.zenlatix.ds.dp.modules.adapter.excel.RenameSheetEntry;
import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.zip.ZipArchive;
import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.zip.ZipDataSource;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class Excel2007Impl implements Excel2007 {

	/**
	 * The only state in this class. Readers and writers are built around it on each call and are
	 * not kept as fields.
	 */
	private final Xl xl;

	/**
	 * Both arguments are checked before anything is built, so a missing one fails here and not
	 * inside Xl. Exceptions from building the ZipArchive or the Xl reach the caller unchanged.
	 */
	public Excel2007Impl(Excel2007LogHandler logHandler,
			ZipDataSource zipDataSource) throws Exception {
		if (logHandler == null) {
			throw new IllegalArgumentException(Messages.getString("Excel2007Impl.LOGHANDLER_IS_NULL"));
		}
		if (zipDataSource == null) {
			throw new IllegalArgumentException(Messages.getString("Excel2007Impl.ZIPDATASOURCE_IS_NULL"));
		}

		xl = new Xl(new Excel2007Log(logHandler), new ZipArchive(zipDataSource));
	}

	@Override
	public List<String> collectSheetNames() {
		return xl.getXlWorkbook().collectSheetNames();
	}

	@Override
	public List<Excel2007Range> collectRanges() {
		return xl.getXlWorkbook().collectRanges();
	}

	/**
	 * Only a blank name is rejected here. No case-sensitivity choice is passed, so name matching
	 * is left entirely to the workbook.
	 */
	@Override
	public List<Excel2007Range> collectRangesBySheetName(final String sheetName) {
		if (StringUtils.isBlank(sheetName)) {
			throw new IllegalArgumentException(Messages.getString("Excel2007Impl.SHHETNAME_IS_BLANK"));
		}

		return xl.getXlWorkbook().collectRangesBySheetName(sheetName);
	}

	@Override
	public Excel2007Range getRange(final String rangeName) {
		if (StringUtils.isBlank(rangeName)) {
			throw new IllegalArgumentException(Messages.getString("Excel2007Impl.RANGENAME_IS_BLANK"));
		}

		return xl.getXlWorkbook().getRange(rangeName);
	}

	/**
	 * The only read that takes a case-sensitivity setting. It is passed to the reader without a
	 * null check.
	 */
	@Override
	public List<Excel2007Cell> readForRowDefinition(final String sheetName,
			final String position, final SheetNameCaseSensitivity caseSensitivity) {
		if (StringUtils.isBlank(sheetName)) {
			throw new IllegalArgumentException(Messages.getString("Excel2007Impl.SHHETNAME_IS_BLANK"));
		}
		if (StringUtils.isBlank(position)) {
			throw new IllegalArgumentException(Messages.getString("Excel2007Impl.POSITION_IS_BLANK"));
		}

		return new XlSheetReader(xl, sheetName, caseSensitivity).readForRowDefinition(position);
	}

	/**
	 * Reads the cells of a row definition using the given column size.
	 */
	public List<Excel2007Cell> readForRowDefinitionToColumnsSize(final String sheetName,
			final String position, final int columnSize) {
		if (StringUtils.isBlank(sheetName)) {
			throw new IllegalArgumentException(Messages.getString("Excel2007Impl.SHHETNAME_IS_BLANK"));
		}
		if (StringUtils.isBlank(position)) {
			throw new IllegalArgumentException(Messages.getString("Excel2007Impl.POSITION_IS_BLANK"));
		}

		// Uses the two-argument reader constructor, so no case-sensitivity setting is passed.
		// columnSize is not range-checked, so zero or a negative value reaches the reader as
		// given.
		return new XlSheetReader(xl, sheetName)
				.readForRowDefinitionToClomunSize(position, columnSize);
	}

	@Override
	public Excel2007Cell read(final String sheetName, final String position) {
		if (StringUtils.isBlank(sheetName)) {
			throw new IllegalArgumentException(Messages.getString("Excel2007Impl.SHHETNAME_IS_BLANK"));
		}
		if (StringUtils.isBlank(position)) {
			throw new IllegalArgumentException(Messages.getString("Excel2007Impl.POSITION_IS_BLANK"));
		}

		return new XlSheetReader(xl, sheetName).read(position);
	}

	/**
	 * A null list is rejected, but an empty list or null entries inside it are passed to the
	 * reader unchecked.
	 */
	@Override
	public List<Excel2007Cell> read(final String sheetName, final List<String> positions) {
		if (StringUtils.isBlank(sheetName)) {
			throw new IllegalArgumentException(Messages.getString("Excel2007Impl.SHHETNAME_IS_BLANK"));
		}
		if (positions == null) {
			throw new IllegalArgumentException(Messages.getString("Excel2007Impl.POSITIONS_IS_NULL"));
		}

		return new XlSheetReader(xl, sheetName).read(positions);
	}

	/**
	 * Returns the whole grid as a two-dimensional array, while the overloads below push cells to a
	 * handler instead.
	 */
	@Override
	public Excel2007Cell[][] readGridData(
			final String sheetName, List<String> positions) {
		if (StringUtils.isBlank(sheetName)) {
			throw new IllegalArgumentException(Messages.getString("Excel2007Impl.SHHETNAME_IS_BLANK"));
		}
		if (positions == null) {
			throw new IllegalArgumentException(Messages.getString("Excel2007Impl.POSITIONS_IS_NULL"));
		}

		return new XlSheetReader(xl, sheetName).readGrid(positions);
	}

	@Override
	public void readGridData(String sheetName, Excel2007ReadHandler handler,
			List<String> positions) {
		if (StringUtils.isBlank(sheetName)) {
			throw new IllegalArgumentException(Messages.getString("Excel2007Impl.SHHETNAME_IS_BLANK"));
		}
		if (handler == null) {
			throw new IllegalArgumentException(Messages.getString("Excel2007Impl.HANDLER_IS_NULL"));
		}
		if (positions == null) {
			throw new IllegalArgumentException(Messages.getString("Excel2007Impl.POSITIONS_IS_NULL"));
		}

		new XlSheetReader(xl, sheetName).readGrid(handler, positions);
	}

	/**
	 * The same as the handler variant above, but it also requires a non-null range to limit the
	 * read.
	 */
	@Override
	public void readGridData(final String sheetName,
			final Excel2007ReadHandler handler,
			final List<String> positions,
			final Excel2007Range range) {
		if (StringUtils.isBlank(sheetName)) {
			throw new IllegalArgumentException(Messages.getString("Excel2007Impl.SHHETNAME_IS_BLANK"));
		}
		if (handler == null) {
			throw new IllegalArgumentException(Messages.getString("Excel2007Impl.HANDLER_IS_NULL"));
		}
		if (positions == null) {
			throw new IllegalArgumentException(Messages.getString("Excel2007Impl.POSITIONS_IS_NULL"));
		}
		if (range == null) {
			throw new IllegalArgumentException(Messages.getString("Excel2007Impl.RANGE_IS_NULL"));
		}

		new XlSheetReader(xl, sheetName).readGrid(handler, positions, range);
	}

	/**
	 * Checks run in order: stream, sheet name, position, data, options. An empty writeOptions list
	 * is accepted; only null is rejected.
	 */
	@Override
	public boolean write(OutputStream os, final String sheetName,
			final String position, final RowIterator<String[]> data,
			final List<Excel2007WriteOption> writeOptions,
			final boolean insert) throws Exception {

		if (os == null) {
			throw new IllegalArgumentException(Messages.getString("Excel2007Impl.OS_IS_NULL"));
		}
		if (StringUtils.isBlank(sheetName)) {
			throw new IllegalArgumentException(Messages.getString("Excel2007Impl.SHHETNAME_IS_BLANK"));
		}
		if (StringUtils.isBlank(position)) {
			throw new IllegalArgumentException(Messages.getString("Excel2007Impl.POSITIONS_IS_BLANK"));
		}
		if (data == null) {
			throw new IllegalArgumentException(Messages.getString("Excel2007Impl.DATA_IS_NULL"));
		}
		if (writeOptions == null) {
			throw new IllegalArgumentException(Messages.getString("Excel2007Impl.WRITEOPTIONS_IS_NULL"));
		}

		final XlSheetWriter writer = new XlSheetWriter(xl, sheetName);
		writer.write(os, position, data, writeOptions, insert);

		// Read after the write has finished, so the flag takes this write into account.
		return xl.needPostProcess();
	}

	/**
	 * Only the stream and the list itself are checked. The SheetToWrite entries are handed to the
	 * writer as they are.
	 */
	public void write(final OutputStream os, final List<SheetToWrite<CellToWrite>> sheetsToWrite) throws Exception {

		if (os == null) {
			throw new IllegalArgumentException(Messages.getString("Excel2007Impl.OS_IS_NULL"));
		}
		if (sheetsToWrite == null) {
			throw new IllegalArgumentException(Messages.getString("Excel2007Impl.SHEETSTOWRITE_IS_NULL"));
		}

		XlMultipleSheetsWriter writer = new XlMultipleSheetsWriter(xl);
		writer.write(os, sheetsToWrite);
	}

	/**
	 * Has the same checks and flow as write, except that each row is an array of CellWithFormat
	 * values.
	 */
	@Override
	public boolean writeWithFormat(OutputStream os, final String sheetName,
			final String position, final RowIterator<CellWithFormat[]> data,
			final List<Excel2007WriteOption> writeOptions,
			final boolean insert) throws Exception {

		if (os == null) {
			throw new IllegalArgumentException(Messages.getString("Excel2007Impl.OS_IS_NULL"));
		}
		if (StringUtils.isBlank(sheetName)) {
			throw new IllegalArgumentException(Messages.getString("Excel2007Impl.SHHETNAME_IS_BLANK"));
		}
		if (StringUtils.isBlank(position)) {
			throw new IllegalArgumentException(Messages.getString("Excel2007Impl.POSITIONS_IS_BLANK"));
		}
		if (data == null) {
			throw new IllegalArgumentException(Messages.getString("Excel2007Impl.DATA_IS_NULL"));
		}
		if (writeOptions == null) {
			throw new IllegalArgumentException(Messages.getString("Excel2007Impl.WRITEOPTIONS_IS_NULL"));
		}

		final XlSheetWriter writer = new XlSheetWriter(xl, sheetName);
		writer.writeWithFormat(os, position, data, writeOptions, insert);

		return xl.needPostProcess();
	}

	/**
	 * The formatted counterpart of the multi-sheet write. Again, only the stream and the list are
	 * checked.
	 */
	public void writeWithFormat(final OutputStream os, final List<SheetToWrite<CellWithFormatToWrite>> sheetsToWrite) throws Exception {

		if (os == null) {
			throw new IllegalArgumentException(Messages.getString("Excel2007Impl.OS_IS_NULL"));
		}
		if (sheetsToWrite == null) {
			throw new IllegalArgumentException(Messages.getString("Excel2007Impl.SHEETSTOWRITE_IS_NULL"));
		}

		final XlMultipleSheetsWriter writer = new XlMultipleSheetsWriter(xl);
		writer.writeWithFormat(os, sheetsToWrite);
	}

	/**
	 * Performs no argument checks. The streams and the sheet name go straight to
	 * updateFormulaCells.
	 */
	@Override
	public void doPostProcess(InputStream in, OutputStream out, String sheetName) {
		xl.updateFormulaCells(in, out, sheetName);
	}

	@Override
	public void createNewSheet(final String sheetName) {
		if (StringUtils.isBlank(sheetName)) {
			throw new IllegalArgumentException(Messages.getString("Excel2007Impl.SHHETNAME_IS_BLANK"));
		}

		xl.getXlWorkbook().createNewSheet(sheetName);
	}

	@Override
	public void deleteSheet(final String sheetName) {
		if (StringUtils.isBlank(sheetName)) {
			throw new IllegalArgumentException(Messages.getString("Excel2007Impl.SHHETNAME_IS_BLANK"));
		}

		xl.getXlWorkbook().deleteSheet(sheetName);
	}

	/**
	 * caseSensitivity is not null-checked, so null ends in a NullPointerException at
	 * isSensitive().
	 */
	@Override
	public boolean isExistsSheet(String sheetName, SheetNameCaseSensitivity caseSensitivity) {
		if (StringUtils.isBlank(sheetName)) {
			throw new IllegalArgumentException(Messages.getString("Excel2007Impl.SHHETNAME_IS_BLANK"));
		}

		if (caseSensitivity.isSensitive()) {
			// The sensitive path uses List.contains, so the match must be exact.
			return xl.getXlWorkbook().collectSheetNames().contains(sheetName);
		} else {
			List<String> sheetNames = xl.getXlWorkbook().collectSheetNames();
			// The insensitive path scans every name, so "sheet1" matches a sheet named "Sheet1".
			for (String atSheetName : sheetNames) {
				if (atSheetName.equalsIgnoreCase(sheetName)) {
					return true;
				}
			}

			return false;
		}

	}

	@Override
	public Excel2007Cell findByCellValue(final String sheetName, final String cellValue) {
		if (StringUtils.isBlank(sheetName)) {
			throw new IllegalArgumentException(Messages.getString("Excel2007Impl.SHHETNAME_IS_BLANK"));
		}
		// Only null is rejected here. Unlike sheetName, an empty or blank cellValue is searched
		// for as given.
		if (cellValue == null) {
			throw new IllegalArgumentException(Messages.getString("Excel2007Impl.CELLVALUE_IS_BLANK"));
		}
		return new XlSheetReader(xl, sheetName).findByCellValue(cellValue);
	}

	/**
	 * Performs no argument checks, and both protection arguments may be null.
	 */
	@Override
	public void protectWorkbookAndSheet(OutputStream out, Excel2007Filesharing fileSharing
			, Excel2007SheetProtection sheetProtection) throws Exception {
		// File sharing is registered on the workbook before the sheet writer runs, and only when
		// it is given.
		if (fileSharing != null) {
			xl.getXlWorkbook().addFileSharing(fileSharing.getUserName(),
					fileSharing.getReservationPassword());
		}

		// With no sheet protection, the writer gets a null sheet name, and the null protection is
		// passed on.
		String sheetName = (sheetProtection != null) ? sheetProtection.getSheetName() : null;
		final XlSheetWriter writer = new XlSheetWriter(xl, sheetName);
		writer.writeSheetProtection(out, sheetProtection);
	}

	/**
	 * Uses Assert.notNull instead of the localized IllegalArgumentException checks used elsewhere.
	 */
	@Override
	public void setSheetStateAndHideRowCol(OutputStream out, SheetState[] sheetStates,
			RowColHiddens[] rowColHiddens) throws Exception {
		Assert.notNull(sheetStates, "sheetStates");
		Assert.notNull(rowColHiddens, "rowColHiddens");

		// Sheet states are applied first because their result is needed next. The result maps each
		// sheet name, compared without regard to case, to a list of integers, and it is handed to
		// the writer together with the row and column hiding entries.
		Map<StringIgnoreCase, List<Integer>> activeTabMap = xl.getXlWorkbook().setSheetStates(sheetStates);
		XlMultipleSheetsWriter writer = new XlMultipleSheetsWriter(xl);
		writer.writeTabSelectedAndRowColHidden(out, activeTabMap, rowColHiddens);
	}

	/**
	 * Writes nothing itself and only sets a flag on the workbook model.
	 */
	@Override
	public void setForceFormulaRecalculation() {
		xl.getXlWorkbook().setForceFormulaRecalculation();
	}

	/**
	 * Rename, delete and copy below share one pattern: assert the array is not null, then delegate
	 * to a new multi-sheet writer that writes to out.
	 */
	@Override
	public void renameSheets(OutputStream out, RenameSheetEntry[] renameSheetEntries) throws Exception {
		Assert.notNull(renameSheetEntries, "renameSheetEntries");

		XlMultipleSheetsWriter writer = new XlMultipleSheetsWriter(xl);
		writer.writeSheetRename(out, renameSheetEntries);
	}

	@Override
	public void deleteSheets(OutputStream out, DeleteSheetEntry[] deleteSheetEntries) throws Exception {
		Assert.notNull(deleteSheetEntries, "deleteSheetEntries");

		XlMultipleSheetsWriter writer = new XlMultipleSheetsWriter(xl);
		writer.writeSheetDelete(out, deleteSheetEntries);
	}

	@Override
	public void copySheets(OutputStream out, OOXMLCopySheetEntry[] copySheetEntries) throws Exception {
		Assert.notNull(copySheetEntries, "copySheetEntries");

		XlMultipleSheetsWriter writer = new XlMultipleSheetsWriter(xl);
		writer.writeSheetCopy(out, copySheetEntries);
	}

}
