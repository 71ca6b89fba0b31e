package com.zenlatix.ds.dp.share.adapter.drsum.compat;

import com.zenlatix.ds.common.dbmodel.SQLWizardResultSet;
import com.zenlatix.ds.common.dp.action.MethodInvocationResponse;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.spi.constraint.MethodInvocationParam;
import com.zenlatix.ds.common.spi.constraint.ResourceConstraint;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.migration.MigrationUtil;
import com.zenlatix.ds.dp.share.adapter.db.compat.DBResult;
import com.zenlatix.ds.dp.share.adapter.db.compat.DBStatement;
import com.zenlatix.ds.dp.share.adapter.db.compat.DatabaseConnection;
import com.zenlatix.ds.dp.share.adapter.db.compat.ForeignKeys;
import com.zenlatix.ds.dp.share.adapter.db.compat.JoinModel;
import com.zenlatix.ds.dp.share.adapter.db.operation.ColumnObject;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.OperationFactory;
import com.zenlatix.ds.dp.spi.OperationIO;
import com.zenlatix.ds.dp.spi.OperationMetaData;
import com.zenlatix.ds.dp.spi.ParameterActionHandler;
import com.zenlatix.ds.dp.spi.ParameterActionResponse;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.common.spi.param.ParameterObserver;
import com.zenlatix.ds.dp.spi.Resource;
import com.zenlatix.ds.common.spi.param.SimpleParameter;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Base factory for the compat Dr.Sum database operations; subclasses supply the operation name,
 * base name, parameters, IO and the operation, and the SQL Wizard methods below are reached by
 * name through MethodInvocationActionHandler.
 */
abstract public class CompatDrsumDBOperationFactory implements OperationFactory {
	public static final String STR_NULL = "NULL";

	public static final String UNKNOWN_DB_TYPE = "UnknownDBType";

	public static final String UNKNOWN = "Unknown";

	protected static final String KEY_CONNECTION = "CONNECTION";

	// SQL Wizard options
	protected static final String KEY_VIEWER = "VIEWER";

	protected static final String KEY_TABLE_NAME = "TABLE_NAME";

	protected static final String KEY_TYPETABLE = "TYPE_TABLE";

	protected static final String KEY_TYPECOLUMN = "TYPE_COLUMN";
	
	/**
	 * Connection used by the SQL Wizard methods; it is set only in MethodInvocationActionHandler
	 * just before a reflective call and closed right after, so those methods fail on null when
	 * called any other way.
	 */
	private DatabaseConnection conn;
	
	/**
	 * Regex that limits which resources the connection parameter offers; never null, checked in
	 * the constructor.
	 */
	private final String connectionResourceNameRegex;

	protected CompatDrsumDBOperationFactory(
			final String connectionResourceNameRegex) {
		Assert.notNull(connectionResourceNameRegex,
				"ConnectionResourceNameRegex");
		this.connectionResourceNameRegex = connectionResourceNameRegex;
	}

	/**
	 * Get OperationMetaData.
	 * 
	 * @param context
	 *            OperationContext
	 * @return OperationMetaData
	 */
	public OperationMetaData getOperationMetaData(OperationContext context)
			throws Exception {
		OperationMetaData meta = new OperationMetaData(this, context);
		// The label is looked up as "label." plus the operation name, so every subclass needs a
		// matching resource key.
		meta.setLabel(MigrationUtil.toCompatOperationDisplayName(Res
				.getString("label." + this.getOperationName())));
		meta.setBaseName(getBaseName());
		meta.setEditSchemaSupported(false);
		return meta;
	}

	/**
	 * Create OperationConfigurator.
	 * 
	 * @param conf
	 *            OperationConfiguration
	 * @param context
	 *            OperationContext
	 * @return OperationConfigurator
	 */
	public OperationConfigurator createOperationConfigurator(
			final OperationConfiguration conf, final OperationContext context)
			throws Exception {
		OperationConfigurator configurator = new OperationConfigurator(conf,
				context);
		ResourceConstraint rc = new ResourceConstraint();
		rc.setResourceNameRegex(this.connectionResourceNameRegex);
		rc.setLabel(Messages.getString("CompatDrsumDBOperationFactory.5")); //$NON-NLS-1$
		rc.setShortcut("O");
		configurator.addResourceParameter(KEY_CONNECTION, rc);
		// A failure in setupParameters is only logged, so the configurator is still returned with
		// just the connection parameter.
		try {
			setupParameters(configurator);
		} catch (Throwable t) {
			context.log().fwarn(t.getMessage(), t);
		}
		return configurator;
	}

