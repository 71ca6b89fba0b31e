/*
 * Describes and creates the compat stored-procedure operation. setupParameters registers the
 * procedure choice, a viewer action, the input parameter table and data settings, then wires two
 * observers: the connection observer loads procedure names from the chosen connection into the
 * procedure list and enables the related components, and the procedure observer fills the input
 * table with the selected procedure's parameters. createOperation looks up the named procedure on
 * the connection, takes its call formula or falls back to "{call name}", and returns an operation
 * with that formula set. Connections opened for metadata lookups are closed in finally blocks.
 */
package com.zenlatix.ds.dp.share.adapter.db.operation.compat;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.spi.constraint.FillinMulti;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.spi.param.ActionParameter;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.common.spi.param.ParameterObserver;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.common.spi.param.TableParameter;
import com.zenlatix.ds.dp.share.adapter.db.compat.DBCompatPropertyConstraintUtil;
import com.zenlatix.ds.dp.share.adapter.db.compat.DBProcedure;
import com.zenlatix.ds.dp.share.adapter.db.compat.DBProcedures;
import com.zenlatix.ds.dp.share.adapter.db.compat.DatabaseConnection;
import com.zenlatix.ds.dp.share.adapter.db.operation.DBOperationComponents;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.OperationIO;
import com.zenlatix.ds.dp.spi.Resource;
import com.zenlatix.ds.xmlfw.XmlFrameworkConstraints;

import java.util.ArrayList;
import java.util.List;

