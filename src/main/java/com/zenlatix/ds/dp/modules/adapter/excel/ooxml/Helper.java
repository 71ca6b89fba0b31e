/*
 * Static helpers for the OOXML adapter: turning a missing or empty cell value into null, listing
 * sheet names of a workbook reached through FileManager, filling a PropertyConstraint's items with
 * those names, and building a temporary .xlsx path. Workbooks are opened through
 * Excel2007WorkBookAdapter over a DSFileSystemZipDataSource.
 */
package com.zenlatix.ds.dp.modules.adapter.excel.ooxml;

import com.zenlatix.ds.common.fw.GID;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.spi.constraint.PropertyConstraint;
import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.Excel2007Cell;
import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.zip.ZipEntryNotFoundException;
import com.zenlatix.ds.dp.spi.OperationContext;

class Helper {

	/**
	 * セルの値を返す。セルが存在しない場合や値が空の場合は null を返す。
	 *
	 * @param cell セル
	 * @return セルの値、または null
	 */
	static String fetchColumnValue(final Excel2007Cell cell) {
		if (cell == null) {
			return null;
		}
		String value = cell.getValue();
		// Treating empty the same as missing lets callers test a single null case.
		if (value == null || value.equals("")) {
			return null;
		}

		return value;
	}

	/**
	 * Get sheet names of giving excel file.
	 */
	static String[] getSheetNames(final OperationContext context, String filePath) throws Exception {
		FileManager fm = context.getProxy(FileManager.class);
		WorkBookAdapter book = new Excel2007WorkBookAdapter(context, new DSFileSystemZipDataSource(fm, filePath));
		return book.getSheetNames();
	}

	/**
	 * Set Items to constraint as sheet names.
	 */
	static void setSheetNames(final OperationContext context, PropertyConstraint constraint, String filePath, boolean clearSheetNamesOnError) throws Exception {
		FileManager fm = context.getProxy(FileManager.class);
		// A missing path or a directory clears the items only when clearSheetNamesOnError is set;
		// otherwise the existing items are kept.
		if (!fm.exists(filePath) || fm.isDirectory(filePath)) {
			if (clearSheetNamesOnError) {
				constraint.setItems(new Item[0]);
			}
			return;
		}
		WorkBookAdapter book = new Excel2007WorkBookAdapter(context, new DSFileSystemZipDataSource(fm, filePath));
		String[] sheets = null;
		try {
			sheets = book.getSheetNames();
		} catch (ZipEntryNotFoundException ignore) {
			return;
		}
		// An empty sheet list also leaves the existing items in place.
		if (sheets != null && sheets.length > 0) {
			Item[] sheetItems = new Item[sheets.length];
			for (int i = 0, length = sheets.length; i < length; i++) {
				sheetItems[i] = new Item(sheets[i]);
			}
			constraint.setItems(sheetItems);
		}
	}

	static String generateTmpFilePath() {
		// This produces /tmp/<id>.xlsx; uniqueness depends entirely on GID.nextID.
		return new StringBuilder("/tmp").append('/').append(GID.nextID()).append(".xlsx").toString();
	}
}
