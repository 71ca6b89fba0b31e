/*
 * Picks the format-specific worker for the protect operation: newInstance returns the OOXML
 * implementation when ExcelAdapterUtil.isOOXMLFormat accepts the path and null otherwise, so every
 * caller must handle null. Subclasses build the runtime operation and fill a constraint with the
 * file's sheet names.
 */
package com.zenlatix.ds.dp.modules.adapter.excel;

import com.zenlatix.ds.common.spi.constraint.PropertyConstraint;
import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.OOXMLProtectBookAndSheetOperationHandler;
import com.zenlatix.ds.dp.share.adapter.file.FileConnection;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;

public abstract class ProtectBookAndSheetOperationHandler {

	public static ProtectBookAndSheetOperationHandler newInstance(String filePath) {
		if (ExcelAdapterUtil.isOOXMLFormat(filePath)) {
			return new OOXMLProtectBookAndSheetOperationHandler();
		}
		return null;
	}

	public abstract Operation createOperation(FileConnection conn, OperationConfiguration conf, OperationContext context) throws Exception;

	public abstract void setSheetNames(OperationContext context, PropertyConstraint constraint, String filePath) throws Exception;
}
