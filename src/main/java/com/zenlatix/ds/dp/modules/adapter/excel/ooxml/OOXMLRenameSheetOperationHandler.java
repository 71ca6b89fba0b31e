/*
 * Builds rename-sheet operations for OOXML workbooks and passes sheet-name lookups and constraint
 * filling on to Helper.
 */
package com.zenlatix.ds.dp.modules.adapter.excel.ooxml;

import com.zenlatix.ds.common.spi.constraint.PropertyConstraint;
import com.zenlatix.ds.dp.modules.adapter.excel.RenameSheetOperationHandler;
import com.zenlatix.ds.dp.share.adapter.file.FileConnection;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;

public class OOXMLRenameSheetOperationHandler extends RenameSheetOperationHandler {

	@Override
	public Operation createOperation(FileConnection conn, OperationConfiguration conf, OperationContext context) throws Exception {
		// Each call creates a new workbook adapter over a new zip data source on the given
		// connection, so no adapter is shared between operations.
		return new OOXMLRenameSheetOperation(conn, conf, context, new Excel2007WorkBookAdapter(context, new DSFileTransactionZipDataSource(conn)));
	}

	@Override
	public String[] getSheetNames(OperationContext context, String filePath) throws Exception {
		return Helper.getSheetNames(context, filePath);
	}

	@Override
	public void setSheetNames(OperationContext context, String filePath, PropertyConstraint ... values) throws Exception {
		// The same flag is passed for every constraint, and an empty values array makes no Helper
		// calls.
		boolean CLEAR_ON_ERROR = true;
		for(PropertyConstraint value: values)
			Helper.setSheetNames(context, value, filePath, CLEAR_ON_ERROR);
	}

}
