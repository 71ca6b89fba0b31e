/*
 * Holds one sheet name to delete and cannot be changed after construction. A static factory turns
 * the configuration's sheet table into an array of these entries.
 */
package com.zenlatix.ds.dp.modules.adapter.excel;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.util.ArrayList;
import java.util.List;

public class DeleteSheetEntry {

    private final String sheetName;

    public DeleteSheetEntry(String sheetName) {
        this.sheetName = sheetName;
    }

    public String getSheetName() {
        return sheetName;
    }

    /**
     * Reads KEY_SHEET_NAME from each row of KEY_SHEET_TABLE in row order. Each name passes through
     * ExcelAdapterUtil.checkSheetName before it is added, so a rejected name aborts with that
     * exception and no array is returned. An empty table gives an empty array, and duplicate names
     * are kept as separate entries.
     */
    public static DeleteSheetEntry[] createDeleteSheetEntries(OperationConfiguration conf, OperationContext context)
            throws InvalidPropertyConfigurationException {
        Configuration.Table sheetTable = conf.getTable(DeleteSheetOperationConstants.KEY_SHEET_TABLE);
        List<DeleteSheetEntry> sheetDeleteList = new ArrayList<DeleteSheetEntry>();
        int length = sheetTable.getRowCount();
        for (int i = 0; i < length; i++) {
            String deleteSheetName = sheetTable.getValue(i, DeleteSheetOperationConstants.KEY_SHEET_NAME).toString();
            ExcelAdapterUtil.checkSheetName(deleteSheetName);
            sheetDeleteList.add(new DeleteSheetEntry(deleteSheetName));
        }
        return sheetDeleteList.toArray(new DeleteSheetEntry[sheetDeleteList.size()]);
    }
}
