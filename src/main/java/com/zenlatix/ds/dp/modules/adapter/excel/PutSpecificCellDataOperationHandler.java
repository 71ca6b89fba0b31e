/*
 * Chooses the handler that creates a put-specific-cell operation for a file path. OOXML paths get
 * the OOXML handlers and all others the default ones, each in a plain or format-mapping variant.
 */
package com.zenlatix.ds.dp.modules.adapter.excel;

import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.OOXMLPutSpecificCellDataOperationHandler;
import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.OOXMLPutSpecificCellDataWithFormatOperationHandler;
import com.zenlatix.ds.dp.share.adapter.file.FileConnection;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;

public abstract class PutSpecificCellDataOperationHandler {
	/**
	 * Shorthand for the plain variant, without format mapping.
	 */
	public static PutSpecificCellDataOperationHandler newInstance(String filePath) {
		return newInstance(filePath, false);
	}

	public static PutSpecificCellDataOperationHandler newInstance(String filePath, boolean mapFormat) {
		// A null path yields null rather than a handler, so callers must check the result.
		if (filePath == null) {
			return null;
		}
		if (ExcelAdapterUtil.isOOXMLFormat(filePath)) {
			if (mapFormat) {
				return new OOXMLPutSpecificCellDataWithFormatOperationHandler();
			} else {
				return new OOXMLPutSpecificCellDataOperationHandler();
			}
		}

		// else (is or will be HSSF)
		if (mapFormat) {
			return new DefaultPutSpecificCellDataWithFormatOperationHandler();
		} else {
			return new DefaultPutSpecificCellDataOperationHandler();
		}
	}

	public abstract Operation createOperation(FileConnection con,
			OperationConfiguration conf, OperationContext context,
			ExcelAdapterProperties[] props) throws Exception;
}
