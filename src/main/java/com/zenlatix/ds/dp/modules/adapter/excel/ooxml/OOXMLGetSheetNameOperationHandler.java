/*
 * Each createOperation call returns a new OOXMLGetSheetNameOperation bound to the given connection
 * and context.
 */
package com.zenlatix.ds.dp.modules.adapter.excel.ooxml;

import com.zenlatix.ds.dp.modules.adapter.excel.GetSheetNameOperationHandler;
import com.zenlatix.ds.dp.share.adapter.file.FileConnection;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationContext;

public class OOXMLGetSheetNameOperationHandler extends GetSheetNameOperationHandler {

	public Operation createOperation(FileConnection conn, OperationContext context) throws Exception {
		return new OOXMLGetSheetNameOperation(conn, context);
	}
}
