/*
 * Claims rows in a status-tracked table and returns them as table data with their original status
 * shown. For each enabled kind of change (insert, update, delete), one parameterized UPDATE
 * rewrites the key column from its configured status value to a matching executing value. A map
 * from each executing value to its status value is kept alongside. A SELECT then reads the rows
 * whose key column holds one of the executing values. While rows are copied into a
 * TableDataBuilder, the key column is replaced by the mapped status value, converted to that
 * column's type. execute picks the DBResource path (integer parameters) or the
 * DrsumConnectionResource path (string parameters, batched string fetches), and both return the
 * result under "main_data".
 */
package com.zenlatix.ds.dp.modules.adapter.db.util;

import com.zenlatix.ds.common.xmlfw.table.TableDataBuilder;
import com.zenlatix.ds.common.xmlfw.table.TableDataTypeUtil;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBConnection;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBPreparedStatement;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBResource;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBResult;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBStatement;
import com.zenlatix.ds.dp.share.adapter.drsum.Actions;
import com.zenlatix.ds.dp.share.adapter.drsum.DrSumColumnObject;
import com.zenlatix.ds.dp.share.adapter.drsum.DrSumTypeConverter;
import com.zenlatix.ds.dp.share.adapter.drsum.resource.DrsumConnectionResource;
import com.zenlatix.ds.dp.share.adapter.drsum.wrapper.DWColumnInfoWrapper;
import com.zenlatix.ds.dp.share.adapter.drsum.wrapper.DbiConnectionExWrapper;
import com.zenlatix.ds.dp.share.adapter.drsum.wrapper.DbiCursorExWrapper;
import com.zenlatix.ds.dp.share.adapter.drsum.wrapper.DbiPreparedExWrapper;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.Resource;
import com.zenlatix.ds.xmlfw.DataBuilderFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.OptionalInt;

/**
 * get_status_column operation.
 *
 */
public class GetStatusColumnOperation implements Operation {
	
	/**
	 * Connection source. Its runtime type alone decides which path execute takes, and it is not
	 * checked anywhere before execute runs.
	 */
	private final Resource resource;
	
	private final OperationConfiguration conf;
	
	/**
	 * Used only for finest-level logging of the SQL on the DrsumConnectionResource path.
	 */
	private final OperationContext context;
	
	/**
	 * Supplies the optional query timeout and the statement fetch size; both are applied only on
	 * the DBResource path.
	 */
	private final DBUtilAdapterProperties adapterProps;
	
	/**
	 * When true, both paths move the key column to the front of the SELECT column list; when
	 * false, columns keep their table order.
	 */
	private final boolean compatEAConnect;
	
	/**
	 * Constructor.
	 * @param resource execute resource
	 * @param conf operation configuration
	 */
	public GetStatusColumnOperation(final Resource resource,
			final OperationConfiguration conf,
			final OperationContext context,
			final DBUtilAdapterProperties adapterProps,
			final boolean compatEAConnect) {
		this.resource = resource;
		this.conf = conf;
		this.context = context;
		this.adapterProps = adapterProps;
		this.compatEAConnect = compatEAConnect;
	}
	
	/**
	 * inputData is never read; every input comes from the configuration. The DBResource check
	 * comes first, so a resource that is an instance of both types takes the DBResource path.
	 */
	@Override
	public Map execute(final Map inputData) throws Exception  {
		
		if (this.resource instanceof DBResource) {
			return this.executeByDBResource();
		}
		
		if (this.resource instanceof DrsumConnectionResource) {
			return this.executeByDrSumResource();
		}
		
		throw new IllegalStateException("Specified resource is neither database resource nor Dr.Sum EA resource." + this.resource);

	}
	
