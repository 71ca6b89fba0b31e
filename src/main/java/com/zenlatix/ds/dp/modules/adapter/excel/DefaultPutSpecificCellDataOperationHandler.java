/*
 * Creates a PutSpecificCellDataOperation from an array of ExcelAdapterProperties, with the
 * transaction flag taken from the SupportsTX setting in the configuration. All other behaviour
 * comes from PutSpecificCellDataOperationHandler.
 */
package com.zenlatix.ds.dp.modules.adapter.excel;

import com.zenlatix.ds.dp.share.adapter.file.FileConnection;
import com.zenlatix.ds.dp.share.adapter.file.SupportsTXConstraint;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;

public class DefaultPutSpecificCellDataOperationHandler extends
        PutSpecificCellDataOperationHandler {

    @Override
    public Operation createOperation(FileConnection conn, OperationConfiguration conf, OperationContext context,
            ExcelAdapterProperties[] props) throws Exception {
        return new PutSpecificCellDataOperation(conn, context, SupportsTXConstraint.isSupportsTXSelected(conf), props);
    }

}
