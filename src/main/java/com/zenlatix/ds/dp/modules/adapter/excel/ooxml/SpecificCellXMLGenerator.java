/*
 * Builds a one-row table from separate cells: for each property set in order, it validates
 * CELL_ADDRESS, reads that cell from SHEET_NAME and appends its value as a column. It then logs
 * the values and always reports one read row.
 */
package com.zenlatix.ds.dp.modules.adapter.excel.ooxml;

import com.zenlatix.ds.common.xmlfw.table.TableDataBuilder;
import com.zenlatix.ds.dp.modules.adapter.excel.ExcelAdapterProperties;
import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.Excel2007Cell;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class SpecificCellXMLGenerator extends ExcelXMLGenerator {

    public SpecificCellXMLGenerator(TableDataBuilder builder, WorkBookAdapter book, OperationContext context) throws Exception {
        super(builder, book, context.log());
    }

    void buildXml(ExcelAdapterProperties[] props) throws Exception {
        startTable();
        startRow();
        List<String> logValues = new ArrayList<>();
        for (ExcelAdapterProperties prop : props) {
            String sheetName = prop.getStringProperty("SHEET_NAME");
            String cellAddress = prop.getStringProperty("CELL_ADDRESS");
            CellAddressValidator.validate(cellAddress);
            Excel2007Cell cell = getWorkBook().readCell(sheetName, cellAddress);
            String value = Helper.fetchColumnValue(cell);
            column(value);
            logValues.add(value);
        }
        if (log.isDebugEnabled()) {
            // Null values are shown as empty strings only in the log; column receives the value
            // unchanged.
            log.debug(Arrays.toString(logValues.stream().map(value -> value == null ? "" : value).toArray()));
        }
        endRow();
        endTable();
        log().info(Messages.getString("read.end", 1));
    }
}
