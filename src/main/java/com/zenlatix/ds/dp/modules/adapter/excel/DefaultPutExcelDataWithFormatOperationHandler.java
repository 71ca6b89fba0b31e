/*
 * Takes the sheet-name filling, preview building and configuration handling unchanged from the
 * plain put-to-sheet handler. Only createOperation is overridden: it builds a
 * PutExcelDataWithFormatOperation from the same connection, context, transaction flag and
 * properties.
 */
package com.zenlatix.ds.dp.modules.adapter.excel;

import com.zenlatix.ds.dp.share.adapter.file.FileConnection;
import com.zenlatix.ds.dp.share.adapter.file.SupportsTXConstraint;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;

public class DefaultPutExcelDataWithFormatOperationHandler extends
        DefaultPutExcelDataOperationHandler {

    @Override
    public Operation createOperation(FileConnection conn, OperationConfiguration conf, OperationContext context,
            ExcelAdapterProperties props) throws Exception {
        return new PutExcelDataWithFormatOperation(conn, context, SupportsTXConstraint.isSupportsTXSelected(conf),
                props);
    }
}
