/*
 * Groups the CELL_CONFIG cell settings by sheet and lays each group out as a rectangular grid of
 * constructed cells. createSheetsToWrite reads one data row from the supplied iterator and pairs
 * column i of that row with row i of the CELL_CONFIG table. It buckets the pairs by sheet name,
 * keyed through StringIgnoreCase. Each bucket becomes a SheetToWrite, whose constructor finds the
 * bounding box of the cell addresses and places every constructed cell at its offset inside that
 * box. Writers then read the grid top to bottom through hasNextRow and nextRow, starting at
 * getStartPosition.
 */
package com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api;

import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.common.xmlfw.table.Column;
import com.zenlatix.ds.common.xmlfw.table.Row;
import com.zenlatix.ds.common.xmlfw.table.TableRowIterator;
import com.zenlatix.ds.dp.modules.adapter.excel.FormatItems;
import com.zenlatix.ds.dp.modules.adapter.excel.WriteFormatMode;
import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.CellAddressValidator;
import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.InvalidCellAddressException;
import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.OOXMLDSExcelType;
import com.zenlatix.ds.dp.spi.OperationConfiguration;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

public final class SheetToWrite<CellType> {

	/**
	 * Only the iterator's first row supplies values. The result is empty when CELL_CONFIG has no
	 * rows, and an invalid CELL_ADDRESS aborts the whole call with InvalidCellAddressException.
	 */
	public static <CellType> List<SheetToWrite<CellType>> createSheetsToWrite(OperationConfiguration conf, Supplier<TableRowIterator> iteratorSupplier, CellConstructor<CellType> constructor) throws Exception {
		Map<StringIgnoreCase,List<IntermediateCellData>> sheetNameToCellData = new LinkedHashMap<>();
		TableRowIterator iterator = null;
	    try {
	    	iterator = iteratorSupplier.get();
	    	Row row = iterator.next();
	    	Configuration.Table table = conf.getTable("CELL_CONFIG");
	    	int count = table.getRowCount();
	    	for (int i = 0; i < count; i ++) {
	    		String sheetName = table.getValue(i, "SHEET_NAME").toString();
	    		StringIgnoreCase sheetNameIgnoreCase = new StringIgnoreCase(sheetName);
	    		// Column i of the data row is the value for configuration row i, so the order of
	    		// the table rows must match the order of the columns.
	    		IntermediateCellData cell = new IntermediateCellData(row.getColumn(i), table, i);
	    		// LinkedHashMap keeps the order in which sheets first appear. Because the key is
	    		// stored only on the first occurrence, the sheet name passed on is the one spelled
	    		// in that first row.
	    		if (sheetNameToCellData.containsKey(sheetNameIgnoreCase))
	    			sheetNameToCellData.get(sheetNameIgnoreCase).add(cell);
	    		else {
	    			List<IntermediateCellData> data = new ArrayList<>();
	    			data.add(cell);
	    			sheetNameToCellData.put(sheetNameIgnoreCase, data);
	    		}
	    	}
		} finally {
			// The iterator is closed even when address validation throws partway through the
			// table.
			if (iterator != null)
				iterator.close();
		}

		List<SheetToWrite<CellType>> sheets = new ArrayList<>();
		for (StringIgnoreCase sheetName : sheetNameToCellData.keySet())
			sheets.add(new SheetToWrite<>(sheetName.getValue(), sheetNameToCellData.get(sheetName), constructor));
		return sheets;
	}

	/**
	 * Pairs one configuration row with its data column and its parsed sheet coordinates.
	 */
	private static final class IntermediateCellData {

		private final Column column;
		private final Configuration.Table cellConfTable;
		private final int tableRowIndex;
		private final String address;
		private final int rowIndex;
		private final int columnIndex;

		/**
		 * The rowIndex parameter is the CELL_CONFIG row, kept as tableRowIndex. The field rowIndex
		 * is the sheet row parsed from the address, and the address is validated before XlUtils
		 * parses it.
		 */
		IntermediateCellData(Column column, Configuration.Table cellConfTable, int rowIndex) throws InvalidCellAddressException {
			this.column = column;
			this.cellConfTable = cellConfTable;
			this.tableRowIndex = rowIndex;
			this.address = cellConfTable.getValue(rowIndex, "CELL_ADDRESS").toString();
			CellAddressValidator.validate(this.address);
			this.rowIndex = XlUtils.getRow(this.address);
			this.columnIndex = XlUtils.getColumn(this.address);
		}
	}

