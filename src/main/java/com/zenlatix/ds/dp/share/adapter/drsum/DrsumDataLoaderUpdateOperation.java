/*
 * Bulk-loads input rows into a configured table through a Data Loader connection, keyed by a
 * configured key column. The constructor reads the batch size and the table and key names.
 * execute() then looks up the connection resource and builds column descriptors from the
 * TYPE_TABLE configuration. It opens a DW connection, checks that loading is enabled, and streams
 * the rows of "main_data" into an inner DataHandler. The handler stages each row and flushes every
 * updateSize rows with bulkInsert, then commits once at the end. The DW connection stays in a
 * field until destroy() releases it.
 */
package com.zenlatix.ds.dp.share.adapter.drsum;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.dp.OperationException;
import com.zenlatix.ds.common.dp.ResourceNotFoundException;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.common.xmlfw.table.Column;
import com.zenlatix.ds.common.xmlfw.table.Row;
import com.zenlatix.ds.common.xmlfw.table.TableRowIterator;
import com.zenlatix.ds.dp.share.adapter.common.DataProcessingUtil;
import com.zenlatix.ds.dp.share.adapter.db.base.TypeConverter;
import com.zenlatix.ds.dp.share.adapter.drsum.resource.DrsumConnectionResource;
import com.zenlatix.ds.dp.share.adapter.drsum.wrapper.DWConnectionWrapper;
import com.zenlatix.ds.dp.share.adapter.drsum.wrapper.DWExceptionWrapper;
import com.zenlatix.ds.dp.share.adapter.drsum.wrapper.DbiConnectionExWrapper;
import com.zenlatix.ds.dp.share.adapter.drsum.wrapper.DbiPreparedExWrapper;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.xmlfw.DataParserFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Update the table data by Data Loader.
 * 
 * <p>Uses {@link DbiConnectionExWrapper#bulkBegin(String, String)}.
 */
public class DrsumDataLoaderUpdateOperation implements Operation {

	/**
	 * Batch size used when "dataloader.updatesize" is absent or cannot be parsed as an integer.
	 */
	public static final int DEFAULT_DATALOADER_UPDATE_SIZE = 100;

	private final OperationContext context;

	private final OperationConfiguration conf;

	private final String tableName;
	
	private final String keyColumnName;
	
	private DrsumConnectionResource resource;
	
	private DWConnectionWrapper dwConn;

	/**
	 * Number of staged rows that triggers a bulkInsert; with zero or a negative value the equality
	 * test in insert never matches, so every row is flushed only by endTable.
	 */
	private int updateSize = DEFAULT_DATALOADER_UPDATE_SIZE;

	private static final String KEY_DATALOADER_UPDATESIZE = "dataloader.updatesize";

	public DrsumDataLoaderUpdateOperation(OperationConfiguration conf,
			OperationContext context, Properties props) throws Exception {

		this.conf = conf;
		this.context = context;

		int dataloaderUpdateSize = DEFAULT_DATALOADER_UPDATE_SIZE;
		// Any failure, such as a value of "abc" or a null props, is caught and logged, and the
		// size stays at 100.
		try {
			dataloaderUpdateSize = Integer.parseInt(props.getProperty(KEY_DATALOADER_UPDATESIZE,
					String.valueOf(DEFAULT_DATALOADER_UPDATE_SIZE)));
		} catch (Exception e) {
			context.log().warn("failed to read adapter.properties:" + KEY_DATALOADER_UPDATESIZE, e);
		}
		this.updateSize = dataloaderUpdateSize;
		this.tableName = conf.getValue("TABLE_NAME").toString();
		this.keyColumnName = conf.getValue("KEYCOLUMNNAME").toString();
	}
	
	/**
	 * Row i of TYPE_TABLE gives column i's name (cell 0) and type display name (cell 1), so row
	 * order fixes the 1-based parameter order of each staged row. It needs the resource field
	 * already set, which execute does first.
	 */
	private DrSumColumnObject[] createColumnObjects() throws Exception {
		Configuration.Table schemaTable = conf.getTable("TYPE_TABLE");

		int rowCount = schemaTable.getRowCount();
		DrSumColumnObject[] columns = new DrSumColumnObject[rowCount];
		String[] columnNames = new String[rowCount];
		String[] columnTypes = new String[rowCount];
		for (int i = 0; i < rowCount; i++) {
			columnNames[i] = schemaTable.getValue(i, 0).toString();
			columnTypes[i] = schemaTable.getValue(i, 1).toString();
		}
		
		// A TYPE_TABLE with no rows is rejected, since no parameters could be bound.
		if (columns.length == 0) {
			throw new InvalidPropertyConfigurationException(
					Messages.getString("DrsumDataLoaderUpdateOperation.error.message.columns.zero")); //$NON-NLS-1$
		}
		
		// The resource's column objects are the lookup table that maps a display type name to its
		// JDBC and Dr.Sum types.
		DrSumColumnObject[] columnObjects = resource.getColumnObjects();
		for (int i = 0; i < columns.length;i++) {
			DrSumColumnObject col = new DrSumColumnObject();
			col.setColumnName(columnNames[i]);
			String dsTypeDispName = TypeConverter.toDSNameFromDispName(columnTypes[i]);
			col.setJDBCType(TypeConverter.toJDBCType(columnObjects, columnTypes[i]));
			col.setDsType(TypeConverter.toDSTypeFromName(dsTypeDispName));
			col.setDrsumType(DrSumTypeConverter.dispNameToDrsumType(columnObjects, columnTypes[i]));
			columns[i] = col;
		}
		
		return columns;
		
	}

	/**
	 * Returns a map with "count" (the rows loaded, as a string) on success; on any failure it
	 * fills an error map and rethrows it inside an OperationException.
	 */
	public Map execute(Map inputData) throws Exception {
		
		Map<String, Object> ret = new HashMap<String, Object>();
		LoggingContext log = context.log();

		int recordCount = 0;
		DataHandler dataHandler = null;
		try {

			String referenceName = conf.getValue("CONNECTION").toString();
			// A resource of another class fails the cast here, and the catch block below turns
			// that into an OperationException.
			resource = (DrsumConnectionResource)context.getResource(referenceName);
			if (resource == null) {
				throw new ResourceNotFoundException(referenceName);
			}
			
			if (this.tableName == null || tableName.length() == 0) {
				throw new InvalidPropertyConfigurationException(Messages
						.getString("DrsumDataLoaderUpdateOperation.error.msg.table.name.not.defined")); //$NON-NLS-1$
			}
			if (this.keyColumnName == null || keyColumnName.length() == 0) {
				throw new InvalidPropertyConfigurationException(Messages
						.getString("DrsumDataLoaderUpdateOperation.error.msg.key.column.name.not.defined")); //$NON-NLS-1$
			}
			
			// Types and parameter setters are resolved once per column, so the row loop only
			// indexes arrays.
			DrSumColumnObject[] columns = createColumnObjects();
			int[] dsTypes = new int[columns.length];
			int[] jdbcTypes = new int[columns.length];
			Actions.SetParamObject[] setParamObjectActions = new Actions.SetParamObject[columns.length];
			int length = columns.length;
			for (int i = 0; i < length; i++) {
				dsTypes[i] = columns[i].getDsType();
				jdbcTypes[i] = columns[i].getJdbcType();
				setParamObjectActions[i] = resource.getSetParamObjectAction(columns[i].getDrsumType());
			}
			
        	// Kept in a field rather than closed here; destroy() releases it after the operation.
        	dwConn = resource.createDWConnection();
			checkDataLoaderUpdateSupport(dwConn);
        	
			log.finfo(Messages.getString("DrsumDataLoaderUpdateOperation.log.start.operation", tableName, keyColumnName));

			try {
				TableRowIterator i = null;
				// Creating the handler opens the DBI connection and calls bulkBegin, so the bulk
				// session starts before the first row is read.
				dataHandler = createDataHandler(resource.getDatabaseName(),  columns, setParamObjectActions);
				try {
					Object data = inputData.get("main_data");
					Actions.GetColumnValue getColumnValueAction = resource.getGetColumnValueAction();
					i = DataParserFactory.newTableRowIterator(data);
					while (i.hasNext()) {
						Row record = i.next();
						Object[] columnValues = new Object[record.getColumnCount()];
						// Every row must carry exactly one value per configured column; e.g. a
						// third row with 4 values against 5 columns fails with row number 3
						// (recordCount+1).
						if (columns.length != columnValues.length) {
							String msg = Messages.getString("DrsumDataLoaderUpdateOperation.log.error.illegal.data",
									String.valueOf(recordCount+1), 
									String.valueOf(columnValues.length), 
									String.valueOf(columns.length));
							throw new IllegalStateException(msg);
						}
						int columnValueCount = columnValues.length;
						for(int j = 0; j < columnValueCount; j++) {
							Column columnValue = record.getColumn(j);
							columnValues[j] = getColumnValueAction.run(columnValue, dsTypes[j]);
						}
						// The row index passed is 0-based, and recordCount is incremented only
						// after the row is staged.
						dataHandler.row(recordCount++, columnValues, jdbcTypes);
						// Checked once per row so that a cancelled run stops mid-stream.
						DataProcessingUtil.checkInterrupted();
					}
				} finally {
					if (i != null) {
						i.close();
					}
				}
				// Reached only when every row was staged, so a failure skips the commit while
				// close() still runs.
				dataHandler.endTable();
			} finally {
				if (dataHandler != null) {
					dataHandler.close();
				}
			}
		} catch (Exception e) {
			
			// A null resource means the failure came at or before the lookup, so no
			// resource-specific handling exists. The error code comes from the exception itself or
			// its direct cause, else it is stored as null.
			if (resource == null) {
				//	always set error_code (from a DWExceptionWrapper or a cause that is one)
				Integer errorCode = null;
				if (e instanceof DWExceptionWrapper) {
					errorCode = ((DWExceptionWrapper)e).getErrorCode();
				} else if (e.getCause() instanceof DWExceptionWrapper) {
					errorCode = ((DWExceptionWrapper)e.getCause()).getErrorCode();
				}
				ret.put("error_code", errorCode);
			} else {
				resource.handleException(e, ret);
			}
			throw new OperationException(e, ret);
		} 
		
		log.info(recordCount + Messages.getString("DrsumDataLoaderUpdateOperation.log.end.operation")); //$NON-NLS-1$
		ret.put("count", String
				.valueOf(recordCount));
		return ret;
	}
	
	/**
	 * Releases the connection opened by execute; does nothing if execute never got that far.
	 */
	public void destroy() throws Exception {
		if (dwConn != null) {
			dwConn.destroy();
		}
	}

	private DataHandler createDataHandler(String databaseName,DrSumColumnObject[] columns,
			Actions.SetParamObject[] setParamObjectActions) throws Exception {
		return new DataHandler(databaseName, columns, setParamObjectActions);
	}
	
	/**
	 * Only the ENABLED option passes; any other value makes the operation fail before any bulk
	 * session is opened.
	 */
	private void checkDataLoaderUpdateSupport(DWConnectionWrapper connectionWrapper) throws Exception {

		DWConnectionWrapper.DataLoaderSupportOption supportOption = dwConn.getDataLoaderSupportOption();
		if (supportOption != DWConnectionWrapper.DataLoaderSupportOption.ENABLED) {
			throw new DataLoaderUpdateNotSupportedException(Messages
					.getString("DrsumDataLoaderUpdateOperation.error.msg.not.exucutable"));
		}
	}

	/**
	 * Holds one DBI connection and one prepared statement for the whole load; callers use row()
	 * for each record, then endTable(), and always close().
	 */
	private class DataHandler {

		private final LoggingContext log;
		private final DbiConnectionExWrapper conn;
		private final DbiPreparedExWrapper preparedEx;
		private final Actions.SetParamObject[] setParamObjectActions;
		private int count = 0;
		private int countInBatch = 0;

		protected DataHandler(String dbName, DrSumColumnObject[] columns, Actions.SetParamObject[] setParamObjectActions) throws Exception {
			log = context.log();
			conn = dwConn.createDbiConnectionEx();
			preparedEx = conn.preparedEx();
			this.setParamObjectActions = setParamObjectActions;
			conn.bulkBegin(tableName, keyColumnName);
		}

		public void row(int rowIndex, Object[] columnValues, int[] jdbcTypes) throws Exception {
			insert(rowIndex, columnValues, jdbcTypes);
		}

		/**
		 * Sets parameters 1..n from the column values using each column's setter. It builds a
		 * debug line only when debug logging is on, then stages the row with addValues.
		 */
		private void insert(int rowIndex, Object[] columnValues, int[] jdbcTypes) throws Exception {
			StringBuilder debugMsg = null;
			if (log.isDebugEnabled()) {
				debugMsg = new StringBuilder(rowIndex
						+ Messages.getString("DrsumDataLoaderUpdateOperation.log.debug.data")
						+ "=[");
			}
			preparedEx.setParamSize(columnValues.length);
			for (int i = 0; i < columnValues.length; i++) {
				setParamObjectActions[i].run(preparedEx, columnValues[i], i + 1, resource);
				if (debugMsg != null) {
					if (i > 0) {
						debugMsg.append(",");
					}
					debugMsg.append(columnValues[i]);
				}
			}

			if (debugMsg != null) {
				debugMsg.append("]");
				log.debug(debugMsg.toString());
			}

			preparedEx.addValues();
			count ++;
			countInBatch++;
			// With updateSize 100 and 250 rows, bulkInsert fires after rows 100 and 200, and
			// endTable flushes the remaining 50.
			if (countInBatch == updateSize) {
				conn.bulkInsert();
				countInBatch = 0;
			}
		}

		public void endTable() throws Exception {
			//	flush the rows left over from the last incomplete batch
			if (countInBatch != 0) {
				conn.bulkInsert();
			}
			
			// A single commit covers every batch inserted during this load.
			conn.bulkCommit();
		}
		
		/**
		 * The finally block destroys the connection even when closing the prepared statement
		 * throws.
		 */
		public void close() throws Exception {
			try {
				if (preparedEx != null) {
					preparedEx.close();
				}
			} finally {
				if (conn != null) {
					conn.destroy();
				}
			}
		}
	}
}
