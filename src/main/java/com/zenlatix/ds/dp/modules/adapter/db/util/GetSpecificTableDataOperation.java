/*
 * Reads chosen columns of one table and returns them as table data under the key "main_data",
 * working either through a database resource or a Dr.Sum EA resource. execute picks the path by
 * the runtime type of the resource given at construction. Both paths read the table name, key
 * columns and value column from the operation configuration, build a SELECT with the same three
 * cases, run it, derive a column-type array and feed each row through a TableDataBuilder. The
 * database path uses 1-based column indexes and closes result, statement and connection in that
 * order. The Dr.Sum path fetches strings in batches of 1000 and converts each value with a
 * per-column action before closing cursor, then statement.
 */
package com.zenlatix.ds.dp.modules.adapter.db.util;

import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.common.xmlfw.table.TableDataBuilder;
import com.zenlatix.ds.dp.share.adapter.db.resource.DBResourceImpl;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBConnection;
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
import com.zenlatix.ds.dp.spi.Resource;
import com.zenlatix.ds.xmlfw.DataBuilderFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.OptionalInt;

/**
 * 特定のテーブルのデータを取得します。<br/>
 * データベースリソースとDr.Sum EAリソースに対応します。
*/
public class GetSpecificTableDataOperation implements Operation {

	//コンストラクタ引数で指定された値を保持します。
	private final Resource resource;
	/**
	 * Supplies TABLE_NAME, KEY_COLUMN, KEY_COLUMNS and VALUE_COLUMN under the key constants
	 * defined by the factory.
	 */
	private final OperationConfiguration conf;
	private final DBUtilAdapterProperties adapterProps;
	/**
	 * Consulted by module name for a fetch size; when it gives none, the adapter-wide statement
	 * fetch size is used instead.
	 */
	private final RdbModuleResourcePropertiesCollection rdbModuleResourceProperties;

	/**
	 *
	 * @param resource コネクション接続情報
	 * @param conf オペレーション設定
	 * @param adapterProps RDBアダプタプロパティ
	 * @param rdbModuleResourceProperties RDBモジュールリソースプロパティ
	 */
	public GetSpecificTableDataOperation(
			Resource resource, OperationConfiguration conf,
			DBUtilAdapterProperties adapterProps, RdbModuleResourcePropertiesCollection rdbModuleResourceProperties) {
		this.resource = resource;
		this.conf = conf;
		this.adapterProps = adapterProps;
		this.rdbModuleResourceProperties = rdbModuleResourceProperties;
	}

	/*
	 * (非 Javadoc)
	 * @see com.zenlatix.ds.dp.spi.Operation#execute(java.util.Map)
	 */
	@Override
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public Map execute(Map inputData) throws Exception {
		// A database resource is checked first, so a resource matching both types takes the
		// database path; any other resource type is rejected before any query is built.
		if (resource instanceof DBResource) {
			return executeByDBResource();
		} else if (resource instanceof DrsumConnectionResource) {
			return executeByDrSumResource();
		} else {
			throw new IllegalStateException("Specified resource is neither database resource nor Dr.Sum EA resource." + resource);
		}
	}