	@FunctionalInterface
	public static interface CellConstructor<CellType> {
		/**
		 * Called once for each configured cell, with its address, its data column and the write
		 * option built from that cell's configuration row.
		 */
		abstract CellType construct(String address, Column column, Excel2007WriteOption writeOption);
	}

	private final String sheetName;
	private final String startPosition;
	private final List<List<CellType>> rows;
	private final Iterator<List<CellType>> iterator;

	/**
	 * data always has at least one element, because each bucket is created with its first cell, so
	 * reading element 0 is safe. Example: cells at B2 and D5 give a grid of 4 rows by 3 columns.
	 * B2 lands at [0][0] and D5 at [3][2].
	 */
	private SheetToWrite(String sheetName, List<IntermediateCellData> data, CellConstructor<CellType> constructor) throws Exception {
		this.sheetName = sheetName;
		int minRow = data.get(0).rowIndex;
		int minColumn = data.get(0).columnIndex;
		int maxRow = minRow;
		int maxColumn = minColumn;
		int size = data.size();

		for (int i = 1; i < size; i ++) {
			IntermediateCellData cell = data.get(i);
			minRow = Math.min(minRow, cell.rowIndex);
			minColumn = Math.min(minColumn, cell.columnIndex);
			maxRow = Math.max(maxRow, cell.rowIndex);
			maxColumn = Math.max(maxColumn, cell.columnIndex);
		}
		this.startPosition = XlUtils.getCellReference(minColumn, minRow);
		int neededRowsCount = maxRow - minRow + 1;
		int neededColumnsCount = maxColumn - minColumn + 1;

		// Slots without a configured cell stay null, and the row writers turn them into void cell
		// builders.
		List<List<CellType>> rows = new ArrayList<>();
		for (int i = 0; i < neededRowsCount; i ++) {
			List<CellType> columns = new ArrayList<>();
			for (int j = 0; j < neededColumnsCount; j ++)
				columns.add(null);
			rows.add(columns);
		}

		// If two configuration rows share an address, the later one overwrites the earlier in the
		// same slot.
		for (IntermediateCellData cell : data) {
			int row = cell.rowIndex - minRow;
			int column = cell.columnIndex - minColumn;
			rows.get(row).set(column, constructor.construct(cell.address, cell.column, createWriteOption(cell)));
		}
		this.rows = rows;
		// This iterator can be consumed only once, so a SheetToWrite can be written a single time.
		// toString walks rows separately and does not advance it.
		this.iterator = this.rows.iterator();
	}

	/**
	 * When CELL_FORMAT is absent, the default argument of toString supplies the first
	 * FormatItems.FORMAT_ITEMS value, which is then converted to an OOXML format string.
	 */
	private static Excel2007WriteOption createWriteOption(IntermediateCellData cell) {
		Configuration.Table table = cell.cellConfTable;
		int i = cell.tableRowIndex;

		String columnName = table.getValue(i, "CELL_NAME").toString();
		WriteFormatMode writeFormatMode = WriteFormatMode.getInstance(table.getValue(i, "CELL_TYPE_CONFIG").toString()); //CELL_TYPE_CONFIG
		String columnFormat = FormatItems.toOoxmlFormatString(table.getValue(i, "CELL_FORMAT").toString(FormatItems.FORMAT_ITEMS[0].getValue())); //CELL_FORMAT
		Excel2007WriteOption.Type type = OOXMLDSExcelType.toWriteOptionType(table.getValue(i, "CELL_TYPE").toString()); //CELL_TYPE
		return new Excel2007WriteOption(columnName, writeFormatMode, columnFormat, type);
	}

	public String getSheetName() {
		return sheetName;
	}

	public boolean hasNextRow() {
		return iterator.hasNext();
	}

	public List<CellType> nextRow() {
		return iterator.next();
	}

	public String getStartPosition() {
		return startPosition;
	}

	@Override
	public String toString() {
		// Each grid row is marked with "-", and empty slots are left out.
		ToStringBuilder builder = new ToStringBuilder(this, ToStringStyle.SIMPLE_STYLE).append(sheetName).append(startPosition);
		Iterator<List<CellType>> it = rows.iterator();
		while (it.hasNext()) {
			builder.append("-");
			List<CellType> cells = it.next();
			for (CellType cell : cells)
				if (cell != null)
					builder.append(cell);
		}
		return builder.toString();
	}
}