	/**
	 * Create Main data object by database Resource.
	 * @return main data object
	 * @throws Exception error occured. 
	 */
	private Map executeByDBResource()
			throws Exception {
		
		// Opened here and closed in the outer finally, so one call owns one connection from the
		// first update through the final query.
		DBConnection conn = null;	
		try {
			
			//define variables
			final String tableName = this.getTableName();
			final String keyColumn = this.getKeyColumnName();
			
			//update status column
			conn = ((DBResource)this.resource).getConnection();
			DBPreparedStatement statement = null;
			final Map<String, String> updatedStatusValueMap = new HashMap<>();
			try {
				// One prepared statement is reused for all three kinds; only its two parameters
				// change between runs.
				statement = conn.prepareStatement(this.createUpdateStatusSQL(tableName, keyColumn));
				final OptionalInt queryTimeoutSec = this.adapterProps.getQueryTimeoutSec();
				if (queryTimeoutSec.isPresent()) {
					statement.setQueryTimeoutSec(queryTimeoutSec.getAsInt());
				}
				// Both placeholders are declared INTEGER and the values go through
				// Integer.parseInt. A non-numeric status or executing value therefore throws
				// NumberFormatException, and any kinds earlier in the order have already been
				// updated by then.
				statement.setParamTypes(new int[] {java.sql.Types.INTEGER, java.sql.Types.INTEGER});
				// Kinds run in the fixed order insert, update, delete. If two kinds share an
				// executing value, the later put overwrites the earlier status in the map, so
				// every queried row with that value reports the later kind's status.
				if (this.isMonitoringInsertStatus()) {
					// Insert
					final String executingStatusValue = this.getExecutingInsertStatusValue();
					final String statusValue = this.getInsertStatusValue();
					this.executeUpdate(statement, executingStatusValue, statusValue);
					updatedStatusValueMap.put(executingStatusValue, statusValue);
				}
				
				if (this.isMonitoringUpdateStatus()) {
					// Update
					final String executingStatusValue = this.getExecutingUpdateStatusValue();
					final String statusValue = this.getUpdateStatusValue();
					this.executeUpdate(statement, executingStatusValue, statusValue);
					updatedStatusValueMap.put(executingStatusValue, statusValue);
				}
				
				if (this.isMonitoringDeleteStatus()) {
					// Delete
					final String executingStatusValue = this.getExecutingDeleteStatusValue();
					final String statusValue = this.getDeleteStatusValue();
					this.executeUpdate(statement, executingStatusValue, statusValue);
					updatedStatusValueMap.put(executingStatusValue, statusValue);
				}
			} finally {
				// The update statement is closed before the query starts, so at most one statement
				// is open on the connection at a time.
				if (null != statement) {
					statement.close();
				}
			}
			
			//query
			final Map ret = new HashMap<>();
			// Runs only after every enabled update, so the SELECT sees the rows that were just
			// switched to executing values.
			final Object result = this.executeQuery(conn, tableName, keyColumn, updatedStatusValueMap);
			ret.put("main_data", result);
			
			return ret;

		} finally {
			if (null != conn) {
				conn.close();
				conn = null;
			}
		}
	}
	
