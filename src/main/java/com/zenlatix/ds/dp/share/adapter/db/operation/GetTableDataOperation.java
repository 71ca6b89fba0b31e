/*
 * Reads the rows of one configured table through a database statement and hands each row to a
 * DBTableXMLGenerator that fills a table data builder. execute gets a connection, creates a
 * statement, applies the optional timeout and the fetch size, runs the select, then builds the
 * builder from the result's column types. With parallel stream processing, a new producer thread
 * reads the rows and owns the result, statement and connection; the caller returns at once with
 * the thread in the map. Otherwise the rows are read inline and a row count is added. A
 * SQLException becomes an OperationException that carries the vendor error code.
 */
package com.zenlatix.ds.dp.share.adapter.db.operation;

import com.zenlatix.ds.common.dp.OperationException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.spi.constraint.OutputValueConstraint;
import com.zenlatix.ds.common.spi.constraint.XMLOutput;
import com.zenlatix.ds.common.xmlfw.table.TableDataBuilder;
import com.zenlatix.ds.dp.share.adapter.common.DataProcessingUtil;
import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBConnection;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBResource;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBResult;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBStatement;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.xmlfw.DataBuilderFactory;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.OptionalInt;

public class GetTableDataOperation extends DBOperation {

	/**
	 * Passed to the builder factory in both the inline and the parallel path.
	 */
	private final boolean largeData;
	private String tableName;

	private boolean escape;

	/**
	 * The factory sets this to null when every configured column is selected.
	 */
	private String[] targetColumns;
	/**
	 * Passed unchanged to the statement; the factory sets -1 when nothing is configured and no
	 * default exists.
	 */
	private int fetchSize;

	/**
	 * Declares three outputs: the XML table, whose schema comes from the configured type table,
	 * then the row count and the error code.
	 */
	static OutputValueConstraint[] getOutput(OperationConfiguration conf) throws Exception {
		XMLOutput output = IOConstraint.createXmlOutputConstraint();
		output.setSchema(GetTableDataOperationFactory.createXMLSchema(conf));
		return new OutputValueConstraint[] {
				output,
				IOConstraint.createCountOutputConstraint(),
				IOConstraint.createErrorCodeConstraint(),
		};
	}

	/**
	 * While empty, the statement's query timeout is never set.
	 */
	private OptionalInt queryTimeoutSec = OptionalInt.empty();

	protected GetTableDataOperation(DBResource resource, OperationContext context, boolean largeData)
			throws Exception {
		super(resource, context);
		this.largeData = largeData;
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String newTableName) {
		tableName = newTableName;
	}

	public void setTableNameEscape(boolean escape) {
		this.escape = escape;
	}

	public boolean isTableNameEscape() {
		return escape;
	}

	public void setTargetColumns(String [] targetColumns) {
		this.targetColumns = targetColumns;
	}

	public OptionalInt getQueryTimeoutSec() {
		return queryTimeoutSec;
	}

	public void setQueryTimeoutSec(OptionalInt queryTimeoutSec) {
		this.queryTimeoutSec = queryTimeoutSec;
	}

	public int getFetchSize() {
		return fetchSize;
	}

	public void setFetchSize(int fetchSize) {
		this.fetchSize = fetchSize;
	}

