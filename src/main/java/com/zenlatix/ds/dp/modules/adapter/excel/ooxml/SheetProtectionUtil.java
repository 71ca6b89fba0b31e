/*
 * Supplies the option list and default rows for sheet protection settings and turns an operation
 * configuration into an Excel2007SheetProtection. Fifteen options are addressed by fixed row
 * indexes, and three places share that order: the items in createOperationItems, the rows in
 * getTableInitialValue and the rows read in createSheetProtection. Adding or moving an option
 * therefore means changing all three together with the index constants. Each default row holds a
 * boolean string followed by the option key, while createSheetProtection reads each row by its
 * position only.
 */
package com.zenlatix.ds.dp.modules.adapter.excel.ooxml;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.dp.modules.adapter.excel.ProtectBookAndSheetOperationConstants;
import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.Excel2007SheetProtection;
import com.zenlatix.ds.dp.spi.OperationConfiguration;

public final class SheetProtectionUtil implements ProtectBookAndSheetOperationConstants {
	private SheetProtectionUtil() {}
	
	/**
	 * Row indexes 0 to 14 in the options table; rows are read by position, so these must match the
	 * item order in createOperationItems and the rows filled in getTableInitialValue.
	 */
	private static final int SELECT_LOCKED_CELLS_INDEX = 0;
	private static final int SELECT_UNLOCKED_CELLS_INDEX = 1;
	private static final int FORMAT_CELLS_INDEX = 2;
	private static final int FORMAT_COLUMNS_INDEX = 3;
	private static final int FORMAT_ROWS_INDEX = 4;
	private static final int INSERT_COLUMNS_INDEX = 5;
	private static final int INSERT_ROWS_INDEX = 6;
	private static final int INSERT_HYPERLINKS_INDEX = 7;
	private static final int DELETE_COLUMNS_INDEX = 8;
	private static final int DELETE_ROWS_INDEX = 9;
	private static final int SORT_INDEX = 10;
	private static final int AUTO_FILTER_INDEX = 11;
	private static final int PIVOT_TABLES_INDEX = 12;
	private static final int OBJECTS_INDEX = 13;
	private static final int SCENARIOS_INDEX = 14;
	
	/**
	 * Returns a new array on each call. Its keys are the same fifteen option names, in the same
	 * order, as the second column of getTableInitialValue, and its labels come from Messages.
	 */
	public static Item[] createOperationItems() {
		return new Item[] {
				new Item("SELECT_LOCKED_CELLS", Messages.getString("SheetProtectionUtil.sheet.protection.SELECT_LOCKED_CELLS")), //$NON-NLS-1$ //$NON-NLS-2$
                new Item("SELECT_UNLOCKED_CELLS", Messages.getString("SheetProtectionUtil.sheet.protection.SELECT_UNLOCKED_CELLS")), //$NON-NLS-1$ //$NON-NLS-2$
                new Item("FORMAT_CELLS", Messages.getString("SheetProtectionUtil.sheet.protection.FORMAT_CELLS")), //$NON-NLS-1$ //$NON-NLS-2$
                new Item("FORMAT_COLUMNS", Messages.getString("SheetProtectionUtil.sheet.protection.FORMAT_COLUMNS")), //$NON-NLS-1$ //$NON-NLS-2$
                new Item("FORMAT_ROWS", Messages.getString("SheetProtectionUtil.sheet.protection.FORMAT_ROWS")), //$NON-NLS-1$ //$NON-NLS-2$
                new Item("INSERT_COLUMNS", Messages.getString("SheetProtectionUtil.sheet.protection.INSERT_COLUMNS")), //$NON-NLS-1$ //$NON-NLS-2$
                new Item("INSERT_ROWS", Messages.getString("SheetProtectionUtil.sheet.protection.INSERT_ROWS")), //$NON-NLS-1$ //$NON-NLS-2$
                new Item("INSERT_HYPERLINKS", Messages.getString("SheetProtectionUtil.sheet.protection.INSERT_HYPERLINKS")), //$NON-NLS-1$ //$NON-NLS-2$
                new Item("DELETE_COLUMNS", Messages.getString("SheetProtectionUtil.sheet.protection.DELETE_COLUMNS")), //$NON-NLS-1$ //$NON-NLS-2$
                new Item("DELETE_ROWS", Messages.getString("SheetProtectionUtil.sheet.protection.DELETE_ROWS")), //$NON-NLS-1$ //$NON-NLS-2$
                new Item("SORT", Messages.getString("SheetProtectionUtil.sheet.protection.SORT")), //$NON-NLS-1$ //$NON-NLS-2$
                new Item("AUTO_FILTER", Messages.getString("SheetProtectionUtil.sheet.protection.AUTO_FILTER")), //$NON-NLS-1$ //$NON-NLS-2$
                new Item("PIVOT_TABLES", Messages.getString("SheetProtectionUtil.sheet.protection.PIVOT_TABLES")), //$NON-NLS-1$ //$NON-NLS-2$
                new Item("OBJECTS", Messages.getString("SheetProtectionUtil.sheet.protection.OBJECTS")), //$NON-NLS-1$ //$NON-NLS-2$
                new Item("SCENARIOS", Messages.getString("SheetProtectionUtil.sheet.protection.SCENARIOS")) //$NON-NLS-1$ //$NON-NLS-2$

		};
	}
	