	/**
	 * Create OperationIO.
	 * 
	 * @param conf
	 *            OperationConfiguration
	 * @param context
	 *            OperationContext
	 * @return OperationIO
	 */
	public OperationIO createOperationIO(final OperationConfiguration conf,
			final OperationContext context) throws Exception {
		OperationIO io = new OperationIO();

		// The resource may be null here and is passed to setupIO as is; only createOperation
		// rejects a missing resource.
		DatabaseConnection resource = (DatabaseConnection) context
				.getResource(conf.getValue(KEY_CONNECTION).toString());
		setupIO(io, resource, conf, context);

		return io;
	}

	/**
	 * Create Operation.
	 * 
	 * @param conf
	 *            OperationConfiguration
	 * @param context
	 *            OperationContext
	 * @return Operation
	 */
	public Operation createOperation(final OperationConfiguration conf,
			final OperationContext context) throws Exception {
		DatabaseConnection resource = (DatabaseConnection) context
				.getResource(conf.getValue(KEY_CONNECTION).toString());
		// A configured connection name with no matching resource is reported as a missing required
		// resource.
		if (resource == null) {
			throw new IllegalStateException(Res.getString(
					Res.REQUIRED_RESOURCE_NOT_DEFINED, KEY_CONNECTION));
		} else {
			return createOperation(resource, conf, context);
		}
	}

	protected DatabaseConnection getResource(final OperationContext context,
			final OperationConfiguration conf)
			throws Exception {
		return (DatabaseConnection) context
				.getResource(conf.getValue(KEY_CONNECTION).toString());
	}

	private DatabaseConnection createConnection(final OperationContext context, final OperationConfiguration conf) throws Exception {
		// Opens a new connection from the configured resource; the caller owns it and must close
		// it.
		return getResource(context, conf).getConnection();
	}
	
	private DatabaseConnection getConnection() {
		return conn;
	}
	public abstract String getOperationName();

	public abstract String getBaseName();

	protected abstract void setupParameters(final OperationConfigurator configurator)
			throws Exception;

	protected abstract void setupIO(final OperationIO io,
			final DatabaseConnection resource, final OperationConfiguration conf,
			final OperationContext context) throws Exception;

	protected abstract Operation createOperation(final DatabaseConnection resource,
			final OperationConfiguration conf, final OperationContext context) throws Exception;

	/***************************************************
	 * SQL Wizard Methods
	 ****************************************************/

	/**
	 * Obtains the table names of the database.
	 * 
	 * @return table names
	 */
	public String[] getDataBaseTablenames() throws Exception {
		return getConnection().getTableNames();
	}

	/**
	 * Obtains column names of foreign tables that are related to the column
	 * ones of the specified table.
	 * 
	 * @param String
	 *            Table name
	 * @return foreign table structures
	 */
	public String[][] getWizardForeignkeys(String tname) throws Exception {
		ForeignKeys fks = getConnection().getForeignKeys(tname);
		return fks.toArray();
	}

	/**
	 * List column names, column types, nullables, data length, precision and
	 * scale of the columns of the specified table.
	 * 
	 * @param String
	 *            Table name
	 * @return table structure
	 *         <UL>
	 *         <LI>[][0]Column names
	 *         <LI>[][1]Column types
	 *         <LI>[][2]Nullables
	 *         <LI>[][3]Data length of columns
	 *         <LI>[][4]Precision for column
	 *         <LI>[][5]Scale for column
	 *         </UL>
	 */
	public String[][] getWizardTableStructure(String tname) throws Exception {
		// Each row of the result holds six columns: name, native type, nullable flag, length,
		// precision and scale.
		DBResult tableStructureResult = null;
		DBStatement statement = null;
		String[][] result = null;
		try {
			statement = getConnection().createStatement();
			tableStructureResult = statement.selectTable(tname);
			final int colCount = tableStructureResult.getColumnCount();
			result = new String[colCount][6];
			for (int i = 0; i < colCount; i++) {
				result[i][0] = tableStructureResult.getName(i + 1);
				result[i][1] = tableStructureResult.getNativeType(i + 1);
				String temp = tableStructureResult.getNullableString(i + 1);
				// Only the nullable string "1" maps to "YES"; any other value, including an empty
				// one, maps to "NO".
				if (!temp.equals("1")) {
					result[i][2] = "NO";
				} else {
					result[i][2] = "YES";
				}
				result[i][3] = tableStructureResult.getLength(i + 1);
				result[i][4] = tableStructureResult.getPrecisionString(i + 1);
				result[i][5] = tableStructureResult.getScaleString(i + 1);
			}
		} finally {
			if (tableStructureResult != null) {
				tableStructureResult.close();
			}
			if (statement != null) {
				statement.close();
			}
		}
		return result;
	}

