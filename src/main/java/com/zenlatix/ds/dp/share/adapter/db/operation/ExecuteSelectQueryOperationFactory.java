/*
 * Configures and builds a select-query database operation. setupParameters registers the query
 * wizard, the test and schema-fetch actions, the input and output schema tables and an optional
 * performance group, then attaches observers and action handlers. Those handlers keep the query,
 * variables and SQL parameters held by the two action constraints in step with the editor and fill
 * the output schema table from a live query's metadata. createOperation turns the saved
 * configuration into an ExecuteSelectQueryOperation with query, columns, mode, fetch size and
 * timeout. The with* setters must run before setupParameters and createOperation, because both
 * read the same flags and defaults.
 */
package com.zenlatix.ds.dp.share.adapter.db.operation;

import com.zenlatix.ds.common.dbmodel.DBQueryOperationUtil;
import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.dp.action.DialogResponse;
import com.zenlatix.ds.common.spi.constraint.ParameterGroup;
import com.zenlatix.ds.common.spi.constraint.XMLInput;
import com.zenlatix.ds.common.spi.constraint.internal.ExecuteQueryActionConstraint;
import com.zenlatix.ds.common.spi.param.ActionParameter;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.common.spi.param.ParameterActionHandler;
import com.zenlatix.ds.common.spi.param.ParameterActionResponse;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.common.spi.param.ParameterObserver;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.common.spi.param.TableColumn;
import com.zenlatix.ds.common.spi.param.TableParameter;
import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.share.adapter.db.base.DBAdapterUtility;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBConnection;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBResource;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBResult;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.OperationIO;
import com.zenlatix.ds.dp.spi.Resource;
import com.zenlatix.ds.dp.spi.TableSchemaGenerator;
import com.zenlatix.ds.xmlfw.XmlFrameworkConstraints;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.OptionalInt;

public class ExecuteSelectQueryOperationFactory extends DBQueryOperationFactory {
	/**
	 * createOperation picks MODE_SINGLE when no input columns are configured and MODE_STATEMENT
	 * otherwise.
	 */
	public static final int MODE_SINGLE = 0;
	public static final int MODE_STATEMENT = 1;
	private static final int COLUMN_NAME = 0;
	private static final int COLUMN_SCHEMA = 1;

	public static final String OPERATION_NAME = "execute_select_query";
	private static final String GROUP_KEY_PERFORMANCE = "GROUP_KEY_PERFORMANCE";

	/**
	 * Empty means there is no default, so createOperation falls back to -1 when the user leaves
	 * the fetch size unset.
	 */
	private OptionalInt defaultFetchSize = OptionalInt.empty();
	private boolean fetchSizeParameterEnabled = true;

	/**
	 * Passed to createQueryTimeoutParameters as the initial timeout value, and only when the
	 * timeout parameter is enabled.
	 */
	private OptionalInt defaultQueryTimeoutSec = OptionalInt.of(0);
	private boolean queryTimeoutParameterEnabled = true;

	public ExecuteSelectQueryOperationFactory(String connectionResourceNameRegex) {
		super(connectionResourceNameRegex);
	}

	/**
	 * Returns this for chaining; the flag decides whether the fetch-size parameter is offered and
	 * whether createOperation reads KEY_FETCH_SIZE or forces -1.
	 */
	public ExecuteSelectQueryOperationFactory withFetchSizeParameterEnabled(boolean fetchSizeParameterEnabled) {
		this.fetchSizeParameterEnabled = fetchSizeParameterEnabled;
		return this;
	}

	public boolean isFetchSizeParameterEnabled() {
		return fetchSizeParameterEnabled;
	}

	public ExecuteSelectQueryOperationFactory withDefaultFetchSize(int defaultFetchSize) {
		this.defaultFetchSize = OptionalInt.of(defaultFetchSize);
		return this;
	}

	/**
	 * Returns this for chaining; when false, no timeout parameter is added and createOperation
	 * never sets a timeout on the operation.
	 */
	public ExecuteSelectQueryOperationFactory withQueryTimeoutParameterEnabled(boolean queryTimeoutParameterEnabled) {
		this.queryTimeoutParameterEnabled = queryTimeoutParameterEnabled;
		return this;
	}

