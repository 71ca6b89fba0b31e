/*
 * Supplies a batch size that is fixed when the action is built, and ignores the holder,
 * configuration, connection and module context.
 */
package com.zenlatix.ds.dp.share.adapter.db.compat;

import com.zenlatix.ds.dp.spi.DataProcessingModuleContext;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;

import java.sql.Connection;

public class GetBatchSizeImpl implements Actions.GetBatchSize {
	
	private final int size;
	/**
	 * The size is not checked, so zero or a negative value is returned as given.
	 */
	public GetBatchSizeImpl( int size){
		this.size = size;
	}

	
    public int run(ActionHolder holder, ResourceConfiguration conf,
            Connection con, DataProcessingModuleContext mContext) throws Exception {
        return size;
    }

}