	/**
	 * Uses one statement for two steps. First the table structure supplies the column names for
	 * the SELECT. That result is closed, and then the query result supplies the column types and
	 * the rows.
	 */
	private Object executeQuery(final DBConnection conn,
			final String tableName,
			final String keyColumn,
			final Map<String, String> updatedStatusValueMap) throws Exception {

		Object result;
		DBStatement statement = null;
		try {
			final StringBuilder queryBuilder = new StringBuilder();
			statement = conn.createStatement();
			statement.setFetchSize(adapterProps.getStatementFetchSize());
			final OptionalInt queryTimeoutSec = this.adapterProps.getQueryTimeoutSec();
			if (queryTimeoutSec.isPresent()) {
				statement.setQueryTimeoutSec(queryTimeoutSec.getAsInt());
			}

			//retrieve table structure
			DBResult dbResult = null;
			
			try {
				
				dbResult = statement.retrieveTableStructure(tableName);
				
				queryBuilder.append("SELECT ");
				queryBuilder.append(this.getQueryClumn(dbResult, keyColumn));
				queryBuilder.append(" FROM ");
				queryBuilder.append(tableName);
				this.appendWherePhrase(queryBuilder, keyColumn, updatedStatusValueMap);
				
			} finally {
				if (null != dbResult) {
					dbResult.close();
					dbResult = null;
				}
			}
			
			try {
				
				// With key K, compatEAConnect on and executing values 11 and 12, the text is like
				// "SELECT K,A,B FROM T WHERE K=11 OR K=12".
				dbResult = statement.executeQuery(queryBuilder.toString());
				
				final int columnSize = dbResult.getColumnCount();
				// Types are read from the query result rather than the structure, so they follow
				// the possibly reordered SELECT columns.
				final int[] columnTypes = this.createColumnTypes(dbResult, columnSize);
				final TableDataBuilder builder
					= DataBuilderFactory.newTableDataBuilder(columnTypes, this.isLargeData());
				result = this.getResult(builder, dbResult, columnSize, keyColumn, updatedStatusValueMap);
				
			} finally {
				if (null != dbResult) {
					dbResult.close();
					dbResult = null;
				}
			}
		} finally {
			if (null != statement) {
				statement.close();
				statement = null;
			}
		}
		return result;
	}
	
	/**
	 * Binds the executing value to the SET placeholder and the current status to the WHERE
	 * placeholder. For example, status 1 with executing value 11 turns every row holding 1 into
	 * 11. Clearing the parameters readies the statement for the next kind.
	 */
	private void executeUpdate(final DBPreparedStatement statement,
			final String executingStatusValue,
			final String targetStatusValue) throws Exception {
		statement.setParam(1, 1, Integer.parseInt(executingStatusValue));
		statement.setParam(1, 2, Integer.parseInt(targetStatusValue));
		statement.executeUpdate();
		statement.clearParameters();
	}
	
	/**
	 * Joins column names with commas, moving the key column to the front only when compatEAConnect
	 * is set. For columns A, K, B with key K: "A", then "K," is inserted at 0 giving "K,A", then
	 * ",B" is appended giving "K,A,B". Indexes are 1-based.
	 */
	private String getQueryClumn(final DBResult result,
			final String keyColumn) throws Exception {
		final int columnCount = result.getColumnCount();
		final StringBuilder queryColumnBuilder = new StringBuilder();
		for (int i = 1, length = columnCount + 1; i < length; i++) {
			String columnName = result.getName(i);
			if (this.compatEAConnect && columnName.equals(keyColumn)) {
				if (i != 1) {
					columnName += ",";
				}
				queryColumnBuilder.insert(0, columnName);
			} else {
				if (i != 1) {
					queryColumnBuilder.append(",");
				}
				queryColumnBuilder.append(columnName);
			}
		}
		return queryColumnBuilder.toString();
	}
	
	private int[] createColumnTypes(final DBResult result, final int columnSize) throws Exception {
		final int[] columnTypes = new int[columnSize];
		for (int i = 0; i < columnSize; i++) {
			columnTypes[i] = result.getDSType(i + 1);
		}
		return columnTypes;
	}
	
	/**
	 * Copies every row. The key column is found by name, and its value's toString is looked up in
	 * the map, so the string form must equal the configured executing string: value 11 becomes
	 * status "1". A value missing from the map passes null to toValidTypeObject.
	 */
	private Object getResult(final TableDataBuilder builder, final DBResult result,
			final int columnCount, final String keyColumn,
			final Map<String, String> updatedStatusValueMap) throws Exception {
		builder.startConstruction();
		while (result.next()) {
			builder.startRow();
			for (int i = 1; i <= columnCount; i++) {
				final String name = result.getName(i);
				if (keyColumn.equals(name)) {
					final String executingStatusValue = result.getValue(i).toString();
					final String statusValue = updatedStatusValueMap.get(executingStatusValue);
					final int dsType = result.getDSType(i);
					builder.column(TableDataTypeUtil.toValidTypeObject(dsType, statusValue));
				} else {
					builder.column(result.getValue(i));
				}
				
			}
			builder.endRow();
		}
		builder.endConstruction();
		return builder.getResult();
	}
	