	public ExecuteSelectQueryOperationFactory withDefaultQueryTimeoutSec(int defaultQueryTimeoutSec) {
		this.defaultQueryTimeoutSec = OptionalInt.of(defaultQueryTimeoutSec);
		return this;
	}

	@Override
	public String getOperationName() {
		return OPERATION_NAME;
	}

	@Override
	public String getBaseName() {
		return "exec_select";
	}

	@Override
	protected void setupParameters(OperationConfigurator configurator) throws Exception {
		configurator.addActionParameter(DBOperationComponents.createTableBrowser(configurator, false));
		configurator.addSimpleParameter(DBOperationComponents.createSQLWizardForSelect());
		configurator.addActionParameter(DBOperationComponents.createSelectTest(configurator.getConfiguration()));
		configurator.addTableParameter(DBOperationComponents.createInputSchemaTable());
		configurator.addTableParameter(DBOperationComponents.createOutputSchemaTable());
		configurator.addActionParameter(
				DBOperationComponents.createGetTableColumnNameAction(configurator.getConfiguration()));
		configurator.addSimpleParameter(DBOperationComponents.createSQLWizardStatementXml());
		configurator.addTableParameter(DBOperationComponents.createHiddenVariablesParameter());
		configurator.addTableParameter(DBOperationComponents.createHiddenSqlParamsParameter());

		// The group must be registered before the fetch-size and timeout parameters are added into
		// GROUP_KEY_PERFORMANCE, and it is skipped entirely when neither is enabled.
		if (fetchSizeParameterEnabled || queryTimeoutParameterEnabled) {
			configurator.addGroup(new ParameterGroup(GROUP_KEY_PERFORMANCE,
					Messages.getString("get.table.data.read.option.group")));
		}

		if (fetchSizeParameterEnabled) {
			configurator.addParameter(GROUP_KEY_PERFORMANCE,
					DBOperationComponents.createFetchSizeParameter(defaultFetchSize));
		}

		if (queryTimeoutParameterEnabled) {
			DBOperationComponents.createQueryTimeoutParameters(configurator, GROUP_KEY_PERFORMANCE,
					defaultQueryTimeoutSec);
		}

		XmlFrameworkConstraints.addTableDataParameter(configurator);

		// The observer is run once with a null parameter so the connection-dependent components
		// are initialised before the user changes anything, then it is registered for later
		// CONNECTION changes.
		ParameterObserver resourceObserver = new DBOperationFactory.ResourceObserver();
		resourceObserver.valueChanged(null, configurator);

		configurator.setObserver("CONNECTION", resourceObserver);
		configurator.setObserver("WIZARD", new SelectQueryObserver());
		configurator.setObserver("INPUT_TYPE_TABLE", new InputSchemaTableParameter());

		configurator.setActionHandler("WIZARD",
				new DBOperationFactory.MethodInvocationActionHandler());
		configurator.setActionHandler("VIEWER",
				new DBOperationFactory.MethodInvocationActionHandler());

		configurator.setActionHandler("KEY_TABLECOLUMN", new QueryActionHandler());

		configurator.setActionHandler("KEY_SELECTTEST",
				new DBOperationFactory.SelectTestActionHandler());
	}

	@Override
	protected void setupIO(OperationIO io, OperationConfiguration conf, OperationContext context) throws Exception {

		// The input schema comes from INPUT_TYPE_TABLE, so each input record must match the
		// parameter columns declared there.
		XMLInput input = IOConstraint.createXmlInputConstraint();
		input.setSchema(createInputXMLSchema(conf));
		io.addInput(input);

		io.addOutput(ExecuteSelectQueryOperation.getOutput(conf));

		IOConstraint.addErrorConstraint(io);
	}

