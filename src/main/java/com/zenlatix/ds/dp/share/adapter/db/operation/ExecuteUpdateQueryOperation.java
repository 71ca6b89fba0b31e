/*
 * Runs one configured SQL update against a database connection, once per input row or once in
 * total, and returns the number of updated rows. execute opens a connection and gets a DataHandler
 * from createDataHandler according to insertMode. It then calls startTable, calls row for each
 * input record, and finishes with endTable, so that handlers can prepare, run or flush their
 * statements at each stage. The handlers are inner classes: they read the outer query, columns,
 * insertSize and timeout, and they add to a count that execute reads in its finally block. A
 * SQLException is wrapped in an OperationException whose result map carries error_code, plus
 * dump_error_message in batch mode.
 */
package com.zenlatix.ds.dp.share.adapter.db.operation;

import com.zenlatix.ds.common.dbmodel.DBQueryOperationUtil;
import com.zenlatix.ds.common.dp.InvalidSchemaException;
import com.zenlatix.ds.common.dp.OperationException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.spi.constraint.InputValueConstraint;
import com.zenlatix.ds.common.spi.constraint.OutputValueConstraint;
import com.zenlatix.ds.common.spi.constraint.XMLInput;
import com.zenlatix.ds.common.xmlfw.table.Column;
import com.zenlatix.ds.common.xmlfw.table.Row;
import com.zenlatix.ds.common.xmlfw.table.TableDataTypeUtil;
import com.zenlatix.ds.common.xmlfw.table.TableRowIterator;
import com.zenlatix.ds.dp.share.adapter.common.DataProcessingUtil;
import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.share.adapter.db.base.TypeConverter;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBConnection;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBPreparedStatement;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBResource;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBStatement;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.xmlfw.DataParserFactory;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.OptionalInt;

public class ExecuteUpdateQueryOperation extends DBOperation {

	static InputValueConstraint[] getInput(OperationConfiguration conf) throws Exception {
		final XMLInput input = IOConstraint.createXmlInputConstraint();
		input.setSchema(ExecuteUpdateQueryOperationFactory.createXMLSchema(conf));

		return new InputValueConstraint[] { input };
	}

	static OutputValueConstraint[] getOutput(OperationConfiguration conf) throws Exception {
		return new OutputValueConstraint[] { IOConstraint.createCountOutputConstraint(), IOConstraint.createErrorCodeConstraint() };
	}

	private String query;
	private ColumnObject[] columns;
	/**
	 * Empty means no timeout is set on the statement, so the driver's own default applies.
	 */
	private OptionalInt queryTimeoutSec = OptionalInt.empty();
	/**
	 * The factory always overwrites this, with a value from component properties or
	 * DEFAULT_BATCH_SIZE.
	 */
	private int insertSize = 10;
	// 0 is default(Batch insert)
	private int insertMode = ExecuteUpdateQueryOperationFactory.MODE_BATCH;
	private final OperationContext context;

	protected ExecuteUpdateQueryOperation(final DBResource resource, final OperationContext context) throws Exception {
		super(resource, context);
		this.context = context;
	}

	public String getQuery() {
		return this.query;
	}

	public void setQuery(final String newQuery) {
		this.query = newQuery;
	}

	public OptionalInt getQueryTimeoutSec() {
		return queryTimeoutSec;
	}

	public void setQueryTimeoutSec(OptionalInt queryTimeoutSec) {
		this.queryTimeoutSec = queryTimeoutSec;
	}

	public ColumnObject[] getColumns() {
		return this.columns;
	}

	public void setColumns(final ColumnObject[] newColumns) {
		this.columns = newColumns;
	}

	public int getInsertSize() {
		return this.insertSize;
	}

	public void setInsertSize(final int newBatchInsertSize) {
		this.insertSize = newBatchInsertSize;
	}

	public int getInsertMode() {
		return this.insertMode;
	}

	public void setInsertMode(final int newMode) {
		this.insertMode = newMode;
	}