	/**
	 * List at most 100 rows in which values for all columns of the table are
	 * returned.
	 * 
	 * @param String
	 *            Table name
	 * @return table data
	 *         <UL>
	 *         <LI>[][]Column values of all columns for each selected row in the
	 *         table
	 *         </UL>
	 * @throws Exception
	 */
	public String[][] getWizardData(String tname) throws Exception {
		DBResult dbResult = null;
		DBStatement statement = null;
		try {
			statement = getConnection().createStatement();
			dbResult = statement.selectTable(tname);
			final int colCount = dbResult.getColumnCount();
			int numOfRows = 0;
			ArrayList list = new ArrayList();
			// The bound is tested after next(), so when a 101st row exists the cursor has already
			// moved onto it before the loop stops; at most 100 rows are returned.
			while (dbResult.next() && numOfRows < 100) {
				final String[] tempResult = new String[colCount];
				numOfRows++;
				for (int i = 0; i < colCount; i++) {
					// Column indexes are 1-based, so element i reads column i + 1; SQL NULL values
					// stay null in the array.
					final Object o = dbResult.getValue(i + 1);
					if (o != null) {
						tempResult[i] = o.toString();
					}
				}
				list.add(tempResult);
			}
			// An empty table gives a zero-length array, not null.
			return (String[][]) list.toArray(new String[list.size()][colCount]);
		} finally {
			if (dbResult != null) {
				dbResult.close();
			}
			if (statement != null) {
				statement.close();
			}
		}
	}

	/**
	 * Gets column names of the specified table.
	 * 
	 * @param String
	 *            Table name
	 * @return column names of the specified table
	 * @throws Exception
	 */
	public String[] getWizardColumnNames(String tname) throws Exception {
		DBResult tableStructureResult = null;
		DBStatement statement = null;
		String[] result = null;
		try {
			statement = getConnection().createStatement();
			tableStructureResult = statement.selectTable(tname);
			final int colCount = tableStructureResult.getColumnCount();
			result = new String[colCount];
			for (int i = 0; i < colCount; i++) {
				result[i] = tableStructureResult.getName(i + 1);
			}

		} finally {
			if (tableStructureResult != null) {
				tableStructureResult.close();
			}
			if (statement != null) {
				statement.close();
			}
		}
		return result;
	}

	/**
	 * Obtains the catalog of the current database, or the database name if
	 * there is no catalog.
	 * 
	 * @return catalog name or database name
	 */
	public String getDatabaseCatalog() throws Exception {
		final String catalog = getConnection().getDatabaseCatalog();
		// When the database reports no catalog, the database name is returned in its place.
		if (catalog == null) {
			return getConnection().getDatabaseName();
		} else {
			return catalog;
		}
	}

	/**
	 * Executes the query and returns at most 100 rows.
	 * 
	 * @param String
	 *            SQL statement
	 * @return Result sets
	 *         <UL>
	 *         <LI>Column names
	 *         <LI>Column data for rows
	 *         </UL>
	 */
	public SQLWizardResultSet executeQuery(String sql) throws Exception {
		DBResult result = null;
		DBStatement statement = null;
		try {
			statement = getConnection().createStatement();
			result = statement.executeQuery(sql, "query");
			final int colCount = result.getColumnCount();
			SQLWizardResultSet resultSet = new SQLWizardResultSet();
			for (int i = 0; i < colCount; i++) {
				resultSet.addColumnName(result.getName(i + 1));
			}
			int rowNum = 0;
			// Same 100-row limit as getWizardData; column names are added even when no rows are
			// returned.
			while (result.next() && rowNum < 100) {
				rowNum++;
				String[] row = new String[colCount];
				for (int i = 0; i < colCount; i++) {
					Object tmp = result.getValue(i + 1);
					if (tmp != null) {
						row[i] = tmp.toString();
					}
				}
				resultSet.addRow(row);
			}
			return resultSet;
		} finally {
			if (result != null) {
				result.close();
			}
			if (statement != null) {
				statement.close();
			}
		}
	}

	/**
	 * Update or Insert or Delete database data.
	 * 
	 * @return the number of updated rows
	 */
	public int executeUpdate(String sql) throws Exception {
		DBStatement statement = null;
		try {
			statement = getConnection().createStatement();
			return statement.executeUpdate(sql);
		} finally {
			if (statement != null) {
				statement.close();
			}
		}
	}

