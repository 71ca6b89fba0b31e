/*
 * Configures the OOXML put-Excel operation. It fills sheet-name choices for a property constraint
 * and reads column type definitions from an existing workbook, starting at the configured write
 * point. It also builds the operation, passing it the transaction-support choice taken from the
 * configuration.
 */
package com.zenlatix.ds.dp.modules.adapter.excel.ooxml;

import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.spi.constraint.PropertyConstraint;
import com.zenlatix.ds.dp.modules.adapter.excel.ExcelAdapterProperties;
import com.zenlatix.ds.dp.modules.adapter.excel.PutExcelDataOperationHandler;
import com.zenlatix.ds.dp.modules.adapter.excel.StartWriteCondition;
import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.Excel2007;
import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.zip.ZipEntryNotFoundException;
import com.zenlatix.ds.dp.share.adapter.file.FileConnection;
import com.zenlatix.ds.dp.share.adapter.file.SupportsTXConstraint;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;

public class OOXMLPutExcelDataOperationHandler extends PutExcelDataOperationHandler {
	/**
	 * Passes false so that sheet names are not cleared when reading fails.
	 */
	public void setSheetNames(OperationContext context, PropertyConstraint constraint, String filePath) throws Exception {
		boolean NOT_CLEAR_ON_ERROR = false;
		Helper.setSheetNames(context, constraint, filePath, NOT_CLEAR_ON_ERROR);
	}

	/**
	 * Returns null when the path is null or empty, the file is absent, the sheet is not found
	 * case-insensitively, or a needed zip entry is missing. Otherwise the types are read from "A1"
	 * when the write point is disabled, from START_CELL, or from a search for START_STRING.
	 */
	public String[][] getFormatData(OperationConfigurator configurator, String filePath) throws Exception {
		if (filePath != null && !"".equals(filePath)) {
			FileManager fm = configurator.getContext().getProxy(FileManager.class);
			if (!fm.exists(filePath)) {
				return null;
			}
			// Reads the file through a plain file-system zip source, not the transactional source
			// the operation uses for an existing workbook.
			WorkBookAdapter book = new Excel2007WorkBookAdapter(configurator.getContext(), new DSFileSystemZipDataSource(fm, filePath));
			OperationConfiguration conf = configurator.getConfiguration();
			String sheetName = conf.getValue("SHEET_NAME").toString();
			try {
				if (!book.containSheetName(sheetName, Excel2007.SheetNameCaseSensitivity.INSENSITIVE)) {
					return null;
				}
			} catch (ZipEntryNotFoundException ignore) {
				return null;
			}

			String writePointEnabled = conf.getValue("WRITE_POINT_ENABLED").toString();
			if (!isWritePointEnabled(writePointEnabled)) {
				return book.getTypeDefinitionsByStartCellPositionForWrite(sheetName, "A1");
			} else {
				String writeCond = conf.getValue("WRITE_POINT_COND").toString();
				boolean cellAddr = StartWriteCondition.isCellAddr(writeCond);
				if (cellAddr) {
					String value = conf.getValue("START_CELL").toString();
					return book.getTypeDefinitionsByStartCellPositionForWrite(sheetName, value);
				} else {
					String value = conf.getValue("START_STRING").toString();
					return book.getTypeDefinitionsByStartStringForWrite(sheetName, value);
				}
			}
		} else {
			return null;
		}
	}

	public Operation createOperation(FileConnection conn, OperationConfiguration conf, OperationContext context, ExcelAdapterProperties props) throws Exception {
		return new OOXMLPutExcelDataOperation(conn, conf, context, SupportsTXConstraint.isSupportsTXSelected(conf));
	}

	/**
	 * Only the exact string "true" enables the write point; null and every other value count as
	 * disabled.
	 */
	private boolean isWritePointEnabled(String writePointEnabled) {
		if (writePointEnabled == null) {
			return false;
		} else {
			return writePointEnabled.equals("true") ? true : false;
		}
	}

}