	@Override
	public Map execute(final Map inputData) throws Exception {
		// A blank query fails here, before any connection is opened.
		Assert.notNullNorBlank(this.query, "query"); //$NON-NLS-1$
		this.log().finfo(Messages.getString("execute.update.query.start", this.query)); //$NON-NLS-1$

		DBConnection conn = null;
		DataHandler dataHandler = null;
		int count = 0; // updated count

		final Map<String, Object> ret = new HashMap<String, Object>();

		try {
			final Object data = inputData.get("main_data");
			try {
				// retrieve connection
				conn = this.getConnection();
				// The inner try closes the handler and the outer try closes the connection, so the
				// statement is released before its connection even when a call fails.
				try {
					dataHandler = createDataHandler(conn);

					// statement mode runs the query once without reading input rows
					if (this.insertMode != ExecuteUpdateQueryOperationFactory.MODE_STATEMENT) {
						dataHandler.startTable();
						// insert data
						int recordCount = 0;
						// The iterator is closed in finally, so an exception thrown mid-loop still
						// releases the input.
						TableRowIterator i = null;
						try {
							i = DataParserFactory.newTableRowIterator(data);
							while (i.hasNext()) {
								final Row record = i.next();
								final Object[] columnValues = new Object[record.getColumnCount()];
								// This is checked per row, so input whose rows differ in width
								// fails at the first bad row. The number in the message is 1-based
								// (recordCount + 1).
								if (this.columns.length != columnValues.length) {
									final String msg = Messages.getString("execute.update.query.column.count.mismatch",
											String.valueOf(recordCount + 1),  String.valueOf(columnValues.length),
											String.valueOf(this.columns.length));
									throw new IllegalStateException(msg);
								}

								// create column values
								for (int j = 0, length = columnValues.length; j < length; ++j) {
									final Column column = record.getColumn(j);
									// A null column leaves that slot null, and the null is passed
									// on to setParam as the parameter value.
									if (column != null) {
										// Each value is converted to the type that matches the
										// JDBC type configured for the same column position.
										columnValues[j] = TableDataTypeUtil.toColumnValue(column,
												TypeConverter.toDSType(this.columns[j].getJdbcType()));
									}
								}

								dataHandler.row(recordCount++, columnValues);
								// Interruption is checked once per row, after the row has been
								// given to the handler.
								DataProcessingUtil.checkInterrupted();
							}
						} finally {
							if (i != null) {
								i.close();
							}
						}

						dataHandler.endTable();
					}
					else {
						// In statement mode startTable and endTable run with no rows in between,
						// and StatementDataHandler executes the query once, in endTable.
						dataHandler.startTable();
						dataHandler.endTable();
					}
				} catch (final SQLException e) {
					// only createErrorMessage in batch mode
					if (this.getInsertMode() == ExecuteUpdateQueryOperationFactory.MODE_BATCH && dataHandler != null) {
						BatchOperationErrorRecordsBuilder builder =
								new ExecuteUpdateQueryBatchOperationErrorRecordsBuilder(context, data, this.query, dataHandler.getCount(),
										this.insertSize);
						ret.put("dump_error_message", builder.createErrorMessage());
					}
					throw e;
				} finally {
					if (dataHandler != null) {
						// The count is read before close, so rows applied before a failure are
						// still counted.
						count = dataHandler.getCount();
						dataHandler.close();
					}
				}
			} finally {
				// close connection
				if (conn != null) {
					conn.close();
					conn = null;
				}
			}

			this.log().info(Messages.getString("execute.update.query.updated", String.valueOf(count))); //$NON-NLS-1$
			ret.put("error_code", 0);
			ret.put("count", String.valueOf(count));
		} catch (final SQLException e) {
			// Only SQLExceptions reach this point. Other exceptions propagate without the result
			// map, so error_code is set only for database errors.
			ret.put("error_code", e.getErrorCode());
			throw new OperationException(e, ret);
		}
		return ret;
	}