	/**
	 * Default rows: the two cell-selection options start as "true" and the other thirteen as
	 * "false". For example, row SORT_INDEX (10) is {"false", "SORT"}.
	 */
	public static String[][] getTableInitialValue() {
		// The size 15 equals the number of index constants. Every row is replaced below, so the
		// preallocated inner arrays of length 2 are not used.
		final String TABLE_INITIAL_VALUE[][] = new String[15][2];
		TABLE_INITIAL_VALUE[SELECT_LOCKED_CELLS_INDEX] = new String[] {Boolean.TRUE.toString(), "SELECT_LOCKED_CELLS"};
		TABLE_INITIAL_VALUE[SELECT_UNLOCKED_CELLS_INDEX] = new String[] {Boolean.TRUE.toString(), "SELECT_UNLOCKED_CELLS"};
		TABLE_INITIAL_VALUE[FORMAT_CELLS_INDEX] = new String[] {Boolean.FALSE.toString(), "FORMAT_CELLS"};
		TABLE_INITIAL_VALUE[FORMAT_COLUMNS_INDEX] = new String[] {Boolean.FALSE.toString(), "FORMAT_COLUMNS"};
		TABLE_INITIAL_VALUE[FORMAT_ROWS_INDEX] = new String[] {Boolean.FALSE.toString(), "FORMAT_ROWS"};
		TABLE_INITIAL_VALUE[INSERT_COLUMNS_INDEX] = new String[] {Boolean.FALSE.toString(), "INSERT_COLUMNS"};
		TABLE_INITIAL_VALUE[INSERT_ROWS_INDEX] = new String[] {Boolean.FALSE.toString(), "INSERT_ROWS"};
		TABLE_INITIAL_VALUE[INSERT_HYPERLINKS_INDEX] = new String[] {Boolean.FALSE.toString(), "INSERT_HYPERLINKS"};
		TABLE_INITIAL_VALUE[DELETE_COLUMNS_INDEX] = new String[] {Boolean.FALSE.toString(), "DELETE_COLUMNS"};
		TABLE_INITIAL_VALUE[DELETE_ROWS_INDEX] = new String[] {Boolean.FALSE.toString(), "DELETE_ROWS"};
		TABLE_INITIAL_VALUE[SORT_INDEX] = new String[] {Boolean.FALSE.toString(), "SORT"};
		TABLE_INITIAL_VALUE[AUTO_FILTER_INDEX] = new String[] {Boolean.FALSE.toString(), "AUTO_FILTER"};
		TABLE_INITIAL_VALUE[PIVOT_TABLES_INDEX] = new String[] {Boolean.FALSE.toString(), "PIVOT_TABLES"};
		TABLE_INITIAL_VALUE[OBJECTS_INDEX] = new String[] {Boolean.FALSE.toString(), "OBJECTS"};
		TABLE_INITIAL_VALUE[SCENARIOS_INDEX] = new String[] {Boolean.FALSE.toString(), "SCENARIOS"};
		return TABLE_INITIAL_VALUE;
	}
	
