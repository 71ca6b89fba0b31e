/*
 * Builds both the settings screen and the runtime operation for calling a stored procedure over a
 * database connection resource. setupParameters registers the table browser, procedure combo,
 * input and output parameter tables, the refresh action and an optional query-timeout group, and
 * then wires observers. A connection change reloads the procedure name list, and a procedure
 * change reloads both parameter tables from the database's parameter metadata. The name list is
 * held in a field of this factory that the connection observer writes. At run time,
 * createOperation reads the chosen procedure name, fetches its parameters again and configures an
 * ExecuteProcedureOperation, while the two static schema builders turn each table's first two
 * columns into an XML schema.
 */
package com.zenlatix.ds.dp.share.adapter.db.operation;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.dp.action.DialogResponse;
import com.zenlatix.ds.common.fw.var.VariableUtil;
import com.zenlatix.ds.common.spi.constraint.FillinMulti;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.spi.constraint.ParameterGroup;
import com.zenlatix.ds.common.spi.param.ActionParameter;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.common.spi.param.ParameterActionHandler;
import com.zenlatix.ds.common.spi.param.ParameterActionResponse;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.common.spi.param.ParameterObserver;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.common.spi.param.TableParameter;
import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.share.adapter.db.base.DBAdapterUtility;
import com.zenlatix.ds.dp.share.adapter.db.resource.DBResourceImpl;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBConnection;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBProcedureParameter;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBResource;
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
import java.util.List;
import java.util.OptionalInt;

/**
 * ExecuteProcedureの操作を定義します。
 * <dl>
 *  <dt>BaseName</dt><dd>{@link #getBaseName() exec_procedure}</dd>
 * </dl>
 */
public class ExecuteProcedureOperationFactory extends DBOperationFactory {

	/**
	 * ストアドプロシージャー名を表すキーです。
	 */
	protected final String KEY_PROCEDURE = "PROCEDURE";
	/**
	 * 入力テーブルを表すキーです。
	 */
	protected final String KEY_INPUTTABLE = "INPUT_TABLE";
	/**
	 * 出力テーブルを表すキーです。
	 */
	protected final String KEY_OUTPUTTABLE = "OUTPUT_TABLE";
	
	/**
	 * Last procedure name list read by ResourceObserver; it is replaced on each successful read
	 * and may be null if the connection returned null.
	 */
	private String[] procedureNames;
	
	/**
	 * ExecuteProcedureオペレーションのオペレーション名を表す定数です。
	 */
	public final static String OPERATION_NAME = "execute_procedure_query";
	/**
	 * Key of the group that holds the query-timeout parameters; the group is only added when
	 * queryTimeoutParameterEnabled is true.
	 */
	private static final String GROUP_KEY_PERFORMANCE = "GROUP_KEY_PERFORMANCE";

	/**
	 * Starts at 0 seconds and is handed to the timeout parameter builder as the initial value
	 * shown in the settings.
	 */
	private OptionalInt defaultQueryTimeoutSec = OptionalInt.of(0);
	/**
	 * When false, no performance group is shown and createOperation leaves the operation's timeout
	 * unset.
	 */
	private boolean queryTimeoutParameterEnabled = true;

	public ExecuteProcedureOperationFactory(String connectionResourceNameRegex) {
		super(connectionResourceNameRegex, null);
	}

	/**
	 * Both builder setters return this for chaining; they must run before setupParameters and
	 * createOperation, which read these fields.
	 */
	public ExecuteProcedureOperationFactory withQueryTimeoutParameterEnabled(boolean queryTimeoutParameterEnabled) {
		this.queryTimeoutParameterEnabled = queryTimeoutParameterEnabled;
		return this;
	}
	
	/**
	 * No range check is made, so a negative value is stored as given.
	 */
	public ExecuteProcedureOperationFactory withDefaultQueryTimeoutSec(int defaultQueryTimeoutSec) {
		this.defaultQueryTimeoutSec = OptionalInt.of(defaultQueryTimeoutSec);
		return this;
	}
	
	@Override
	public String getOperationName() {
		return OPERATION_NAME;
	}

	@Override
	public String getBaseName() {
		return "exec_procedure";
	}

