/*
 * Reads every row of one configured table through a connection resource and returns them as table
 * data plus a record count. execute looks up the resource and table name, prepares "select * from
 * ?" with the table name bound, and reads the table's column schema to choose a data type and a
 * value-converting action for each column. It then fetches rows as strings in batches of fetchSize
 * and converts each value into a row of a TableDataBuilder. With parallel stream processing the
 * fetching runs on a new thread that owns and closes the cursor and statement, and execute returns
 * the builder's result at once; otherwise all rows are built before returning. Failures are
 * rethrown as OperationException carrying a map with an error code.
 */
package com.zenlatix.ds.dp.share.adapter.drsum;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.dp.OperationException;
import com.zenlatix.ds.common.dp.ResourceNotFoundException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.xmlfw.table.TableDataBuilder;
import com.zenlatix.ds.dp.share.adapter.common.DataProcessingUtil;
import com.zenlatix.ds.dp.share.adapter.drsum.resource.DrsumConnectionResource;
import com.zenlatix.ds.dp.share.adapter.drsum.wrapper.DWColumnInfoWrapper;
import com.zenlatix.ds.dp.share.adapter.drsum.wrapper.DWExceptionWrapper;
import com.zenlatix.ds.dp.share.adapter.drsum.wrapper.DbiConnectionExWrapper;
import com.zenlatix.ds.dp.share.adapter.drsum.wrapper.DbiCursorExWrapper;
import com.zenlatix.ds.dp.share.adapter.drsum.wrapper.DbiPreparedExWrapper;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.xmlfw.DataBuilderFactory;
import com.zenlatix.ds.xmlfw.XmlFrameworkConstraints;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Operation for getting table data.
 */
public class DrsumGetTableDataOperation implements Operation {
	/**
	 * Used when "get.cursor.fetchsize" is absent from the properties or cannot be parsed.
	 */
	public static final int DEFAULT_FETCH_SIZE = 1000;
	/**
	 * The table name is bound as parameter 1 rather than concatenated into the text.
	 */
	private static final String SELECT_QUERY = "select * from ?";

	/**
	 * Only the non-parallel path passes this to its builder.
	 */
	private final boolean largeData;
	private final OperationContext context;
	private final OperationConfiguration conf;
	/**
	 * Set on each execute call and read afterwards by the producer thread and by the error
	 * handling, so it is not final.
	 */
	private DrsumConnectionResource resource;
	private int fetchSize = DEFAULT_FETCH_SIZE;

	/**
	 * Constructor.
	 * 
	 * @param context
	 *            OperationContext
	 */
	public DrsumGetTableDataOperation(OperationConfiguration conf,
			OperationContext context, Properties props) throws Exception {
		this.context = context;
		this.conf = conf;
		this.largeData = XmlFrameworkConstraints
				.isLargeDataSelected(conf, context);
		
		int fetchSizeNum = DEFAULT_FETCH_SIZE;
		// A non-numeric value such as "abc" logs a warning and keeps the default of 1000.
		try {
			fetchSizeNum = Integer.parseInt(props.getProperty("get.cursor.fetchsize", String.valueOf(DEFAULT_FETCH_SIZE)));
		} catch (Exception e) {
			context.log().warn("failed read adapter.properties", e);
		} 
		this.fetchSize = fetchSizeNum;
	}