	protected DBPreparedStatement createPrepareStatement(final DBConnection conn) throws Exception {
		// The prepared path normalizes the query, whereas createStatement sends this.query
		// unchanged.
		final String replacedQuery = DBQueryOperationUtil.normalizeQuery(this.query);
		if(log().isDebugEnabled()) {
			log().debug(replacedQuery);
		}
		final DBPreparedStatement statement = conn.prepareStatement(replacedQuery);
		// Parameter types follow the order of columns, which is the same order used for setParam
		// indexes in the handlers.
		final int[] types = new int[this.columns.length];
		int roopCounter = 0;
		for (ColumnObject column : this.columns) {
			types[roopCounter++] = column.getJdbcType();
		}
		statement.setParamTypes(types);
		if(this.queryTimeoutSec.isPresent()) {
			statement.setQueryTimeoutSec(this.queryTimeoutSec.getAsInt());
		}
		return statement;
	}

	protected DBStatement createStatement(final DBConnection conn) throws Exception {
		if(log().isDebugEnabled()) {
			log().debug(this.query);
		}
		final DBStatement statement = conn.createStatement();
		if(this.queryTimeoutSec.isPresent()) {
			statement.setQueryTimeoutSec(this.queryTimeoutSec.getAsInt());
		}
		return statement;
	}

	protected DataHandler createDataHandler(final DBConnection conn) throws Exception {
		// Any mode other than MODE_SINGLE or MODE_STATEMENT, including values that are not listed,
		// gets the batch handler.
		switch (this.insertMode) {
		case ExecuteUpdateQueryOperationFactory.MODE_SINGLE:
			return new SingleLineDataHandler(conn);
		case ExecuteUpdateQueryOperationFactory.MODE_STATEMENT:
			return new StatementDataHandler(conn);
		default:
			return new BatchDataHandler(conn);
		}
	}

	/**
	 * Base hooks do nothing, so each subclass overrides only the stages it needs, and execute
	 * drives them in the order startTable, row for each record, endTable, close. count collects
	 * the update counts that subclasses report.
	 */
	public abstract class DataHandler {
		private int count = 0;

		public void addCount(final int count) {
			this.count += count;
		}

		public int getCount() {
			return this.count;
		}

		@SuppressWarnings("unused")
		public void startTable() throws Exception {
		}

		/**
		 * row is final so the column-count check cannot be skipped. Unlike the check in the read
		 * loop, the index in this message is the 0-based rowIndex.
		 */
		public final void row(final int rowIndex, final Object[] data) throws Exception {
			if (data.length != ExecuteUpdateQueryOperation.this.columns.length) {
				throw new InvalidSchemaException(Messages.getString("put.table.data.column.count.mismatch", //$NON-NLS-1$
						String.valueOf(rowIndex), String.valueOf(data.length), String.valueOf(ExecuteUpdateQueryOperation.this.columns.length))); //$NON-NLS-1$
			}

			this.execute(rowIndex, data);
		}

		@SuppressWarnings("unused")
		public void execute(int rowIndex, Object[] data) throws Exception {
		}

		@SuppressWarnings("unused")
		public void endTable() throws Exception {
		}

		@SuppressWarnings("unused")
		public void close() throws Exception {
		}
	}

	protected class SingleLineDataHandler extends DataHandler {
		private DBPreparedStatement statement; // to execute insert operation

		public SingleLineDataHandler(final DBConnection conn) throws Exception {
			this.statement = ExecuteUpdateQueryOperation.this.createPrepareStatement(conn);
		}

