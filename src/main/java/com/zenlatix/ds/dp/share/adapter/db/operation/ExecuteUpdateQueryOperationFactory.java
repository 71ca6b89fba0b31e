/*
 * Declares the execute_update_query operation: its configuration parameters, its input and output
 * constraints, and how an ExecuteUpdateQueryOperation is built from a saved configuration.
 * createOperation picks the insert mode in steps: component properties come first (default batch,
 * size 500), then statement mode when TYPE_TABLE has no rows, then single mode when batch is
 * chosen but some column's JDBC type is not batch-capable. The input XML schema and the
 * operation's parameter columns both come from TYPE_TABLE. Observers set up in setupParameters
 * keep the hidden SQL parameter table in step with TYPE_TABLE whenever either is edited.
 */
package com.zenlatix.ds.dp.share.adapter.db.operation;

import com.zenlatix.ds.common.dbmodel.DBQueryOperationUtil;
import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.spi.constraint.ParameterGroup;
import com.zenlatix.ds.common.spi.param.ActionParameter;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.common.spi.param.ParameterObserver;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.common.spi.param.TableParameter;
import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.share.adapter.db.base.DBAdapterUtility;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBResource;
import com.zenlatix.ds.dp.spi.DataProcessingModuleContext;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.OperationIO;
import com.zenlatix.ds.dp.spi.TableSchemaGenerator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.OptionalInt;
import java.util.Properties;

public class ExecuteUpdateQueryOperationFactory extends DBQueryOperationFactory {

	public static final int MODE_BATCH = 0;
	public static final int MODE_SINGLE = 1;
	public static final int MODE_STATEMENT = 2;

	public static final int DEFAULT_BATCH_SIZE = 500;
	public static final String OPERATION_NAME = "execute_update_query";

	private static final String GROUP_KEY_WRITE_OPTION = "GROUP_KEY_WRITE_OPTION";
	
	/**
	 * Passed to the timeout parameters only when queryTimeoutParameterEnabled is true.
	 */
	private OptionalInt defaultQueryTimeoutSec = OptionalInt.of(0);
	private boolean queryTimeoutParameterEnabled = true;

	/**
	 * constructor.
	 *
	 */
	public ExecuteUpdateQueryOperationFactory(final String connectionResourceNameRegex, final DataProcessingModuleContext context) {
		super(connectionResourceNameRegex, null);
	}
	
	/**
	 * to remove/add the query timeout parameters.
	 * 
	 * @param queryTimeoutParameterEnabled
	 * @return self
	 */
	public ExecuteUpdateQueryOperationFactory withQueryTimeoutParameterEnabled(boolean queryTimeoutParameterEnabled) {
		// Read by both setupParameters and createOperation, so it must be set before either runs.
		this.queryTimeoutParameterEnabled = queryTimeoutParameterEnabled;
		return this;
	}
	
	public ExecuteUpdateQueryOperationFactory withDefaultQueryTimeoutSec(int defaultQueryTimeoutSec) {
		this.defaultQueryTimeoutSec =OptionalInt.of(defaultQueryTimeoutSec);
		return this;
	}

	@Override
	public String getOperationName() {
		return OPERATION_NAME;
	}

	@Override
	public String getBaseName() {
		return "exec_update";
	}

