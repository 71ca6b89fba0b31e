/*
 * Holds one source-to-target sheet name pair for renaming, and builds the pairs from the
 * SHEET_TABLE configuration table.
 */
package com.zenlatix.ds.dp.modules.adapter.excel;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of the sheet rename property table.
 */
public class RenameSheetEntry {
	/**
	 * Both names are final, so an entry never changes after construction.
	 */
	private final String sourceSheetName;
	private final String targetSheetName;

	public RenameSheetEntry(String sourceSheetName, String targetSheetName) {
		this.sourceSheetName = sourceSheetName;
		this.targetSheetName = targetSheetName;
	}

	public String getSourceSheetName() {
		return sourceSheetName;
	}
	
	public String getTargetSheetName() {
		return targetSheetName;
	}

	/**
	 * Reads SHEET_TABLE rows in order, passing the source name and then the target name to
	 * ExcelAdapterUtil.checkSheetName before adding the pair. If a check throws, no array is
	 * returned. An empty table gives an empty array, and repeated names are not filtered here.
	 */
	public static RenameSheetEntry[] createRenameSheetEntries(OperationConfiguration conf, 
			OperationContext context) throws InvalidPropertyConfigurationException {
		final Configuration.Table sheetTable = conf
				.getTable(RenameSheetOperationConstants.KEY_SHEET_TABLE);
		final List<RenameSheetEntry> sheetRenameList = new ArrayList<RenameSheetEntry>();
		for (int i = 0, length = sheetTable.getRowCount(); i < length; i++) {
			final String sourceSheetName = sheetTable.getValue(i, 
					RenameSheetOperationConstants.KEY_SOURCE_SHEET_NAME).toString();
			ExcelAdapterUtil.checkSheetName(sourceSheetName);
			final String targetSheetName = sheetTable.getValue(i, 
					RenameSheetOperationConstants.KEY_TARGET_SHEET_NAME).toString();
			ExcelAdapterUtil.checkSheetName(targetSheetName);
			sheetRenameList.add(new RenameSheetEntry(sourceSheetName, targetSheetName));
		}
		return sheetRenameList.toArray(
				new RenameSheetEntry[sheetRenameList.size()]);
	}
}