	@Override
	protected Operation createOperation(DBResource resource, OperationConfiguration conf, OperationContext context)
			throws Exception {

		// An empty query is rejected here, so a misconfigured operation fails at creation rather
		// than at execution.
		String query = conf.getValue("WIZARD").toString();

		if (query.equals("")) {
			throw new InvalidPropertyConfigurationException(
					Messages.getString("execute.select.query.query.not.defined"));
		}

		ExecuteSelectQueryOperation op = newOperation(resource, context);
		op.setLargeData(XmlFrameworkConstraints.isLargeDataSelected(conf, context));
		op.setQuery(query);

		// Both column sets are read from the configured schema tables; an empty input table is
		// what selects single mode below.
		ColumnObject[] inputColumns = toColumnObjects(conf, resource, "INPUT_TYPE_TABLE",
				"INPUT_NAME_COLUMN", "INPUT_TYPE_COLUMN", false);
		ColumnObject[] outputColumns = toColumnObjects(conf, resource, "TYPE_TABLE",
				"NAME_COLUMN", "TYPE_COLUMN", false);

		op.setInputColumns(inputColumns);
		op.setOutputColumns(outputColumns);
		// Without input columns the query runs once; otherwise once per input record
		op.setMode(inputColumns.length == 0 ? MODE_SINGLE : MODE_STATEMENT);

		op.setFetchSizeParameterEnabled(fetchSizeParameterEnabled);

		// Worked cases: enabled with KEY_FETCH_SIZE set to 50 gives 50; enabled, unset and a
		// default of 500 gives 500; enabled, unset and no default gives -1; disabled always gives
		// -1. The -1 passed to toInt is the fallback value.
		if (fetchSizeParameterEnabled) {
			Configuration.Value fetchSize = conf.getValue("KEY_FETCH_SIZE");
			if (!fetchSize.isNull()) {
				op.setFetchSize(fetchSize.toInt(-1));
			} else {
				op.setFetchSize(defaultFetchSize.orElse(-1));
			}
		} else {
			op.setFetchSize(-1);
		}

		// When disabled, setQueryTimeoutSec is not called, so the operation keeps its own initial
		// timeout.
		if (queryTimeoutParameterEnabled) {
			op.setQueryTimeoutSec(DBOperationComponents.getQueryTimeoutSec(conf));
		}

		return op;
	}

	/**
	 * Creation hook for the operation instance; createOperation configures whatever object it
	 * returns.
	 */
	protected ExecuteSelectQueryOperation newOperation(DBResource resource, OperationContext context) throws Exception {
		return new ExecuteSelectQueryOperation(resource, context);
	}

	/**
	 * Builds the output schema from the output type table (TYPE_TABLE with its name and type
	 * columns).
	 */
	static String createXMLSchema(OperationConfiguration conf) throws Exception {
		return createXMLSchema(conf, "TYPE_TABLE", "NAME_COLUMN",
				"TYPE_COLUMN");
	}

	static String createInputXMLSchema(OperationConfiguration conf) throws Exception {
		return createXMLSchema(conf, "INPUT_TYPE_TABLE",
				"INPUT_NAME_COLUMN", "INPUT_TYPE_COLUMN");
	}

	/**
	 * Each row contributes one column, named from nameColumnKey and typed by converting
	 * typeColumnKey with convertDSType. A missing table throws, while a table with zero rows
	 * yields a schema with no columns.
	 */
	private static String createXMLSchema(OperationConfiguration conf, String typeTableKey, String nameColumnKey,
			String typeColumnKey) throws Exception {
		TableSchemaGenerator schemaGenerator = new TableSchemaGenerator();

		Configuration.Table table = conf.getTable(typeTableKey);
		if (table == null) {
			throw new InvalidPropertyConfigurationException("table name must be set.");
		}

		int length = table.getRowCount();

		for (int i = 0; i < length; i++) {
			String columnName = table.getValue(i, nameColumnKey).toString();
			String columnType = table.getValue(i, typeColumnKey).toString();

			schemaGenerator.addColumn(columnName, DBAdapterUtility.convertDSType(columnType));
		}
		return schemaGenerator.generateXMLSchema();
	}

	/**
	 * Identity hook applied to the query in QueryActionHandler before variables are resolved.
	 */
	protected String replaceQuery(String query) {
		return query;
	}