	@Override
	protected void setupParameters(OperationConfigurator configurator) throws Exception {
		configurator.addActionParameter(DBOperationComponents.createTableBrowser(configurator, false));
		configurator.addSimpleParameter(DBOperationComponents.createProcedureConstraint());
		configurator.addTableParameter(DBOperationComponents.createParameterTable(KEY_INPUTTABLE, Messages.getString("ExecuteProcedureOperationFactory.2")));
		configurator.addTableParameter(DBOperationComponents.createParameterTable(KEY_OUTPUTTABLE, Messages.getString("ExecuteProcedureOperationFactory.3")));
		
		ActionParameter refreshParameterParam = DBOperationComponents.createRefreshParameterActionParameter();
		configurator.addActionParameter(refreshParameterParam);
		// clearCache is false here, so cached parameter metadata may be reused; the result is
		// false when the connection cannot be resolved or the procedure name is empty or contains
		// a variable, which leaves the refresh action disabled and the tables as stored.
		boolean refresh = refreshParameter(configurator, false);
		refreshParameterParam.getConstraint().setEnabled(refresh);

		if(queryTimeoutParameterEnabled) {
			configurator.addGroup(new ParameterGroup(GROUP_KEY_PERFORMANCE, Messages.getString("execute.procedure.performance.option.group")));
			DBOperationComponents.createQueryTimeoutParameters(configurator, GROUP_KEY_PERFORMANCE, defaultQueryTimeoutSec);
		}
		
		XmlFrameworkConstraints.addTableDataParameter(configurator);

		ResourceObserver resourceObserver = new ResourceObserver();
		// Called once with a null object so the procedure combo is filled for the stored
		// connection right away; the null object also keeps the saved procedure selection from
		// being cleared.
		resourceObserver.valueChanged(null, configurator);
		
		configurator.setObserver("CONNECTION", resourceObserver);
		configurator.setObserver(KEY_PROCEDURE, new ProcedureObserver());
		
		configurator.setActionHandler("VIEWER", new MethodInvocationActionHandler());
		configurator.setActionHandler("KEY_PARAMETER_REFRESH", new RefreshParameterActionHndler());
	}
	
	@Override
	protected void setupIO(OperationIO io, OperationConfiguration conf, OperationContext context) throws Exception {
		// Input and output definitions are derived from the configuration by the operation class,
		// so they follow the current table contents.
		io.addOutput(ExecuteProcedureOperation.getOutput(conf));
		io.addInput(ExecuteProcedureOperation.getInput(conf));
		IOConstraint.addErrorConstraint(io);
	}

	@Override
	protected Operation createOperation(DBResource resource, OperationConfiguration conf, OperationContext context) throws Exception {
		String procedureName = conf.getValue(KEY_PROCEDURE).toString();
		// An empty name is rejected before any connection is opened.
		if(procedureName.equals(""))
			throw new InvalidPropertyConfigurationException(Messages.getString("execute.procedure.query.not.defined"));

		// A SQLException while reading metadata yields an empty array here, so the operation is
		// built with no parameters instead of failing.
		DBProcedureParameter[] parameters = getDBProcedureParameters(resource, procedureName, context);
	
		boolean largeData = XmlFrameworkConstraints.isLargeDataSelected(conf, context);
		ExecuteProcedureOperation op = new ExecuteProcedureOperation(resource, context, largeData);
		op.setProcedure(procedureName);
		
		Configuration.Table table = conf.getTable(KEY_INPUTTABLE);
		int rowCount = table.getRowCount();
		// With zero input rows the prepared flag is switched off; otherwise the operation keeps
		// its own default.
		if(rowCount == 0)
			op.setPreparedFlag(false);
		
		op.setParameters(parameters);
		if(queryTimeoutParameterEnabled) {
			op.setQueryTimeoutSec(DBOperationComponents.getQueryTimeoutSec(conf));
		}
		return op;
	}

	@Override
	protected String[] enabledResourceComponents(OperationConfigurator configurator, OperationConfiguration conf, String[] keys, boolean enabled) throws Exception {
		// Copies the incoming keys and appends VIEWER so the caller refreshes it too, e.g.
		// {PROCEDURE} becomes {PROCEDURE, VIEWER}; only VIEWER's enabled state is changed here.
		List<String> keyList = new ArrayList<String>();
		for(String key : keys) {
			keyList.add(key);
		}
		keyList.add("VIEWER");
		ActionParameter viewer = (ActionParameter) configurator.getParameter("VIEWER");
		viewer.getConstraint().setEnabled(enabled);
		return keyList.toArray(new String[0]);
	}

	/**
	 * Column 0 of each row is the name and column 1 the type, converted by
	 * DBAdapterUtility.convertDSType; absent values become empty strings, and an empty table gives
	 * a schema with no columns. The literal key matches KEY_INPUTTABLE, which a static method
	 * cannot reach.
	 */
	static String createInputXMLSchema(OperationConfiguration conf) throws Exception {
		TableSchemaGenerator schemaGenerator = new TableSchemaGenerator();
		Configuration.Table table = conf.getTable("INPUT_TABLE");
		String[] columnKeys = table.getColumnKeys();
		int length = table.getRowCount();
		for(int i = 0; i < length; i ++) {
			String columnName = table.getValue(i, columnKeys[0]).toString("");
			String columnType = table.getValue(i, columnKeys[1]).toString("");
			schemaGenerator.addColumn(columnName, DBAdapterUtility.convertDSType(columnType));
		}
		return schemaGenerator.generateXMLSchema();
	}