	/**
	 * Create Main data object by Dr.Sum EA Resource.
	 * @return main data object
	 * @throws Exception error occured. 
	 */
	private Map executeByDrSumResource() throws Exception {
		
		//define variables
		final String keyColumn = this.getKeyColumnName();
		final String tableName = this.getTableName();
		final DrsumConnectionResource drsumConnectionResource = (DrsumConnectionResource) resource;
		// The connection comes from the resource and is not closed in this method; only the
		// statements opened here are closed.
		final DbiConnectionExWrapper conn = drsumConnectionResource.getDbiConnectionEx();
		DbiPreparedExWrapper statement = null;
		final Map<String, String> updatedStatusValueMap = new HashMap<>();
		try {
			
			//update status column
			statement = conn.preparedEx(this.createUpdateStatusSQL(tableName, keyColumn));
			if (this.isMonitoringInsertStatus()) {
				// Insert
				final String executingStatusValue = this.getExecutingInsertStatusValue();
				final String statusValue = this.getInsertStatusValue();
				this.executeUpdate(statement, executingStatusValue, statusValue);
				updatedStatusValueMap.put(executingStatusValue, statusValue);
			}
			
			if (this.isMonitoringUpdateStatus()) {
				// Update
				final String executingStatusValue = this.getExecutingUpdateStatusValue();
				final String statusValue = this.getUpdateStatusValue();
				this.executeUpdate(statement, executingStatusValue, statusValue);
				updatedStatusValueMap.put(executingStatusValue, statusValue);
			}
			
			if (this.isMonitoringDeleteStatus()) {
				// Delete
				final String executingStatusValue = this.getExecutingDeleteStatusValue();
				final String statusValue = this.getDeleteStatusValue();
				this.executeUpdate(statement, executingStatusValue, statusValue);
				updatedStatusValueMap.put(executingStatusValue, statusValue);
			}
		} finally {
			if (null != statement) {
				statement.close();
			}
		}
		
		//query
		final Map ret = new HashMap<>();
		final Object result = this.executeQuery(drsumConnectionResource, conn, tableName, keyColumn, updatedStatusValueMap);
		ret.put("main_data", result);
		
		return ret;
	}
	
	/**
	 * Binds both values as strings, so no integer parse happens here, unlike the DBResource
	 * overload. Two parameters are declared before binding, and both are cleared after the update
	 * so the statement can serve the next kind. The SQL is fetched for logging only when finest
	 * logging is on.
	 */
	private void executeUpdate(final DbiPreparedExWrapper statement,
			final String executingStatusValue,
			final String targetStatusValue) throws Exception {
		if (this.context.log().isFinestEnabled()) {
			this.context.log().finest("[Database Trigger][Update Status Column]:" + statement.getPreparedSQL());
		}
		statement.setParamSize(2);
		statement.setParamString(1, executingStatusValue);
		statement.setParamString(2, targetStatusValue);
		statement.executeUpdate();
		statement.clearParam();
	}
	
