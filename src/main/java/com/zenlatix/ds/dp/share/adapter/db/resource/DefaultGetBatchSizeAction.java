package com.zenlatix.ds.dp.share.adapter.db.resource;

/**
 * Returns a batch size of 500 for every JDBC type and every resource.
 */
public class DefaultGetBatchSizeAction implements Actions.GetBatchSize {
    private static final int DEFAULT_BATCH_SIZE = 500;

    @Override
    public int run(int jdbcType, DBResourceImpl resource) throws Exception {
        return DEFAULT_BATCH_SIZE;
    }
}
