/*
 * Handler for the OOXML protect operation: it creates the operation with the transaction-support
 * choice read from the configuration, and lists the sheet names of an existing workbook into a
 * property constraint.
 */
package com.zenlatix.ds.dp.modules.adapter.excel.ooxml;

import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.spi.constraint.PropertyConstraint;
import com.zenlatix.ds.dp.modules.adapter.excel.ProtectBookAndSheetOperationHandler;
import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.zip.ZipEntryNotFoundException;
import com.zenlatix.ds.dp.share.adapter.file.FileConnection;
import com.zenlatix.ds.dp.share.adapter.file.SupportsTXConstraint;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;

public class OOXMLProtectBookAndSheetOperationHandler extends ProtectBookAndSheetOperationHandler {
	@Override
	public Operation createOperation(FileConnection conn, OperationConfiguration conf, OperationContext context)
			throws Exception {
		// This flag decides how the operation later tests whether the workbook already exists.
		return new OOXMLProtectBookAndSheetOperation(conn, conf, context,
				SupportsTXConstraint.isSupportsTXSelected(conf));
	}

	@Override
	public void setSheetNames(OperationContext context,
			PropertyConstraint constraint, String filePath) throws Exception {
		FileManager fm = context.getProxy(FileManager.class);
		// Missing paths and directories leave the constraint unchanged.
		if (fm.exists(filePath) == false || fm.isDirectory(filePath))
			return;

		WorkBookAdapter book =
				new Excel2007WorkBookAdapter(context, new DSFileSystemZipDataSource(fm, filePath));

		String[] sheets;
		try {
			sheets = book.getSheetNames();
		} catch (ZipEntryNotFoundException ignore) {
			return;
		}

		// Items are set only when at least one name is found; each sheet name becomes one Item, in
		// the order getSheetNames returns.
		if (sheets != null && sheets.length > 0) {
			Item[] sheetItems = new Item[sheets.length];
			for (int i = 0, len = sheets.length; i < len; i++) {
				sheetItems[i] = new Item(sheets[i]);
			}
			constraint.setItems(sheetItems);
		}
	}
}