	/**
	 * Builds the same SELECT as the DBResource overload, runs it through a prepared statement, and
	 * streams the cursor's string records into a TableDataBuilder. The cursor is closed before the
	 * statement.
	 */
	private Object executeQuery(final DrsumConnectionResource resource,
			final DbiConnectionExWrapper conn, final String tableName,
			final String keyColumn,
			final Map<String, String> updatedStatusValueMap) throws Exception {
		Object result;
		DbiPreparedExWrapper statement = null;
		try {

			
			//retrieve table schema
			final StringBuilder queryBuilder = new StringBuilder();
			// The schema is used only to name the columns in the SELECT; it is replaced after the
			// query runs.
			DWColumnInfoWrapper[] columnInfos = conn.getSchema(tableName);
			
			queryBuilder.append("SELECT ");
			queryBuilder.append(this.getQueryClumn(columnInfos, keyColumn));
			queryBuilder.append(" FROM ");
			queryBuilder.append(tableName);
			this.appendWherePhrase(queryBuilder, keyColumn, updatedStatusValueMap);
			
			DbiCursorExWrapper cursor = null;
			try {
				if (this.context.log().isFinestEnabled()) {
					this.context.log().finest("[Database Trigger][Get Status Column]:" + queryBuilder.toString());
				}
				statement = conn.preparedEx(queryBuilder.toString());
				cursor = statement.executeQuery();
				// Replaced with the cursor's description so that the key index, types and
				// conversion actions follow the SELECT's column order. That order differs from the
				// schema when compatEAConnect moves the key column first.
				columnInfos = cursor.get_m_oDescription();
				// Is -1 when no result column's display name equals the key, and then no column
				// value is replaced in getResult.
				final int keyColumnIndex = this.getKeyColumnIndex(keyColumn, columnInfos);
				final int[] columnTypes = this.createColumnTypes(columnInfos,
						resource.getColumnObjects());
				final TableDataBuilder builder
					= DataBuilderFactory.newTableDataBuilder(columnTypes, this.isLargeData());
				final Actions.GetParamObject[] getParamObjectActions = new Actions.GetParamObject[columnInfos.length];
				final int[] drsumTypes = new int[getParamObjectActions.length];
				// One conversion action per result column, chosen by the resource from that
				// column's info; action i later converts string i of each fetched record.
				for (int i = 0, length = drsumTypes.length; i < length; i++) {
					getParamObjectActions[i] = resource.getGetParamObjectAction(columnInfos[i]);
				}
				result = this.getResult(builder, cursor, drsumTypes,
						getParamObjectActions, resource, keyColumnIndex,
						columnTypes, updatedStatusValueMap);
			} finally {
				if (null != cursor) {
					cursor.close();
				}
			}
		} finally {
			if (null != statement) {
				statement.close();
			}
		}
		return result;
	}
	
