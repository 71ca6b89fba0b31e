/*
 * Writes the rows of an input table into a database table, either inserting every row or updating
 * rows whose key columns match and inserting the rest. execute looks up the connection resource,
 * builds column descriptors from the TYPE_TABLE configuration, optionally clears, drops or creates
 * the target table, then streams each input row through a DataHandler. createDataHandler picks
 * that handler from the insert mode, the server version flag and batch support. The handlers are
 * inner classes that share the outer columns, key index list, resource and batch size, and build
 * their SQL through the outer statement builders. A handler must be driven as row for each record,
 * then endTable, then close; its counters become the counts in the returned map.
 */
package com.zenlatix.ds.dp.share.adapter.drsum;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.dp.InvalidSchemaException;
import com.zenlatix.ds.common.dp.OperationException;
import com.zenlatix.ds.common.dp.ResourceNotFoundException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.xmlfw.table.Column;
import com.zenlatix.ds.common.xmlfw.table.Row;
import com.zenlatix.ds.common.xmlfw.table.TableRowIterator;
import com.zenlatix.ds.dp.share.adapter.common.DataProcessingUtil;
import com.zenlatix.ds.dp.share.adapter.db.base.TypeConverter;
import com.zenlatix.ds.dp.share.adapter.drsum.resource.DrsumConnectionResource;
import com.zenlatix.ds.dp.share.adapter.drsum.wrapper.DWExceptionWrapper;
import com.zenlatix.ds.dp.share.adapter.drsum.wrapper.DbiConnectionExWrapper;
import com.zenlatix.ds.dp.share.adapter.drsum.wrapper.DbiCursorExWrapper;
import com.zenlatix.ds.dp.share.adapter.drsum.wrapper.DbiPreparedExWrapper;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.xmlfw.DataParserFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class DrsumPutTableDataOperation implements Operation {


	/**
	 * Plain insert mode, the default: every row is inserted without looking for an existing one.
	 */
	final static private  int MODE_INSERT_SINGLE_LINE = 1;		
	/**
	 * Update-then-insert mode, chosen when KEY_SUPPORTSUPDATE is true: rows whose key columns
	 * match are updated and the others inserted.
	 */
	final static private  int MODE_UPDATE_BEFORE_INSERT = 2;	
	/**
	 * Rows queued per batch before the connection executes them; used when batch.insertsize is
	 * absent or cannot be parsed.
	 */
	private final static int DEFAULT_BATCH_INSERT_SIZE = 5;


	/**
	 * Characters of a null-flag string, one per key column: appendWherePhrase tests for the
	 * character '1' and turns that key into an IS NULL test with no placeholder.
	 */
	final static private String NOTNULL_FLAG = "0";
	final static private String NULL_FLAG = "1";

	private final OperationContext context;
	private final OperationConfiguration conf;

	//DB Table
	private final String tableName;
	/**
	 * Positions in columns of the key columns, appended in ascending column order by
	 * createColumnObjects; entry i matches character i of a null-flag string, because
	 * createNullFlagCharSequence also walks the keys in column order.
	 */
	private final List<Integer> _keyIndexList = new ArrayList<Integer>();


	/**
	 * Set by execute from the CONNECTION reference and used by every handler to bind parameters;
	 * stays null until that lookup succeeds.
	 */
	private DrsumConnectionResource resource;

	/**
	 * Column descriptors in TYPE_TABLE row order; position j describes value j of each input row
	 * and binding action j.
	 */
	private DrSumColumnObject[] columns;


	/**
	 * When true, createDataHandler picks the batched insert handler or the update-first handler
	 * regardless of batchSupported, and getUpdateRecordCount reports a number instead of null.
	 */
	private boolean moreThanVersion30;


	/** batch insert size */
	private int batchInsertSize = DEFAULT_BATCH_INSERT_SIZE;

	/** support process add and comit */
	private boolean batchSupported;


	// Define if insert mode is "Add always" or "Add new record". 
	private int _insertMode = MODE_INSERT_SINGLE_LINE;
	/**
	 * Number of key columns; zero makes appendWherePhrase throw, so update mode needs at least one
	 * key.
	 */
	private int _keyCount;

	



	/**
	 * Reads only configuration here; the connection and the columns are resolved later in execute.
	 * A batch.insertsize value that cannot be parsed as an int is logged as a warning and the
	 * default of 5 is kept, so a bad setting does not stop construction.
	 */
	public  DrsumPutTableDataOperation(OperationConfiguration conf, OperationContext context, Properties props)
																					throws Exception {

		this.conf = conf;
		this.context = context;
		this.tableName = conf.getValue("TABLE_NAME").toString();

		if (tableName == null || tableName.equals("")) {
			throw new InvalidPropertyConfigurationException(Res.getString(Res.PUT_TABLE_DATA_TABLE_NAME_NOT_DEFINED));
		}

		// read from adapter.properties file
		int insertSize = DEFAULT_BATCH_INSERT_SIZE;
		
		try {
			insertSize = Integer.parseInt(props.getProperty("batch.insertsize", String.valueOf(DEFAULT_BATCH_INSERT_SIZE)));
		} catch (Exception e) {
			context.log().warn("failed read adapter.properties", e);
		}
		
		this.batchInsertSize = insertSize;
	}





	/**
	 * Turns each TYPE_TABLE row (column 0 key flag, column 1 name, column 2 display type name)
	 * into a column descriptor, converting the display type into JDBC, internal, native and server
	 * type codes against the resource's column definitions, so resource must be set first. Only
	 * the exact string "true" marks a key. It also fills _keyIndexList and _keyCount: rows (true,
	 * id), (false, name), (true, code) give key indexes [0, 2] and a key count of 2.
	 */
	private DrSumColumnObject[] createColumnObjects() throws Exception {

		//Get Table data
		Configuration.Table schemaTable = conf.getTable("TYPE_TABLE");
		
		int rowCount = schemaTable.getRowCount();
		DrSumColumnObject[] columns =new DrSumColumnObject[rowCount];

		
		String[] columnPrimary = new String[rowCount];		;
		String[] columnNames = new String[rowCount];		;
		String[] columnTypes = new String[rowCount];		;		

		for (int i = 0; i < rowCount; i++) {
			
			columnPrimary[i] = schemaTable.getValue(i, 0).toString();
			columnNames[i] = schemaTable.getValue(i, 1).toString();
			columnTypes[i] = schemaTable.getValue(i, 2).toString();
				
		}
		
		//Check defined column count
		if (columns.length == 0) {
			// An empty TYPE_TABLE is rejected here, which lets the SQL builders read columns[0]
			// without a check.
			throw new InvalidPropertyConfigurationException(Res.getString(Res.PUT_TABLE_DATA_COLUMN_COUNT_MUST_GREATER_THAN_ZERO));
		}
		
		// read column definitions from the resource
		DrSumColumnObject[] columnObjects = resource.getColumnObjects();
		
		for ( int i = 0; i < columns.length; i++) {		
			DrSumColumnObject col   = new DrSumColumnObject();
				
			if (columnPrimary[i].equals("true")){
				_keyIndexList.add(i);
				col.setKey(true);				
			}													
		
			// set column name
			col.setColumnName(columnNames[i]);
			
			// DIPSNAME to DSNAME 
			String dsTypeString = TypeConverter.toDSNameFromDispName(columnTypes[i]);

			// JDBCType
			col.setJDBCType(TypeConverter.toJDBCType(columnObjects, columnTypes[i]));
			// set DS Type
			col.setDsType(TypeConverter.toDSTypeFromName(dsTypeString));			
			// set Native Type
			col.setNativeType(DrSumTypeConverter.dispNameToNativeTypeString(columnObjects, columnTypes[i]));
			// set DRSUM Type
			col.setDrsumType(DrSumTypeConverter.dispNameToDrsumType(columnObjects, columnTypes[i]));
			
			columns[i] = col;			
		}

		_keyCount = _keyIndexList.size();
		
		return columns;		
	}




	/**
	 * Acts only when IS_REFRESH is true. An existing table is left as it is unless DROP_TABLE is
	 * true, in which case it is dropped and created again; a missing table is simply created. Both
	 * flags are read with false as the fallback.
	 */
	private void createTableIfNotExists(DbiConnectionExWrapper conn) throws Exception {
		
		boolean createTable = conf.getValue("IS_REFRESH").toBoolean(false);
		
		// create table; an existing table is kept unless it is to be dropped
		if (createTable) {
			
			if (resource.existsTable(tableName)) {
				
				boolean dropTable = conf.getValue("DROP_TABLE").toBoolean(false);			
				if (!dropTable) {
					return;
				}
				// Dropping first lets the create step below rebuild the table from the current
				// column definitions.
				this.dropTable(conn);
			}
			new DrSumCreateTableIfNotExists().run(conn, this.conf, this.context, this.columns, this.tableName, this.resource);			
		}
	}
	
	
	/**
	 * Drops the target table before it is created again.
	 * @param conn
	 * @throws Exception
	 */
	private void dropTable(DbiConnectionExWrapper conn) throws Exception {
		
		StringBuilder builder = new StringBuilder();
		builder.append("DROP TABLE ").append(this.tableName);
		String dropSQL = builder.toString();

		try {
			if (context.log().isFinestEnabled()) {
				context.log().finest("Drop table :[" + dropSQL + "]");
			}			
			//run drop table			
			conn.executeLicenseUse(dropSQL);
						
		} catch (Exception e) {
			throw e;
		}
	}
	
	/**
	 * Removes every row of the target table when DELETE_RECORD is true; a missing table is skipped
	 * instead of raising an error. execute calls this before the create step, so a table created
	 * in the same run is not touched here.
	 */
	private void deleteTable(DbiConnectionExWrapper conn) throws Exception {
		boolean deleteTable = conf.getValue("DELETE_RECORD").toBoolean(false);
		if (deleteTable) {
			StringBuilder builder = new StringBuilder();
			builder.append("DELETE FROM ").append(this.tableName);
			String deleteSQL = builder.toString();

			try {
				
				//Check table before delete data
				if(resource.existsTable(tableName)){
				
					if (context.log().isFinestEnabled()) {
						context.log().finest("Delete table :[" + deleteSQL + "]");
					}			
					//run delete table			
					conn.executeLicenseUse(deleteSQL);
				}			
			} catch (Exception e) {
				throw e;
			}
		}
	}

	/**
	 * Runs the whole load and returns update_count, update_record_count, insert_count and count as
	 * strings. Any exception is wrapped in an OperationException whose map carries error details:
	 * an error code taken from a DWExceptionWrapper or its cause while resource is still null,
	 * otherwise whatever the resource fills in.
	 */
	public Map execute(Map inputData) throws Exception {

		Map<String, Object> ret = new HashMap<String, Object>();
		LoggingContext log = context.log();
		DataHandler dataHandler = null;

		int recordCount = 0;

		try {
			// Init resource
			String referenceName = conf.getValue("CONNECTION").toString();

			resource = (DrsumConnectionResource) context.getResource(referenceName);


			if (resource == null) {
				throw new ResourceNotFoundException(referenceName);
			}


			// Setup column objects
			columns = createColumnObjects();

			// Get batch feature info from the resource
			batchSupported= resource.isBatchSupported();

			//Check DRSUM Version
			moreThanVersion30 = resource.moreThanVersion30();

			// read update mode
			boolean supportsUpdate = conf.getValue("KEY_SUPPORTSUPDATE").toBoolean();
			// Must happen before the handler is created, because createDataHandler reads
			// _insertMode.
			if (supportsUpdate){
				_insertMode = MODE_UPDATE_BEFORE_INSERT; 
			}

			//Check Update mode, is checked all key
			boolean isAllKeyChecked= true;
			// Detects a table made only of key columns, which leaves nothing for an UPDATE set
			// clause.
			for(int i=0;i<this.columns.length;i++){
				if(this.columns[i].isKey()!=true){
					isAllKeyChecked=false;
					break;
				}
			}


			//Check exist key column flag
			if (!conf.getValue("IS_REFRESH").toBoolean() && supportsUpdate && isAllKeyChecked ){
				// Update mode with every column marked as key is rejected here unless IS_REFRESH
				// is true.
				throw new InvalidPropertyConfigurationException(Messages.getString("DrsumPutTableDataOperation.1"));
			}
					
			if(this.context.log().isDebugEnabled()){
				this.context.log().debug("InsertMode:"+this._insertMode);
			}



			log.finfo(Res.getString(Res.PUT_TABLE_DATA_START, this.tableName));

			// Init target database

			DbiConnectionExWrapper conn = resource.getDbiConnectionEx();

			//always execute deletetable.
			deleteTable(conn);

			// DRSUM Distributor 
			if (!DrsumUtil.isDistributor(resource, this.tableName, conf)) {	
				// create table 
				createTableIfNotExists(conn);
			}

			// One parameter-binding action per column, chosen by its server type; handlers index
			// it by column position.
			Actions.SetParamObject[] setParamObjectActions = new Actions.SetParamObject[columns.length];
			for (int i = 0; i < setParamObjectActions.length; i++) {
				setParamObjectActions[i] = this.resource.getSetParamObjectAction(columns[i].getDrsumType());
			}

			try {
				TableRowIterator i = null;
				// Created inside the outer try so the finally below can end and close it even when
				// loading fails.
				dataHandler = createDataHandler(conn, setParamObjectActions);
				try {
					//Load data
					Object data = inputData.get("main_data");

					Actions.GetColumnValue getColumnValueAction = resource.getGetColumnValueAction();
					i = DataParserFactory.newTableRowIterator(data);


					// Each row's width is checked against the descriptors before conversion; the
					// message reports a 1-based row number, while row receives the 0-based
					// recordCount.
					while (i.hasNext()) {
						Row record = i.next();

						Object[] columnValues = new Object[record.getColumnCount()];

						if (columns.length != columnValues.length) {
							String msg = Res.getString(Res.PUT_TABLE_DATA_COLUMN_COUNT_MISMATCH, new String[] {
											String.valueOf(recordCount + 1),	String.valueOf(columnValues.length),
											String.valueOf(columns.length) });
							throw new IllegalStateException(msg);
						}

						int length = columnValues.length;
						for (int j = 0; j < length; j++) {

							Column columnValue = record.getColumn(j);
							int dsType = columns[j].getDsType();
							// Converts the raw column into the Java value expected for its
							// internal type, which the binding actions then hand to the statement.
							columnValues[j] = getColumnValueAction.run(columnValue, dsType);
						}

						//Insert data into DB
						dataHandler.row(recordCount++, columnValues);
						DataProcessingUtil.checkInterrupted();

					}
	
				} finally {
					if (i != null) {
						i.close();
					}
				}

			} finally {
				if (dataHandler != null) {
					try {
						// endTable runs before close so a handler can execute its last queued
						// batch while its statements are still open; close runs even if endTable
						// throws.
						dataHandler.endTable();
					} finally {
						dataHandler.close();
					}
				}
			}


		} catch (Exception e) {
			if(resource == null){
				Integer errorCode = null;

				if (e instanceof DWExceptionWrapper){
					errorCode = ((DWExceptionWrapper)e).getErrorCode();
				}else if(e.getCause() instanceof DWExceptionWrapper){
					errorCode = ((DWExceptionWrapper)e.getCause()).getErrorCode();
				}

				ret.put("error_code", errorCode);
			}else{
				resource.handleException(e, ret);
			}

			throw new OperationException(e, ret);
		}


		// Reached only on success, so dataHandler has been created by this point.
		String updateCount = dataHandler.getUpdateCount();
		String updateRecordCount = dataHandler.getUpdateRecordCount();

		String insertCount = dataHandler.getInsert();
		log.info(Messages.getString("DrsumPutTableDataOperation.0",new Object[]{updateCount,insertCount}));

		ret.put("update_count", updateCount);
		ret.put("update_record_count", updateRecordCount);
		ret.put("insert_count", insertCount);
		// count is the number of input rows passed to the handler, not the number of rows written.
		ret.put("count", String.valueOf(recordCount));
		
		return ret;
	}


	/**
	 * Chooses the handler from _insertMode and the server version. With moreThanVersion30 set,
	 * plain mode uses batched inserts and update mode uses UpdateInsert30DataHandler, which tries
	 * the update first; otherwise batchSupported decides between batched and one-at-a-time
	 * handlers. Any other mode value ends in IllegalArgumentException.
	 */
	private DataHandler createDataHandler(DbiConnectionExWrapper conn, Actions.SetParamObject[] setParamObjectActions) throws Exception {
		if(this.moreThanVersion30){

			switch (_insertMode) {
			case MODE_INSERT_SINGLE_LINE:
				return new SingleLineBatchInsertDataHandler(conn, setParamObjectActions);		
			case MODE_UPDATE_BEFORE_INSERT:
				return new UpdateInsert30DataHandler(conn, setParamObjectActions);		
			default:
				break;
			}
		}else{
			switch (_insertMode) {		
			case MODE_INSERT_SINGLE_LINE:
				if (batchSupported) {
					return new SingleLineBatchInsertDataHandler(conn, setParamObjectActions);			
				}else {
					return new SingleLineInsertDataHandler(conn, setParamObjectActions);		
				}		
			case MODE_UPDATE_BEFORE_INSERT:
				if (batchSupported) {
					return new BatchUpdateInsertDataHandler(conn, setParamObjectActions);	
				}
				else {
					return new UpdateInsertDataHandler(conn, setParamObjectActions);	
				}		
			default:
				break;
			}

		}	
		throw new IllegalArgumentException("Invalid insert mode value.:" + _insertMode);

	}







	/**
	 * Insert SQL
	 * @return
	 * @throws Exception
	 */
	protected String createInsertStatement() throws Exception {

		// Lists every column in descriptor order with one placeholder each, so parameter i+1 is
		// column i. Example with table T and columns id, name, code: insert into T (id, name,
		// code) values ( ?, ?, ?).
		StringBuilder sql = new StringBuilder();
		sql.append("insert into ");
		sql.append(this.tableName);
		sql.append(" (");

		sql.append(columns[0].getColumnName());
		for (int i = 1; i < columns.length; ++i) {
			sql.append(", ");
			sql.append(columns[i].getColumnName());
		}

		sql.append(") values ( ?");

		for (int i = 1; i < columns.length; ++i) {
			sql.append(", ?");
		}

		sql.append(")");

		return sql.toString();
	}

	/**
	 * Update SQl
	 * @param nullFlagCharSequence
	 * @return
	 * @throws Exception
	 */
	protected String createUpdateStatement(String nullFlagCharSequence)
	throws Exception {

		// Value columns form the set clause in column order and key columns the where clause, so
		// value placeholders are numbered before key placeholders. Example: columns id (key),
		// name, code (key) with flags "01" give update T set name = ? where id = ? and code IS
		// NULL.
		StringBuilder sql = new StringBuilder();
		sql.append("update ");
		sql.append(this.tableName);

		// set phrase creates for value columns.
		StringBuilder setPhrase = null;

		for (int i = 0; i < columns.length; ++i) {				
			if (!columns[i].isKey()) {					
				if (setPhrase == null) {
					setPhrase = new StringBuilder(" set ");
				} else {
					setPhrase.append(", ");
				}

				setPhrase.append(columns[i].getColumnName());
				setPhrase.append(" = ?");
			}
		}

		// value columns must be defined.
		Assert.notNull(setPhrase, "value columns");

		//Print Where Pharase
		String wherePhrase = appendWherePhrase(nullFlagCharSequence);

		//////// append phrases.
		sql.append(setPhrase).append(wherePhrase);


		return sql.toString();
	}

	/**
	 * Builds the where clause over the key columns in _keyIndexList order; character i of the flag
	 * string decides whether key i is compared with a placeholder or tested with IS NULL, since =
	 * ? never matches a null. The string must hold at least _keyCount characters. With no key
	 * columns it throws, so select and update both need keys.
	 */
	private String appendWherePhrase(String nullFlagCharSequence) {
		StringBuilder wherePhrase = null;

		for (int i = 0; i < _keyCount; i++) {

			if (wherePhrase == null) {
				wherePhrase = new StringBuilder(" where ");
			} else {
				wherePhrase.append(" and ");
			}

			int keyIndex = _keyIndexList.get(i);
			if(nullFlagCharSequence.charAt(i) == '1'){
				wherePhrase.append(columns[keyIndex].getColumnName()).append(" IS NULL");
			}else{
				wherePhrase.append(columns[keyIndex].getColumnName()).append(" = ?");
			}
		}


		if (wherePhrase == null) {
			throw new IllegalStateException(
					Res.getString(LocalKeys.PUT_TABLE_DATA_COLUMN_KEY_NOT_DEFINED));
		}

		return wherePhrase.toString();
	}

	/**
	 * create select sql for any primary column definition.
	 * 
	 * @return
	 * @throws Exception
	 */
	protected String createSelectStatement(String nullFlagCharSequence) throws Exception {

		// Selects only the first column, because callers only test whether any row matches the
		// keys. Example: select id from T where id = ? and code = ?.
		StringBuilder sql = new StringBuilder();
		sql.append("select ");
		sql.append(columns[0].getColumnName());		
		sql.append(" from ");
		sql.append(this.tableName);

		// Make selection condition
		String wherePhrase   = appendWherePhrase(nullFlagCharSequence);
		sql.append(wherePhrase);


		return sql.toString();
	}




	/**
	 * Inserts each row with its own executeUpdate on the shared statement, resetting the SQL and
	 * the parameters every time; UpdateInsertDataHandler reuses executeInsert for rows that are
	 * not found.
	 */
	class SingleLineInsertDataHandler extends DataHandler{

		private final String _insertSQL ;

		protected SingleLineInsertDataHandler(DbiConnectionExWrapper conn, Actions.SetParamObject[] setParamObjectActions) throws Exception {
			super(conn, setParamObjectActions);

			// Built once because the insert text does not depend on row values.
			this._insertSQL = createInsertStatement();
		}



		public void insert(int rowIndex, Object[] data) throws Exception{
			executeInsert(rowIndex, data);
		}

		protected void executeInsert(int rowIndex, Object[] data) throws Exception {
			
			StringBuilder debugMsg = null;
			if(log().isDebugEnabled()){
				debugMsg = new StringBuilder(rowIndex+Messages.getString("DrsumPutTableDataOperation.4"));
			}

		

			DbiPreparedExWrapper stmt = getStatement();
			// The SQL is set again for each row because select and update in subclasses load other
			// SQL into the same shared statement.
			stmt.setSQL(_insertSQL);
			stmt.setParamSize(data.length);		
			
			for(int i=0;i<data.length;i++){
				Object paramObject = data[i];			
				// Parameter positions are 1-based, so column i binds at i + 1.
				getSetParamObjectAction(i).run(stmt, paramObject, i + 1, resource);

				if(debugMsg!=null){
					if(i>0) debugMsg.append(",");
					debugMsg.append(paramObject);
				}
			
			}

			stmt.executeUpdate();

			// Counted only after executeUpdate returns, so a row that fails is not counted.
			addInsert();

			if(debugMsg!=null){
				debugMsg.append("]");
				log().debug(debugMsg.toString());		
			}

			// Cleared before the shared statement is reused by the next select, update or insert.
			stmt.clearParam();

			
		}
	}

	/**
	 * row() is performed in batch processing..
	 */
	class SingleLineBatchInsertDataHandler extends DataHandler {

		/**
		 * Statements queued since the last executeBatch; protected so BatchUpdateInsertDataHandler
		 * can add to it and reset it.
		 */
		protected int count = 0;

		/**
		 * Separate from the shared statement and prepared once with the insert SQL, so every
		 * queued row uses the same text.
		 */
		private final DbiPreparedExWrapper _insertStatement;


		protected SingleLineBatchInsertDataHandler(DbiConnectionExWrapper conn, Actions.SetParamObject[] setParamObjectActions) throws Exception{
			super(conn, setParamObjectActions);

			String insertSQL = createInsertStatement();
			this._insertStatement = conn.preparedEx(insertSQL);
		}


		/**
		 * Binds the row, queues it and executes the batch once batchInsertSize rows are queued.
		 * Example with size 5 and 7 rows: the batch runs after the fifth row and the remaining two
		 * run in endTable. A size of zero or less never equals count, so all rows wait for
		 * endTable.
		 */
		public void insert(int rowIndex, Object[] data) throws Exception {
			StringBuilder debugMsg = null;
			if(log().isDebugEnabled()){
				debugMsg = new StringBuilder(rowIndex+Messages.getString("DrsumPutTableDataOperation.5"));
			}

			_insertStatement.setParamSize(data.length);		
			for(int i=0;i<data.length;i++){
				Object paramObject = data[i];			
				getSetParamObjectAction(i).run(_insertStatement, paramObject, i + 1, resource);

				if(debugMsg!=null){
					if(i>0) debugMsg.append(",");
					debugMsg.append(paramObject);
				}

			}		


			if(debugMsg!=null){
				debugMsg.append("]");
				log().debug(debugMsg.toString());		
			}


			_insertStatement.addBatch();
			count++;

			// The row is counted when queued, before the batch that carries it is executed.
			addInsert();


			if (count == batchInsertSize) {
				if (log().isDebugEnabled()) {
					log().debug(_insertStatement.getPreparedSQL());
				}
				// The batch is executed through the connection, not through the statement.
				getConnection().executeBatch();

				// clear
				count = 0;
			}

		}

		@Override
		public void endTable() throws Exception {
			// Skipped when nothing is queued, for example after an exact multiple of the batch
			// size.
			if (count != 0){
				//execute remained record 
				getConnection().executeBatch();

			}

		}

		/**
		 * Closes the insert statement first; the finally still closes the shared statement from
		 * DataHandler if that fails.
		 */
		public void close() throws Exception {
			try {
				_insertStatement.close();
				
			} finally {
				super.close();

			}
		}

	}

	/**
	 * row() execute SQL Update or insert statement SQL insert statement
	 * record(row) specify a key value. Insert before update transaction table
	 * if it is not exists, the same data exists it updates.
	 */
	class UpdateInsertDataHandler extends SingleLineInsertDataHandler{
		/**
		 * 1-based position of the first key placeholder in the update SQL, since the set
		 * placeholders for the value columns come first. Example: one value column gives 2.
		 */
		private final int keyColumnStartIndex;

		protected UpdateInsertDataHandler(DbiConnectionExWrapper conn, Actions.SetParamObject[] setParamObjectActions) throws Exception {
			super(conn, setParamObjectActions);
			
			int valueColumCount=0;
			for(int i=0;i<columns.length;i++){
				if (!columns[i].isKey()) {
					valueColumCount++;
				}
			}
			keyColumnStartIndex=valueColumCount+1;
		}


		/**
		 * Looks for a row with the same keys and updates it, otherwise inserts a new one. One
		 * update is counted per row, whatever number of records executeUpdate reports.
		 */
		public void insert(int rowIndex, Object[] data) throws Exception{

			if (select(rowIndex, data)) {
				// Data exists. update.
				update(rowIndex, data);
				addUpdateCount();				
			} else {
				executeInsert(rowIndex, data);				
			}
		}

		/**
		 * Binds value columns from position 1 and non-null key columns from keyColumnStartIndex,
		 * both in column order; null keys are skipped because their IS NULL test has no
		 * placeholder. Example: columns id (key), name, code (key) and row (7, "x", null) bind
		 * name at 1 and id at 2. Returns the count reported by executeUpdate.
		 */
		protected int update(int rowIndex, Object[] data) throws Exception {
			int updateCount = 0;

			StringBuilder debugMsg = null;
			if(log().isDebugEnabled()){
				debugMsg = new StringBuilder(rowIndex+Messages.getString("DrsumPutTableDataOperation.6"));
			}

			int keyColumnIndex= keyColumnStartIndex;
			int valueColumnIndex= 1;		
			
			String nullFlagCharSequence = createNullFlagCharSequence(data);

			// Rebuilt for each row because which keys use IS NULL can differ from row to row.
			String sql = createUpdateStatement(nullFlagCharSequence);	

			DbiPreparedExWrapper stmt = getStatement();
			stmt.setSQL(sql);

			stmt.setParamSize(data.length);		
			for(int i=0;i<data.length;i++){
				Object paramObject = data[i];
				if(columns[i].isKey()){
					if(paramObject==null) continue;
					getSetParamObjectAction(i).run(stmt, paramObject, keyColumnIndex, resource);				
					keyColumnIndex++;
				}else{
					// value column
					getSetParamObjectAction(i).run(stmt, paramObject, valueColumnIndex, resource);	
					valueColumnIndex++;
				}

				if(debugMsg!=null){
					if(i>0) debugMsg.append(",");
					debugMsg.append(paramObject);
				}
			}


			if (log().isDebugEnabled()) {
				log().debug(stmt.getPreparedSQL());
			}

			updateCount = stmt.executeUpdate();					
		

			if(debugMsg!=null){
				debugMsg.append("]");
				log().debug(debugMsg.toString());		
			}

			stmt.clearParam();


			return updateCount;
		}
	}


	/**
	 * Used when moreThanVersion30 is set: it runs the update directly and inserts only when no
	 * record is reported, so no select is issued.
	 */
	class UpdateInsert30DataHandler extends UpdateInsertDataHandler{


		protected UpdateInsert30DataHandler(DbiConnectionExWrapper conn, Actions.SetParamObject[] setParamObjectActions)throws Exception{
			super(conn, setParamObjectActions);
		}

		public void insert(int rowIndex, Object[] data)throws Exception{
			// Records reported are added to the record count while the update count grows by one
			// per row; a row whose update reports 3 records adds 1 and 3.
			int updateRecordCount = update(rowIndex, data);
			if (updateRecordCount > 0) { 
				addUpdateCount();				
				addUpdateRecordCount(updateRecordCount);				
			} else {
				executeInsert(rowIndex, data);
			}

		}

		@Override
		public void endTable() throws Exception {
			// Only logs the table name and the record count, as this handler queues nothing.
			context.log().finfo(Messages.getString("DrsumPutTableDataOperation.8", new Object[]{tableName, getUpdateRecordCount()}));
		}
	}



	/**
	 * use only when preparedEx, executeBatch
	 */
	class BatchUpdateInsertDataHandler extends SingleLineBatchInsertDataHandler{


		/**
		 * First key placeholder position in the update SQL, computed as in
		 * UpdateInsertDataHandler.
		 */
		private final int keyColumnStartIndex;

		protected BatchUpdateInsertDataHandler(DbiConnectionExWrapper conn, Actions.SetParamObject[] setParamObjectActions) throws Exception {
			super(conn, setParamObjectActions);

			int valueColumCount=0;
			try {
				for(int i=0;i<columns.length;i++){
					if (!columns[i].isKey()) {
						valueColumCount++;
					}
				}
				keyColumnStartIndex=valueColumCount+1;


			} catch (Exception e) {
				close();
				throw e;
			} 
		}


		/**
		 * Because queued statements are flushed at the start of each row, at most one is pending
		 * whenever a row starts; it runs at the next row or in endTable.
		 */
		public void insert(int rowIndex, Object[] data) throws Exception{
			// The pending batch is flushed before the existence check runs, so a row inserted
			// earlier in the same batch window is found.
			if (count != 0) {
				getConnection().executeBatch();
				count = 0;
			}
			if (select(rowIndex, data)) {	
				update(rowIndex, data);
			} else {
				// super.insert queues the row on the separate insert statement and advances count.
				super.insert(rowIndex, data);
			}

		}

		/**
		 * Binds exactly as UpdateInsertDataHandler.update does, but queues the update on the
		 * shared statement instead of executing it, adding to the same count as queued inserts.
		 * The update is counted when queued.
		 */
		private void update(int rowIndex, Object[] data) throws Exception {

			StringBuilder debugMsg = null;
			if(log().isDebugEnabled()){
				debugMsg = new StringBuilder(rowIndex+Messages.getString("DrsumPutTableDataOperation.9"));
			}

			int keyColumnIndex= keyColumnStartIndex;
			int valueColumnIndex= 1;		

			String nullFlagCharSequence = createNullFlagCharSequence(data);

			String sql = createUpdateStatement(nullFlagCharSequence);	

			DbiPreparedExWrapper stmt = getStatement();
			stmt.setSQL(sql);

			stmt.setParamSize(data.length);		
			for(int i=0;i<data.length;i++){
				Object paramObject = data[i];
				if(columns[i].isKey()){
					if(paramObject==null) continue;
					getSetParamObjectAction(i).run(stmt, paramObject, keyColumnIndex, resource);				
					keyColumnIndex++;
				}else{
					// value column
					getSetParamObjectAction(i).run(stmt, paramObject, valueColumnIndex, resource);	
					valueColumnIndex++;
				}

				if(debugMsg!=null){
					if(i>0) debugMsg.append(",");
					debugMsg.append(paramObject);
				}
			}


			if(debugMsg!=null){
				debugMsg.append("]");
				log().debug(debugMsg.toString());		
			}


			stmt.addBatch();
			count++;

			addUpdateCount();


			if (count == batchInsertSize) {
				if (log().isDebugEnabled()) {
					log().debug(stmt.getPreparedSQL());
				}
				getConnection().executeBatch();

				// clear
				count = 0;
			}

			// Cleared after the row is queued, ready for the next use of the shared statement.
			stmt.clearParam();	


		}
	}






	/**
	 * Base handler holding the connection, one shared prepared statement, the binding actions and
	 * the counters. execute calls row for each record, then endTable and close; subclasses
	 * override insert and, where they queue work, endTable.
	 */
	class DataHandler  {

		private final DbiConnectionExWrapper _con;
		private final DbiPreparedExWrapper _statement;
		private final LoggingContext _log;
		private final Actions.SetParamObject[] _setParamObjectActions;


		DataHandler(DbiConnectionExWrapper conn, Actions.SetParamObject[] setParamObjectActions) throws Exception  {
			this._con = conn;
			// Prepared without SQL; each user sets the text with setSQL before running it.
			this._statement = conn.preparedEx();
			this._log = DrsumPutTableDataOperation.this.context.log();
			this._setParamObjectActions = setParamObjectActions;
		}


		//Report Operation for DRSUM
		private int _updateRecordCount=0;
		/**
		 * _updateCount counts rows handled by update, _updateRecordCount the records those updates
		 * reported, _insertCount inserted rows, and _count the sum of updated and inserted rows.
		 */
		private int _updateCount=0;
		private int _insertCount=0;
		private int _count;


		public String getUpdateCount() {
			return String.valueOf(_updateCount);
		}

		public void addUpdateCount() {
			_updateCount++;
			_count++;
		}

		/**
		 * null when moreThanVersion30 is false; execute puts that value in the result map
		 * unchanged.
		 */
		public String getUpdateRecordCount() {
			return (moreThanVersion30)? String.valueOf(_updateRecordCount) : null;
		}

		public void addUpdateRecordCount(int updateRecordCount) {
			_updateRecordCount+=updateRecordCount;
		}

		public String getInsert() {
			return String.valueOf(_insertCount);
		}

		public void addInsert() {
			_insertCount++;
			_count++;
		}

		public String getCount() {
			return String.valueOf(_count);
		}



		/**
		 * Called before the first row.
		 */
		public void startTable() throws Exception {
		}


		/**
		 * Called arrival every row.
		 * @param rowIndex - Row index
		 * @param data - Row data
		 * @throws Exception
		 */
		public void row(int rowIndex, Object[] data) throws Exception {

			// Rejects a row whose width differs from the column descriptors before any SQL is run
			// for it.
			if (data.length != columns.length) {
				throw new InvalidSchemaException(Res.getString(Res.PUT_TABLE_DATA_COLUMN_COUNT_MISMATCH, 
								new String[]{String.valueOf(rowIndex),
								String.valueOf(data.length), 
								String.valueOf(columns.length)}));
			}

			insert(rowIndex, data);
		}

		/**
		 * Called every row. Called by row method
		 * 
		 * @param rowIndex - Row index
		 * @param data - Row data
		 * @throws Exception
		 */
		public void insert(int rowIndex, Object[] data) throws Exception { }

		/**
		 * Called after end arrival every row.
		 * 
		 * @throws Exception
		 */
		public void endTable() throws Exception { }



		/**
		 * close method.
		 */
		public void close() throws Exception {

			if (this._statement != null) {
				this._statement.close();
			}

		}



		/**
		 * get connection as DbiConnect.
		 * @return DbiConnection
		 */
		protected DbiConnectionExWrapper getConnection() {
			return _con;
		}



		/**
		 * access to log information.
		 * @return Logging context.
		 */
		protected LoggingContext log() {
			return _log;
		}



		/**
		 * retrieve record by using specified key value that determine data
		 * existence.
		 * 
		 * 
		 * @return true - data exists. false - data not exists.
		 * 
		 * @throws Exception
		 */
		protected boolean select(int rowIndex, Object[] data) throws Exception {

			DbiPreparedExWrapper stmt = getStatement();

			String nullFlagCharSequence = createNullFlagCharSequence(data);

			String sql = createSelectStatement(nullFlagCharSequence);		
			stmt.setSQL(sql);

			// specifies primary key value.
			stmt.setParamSize(_keyCount);			
			// Positions advance only for non-null keys, matching the placeholders left by
			// appendWherePhrase. Example: keys id = 7 and code = null bind 7 at position 1 and
			// test code IS NULL.
			int paramIndex = 1;
			for (int i = 0; i < _keyCount; i++) {
				int keyIndex = _keyIndexList.get(i);
				Object paramObject = data[keyIndex];	

				//Null Check
				if(paramObject==null) continue;
				getSetParamObjectAction(keyIndex).run(stmt, paramObject, paramIndex, resource);

				paramIndex++;
			}

			DbiCursorExWrapper cur = null;
			boolean isExist = false;

			try {
				if(log().isDebugEnabled()){
					log().debug(stmt.getPreparedSQL());
				}
				
				cur = stmt.executeQuery();

				//Check Exist Cursor
				if((cur==null) || (cur.getRecordCount()==0))
					isExist=false;
				else
					isExist=true;
				

			} finally {

				// A null cursor counts as no match; the cursor is closed in this finally even when
				// the query throws.
				if (cur != null) {
					cur.close();
				}
			}

			stmt.clearParam();

			return isExist;
		}


		/**
		 * get PreparedStatement.
		 * @return PreparedStatement.
		 */
		protected DbiPreparedExWrapper getStatement(){
			return _statement;
		}



		/**
		 * get SetParamObjectAction
		 * @param index - index
		 * @return SetParamObjectAction
		 */
		protected  Actions.SetParamObject getSetParamObjectAction(int index){
			// Indexed by column position, not by parameter position.
			return _setParamObjectActions[index];
		}


		/**
		 * get create NullFlag CharSequence
		 * @param data - data
		 * @return NullFlagCharSequence
		 */
		protected String createNullFlagCharSequence(Object[] data) {
			// Produces one character per key column in column order: "1" for a null value, "0"
			// otherwise; non-key columns add nothing. Example: columns id (key), name, code (key)
			// with row (7, "x", null) give "01".
			StringBuilder key =  new StringBuilder();
			for (int i = 0; i < data.length; i++) {
				if (columns[i].isKey()) {

					if (data[i] == null) {
						key.append(NULL_FLAG);
					} else {
						key.append(NOTNULL_FLAG);
					}
				}
			}


			return key.toString();		
		}


	}

    /**
     * Close DrSumPutTableDataOperation
     */

	public void destroy() throws Exception {

	}	


}