	/**
	 * Same as the input schema, built from the OUTPUT_TABLE rows.
	 */
	static String createOutputXMLSchema(OperationConfiguration conf) throws Exception {
		TableSchemaGenerator schemaGenerator = new TableSchemaGenerator();
		Configuration.Table table = conf.getTable("OUTPUT_TABLE");
		String[] columnKeys = table.getColumnKeys();
		int length = table.getRowCount();
		for(int i = 0; i < length; i ++) {
			String columnName = table.getValue(i, columnKeys[0]).toString("");
			String columnType = table.getValue(i, columnKeys[1]).toString("");
			schemaGenerator.addColumn(columnName, DBAdapterUtility.convertDSType(columnType));
		}
		return schemaGenerator.generateXMLSchema();
	}
	
	/**
	 * Opens a connection, reads the procedure's parameters and closes the connection in finally.
	 * On SQLException it rolls back if the connection asks for that, logs a failed rollback, and
	 * returns the empty array; other exceptions propagate.
	 */
	protected DBProcedureParameter[] getDBProcedureParameters(DBResource resource,String procedureName,OperationContext context) throws Exception {
		DBProcedureParameter[] parameters = new DBProcedureParameter[0];
		
		DBConnection conn = null;
		try {
			conn = resource.getConnection();
			parameters = conn.getProcedureParameters(procedureName);
		} catch (SQLException e) {
			if(conn != null && conn.isRollbackIfSQLExceptionOccurred()) {
				try {
					conn.rollback();
				} catch (Exception ex) {
					context.log().fwarn("Rollback failed.", ex);
				}
			}
		} finally {
			if(conn != null) {
				conn.close();
			}
		}
		return parameters;
	}
	
	/**
	 * Returns an empty array for null and keeps the original order; a parameter for which both
	 * isInput and isOutput are true appears in both this result and the output result.
	 */
	static DBProcedureParameter[] retrieveInputParameters(DBProcedureParameter[] parameters) {
		if(parameters == null) {
			return new DBProcedureParameter[0];
		}
		List<DBProcedureParameter> paramList = new ArrayList<DBProcedureParameter>();
		for(DBProcedureParameter param : parameters) {
			if(param.isInput()) {
				paramList.add(param);
			}
		}
		return paramList.toArray(new DBProcedureParameter[0]);
	}
	
	static DBProcedureParameter[] retrieveOutputParameters(DBProcedureParameter[] parameters) {
		if(parameters == null) {
			return new DBProcedureParameter[0];
		}
		List<DBProcedureParameter> paramList = new ArrayList<DBProcedureParameter>();
		for(DBProcedureParameter param : parameters) {
			if(param.isOutput()) {
				paramList.add(param);
			}
		}
		return paramList.toArray(new DBProcedureParameter[0]);
	}
	
	class ResourceObserver implements ParameterObserver {
		
		@Override
		public String[] valueChanged(ParameterObject object, Configurator configurator) throws Exception {
			boolean enabled = false;
			
			OperationConfigurator oc = (OperationConfigurator) configurator;
			OperationConfiguration conf = oc.getConfiguration();
			Resource resource = null;
			String referenceName = conf.getValue("CONNECTION").toString();
			try {
				resource = oc.getContext().getResource(referenceName);
			} catch (Exception e) {
				oc.getContext().log().warn(Messages.getString("DBOperationFactory.12", referenceName), e);//$NON-NLS-1$
			}
			if(resource == null) {
				return new String[0];
			}

			DBConnection conn = null;
			try {
				final DBResource dbResource = (DBResource) resource;
				conn = dbResource.getConnection();

				procedureNames = conn.getProcedureNames();
				enabled = true;
			} finally {
				if(conn != null) {
					conn.close();
				}
			}

			// A null list leaves the combo and the selection as they were.
			if(procedureNames == null) { // ふるい落とし
				return new String[0];
			}
			SimpleParameter procedureParameter = (SimpleParameter) configurator.getParameter(KEY_PROCEDURE);
			FillinMulti procedureCombo = (FillinMulti) procedureParameter.getConstraint();
			procedureCombo.setItems(translateItems(procedureNames));
			// Clearing the selection on a connection change forces the user to pick again, since
			// the old name may not exist on the new connection.
			if(object != null) {
				procedureParameter.setNewValue("");
			}

			// Returns the procedure key plus VIEWER so both are redrawn.
			return enabledResourceComponents(oc, conf, new String[]{KEY_PROCEDURE}, enabled);
		}
		