	/**
	 * Exact, case-sensitive match on display name; the first matching column wins.
	 */
	private int getKeyColumnIndex(final String keyColumn,
			final DWColumnInfoWrapper[] columnInfos) {
		for (int i = 0, length = columnInfos.length; i < length; i++) {
			if (keyColumn.equals(columnInfos[i].get_m_sDisplay())) {
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * Same ordering rule as the DBResource overload. i runs from 1 so the "not first" checks
	 * match, and the array is read at i - 1.
	 */
	private String getQueryClumn(final DWColumnInfoWrapper[] columnInfos,
			final String keyColumn) throws Exception {
		final StringBuilder queryColumnBuilder = new StringBuilder();
		for (int i = 1, length = columnInfos.length + 1; i < length; i++) {
			String columnName = columnInfos[i - 1].get_m_sDisplay();
			if (this.compatEAConnect && columnName.equals(keyColumn)) {
				if (i != 1) {
					columnName += ",";
				}
				queryColumnBuilder.insert(0, columnName);
			} else {
				if (i != 1) {
					queryColumnBuilder.append(",");
				}
				queryColumnBuilder.append(columnName);
			}
		}
		return queryColumnBuilder.toString();
	}
	
	/**
	 * Converts each result column's Drsum type to a DS type, using the resource's column objects
	 * for the mapping.
	 */
	private int[] createColumnTypes(final DWColumnInfoWrapper[] columnInfos,
			final DrSumColumnObject[] columnObjects) throws Exception {
		final int[] columnTypes = new int[columnInfos.length];
		for (int i = 0, length = columnTypes.length; i < length; i++) {
			columnTypes[i] = DrSumTypeConverter.drsumTypeToDSType(columnObjects,
					columnInfos[i].get_m_iType());
		}
		return columnTypes;
		
	}
	
	private Object getResult(final TableDataBuilder builder,
			final DbiCursorExWrapper cursor, final int[] drsumTypes,
			final Actions.GetParamObject[] getParamObjectActions,
			final DrsumConnectionResource resource,
			final int keyColumnIndex, final int[] columnTypes,
			final Map<String, String> updatedStatusValueMap) throws Exception {
		builder.startConstruction();
		// Fetches in blocks of 1000 and runs recordCount/1000 + 1 times. For example, 2500 records
		// give a loopCount of 2, so three fetches: 1000, 1000 and 500.
		final int loopCount = cursor.getRecordCount()/1000;
		String[][] data = null;
		for (int i = 0; i <= loopCount; i++) {
			data = cursor.fetchStrings(1000);
			for (final String[] record : data) {
				builder.startRow();
				final Object[] columnValues = this.convertColumnValues(getParamObjectActions,
						record, resource);
				for (int columnIndex = 0, columnLength = columnValues.length;
						columnIndex < columnLength; columnIndex++) {
					final Object value = columnValues[columnIndex];
					if (columnIndex == keyColumnIndex) {
						// As on the DBResource path, the converted value's string form is the map
						// key, so it must match the configured executing string exactly.
						final String executingStatusValue = value.toString();
						final String statusValue = updatedStatusValueMap.get(executingStatusValue);
						builder.column(
								TableDataTypeUtil.toValidTypeObject(columnTypes[columnIndex], statusValue));
					} else {
						builder.column(value);
					}
				}
				builder.endRow();
			}
		}
		builder.endConstruction();
		return builder.getResult();
	}
	
	/**
	 * Pairs record string i with action i. Each record must hold at least as many values as there
	 * are actions.
	 */
	private Object[] convertColumnValues(final Actions.GetParamObject[] getParamObjectActions,
			final String[] columnValues, final DrsumConnectionResource resource)
			throws Exception {
		final List<Object> paramObjectList = new ArrayList<>();
		for (int i = 0, length = getParamObjectActions.length; i < length; i++) {
			paramObjectList.add(getParamObjectActions[i].run(columnValues[i], resource));
		}
		
		return paramObjectList.toArray(new Object[0]);
	}
	
	/**
	 * Get Table Name.
	 * @return Table Name
	 */
	private String getTableName() {
		// Each getter below reads one key through conf.getValue and calls toString or toBoolean on
		// it. The keys are the constants that GetStatusColumnOperationFactory registers as
		// parameters.
		return this.conf.getValue(GetStatusColumnOperationFactory.KEY_TABLE_NAME).toString();
	}
	
	/**
	 * Get Key Column Name.
	 * @return Key Column Name
	 */
	private String getKeyColumnName() {
		return this.conf.getValue(GetStatusColumnOperationFactory.KEY_KEY_COLUMN).toString();
	}
	
	/**
	 * Get Status Value for Insert.
	 * @return Status Value for Insert
	 */
	private String getInsertStatusValue() {
		return this.conf.getValue(GetStatusColumnOperationFactory
				.KEY_STATUS_VALUE_INSERT).toString();
	}
	
	/**
	 * Get Status Value for Update.
	 * @return Status Value for Update
	 */
	private String getUpdateStatusValue() {
		return this.conf.getValue(GetStatusColumnOperationFactory
				.KEY_STATUS_VALUE_UPDATE).toString();
	}
	
	/**
	 * Get Status Value for Delete.
	 * @return Status Value for Delete
	 */
	private String getDeleteStatusValue() {
		return this.conf.getValue(GetStatusColumnOperationFactory
				.KEY_STATUS_VALUE_DELETE).toString();
	}
	
	/**
	 * Get Executing Status Value for INSERT.
	 * @return Executing Status Value for INSERT
	 */
	private String getExecutingInsertStatusValue() {
		return this.conf.getValue(GetStatusColumnOperationFactory
				.KEY_EXECUTING_STATUS_VALUE_INSERT).toString();
	}
	
	/**
	 * Get Executing Status Value for UPDATE.
	 * @return Executing Status Value for UPDATE
	 */
	private String getExecutingUpdateStatusValue() {
		return this.conf.getValue(GetStatusColumnOperationFactory
				.KEY_EXECUTING_STATUS_VALUE_UPDATE).toString();
	}
	
	/**
	 * Get Executing Status Value for DELETE.
	 * @return Executing Status Value for DELETE
	 */
	private String getExecutingDeleteStatusValue() {
		return this.conf.getValue(GetStatusColumnOperationFactory
				.KEY_EXECUTING_STATUS_VALUE_DELETE).toString();
	}
	
	/**
	 * Is Monitoring Status for insert.
	 * @return true:monitoring status for insert.
	 */
	private boolean isMonitoringInsertStatus() {
		// The three monitoring flags decide which updates run and so which executing values end up
		// in the SELECT's WHERE clause.
		return this.conf.getValue(GetStatusColumnOperationFactory
				.KEY_MONITORING_STATUS_INSERT).toBoolean();
	}
	
	/**
	 * Is Monitoring Status for update.
	 * @return true:monitoring status for update.
	 */
	private boolean isMonitoringUpdateStatus() {
		return this.conf.getValue(GetStatusColumnOperationFactory
				.KEY_MONITORING_STATUS_UPDATE).toBoolean();
	}
	
	/**
	 * Is Monitoring Status for delete.
	 * @return true:monitoring status for delete.
	 */
	private boolean isMonitoringDeleteStatus() {
		return this.conf.getValue(GetStatusColumnOperationFactory
				.KEY_MONITORING_STATUS_DELETE).toBoolean();
	}
	
	/**
	 * Is Large Data.
	 * @return true:Large Data.
	 */
	private boolean isLargeData() {
		// Passed to DataBuilderFactory on both paths. The literal key matches the parameter the
		// factory registers.
		return this.conf.getValue("XMLFW_LARGEDATA").toBoolean();
	}
	
	/**
	 * Create Update Status column SQL.
	 * @param tableName Table Name
	 * @param keyColumn Key Column
	 * @return Sql Query
	 */
	private String createUpdateStatusSQL(final String tableName,
			final String keyColumn) {
		// Produces, for table T and key K, "UPDATE T SET K=? WHERE K=?": the first placeholder
		// takes the new value and the second takes the current one.
		final StringBuilder queryBuilder = new StringBuilder();
			// Table and column names are concatenated as given; only the two status values are
			// bound as parameters.
			queryBuilder.append("UPDATE ").append(tableName).append(" SET ")
			.append(keyColumn).append("=?")
			.append(" WHERE ").append(keyColumn).append("=?");
		
		return queryBuilder.toString();
	}
	
	/**
	 * Joins equality terms with OR, appending values unquoted. For example, executing values 11
	 * and 12 give " WHERE K=11 OR K=12". HashMap iteration decides the order of the terms, which
	 * does not change which rows match.
	 */
	private void appendWherePhrase(final StringBuilder queryBuilder,
			final String keyColumn,
			final Map<String, String> updatedStatusValueMap) {
		queryBuilder.append(" WHERE ");
		int index = 0;
		for (final String executingStatusValue : updatedStatusValueMap.keySet()) {
			if (index != 0) {
				queryBuilder.append(" OR ");
			}
			queryBuilder.append(keyColumn);
			queryBuilder.append("=");
			queryBuilder.append(executingStatusValue);
			index++;
		}
	}
	
	/**
	 * No state outlives a call; on the DBResource path the connection is already closed inside
	 * executeByDBResource.
	 */
	@Override
	public void destroy() throws Exception {
		//Nothing to do
	}

}