	@Override
	protected void setupParameters(final OperationConfigurator configurator) throws Exception {
		// system added parameters
		configurator.addActionParameter(DBOperationComponents.createTableBrowser(configurator, false));
		configurator.addSimpleParameter(DBOperationComponents.createSQLWizardForUpdate(false));
		configurator.addTableParameter(DBOperationComponents.createSchemaTable(true, false, false));
		configurator.addSimpleParameter(DBOperationComponents.createSQLWizardStatementXml());
		configurator.addTableParameter(DBOperationComponents.createHiddenVariablesParameter());
		configurator.addTableParameter(DBOperationComponents.createHiddenSqlParamsParameter());
		
		// With the flag off, the write-option group and the timeout parameters are left out, and
		// createOperation leaves the operation's timeout empty.
		if(queryTimeoutParameterEnabled) {
			configurator.addGroup(new ParameterGroup(GROUP_KEY_WRITE_OPTION, Messages.getString("put.table.data.write.option.group")));
			DBOperationComponents.createQueryTimeoutParameters(configurator, GROUP_KEY_WRITE_OPTION, defaultQueryTimeoutSec);
		}
		

		final ParameterObserver resourceObserver = new ResourceObserver();
		// Called once by hand so that the dependent parameters are set up before the observer is
		// registered for later CONNECTION changes.
		resourceObserver.valueChanged(null, configurator); // called to initialize
		configurator.setObserver("CONNECTION", resourceObserver);
		configurator.setObserver("WIZARD", new QueryObserver());
		configurator.setObserver("TYPE_TABLE", new InputSchemaTableParameter());
		configurator.setActionHandler("WIZARD", new MethodInvocationActionHandler());
		configurator.setActionHandler("VIEWER", new MethodInvocationActionHandler());
	}

	@Override
	protected void setupIO(final OperationIO io, final OperationConfiguration conf, final OperationContext context)
			throws Exception {
		io.addOutput(ExecuteUpdateQueryOperation.getOutput(conf));
		io.addInput(ExecuteUpdateQueryOperation.getInput(conf));
		IOConstraint.addErrorConstraint(io);
	}

	@Override
	protected Operation createOperation(final DBResource resource, final OperationConfiguration conf,
			final OperationContext context) throws Exception {
		// toString fails if WIZARD has no value, while an empty query string is reported as a
		// configuration error instead.
		final String query = conf.getValue("WIZARD").toString();
		if (query.equals("")) {
			throw new InvalidPropertyConfigurationException(Messages.getString("execute.update.query.query.not.defined"));
		}

		final LoggingContext log = context.log();
		final ExecuteUpdateQueryOperation op = new ExecuteUpdateQueryOperation(resource, context);
		op.setQuery(query);
		// input data
		final Configuration.Table table = conf.getTable("TYPE_TABLE");
		final int rowCount = table.getRowCount();
		// write option
		final Properties props = getComponentProperties(context);
		int insertMode = MODE_BATCH;
		int insertSize = DEFAULT_BATCH_SIZE;
		boolean defaultTypeVarchar = false;
		if (props != null) {
			// Integer.parseInt throws NumberFormatException on a non-numeric property. A mode
			// value outside the three constants falls through to the batch handler.
			insertMode = Integer.parseInt(props.getProperty("execUpdate.batchInsertMode", String.valueOf(MODE_BATCH)));
			insertSize =
					Integer.parseInt(props.getProperty("execUpdate.batchInsertSize", String.valueOf(DEFAULT_BATCH_SIZE)));
			defaultTypeVarchar = Boolean.parseBoolean(
					props.getProperty("default.type.varchar", Boolean.FALSE.toString()));
		}

		op.setInsertMode(insertMode);
		op.setInsertSize(insertSize);
		// With no TYPE_TABLE rows there are no parameters to bind, so statement mode replaces
		// whatever mode the properties set.
		if (rowCount == 0) {
			op.setInsertMode(ExecuteUpdateQueryOperationFactory.MODE_STATEMENT);
		}
		final ColumnObject[] columns = toColumnObjects(conf, resource, "TYPE_TABLE", "NAME_COLUMN", "TYPE_COLUMN",
				defaultTypeVarchar);
		op.setColumns(columns);
		if (op.getInsertMode() == ExecuteUpdateQueryOperationFactory.MODE_BATCH) {
			// Type Table check
			for (ColumnObject column : columns) {
				// The first column whose type is not batch-capable switches the whole operation to
				// single-row mode, and checking stops there.
				if (!resource.getFactory().getIsBatchSupportedForAction().run(column.getJdbcType(), null)) {
					op.setInsertMode(ExecuteUpdateQueryOperationFactory.MODE_SINGLE);
					break;
				}
			}
		}
		if (log.isDebugEnabled()) {
			log.debug("InsertMode:" + op.getInsertMode());
			log.debug("InsertSize:" + op.getInsertSize());
		}
		if(queryTimeoutParameterEnabled) {
			// An empty result here keeps the driver's own timeout.
			op.setQueryTimeoutSec(DBOperationComponents.getQueryTimeoutSec(conf));
		}

		return op;
	}