	@SuppressWarnings("deprecation")
	private Map executeByDrSumResource() throws Exception {
		DrsumConnectionResource drsumResource = (DrsumConnectionResource) resource;
		DbiConnectionExWrapper conn = drsumResource.getDbiConnectionEx();
		DbiPreparedExWrapper statement = null;
		try {
			DbiCursorExWrapper cursor = null;
			try {
				String tableName = conf.getValue(GetSpecificTableDataOperationFactory.KEY_TABLE_NAME).toString();
				String[] keyColumns = getKeyColumns();
				String valueColumn = conf.getValue(GetSpecificTableDataOperationFactory.KEY_VALUE_COLUMN).toString(null);
				StringBuilder queryBuilder = new StringBuilder();
				// With no value column only the key columns are selected; "*" lists every schema
				// column and ignores the key columns; any other value is appended after the keys,
				// e.g. keys ID,CODE and value AMOUNT on table T give SELECT ID,CODE, AMOUNT FROM
				// T.
				if (valueColumn == null) {
					queryBuilder.append("SELECT ");
					queryBuilder.append(concatKeyColumns(keyColumns));
					queryBuilder.append(" FROM ");
					queryBuilder.append(tableName);
				} else if (valueColumn.equals("*")) {
					// Column names come from the schema's display names joined with commas, e.g.
					// three columns A, B, C give A,B,C.
					DWColumnInfoWrapper[] columnInfos = conn.getSchema(tableName);
					StringBuilder columnNameBuilder = new StringBuilder();
					for(int i=0;i < columnInfos.length;i++){
						if (i != 0) {
							columnNameBuilder.append(",");
						}
						columnNameBuilder.append(columnInfos[i].get_m_sDisplay());
					}
					queryBuilder.append("SELECT ");
					queryBuilder.append(columnNameBuilder.toString());
					queryBuilder.append(" FROM ");
					queryBuilder.append(tableName);
				} else {
					queryBuilder.append("SELECT ");
					queryBuilder.append(concatKeyColumns(keyColumns) + ", ");
					queryBuilder.append(valueColumn);
					queryBuilder.append(" FROM ");
					queryBuilder.append(tableName);
				}
				// The cursor is closed in the inner finally before the statement in the outer one;
				// the connection comes from the resource and is not closed by this method.
				statement = conn.preparedEx(queryBuilder.toString());
				cursor = statement.executeQuery();
				// Types are taken from the executed cursor's description, so they follow the
				// query's column order rather than the schema's.
				DWColumnInfoWrapper[] columnInfos = cursor.get_m_oDescription();
				DrSumColumnObject[] columnObjects = drsumResource.getColumnObjects();
				int[] columnTypes = createColumnTypes(columnInfos, columnObjects);
				TableDataBuilder builder = DataBuilderFactory.newTableDataBuilder(columnTypes, false);
				Map<String, Object> ret = new HashMap<String, Object>();
				// 各カラムの値変換アクションを取得します。
				Actions.GetParamObject[] getParamObjectActions = new Actions.GetParamObject[columnInfos.length];
				int[] drsumTypes = new int[columnInfos.length];
				for (int i = 0, length = drsumTypes.length; i < length; i ++) {
					// One conversion action per result column, indexed like the columns;
					// convertColumnValues later applies action i to value i of each fetched
					// record.
					getParamObjectActions[i] = drsumResource.getGetParamObjectAction(columnInfos[i]);
				}
				Object result = getResult(builder, cursor, drsumTypes, getParamObjectActions, drsumResource);
				// Both paths return a single-entry map under this key; the input map passed to
				// execute is not read.
				ret.put("main_data", result);
				return ret;
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		} finally {
			if (statement != null) {
				statement.close();
			}
		}
	}

	private Map executeByDBResource() throws Exception {
	    String moduleName = ((DBResourceImpl) resource).getContext().getModuleName();
	    // A module-specific fetch size wins; if the module has none configured, the adapter's
	    // statement fetch size applies.
	    Integer fetchSize = rdbModuleResourceProperties.getFetchSize(moduleName).orElseGet(adapterProps::getStatementFetchSize);

		DBConnection conn = null;
		try {
			conn = ((DBResource) resource).getConnection();
			DBStatement statement = null;
			try {
				statement = conn.createStatement();
				statement.setFetchSize(fetchSize);
				// The timeout is set only when configured; otherwise the statement keeps its own
				// default.
				OptionalInt queryTimeoutSec = adapterProps.getQueryTimeoutSec();
				if (queryTimeoutSec.isPresent()) {
					statement.setQueryTimeoutSec(queryTimeoutSec.getAsInt());
				}
				DBResult result = null;
				try {
					String tableName = conf.getValue(GetSpecificTableDataOperationFactory.KEY_TABLE_NAME).toString();
					String[] keyColumns = getKeyColumns();
					String valueColumn = conf.getValue(GetSpecificTableDataOperationFactory.KEY_VALUE_COLUMN).toString(null);
					StringBuilder queryBuilder = new StringBuilder();
					if (valueColumn == null) {
						queryBuilder.append("SELECT ");
						queryBuilder.append(concatKeyColumns(keyColumns));
						queryBuilder.append(" FROM ");
						queryBuilder.append(tableName);
					} else if (valueColumn.equals("*")) {
						// The structure lookup supplies 1-based column names; for three columns
						// the loop visits i = 1, 2, 3 and builds A,B,C.
						result = statement.retrieveTableStructure(tableName);
						int columnCount = result.getColumnCount();
						StringBuilder columnNameBuilder = new StringBuilder();
						for (int i=1,length = columnCount+1; i < length; i++) {
							if (i != 1) {
								columnNameBuilder.append(",");
							}
							columnNameBuilder.append(result.getName(i));
						}
						queryBuilder.append("SELECT ");
						queryBuilder.append(columnNameBuilder.toString());
						queryBuilder.append(" FROM ");
						queryBuilder.append(tableName);
					} else {
						queryBuilder.append("SELECT ");
						queryBuilder.append(concatKeyColumns(keyColumns) + ", ");
						queryBuilder.append(valueColumn);
						queryBuilder.append(" FROM ");
						queryBuilder.append(tableName);
					}
					result = statement.executeQuery(queryBuilder.toString());
					int columnSize = result.getColumnCount();
					int[] columnTypes = createColumnTypes(result, columnSize);
					TableDataBuilder builder = DataBuilderFactory.newTableDataBuilder(columnTypes, false);
					Map<String, Object> ret = new HashMap<String, Object>();
					// columnSize + 1 is passed because getResult loops with an exclusive upper
					// bound over 1-based indexes.
					ret.put("main_data", getResult(builder, result, columnSize + 1));
					return ret;
				} finally {
					// These finally blocks run even when the query or row building throws,
					// releasing result, then statement, then connection.
					if (result != null) {
						result.close();
						result = null;
					}
				}
			} finally {
				if (statement != null) {
					statement.close();
					statement = null;
				}
			}
		} finally {
			if (conn != null) {
				conn.close();
				conn = null;
			}
		}
	}

	/**
	 * キーカラムの情報を取得します。
	 * テーブルパラメータから関連するデータを取り出します。
	 * テーブルパラメータが空の場合はKEY_COLUMNの値を使います。
	 */
	private String[] getKeyColumns() {
		// When the KEY_COLUMNS table is absent or has no rows, the single KEY_COLUMN value becomes
		// the only key; otherwise the first column of each row is used in row order and KEY_COLUMN
		// is ignored.
		Configuration.Table keyColumnsTable = conf.getTable(GetSpecificTableDataOperationFactory.KEY_KEY_COLUMNS);
		String[] keyColumns = null;
		if (keyColumnsTable == null || keyColumnsTable.getRowCount() == 0) {
			keyColumns = new String[1];
			keyColumns[0] = conf.getValue(GetSpecificTableDataOperationFactory.KEY_KEY_COLUMN).toString();
		} else {
			int count = keyColumnsTable.getRowCount();
			keyColumns = new String[count];
			for (int i = 0; i < count; i ++) {
				keyColumns[i] = keyColumnsTable.getValue(i, 0).toString();
			}
		}
		return keyColumns;
	}

	/**
	 * キーカラムを連結するメソッド
	 */
	private String concatKeyColumns(String[] keyColumns) {
		// Joins with a bare comma and no spaces; an empty array gives an empty string and a single
		// name is returned unchanged.
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < keyColumns.length; i++) {
			if (i != 0) {
				sb.append(",");
			}
			sb.append(keyColumns[i]);
		}
		return sb.toString();
	}

