/*
 * Formats the error report for a failed update batch. The report combines the SQL text, the
 * position and size of the failed batch, and the error records produced by the base builder from
 * the input data.
 */
package com.zenlatix.ds.dp.share.adapter.db.operation;

import com.zenlatix.ds.dp.spi.OperationContext;

public class ExecuteUpdateQueryBatchOperationErrorRecordsBuilder extends BatchOperationErrorRecordsBuilder {
	private final String sql;

	public ExecuteUpdateQueryBatchOperationErrorRecordsBuilder(OperationContext context, Object inputData, String sql,
			int batchCount, int batchSize) {
		super(context, inputData, batchCount, batchSize);
		this.sql = sql;
	}

	@Override
	protected String createErrorRecordsRange() {
		StringBuilder builder = new StringBuilder();
		// With a batch count of 200 and a batch size of 100 this prints "201 - 300", the first and
		// last record positions of the failed batch.
		builder.append("Error Records Range : " + (getBatchCount() + 1) + " - " + (getBatchCount() + getBatchSize()));
		builder.append("\n");

		builder.append("Batch Count         : " + getBatchCount());
		builder.append("\n");

		builder.append("Batch Size          : " + getBatchSize());
		builder.append("\n");

		return builder.toString();
	}

	/**
	 * Any exception while building the report makes this return null instead of a message, so
	 * callers must handle null.
	 */
	@Override
	public String createErrorMessage() {
		StringBuilder builder = new StringBuilder();
		try {
			return builder.append("\n")
					.append("=======================================================================================\n")
					.append("SQL : ").append(sql).append("\n")

					.append("---------------------------------------------------------------------------------------\n")
					.append(createErrorRecordsRange())

					.append("---------------------------------------------------------------------------------------\n")
					.append("Error Records :\n")
					.append(createErrorRecords())
					.append("=======================================================================================\n")
					.toString();
		} catch (Exception e) {
			return null;
		}
	}
}
