/*
 * Reads a list of individually addressed cells, possibly from different sheets, and writes them as
 * a single table row with one column per property set, in the order the property sets are given.
 * buildXml first collects one type per property set into a CellInfo and resolves each address to a
 * cell. It then wraps the builder construction around buildRow. Each sheet is looked up once per
 * name and cached during resolution.
 */
package com.zenlatix.ds.dp.modules.adapter.excel;

import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.xmlfw.table.TableDataBuilder;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;

/**
 * 特定のセルの値をXMLに変換します。
 */
class SpecificCellXMLGenerator {
    private final TableDataBuilder builder;
    private final Workbook book;
    private final LoggingContext log;
    private CellInfo cellInfo;
    /**
     * One entry per property set; the entry is empty when the address lies outside the sheet,
     * which gives a null column value.
     */
    private final List<Optional<Cell>> cellList = new ArrayList<>();

    SpecificCellXMLGenerator(TableDataBuilder builder, Workbook book, OperationContext context)
            throws Exception {
        this.builder = builder;
        this.book = book;
        this.log = context.log();
    }

    void buildXml(ExcelAdapterProperties[] props) throws Exception {

        initCellInfo(props);
        initCellList(props);
        builder.startConstruction();
        buildRow();
        builder.endConstruction();
        log.info(Messages.getString("read.end", Integer.valueOf(1)));
    }

    private void initCellInfo(ExcelAdapterProperties[] props) {
        List<String> columnTypes = new ArrayList<>();
        for (ExcelAdapterProperties prop : props) {
            DSExcelType[] types = (DSExcelType[]) prop.getArrayProperty("COLUMN_TYPE");
            // Only the first COLUMN_TYPE entry of each property set is used, so the type index
            // matches the cell's position in cellList.
            columnTypes.add(types[0].getValue());
        }
        cellInfo = new CellInfo(columnTypes.toArray(new String[columnTypes.size()]), log);
    }

    private void initCellList(ExcelAdapterProperties[] props)
            throws InvalidCellAddressException {
        Map<String, Sheet> sheets = new HashMap<>();
        for (ExcelAdapterProperties prop : props) {
            String sheetName = prop.getStringProperty("SHEET_NAME");
            // Each sheet name is resolved once, and an unknown name falls back to the first sheet.
            putIfAbsent(sheets, sheetName);
            Sheet sheet = sheets.get(sheetName);
            String cellAddress;
            cellAddress = prop.getStringProperty("CELL_ADDRESS");
            // The address is validated before use, so an invalid address aborts with
            // InvalidCellAddressException before any output is built.
            CellAddressValidator.validate(cellAddress);
            cellList.add(cellExists(sheet, cellAddress) ? Optional.of(sheet.getCell(cellAddress))
                    : Optional.empty());
        }
    }

    private static boolean cellExists(Sheet sheet, String cellAddress) {
        ColumnLabelConverter converter = new ColumnLabelConverter();
        String columnLabel = converter.createColumnLabel(cellAddress);
        converter.toLabelNumber(columnLabel);
        // The converter's row and column indexes for the address are compared with the sheet's row
        // and column counts.
        return converter.getRowIndex() <= sheet.getRows()
                && converter.getColumnIndex() <= sheet.getColumns();
    }

    private void putIfAbsent(Map<String, Sheet> sheets, String sheetName) {
        if (sheets.containsKey(sheetName)) {
            return;
        }
        Sheet sheet = book.getSheet(sheetName);
        sheets.put(sheetName, sheet != null ? sheet : book.getSheet(0));
    }

    /**
     * Cellデータを行ごとに読み込みます。
     * @throws Exception Builder実行時に発生した例外
     */
    private void buildRow() throws Exception {
        builder.startRow();
        List<String> cellValues = new ArrayList<>();
        int size = cellList.size();
        for (int i = 0; i < size; i++) {
            Optional<Cell> cell = cellList.get(i);
            // i is both the list position and the type index, matching the order built by
            // initCellInfo.
            String cellValue = cell.isPresent() ? cellInfo.readCellValue(cell.get(), i) : null;
            if (log.isDebugEnabled()) {
                cellValues.add(cellValue);
            }
            builder.column(cellValue);
        }

        if (log.isDebugEnabled()) {
            log.debug(cellValues.toString());
        }
        builder.endRow();
    }
}