	@Override
	protected String[] enabledResourceComponents(OperationConfigurator configurator, OperationConfiguration conf,
			String[] keys, boolean enabled) throws Exception {
		// The caller's keys are copied first so the returned array lists every parameter that
		// needs refreshing, both the caller's and those added here.
		List<String> keyList = new ArrayList<String>();

		for (String key : keys) {
			keyList.add(key);
		}

		keyList.add("WIZARD");
		keyList.add("VIEWER");
		keyList.add("KEY_SELECTTEST");
		keyList.add("KEY_TABLECOLUMN");

		// These casts assume the four parameters were registered in setupParameters; each one's
		// constraint is enabled or disabled together with the resource components.
		SimpleParameter wizard = (SimpleParameter) configurator.getParameter("WIZARD");
		wizard.getConstraint().setEnabled(enabled);

		ActionParameter viewer = (ActionParameter) configurator.getParameter("VIEWER");
		viewer.getConstraint().setEnabled(enabled);

		ActionParameter test = (ActionParameter) configurator.getParameter("KEY_SELECTTEST");
		test.getConstraint().setEnabled(enabled);

		ActionParameter schema = (ActionParameter) configurator.getParameter("KEY_TABLECOLUMN");
		schema.getConstraint().setEnabled(enabled);

		// The input type-table keys are appended only when updateTypeColumnItems could refresh the
		// type choices from the connection.
		keyList.addAll(updateTypeColumnItems(configurator, conf, "INPUT_TYPE_TABLE",
				"INPUT_TYPE_COLUMN"));

		return keyList.toArray(new String[0]);
	}

	/**
	 * Returns the table and column keys only when a resource was found and its column types were
	 * set as the choices of the type column. A missing table parameter, a missing resource or any
	 * exception (logged as a warning) yields an empty list, so nothing is refreshed.
	 */
	protected List<String> updateTypeColumnItems(OperationConfigurator configurator, OperationConfiguration conf,
			String tableKey, String typeColumnKey) {
		TableParameter tableParameter = (TableParameter) configurator.getParameter(tableKey);
		if (tableParameter == null) {
			return Collections.emptyList();
		}

		TableColumn column = tableParameter.getColumn(typeColumnKey);

		OperationContext context = configurator.getContext();
		String referenceName = conf.getValue("CONNECTION").toString();
		try {
			DBResource resource = (DBResource) context.getResource(referenceName);
			if (resource != null) {
				ColumnObject[] columnObjects = getColumnObjects(resource);
				column.getConstraint().setItems(translateColumnObjects(columnObjects));

				return Arrays.asList(tableKey, typeColumnKey);
			}
		} catch (Exception e) {
			context.log().warn(
					Messages.getString("ExecuteSelectQueryOperationFactory.message.createResource.failed", referenceName),
					e);
		}

		return Collections.emptyList();
	}

	/**
	 * Both action constraints receive the same query so the test and the schema fetch run what the
	 * wizard holds; addParameterKeyIfNotContains keeps each key in the list only once.
	 */
	protected void updateQuery(OperationConfigurator configurator, String query, List<String> updatedParameterKeyList) {
		ActionParameter selectTestActionParameter = (ActionParameter) configurator
				.getParameter("KEY_SELECTTEST");
		((ExecuteQueryActionConstraint) selectTestActionParameter.getConstraint()).setQuery(query);
		addParameterKeyIfNotContains(updatedParameterKeyList, "KEY_SELECTTEST");

		ActionParameter getSchemaBySQLActionParameter = (ActionParameter) configurator
				.getParameter("KEY_TABLECOLUMN");
		((ExecuteQueryActionConstraint) getSchemaBySQLActionParameter.getConstraint()).setQuery(query);
		addParameterKeyIfNotContains(updatedParameterKeyList, "KEY_TABLECOLUMN");
	}

	/**
	 * Variables go into both action constraints before the base class handles its own update.
	 */
	@Override
	protected void updateVariables(OperationConfigurator configurator, String[][] variables,
			List<String> updatedParameterKeyList) {
		ActionParameter selectTestActionParameter = (ActionParameter) configurator
				.getParameter("KEY_SELECTTEST");
		((ExecuteQueryActionConstraint) selectTestActionParameter.getConstraint()).setVariables(variables);
		addParameterKeyIfNotContains(updatedParameterKeyList, "KEY_SELECTTEST");

		ActionParameter getSchemaBySQLActionParameter = (ActionParameter) configurator
				.getParameter("KEY_TABLECOLUMN");
		((ExecuteQueryActionConstraint) getSchemaBySQLActionParameter.getConstraint()).setVariables(variables);
		addParameterKeyIfNotContains(updatedParameterKeyList, "KEY_TABLECOLUMN");

		super.updateVariables(configurator, variables, updatedParameterKeyList);
	}