	@Override
	protected String[] enabledResourceComponents(final OperationConfigurator configurator, final OperationConfiguration conf,
			final String[] keys, final boolean enabled) throws Exception {
		final List<String> keyList = new ArrayList<String>();
		// The caller's keys come first, in their original order, followed by the SQL wizard and
		// table column keys.
		for (String key : keys) {
			keyList.add(key);
		}

		// add key for sql wizard
		keyList.add("WIZARD");
		keyList.add("VIEWER");

		// for table column
		keyList.add("KEY_TABLECOLUMN");

		final SimpleParameter wizard = (SimpleParameter) configurator.getParameter("WIZARD");
		// The wizard and viewer are enabled or disabled along with the other resource components.
		wizard.getConstraint().setEnabled(enabled);

		final ActionParameter viewer = (ActionParameter) configurator.getParameter("VIEWER");
		viewer.getConstraint().setEnabled(enabled);

		return keyList.toArray(new String[0]);
	}

	@Override
	protected void updateSqlParams(final OperationConfigurator configurator, final String[][] sqlParams,
			final List<String> updatedParameterKeyList) {
		// A null array changes nothing, and neither this class nor its parent is given the call.
		if (sqlParams == null) {
			return;
		}

		// Only the first two entries of each SQL parameter are kept as a TYPE_TABLE row, so each
		// entry needs at least two elements.
		final String[][] newValues = Arrays.stream(sqlParams).map(sqlParam -> new String[] { sqlParam[0], sqlParam[1] })
				.toArray(String[][]::new);

		// set parameters to table(where columns exist)
		final TableParameter schemaParameter = (TableParameter) configurator.getParameter("TYPE_TABLE");
		schemaParameter.setNewValues(newValues);
		updatedParameterKeyList.add("TYPE_TABLE");

		// TYPE_TABLE is set and recorded before the parent's own update runs.
		super.updateSqlParams(configurator, sqlParams, updatedParameterKeyList);
	}

	static String createXMLSchema(OperationConfiguration conf) throws Exception {
		final TableSchemaGenerator schemaGenerator = new TableSchemaGenerator();

		// Fails when TYPE_TABLE is absent. An empty table gives a schema with no columns, which
		// matches statement mode.
		final Configuration.Table table = conf.getTable("TYPE_TABLE");
		if (table == null) {
			throw new InvalidPropertyConfigurationException("table name must be set.");
		}
		final int length = table.getRowCount();
		for (int i = 0; i < length; i++) {
			final String columnName = table.getValue(i, "NAME_COLUMN").toString();
			final String columnType = table.getValue(i, "TYPE_COLUMN").toString();
			// Schema columns follow TYPE_TABLE row order, and each declared type is converted to
			// its DS type.
			schemaGenerator.addColumn(columnName, DBAdapterUtility.convertDSType(columnType));
		}

		return schemaGenerator.generateXMLSchema();
	}

	private static class InputSchemaTableParameter implements ParameterObserver {

		@Override
		public String[] valueChanged(ParameterObject parameter, Configurator configurator) throws Exception {
			// Runs when TYPE_TABLE is edited. It merges the edited rows into the hidden SQL
			// parameter table and returns that key, so the caller knows which parameter was
			// updated.
			OperationConfiguration conf = ((OperationConfigurator) configurator).getConfiguration();

			// set new values
			final String[][] newSqlParams =
					DBQueryOperationUtil.mergeSqlParamsIfNewSqlParamIsPresent(conf.getTable("HIDDEN_SQLPARAM_TABLE").toStringArray(),
							((TableParameter) parameter).getCurrentValues());
			final TableParameter sqlParamParameter = (TableParameter) configurator.getParameter("HIDDEN_SQLPARAM_TABLE");
			sqlParamParameter.setNewValues(newSqlParams);

			return new String[] { "HIDDEN_SQLPARAM_TABLE" };
		}

	}
}
