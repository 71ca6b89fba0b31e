/*
 * Inherits everything from the put-specific-cell handler and overrides only createOperation. It
 * returns a PutSpecificCellDataWithFormatOperation built from the same arguments, with the
 * transaction flag read from the configuration.
 */
package com.zenlatix.ds.dp.modules.adapter.excel;

import com.zenlatix.ds.dp.share.adapter.file.FileConnection;
import com.zenlatix.ds.dp.share.adapter.file.SupportsTXConstraint;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;

public class DefaultPutSpecificCellDataWithFormatOperationHandler extends
        DefaultPutSpecificCellDataOperationHandler {

    @Override
    public Operation createOperation(FileConnection conn, OperationConfiguration conf, OperationContext context,
            ExcelAdapterProperties[] props) throws Exception {
        return new PutSpecificCellDataWithFormatOperation(conn, context, SupportsTXConstraint.isSupportsTXSelected(conf),
                props);
    }
}