	@Override
	protected void updateSqlParams(OperationConfigurator configurator, String[][] sqlParams,
			List<String> updatedParameterKeyList) {
		// A null array leaves the constraints, the input table and the base class untouched; this
		// is the path taken when QueryActionHandler received a raw variables array.
		if (sqlParams == null) {
			return;
		}

		ActionParameter selectTestActionParameter = (ActionParameter) configurator
				.getParameter("KEY_SELECTTEST");
		((ExecuteQueryActionConstraint) selectTestActionParameter.getConstraint()).setSqlParams(sqlParams);
		addParameterKeyIfNotContains(updatedParameterKeyList, "KEY_SELECTTEST");

		ActionParameter getSchemaBySQLActionParameter = (ActionParameter) configurator
				.getParameter("KEY_TABLECOLUMN");
		((ExecuteQueryActionConstraint) getSchemaBySQLActionParameter.getConstraint()).setSqlParams(sqlParams);
		addParameterKeyIfNotContains(updatedParameterKeyList, "KEY_TABLECOLUMN");

		// Each parameter row is cut to its first two entries for the input schema table, e.g.
		// {"a","b","c"} becomes {"a","b"}; every row must hold at least two entries.
		String[][] newValues = Arrays.stream(sqlParams).map(sqlParam -> new String[] { sqlParam[0], sqlParam[1] })
				.toArray(String[][]::new);

		TableParameter inputSchemaParameter = (TableParameter) configurator
				.getParameter("INPUT_TYPE_TABLE");
		inputSchemaParameter.setNewValues(newValues);
		updatedParameterKeyList.add("INPUT_TYPE_TABLE");

		super.updateSqlParams(configurator, sqlParams, updatedParameterKeyList);
	}

	/**
	 * Runs the wizard query against the selected connection and writes each result column's name
	 * and display type into TYPE_TABLE.
	 */
	class QueryActionHandler implements ParameterActionHandler {
		public ParameterActionResponse actionPerformed(Object arg, ParameterObject parameter,
				Configurator ppconfigurator) throws Exception {
			ParameterActionResponse response = new ParameterActionResponse();
			List<String> updatedParameterKeyList = new ArrayList<String>();
			OperationConfigurator oc = (OperationConfigurator) ppconfigurator;
			OperationConfiguration conf = oc.getConfiguration();

			Resource resource = oc.getContext().getResource(conf.getValue("CONNECTION").toString());

			// With no resource for the selected connection, an empty response is returned and no
			// parameter is refreshed.
			if (resource == null) {
				return response;
			}

			String query = conf.getValue("WIZARD").toString();
			query = replaceQuery(query);
			DBConnection conn = null;

			String[][] newValue = null;

			try {
				DBResource dbResource = (DBResource) resource;
				conn = dbResource.getConnection();

				String[][] variables = null;
				String[][] sqlParams = null;
				// arg is either an action constraint carrying variables and SQL parameters or a
				// bare variables array; in the second case sqlParams stays null.
				if (arg instanceof ExecuteQueryActionConstraint) {
					ExecuteQueryActionConstraint constraint = (ExecuteQueryActionConstraint) arg;
					variables = constraint.getVariables();
					sqlParams = constraint.getSqlParams();
				} else {
					variables = (String[][]) arg;
				}
				// Replace variable
				if (variables != null && variables.length > 0) {
					query = resolveVariablesInQuery(oc, query, variables);
				}

				// Variables and SQL parameters are pushed back into the constraints before
				// execution, so the editor keeps them even if the query fails.
				updateVariables(oc, variables, updatedParameterKeyList);

				updateSqlParams(oc, sqlParams, updatedParameterKeyList);

				// The statement is closed by try-with-resources, the result in the inner finally
				// and the connection in the outer finally, so a failure at any step still releases
				// all three.
				try (DBOperationFactory.StatementWrapper statement = createStatementWrapper(dbResource, conn, query,
						sqlParams)) {
					DBResult result = null;

					try {
						result = statement.executeQuery();
						if (result != null) {
							int length = result.getColumnCount();
							// One row per result column, holding the name and the display type;
							// result indexes are 1-based, so for two columns i=0 and i=1 read
							// columns 1 and 2.
							newValue = new String[length][2];

							for (int i = 0; i < length; i++) {
								String columnName = result.getName(i + 1);
								String typeName = result.getNativeType(i + 1);
								int jdbcType = result.getJDBCType(i + 1);

								newValue[i][0] = columnName;
								newValue[i][1] = DBAdapterUtility.createDisplayName(typeName, jdbcType);
							}
						}

						// TYPE_TABLE is marked for refresh even when the result is null, in which
						// case newValue stays null.
						updatedParameterKeyList.add("TYPE_TABLE");
					} finally {
						if (result != null) {
							result.close();
						}
					}
				}
			} catch (SQLException e) {
				if (conn != null && conn.isRollbackIfSQLExceptionOccurred()) {
					try {
						conn.rollback();
					} catch (Exception ex) {
						oc.getContext().log().fwarn("Rollback failed.", ex);
					}
				}

				DialogResponse dialogResponse = new DialogResponse(1);
				dialogResponse.setTitle(Messages.getString("ExecuteSelectQueryOperationFactory.executequery.failure.title")); //$NON-NLS-1$
				dialogResponse.setMessage(e.getMessage());
				dialogResponse.setThrowable(e);
				response.setActionResponse(dialogResponse);
			} finally {
				if (conn != null) {
					conn.close();
				}
			}

			// Runs after both success and an SQLException; after a failure newValue is null when
			// the error came before the metadata was read.
			TableParameter typeTableParam = (TableParameter) ppconfigurator
					.getParameter("TYPE_TABLE");
			typeTableParam.setNewValues(newValue);

			response.setUpdatedParameterKeys(updatedParameterKeyList.toArray(new String[updatedParameterKeyList.size()]));
			return response;
		}

	}

