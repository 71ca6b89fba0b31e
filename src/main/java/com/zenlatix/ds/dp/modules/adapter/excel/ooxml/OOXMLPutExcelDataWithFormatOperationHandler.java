/*
 * Creates the formatted put-data operation, passing the connection, configuration and context
 * through and taking the transaction-selected flag from the configuration via
 * SupportsTXConstraint; the props argument is not read.
 */
package com.zenlatix.ds.dp.modules.adapter.excel.ooxml;

import com.zenlatix.ds.dp.modules.adapter.excel.ExcelAdapterProperties;
import com.zenlatix.ds.dp.share.adapter.file.FileConnection;
import com.zenlatix.ds.dp.share.adapter.file.SupportsTXConstraint;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;

public class OOXMLPutExcelDataWithFormatOperationHandler extends
		OOXMLPutExcelDataOperationHandler {

	@Override
	public Operation createOperation(FileConnection conn,
			OperationConfiguration conf, OperationContext context,
			ExcelAdapterProperties props) throws Exception {
		return new OOXMLPutExcelDataWithFormatOperation(conn, conf, context, SupportsTXConstraint.isSupportsTXSelected(conf));
	}

}