	/**
	 * 結果レコードからカラム型の配列を作成します。
	 * @param result 結果レコード
	 * @param columnSize カラム数
	 */
	private int[] createColumnTypes(DBResult result, int columnSize) throws Exception {
		// Array position i holds the type of result column i + 1, since the result is indexed from
		// 1.
		int[] columnTypes = new int[columnSize];
		for (int i = 0; i < columnSize; i++) {
			columnTypes[i] = result.getDSType(i + 1);
		}
		return columnTypes;
	}

	/**
	 * データ受信をしてデータを構築する
	 * @param builder データ構築オブジェクト
	 * @param result 結果レコード
	 * @param columnSize カラム数+1
	 */
	private Object getResult(TableDataBuilder builder, DBResult result, int columnSize) throws Exception {
		// 構築開始
		builder.startConstruction();
		// Each row is opened and closed in the builder in step with next(); with no rows only the
		// start and end of construction are called, giving an empty table.
		while (result.next()) {
			// 行開始
			builder.startRow();
			// For columnSize 4, meaning three columns, values 1, 2 and 3 are read.
			for (int i = 1; i < columnSize; i++) {
				builder.column(result.getValue(i));
			}
			// 行終了
			builder.endRow();
		}
		// 構築終了
		builder.endConstruction();
		//ここで戻します。
		return builder.getResult();
	}