	/**
	 * When the query text changes, pushes the query into the action constraints and rebuilds the
	 * input schema table from the parameters found in the query, using the current rows as a base
	 * (null is treated as no rows).
	 */
	private class SelectQueryObserver implements ParameterObserver {
		@Override
		public String[] valueChanged(ParameterObject parameter, Configurator ppconfigurator) throws Exception {
			List<String> updatedParameterKeyList = new ArrayList<String>();
			OperationConfigurator oc = (OperationConfigurator) ppconfigurator;
			String query = oc.getConfiguration().getValue("WIZARD").toString();
			updateQuery(oc, query, updatedParameterKeyList);

			String[] queryParams = DBQueryOperationUtil.getSQLParameters(query);

			TableParameter typeTableParam = (TableParameter) (Object) ppconfigurator
					.getParameter("INPUT_TYPE_TABLE");
			if (typeTableParam != null) {
				String[][] currentValues = typeTableParam.getCurrentValues();
				if (currentValues == null) {
					currentValues = new String[0][];
				}
				typeTableParam.setNewValues(createValue(queryParams, currentValues));
				updatedParameterKeyList.add("INPUT_TYPE_TABLE");
			}

			return updatedParameterKeyList.toArray(new String[updatedParameterKeyList.size()]);
		}
	}
	
	/**
	 * Observer action to update query parameter value in QueryActionConstraint
	 */
	private static class InputSchemaTableParameter implements ParameterObserver {
		@Override
		public String[] valueChanged(ParameterObject parameter, Configurator configurator) throws Exception {
			OperationConfiguration conf = ((OperationConfigurator) configurator).getConfiguration();
			
			// The hidden parameter table and the edited input rows are merged into one array,
			// which then goes to both action constraints and back into the hidden table so all
			// three hold the same parameters.
			String[][] newSqlParams = DBQueryOperationUtil
					.mergeSqlParamsIfNewSqlParamIsPresent(
							conf.getTable("HIDDEN_SQLPARAM_TABLE").toStringArray(),
							((TableParameter) parameter).getCurrentValues()
							);
				
			ExecuteQueryActionConstraint constraint;
			
			constraint = (ExecuteQueryActionConstraint) configurator.getParameter("KEY_SELECTTEST").getConstraint();
			constraint.setSqlParams(newSqlParams);

			constraint = (ExecuteQueryActionConstraint) configurator.getParameter("KEY_TABLECOLUMN").getConstraint();
			constraint.setSqlParams(newSqlParams);
			
			TableParameter sqlParamParameter = (TableParameter) configurator
					.getParameter("HIDDEN_SQLPARAM_TABLE");				
			sqlParamParameter.setNewValues(newSqlParams);
			
			return new String[] {
					"KEY_SELECTTEST",
					"KEY_TABLECOLUMN",
					"HIDDEN_SQLPARAM_TABLE",
			};
		}	
	};

}