	/**
	 * {@inheritDoc}
	 */
	public Map execute(Map inputData) throws Exception {
		Map<String, Object> retVal = new HashMap<String, Object>();
		// Becomes false once the producer thread owns the cursor and statement, so the finally
		// blocks here leave them open for that thread to close.
		boolean closeInputStream = true;
		DbiPreparedExWrapper statement = null;
		try {
			// get parameters
			String referenceName = conf.getValue("CONNECTION")
					.toString();
			resource = (DrsumConnectionResource) context
					.getResource(referenceName);
			if (resource == null) {
				throw new ResourceNotFoundException(referenceName);
			}

			String tableName = conf.getValue("TABLE_NAME").toString();
			// An empty table name is rejected with a specific message before the generic blank
			// check below.
			if (tableName.equals("")) {
				throw new InvalidPropertyConfigurationException(Res
						.getString(Res.PUT_TABLE_DATA_TABLE_NAME_NOT_DEFINED));
			}

			// execute operation
			LoggingContext log = context.log();
			Assert.notNullNorBlank(tableName, "tableName");
			log.finfo(Res.getString(Res.GET_TABLE_DATA_START, tableName));

			DbiConnectionExWrapper conn = resource.getDbiConnectionEx();

			statement = conn.preparedEx(SELECT_QUERY);
			// set table name to query
			statement.setParamSize(1);
			statement.setParamNumber(1, tableName);

			DbiCursorExWrapper cursor = null;
			try {
				// The schema is read before the query runs; columnTypes and the actions share the
				// schema's column order, which convertColumnValues relies on when pairing values
				// with actions.
				DWColumnInfoWrapper[] columnInfo = conn.getSchema(tableName);
				log.finfo(Res.getString(Res.GET_TABLE_DATA_QUERY_SUCCEEDED));
				int[] columnTypes = new int[columnInfo.length];
				Actions.GetParamObject[] getParamObjectActions = new Actions.GetParamObject[columnInfo.length];
				DrSumColumnObject[] columnObjects = resource.getColumnObjects();
				for (int i = 0; i < columnInfo.length; i++) {
					// The native column type is mapped to a data type using the resource's column
					// objects.
					int type = DrSumTypeConverter.drsumTypeToDSType(columnObjects,
							columnInfo[i].get_m_iType());
					columnTypes[i] = type;
					getParamObjectActions[i] = resource
							.getGetParamObjectAction(columnInfo[i]);
				}

				cursor = statement.executeQuery();
				// The record count decides between a single fetch and the batch loop, and is
				// returned as "count".
				final int recordCount = cursor.getRecordCount();
				TableDataBuilder builder = null;
				if (context.isParallelStreamProcessing()) {
					builder = DataBuilderFactory
							.newPSPTableDataBuilder(columnTypes);
					final DBTableXMLGenerator generator = new DBTableXMLGenerator(
							builder, context);
					// Final copies let the background thread use the cursor, statement, count and
					// actions after execute() returns.
					final DbiCursorExWrapper cursorCopy = cursor;
					final DbiPreparedExWrapper statementCopy = statement;
					final int recordCountCopy = recordCount;
					final Actions.GetParamObject[] getParamObjectActionsCopy = getParamObjectActions;
					final TableDataBuilder builderCopy = builder;
					// With parallel stream processing the rows are produced on a separate thread
					// while the builder's result is returned at once; that thread closes the
					// cursor and statement, and errors there are handed to the builder, so the
					// reader of the result sees them.
					new Thread(new Runnable() {
						public void run() {
							try {
								try {
									generator.startConstruction();
									int fetchCount = 0;
									String[][] data = null;
	
									// check fetchSize
									if (recordCountCopy < fetchSize) {
										data = cursorCopy.fetchStrings(fetchSize);
										buildRow(generator,
												getParamObjectActionsCopy, data,
												resource);
									} else {
										while (fetchCount < recordCountCopy) {
											data = cursorCopy.fetchStrings(fetchSize);
											buildRow(generator,
													getParamObjectActionsCopy,
													data, resource);
											fetchCount += data.length;
										}
									}
	
									generator.endConstruction();
								} finally {
									try {
										if (cursorCopy != null)
											cursorCopy.close();
									} finally {
										statementCopy.close();
									}
								}
							} catch (Exception e) {
								// The failure is handed to the builder instead of being thrown,
								// because no caller is waiting on this thread.
								builderCopy.setProducerThreadException(e);
							}
							
						}
					}).start();					
					closeInputStream = false;
				} else {
					builder = DataBuilderFactory.newTableDataBuilder(columnTypes,
							largeData);
					DBTableXMLGenerator generator = new DBTableXMLGenerator(
							builder, context);
					generator.startConstruction();
					int fetchCount = 0;
					String[][] data = null;

					// check fetchSize
					if (recordCount < fetchSize) {
						data = cursor.fetchStrings(fetchSize);
						buildRow(generator, getParamObjectActions, data,
								resource);
					} else {
						while (fetchCount < recordCount) {
							data = cursor.fetchStrings(fetchSize);
							buildRow(generator, getParamObjectActions, data,
									resource);
							fetchCount += data.length;
						}
					}

					generator.endConstruction();
				}

				log.info(Res.getString(Res.GET_TABLE_DATA_SUCCEEDED, String
						.valueOf(recordCount)));

				retVal.put("count", String.valueOf(recordCount));
				// In the parallel case this result may still be filling while the producer thread
				// runs.
				retVal.put("main_data", builder.getResult());

				return retVal;
			} finally {
				if (cursor != null && closeInputStream)
					cursor.close();
			}
		} catch (Exception e) {
			Integer errorCode = null;
			// Without a resource, the error code is taken from a DWExceptionWrapper thrown
			// directly or as the cause, and stays null otherwise.
			if (resource == null) {
				if (e instanceof DWExceptionWrapper) {
					errorCode = ((DWExceptionWrapper) e).getErrorCode();
				} else if (e.getCause() instanceof DWExceptionWrapper) {
					errorCode = ((DWExceptionWrapper) e.getCause())
							.getErrorCode();
				}
				retVal.put("error_code", errorCode);
			} else {
				// With a resource, the resource itself fills the result map from the exception.
				resource.handleException(e, retVal);
			}
			// The map travels inside the exception so the caller still gets "error_code".
			throw new OperationException(e, retVal);
		} finally {
			if (statement != null && closeInputStream)
				statement.close();
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void destroy() throws Exception {
	}

	/**
	 * Builds one output row for each fetched record.
	 */
	private void buildRow(DBTableXMLGenerator generator,
			Actions.GetParamObject[] getParamObjectActions, String[][] rows,
			DrsumConnectionResource resource) throws Exception {
		// Converts and emits each fetched record, checking for thread interruption after every
		// row.
		for (String[] columnValues : rows) {
			generator.buildRow(convertColumnValues(getParamObjectActions,
					columnValues, resource));
			DataProcessingUtil.checkInterrupted();
		}
	}

	private Object[] convertColumnValues(
			Actions.GetParamObject[] getParamObjectActions, String[] columnValues,
			DrsumConnectionResource resource) throws Exception {
		// Value i of a record is converted by action i, so each record needs at least as many
		// values as there are actions.
		Object[] paramObjects = new Object[getParamObjectActions.length];
		for (int i = 0, length = getParamObjectActions.length; i < length; i++) {
			paramObjects[i] = getParamObjectActions[i].run(columnValues[i],
					resource);
		}
		return paramObjects;
	}
}