	/**
	 * Generate formats of the "INNER JOIN" clause in the "FROM" clause of the
	 * SQL statement.
	 * 
	 * @param joinTableName
	 *            Name of the joined table.
	 * @param leftTableColumn
	 *            Name of left column name of the joined table.
	 * @param rightTableColumn
	 *            Name of right column name of the joined table.
	 * @return inner join expression
	 */
	public String getInnerJoinExpression(String joinTableName,
			String leftTableColumn, String rightTableColumn) throws Exception {
		JoinModel joinModel = getConnection().getJoinModel(joinTableName,
				leftTableColumn, rightTableColumn, false);
		return joinModel.getInnerJoinExpression();
	}

	/**
	 * Generate formats of the outer join clause in the "FROM" clause of the
	 * SQL statement.
	 * 
	 * @param joinTableName JoinTableName
	 * @param leftTableColumn LeftTableColumn
	 * @param rightTableColumn RightTableColumn
	 * @param leftOuter leftOuter
	 * @return Generate format of SQL join table statement
	 * @throws Exception
	 */
	public String getOuterJoinExpression(final String joinTableName,
			final String leftTableColumn, final String rightTableColumn,
			final boolean leftOuter) throws Exception {
		final JoinModel joinModel = getConnection().getJoinModel(
				joinTableName, leftTableColumn, rightTableColumn, leftOuter);
		return joinModel.getOuterJoinExpression();
	}

	/**
	 * Checks if the DBMS puts the join conditions in the WHERE phrase.
	 * 
	 * @return true if the join conditions go in the WHERE phrase, false otherwise.
	 */
	public boolean isJoinInWherePhrase() throws Exception {
		// Only the DBMS's join style is asked for, so no table or column names are needed.
		JoinModel joinModel = getConnection().getJoinModel(null, null, null,
				false);
		return joinModel.isJoinInWherePhrase();
	}

	/**
	 * Checks if the DBMS needs bracket when joining tables in the FROM clause
	 * 
	 * if true, needs bracket like: { [A] [B] [C] } otherwise, doesn't need
	 * brackets like: [A] [B] [C]
	 * 
	 * @return always true
	 */
	public boolean needJoinBracket() {
		return true;
	}

	/**
	 * Stores the wizard XML in WIZARD_STATEMENT_XML and reports that key as updated so the UI can
	 * refresh it.
	 */
	public ParameterActionResponse updateSqlWizardStatementXmlParam(String sqlStatementXml, Configurator configurator) {
		SimpleParameter param = (SimpleParameter) configurator
				.getParameter("WIZARD_STATEMENT_XML");
		param.setNewValue(sqlStatementXml);
		ParameterActionResponse response = new ParameterActionResponse();
		response.setUpdatedParameterKeys(new String[] { "WIZARD_STATEMENT_XML"});
		return response;
	}

	/**
	 * Returns the SQL Wizard statement XML of the configuration.
	 */
	public String getSqlWizardStatementXml(OperationConfiguration conf) {
		// Throws if WIZARD_STATEMENT_XML has no value, because toString is called directly.
		return conf.getValue("WIZARD_STATEMENT_XML").toString();
	}

	protected ColumnObject[] getColumnObjects(DatabaseConnection resource)
			throws Exception {

		ColumnObject[] columns = null;
		if (resource == null) {
			return new ColumnObject[] {};
		}

		DatabaseConnection conn = null;
		try {
			// Opens a connection from the resource and closes it in finally; the method returns an
			// empty array when there is no resource.
			conn = resource.getConnection();
		} finally {
			if (conn != null) {
				conn.close();
			}
		}
		return columns;
	}

	/**
	 * Enables or disables the components that depend on the resource.
	 * 
	 * @param configurator
	 *            OperationConfigurator
	 * @param conf
	 *            OperationConfiguration
	 * @param keys
	 *            keys of the components
	 * @param enabled
	 *            Enabled or disabled
	 * @return String array of the updated component keys
	 */
	protected String[] enabledResourceComponents(OperationConfigurator configurator,
			OperationConfiguration conf, String[] keys, boolean enabled)
			throws Exception {
		// Returns the given keys unchanged; subclasses may override this to enable or disable the
		// components.
		return keys;
	}

	protected Properties loadProperties(OperationContext context)
			throws Exception {
		final String data = "META-INF/adapter.properties";
		InputStream in = null;
		Properties props = null;
		try {
			in = context.getClassLoader().getResourceAsStream(data);
			props = new Properties();
			// A missing properties file gives empty Properties instead of null.
			if (in != null) {
				props.load(in);
			}
		} finally {
			if (in != null) {
				in.close();
			}
		}
		return props;
	}