	/**
	 * Dr.Sum EA向けのカラム型情報を作ります。
	 * @param columnInfos DrSumが持っていたカラム情報
	 * @param columnObjects DrSumAPIが持っていたカラム情報
	 */
	private int[] createColumnTypes(
			DWColumnInfoWrapper[] columnInfos, DrSumColumnObject[] columnObjects) throws Exception {
		int[] columnTypes = new int[columnInfos.length];
		for (int i=0, length = columnTypes.length; i < length; i++) {
			// The Dr.Sum column type is mapped to the builder's type code using the resource's
			// column objects, so position i matches column i of the cursor description.
			columnTypes[i] = DrSumTypeConverter.drsumTypeToDSType(columnObjects, columnInfos[i].get_m_iType());
		}
		return columnTypes;
	}

	/**
	 * Dr.Sum EAのカーソルからデータを受信してデータを構築する
	 * @param builder データ構築オブジェクト
	 * @param cursor カーソル
	 * @param drsumTypes
	 * @param getParamObjectActions 各カラムの値変換アクション
	 * @param resource Dr.Sum EAリソース
	 */
	private Object getResult(
			TableDataBuilder builder,
			DbiCursorExWrapper cursor, int[] drsumTypes, Actions.GetParamObject[] getParamObjectActions, DrsumConnectionResource resource) throws Exception {
		// 構築開始
		builder.startConstruction();
		String[][] data = null;
		// 1000件ずつ取得します。
		int loopCount = cursor.getRecordCount() / 1000;
		for (int i = 0; i <= loopCount; i ++) {
			data = cursor.fetchStrings(1000);
			for (String[] record : data) {
				// 行開始
				builder.startRow();
				// Every value arrives as a string and is converted before being added, keeping
				// column order.
				Object[] columnValues = convertColumnValues(getParamObjectActions, record, resource);
				for (Object value: columnValues) {
					builder.column(value);
				}
			// 行終了
				builder.endRow();
			}
			}
		// 構築終了
		builder.endConstruction();
		//ここで戻します。
		return builder.getResult();
	}

	/**
	 * カラムの値をパラメータの値型へ変換して配列で返す。
	 * @param getParamObjectActions
	 * @param columnValues
	 * @param resource
	 */
	private Object[] convertColumnValues(
			Actions.GetParamObject[] getParamObjectActions, String[] columnValues, DrsumConnectionResource resource) throws Exception {
		List<Object> paramObjectList = new ArrayList<Object>();
		// The loop is bounded by the number of actions, so each record needs at least that many
		// values; one converted object is collected per action in the same order.
		for (int i = 0, length = getParamObjectActions.length; i < length; i++) {
			paramObjectList.add(getParamObjectActions[i].run(columnValues[i], resource));
		}
		return paramObjectList.toArray(new Object[0]);
	}

	/*
	 * (非 Javadoc)
	 * @see com.zenlatix.ds.dp.spi.Operation#destroy()
	 */
	@Override
	public void destroy() throws Exception {
	}
}
