/*
 * Creates the formatted specific-cell put operation, passing the connection, configuration and
 * context through and taking the transaction-selected flag from the configuration via
 * SupportsTXConstraint; the props array is not read.
 */
package com.zenlatix.ds.dp.modules.adapter.excel.ooxml;

import com.zenlatix.ds.dp.modules.adapter.excel.ExcelAdapterProperties;
import com.zenlatix.ds.dp.share.adapter.file.FileConnection;
import com.zenlatix.ds.dp.share.adapter.file.SupportsTXConstraint;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;

public class OOXMLPutSpecificCellDataWithFormatOperationHandler extends
		OOXMLPutSpecificCellDataOperationHandler {
	@Override
	public Operation createOperation(FileConnection conn,
			OperationConfiguration conf, OperationContext context,
			ExcelAdapterProperties[] props) throws Exception {
		return new OOXMLPutSpecificCellDataWithFormatOperation(conn, conf, context, SupportsTXConstraint.isSupportsTXSelected(conf));
	}
}
