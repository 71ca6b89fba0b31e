package com.zenlatix.ds.dp.share.adapter.drsum;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.dp.OperationException;
import com.zenlatix.ds.common.dp.ResourceNotFoundException;
import com.zenlatix.ds.common.fw.LoggingContext;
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
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.xmlfw.DataParserFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class DrsumBulkInsertTableDataOperation implements Operation {

	public static final int DEFAULT_BATCH_INSERT_SIZE = 100;

	private final OperationContext context;

	private final OperationConfiguration conf;

	private DrsumConnectionResource resource;

	private DWConnectionWrapper dwConn;

	private int batchInsertSize = DEFAULT_BATCH_INSERT_SIZE;

	public DrsumBulkInsertTableDataOperation(OperationConfiguration conf, OperationContext context, Properties props) throws Exception {
		this.conf = conf;
		this.context = context;
		int insertSize = DEFAULT_BATCH_INSERT_SIZE;
		try {
			// A missing property falls back to 100. A value that is not a number is logged and
			// also leaves 100. Nothing checks that the size is positive.
			insertSize = Integer.parseInt(props.getProperty("bulk.insertsize", String.valueOf(DEFAULT_BATCH_INSERT_SIZE)));
		}
		catch (Exception e) {
			context.log().warn("failed read adapter.properties", e);
		}
		this.batchInsertSize = insertSize;
	}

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

		// An empty TYPE_TABLE is rejected before any column lookup or connection is made.
		if (columns.length == 0) {
			throw new InvalidPropertyConfigurationException(
					Res.getString(Res.PUT_TABLE_DATA_COLUMN_COUNT_MUST_GREATER_THAN_ZERO));
		}
		DrSumColumnObject[] columnObjects = resource.getColumnObjects();

		for (int i = 0; i < columns.length; i++) {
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

	public Map execute(Map inputData) throws Exception {
		Map<String, Object> ret = new HashMap<String, Object>();

		LoggingContext log = context.log();
		DataHandler dataHandler = null;
		int recordCount = 0;

		try {
			String referenceName = conf.getValue("CONNECTION").toString();
			resource = (DrsumConnectionResource) context.getResource(referenceName);
			if (resource == null)
				throw new ResourceNotFoundException(referenceName);

			String tableName = conf.getValue("TABLE_NAME").toString();
			if (tableName.equals("")) {
				throw new InvalidPropertyConfigurationException(Res.getString(Res.PUT_TABLE_DATA_TABLE_NAME_NOT_DEFINED));
			}

			DrSumColumnObject[] columns = createColumnObjects();

			int[] dsTypes = new int[columns.length];
			int[] jdbcTypes = new int[columns.length];
			Actions.SetParamObject[] setParamObjectActions = new Actions.SetParamObject[columns.length];
			for (int i = 0, length = columns.length; i < length; i++) {
				dsTypes[i] = columns[i].getDsType();
				jdbcTypes[i] = columns[i].getJdbcType();
				setParamObjectActions[i] = resource.getSetParamObjectAction(columns[i].getDrsumType());
			}
			log.finfo(Res.getString(Res.PUT_TABLE_DATA_START, tableName));
			dwConn = resource.createDWConnection();
			try {
				TableRowIterator i = null;
				dataHandler = createDataHandler(resource.getDatabaseName(), tableName, columns, setParamObjectActions);
				try {
					Object data = inputData.get("main_data");
					Actions.GetColumnValue getColumnValueAction = resource.getGetColumnValueAction();
					i = DataParserFactory.newTableRowIterator(data);
					while (i.hasNext()) {
						Row record = i.next();
						Object[] columnValues = new Object[record.getColumnCount()];
						// Each input row must have exactly one value per configured column. The
						// message reports the 1-based row number, the actual count and the
						// expected count.
						if (columns.length != columnValues.length) {
							String msg = Res.getString(Res.PUT_TABLE_DATA_COLUMN_COUNT_MISMATCH, new String[] {
									String.valueOf(recordCount + 1), String.valueOf(columnValues.length),
									String.valueOf(columns.length) });
							throw new IllegalStateException(msg);
						}
						for (int j = 0, length = columnValues.length; j < length; j++) {
							Column columnValue = record.getColumn(j);

							columnValues[j] = getColumnValueAction.run(columnValue, dsTypes[j]);
						}
						// The row index starts at 0. recordCount then holds the number of rows
						// read, which is returned as "count".
						dataHandler.row(recordCount++, columnValues, jdbcTypes);
						// Checked after each row so an interrupt stops the load between rows; the
						// finally blocks then close the iterator and handler.
						DataProcessingUtil.checkInterrupted();
					}
				}
				finally {
					if (i != null)
						i.close();
				}
				// Runs only when every row succeeded, so the bulk commit never follows a failed
				// row.
				dataHandler.endTable();
			}
			finally {
				if (dataHandler != null)
					dataHandler.close();
			}

		}
		catch (Exception e) {

			// Without a resource there is no exception handler, so only a DW error code, direct or
			// one cause deep, goes into the result.
			if (resource == null) {
				Integer errorCode = null;
				if (e instanceof DWExceptionWrapper) {
					errorCode = ((DWExceptionWrapper) e).getErrorCode();
				}
				else if (e.getCause() instanceof DWExceptionWrapper) {
					errorCode = ((DWExceptionWrapper) e.getCause()).getErrorCode();
				}
				ret.put("error_code", errorCode);
			}
			else {
				resource.handleException(e, ret);
			}
			// The result map with error details travels inside the OperationException; no counts
			// are returned on failure.
			throw new OperationException(e, ret);
		}

		// Reached only on success, where dataHandler is non-null.
		int insertCount = dataHandler.getInsert();
		log.info(Messages.getString("DrsumBulkInsertTableDataOperation.0", new Object[] {insertCount}));
		ret.put("insert_count", String.valueOf(insertCount));
		ret.put("count", String.valueOf(recordCount));
		return ret;
	}

	/**
	 * Creates a {@code DataHandler}, which will insert the rows into the
	 * table.
	 * 
	 * @param dbName
	 *            Name of the database.
	 * @param tableName
	 *            Name of the table to add data to.
	 * @param columns
	 *            Array containing the column metadata.
	 * @param setParamObjectActions
	 *            Actions that set each column value as a parameter.
	 * @return The data handler.
	 */
	protected DataHandler createDataHandler(String dbName, String tableName, DrSumColumnObject[] columns,
			Actions.SetParamObject[] setParamObjectActions) throws Exception {
		return new SingleLineBulkInsertDataHandler(dbName, tableName, columns, setParamObjectActions);
	}

	class SingleLineBulkInsertDataHandler extends DataHandler {
		private final DbiPreparedExWrapper preparedEx;

		private final Actions.SetParamObject[] setParamObjectActions;

		private int count = 0;

		protected SingleLineBulkInsertDataHandler(String dbName, String tableName, DrSumColumnObject[] columns,
				Actions.SetParamObject[] setParamObjectActions) throws Exception {
			super(dbName, columns);
			// The handler opens its own Dbi connection from dwConn, so execute must create dwConn
			// before the handler is built.
			this.preparedEx = getDbiConnectionEx().preparedEx();
			this.setParamObjectActions = setParamObjectActions;

			// Bulk mode starts once per table, before any row is added.
			getDbiConnectionEx().bulkBegin(tableName);
		}

		public void insert(int rowIndex, Object[] columnValues, int[] jdbcTypes) throws Exception {
			StringBuilder debugMsg = null;
			if (log().isDebugEnabled()) {
				debugMsg = new StringBuilder(rowIndex + Messages.getString("DrsumBulkInsertTableDataOperation.LOG_ROW_COUNT"));
			}

			// The parameter count is set again for every row before values are bound.
			preparedEx.setParamSize(columnValues.length);

			for (int i = 0; i < columnValues.length; i++) {
				// JDBC-style parameter positions are 1-based.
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
				log().debug(debugMsg.toString());
			}

			preparedEx.addValues();
			this.count++;
			// Counts the row as inserted once it is buffered, even before its batch is sent.
			addInsert();

			// send the buffered rows once a full batch has been collected
			if (this.count == batchInsertSize) {
				getDbiConnectionEx().bulkInsert();
				this.count = 0;
			}
		}

		public void endTable() throws Exception {
			// Sends the final partial batch, for example the last 50 rows of 250 with a batch size
			// of 100, before committing. With zero rows only the commit runs.
			if (this.count != 0) {
				getDbiConnectionEx().bulkInsert();
			}
			getDbiConnectionEx().bulkCommit();
		}

		/**
		 * The Dbi connection is destroyed even if closing the prepared statement throws. dwConn
		 * itself is released only in destroy.
		 */
		public void close() throws Exception {
			try {
				if (preparedEx != null) {
					preparedEx.close();
				}
			}
			finally {
				if (getDbiConnectionEx() != null) {
					getDbiConnectionEx().destroy();
				}
			}
		}
	}

	/**
	 * Handles the rows read from the input data.
	 */
	class DataHandler {

		private final DrSumColumnObject[] _columns;

		private final LoggingContext _log;

		private final DbiConnectionExWrapper conn;

		/**
		 * Creates a {@code DataHandler}.
		 * 
		 * @param dbName
		 *            Name of the database.
		 * @param columns
		 *            Columns metadata.
		 * 
		 */
		DataHandler(String dbName, DrSumColumnObject[] columns) throws Exception {
			_columns = columns;
			_log = context.log();
			conn = dwConn.createDbiConnectionEx();
		}

		/**
		 * Number of records inserted.
		 */
		private int insert = 0;

		/**
		 * Incremented together with insert, so both always hold the same value.
		 */
		private int count;

		/**
		 * Number of records inserted.
		 */
		public int getInsert() {
			return insert;
		}

		public void addInsert() {
			insert++;
			count++;
		}

		public int getCount() {
			return count;
		}

		/**
		 * This method is called to notify the event of the start of a table. It
		 * can be used to reset member variables and set up the table.
		 * 
		 * @throws Exception
		 *             If an error occurs.
		 */
		public void startTable() throws Exception {
			// ignore, override if needed
		}

		/**
		 * This method is called once for each record within a table. This
		 * method will call the {@code insert()} method to insert the data
		 * into the database.
		 * 
		 * @param rowIndex
		 *            Index of the row.
		 * @param columnValues
		 *            Array containing the data values for the row. Elements
		 *            have the same index as the elements in the {@code columns}
		 *            array.
		 * @throws Exception
		 *             If an error occurs.
		 */
		public void row(int rowIndex, Object[] columnValues, int[] jdbcTypes) throws Exception {

			insert(rowIndex, columnValues, jdbcTypes);
		}

		/**
		 * 加算のみ <br>
		 * このメソッドが呼ばれるのは１行データ毎
		 */
		public void insert(int rowIndex, Object[] columnValues, int[] jdbcTypes) throws Exception {
			// ignore, override if needed
		}

		/**
		 * This method is called to notify the event of the end of a table. It
		 * can be used to aggregate any data collected and perform the final
		 * tasks.
		 * 
		 * @throws Exception
		 *             If an error occurs.
		 */
		public void endTable() throws Exception {
			// ignore, override if needed
		}

		/**
		 * This method is called once all data has been sent for processing. It
		 * can be used to close files and clean up resources.
		 * 
		 * @throws Exception
		 *             If an error occurs.
		 */
		public void close() throws Exception {
			// ignore, override if needed
		}

		protected int getJdbcType(int index) {
			return _columns[index].getJdbcType();
		}

		protected int getDSType(int index) {
			return _columns[index].getDsType();
		}

		protected LoggingContext log() {
			return _log;
		}

		protected DbiConnectionExWrapper getDbiConnectionEx() {
			return conn;
		}
	}

	/**
	 * Releases the DW connection created in execute; it is safe to call when execute never ran.
	 */
	public void destroy() throws Exception {
		if (dwConn != null) {
			dwConn.destroy();
		}
	}
}