		@Override
		public void execute(int rowIndex, Object[] data) throws Exception {
			// build variable values string
			StringBuilder debugMsg = null;
			if (ExecuteUpdateQueryOperation.this.log().isDebugEnabled()) {
				debugMsg =
						new StringBuilder((rowIndex + 1) + Messages.getString("ExecuteUpdateQueryOperation.LOG_ROW_COUNT"));
			}
			for (int i = 0; i < data.length; i++) {
				// archive data using object array
				this.statement.setParam(rowIndex, i + 1, data[i]);
				if (debugMsg != null) {
					if (i > 0) {
						debugMsg.append(",");
					}
					debugMsg.append(data[i]);
				}
			}
			if (debugMsg != null) {
				debugMsg.append("]");
				log().debug(debugMsg.toString());
			}
			// execute insert operation
			this.addCount(this.statement.executeUpdate());
			this.statement.clearParameters();
		}

		@Override
		public void close() throws Exception {
			if (this.statement != null) {
				try {
					this.statement.close();
				} finally {
					// The field is nulled in finally, so a second close does nothing even if the
					// first close threw.
					this.statement = null;
				}
			}
		}
	}

	protected class BatchDataHandler extends DataHandler {
		private DBPreparedStatement statement; // to execute insert operation
		/**
		 * Rows added since the last executeBatch. It is reset to 0 after each full batch.
		 */
		private int addBatchCount;

		public BatchDataHandler(final DBConnection conn) throws Exception {
			this.statement = ExecuteUpdateQueryOperation.this.createPrepareStatement(conn);
		}

		@Override
		public void execute(int rowIndex, Object[] data) throws Exception {
			// build variable values string
			StringBuilder debugMsg = null;
			if (ExecuteUpdateQueryOperation.this.log().isDebugEnabled()) {
				debugMsg = new StringBuilder((rowIndex + 1) + Messages.getString("ExecuteUpdateQueryOperation.LOG_ROW_COUNT"));
			}
			for (int i = 0; i < data.length; i++) {
				// archive data using object array
				this.statement.setParam(rowIndex, i + 1, data[i]);
				if (debugMsg != null) {
					if (i > 0) {
						debugMsg.append(",");
					}
					debugMsg.append(data[i]);
				}
			}
			if (debugMsg != null) {
				debugMsg.append("]");
				log().debug(debugMsg.toString());
			}
			this.statement.addBatch();
			this.addBatchCount++;
			// Example with insertSize 500 and 1200 rows: batches run after rows 500 and 1000, and
			// endTable flushes the remaining 200. An insertSize of 1 or less executes after every
			// row.
			if (this.addBatchCount < ExecuteUpdateQueryOperation.this.insertSize) {
				return;
			}

			// execute insert operation
			final int[] result = this.statement.executeBatch();
			this.addBatchCount = 0;
			this.statement.clearParameters();
			// The count grows by the number of entries in the batch result array, not by the
			// update counts it holds.
			this.addCount(result.length);
		}

		@Override
		public void endTable() throws Exception {
			// If no rows are pending (none at all, or an exact multiple of insertSize), there is
			// nothing to flush.
			if (this.addBatchCount < 1) {
				return;
			}
			// execute insert operation
			final int[] result = this.statement.executeBatch();
			this.addCount(result.length);
		}

		@Override
		public void close() throws Exception {
			if (this.statement != null) {
				try {
					this.statement.close();
				} finally {
					this.statement = null;
				}
			}
		}
	}

	protected class StatementDataHandler extends DataHandler {
		private DBStatement statement; // to execute the update query

		public StatementDataHandler(DBConnection conn) throws Exception {
			this.statement = ExecuteUpdateQueryOperation.this.createStatement(conn);
		}

		@Override
		public void endTable() throws Exception {
			if (ExecuteUpdateQueryOperation.this.context.log().isDebugEnabled()) {
				ExecuteUpdateQueryOperation.this.context.log().debug("** query="
						+ ExecuteUpdateQueryOperation.this.query);
			}
			// The raw query, without normalization or parameters, runs once, and its update count
			// is the whole result.
			this.addCount(this.statement.executeUpdate(ExecuteUpdateQueryOperation.this.query));
		}

		@Override
		public void close() throws Exception {
			if (this.statement != null) {
				try {
					this.statement.close();
				} finally {
					this.statement = null;
				}
			}
		}
	}
}