public class CompatExecuteProcedureOperationFactory extends
		CompatDBOperationFactory {
	protected final String KEY_PROCEDURE = "PROCEDURE";

	protected final String KEY_INPUTTABLE = "INPUT_TABLE";

	protected final String KEY_OUTPUTTABLE = "OUTPUT_TABLE";

	/**
	 * Procedure names read by the connection observer on its latest run; replaced every time the
	 * connection changes.
	 */
	private String[] procedureNames;

	public CompatExecuteProcedureOperationFactory(
			String connectionResourceNameRegex) {
		super(connectionResourceNameRegex);
	}

	public String getOperationName() {

		return "execute_procedure_query_compat";
	}

	public String getBaseName() {
		return "exec_procedure";
	}

	protected void setupParameters(OperationConfigurator configurator)
			throws Exception {

		configurator.addSimpleParameter(DBOperationComponents
				.createProcedureConstraint());
		configurator.addActionParameter(DBOperationComponents.createTableViewer());

		configurator
				.addTableParameter(DBCompatPropertyConstraintUtil
						.createParameterTable("INPUT_TABLE",
								Messages
										.getString("CompatExecuteProcedureOperationFactory.2")));

		DBCompatPropertyConstraintUtil
				.addExecutePorcedureConstraints(configurator);
		
		XmlFrameworkConstraints.addTableDataParameter(configurator);
		
		ResourceObserver resourceObserver = new ResourceObserver();
		configurator.setObserver("CONNECTION", resourceObserver);
		configurator.setObserver("PROCEDURE",
				new ProcedureObserver());
		configurator.setActionHandler("VIEWER",
				new MethodInvocationActionHandler());
		// Runs the connection observer once directly, with a null object, so the procedure list
		// and enabled state match the connection value already in the configuration.
		resourceObserver.valueChanged(null, configurator);
	}

	protected void setupIO(OperationIO io, OperationConfiguration conf,
			OperationContext context) throws Exception {
		// An empty procedure array makes both retrieve methods return empty arrays; the
		// operation's constraint methods ignore them anyway.
		DBProcedure[] procedures = new DBProcedure[0];
		io.addOutput(CompatExecuteProcedureOperation.getOutput(conf,retrieveOutputParameters(procedures)));
		io.addInput(CompatExecuteProcedureOperation.getInput(conf,retrieveInputParameters(procedures)));
	}
	

	protected Operation createOperation(DatabaseConnection resource,
			OperationConfiguration conf, OperationContext context)
			throws Exception {
		String procedureName = conf.getValue("PROCEDURE").toString();
		// Rejects a blank procedure name before any connection is opened.
		Assert.notNullNorBlank(procedureName, "procedureName");
		DBProcedure[] procedures = this.getDBProcedures(resource,procedureName);
		String storedProcedureFormula = null;
		// getDBProcedures returns at most one procedure, so this loop takes the formula of the
		// single match. With no match or a null formula the fallback applies, e.g. "MY_PROC"
		// becomes "{call MY_PROC}".
		for(DBProcedure procedure : procedures){
			storedProcedureFormula = procedure.getStoredProcedrueFormula();
		}
		if(storedProcedureFormula == null)
			storedProcedureFormula = "{call " + procedureName + "}";
		// Decides which XML builder variant the operation creates on each execute.
		boolean largeData = XmlFrameworkConstraints.isLargeDataSelected(conf,context);
		CompatExecuteProcedureOperation op = new CompatExecuteProcedureOperation(resource,
				conf, context,largeData);
		op.setStoredProcedureFormula(storedProcedureFormula);
		return op;
	}

	protected String[] enabledResourceComponents(
			OperationConfigurator configurator, OperationConfiguration conf,
			String[] keys, boolean enabled) throws Exception {
		// Copies the given keys and appends "VIEWER", so the viewer is always reported along with
		// them and its constraint follows the same enabled flag.
		List<String> keyList = new ArrayList<String>();
		for (String key : keys) {
			keyList.add(key);
		}
		keyList.add("VIEWER");
		ActionParameter viewer = (ActionParameter)(Object)configurator.getParameter("VIEWER");
		viewer.getConstraint().setEnabled(enabled);
		
		return keyList.toArray(new String[0]);
	}

	private DBProcedure[] getDBProcedures(DatabaseConnection resource,String procedureName)
			throws Exception {
		// Returns an empty array when no name matches; otherwise a one-element array holding the
		// first case-insensitive match.
		DBProcedure[] dbprocedure = new DBProcedure[0];
		DatabaseConnection conn = null;
		try {
			// Opens its own connection from the resource; the finally block closes it on every
			// return path, including the early return from inside the loop.
			conn = resource.getConnection();
			DBProcedures dbprocedures = conn.getCallableStatements();
			DBProcedure[] dbprocedureArray = dbprocedures.getProcedures();
			for (int i = 0; i < dbprocedureArray.length; i++) {
				if (dbprocedureArray[i].getProcedureName().equalsIgnoreCase(
						procedureName)) {
					dbprocedure = new DBProcedure[1];
					dbprocedure[0] = dbprocedureArray[i];
					return dbprocedure;
				}
			}
			return dbprocedure;
		} finally {
			if (conn != null) {
				conn.close();
			}
		}
	}
	
	/**
	 * A procedure is added once per IN or IN/OUT parameter, compared case-sensitively. Types [IN,
	 * OUT, IN/OUT] add the procedure twice here and twice in the output variant, so entries
	 * repeat.
	 */
	static DBProcedure[] retrieveInputParameters(DBProcedure[] procedures) {
		if(procedures == null)
			return new DBProcedure[0];
		List<DBProcedure> paramList = new ArrayList<DBProcedure>();
		for (DBProcedure param : procedures) {
			for(int i = 0; i < param.getNumOfColumns(); i++){
			if (param.getParameterType(i).equals("IN")
					|| param.getParameterType(i).equals("IN/OUT")) {
				paramList.add(param);
			}
			}
		}
		return paramList.toArray(new DBProcedure[0]);
	}

	/**
	 * Same scheme as the input variant, counting OUT and IN/OUT parameters instead.
	 */
	static DBProcedure[] retrieveOutputParameters(DBProcedure[] procedures) {
		if(procedures == null)
			return new DBProcedure[0];
		List<DBProcedure> paramList = new ArrayList<DBProcedure>();
		for (DBProcedure param : procedures) {
			for(int i = 0; i < param.getNumOfColumns(); i++){
			if (param.getParameterType(i).equals("OUT")
					|| param.getParameterType(i).equals("IN/OUT")) {
				paramList.add(param);
			}
			}
		}
		return paramList.toArray(new DBProcedure[0]);
	}

	/**
	 * Reacts to a change of the CONNECTION parameter by reloading procedure names and enabling the
	 * procedure components.
	 */
	class ResourceObserver implements ParameterObserver {
		public String[] valueChanged(ParameterObject object,
				Configurator configurator) throws Exception {
			boolean enabled = false;

			OperationConfigurator oc = (OperationConfigurator) configurator;
			OperationConfiguration conf = oc.getConfiguration();
			Resource resource = oc.getContext().getResource(
					conf.getValue("CONNECTION").toString());
			// An unknown connection name leaves everything unchanged and reports no components.
			if (resource == null) {
				return new String[0];
			}
			DatabaseConnection conn = null;
			try {
				conn = ((DatabaseConnection) resource).getConnection();
				DBProcedures dbprocedures = conn.getCallableStatements();
				procedureNames = dbprocedures.getProcedureNames();
				// No procedure names means no components are enabled; the finally block still
				// closes the connection.
				if (procedureNames == null) {
					return new String[0];
				}
				enabled = true;
			} finally {
				if (conn != null)
					conn.close();
			}

			if (procedureNames == null) {
				return new String[0];
			}

			SimpleParameter procedureParameter = (SimpleParameter) configurator
					.getParameter("PROCEDURE");
			FillinMulti procedureCombo = (FillinMulti) procedureParameter
					.getConstraint();
			// Replaces the procedure list items wholesale, one item per name, in the order the
			// connection returned them.
			procedureCombo.setItems(translateItems(procedureNames));

			// Reports "PROCEDURE" and, through enabledResourceComponents, "VIEWER" as the
			// components affected by this change.
			return enabledResourceComponents(oc, conf,
					new String[] { "PROCEDURE"}, enabled);
		}

		public Item[] translateItems(String[] typeNames) {
			List<Item> items = new ArrayList<Item>();
			for (String name : typeNames) {
				Item item = new Item(name);
				items.add(item);
			}
			return items.toArray(new Item[0]);
		}

	}

	/**
	 * Reacts to a change of the PROCEDURE parameter; an unknown connection or empty selection
	 * leaves the input table unchanged.
	 */
	class ProcedureObserver implements ParameterObserver {
		/**
		 * 
		 * Notifies selected procedure is changed then rebuilds the input
		 * parameter table.
		 * 
		 * @param object
		 *            ParameterObject
		 * @param configurator
		 *            Configurator
		 * @return String[]
		 * @throws Exception
		 */
		public String[] valueChanged(ParameterObject object,
				Configurator configurator) throws Exception {

			OperationConfigurator oc = (OperationConfigurator) configurator;
			OperationConfiguration conf = oc.getConfiguration();
			Resource resource = oc.getContext().getResource(
					conf.getValue("CONNECTION").toString());
			if (resource == null) {
				return new String[0];
			}
			String procedureName = conf.getValue("PROCEDURE").toString();
			if(procedureName.equals("")){
				return new String[0];
			}
			DBProcedure[] procedures = getDBProcedures((DatabaseConnection) resource,procedureName);
			TableParameter inputTableParam = (TableParameter)(Object)configurator.getParameter("INPUT_TABLE");
			// A name that matches no procedure yields an empty array, so the input table is set to
			// no rows.
			inputTableParam.setNewValues(createInputValues(procedures));
			return new String[] { "INPUT_TABLE" };
		}

		/**
		 * Builds one row per procedure parameter: type, name, data type and native SQL type. The
		 * name is filled only for output-like types, e.g. an IN parameter gives [IN, null, type,
		 * native type].
		 */
		private String[][] createInputValues(DBProcedure[] procedures){
			List<String[]> values = new ArrayList<String[]>();
			for(DBProcedure procedure : procedures){
				for(int i = 0; i < procedure.getNumOfColumns(); i++){
					String parameterType = procedure.getParameterType(i);
					String parameterName = null;
					if(isOutput(parameterType))
						parameterName = procedure.getParameterColumnName(i);
					values.add(new String[] {parameterType,
					parameterName,
					procedure.getParameterDataType(i),
					procedure.getParameterNativeSQLType(i)});
				}
			}
			return values.toArray(new String[0][]);
		}
		
		/**
		 * Case-insensitive; IN/OUT, OUT, RESULT_SET and RETURN count as output, so only these
		 * carry a column name into the input table.
		 */
		private boolean isOutput(final String inOut){
			return inOut.equalsIgnoreCase("IN/OUT") ||
			inOut.equalsIgnoreCase("OUT") ||
			inOut.equalsIgnoreCase("RESULT_SET") ||
			inOut.equalsIgnoreCase("RETURN"); 
		}
	}

}
