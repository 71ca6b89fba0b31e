/*
 * Runs a configured SELECT with positional parameters and returns its rows as table data under
 * main_data. The query and the optional row and column limits are fixed at construction. Each call
 * reads its parameters from the input table under main_data, where column 0 of each row is the
 * value and column 1 is a type name. It then binds them through a generic prepared statement or a
 * Dr.Sum prepared statement, depending on the resource type. Both paths normalize the query first,
 * take output column types from the result metadata, and feed rows into a `TableDataBuilder`,
 * stopping once the row limit is reached; a limit of zero or less means no limit.
 */
package com.zenlatix.ds.dp.modules.adapter.db.util;

import com.zenlatix.ds.common.dbmodel.DBQueryOperationUtil;
import com.zenlatix.ds.common.xmlfw.table.Row;
import com.zenlatix.ds.common.xmlfw.table.TableDataBuilder;
import com.zenlatix.ds.common.xmlfw.table.TableDataTypeUtil;
import com.zenlatix.ds.common.xmlfw.table.TableRowIterator;
import com.zenlatix.ds.dp.share.adapter.db.base.TypeConverter;
import com.zenlatix.ds.dp.share.adapter.db.operation.ColumnObject;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBConnection;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBPreparedStatement;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBResource;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBResult;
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
import com.zenlatix.ds.xmlfw.DataParserFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.OptionalInt;

public class ExecuteSelectQueryOperation implements Operation {

	private final Resource resource;

	private final DBUtilAdapterProperties adapterProps;

	private final String query;

	/**
	 * A value of zero or less lets every result row through; a positive value caps the number of
	 * rows built.
	 */
	private final int limitReadRowLength;

	/**
	 * A value of zero or less keeps all result columns; a positive value keeps only that many
	 * leading columns.
	 */
	private final int limitReadColumnLength;

	public ExecuteSelectQueryOperation(Resource resource,
			OperationConfiguration conf,
			DBUtilAdapterProperties adapterProps) {
		this.resource = resource;
		this.adapterProps = adapterProps;
		query = conf.getValue("KEY_QUERY")
				.toString();
		limitReadRowLength = conf.getValue(
				"KEY_LIMIT_READ_ROW_LENGTH")
				.toInt(0);
		limitReadColumnLength = conf
				.getValue(
						"KEY_LIMIT_READ_COLUMN_LENGTH")
				.toInt(0);
	}

	@Override
	public Map execute(Map inputData) throws Exception {
		if (resource instanceof DBResource) {
			return executeByDBResource(inputData);

		} else if ((Object) resource instanceof DrsumConnectionResource) {
			return executeByDrSumResource(inputData);

		} else {
			throw new IllegalStateException(
					"Specified resource is neither database resource nor Dr.Sum EA resource."
							+ resource);
		}
	}