		/**
		 * Makes one Item per name, keeping the order of the input array.
		 */
		public Item[] translateItems(String[] typeNames) {
			List<Item> items = new ArrayList<Item>();
			for(String name : typeNames) {
				Item item = new Item(name);
				items.add(item);
			}
			return items.toArray(new Item[0]);
		}
	}

	/**
	 * Metadata is only queried for a literal name, not an empty one or one containing a variable.
	 */
	private boolean procedureNameEnabled(String procedureName) throws Exception {
		return !procedureName.equals("") && !VariableUtil.isVariableIncluded(procedureName);
	}
	
	/**
	 * Resolves the connection and, only for a literal procedure name, fills both parameter tables
	 * using the resource factory's converters. It returns true once both tables are set and false,
	 * with the tables untouched, when no resource or no literal name is available.
	 */
	private boolean refreshParameter(Configurator configurator, boolean clearCache) throws Exception {
		OperationConfigurator oc = (OperationConfigurator) configurator;
		OperationConfiguration conf = oc.getConfiguration();
		Resource resource = null;
		String referenceName = conf.getValue("CONNECTION").toString();
		try {
			resource = oc.getContext().getResource(referenceName);
		} catch (Exception e) {
			oc.getContext().log().fwarn(e.getMessage());
		}
		if(resource == null) {
			return false;
		}

		// toString("") gives an empty name when no value is set, which procedureNameEnabled then
		// rejects.
		String procedureName = conf.getValue(KEY_PROCEDURE).toString("");
		if(!procedureNameEnabled(procedureName)) {
			return false;
		}

		// Dropping the cached entry for this name forces the next metadata read to query the
		// database.
		if(clearCache) {
			((DBResourceImpl)resource).clearCachedParameter(procedureName);
		}
		
		// If reading metadata fails with SQLException, both tables are set from empty parameter
		// arrays.
		DBProcedureParameter[]  parameters = getDBProcedureParameters((DBResource) resource, procedureName, oc.getContext());
		DBProcedureParameter[] inputParameters = retrieveInputParameters(parameters);
		DBProcedureParameter[] outputParameters = retrieveOutputParameters(parameters);

		TableParameter inputTableParam = (TableParameter) configurator.getParameter(KEY_INPUTTABLE);
		inputTableParam.setNewValues(((DBResource) resource).getFactory().getCreateProcedureInputValues().run(inputParameters));
		
		TableParameter outputTableParam = (TableParameter) configurator.getParameter(KEY_OUTPUTTABLE);
		outputTableParam.setNewValues(((DBResource) resource).getFactory().getCreateProcedureOutputValues().run(outputParameters));
		return true;
	}
	
	class ProcedureObserver implements ParameterObserver {
		@Override
		public String[] valueChanged(ParameterObject object, Configurator configurator) throws Exception {
			// The returned keys depend on the result: true refreshes both tables and the refresh
			// action, false only the refresh action so its disabled state is redrawn.
			boolean refresh = refreshParameter(configurator, false);

			ActionParameter refreshParameterParam = (ActionParameter) configurator.getParameter("KEY_PARAMETER_REFRESH");
			refreshParameterParam.getConstraint().setEnabled(refresh);
			return refresh ? new String[]{KEY_INPUTTABLE, KEY_OUTPUTTABLE, "KEY_PARAMETER_REFRESH"} : new String[]{"KEY_PARAMETER_REFRESH"};
		}
	}

	/**
	 * Re-reads the metadata with the cache cleared and reports the outcome in a dialog, type 0 on
	 * success with both table keys marked as updated.
	 */
	protected class RefreshParameterActionHndler implements ParameterActionHandler {
		@Override
		public ParameterActionResponse actionPerformed(Object arg, ParameterObject parameter, Configurator configurator) throws Exception {
			ParameterActionResponse response = new ParameterActionResponse();
			try {
				refreshParameter(configurator, true);
				final DialogResponse dialogResponse = new DialogResponse(0);
				dialogResponse.setTitle(Messages.getString("ExecuteProcedureOperationFactory.refresh.parameter.dialog.title"));
				dialogResponse.setMessage(Messages.getString("ExecuteProcedureOperationFactory.refresh.parameter.dialog.message"));
				response.setUpdatedParameterKeys(new String[] {KEY_INPUTTABLE, KEY_OUTPUTTABLE});
				response.setActionResponse(dialogResponse);
			} catch (Exception e) {
				// SQLExceptions while reading metadata are absorbed in getDBProcedureParameters,
				// so this branch reports other failures, with the message and the throwable
				// attached.
				final DialogResponse dialogResponse = new DialogResponse(1);
				dialogResponse.setTitle(Messages.getString("ExecuteProcedureOperationFactory.refresh.parameter.dialog.error.title"));
				dialogResponse.setMessage(e.getMessage());
				dialogResponse.setThrowable(e);
				response.setActionResponse(dialogResponse);
			}
			return response;
		}
	}

}