	@Override
	public Map execute(Map inputData) throws Exception {
		// Fails before any connection is opened.
		Assert.notNullNorBlank(tableName, "tableName");
		final OperationContext context = getContext();
		context.log().finfo(Messages.getString("get.table.data.start", tableName));
		Map ret = new HashMap();
		DBConnection conn = null;
		DBStatement statement = null;
		DBResult result = null;
		// Stays true unless the producer thread is started, and gates every nested finally below.
		boolean closeInputStream = true;
		try {
			try {
				conn = getConnection();
				statement = conn.createStatement();
				if( queryTimeoutSec.isPresent() ) {
					statement.setQueryTimeoutSec(queryTimeoutSec.getAsInt());
				}
				statement.setFetchSize(fetchSize);
				try {
					String queryTableName = tableName;
					if(isTableNameEscape()) {
						// Escapes a local copy, so the field keeps the unescaped name for later
						// executions on the same instance.
						queryTableName = conn.escapeTableName(tableName);
					}
					result = statement.selectTable(queryTableName, this.targetColumns);
					if(context.log().isFinestEnabled())
						context.log().finest(Messages.getString("get.table.data.query.succeeded"));

					try {
						// Result columns are 1-based, so slot i holds column i+1; for example,
						// three columns fill slots 0, 1 and 2 from columns 1, 2 and 3.
						int columnSize = result.getColumnCount();
						int [] columnTypes = new int[columnSize];
						for (int i = 0; i < columnSize; ++i) {
							columnTypes[i]=result.getDSType(i + 1);
						}
						TableDataBuilder builder = null;
						if (context.isParallelStreamProcessing()) {
							conn.setParallelStreamProcessing(true);
							builder = DataBuilderFactory.newPSPTableDataBuilder(columnTypes, largeData);
							// Final copies let the anonymous Runnable capture these locals.
							final OperationContext contextCopy = context;
							final DBTableXMLGenerator generator = new DBTableXMLGenerator(builder, context);
							final DBConnection connCopy = conn;
							final DBStatement statementCopy = statement;
							final DBResult resultCopy = result;
							// the producer thread owns the result, statement and connection and closes them
							Thread parsingThread = new Thread(new Runnable() {
								@Override
								public void run() {
									try {
										try {
											try {
												generator.startConstruction();
												// Checking for interruption once per row lets a
												// cancel stop a long read midway.
												while (resultCopy.next()) {
													generator.buildRow(resultCopy);
													DataProcessingUtil.checkInterrupted();
												}
												generator.endConstruction();
												// getRowID after the loop gives the number of rows
												// read, logged as the count.
												int count = resultCopy.getRowID();
												contextCopy.log().info(Messages.getString("get.table.data.succeeded", String.valueOf(count)));
											} finally {
												resultCopy.close();
											}
										} finally {
											statementCopy.close();
										}
									} catch (Throwable t) {
										generator.setProducerThreadException(t);
									} finally {
										// The connection is closed last, after the result and the
										// statement, whether the read succeeded or not.
										connCopy.close();
									}
								}
							});
							// The caller receives the thread under the Thread.class key; in this
							// path no "count" entry is put.
							ret.put(Thread.class, parsingThread);
							parsingThread.start();
							// Set only after start(), so the finally blocks below leave the
							// thread's resources open.
							closeInputStream = false;
						} else {
							builder = DataBuilderFactory.newTableDataBuilder(columnTypes, largeData);
							DBTableXMLGenerator generator = new DBTableXMLGenerator(builder, context);
							generator.startConstruction();
							while (result.next()) {
								generator.buildRow(result);
								DataProcessingUtil.checkInterrupted();
							}
							generator.endConstruction();
							int count = result.getRowID();
							context.log().info(Messages.getString("get.table.data.succeeded", String.valueOf(count)));
							ret.put("count", String.valueOf(count));
						}
						// Both paths set the error code to 0 and put the builder's result.
						ret.put( "error_code", 0);
						ret.put("main_data", builder.getResult() );
					} finally {
						if (result!=null && closeInputStream) {
							// Fields are nulled after close, so the outer blocks do not close them
							// again.
							result.close(); result = null;
						}
					}
				} finally {
					if ( statement != null && closeInputStream) {
						statement.close(); statement = null;
					}
				}
			} finally {
				if (conn != null && closeInputStream) {
					conn.close(); conn = null;
				}
			}
			return ret;
		} catch (SQLException e) {
			ret.put( "error_code", e.getErrorCode() );
			throw new OperationException(e, ret);
		}
	}

}
