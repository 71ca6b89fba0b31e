/*
 * Handler for the OOXML specific-cell operation: it fills sheet-name choices through the shared
 * Helper routine and creates an operation that receives the property array unchanged.
 */
package com.zenlatix.ds.dp.modules.adapter.excel.ooxml;

import com.zenlatix.ds.common.spi.constraint.PropertyConstraint;
import com.zenlatix.ds.dp.modules.adapter.excel.ExcelAdapterProperties;
import com.zenlatix.ds.dp.modules.adapter.excel.GetSpecificCellDataOperationHandler;
import com.zenlatix.ds.dp.share.adapter.file.FileConnection;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationContext;

public class OOXMLGetSpecificCellDataOperationHandler
		extends GetSpecificCellDataOperationHandler {

	@Override
	public void setSheetNames(OperationContext context,
			PropertyConstraint constraint, String filePath) throws Exception {
		final boolean CLEAR_ON_ERROR = true;
        Helper.setSheetNames(context, constraint, filePath, CLEAR_ON_ERROR);
	}

	@Override
	public Operation createOperation(FileConnection conn,
			OperationContext context, ExcelAdapterProperties[] props)
			throws Exception {
		// No file access happens here; the file is opened only when the operation's execute runs.
		return new OOXMLGetSpecificCellDataOperation(conn, context, props);
	}

}