	/**
	 * Copies the table chosen in the viewer into the table-name parameter.
	 */
	protected class TableViewerObserver implements ParameterObserver {
		
		public String[] valueChanged(
				final ParameterObject parameter, final Configurator configurator)
				throws Exception {
			final OperationConfigurator oc = (OperationConfigurator) configurator;
			final OperationConfiguration conf = oc.getConfiguration();
			final String tableName = conf.getValue(KEY_VIEWER).toString();
			SimpleParameter tableNameParam = (SimpleParameter) oc
					.getParameter(KEY_TABLE_NAME);
			tableNameParam.setNewValue(tableName);
			return new String[] { KEY_TABLE_NAME };
		}
	}

	protected class ResourceObserver implements ParameterObserver {
		
		public String[] valueChanged(
				final ParameterObject object, final Configurator configurator)
				throws Exception {
			return resourceChanged(configurator);
		}
	}

	protected class MethodInvocationActionHandler implements
			ParameterActionHandler {

		public ParameterActionResponse actionPerformed(Object arg,
				ParameterObject parameter, Configurator configurator)
				throws Exception {
			// The argument must be a MethodInvocationParam; any other type is rejected.
			Assert.notNull(arg, "Argument");
			if (!(arg instanceof MethodInvocationParam)) {
				throw new IllegalArgumentException("arg is not a "
						+ MethodInvocationParam.class + ", argType="
						+ arg.getClass());
			}
			OperationConfiguration conf = ((OperationConfigurator) configurator)
					.getConfiguration();
			OperationContext context = ((OperationConfigurator) configurator)
					.getContext();
			ParameterActionResponse response = null;
			MethodInvocationParam param = (MethodInvocationParam) arg;
			String methodName = param.getMethodName();
			// The get and set of the statement XML are answered from the configuration without
			// opening a connection.
			if ("setSqlWizardStatementXml".equals(methodName)) {
				Object[] parames = param.getParameters();
				response = updateSqlWizardStatementXmlParam((String) parames[0],
						configurator);
			} else if ("getSqlWizardStatementXml".equals(methodName)) {
				Object result = getSqlWizardStatementXml(conf);
				response = new ParameterActionResponse();
				response.setActionResponse(new MethodInvocationResponse(result));
			} else {
				// Other wizard methods are invoked by name on an open connection.
				try {
					// The field is assigned before the call because the invoked wizard methods
					// read it through getConnection().
					conn = createConnection(context, conf);
					// The method is looked up with public getMethod on this class, so only public
					// methods whose parameter types match exactly can be invoked.
					Method method = CompatDrsumDBOperationFactory.class.getMethod(
							methodName, param.getParameterTypes());
					Object result = method.invoke(
							CompatDrsumDBOperationFactory.this, param
									.getParameters());
					response = new ParameterActionResponse();
					response
							.setActionResponse(new MethodInvocationResponse(
									result));
				} finally {
					if (conn != null) {
						conn.close();
					}
				}
			}
			return response;
		}
	}

	/**
	 * Fills the table-name choices from the selected connection; returns no keys when the resource
	 * cannot be found.
	 */
	protected String[] resourceChanged(Configurator configurator)
			throws Exception {
		boolean componentEnabled = false;
		final OperationConfigurator oc = (OperationConfigurator) configurator;
		final OperationConfiguration conf = oc.getConfiguration();
		final Resource resource = oc.getContext().getResource(
				conf.getValue(KEY_CONNECTION).toString());
		if (resource == null) {
			return new String[0];
		}

		DatabaseConnection conn = null;
		String[] tableNames = null;
		try {
			// Enabling happens only after the table names are read; an exception leaves the method
			// before any parameter changes.
			conn = ((DatabaseConnection) resource).getConnection();
			tableNames = conn.getTableNames();
			componentEnabled = true;
		} finally {
			if (conn != null) {
				conn.close();
			}
		}
		SimpleParameter tableNameParam = (SimpleParameter) oc
				.getParameter(KEY_TABLE_NAME);
		if (tableNameParam != null) {
			tableNameParam.getConstraint().setItems(translateString(tableNames));
		} else {
			return enabledResourceComponents(oc, conf, new String[] {
					KEY_TABLE_NAME }, componentEnabled);
		}

		return enabledResourceComponents(oc, conf, new String[] {
				KEY_TABLE_NAME }, componentEnabled);
	}

	private Item[] translateString(String[] tableNames){
		// A null table list gives no items.
		if(tableNames==null) return new Item[]{};
		List<Item> items = new ArrayList<Item>();
		for (String name : tableNames) {
			Item item = new Item(name);
			items.add(item);
		}
		return items.toArray(new Item[]{});
	}
}
