/*
 * Base class for database operation factories: it builds each operation's configurator around a
 * required connection resource parameter, resolves that resource again when an operation is
 * created, and serves the design-time actions of the configuration screen. Action handlers open a
 * connection from the configured resource on each call and dispatch by method name to helpers that
 * list tables, read structures, sample rows, build join expressions or run test SQL, closing the
 * connection in a finally block. Observers react to a changed resource by reloading table names
 * and column types into parameter constraints and enabling dependent controls. Subclasses supply
 * the operation name, base name, extra parameters, IO setup and the operation itself, while
 * StatementWrapper hides whether SQL runs as a plain or a prepared statement.
 */
package com.zenlatix.ds.dp.share.adapter.db.operation;

import com.zenlatix.ds.common.dbmodel.DBQueryOperationUtil;
import com.zenlatix.ds.dp.share.adapter.db.compat.ForeignKeys;
import com.zenlatix.ds.common.dbmodel.SQLWizardResultSet;
import com.zenlatix.ds.common.dp.ResourceNotFoundException;
import com.zenlatix.ds.common.dp.action.DialogResponse;
import com.zenlatix.ds.common.dp.action.MethodInvocationResponse;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.var.VariableUtil;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.spi.constraint.MethodInvocationParam;
import com.zenlatix.ds.common.spi.constraint.ResourceConstraint;
import com.zenlatix.ds.common.spi.constraint.internal.ExecuteQueryActionConstraint;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.common.spi.param.ParameterActionHandler;
import com.zenlatix.ds.common.spi.param.ParameterActionResponse;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.common.spi.param.ParameterObserver;
import com.zenlatix.ds.common.spi.param.ResourceParameter;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.common.spi.param.TableColumn;
import com.zenlatix.ds.common.spi.param.TableParameter;
import com.zenlatix.ds.common.xmlfw.table.TableDataTypeUtil;
import com.zenlatix.ds.dp.share.adapter.db.base.TypeConverter;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBConnection;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBPreparedStatement;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBResource;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBResult;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBStatement;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBTableName;
import com.zenlatix.ds.dp.share.adapter.db.sql.JoinModel;
import com.zenlatix.ds.dp.spi.DataProcessingModuleContext;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.OperationFactory;
import com.zenlatix.ds.dp.spi.OperationIO;
import com.zenlatix.ds.dp.spi.OperationMetaData;
import com.zenlatix.ds.dp.spi.Resource;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public abstract class DBOperationFactory implements OperationFactory {

	public static final String STR_NULL = "NULL";

	public static final String UNKNOWN_DB_TYPE = "UnknownDBType";

	public static final String UNKNOWN = "Unknown";

	/**
	 * Configuration keys shared with subclasses and the handlers below. KEY_CONNECTION holds the
	 * reference name of the database resource, and every connection opened in this class is
	 * resolved from its value.
	 */
	protected static final String KEY_CONNECTION = "CONNECTION";

	protected static final String KEY_VIEWER = "VIEWER";

	protected static final String KEY_TABLE_NAME = "TABLE_NAME";

	/**
	 * Boolean flag passed to DBTableName.getDisplayName. The wizard listing methods default it to
	 * true when it is unset, while resourceChanged defaults it to false.
	 */
	protected static final String KEY_TABLE_NAME_ESCAPE = "TABLE_NAME_ESCAPE";

	protected static final String KEY_TYPETABLE = "TYPE_TABLE";

	protected static final String KEY_TYPECOLUMN = "TYPE_COLUMN";

	protected static final String KEY_SELECTTEST = "KEY_SELECTTEST";

	protected static final String KEY_WIZARD = "WIZARD";

	/**
	 * Raw string read by getSqlWizardStatementXml and written by updateSqlWizardStatementXmlParam.
	 */
	protected static final String KEY_WIZARD_STATEMENT_XML = "WIZARD_STATEMENT_XML";

	/**
	 * Pattern set on the connection parameter's ResourceConstraint in every configurator built by
	 * this factory.
	 */
	private final String connectionResourceNameRegex;

	/**
	 * A null regex is rejected by Assert. The context argument is accepted but not stored.
	 */
	protected DBOperationFactory(final String connectionResourceNameRegex,
			final DataProcessingModuleContext context) {
		Assert.notNull(connectionResourceNameRegex, "ConnectionResourceNameRegex");
		this.connectionResourceNameRegex = connectionResourceNameRegex;
	}

	@Override
	public OperationMetaData getOperationMetaData(final OperationContext context) throws Exception {
		final OperationMetaData meta = new OperationMetaData(this, context);
		meta.setLabel(Messages.getString("label." + getOperationName()));
		meta.setBaseName(getBaseName());
		meta.setEditSchemaSupported(false);
		meta.setPSPSupported(true);
		return meta;
	}

	@Override
	public final OperationConfigurator createOperationConfigurator(
			final OperationConfiguration conf, final OperationContext context) throws Exception {
		final OperationConfigurator configurator = new OperationConfigurator(conf, context);

		final ResourceConstraint rc = new ResourceConstraint();
		rc.setResourceNameRegex(this.connectionResourceNameRegex);
		rc.setLabel(Messages.getString("DBOperationFactory.5")); //$NON-NLS-1$
		rc.setShortcut("O"); //$NON-NLS-1$
		rc.setDescription(Messages.getString("DBOperationFactory.7")); //$NON-NLS-1$
		configurator.addResourceParameter(KEY_CONNECTION, rc);

		setupParameters(configurator);

		return configurator;
	}

	@Override
	public final OperationIO createOperationIO(
			final OperationConfiguration conf, final OperationContext context) throws Exception {
		final OperationIO io = new OperationIO();
		setupIO(io, conf, context);
		return io;
	}

	@Override
	public final Operation createOperation(
			final OperationConfiguration conf, final OperationContext context) throws Exception {
		final String referenceName = conf.getValue(KEY_CONNECTION).toString();
		final DBResource resource = (DBResource) context.getResource(referenceName);
		if (resource == null) {
			throw new ResourceNotFoundException(referenceName);
		}
		return createOperation(resource, conf, context);
	}

	/**
	 * Same lookup as createOperation, shared by the handlers and the statement helpers that need
	 * the resource itself rather than a connection.
	 */
	private DBResource getResource(final OperationContext context, final OperationConfiguration conf)
			throws Exception {
		final String referenceName = conf.getValue(KEY_CONNECTION).toString();
		final DBResource resource = (DBResource) context.getResource(referenceName);
		if (resource == null) {
			throw new ResourceNotFoundException(referenceName);
		}
		return resource;
	}

	/**
	 * Opens a new connection on every call. The caller owns it and must close it; both action
	 * handlers do this in their finally blocks.
	 */
	private DBConnection createConnection(final OperationContext context, final OperationConfiguration conf) throws Exception {
		final DBResource resource = getResource(context, conf);
		return resource.getConnection();
	}

	public abstract String getOperationName();

	protected abstract String getBaseName();

	protected abstract void setupParameters(final OperationConfigurator configurator)
			throws Exception;

	protected abstract void setupIO(final OperationIO io, final OperationConfiguration conf,
			final OperationContext context) throws Exception;

	/**
	 * Builds the concrete operation from the resolved, non-null resource.
	 */
	protected abstract Operation createOperation(
			final DBResource resource, final OperationConfiguration conf, final OperationContext context) throws Exception;

	/**
	 * Turns each table name reported by the connection into its display form, keeping the
	 * connection's order; the escape flag defaults to true when unset.
	 */
	private String[] getDataBaseTablenames(final DBConnection conn, final OperationConfiguration conf) throws Exception {
		final boolean tableNameEscape = conf.getValue(KEY_TABLE_NAME_ESCAPE).toBoolean(true);
		final DBTableName[] tableNames = conn.getTableNames();
		final List<String> tableNameList = new ArrayList<>();
		for (final DBTableName name : tableNames) {
			tableNameList.add(name.getDisplayName(conn, tableNameEscape));
		}
		return tableNameList.toArray(new String[tableNameList.size()]);
	}

	/**
	 * Same conversion as getDataBaseTablenames, applied only to the names the connection returns
	 * for the search text.
	 */
	private String[] searchTableName(final DBConnection conn, final String searchText, final OperationConfiguration conf) throws Exception {
		final boolean tableNameEscape = conf.getValue(KEY_TABLE_NAME_ESCAPE).toBoolean(true);
		final DBTableName[] tableNames = conn.searchTableName(searchText);
		final List<String> tableNameList = new ArrayList<>();
		for (final DBTableName name : tableNames) {
			tableNameList.add(name.getDisplayName(conn, tableNameEscape));
		}
		return tableNameList.toArray(new String[tableNameList.size()]);
	}

	private String[][] getWizardForeignkeys(final DBConnection conn, final String tname, final OperationConfiguration conf)
			throws Exception {
		final ForeignKeys fks = conn.getForeignKeys(tname);
		return fks.toArray();
	}

	/**
	 * Returns one row per table column with six cells: name, native type, nullable as YES or NO,
	 * length, precision and scale. Result metadata is 1-based, hence i + 1. The result is closed
	 * in the inner finally before the statement is closed in the outer one.
	 */
	private String[][] getWizardTableStructure(final DBConnection conn, final String tname, final OperationConfiguration conf)
			throws Exception {
		DBStatement statement = null;
		try {
			statement = conn.createStatement();
			DBResult tableStructureResult = null;
			try {
				tableStructureResult = statement.retrieveTableStructure(tname);

				final int colCount = tableStructureResult.getColumnCount();
				final String[][] result = new String[colCount][6];
				for (int i = 0; i < colCount; i++) {
					result[i][0] = tableStructureResult.getName(i + 1);
					result[i][1] = tableStructureResult.getNativeType(i + 1);
					final String temp = tableStructureResult.getNullableString(i + 1);
					// Only the exact string "1" counts as nullable; any other value, such as "0",
					// is reported as NO.
					if (!temp.equals("1")) {
						result[i][2] = "NO";
					}
					else {
						result[i][2] = "YES";
					}
					result[i][3] = tableStructureResult.getLength(i + 1);
					result[i][4] = tableStructureResult.getPrecisionString(i + 1);
					result[i][5] = tableStructureResult.getScaleString(i + 1);
				}
				return result;
			}
			finally {
				if (tableStructureResult != null) {
					tableStructureResult.close();
				}
			}
		}
		finally {
			if (statement != null) {
				statement.close();
			}
		}
	}

	/**
	 * Returns at most 100 rows of the table as strings, with SQL nulls left as null cells. An
	 * empty table gives a zero-length array.
	 */
	private String[][] getWizardData(final DBConnection conn, final String tname, final OperationConfiguration conf)
			throws Exception {
		DBStatement statement = null;
		try {
			statement = conn.createStatement();
			DBResult dbResult = null;
			try {
				dbResult = statement.selectTable(tname);

				final int colCount = dbResult.getColumnCount();
				int numOfRows = 0;
				final List<String[]> list = new ArrayList<>();
				// next() is evaluated before the row limit, so once 100 rows are stored the cursor
				// still advances once more and that row is dropped.
				while (dbResult.next() && numOfRows < 100) {
					final String[] tempResult = new String[colCount];
					numOfRows++;
					for (int i = 0; i < colCount; i++) {
						final Object o = dbResult.getValue(i + 1);
						if (o != null) {
							tempResult[i] = o.toString();
						}
					}

					list.add(tempResult);
				}
				// Because the list size equals the outer array length, the list's row arrays
				// replace the preallocated inner arrays.
				return list.toArray(new String[list.size()][colCount]);
			}
			finally {
				if (dbResult != null) {
					dbResult.close();
				}
			}
		}
		finally {
			if (statement != null) {
				statement.close();
			}
		}
	}

	/**
	 * Same structure lookup as getWizardTableStructure, but only the column names are kept, in
	 * metadata order.
	 */
	private String[] getWizardColumnNames(final DBConnection conn, final String tname, final OperationConfiguration conf)
			throws Exception {

		DBStatement statement = null;
		try {
			statement = conn.createStatement();
			DBResult tableStructureResult = null;
			try {
				tableStructureResult = statement.retrieveTableStructure(tname);
				final int colCount = tableStructureResult.getColumnCount();
				final String[] result = new String[colCount];

				for (int i = 0; i < colCount; i++) {
					result[i] = tableStructureResult.getName(i + 1);
				}
				return result;
			}
			finally {
				if (tableStructureResult != null) {
					tableStructureResult.close();
				}
			}
		}
		finally {
			if (statement != null) {
				statement.close();
			}
		}
	}
	/**
	 * Column type names come from the connection's column objects, mapped by toColumnTypes.
	 */
	private String[] getWizardColumnTypes(final DBConnection conn) throws Exception {

		return toColumnTypes(conn.getColumnObjects());
	}

	/**
	 * Falls back to the database type string when the connection reports no catalog.
	 */
	private String getDatabaseCatalog(final DBConnection conn) throws Exception {
		final String catalog = conn.getDatabaseCatalog();
		if (catalog == null) {
			return conn.getDatabaseType();
		}

		return catalog;
	}

	/**
	 * Runs the SQL as a plain or prepared statement, depending on whether sqlParams has rows. It
	 * returns the column names plus at most 100 rows as strings; as in getWizardData, one extra
	 * row is fetched past the limit. The result closes in the finally before try-with-resources
	 * closes the statement.
	 */
	private SQLWizardResultSet executeQuery(final DBConnection conn, final OperationConfiguration conf, final OperationContext context, final String sql, final String[][] sqlParams) throws Exception {
		try (StatementWrapper statement = createStatementWrapper(getResource(context, conf), conn, sql, sqlParams)) {
			DBResult result = null;
			try {
				result = statement.executeQuery();
				final int colCount = result.getColumnCount();
				final SQLWizardResultSet resultSet = new SQLWizardResultSet();
				for (int i = 0; i < colCount; i++) {
					resultSet.addColumnName(result.getName(i + 1));
				}
				int rowNum = 0;
				while (result.next() && rowNum < 100) {
					rowNum++;
					final String[] row = new String[colCount];
					for (int i = 0; i < colCount; i++) {
						final Object tmp = result.getValue(i + 1);
						if (tmp != null) {
							row[i] = tmp.toString();
						}
					}
					resultSet.addRow(row);
				}
				return resultSet;
			}
			finally {
				if (result != null) {
					result.close();
				}
			}
		}
	}

	/**
	 * Returns the affected row count, but the finally block always calls rollback on the
	 * connection, so the change does not stay committed through this connection.
	 */
	private int executeUpdate(final DBConnection conn, final OperationConfiguration conf, final OperationContext context, final String sql, final String[][] sqlParams) throws Exception {
		try {
			try (StatementWrapper statement = createStatementWrapper(getResource(context, conf), conn, sql, sqlParams)) {
				return statement.executeUpdate();
			}
		}
		finally {
			if (conn != null) {
				conn.rollback();
			}
		}
	}

	/**
	 * Asks the connection's JoinModel for an inner-join expression, passing false as the
	 * outer-join flag.
	 */
	private String getInnerJoinExpression(final DBConnection conn, final String joinTableName,
			final String leftTableColumn, final String rightTableColumn,
			final boolean joinKey) throws Exception {

		JoinModel joinModel = conn.getJoinModel(joinTableName, leftTableColumn,
				rightTableColumn, false, joinKey);

		return joinModel.getInnerJoinExpression();
	}

	/**
	 * Same as the inner-join variant, but the caller's leftOuter flag selects a left or right
	 * outer join model.
	 */
	private String getOuterJoinExpression(final DBConnection conn, final String joinTableName,
			final String leftTableColumn, final String rightTableColumn, final boolean leftOuter,
			final boolean joinKey) throws Exception {

		JoinModel joinModel = conn.getJoinModel(joinTableName, leftTableColumn, rightTableColumn,
				leftOuter, joinKey);
		return joinModel.getOuterJoinExpression();
	}

	/**
	 * The JoinModel is built with null names and false flags only to query the dialect's join
	 * style.
	 */
	private boolean isJoinInWherePhrase(final DBConnection conn) throws Exception {

		JoinModel joinModel = conn.getJoinModel(null, null, null, false, false);
		return joinModel.isJoinInWherePhrase();
	}

	/**
	 * Always returns true; the connection is not consulted.
	 */
	private boolean needJoinBracket(final DBConnection conn) {
		return true;
	}

	/**
	 * Dialect question answered by the same placeholder JoinModel as isJoinInWherePhrase.
	 */
	private boolean needJoinKeyExpression(final DBConnection conn) throws Exception {

		JoinModel joinModel = conn.getJoinModel(null, null, null, false, false);
		return joinModel.needJoinKeyExpression();

	}
	private String getSqlWizardStatementXml(final OperationConfiguration conf) {

		return conf.getRawString(KEY_WIZARD_STATEMENT_XML);
	}

	/**
	 * Reads the rows stored in the hidden variable table of the configuration.
	 */
	private String[][] getSqlTestVariables(final OperationConfiguration conf) {
		return DBOperationComponents.toArray(conf, "HIDDEN_VARIABLE_TABLE");
	}

	/**
	 * Reads the rows stored in the hidden SQL parameter table of the configuration.
	 */
	private String[][] getSqlTestSqlParams(final OperationConfiguration conf) {
		return DBOperationComponents.toArray(conf, "HIDDEN_SQLPARAM_TABLE");
	}

	/**
	 * A null resource gives an empty array. Otherwise a separate connection is opened and closed
	 * here, even when the caller already holds one, and the connection's array is returned as is,
	 * which may be null.
	 */
	protected ColumnObject[] getColumnObjects(DBResource resource) throws Exception {
		if (resource == null) {
			return new ColumnObject[0];
		}
		ColumnObject[] columns = null;
		DBConnection conn = null;
		try {
			conn = resource.getConnection();
			columns = conn.getColumnObjects();
		}
		finally {
			if (conn != null) {
				conn.close();
			}
		}
		return columns;
	}

	/**
	 * Default hook returns the keys unchanged and ignores the enabled flag. Overrides can add keys
	 * or toggle further components after a resource change.
	 */
	protected String[] enabledResourceComponents(final OperationConfigurator configurator, final OperationConfiguration conf, final String[] keys, final boolean enabled) throws Exception {
		return keys;
	}

	/**
	 * Reloads resource-dependent choices after the connection resource changes and returns the
	 * keys of the parameters it updated. Every failure path returns an empty array, which
	 * GetTableNameListActionHandler treats as failure. The connection opened here is closed in the
	 * finally block on every path.
	 */
	protected String[] resourceChanged(final Configurator configurator) throws Exception {
		// Set to true only after a connection and its table names were obtained, so it is true on
		// every path that reaches enabledResourceComponents.
		boolean componentEnabled = false;

    final OperationConfigurator oc = (OperationConfigurator) configurator;
    final OperationConfiguration conf = oc.getConfiguration();

    Resource resource = null;
		final String referenceName = conf.getValue(KEY_CONNECTION).toString();
		try {
			resource = oc.getContext().getResource(referenceName);
		} catch (Exception e) {
      oc.getContext().log().warn(Messages.getString("DBOperationFactory.12", referenceName), e); //$NON-NLS-1$
      // 参照先が取得できない場合もありますが、その場合でも先に進めます。
		}
		// No resolvable resource means nothing was updated, so an empty key list is returned.
		if (resource == null) {
      return new String[] {};
		}

    DBConnection conn = null;
    DBTableName[] tableNames = null;
    final DBResource dbResource = (DBResource) resource;
		try {
      conn = dbResource.getConnection();
      tableNames = conn.getTableNames();
			componentEnabled = true;
			// A null table-name array is treated like a failed lookup, even though the connection
			// itself succeeded.
			if (tableNames == null) {
				return new String[] {};
			}

			// Update TYPE_COLUMN parameter for TYPE_TABLE
			final TableParameter typeTableParam = (TableParameter)configurator.getParameter(KEY_TYPETABLE);

			final TableColumn column = typeTableParam.getColumn(KEY_TYPECOLUMN);
			// TYPE_COLUMN choices are the column type names from getColumnObjects, which opens a
			// second connection while this one is still open.
			column.getConstraint().setItems(translateColumnObjects(getColumnObjects(dbResource)));

			final SimpleParameter tableNameParam = (SimpleParameter) oc.getParameter(KEY_TABLE_NAME);
			if (tableNameParam != null) {
				// Here the escape flag defaults to false when unset.
				final boolean escape = conf.getValue(KEY_TABLE_NAME_ESCAPE).toBoolean(false);
        tableNameParam.getConstraint().setItems(toTableNameItems(conn, tableNames, escape));
				// The selection is reset to the empty string, which matches the blank first item
				// built by toTableNameItems.
				tableNameParam.setNewValue("");
				return enabledResourceComponents(oc, conf, new String[] { KEY_TYPETABLE, KEY_TABLE_NAME }, componentEnabled);
			}

			return enabledResourceComponents(oc, conf, new String[] { KEY_TYPETABLE }, componentEnabled);
		} catch (final Exception e) {
      // Rollback runs only when the connection asks for it after an SQL failure. A failed rollback
      // is only logged, so the original failure is still what gets reported.
      if (conn != null && conn.isRollbackIfSQLExceptionOccurred()) {
        try {
          conn.rollback();
        } catch (Exception ex) {
					oc.getContext().log().fwarn("Rollback failed.", ex); //$NON-NLS-1$
				}
      }
      oc.getContext().log().warn(Messages.getString("DBOperationFactory.13", referenceName), e); //$NON-NLS-1$
      return new String[] {};
		} finally {
      if (conn != null) {
        conn.close();
			}
		}
	}

	/**
	 * A null array gives no items; otherwise there is one Item per column name, in order.
	 */
	protected Item[] translateColumnObjects(ColumnObject[] columns) {
		if (columns == null) {
			return new Item[] {};
		}
		List<Item> items = new ArrayList<Item>();
		for (ColumnObject name : columns) {
			final Item item = new Item(name.getName());
			items.add(item);
		}
		return items.toArray(new Item[0]);
	}

  /**
   * A leading blank item lets "no table" be selected; tables A and B give the items "", "A", "B".
   * A null array gives an empty array without the blank item.
   */
  protected Item[] toTableNameItems(DBConnection conn, DBTableName[] tableNames, boolean escape) throws Exception {
		if (tableNames == null) {
			return new Item[] {};
		}
		List<Item> items = new ArrayList<Item>();
		items.add(new Item(""));
		for (DBTableName name : tableNames) {
      final Item item = new Item(name.getDisplayName(conn, escape));
			items.add(item);
		}
		return items.toArray(new Item[0]);
	}

	/**
	 * Builds a name-to-value map from the variable rows and lets VariableUtil replace the
	 * references marked with '$' in the query. A null or empty variable table leaves the query
	 * unchanged.
	 */
	protected String resolveVariablesInQuery(OperationConfigurator configurator, String query, String[][] variables) throws Exception {

		if (variables != null && variables.length > 0) {
			final Map<String, String> variableMap = toVariableMap(variables);
			query = VariableUtil.resolveString(query, '$', variableMap);
		}
		return query;
	}


	/**
	 * Stages the variables as the hidden variable table's new value and records its key so the
	 * screen refreshes it. Null is passed through unchanged.
	 */
	protected void updateVariables(final OperationConfigurator configurator, final String[][] variables, final List<String> updatedParameterKeyList) {
		final TableParameter variableParameter = (TableParameter) configurator.getParameter("HIDDEN_VARIABLE_TABLE");
		variableParameter.setNewValues(variables);
		updatedParameterKeyList.add("HIDDEN_VARIABLE_TABLE");
	}

	/**
	 * Unlike updateVariables, this also writes the rows straight into the configuration table, so
	 * the stored SQL parameters change immediately and not only as a pending parameter value.
	 */
	protected void updateSqlParams(final OperationConfigurator configurator, final String[][] sqlParams, final List<String> updatedParameterKeyList) {
		final TableParameter sqlParamParameter = (TableParameter) configurator.getParameter("HIDDEN_SQLPARAM_TABLE");
		sqlParamParameter.setNewValues(sqlParams);
		configurator.getConfiguration().getTable("HIDDEN_SQLPARAM_TABLE").setValues(sqlParams);
		updatedParameterKeyList.add("HIDDEN_SQLPARAM_TABLE");
	}

	/**
	 * Column 0 of each row is the name and column 1 is the value. When a name appears twice, the
	 * later row wins. A row with fewer than two cells throws ArrayIndexOutOfBoundsException.
	 */
	private Map<String, String> toVariableMap(String[][] variables) {
		final Map<String, String> variableMap = new HashMap<>();
		for (String[] variable : variables) {
			variableMap.put(variable[0], variable[1]);
		}
		return variableMap;
	}

	/**
	 * Counts every row, with no 100-row limit, and reports success as a type 0 dialog showing the
	 * query and the count. Any exception becomes a type 1 dialog carrying the throwable and is not
	 * rethrown, with a rollback when the connection asks for one. The caller owns and closes the
	 * statement.
	 */
	protected ParameterActionResponse testSelect(final OperationContext context, final DBConnection conn, final StatementWrapper statement) throws Exception {
		final ParameterActionResponse response = new ParameterActionResponse();
		try {
			DBResult result = null;
			try {
				result = statement.executeQuery();
				int rowCount = 0;

				while (result.next()) {
					rowCount++;
				}

				final DialogResponse dialogResponse = new DialogResponse(0);
				dialogResponse.setTitle(Messages.getString("DBOperationFactory.ExtractSucceeded.Title")); //$NON-NLS-1$
				dialogResponse.setMessage(Messages.getString("DBOperationFactory.ExtractSucceeded.Message", statement.getQuery(), String.valueOf(rowCount))); //$NON-NLS-1$

				response.setActionResponse(dialogResponse);
			} finally {
				if (result != null) {
					result.close();
				}
			}
		} catch (Exception e) {
			final DialogResponse dialogResponse = new DialogResponse(1);
			dialogResponse.setTitle(Messages.getString("DBOperationFactory.ExtractFailed.Title")); //$NON-NLS-1$
			dialogResponse.setMessage(Messages.getString("DBOperationFactory.ExtractFailed.Message")); //$NON-NLS-1$
			dialogResponse.setThrowable(e);
			response.setActionResponse(dialogResponse);
			if (conn.isRollbackIfSQLExceptionOccurred()) {
				try {
					conn.rollback();
				} catch (Exception ex) {
					context.log().fwarn("Rollback failed.", ex); //$NON-NLS-1$
				}
			}
		}
		return response;
	}

	/**
	 * Each sqlParams row is read as index 1 holding a type name, mapped to a JDBC type through the
	 * resource's column objects, and index 2 holding the value; index 0 is not read here. Two rows
	 * give a types array of length 2 and values bound to positions 1 and 2. The query is
	 * normalized only when parameters exist; otherwise a plain statement runs the text as given.
	 */
	protected StatementWrapper createStatementWrapper(final DBResource resource, final DBConnection conn, String query, final String[][] sqlParams) throws Exception {
		if (sqlParams != null && sqlParams.length > 0) {
			query = DBQueryOperationUtil.normalizeQuery(query);
			final ColumnObject[] columnObjects = getColumnObjects(resource);
			int[] types = Arrays.stream(sqlParams).mapToInt(sqlParam -> TypeConverter.toJDBCType(columnObjects, sqlParam[1])).toArray();
			String[] params = Arrays.stream(sqlParams).map(sqlParam -> sqlParam[2]).toArray(String[]::new);
			return StatementWrapper.prepareStatement(conn, query, types, params);
		} else {
			return StatementWrapper.createStatement(conn, query);
		}
	}

	/**
	 * Keeps the updated-key list free of duplicates using a linear contains check.
	 */
	protected void addParameterKeyIfNotContains(final List<String> updatedParameterKeyList, final String key) {
		if (!updatedParameterKeyList.contains(key)) {
			updatedParameterKeyList.add(key);
		}
	}

	/**
	 * Runs a test SELECT for the configuration screen. A selected table gives SELECT * FROM plus
	 * the table name; otherwise the wizard query is used with its variables resolved. The argument
	 * is either an ExecuteQueryActionConstraint carrying variables and SQL parameters, or a bare
	 * String[][] of variables; any other non-null type fails the cast.
	 */
	protected class SelectTestActionHandler implements ParameterActionHandler {

		@Override
		public ParameterActionResponse actionPerformed(Object arg, ParameterObject parameter, Configurator configurator) throws Exception {

			final List<String> updatedParameterKeyList = new ArrayList<String>();

			final OperationConfiguration conf = ((OperationConfigurator) configurator).getConfiguration();
			final OperationContext context = ((OperationConfigurator) configurator).getContext();
			DBConnection conn = null;
			String[][] sqlParams = null;
			try {

				conn = createConnection(context, conf);
        String tableName = conf.getValue(KEY_TABLE_NAME).toString("");

        String query;
        // In the table-name branch sqlParams stays null, so a plain statement runs and the hidden
        // tables are left untouched.
        if (tableName.equals("")) {
          query = conf.getValue(KEY_WIZARD).toString("");

          String[][] variables = null;

          if (arg instanceof ExecuteQueryActionConstraint) {
            final ExecuteQueryActionConstraint constraint = (ExecuteQueryActionConstraint) arg;
            variables = constraint.getVariables();
            sqlParams = constraint.getSqlParams();
          }
          else {
            variables = (String[][]) arg;
          }
          if (variables != null && variables.length > 0) {
            query = resolveVariablesInQuery((OperationConfigurator) configurator, query, variables);
          }
          // Both hidden tables are updated even when the argument carried no rows, storing null
          // values.
          updateVariables((OperationConfigurator) configurator, variables, updatedParameterKeyList);
          updateSqlParams((OperationConfigurator) configurator, sqlParams, updatedParameterKeyList);
        }
        else {
          query = "SELECT * FROM " + tableName;
        }
        // try-with-resources closes the statement before the outer finally closes the connection.
        try (StatementWrapper statement = createStatementWrapper(getResource(context, conf), conn, query, sqlParams)) {
					final ParameterActionResponse response = testSelect(context, conn, statement);
					response.setUpdatedParameterKeys(updatedParameterKeyList.toArray(new String[updatedParameterKeyList.size()]));
					return response;
				}
			} finally {
				if (conn != null) {
					conn.close();
				}
			}
		}
	}

	/**
	 * Closeable wrapper that runs one SQL text as either a plain or a prepared statement and keeps
	 * the text so callers such as testSelect can show it.
	 */
	protected abstract static class StatementWrapper extends Object implements Closeable {

		private final String query;

		public StatementWrapper(final String query) {
			super();
			this.query = query;
		}

		public String getQuery() {
			return query;
		}

		public abstract DBResult executeQuery() throws Exception;

		public abstract int executeUpdate() throws Exception;

		/**
		 * {@link DBStatement} を利用する{@link StatementWrapper}を生成します。
		 */
		static StatementWrapper createStatement(final DBConnection conn, final String query) throws Exception {
			final DBStatement statement = conn.createStatement();
			return new DBStatementWrapper(statement, query);
		}

		/**
		 * {@link DBPreparedStatement} を利用する{@link StatementWrapper}を生成します。
		 */
		static StatementWrapper prepareStatement(final DBConnection conn, final String query, final int[] types, final String[] params) throws Exception {
			// The types array must hold at least as many entries as params. Each value is
			// converted to the type that TypeConverter derives from its JDBC type before being
			// bound at 1-based position i + 1.
			final DBPreparedStatement statement = conn.prepareStatement(query);
			statement.setParamTypes(types);
			final int length = params.length;
			for (int i = 0; i < length; i++) {
				final Object param = TableDataTypeUtil.toValidTypeObject(TypeConverter.toDSType(types[i]), params[i]);
				statement.setParam(0, i + 1, param);
			}
			return new DBPreparedStatementWrapper(statement, query);
		}

		/**
		 *
		 * @see DBStatement
		 */
		static class DBStatementWrapper extends StatementWrapper {

			/**
			 * Keeps its own copy of the query because a plain statement takes the SQL text on each
			 * execute call.
			 */
			private final DBStatement statement;
			private final String query;

			public DBStatementWrapper(final DBStatement statement, final String query) {
				super(query);
				this.statement = statement;
				this.query = query;
			}

			@Override
			public DBResult executeQuery() throws Exception {
				return statement.executeQuery(query);
			}

			@Override
			public int executeUpdate() throws Exception {
				return statement.executeUpdate(query);
			}

			@Override
			public void close() {
				statement.close();
			}
		}

		/**
		 *
		 * @see DBPreparedStatement
		 */
		static class DBPreparedStatementWrapper extends StatementWrapper {

			/**
			 * The SQL was already given to prepareStatement, so the superclass copy of the query
			 * serves only getQuery.
			 */
			private final DBPreparedStatement statement;

			public DBPreparedStatementWrapper(final DBPreparedStatement statement, final String query) {
				super(query);
				this.statement = statement;
			}

			@Override
			public DBResult executeQuery() throws Exception {
				return statement.executeQuery();
			}

			@Override
			public int executeUpdate() throws Exception {
				return statement.executeUpdate();
			}

			@Override
			public void close() {
				statement.close();
			}
		}
	}

	/**
	 * Serves the screen's method calls. The argument must be a non-null MethodInvocationParam, and
	 * a new connection is opened per call and closed in the finally block. executeUpdate is
	 * refused with an error dialog when the resource reports itself as an XA resource. The two
	 * setter names update parameters, and every other name goes through invoke with its result
	 * wrapped in a MethodInvocationResponse.
	 */
	protected class MethodInvocationActionHandler implements ParameterActionHandler {

		@Override
		public ParameterActionResponse actionPerformed(final Object arg, final ParameterObject parameter,
				final Configurator configurator) throws Exception {

			Assert.notNull(arg, "Argument");
			if (!(arg instanceof MethodInvocationParam)) {
				throw new IllegalArgumentException("arg is not a " + MethodInvocationParam.class
						+ ", argType=" + arg.getClass());
			}

			final OperationConfiguration conf = ((OperationConfigurator) configurator)
					.getConfiguration();
			final OperationContext context = ((OperationConfigurator) configurator).getContext();

			ParameterActionResponse response = null;
			DBConnection conn = null;
			try {
				conn = createConnection(context, conf);

				final MethodInvocationParam param = (MethodInvocationParam) arg;

				final String methodName = param.getMethodName();
				if ("executeUpdate".equals(methodName)) {
          DBResource resouce = DBOperationFactory.this.getResource(context, conf);
          if (resouce.isXAResouce()) {
						final DialogResponse errorDialog = new DialogResponse(1);
						errorDialog.setTitle(Messages.getString("DBOperationFactory.ExecuteUpdate.XA.Dialog.Title")); //$NON-NLS-1$
						errorDialog.setMessage(Messages.getString("DBOperationFactory.ExecuteUpdate.XA.Dialog.Message")); //$NON-NLS-1$
						response = new ParameterActionResponse();
						response.setActionResponse(errorDialog);
						return response;
					}
				}

				if ("setSqlWizardStatementXml".equals(methodName)) {
					final Object[] parames = param.getParameters();

					// Two parameters mean no SQL parameter table; any other count reads a third
					// element as the SQL parameters.
					if (parames.length == 2) {
						response = updateSqlWizardStatementXmlParam((String) parames[0],
								(String[][]) parames[1], null, configurator);
					} else {
						response = updateSqlWizardStatementXmlParam((String) parames[0],
								(String[][]) parames[1], (String[][]) parames[2], configurator);
					}

				} else if ("setDataBaseTablename".equals(methodName)) {
					final Object[] parames = param.getParameters();
					response = setDataBaseTablename((String) parames[0], configurator);
				} else {
					final Object result = invoke(methodName, conn, param.getParameters(), conf, context);

					response = new ParameterActionResponse();
					response.setActionResponse(new MethodInvocationResponse(result));
				}
			} catch (SQLException e) {
				if (conn != null && conn.isRollbackIfSQLExceptionOccurred()) {
					try {
						conn.rollback();
					} catch (Exception ex) {
						context.log().fwarn("Rollback failed.", ex); //$NON-NLS-1$
					}
				}
				throw e; // re-throw
			} finally {
				if (conn != null) {
					conn.close();
				}
			}

			return response;
		}

		/**
		 * Dispatches on the exact method name, and an unknown name throws NoSuchMethodException.
		 * executeQuery and executeUpdate accept one or two arguments, and any other count is also
		 * rejected as NoSuchMethodException.
		 */
		private Object invoke(final String methodName, final DBConnection conn, final Object[] parames, final OperationConfiguration conf, final OperationContext context)
				throws Exception {
			if (methodName.equals("getDataBaseTablenames")) {
				return getDataBaseTablenames(conn, conf);
			} else if (methodName.equals("searchTableName")) {
				return searchTableName(conn, (String) parames[0], conf);
			} else if (methodName.equals("getWizardForeignkeys")) {
				return getWizardForeignkeys(conn, (String) parames[0], conf);
			} else if (methodName.equals("getWizardTableStructure")) {
				return getWizardTableStructure(conn, (String) parames[0], conf);
			} else if (methodName.equals("getWizardData")) {
				return getWizardData(conn, (String) parames[0], conf);
			} else if (methodName.equals("getWizardColumnNames")) {
				return getWizardColumnNames(conn, (String) parames[0], conf);
			} else if (methodName.equals("getDatabaseCatalog")) {
				return getDatabaseCatalog(conn);
			} else if (methodName.equals("executeQuery")) {
				if (parames.length == 1) {
					return executeQuery(conn, conf, context, (String) parames[0], null);
				} else if (parames.length == 2) {
					return executeQuery(conn, conf, context, (String) parames[0], (String[][]) parames[1]);
				} else {
					throw new NoSuchMethodException(methodName);
				}
			} else if (methodName.equals("executeUpdate")) {
				if (parames.length == 1) {
					return executeUpdate(conn, conf, context, (String) parames[0], null);
				} else if (parames.length == 2) {
					return executeUpdate(conn, conf, context, (String) parames[0], (String[][]) parames[1]);
				} else {
					throw new NoSuchMethodException(methodName);
				}
			} else if (methodName.equals("getInnerJoinExpression")) {
				// The joinKey flag is optional: three parameters give false, and four take the
				// fourth element. The outer-join branch below works the same way with a fifth
				// element.
				final Boolean joinKey = parames.length == 4 ? (Boolean) parames[3] : false;
				return getInnerJoinExpression(conn, (String) parames[0], (String) parames[1],
						(String) parames[2], joinKey);

			} else if (methodName.equals("getOuterJoinExpression")) {
				final Boolean joinKey = parames.length == 5 ? (Boolean) parames[4] : false;
				return getOuterJoinExpression(conn, (String) parames[0], (String) parames[1],
						(String) parames[2], (Boolean) parames[3], joinKey);
			} else if (methodName.equals("isJoinInWherePhrase")) {
				return isJoinInWherePhrase(conn);
			} else if (methodName.equals("needJoinKeyExpression")) {
				return needJoinKeyExpression(conn);
			} else if (methodName.equals("getSqlWizardStatementXml")) {
				return getSqlWizardStatementXml(conf);
			} else if (methodName.equals("needJoinBracket")) {
				return needJoinBracket(conn);
			} else if (methodName.equals("getSqlTestVariables")) {
				return getSqlTestVariables(conf);
			} else if (methodName.equals("getSqlTestSqlParams")) {
				return getSqlTestSqlParams(conf);
			} else if (methodName.equals("getWizardColumnTypes")) {
				return getWizardColumnTypes(conn);
			} else {
				throw new NoSuchMethodException(methodName);
			}
		}
	}

	/**
	 * The statement XML key is always recorded first. Variables and SQL parameters are staged only
	 * when non-null, so passing null leaves those tables unchanged. The response carries updated
	 * keys but no action response.
	 */
	private ParameterActionResponse updateSqlWizardStatementXmlParam(final String sqlStatementXml, final String[][] sqlTestVariables, final String[][] sqlTestSqlParams, final Configurator configurator) {

		final List<String> updatedParameterKeyList = new ArrayList<String>();

		final SimpleParameter param = (SimpleParameter) configurator.getParameter(KEY_WIZARD_STATEMENT_XML);
		param.setNewValue(sqlStatementXml);

		updatedParameterKeyList.add(KEY_WIZARD_STATEMENT_XML);

		if (sqlTestVariables != null) {
			updateVariables((OperationConfigurator) configurator, sqlTestVariables, updatedParameterKeyList);
		}

		if (sqlTestSqlParams != null) {
			updateSqlParams((OperationConfigurator) configurator, sqlTestSqlParams, updatedParameterKeyList);
		}

		final ParameterActionResponse response = new ParameterActionResponse();
		response.setUpdatedParameterKeys(updatedParameterKeyList
				.toArray(new String[updatedParameterKeyList.size()]));

		return response;
	}

	/**
	 * Answers with an empty method result and stages the table name. Assert fails when the
	 * subclass did not register a table-name parameter.
	 */
	private ParameterActionResponse setDataBaseTablename(final String tableName, final Configurator configurator) throws Exception {

		final ParameterActionResponse response = new ParameterActionResponse();

		response.setActionResponse(new MethodInvocationResponse(null));

		final SimpleParameter param = (SimpleParameter) configurator.getParameter(KEY_TABLE_NAME);
		Assert.notNull(param, KEY_TABLE_NAME);
		param.setNewValue(tableName);
		response.setUpdatedParameterKeys(new String[] { KEY_TABLE_NAME });
		return response;
	}

	/**
	 * Re-runs resourceChanged whenever the observed parameter changes and reports the keys it
	 * updated.
	 */
	protected class ResourceObserver implements ParameterObserver {
		@Override
		public String[] valueChanged(final ParameterObject object, final Configurator configurator)
				throws Exception {

			return resourceChanged(configurator);
		}
	}

	/**
	 * Reloads table names on request and reports success or failure in a dialog. Success means
	 * resourceChanged returned at least one updated key. The select-test and schema-refresh
	 * parameters must be registered by the subclass; they are enabled or disabled to match the
	 * result, and their keys are always returned.
	 */
	protected class GetTableNameListActionHandler implements ParameterActionHandler {

		@Override
		public ParameterActionResponse actionPerformed(
				final Object arg, final ParameterObject parameter, final Configurator configurator) throws Exception {

			final OperationConfigurator oc = (OperationConfigurator) configurator;
			// Captured before resourceChanged resets the table name to the empty string, so the
			// user's choice can be restored afterwards.
			final String currentTableName = oc.getConfiguration().getValue(KEY_TABLE_NAME).toString();
			final List<String> updatedKeyList = toList(resourceChanged(configurator));

			final boolean succeeded = getTableListSucceeded(updatedKeyList);

			final ParameterActionResponse response = new ParameterActionResponse();
			response.setActionResponse(getDialogResponse(succeeded));

			// enabled
			oc.getParameter(KEY_SELECTTEST).getConstraint().setEnabled(succeeded);
			oc.getParameter("KEY_SCHEMA_REFRESH").getConstraint().setEnabled(succeeded);
			updatedKeyList.add(KEY_SELECTTEST);
			updatedKeyList.add("KEY_SCHEMA_REFRESH");

			response.setUpdatedParameterKeys(updatedKeyList.toArray(new String[0]));

			// Restores the earlier selection over the reset that resourceChanged staged.
			final SimpleParameter simpleParam = (SimpleParameter) oc.getParameter(KEY_TABLE_NAME);
			simpleParam.setNewValue(currentTableName);

			return response;
		}

		private DialogResponse getDialogResponse(final boolean succeeded) {
			final DialogResponse dialogResponse;
			if (succeeded) {
				dialogResponse = new DialogResponse(0);
				dialogResponse.setTitle(Messages.getString("DBOperationFactory.GetTableList.Success.Title")); //$NON-NLS-1$
				dialogResponse.setMessage(Messages.getString("DBOperationFactory.GetTableList.Success.Message")); //$NON-NLS-1$
			} else {
				dialogResponse = new DialogResponse(1);
				dialogResponse.setTitle(Messages.getString("DBOperationFactory.GetTableList.Failure.Title")); //$NON-NLS-1$
				dialogResponse.setMessage(Messages.getString("DBOperationFactory.GetTableList.Failure.Message")); //$NON-NLS-1$
			}
			return dialogResponse;
		}

		private boolean getTableListSucceeded(final List<String> updatedKeys) {
			return updatedKeys.size() > 0;
		}

		/**
		 * A mutable list is needed because the caller appends two more keys to it.
		 */
		private List<String> toList(final String[] stringArray) {
			final List<String> list = new LinkedList<String>();
			Collections.addAll(list, stringArray);
			return list;
		}
	}

	/**
	 * Enables the table-list action only when a non-empty resource name is selected and always
	 * disables the viewer, returning both keys so the screen refreshes them.
	 */
	protected class ResourceNameObserver implements ParameterObserver {

		@Override
		public String[] valueChanged(final ParameterObject object, final Configurator configurator)
				throws Exception {
			final ResourceParameter param = (ResourceParameter) object;
			final String currentValue = param.getCurrentValue();

			configurator.getParameter("GET_TABLE_NAME_LIST").getConstraint()
					.setEnabled(currentValue != null && !currentValue.isEmpty());
			configurator.getParameter("VIEWER").getConstraint().setEnabled(false);
			return new String[] { KEY_VIEWER, "GET_TABLE_NAME_LIST" };
		}
	}

	/**
	 * META-INF/adapter.properties を読み込みます。読み込めない場合は null を返します。
	 */
	protected Properties getComponentProperties(final OperationContext context) {
		if (context == null) {
			return null;
		}
		final String adapterProps = "META-INF/adapter.properties"; //$NON-NLS-1$
		try {
			InputStream in = null;
			try {
				in = new BufferedInputStream(context.getClassLoader().getResourceAsStream(adapterProps));
				final Properties props = new Properties();
				props.load(in);

				return props;
			} finally {
				if (in != null) {
					in.close();
				}
			}
		} catch (final Exception e) {
			context.log().warn("Failed to read adapter.properties", e); // $NON-NLS-1$
		}
		return null;
	}

	/**
	 * Maps each column object to its name, keeping the input order.
	 */
	protected String[] toColumnTypes(final ColumnObject[] columnObjects) {
		return Arrays.stream(columnObjects).map(columnObject -> columnObject.getName()).toArray(String[]::new);
	}
}
