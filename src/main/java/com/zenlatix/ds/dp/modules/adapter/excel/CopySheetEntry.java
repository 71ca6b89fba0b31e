/*
 * Turns the copy-sheet configuration into immutable entries, one per row of the sheet table, each
 * pairing a source sheet name with the name it should get in the target workbook. Every entry
 * built from one configuration carries the same source file path and the same flag saying whether
 * the source and target paths are the same string, so the handler can tell a copy within one
 * workbook from a copy across two.
 */
package com.zenlatix.ds.dp.modules.adapter.excel;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.util.ArrayList;
import java.util.List;

/**
 * This class represents a set of sheet copy configuration.
 */
public class CopySheetEntry {
    private final String sourceFilePath;
    private final String sourceSheetName;
    private final String targetSheetName;
    /**
     * True only when the configured source path string equals the target path string; set to the
     * same value on every entry built from one configuration.
     */
    private final boolean isSourceFileSameAsTarget;

    public CopySheetEntry(final String sourceFilePath, final String sourceSheetName,
        final String targetSheetName, final boolean isSourceFileSameAsTarget) {
        this.sourceFilePath = sourceFilePath;
        this.sourceSheetName = sourceSheetName;
        this.targetSheetName = targetSheetName;
        this.isSourceFileSameAsTarget = isSourceFileSameAsTarget;
    }

    public String getSourceFilePath() {
        return sourceFilePath;
    }


    public boolean isSourceFileSameAsTarget() {
        return isSourceFileSameAsTarget;
    }

    public String getSourceSheetName() {
        return sourceSheetName;
    }

    public String getTargetSheetName() {
        return targetSheetName;
    }

    /**
     * Reads both file paths once, then walks the table rows in order, passing each source and
     * target name to checkSheetName before adding the entry. An empty table yields an empty array.
     * For example, source and target both "book.xlsx" make every entry's flag true, while "a.xlsx"
     * and "A.xlsx" do not match because the comparison is case-sensitive.
     */
    public static CopySheetEntry[] createCopySheetEntries(final OperationConfiguration conf,
        final OperationContext context) throws InvalidPropertyConfigurationException {
        final String sourceFilePath = conf.getValue(CopySheetOperationConstants.KEY_SOURCE_FILE_PATH).toString();
        final String targetFilePath = conf.getValue(CopySheetOperationConstants.KEY_TARGET_FILE_PATH).toString();
        final Configuration.Table sheetTable = conf.getTable(CopySheetOperationConstants.KEY_SHEET_TABLE);
        final List<CopySheetEntry> sheetCopyList = new ArrayList<CopySheetEntry>();
        final int length = sheetTable.getRowCount();
        for(int i = 0; i < length; i++) {
            final String sourceSheetName = sheetTable.getValue(i, CopySheetOperationConstants.KEY_SOURCE_SHEET_NAME).toString();
            ExcelAdapterUtil.checkSheetName(sourceSheetName);

            final String targetSheetName = sheetTable.getValue(i, CopySheetOperationConstants.KEY_TARGET_SHEET_NAME).toString();
            ExcelAdapterUtil.checkSheetName(targetSheetName);
            sheetCopyList.add(new CopySheetEntry(
                sourceFilePath, sourceSheetName, targetSheetName,
                sourceFilePath.equals(targetFilePath)));
        }
        return sheetCopyList.toArray(new CopySheetEntry[sheetCopyList.size()]);
    }
}