	/**
	 * Reads the sheet name, the password and the options table, then passes each row's unlocked
	 * flag to the setter of the same option name. Throws InvalidPropertyConfigurationException
	 * when the sheet name is empty.
	 */
	public static Excel2007SheetProtection createSheetProtection(OperationConfiguration conf) throws InvalidPropertyConfigurationException {
        // toString is called on the value directly, so a SHEET_NAME value must be present. A name
        // made only of spaces is not empty and passes the check below.
        final String sheetName = conf.getValue("SHEET_NAME").toString();
        if (sheetName.isEmpty())
            throw new InvalidPropertyConfigurationException(Messages.getString("SheetProtectionUtil.error.message.sheetname.is.empty")); //$NON-NLS-1$
        final Excel2007SheetProtection sheetProtection = new Excel2007SheetProtection(sheetName);
        final Configuration.Value passwordValue = conf.getValue("SHEET_PROTECT_PASSWORD");
        // An encrypted value is decrypted first; otherwise its string form is used as the
        // password.
        final String password = passwordValue.isEncrypted() ? passwordValue.decryptPassword() : passwordValue.toString();
        sheetProtection.setPassword(password);
        // The table must hold at least 15 rows in the shared index order. For example, row 11
        // supplies the auto-filter flag.
        final Configuration.Table sheetProtectionOptionTable = conf.getTable("SHEET_PROTECT_OPTIONS_TABLE");

        // Flags are read by row position only, so a row's option key is never checked against the
        // index it is read from.
        final boolean selectLockedCellsUnlocked = isUnlocked(sheetProtectionOptionTable, SELECT_LOCKED_CELLS_INDEX);
        final boolean selectUnlockedCellsUnlocked = isUnlocked(sheetProtectionOptionTable, SELECT_UNLOCKED_CELLS_INDEX);
        final boolean formatCellsUnlocked = isUnlocked(sheetProtectionOptionTable, FORMAT_CELLS_INDEX);
        final boolean formatColumnsUnlocked = isUnlocked(sheetProtectionOptionTable, FORMAT_COLUMNS_INDEX);
        final boolean formatRowsUnlocked = isUnlocked(sheetProtectionOptionTable, FORMAT_ROWS_INDEX);
        
        final boolean insertColumnsUnlocked = isUnlocked(sheetProtectionOptionTable, INSERT_COLUMNS_INDEX);
        final boolean insertRowsUnlocked = isUnlocked(sheetProtectionOptionTable, INSERT_ROWS_INDEX);
        final boolean insertHyperlinksUnlocked = isUnlocked(sheetProtectionOptionTable, INSERT_HYPERLINKS_INDEX);
        
        final boolean deleteColumnsUnlocked = isUnlocked(sheetProtectionOptionTable, DELETE_COLUMNS_INDEX);
        final boolean deleteRowsUnlocked = isUnlocked(sheetProtectionOptionTable, DELETE_ROWS_INDEX);
        
        final boolean sortUnlocked = isUnlocked(sheetProtectionOptionTable, SORT_INDEX);
        final boolean autoFilterUnlocked = isUnlocked(sheetProtectionOptionTable, AUTO_FILTER_INDEX);
        final boolean pivotTablesUnlocked = isUnlocked(sheetProtectionOptionTable, PIVOT_TABLES_INDEX);
        final boolean objectsUnlocked = isUnlocked(sheetProtectionOptionTable, OBJECTS_INDEX);
        final boolean scenariosUnlocked = isUnlocked(sheetProtectionOptionTable, SCENARIOS_INDEX);
        // Each flag goes unchanged to the setter with the matching option name. For example, a
        // default table gives true to the two selection setters and false to the other thirteen.
        sheetProtection.setSelectLockedCells(selectLockedCellsUnlocked);
        sheetProtection.setSelectUnlockedCells(selectUnlockedCellsUnlocked);
        sheetProtection.setFormatCells(formatCellsUnlocked);
        sheetProtection.setFormatColumns(formatColumnsUnlocked);
        sheetProtection.setFormatRows(formatRowsUnlocked);
        sheetProtection.setInsertColumns(insertColumnsUnlocked);
        sheetProtection.setInsertRows(insertRowsUnlocked);
        sheetProtection.setInsertHyperlinks(insertHyperlinksUnlocked);
        sheetProtection.setDeleteColumns(deleteColumnsUnlocked);
        sheetProtection.setDeleteRows(deleteRowsUnlocked);
        sheetProtection.setSort(sortUnlocked);
        sheetProtection.setAutoFilter(autoFilterUnlocked);
        sheetProtection.setPivotTables(pivotTablesUnlocked);
        sheetProtection.setObjects(objectsUnlocked);
        sheetProtection.setScenarios(scenariosUnlocked);
        return sheetProtection;
	}

	/**
	 * Reads row index under the column named SHEET_PROTECT_OPTION_UNLOCKED_COLUMN and converts it
	 * with toBoolean. The row must exist in the table.
	 */
	private static boolean isUnlocked(Configuration.Table sheetProtectionOptionTable, int index) {
		return sheetProtectionOptionTable.getValue(index, "SHEET_PROTECT_OPTION_UNLOCKED_COLUMN").toBoolean();
	}
}
