/*
 * Creates set-hidden operations for OOXML workbooks, each with its own workbook adapter over a zip
 * data source on the connection, and fills each sheet-name constraint through Helper with the same
 * flag.
 */
package com.zenlatix.ds.dp.modules.adapter.excel.ooxml;

import com.zenlatix.ds.common.spi.constraint.PropertyConstraint;
import com.zenlatix.ds.dp.modules.adapter.excel.SetHiddenOperationHandler;
import com.zenlatix.ds.dp.share.adapter.file.FileConnection;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;

/**
 * Hides sheets, columns and rows.
 *
 */
public class OOXMLSetHiddenOperationHandler extends SetHiddenOperationHandler {

	public Operation createOperation(FileConnection conn,
			OperationConfiguration conf, OperationContext context)
			throws Exception {
		return new OOXMLSetHiddenOperation(conn, conf, context, new Excel2007WorkBookAdapter(context, new DSFileTransactionZipDataSource(conn)));
	}

	public void setSheetNames(OperationContext context, String filePath,
			PropertyConstraint ... values) throws Exception {
		// The same flag goes to Helper for every constraint, and an empty values array does
		// nothing.
		boolean CLEAR_ON_ERROR = true;
		for(PropertyConstraint value: values) {
			Helper.setSheetNames(context, value, filePath, CLEAR_ON_ERROR); 
		}
		
	}
}
