/*
 * Formats the error message for a failed batch write as the affected record range plus counts: the
 * insert count always, the update count only in batch update-before-insert mode, and the batch
 * size. Insert and update counts are kept separately here, while the base builder receives their
 * sum.
 */
package com.zenlatix.ds.dp.share.adapter.db.operation;

import com.zenlatix.ds.dp.spi.OperationContext;

public class PutTableDataBatchOperationErrorRecordsBuilder extends BatchOperationErrorRecordsBuilder {
	private final int insertCount;
	private final int updateCount;
	private final int insertMode;
		
	public PutTableDataBatchOperationErrorRecordsBuilder(OperationContext context, Object inputData,
            int insertCount, int updateCount, int batchSize, int insertMode) {
		// The base builder gets insertCount + updateCount as one combined count; the separate
		// values are kept only for the message text.
		super(context, inputData, insertCount + updateCount, batchSize);
		this.insertCount = insertCount;
		this.updateCount = updateCount;
		this.insertMode = insertMode;
    }

	@Override
    public String createErrorRecordsRange() {
		StringBuilder builder = new StringBuilder();
		// The range runs from getBatchCount()+1 to getBatchCount()+getBatchSize(). For example, a
		// batch count of 200 and a batch size of 100 give records 201 to 300.
		builder.append(Messages.getString("PutTableDataBatchOperationErrorRecordsBuilder.0") + (getBatchCount()+1) + Messages.getString("PutTableDataBatchOperationErrorRecordsBuilder.1") + (getBatchCount() + getBatchSize()));
		builder.append(Messages.getString("PutTableDataBatchOperationErrorRecordsBuilder.2")); //$NON-NLS-1$
		builder.append(Messages.getString("PutTableDataBatchOperationErrorRecordsBuilder.3") + insertCount); //$NON-NLS-1$
		builder.append(Messages.getString("PutTableDataBatchOperationErrorRecordsBuilder.4")); //$NON-NLS-1$
		// The update count is shown only in batch update-before-insert mode.
		if(insertMode == PutTableDataOperationFactory.MODE_BATCH_UPDATE_BEFORE_INSERT) {
			builder.append(Messages.getString("PutTableDataBatchOperationErrorRecordsBuilder.5") + updateCount); //$NON-NLS-1$
			builder.append(Messages.getString("PutTableDataBatchOperationErrorRecordsBuilder.6")); //$NON-NLS-1$
		}
		// The batch size is appended last, after the mode-dependent update count.
		builder.append(Messages.getString("PutTableDataBatchOperationErrorRecordsBuilder.7") + getBatchSize()); //$NON-NLS-1$
		builder.append(Messages.getString("PutTableDataBatchOperationErrorRecordsBuilder.8")); //$NON-NLS-1$
		return builder.toString();
    }
}