	private Map executeByDBResource(Map inputData) throws Exception {
		Object data = inputData.get("main_data");
		TableRowIterator iterator = null;
		List<String> inputParamValues = new ArrayList<String>();
		List<String> inputParamTypes = new ArrayList<String>();
		try {
			iterator = DataParserFactory.newTableRowIterator(data);
			// Input rows become parameters in order, so row n binds placeholder n; each row needs
			// at least two columns.
			while (iterator.hasNext()) {
				Row row = iterator.next();
				inputParamValues.add(row.getColumn(0).getStringValue());
				inputParamTypes.add(row.getColumn(1).getStringValue());
			}
		} finally {
			if (iterator != null) {
				iterator.close();
			}
		}

		DBConnection conn = null;
		try {
			conn = ((DBResource) resource).getConnection();
			DBPreparedStatement statement = null;
			try {
				String replacedQuery = DBQueryOperationUtil
						.normalizeQuery(query);
				statement = conn.prepareStatement(replacedQuery);
				OptionalInt queryTimeoutSec = adapterProps.getQueryTimeoutSec();
				if (queryTimeoutSec.isPresent()) {
					statement.setQueryTimeoutSec(queryTimeoutSec.getAsInt());
				}

				DBResult result = null;
				try {
					ColumnObject[] columnObjects = conn.getColumnObjects();

					// Each type name is resolved to a JDBC type by way of the connection's column
					// objects, and all types are set before any value is bound.
					int[] paramJdbcTypes = new int[inputParamTypes.size()];
					for (int i = 0; i < paramJdbcTypes.length; i++) {
						paramJdbcTypes[i] = TypeConverter.toJDBCType(
								columnObjects, inputParamTypes.get(i));
					}
					statement.setParamTypes(paramJdbcTypes);

					// Each string value is converted to the DS type that matches its resolved JDBC
					// type, then bound at position i + 1.
					for (int i = 0; i < paramJdbcTypes.length; i++) {
						statement
								.setParam(1, i + 1,
										TableDataTypeUtil.toValidTypeObject(
												TypeConverter
														.toDSType(paramJdbcTypes[i]),
												inputParamValues.get(i)));
					}
					result = statement.executeQuery();

					// Example: a 10-column result with a limit of 3 keeps columns 1 to 3, while a
					// limit of 0 keeps all 10.
					int useColumnCount = limitReadColumnLength <= 0 ? result
							.getColumnCount() : Math.min(limitReadColumnLength,
							result.getColumnCount());
					int[] columnTypes = new int[useColumnCount];
					for (int i = 0; i < useColumnCount; i++) {
						columnTypes[i] = result.getDSType(i + 1);
					}

					// The builder needs the column types before any row, so the types are read
					// from result metadata first.
					TableDataBuilder builder = DataBuilderFactory
							.newTableDataBuilder(columnTypes, false);

					Map ret = new HashMap();
					ret.put("main_data",
							this.getResult(builder, result, useColumnCount));
					return ret;

				} finally {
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

	private Object getResult(TableDataBuilder builder, DBResult result,
			int columnCount) throws Exception {
		int rowCount = 0;

		builder.startConstruction();
		while (result.next()) {
			builder.startRow();

			for (int i = 0; i < columnCount; i++) {
				builder.column(result.getValue(i + 1));
			}

			builder.endRow();

			// The counter advances only when a limit is set. With a limit of 2, the count reaches
			// 2 right after the second row is added, so exactly two rows are built.
			if (limitReadRowLength <= 0) {
				continue;
			}

			rowCount++;
			if (rowCount >= limitReadRowLength) {
				break;
			}
		}

		builder.endConstruction();
		return builder.getResult();

	}

	private Map executeByDrSumResource(Map inputData) throws Exception {
		Object data = inputData.get("main_data");
		TableRowIterator iterator = null;
		List<String> inputParamValues = new ArrayList<String>();
		List<String> inputParamTypes = new ArrayList<String>();
		try {
			iterator = DataParserFactory.newTableRowIterator(data);
			while (iterator.hasNext()) {
				Row row = iterator.next();
				inputParamValues.add(row.getColumn(0).getStringValue());
				inputParamTypes.add(row.getColumn(1).getStringValue());
			}
		} finally {
			if (iterator != null) {
				iterator.close();
			}
		}

		DrsumConnectionResource drsumResource = (DrsumConnectionResource) (Object) resource;
		DbiConnectionExWrapper conn = drsumResource.getDbiConnectionEx();
		DbiPreparedExWrapper statement = null;
		try {
			DbiCursorExWrapper cursor = null;
			try {
				String replacedQuery = DBQueryOperationUtil
						.normalizeQuery(query);
				statement = conn.preparedEx(replacedQuery);

				// Each parameter's type name is matched against the resource's column object
				// names, and the first match wins. A name with no match leaves a null entry, and
				// the lookup of its Dr.Sum type below then fails with NullPointerException.
				DrSumColumnObject[] nativeColumns = drsumResource.getColumnObjects();
				DrSumColumnObject[] paramNativeColumns = new DrSumColumnObject[inputParamTypes.size()];
				for (int i = 0; i < paramNativeColumns.length; i++) {
					for (DrSumColumnObject nativeColumn : nativeColumns) {
						if (inputParamTypes.get(i).equals(nativeColumn.getName())) {
							paramNativeColumns[i] = nativeColumn;
							break;
						}
					}
				}
				Actions.SetParamObject[] setParamObjectActions = new Actions.SetParamObject[inputParamTypes.size()];
				for (int i = 0; i < paramNativeColumns.length; i++) {
					setParamObjectActions[i] = drsumResource
							.getSetParamObjectAction(paramNativeColumns[i].getDrsumType());
				}
				// The parameter count is declared before any value is bound at positions 1 to n.
				statement.setParamSize(paramNativeColumns.length);
				for (int i = 0; i < paramNativeColumns.length; i++) {
					setParamObjectActions[i].run(statement,
							TableDataTypeUtil.toValidTypeObject(
									paramNativeColumns[i].getDsType(),
									inputParamValues.get(i)), i + 1, drsumResource);
				}

				cursor = statement.executeQuery();

				DWColumnInfoWrapper[] columnInfos = cursor.get_m_oDescription();

				// Same column cap as the generic path, here counted from the cursor's column
				// descriptions.
				int useColumnCount = limitReadColumnLength <= 0 ? columnInfos.length
						: Math.min(limitReadColumnLength, columnInfos.length);
				int[] columnTypes = new int[useColumnCount];
				for (int i = 0; i < useColumnCount; i++) {
					columnTypes[i] = DrSumTypeConverter
							.drsumTypeToDSType(drsumResource.getColumnObjects(),
									columnInfos[i].get_m_iType());
				}

				// One converter is chosen per kept column. `convertColumnValues` uses only these
				// converters, so record fields beyond the column limit are dropped.
				Actions.GetParamObject[] getParamObjectActions = new Actions.GetParamObject[useColumnCount];
				for (int i = 0; i < useColumnCount; i++) {
					getParamObjectActions[i] = drsumResource
							.getGetParamObjectAction(columnInfos[i]);
				}

				TableDataBuilder builder = DataBuilderFactory
						.newTableDataBuilder(columnTypes, false);

				Map ret = new HashMap();
				Object result = this.getResult(builder, cursor, getParamObjectActions, drsumResource);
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

	private Object getResult(TableDataBuilder builder,
			DbiCursorExWrapper cursor, Actions.GetParamObject[] getParamObjectActions,
			DrsumConnectionResource resource) throws Exception {
		// The loop runs loopCount + 1 times to cover the remainder. For example, 2500 records give
		// loopCount 2 and three fetches of 1000, 1000 and 500. With exactly 2000 records, the
		// third fetch may return no rows and adds nothing.
		int loopCount = cursor.getRecordCount() / 1000;
		String[][] data = null;

		builder.startConstruction();
		// Records are fetched in batches of 1000; stop all fetching once the row limit is reached
		fetchLoop:
		for (int i = 0; i <= loopCount; i++) {
			data = cursor.fetchStrings(1000);
			for (int j = 0; j < data.length; j++) {
				String[] record = data[j];
				builder.startRow();
				Object[] columnValues = this.convertColumnValues(getParamObjectActions, record, resource);
				for (Object value : columnValues) {
					builder.column(value);
				}
				builder.endRow();

				if (limitReadRowLength > 0) {
					// i * 1000 + (j + 1) is the row's overall position. With a limit of 1500, the
					// stop comes at i = 1, j = 499, right after row 1500 is added.
					if (i * 1000 + (j + 1) >= limitReadRowLength) {
						break fetchLoop;
					}
				}
			}
		}

		builder.endConstruction();
		return builder.getResult();
	}

	/**
	 * Converts only the first getParamObjectActions.length strings of the record, each with its
	 * own column's action, so the record must have at least that many fields.
	 */
	private Object[] convertColumnValues(Actions.GetParamObject[] getParamObjectActions, String[] columnValues,
			DrsumConnectionResource resource) throws Exception {
		List<Object> paramObjectList = new ArrayList<Object>();
		for (int i = 0, length = getParamObjectActions.length; i < length; ++i) {
			paramObjectList.add(getParamObjectActions[i].run(columnValues[i], resource));
		}
		return paramObjectList.toArray(new Object[0]);
	}

	@Override
	public void destroy() throws Exception {
	}

}
