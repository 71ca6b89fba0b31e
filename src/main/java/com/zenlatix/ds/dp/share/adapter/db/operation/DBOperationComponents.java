/*
 * Builds the configuration parameters that database operations register with their configurator:
 * table-name fields, SQL wizard fields, schema tables, action buttons, query-timeout and size
 * fields, and hidden tables. Each factory wraps a constraint (label, shortcut, required, enabled,
 * visible) in a SimpleParameter, ActionParameter or TableParameter under one of the KEY_
 * constants, with label text looked up through Messages. The verifiers and helpers read values
 * back from the OperationConfiguration by those same keys, so the configuration is the only state
 * shared between building and checking. The query-timeout checkbox, seconds field and observer are
 * wired together so the checkbox drives whether the seconds field is enabled and required.
 */
package com.zenlatix.ds.dp.share.adapter.db.operation;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.fw.var.VariableUtil;
import com.zenlatix.ds.common.spi.constraint.ActionConstraint;
import com.zenlatix.ds.common.spi.constraint.CheckBox;
import com.zenlatix.ds.common.spi.constraint.FileInputFillin;
import com.zenlatix.ds.common.spi.constraint.Fillin;
import com.zenlatix.ds.common.spi.constraint.FillinMulti;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.spi.constraint.Multi;
import com.zenlatix.ds.common.spi.constraint.NumberFillin;
import com.zenlatix.ds.common.spi.constraint.SQLFillin;
import com.zenlatix.ds.common.spi.constraint.TableConstraint;
import com.zenlatix.ds.common.spi.constraint.TableNameFillinMulti;
import com.zenlatix.ds.common.spi.constraint.internal.ExecuteQueryActionConstraint;
import com.zenlatix.ds.common.spi.constraint.internal.TableBrowserConstraint;
import com.zenlatix.ds.common.spi.constraint.internal.TablePreviewerConstraint;
import com.zenlatix.ds.common.spi.param.ActionParameter;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.common.spi.param.ParameterObserver;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.common.spi.param.TableColumn;
import com.zenlatix.ds.common.spi.param.TableParameter;
import com.zenlatix.ds.common.spi.param.Verifier;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBConnection;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBResource;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBResult;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBStatement;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.Resource;

import java.util.Arrays;
import java.util.OptionalInt;

public class DBOperationComponents {

	/**
	 * Keys under which parameters, table columns and actions are stored in and read from the
	 * operation configuration. Verifiers and helpers look values up by these strings, so changing
	 * a value changes which entry every reader finds.
	 */
	public static final String KEY_CONNECTION = "CONNECTION";
	public static final String KEY_TABLE_NAME = "TABLE_NAME";
	public static final String KEY_TABLE_NAME_ESCAPE = "TABLE_NAME_ESCAPE";
	public static final String KEY_GET_TABLE_NAME_LIST = "GET_TABLE_NAME_LIST";

	/**
	 * Key of an invisible checkbox whose only job is to carry TargetColumnVerifier, which checks
	 * the type table rather than its own value.
	 */
	public static final String KEY_TARGET_COLUMN_VERIFY_PARAMETER = "TARGET_COLUMN_VERIFY_PARAMETER";

	public static final String KEY_VIEWER = "VIEWER";

	/**
	 * KEY_WIZARD holds the SQL text; createGetTableColumnNameAction and createSelectTest read it
	 * back with toString() to set their queries.
	 */
	public static final String KEY_WIZARD = "WIZARD";
	public static final String KEY_WIZARD_STATEMENT_XML = "WIZARD_STATEMENT_XML";
	/**
	 * Default key of the schema table and of its columns; SchemaTableParameter starts from these,
	 * and both verifiers read KEY_TYPETABLE with KEY_TARGETCOLUMN or KEY_KEYCOLUMN.
	 */
	public static final String KEY_TYPETABLE = "TYPE_TABLE";
	public static final String KEY_KEYCOLUMN = "KEY_COLUMN";
	public static final String KEY_TARGETCOLUMN = "TARGET_COLUMN";
	public static final String KEY_NAMECOLUMN = "NAME_COLUMN";
	public static final String KEY_TYPECOLUMN = "TYPE_COLUMN";

	/**
	 * Keys for the input schema table, used by createInputSchemaTable in place of the defaults
	 * above so both tables can sit in one configuration.
	 */
	public static final String KEY_INPUT_TYPETABLE = "INPUT_TYPE_TABLE";
	public static final String KEY_INPUT_NAMECOLUMN = "INPUT_NAME_COLUMN";
	public static final String KEY_INPUT_TYPECOLUMN = "INPUT_TYPE_COLUMN";

	/**
	 * The stored string here is "KEY_TABLECOLUMN", while KEY_KEYCOLUMN stores "KEY_COLUMN"; go by
	 * the string values when matching keys.
	 */
	public static final String KEY_TABLECOLUMN = "KEY_TABLECOLUMN";
	public static final String KEY_PROCEDURE = "PROCEDURE";

	public static final String KEY_INPUTTABLE = "INPUT_TABLE";
	public static final String KEY_OUTPUTTABLE = "OUTPUT_TABLE";

	public static final String KEY_SUPPORTSUPDATE = "KEY_SUPPORTSUPDATE";
	public static final String KEY_FILEINPUT = "KEY_FILEINPUT";
	public static final String KEY_QUOTATION = "KEY_QUOTATION";
	public static final String KEY_DIVIDE = "KEY_DIVIDE";

	public static final String KEY_SELECTTEST = "KEY_SELECTTEST";
	public static final String KEY_SCHEMA_REFRESH = "KEY_SCHEMA_REFRESH";
	/**
	 * KEY_QUERY_TIMEOUT_ENABLED gates KEY_QUERY_TIMEOUT_SEC: getQueryTimeoutSec ignores the
	 * seconds when the checkbox is unset or false.
	 */
	public static final String KEY_QUERY_TIMEOUT_ENABLED = "KEY_QUERY_TIMEOUT_ENABLED";
	public static final String KEY_QUERY_TIMEOUT_SEC = "KEY_QUERY_TIMEOUT_SEC";
	public static final String KEY_FETCH_SIZE = "KEY_FETCH_SIZE";
	/**
	 * The constant's name and its stored string differ ("KEY_BATCH_INSERT_SIZE"); stored
	 * configuration uses the string.
	 */
	public static final String KEY_BATCH_SIZE = "KEY_BATCH_INSERT_SIZE";
	public static final String KEY_INSERT_MODE = "KEY_INSERT_MODE";
	public static final String KEY_UPDATE_MODE = "KEY_UPDATE_MODE";

	public static final String KEY_PARAMETER_REFRESH = "KEY_PARAMETER_REFRESH";

	/**
	 * Keys of two invisible tables, one of variable name/value pairs and one of SQL parameter
	 * name/type/value triples, which toArray turns into String[][] for the query-executing
	 * actions.
	 */
	public static final String KEY_HIDDEN_VARIABLE_TABLE = "HIDDEN_VARIABLE_TABLE";
	public static final String KEY_HIDDEN_VARIABLE_NAME = "HIDDEN_VARIABLE_NAME";
	public static final String KEY_HIDDEN_VARIABLE_VALUE = "HIDDEN_VARIABLE_VALUE";
	public static final String KEY_HIDDEN_SQLPARAM_TABLE = "HIDDEN_SQLPARAM_TABLE";
	public static final String KEY_HIDDEN_SQLPARAM_NAME = "HIDDEN_SQLPARAM_NAME";
	public static final String KEY_HIDDEN_SQLPARAM_TYPE = "HIDDEN_SQLPARAM_TYPE";
	public static final String KEY_HIDDEN_SQLPARAM_VALUE = "HIDDEN_SQLPARAM_VALUE";

	/**
	 * Only static members; the private constructor stops instances.
	 */
	private DBOperationComponents() {
	}

	/**
	 * Required table-name field with TableNameVerifier attached, so each entered name is checked
	 * against the database when a DB resource is configured.
	 */
	public static SimpleParameter createTableNamesParameter() {

		TableNameFillinMulti constraint = new TableNameFillinMulti();
		constraint.setLabel(Messages
				.getString("DBOperationComponents.17")); //$NON-NLS-1$
		constraint.setRequired(true);
		constraint.setShortcut("t"); //$NON-NLS-1$
		constraint.setStyle(3);
		constraint
				.setDescription(Messages.getString("DBOperationComponents.19")); //$NON-NLS-1$

		SimpleParameter tableNamesParam = new SimpleParameter(KEY_TABLE_NAME,
				constraint);

		tableNamesParam.setVerifier(new TableNameVerifier());

		return tableNamesParam;
	}

	/**
	 * Optional checkbox, unchecked by default, stored under KEY_TABLE_NAME_ESCAPE.
	 */
	public static SimpleParameter createTableNameEscapeParameter() {
		CheckBox constraint = new CheckBox();
		constraint.setLabel(Messages
				.getString("DBOperationComponents.13")); //$NON-NLS-1$
		constraint.setRequired(false);
		constraint.setShortcut("e"); //$NON-NLS-1$
		constraint.setChecked(false);
		constraint.setDescription(Messages
				.getString("DBOperationComponents.15")); //$NON-NLS-1$

		SimpleParameter tableNameEscapeParam = new SimpleParameter(
				KEY_TABLE_NAME_ESCAPE, constraint);

		return tableNameEscapeParam;
	}

	/**
	 * Table preview action, optional and created disabled; it has no current table name set.
	 */
	public static ActionParameter createTableViewer() {
		TablePreviewerConstraint viewer = new TablePreviewerConstraint();
		viewer.setRequired(false);
		viewer.setLabel(Messages.getString("DBOperationComponents.20")); //$NON-NLS-1$
		viewer.setShortcut("v"); //$NON-NLS-1$
		viewer.setEnabled(false);
		viewer.setDescription(Messages.getString("DBOperationComponents.22")); //$NON-NLS-1$

		ActionParameter tableNamesParam = new ActionParameter(KEY_VIEWER,
				viewer);

		return tableNamesParam;
	}

	/**
	 * Same as the no-argument overload, but the previewer is told which table is current.
	 */
	public static ActionParameter createTableViewer(String currentTableName) {
		TablePreviewerConstraint viewer = new TablePreviewerConstraint();
		viewer.setCurrentTableName(currentTableName);
		viewer.setRequired(false);
		viewer.setLabel(Messages.getString("DBOperationComponents.20")); //$NON-NLS-1$
		viewer.setShortcut("v"); //$NON-NLS-1$
		viewer.setEnabled(false);
		viewer.setDescription(Messages.getString("DBOperationComponents.22")); //$NON-NLS-1$

		ActionParameter tableNamesParam = new ActionParameter(KEY_VIEWER,
				viewer);

		return tableNamesParam;
	}

	/**
	 * The current table name comes from the configuration; toString("") gives an empty string when
	 * the value is unset. The result uses KEY_VIEWER, the same key as createTableViewer.
	 */
	public static ActionParameter createTableBrowser(
			OperationConfigurator configurator, boolean tableSelectEnabled) {
		OperationConfiguration conf = configurator.getConfiguration();
		String currentTableName = conf.getValue(
				DBOperationComponents.KEY_TABLE_NAME).toString("");
		TableBrowserConstraint constraint = new TableBrowserConstraint();
		constraint.setCurrentTableName(currentTableName);
		constraint.setTableSelectEnabled(tableSelectEnabled);
		constraint.setRequired(false);
		constraint.setLabel(Messages
				.getString("DBOperationComponents.tableBrowser.label")); //$NON-NLS-1$
		constraint.setShortcut("A"); //$NON-NLS-1$
		constraint.setEnabled(false);
		constraint.setDescription(Messages
				.getString("DBOperationComponents.tableBrowser.desc")); //$NON-NLS-1$

		ActionParameter tableNamesParam = new ActionParameter(KEY_VIEWER,
				constraint);

		return tableNamesParam;
	}

	/**
	 * The caller decides whether the "get table list" button starts enabled.
	 */
	public static ActionParameter createTableNameListParameter(boolean enabled) {
		ActionConstraint constraint = new ActionConstraint();
		constraint.setLabel(Messages
				.getString("DBOperationComponents.GetTableList.Label")); //$NON-NLS-1$
		constraint.setShortcut("B"); //$NON-NLS-1$
		constraint.setEnabled(enabled);

		return new ActionParameter(KEY_GET_TABLE_NAME_LIST, constraint);
	}

	/**
	 * Required SQL field under KEY_WIZARD, created disabled, with mode 0; createSQLWizardForUpdate
	 * differs only in mode and in required.
	 */
	public static SimpleParameter createSQLWizardForSelect() {
		SQLFillin constraint = new SQLFillin();
		constraint.setRequired(true);
		constraint.setLabel(Messages
				.getString("DBOperationComponents.SQLStatement.Label")); //$NON-NLS-1$
		constraint.setShortcut("q"); //$NON-NLS-1$
		constraint.setMode(0);
		constraint.setEnabled(false);
		constraint.setDescription(Messages
				.getString("DBOperationComponents.SQLStatement.Description")); //$NON-NLS-1$
		SimpleParameter param = new SimpleParameter(KEY_WIZARD, constraint);

		return param;
	}

	/**
	 * With compat true the SQL field is optional; with false it is required, as for the select
	 * variant.
	 */
	public static SimpleParameter createSQLWizardForUpdate(boolean compat) {
		SQLFillin constraint = new SQLFillin();
		constraint.setRequired(!compat);
		constraint.setLabel(Messages
				.getString("DBOperationComponents.SQLStatement.Label")); //$NON-NLS-1$
		constraint.setShortcut("q"); //$NON-NLS-1$
		constraint.setMode(1);
		constraint.setEnabled(false);
		constraint.setDescription(Messages
				.getString("DBOperationComponents.SQLStatement.Description")); //$NON-NLS-1$
		SimpleParameter param = new SimpleParameter(KEY_WIZARD, constraint);

		return param;
	}

	/**
	 * Invisible, disabled, optional text field that only holds the wizard's statement XML under
	 * KEY_WIZARD_STATEMENT_XML.
	 */
	public static SimpleParameter createSQLWizardStatementXml() {
		Fillin constraint = new Fillin();
		constraint.setRequired(false);
		constraint.setEnabled(false);
		constraint.setVisible(false);
		return new SimpleParameter(KEY_WIZARD_STATEMENT_XML, constraint);
	}

	/**
	 * Optional checkbox, unchecked by default; SupportsUpdateVerifier rejects a checked value
	 * unless the schema table marks a key column.
	 */
	public static SimpleParameter createSupportsUpdate() {
		CheckBox constraint = new CheckBox();
		constraint.setRequired(false);
		constraint.setLabel(Messages
				.getString("DBOperationComponents.29")); //$NON-NLS-1$
		constraint.setShortcut("s"); //$NON-NLS-1$
		constraint.setDescription(Messages
				.getString("DBOperationComponents.31")); //$NON-NLS-1$
		constraint.setChecked(false);

		SimpleParameter parameter = new SimpleParameter(KEY_SUPPORTSUPDATE,
				constraint);

		parameter.setVerifier(new SupportsUpdateVerifier());
		return parameter;
	}

	/**
	 * Invisible, disabled checkbox; the given message is what TargetColumnVerifier throws when no
	 * row of the type table is marked as target.
	 */
	public static SimpleParameter createTargetColumnVerifyParameter(
			String errorMessage) {
		CheckBox constraint = new CheckBox();
		constraint.setLabel("TargetColumnVerifyParameter");
		constraint.setEnabled(false);
		constraint.setRequired(false);
		constraint.setVisible(false);
		SimpleParameter parameter = new SimpleParameter(
				KEY_TARGET_COLUMN_VERIFY_PARAMETER, constraint);
		parameter.setVerifier(new TargetColumnVerifier(errorMessage));
		return parameter;
	}

	/**
	 * Chooses whether createSchemaTable adds a target column: NONE adds none, GET and PUT add a
	 * checkbox column that differs only in its label.
	 */
	private enum TargetColumnParam {
		NONE, GET, PUT;
	}

	/**
	 * Passes when the type table is empty or at least one row is marked target; otherwise throws
	 * with the message given at construction.
	 */
	private static class TargetColumnVerifier implements Verifier {

		private final String errorMessage;

		private TargetColumnVerifier(String errorMessage) {
			this.errorMessage = errorMessage;
		}

		@Override
		public void verify(String value, Configurator configurator)
				throws Exception {
			// The configurator must be an OperationConfigurator; any other type fails this cast
			// with ClassCastException.
			OperationConfiguration conf = ((OperationConfigurator) configurator)
					.getConfiguration();
			Configuration.Table table = conf.getTable(KEY_TYPETABLE);
			int rowCount = table.getRowCount();
			// An empty schema table passes, as there is nothing to select yet.
			if (rowCount == 0) {
				return;
			}
			for (int i = 0; i < rowCount; i++) {
				// A row with no stored target value counts as true, so a single unset row is
				// enough to pass. Example: flags false, unset, false pass at the second row.
				boolean targetFlag = table.getValue(i, KEY_TARGETCOLUMN)
						.toBoolean(true);
				if (targetFlag) {
					return;
				}
			}
			// Reached only when every row holds an explicit false target flag.
			throw new InvalidPropertyConfigurationException(errorMessage);
		}
	}

	/**
	 * When the checkbox is checked, requires at least one key column in the type table and makes
	 * the checkbox editable; an unchecked value passes without checks.
	 */
	private static class SupportsUpdateVerifier implements Verifier {

		public SupportsUpdateVerifier() {

		}

		@Override
		public void verify(String value, Configurator configurator)
				throws Exception {
			OperationConfiguration conf = ((OperationConfigurator) configurator)
					.getConfiguration();

			// Only the exact text "true" triggers the check; value must not be null here, since
			// equals is called on it.
			if (value.equals(String.valueOf(true))) {

				Configuration.Table table = conf.getTable(KEY_TYPETABLE);

				int rowCount = table.getRowCount();

				for (int i = 0; i < rowCount; i++) {
					// Unlike the target flag, a missing key flag counts as false. Example: flags
					// unset, true stops at the second row.
					boolean keyFlag = table.getValue(i, KEY_KEYCOLUMN)
							.toBoolean(false);

					if (keyFlag) {

						// Side effect of a successful check: the KEY_SUPPORTSUPDATE constraint is
						// made editable; the cast assumes that key holds a SimpleParameter.
						ParameterObject param = ((OperationConfigurator) configurator)
								.getParameter(KEY_SUPPORTSUPDATE);
						((SimpleParameter) param).getConstraint().setEditable(
								true);

						return;
					}
				}

				// Reached when the table is empty or no row has a true key flag, with the box
				// checked.
				throw new InvalidPropertyConfigurationException(
						Messages.getString("DBOperationComponents.63")); //$NON-NLS-1$
			}

		}
	}

	/**
	 * Checks a table name by reading that table's structure over the configured DB connection; it
	 * skips the check when there is no usable DB resource or the name is empty or holds a
	 * variable.
	 */
	private static class TableNameVerifier implements Verifier {

		public TableNameVerifier() {

		}

		@Override
		public void verify(String value, Configurator configurator)
				throws Exception {
			OperationConfiguration conf = ((OperationConfigurator) configurator)
					.getConfiguration();
			OperationContext context = ((OperationConfigurator) configurator)
					.getContext();

			Resource resource = null;
			try {
				// The resource name is the configured KEY_CONNECTION value.
				resource = context.getResource(conf.getValue(KEY_CONNECTION)
						.toString());
			} catch (Throwable t) {
				// Any lookup failure is only logged; resource stays null and the check below
				// returns without error.
				context.log().fwarn(
						Messages.getString("DBOperationComponents.get.resource.failure"), t);//$NON-NLS-1$
			}
			// Resources that are not DBResource have no connection to check against, so the name
			// is accepted as is.
			if (resource == null || !(resource instanceof DBResource)) {
				return;
			}

			// Empty names and names with variables cannot be looked up before run time, so they
			// pass unchecked.
			if (!isTableNameEnabled(value)) {
				return;
			}

			// Retrieving the table structure fails if the table does not exist
			DBConnection conn = null;
			// Nested try/finally blocks close the result, then the statement, then the connection,
			// even when retrieveTableStructure throws; that exception then propagates out of
			// verify and rejects the value.
			try {
				conn = ((DBResource) resource).getConnection();

				DBStatement statement = null;
				try {
					statement = conn.createStatement();

					DBResult result = null;
					try {
						result = statement.retrieveTableStructure(value);
					} finally {
						if (result != null) {
							result.close();
						}
					}
				} finally {
					if (statement != null) {
						statement.close();
					}
				}
			} finally {
				if (conn != null) {
					conn.close();
				}
			}

		}
	}

	/**
	 * Assembles the schema table from the settings object. Columns are added in a fixed order:
	 * target (unless NONE), key (if withKey), name, then type. Example: createPutTableSchemaTable
	 * yields TARGET_COLUMN, KEY_COLUMN, NAME_COLUMN and a read-only TYPE_COLUMN under TYPE_TABLE.
	 */
	private static TableParameter createSchemaTable(
			SchemaTableParameter schemaParamter) {
		TableConstraint tableConstraint = new TableConstraint();
		tableConstraint.setRequired(schemaParamter.isRequired());
		tableConstraint
				.setLabel(Messages
						.getString("DBOperationComponents.SCHEMA_DEFINITION_LABEL"));
		// Edit buttons are hidden, so rows are not added or removed through this table's controls.
		tableConstraint.setDisplayEditButtons(false);
		tableConstraint.setLayoutType(1);
		tableConstraint
				.setDescription(Messages
						.getString("DBOperationComponents.SCHEMA_DEFINITION_DESCRIPTION"));

		TableParameter tableParameter = new TableParameter(
				schemaParamter.getTypeTableKey(), tableConstraint);

		TargetColumnParam targetColumnParam = schemaParamter
				.getTargetColumnParam();
		// The target column uses the column key KEY_TARGETCOLUMN in every case, which is the key
		// TargetColumnVerifier reads.
		if (targetColumnParam != TargetColumnParam.NONE) {

			CheckBox targetCheck = new CheckBox(true);
			targetCheck.setEditable(true);
			if (targetColumnParam == TargetColumnParam.GET) {
				targetCheck
						.setLabel(Messages
								.getString("DBOperationComponents.SELECT_TARGET_COLUMN_LABEL"));
			} else if (targetColumnParam == TargetColumnParam.PUT) {
				targetCheck
						.setLabel(Messages
								.getString("DBOperationComponents.PUT_TARGET_COLUMN_LABEL"));
			} else {
				throw new IllegalArgumentException("Invalid TargetColumnParam:"
						+ targetColumnParam);
			}
			TableColumn targetColumn = new TableColumn(KEY_TARGETCOLUMN,
					targetCheck, true);
			tableParameter.addColumn(targetColumn);
		}

		// The key column is stored under KEY_KEYCOLUMN, the column SupportsUpdateVerifier
		// inspects.
		if (schemaParamter.isWithKey()) {
			CheckBox keyCheck = new CheckBox();
			keyCheck.setEditable(true);
			keyCheck.setLabel(Messages
					.getString("DBOperationComponents.34")); //$NON-NLS-1$

			TableColumn keyColumn = new TableColumn(KEY_KEYCOLUMN, keyCheck);
			tableParameter.addColumn(keyColumn);
		}

		// The name column is always present and required; only its editability varies.
		Fillin nameColumn = new Fillin();

		nameColumn.setEditable(schemaParamter.isNameColumnEditable());

		TableColumn paramColumn = new TableColumn(
				schemaParamter.getNameColumnKey(), nameColumn);

		paramColumn.getConstraint().setLabel(
				Messages.getString("DBOperationComponents.35"));
		paramColumn.getConstraint().setRequired(true);

		tableParameter.addColumn(paramColumn);

		// An editable type column is a required Multi choice; otherwise the type is shown as a
		// read-only text field.
		if (schemaParamter.isTypeColumnEditable()) {

			Multi typeMulti = new Multi();
			typeMulti.setRequired(true);
			typeMulti.setStyle(0);

			typeMulti.setLabel(Messages
					.getString("DBOperationComponents.36")); //$NON-NLS-1$

			TableColumn typeColumn = new TableColumn(
					schemaParamter.getTypeColumnKey(), typeMulti);
			tableParameter.addColumn(typeColumn);
		} else {
			Fillin type = new Fillin();
			type.setEditable(false);

			type.setLabel(Messages.getString("DBOperationComponents.37")); //$NON-NLS-1$

			TableColumn typeColumn = new TableColumn(
					schemaParamter.getTypeColumnKey(), type);
			tableParameter.addColumn(typeColumn);
		}

		return tableParameter;

	}

	/**
	 * Mutable settings for createSchemaTable. Defaults give a required table under KEY_TYPETABLE
	 * with read-only name and type columns, no key column and no target column; the factory
	 * methods change only the fields they need.
	 */
	private static class SchemaTableParameter {

		private String typeTableKey = KEY_TYPETABLE;

		private String nameColumnKey = KEY_NAMECOLUMN;

		private String typeColumnKey = KEY_TYPECOLUMN;

		private boolean nameColumnEditable = false;
		private boolean typeColumnEditable = false;

		private boolean withKey = false;
		private boolean required = true;

		private TargetColumnParam targetColumnParam = TargetColumnParam.NONE;

		public SchemaTableParameter() {
			super();
		}

		public String getTypeTableKey() {
			return typeTableKey;
		}

		public void setTypeTableKey(String typeTableKey) {
			this.typeTableKey = typeTableKey;
		}

		public String getNameColumnKey() {
			return nameColumnKey;
		}

		public void setNameColumnKey(String nameColumnKey) {
			this.nameColumnKey = nameColumnKey;
		}

		public String getTypeColumnKey() {
			return typeColumnKey;
		}

		public void setTypeColumnKey(String typeColumnKey) {
			this.typeColumnKey = typeColumnKey;
		}

		public boolean isNameColumnEditable() {
			return nameColumnEditable;
		}

		public void setNameColumnEditable(boolean nameColumnEditable) {
			this.nameColumnEditable = nameColumnEditable;
		}

		public boolean isTypeColumnEditable() {
			return typeColumnEditable;
		}

		public void setTypeColumnEditable(boolean typeColumnEditable) {
			this.typeColumnEditable = typeColumnEditable;
		}

		public boolean isWithKey() {
			return withKey;
		}

		public void setWithKey(boolean withKey) {
			this.withKey = withKey;
		}

		public boolean isRequired() {
			return required;
		}

		public void setRequired(boolean required) {
			this.required = required;
		}

		public TargetColumnParam getTargetColumnParam() {
			return targetColumnParam;
		}

		public void setTargetColumnParam(TargetColumnParam targetColumnParam) {
			this.targetColumnParam = targetColumnParam;
		}

	}

	/**
	 * editable sets both the name and type columns; the table's required flag is set explicitly
	 * here.
	 */
	public static TableParameter createSchemaTable(boolean editable,
			boolean withKey, boolean required) {
		SchemaTableParameter parameter = new SchemaTableParameter();
		parameter.setNameColumnEditable(editable);
		parameter.setTypeColumnEditable(editable);
		parameter.setWithKey(withKey);
		parameter.setRequired(required);
		return createSchemaTable(parameter);
	}

	/**
	 * Like the three-argument overload but keeps the default required = true.
	 */
	public static TableParameter createSchemaTable(boolean editable,
			boolean withKey) {
		SchemaTableParameter parameter = new SchemaTableParameter();
		parameter.setNameColumnEditable(editable);
		parameter.setTypeColumnEditable(editable);
		parameter.setWithKey(withKey);
		return createSchemaTable(parameter);
	}

	/**
	 * All defaults: required, read-only name and type, no key or target column.
	 */
	public static TableParameter createSchemaTable() {
		return createSchemaTable(new SchemaTableParameter());
	}

	/**
	 * Defaults plus an optional key column.
	 */
	public static TableParameter createSchemaTable(boolean withKey) {
		SchemaTableParameter parameter = new SchemaTableParameter();
		parameter.setWithKey(withKey);
		return createSchemaTable(parameter);
	}

	/**
	 * Adds a target column labelled for selecting, with no key column and read-only name and type.
	 */
	public static TableParameter createGetTableSchemaTable() {
		SchemaTableParameter parameter = new SchemaTableParameter();
		parameter.setTargetColumnParam(TargetColumnParam.GET);
		return createSchemaTable(parameter);
	}

	/**
	 * Read-only schema table with a target column labelled for writing and a key column.
	 */
	public static TableParameter createPutTableSchemaTable() {
		SchemaTableParameter parameter = new SchemaTableParameter();
		parameter.setWithKey(true);
		parameter.setTargetColumnParam(TargetColumnParam.PUT);
		return createSchemaTable(parameter);
	}

	/**
	 * Same columns as createPutTableSchemaTable, but name and type are editable.
	 */
	public static TableParameter createEditablePutTableSchemaTable() {
		SchemaTableParameter parameter = new SchemaTableParameter();
		parameter.setNameColumnEditable(true);
		parameter.setTypeColumnEditable(true);
		parameter.setWithKey(true);
		parameter.setTargetColumnParam(TargetColumnParam.PUT);
		return createSchemaTable(parameter);
	}

	/**
	 * Uses the INPUT_ keys so it does not clash with the main type table; the name is read-only,
	 * the type is an editable choice, the table is optional, and label and description are
	 * replaced after building.
	 */
	public static TableParameter createInputSchemaTable() {
		SchemaTableParameter parameter = new SchemaTableParameter();
		parameter.setTypeTableKey(DBOperationComponents.KEY_INPUT_TYPETABLE);
		parameter.setNameColumnKey(DBOperationComponents.KEY_INPUT_NAMECOLUMN);
		parameter.setTypeColumnKey(DBOperationComponents.KEY_INPUT_TYPECOLUMN);
		parameter.setNameColumnEditable(false);
		parameter.setTypeColumnEditable(true);
		parameter.setRequired(false);
		TableParameter tableParameter = createSchemaTable(parameter);
		TableConstraint constraint = tableParameter.getConstraint();
		constraint
				.setLabel(Messages
						.getString("DBOperationComponents.label.inputSchemaTableParameter"));
		constraint
				.setDescription(Messages
						.getString("DBOperationComponents.description.inputSchemaTableParameter"));
		return tableParameter;
	}

	/**
	 * Default keys, read-only, no key column, required; only label and description differ from
	 * createSchemaTable(false, false).
	 */
	public static TableParameter createOutputSchemaTable() {
		TableParameter tableParameter = createSchemaTable(false, false);
		TableConstraint constraint = tableParameter.getConstraint();
		constraint
				.setLabel(Messages
						.getString("DBOperationComponents.label.outputSchemaTableParameter"));
		constraint
				.setDescription(Messages
						.getString("DBOperationComponents.description.outputSchemaTableParameter"));
		return tableParameter;
	}

	/**
	 * Builds an execute-query action from the current configuration: hidden variable and SQL
	 * parameter tables as arrays (null when a table is absent) and the SQL text under KEY_WIZARD.
	 * conf.getValue(KEY_WIZARD) is called without a null check, so conf must return a value for
	 * that key.
	 */
	public static ActionParameter createGetTableColumnNameAction(
			OperationConfiguration conf) {

		ExecuteQueryActionConstraint columnName = new ExecuteQueryActionConstraint();
		columnName.setRequired(false);
		columnName
				.setLabel(Messages.getString("DBOperationComponents.38")); //$NON-NLS-1$
		columnName.setShortcut("e"); //$NON-NLS-1$
		columnName.setEnabled(false);
		columnName.setDescription(Messages
				.getString("DBOperationComponents.40")); //$NON-NLS-1$
		columnName.setVariables(toArray(conf, KEY_HIDDEN_VARIABLE_TABLE));
		columnName.setSqlParams(toArray(conf, KEY_HIDDEN_SQLPARAM_TABLE));
		columnName.setQuery(conf.getValue(KEY_WIZARD).toString());

		ActionParameter param = new ActionParameter(KEY_TABLECOLUMN,
				columnName);

		return param;
	}

	/**
	 * Required procedure selector stored under KEY_PROCEDURE.
	 */
	public static SimpleParameter createProcedureConstraint() {

		FillinMulti procedureCombo = new FillinMulti();
		procedureCombo
				.setLabel(Messages
						.getString("DBOperationComponents.41"));
		procedureCombo.setShortcut("p"); //$NON-NLS-1$
		procedureCombo.setRequired(true);
		procedureCombo.setStyle(3);
		procedureCombo
				.setDescription(Messages
						.getString("DBOperationComponents.43")); //$NON-NLS-1$

		SimpleParameter param = new SimpleParameter(KEY_PROCEDURE,
				procedureCombo);

		return param;
	}

	/**
	 * Read-only table of required name and type columns under the given key; the description is
	 * the label followed by a localized suffix. It reuses KEY_NAMECOLUMN and KEY_TYPECOLUMN as
	 * column keys.
	 */
	public static TableParameter createParameterTable(String key, String label) {
		TableConstraint tableConstraint = new TableConstraint();
		tableConstraint.setLabel(label);
		tableConstraint.setDisplayEditButtons(false);
		tableConstraint.setDescription(label
				+ Messages.getString("DBOperationComponents.44")); //$NON-NLS-1$

		TableParameter tableParameter = new TableParameter(key,
				tableConstraint);

		Fillin nameColumn = new Fillin();
		nameColumn
				.setLabel(Messages.getString("DBOperationComponents.45")); //$NON-NLS-1$
		nameColumn.setRequired(true);
		nameColumn.setEditable(false);
		TableColumn paramColumn = new TableColumn(KEY_NAMECOLUMN, nameColumn);
		tableParameter.addColumn(paramColumn);

		Fillin type = new Fillin();
		type.setRequired(true);
		type.setEditable(false);
		type.setLabel(Messages.getString("DBOperationComponents.46")); //$NON-NLS-1$

		TableColumn typeColumn = new TableColumn(KEY_TYPECOLUMN, type);
		tableParameter.addColumn(typeColumn);

		return tableParameter;
	}

	/**
	 * Required local-file path under KEY_FILEINPUT.
	 */
	public static SimpleParameter createFilePathParameter() {
		FileInputFillin constraint = new FileInputFillin();
		constraint
				.setLabel(Messages.getString("DBOperationComponents.DATA_FILE_LABEL")); //$NON-NLS-1$
		constraint.setShortcut("r"); //$NON-NLS-1$
		constraint
				.setDescription(Messages
						.getString("DBOperationComponents.DATA_FILE_DESCRIPTION")); //$NON-NLS-1$
		constraint.setRequired(true);
		constraint.setLocalFile(true);

		return new SimpleParameter(KEY_FILEINPUT, constraint);
	}

	/**
	 * Optional quotation checkbox, unchecked by default.
	 */
	public static SimpleParameter createQuotationParameter() {
		CheckBox constraint = new CheckBox();
		constraint.setChecked(false);
		constraint.setLabel(Messages.getString("DBOperationComponents.50")); //$NON-NLS-1$
		constraint.setDescription(Messages
				.getString("DBOperationComponents.51")); //$NON-NLS-1$
		constraint.setShortcut("q"); //$NON-NLS-1$

		return new SimpleParameter(KEY_QUOTATION, constraint);
	}

	/**
	 * Delimiter field defaulting to ","; the offered items are a comma, a space and the literal
	 * text "<TAB>".
	 */
	public static SimpleParameter createDivideParameter() {
		FillinMulti constraint = new FillinMulti();
		constraint.setLabel(Messages.getString("DBOperationComponents.53")); //$NON-NLS-1$
		constraint.setInitialValue(","); //$NON-NLS-1$
		constraint.setDescription(Messages
				.getString("DBOperationComponents.55")); //$NON-NLS-1$
		constraint.setShortcut("d"); //$NON-NLS-1$
		Item[] items = new Item[] { new Item(","), new Item(" "), //$NON-NLS-1$ //$NON-NLS-2$
				new Item("<TAB>") }; //$NON-NLS-1$
		constraint.setItems(items);

		return new SimpleParameter(KEY_DIVIDE, constraint);
	}

	/**
	 * Same inputs as createGetTableColumnNameAction (hidden tables and KEY_WIZARD SQL), but stored
	 * under KEY_SELECTTEST with button type 1.
	 */
	public static ActionParameter createSelectTest(OperationConfiguration conf) {

		ExecuteQueryActionConstraint constraint = new ExecuteQueryActionConstraint();
		constraint.setLabel(Messages.getString("DBOperationComponents.60")); //$NON-NLS-1$
		constraint.setShortcut("s"); //$NON-NLS-1$
		constraint.setEnabled(false);
		constraint.setButtonType(1);
		constraint.setVariables(toArray(conf, KEY_HIDDEN_VARIABLE_TABLE));
		constraint.setSqlParams(toArray(conf, KEY_HIDDEN_SQLPARAM_TABLE));
		constraint.setQuery(conf.getValue(KEY_WIZARD).toString());

		ActionParameter parameter = new ActionParameter(KEY_SELECTTEST,
				constraint);

		return parameter;
	}

	/**
	 * Disabled action stored under KEY_SCHEMA_REFRESH.
	 */
	public static ActionParameter createRefreshSchemaActionParameter() {
		ActionConstraint constraint = new ActionConstraint();
		constraint.setLabel(Messages
				.getString("DBOperationComponents.refresh.schema.label")); //$NON-NLS-1$
		constraint.setShortcut("u"); //$NON-NLS-1$
		constraint.setEnabled(false);

		ActionParameter parameter = new ActionParameter(KEY_SCHEMA_REFRESH,
				constraint);

		return parameter;
	}

	/**
	 * Disabled action stored under KEY_PARAMETER_REFRESH.
	 */
	public static ActionParameter createRefreshParameterActionParameter() {
		ActionConstraint constraint = new ActionConstraint();
		constraint.setLabel(Messages
				.getString("DBOperationComponents.refresh.parameter.label")); //$NON-NLS-1$
		constraint.setShortcut("u"); //$NON-NLS-1$
		constraint.setEnabled(false);

		ActionParameter parameter = new ActionParameter(
				KEY_PARAMETER_REFRESH, constraint);

		return parameter;
	}

	/**
	 * Adds the checkbox and seconds field to groupKey, attaches the observer to the checkbox, then
	 * syncs the seconds field with the current checkbox value.
	 */
	public static void createQueryTimeoutParameters(
			OperationConfigurator configurator, String groupKey,
			OptionalInt initialValue) {
		configurator.addSimpleParameter(groupKey,
				createQueryTimeoutEnabledParameter());
		configurator.addSimpleParameter(groupKey,
				createQueryTimeoutSecParameter(initialValue));
		configurator
				.setObserver(KEY_QUERY_TIMEOUT_ENABLED,
						createQueryTimeoutEnabledObserver());
		// Must run after both parameters are added, since it looks up KEY_QUERY_TIMEOUT_SEC and
		// casts its constraint to NumberFillin.
		enableQueryTimeoutSecParameterIfNeeded(configurator);
	}

	public static SimpleParameter createQueryTimeoutEnabledParameter() {
		CheckBox constraint = new CheckBox();
		constraint
				.setLabel(Messages
						.getString("DBOperationComponents.queryTimeoutEnabled.label")); //$NON-NLS-1$
		constraint
				.setDescription(Messages
						.getString("DBOperationComponents.queryTimeoutEnabled.desc")); //$NON-NLS-1$
		constraint.setShortcut("e"); //$NON-NLS-1$

		return new SimpleParameter(
				KEY_QUERY_TIMEOUT_ENABLED, constraint);
	}

	/**
	 * On each checkbox change, re-syncs the seconds field and names KEY_QUERY_TIMEOUT_SEC in its
	 * result as the parameter it changed.
	 */
	public static ParameterObserver createQueryTimeoutEnabledObserver() {
		return new ParameterObserver() {
			@Override
			public String[] valueChanged(ParameterObject parameter,
					Configurator configurator) throws Exception {
				enableQueryTimeoutSecParameterIfNeeded((OperationConfigurator) configurator);
				return new String[] { KEY_QUERY_TIMEOUT_SEC };
			}
		};
	}

	/**
	 * An unset checkbox reads as false, so the seconds field starts disabled and optional until
	 * the box is checked. The KEY_QUERY_TIMEOUT_SEC parameter must exist and carry a NumberFillin.
	 */
	public static void enableQueryTimeoutSecParameterIfNeeded(
			OperationConfigurator configurator) {
		boolean enabled = configurator.getConfiguration()
				.getValue(KEY_QUERY_TIMEOUT_ENABLED).toBoolean(false);
		NumberFillin constraint = (NumberFillin) configurator.getParameter(
				KEY_QUERY_TIMEOUT_SEC).getConstraint();
		constraint.setEnabled(enabled);
		constraint.setRequired(enabled);
	}

	/**
	 * The initial value is set only when present; an empty OptionalInt leaves the field without
	 * one.
	 */
	public static SimpleParameter createQueryTimeoutSecParameter(
			OptionalInt initialValue) {
		NumberFillin constraint = new NumberFillin();
		constraint.setLabel(Messages
				.getString("DBOperationComponents.queryTimeoutSec.label")); //$NON-NLS-1$
		constraint
				.setDescription(Messages
						.getString("DBOperationComponents.queryTimeoutSec.desc")); //$NON-NLS-1$
		constraint.setShortcut("q"); //$NON-NLS-1$
		// Indented one level, placing it under the timeout checkbox.
		constraint.setIndentDepth(1);
		constraint.setAllowMax(true);
		constraint.setAllowMin(true);
		initialValue.ifPresent(value -> constraint.setInitialValue(String
				.valueOf(value)));

		return new SimpleParameter(KEY_QUERY_TIMEOUT_SEC,
				constraint);
	}

	/**
	 * Returns the seconds only when the checkbox holds true and the seconds value is set. Example:
	 * enabled "true", seconds "30" gives OptionalInt.of(30); enabled "false" gives empty whatever
	 * the seconds.
	 */
	public static OptionalInt getQueryTimeoutSec(OperationConfiguration conf) {
		Configuration.Value queryTimeoutEnabled = conf.getValue(KEY_QUERY_TIMEOUT_ENABLED);
		// isNull is checked first so toBoolean is never called on an unset value.
		if (!queryTimeoutEnabled.isNull() && queryTimeoutEnabled.toBoolean()) {
			Configuration.Value queryTimeoutSec = conf.getValue(KEY_QUERY_TIMEOUT_SEC);
			if (!queryTimeoutSec.isNull()) {
				return OptionalInt.of(queryTimeoutSec.toInt());
			}
		}
		return OptionalInt.empty();
	}

	/**
	 * Fetch-size field; like the timeout field, an empty OptionalInt leaves it without an initial
	 * value.
	 */
	public static SimpleParameter createFetchSizeParameter(
			OptionalInt initialValue) {
		NumberFillin constraint = new NumberFillin();
		constraint.setLabel(Messages
				.getString("DBOperationComponents.fetchSize.label")); //$NON-NLS-1$
		constraint
				.setDescription(Messages
						.getString("DBOperationComponents.fetchSize.desc")); //$NON-NLS-1$
		constraint.setShortcut("s"); //$NON-NLS-1$
		constraint.setAllowMax(true);
		constraint.setAllowMin(true);
		initialValue.ifPresent(value -> constraint.setInitialValue(String
				.valueOf(value)));

		return new SimpleParameter(KEY_FETCH_SIZE,
				constraint);
	}

	/**
	 * Unlike the other number fields, the initial value is passed through as a string, and only
	 * setAllowMax is called.
	 */
	public static SimpleParameter createBatchSizeParameter(String initialValue) {
		NumberFillin constraint = new NumberFillin();
		constraint.setLabel(Messages
				.getString("DBOperationComponents.batchSize.label")); //$NON-NLS-1$
		constraint.setDescription(Messages.getString("DBOperationComponents.batchSize.desc")); //$NON-NLS-1$
		constraint.setShortcut("b");//$NON-NLS-1$
		constraint.setAllowMax(true);
		constraint.setInitialValue(initialValue);

		return new SimpleParameter(KEY_BATCH_SIZE,
				constraint);
	}

	/**
	 * Offers two fixed items with values "0" and "1", which reuse the batch-insert and single-line
	 * message keys; initialValue is stored as its decimal string.
	 */
	public static SimpleParameter createInsertModeParameter(int initialValue) {
		Multi constraint = new Multi();
		constraint.setLabel(Messages
				.getString("DBOperationComponents.insertMode.label"));//$NON-NLS-1$
		constraint.setDescription(Messages.getString("DBOperationComponents.insertMode.desc")); //$NON-NLS-1$
		constraint.setShortcut("m");//$NON-NLS-1$
		constraint.setStyle(0);
		constraint.setItems(new Item[] {
				new Item(
						String.valueOf(0),
						Messages.getString("put.table.data.mode.batch.insert")),
				new Item(
						String.valueOf(1),
						Messages.getString("put.table.data.mode.insert.single.line")) });
		constraint.setInitialValue(String.valueOf(initialValue));

		return new SimpleParameter(KEY_INSERT_MODE,
				constraint);
	}

	/**
	 * Items come from updateModeKeys through createInsertModeItems, each labelled by
	 * getInsertModeDisplayString.
	 */
	public static SimpleParameter createUpdateModeParameter(int initialValue,
			int[] updateModeKeys) {
		Multi constraint = new Multi();
		constraint.setLabel(Messages
				.getString("DBOperationComponents.updateMode.label"));//$NON-NLS-1$
		constraint.setDescription(Messages.getString("DBOperationComponents.updateMode.desc")); //$NON-NLS-1$
		constraint.setShortcut("u");//$NON-NLS-1$
		constraint.setStyle(0);
		constraint.setItems(createInsertModeItems(updateModeKeys));
		constraint.setInitialValue(String.valueOf(initialValue));

		return new SimpleParameter(KEY_UPDATE_MODE,
				constraint);
	}

	/**
	 * Invisible two-column table (name, value) that createGetTableColumnNameAction and
	 * createSelectTest read through toArray.
	 */
	public static TableParameter createHiddenVariablesParameter() {
		TableConstraint constraint = new TableConstraint();
		constraint.setVisible(false);
		TableParameter parameter = new TableParameter(
				KEY_HIDDEN_VARIABLE_TABLE, constraint);
		parameter.addColumn(new TableColumn(KEY_HIDDEN_VARIABLE_NAME,
				new Fillin()));
		parameter.addColumn(new TableColumn(KEY_HIDDEN_VARIABLE_VALUE,
				new Fillin()));
		return parameter;
	}

	/**
	 * Invisible three-column table (name, type, value), read the same way as the variables table.
	 */
	public static TableParameter createHiddenSqlParamsParameter() {
		TableConstraint constraint = new TableConstraint();
		constraint.setVisible(false);
		TableParameter parameter = new TableParameter(
				KEY_HIDDEN_SQLPARAM_TABLE, constraint);
		parameter.addColumn(new TableColumn(KEY_HIDDEN_SQLPARAM_NAME,
				new Fillin()));
		parameter.addColumn(new TableColumn(KEY_HIDDEN_SQLPARAM_TYPE,
				new Fillin()));
		parameter.addColumn(new TableColumn(KEY_HIDDEN_SQLPARAM_VALUE,
				new Fillin()));
		return parameter;
	}

	/**
	 * Returns false for null, for an empty string and for names that contain a variable, and true
	 * otherwise; TableNameVerifier uses it to skip names it cannot resolve yet.
	 */
	public static boolean isTableNameEnabled(String tableName) throws Exception {
		if (tableName == null || tableName.equals("")) {
			return false;
		}

		if (VariableUtil.isVariableIncluded(tableName)) {
			return false;
		}
		return true;
	}

	/**
	 * Maps a PutTableDataOperationFactory mode constant to its localized label.
	 */
	public static String getInsertModeDisplayString(int insertMode) {
		switch (insertMode) {
		case PutTableDataOperationFactory.MODE_BATCH_INSERT: {
			return Messages
					.getString("put.table.data.mode.batch.insert");
		}
		case PutTableDataOperationFactory.MODE_INSERT_SINGLE_LINE: {
			return Messages
					.getString("put.table.data.mode.insert.single.line");
		}
		case PutTableDataOperationFactory.MODE_UPDATE_BEFORE_INSERT: {
			return Messages
					.getString("put.table.data.mode.update.before.insert");
		}
		case PutTableDataOperationFactory.MODE_INSERT_BEFORE_UPDATE: {
			return Messages
					.getString("put.table.data.mode.insert.before.update");
		}
		case PutTableDataOperationFactory.MODE_BATCH_UPDATE_BEFORE_INSERT: {
			return Messages
					.getString("put.table.data.mode.batch.update.before.insert");
		}
		// Unknown modes fall back to their number as text. Example: 7 gives "7".
		default: {
			return String.valueOf(insertMode);
		}
		}
	}

	/**
	 * Returns null when the configuration has no table for the key, so callers pass null on to the
	 * action constraints.
	 */
	public static String[][] toArray(OperationConfiguration conf, String key) {
		Configuration.Table table = conf.getTable(key);

		if (table == null) {
			return (String[][]) null;
		}

		return table.toStringArray();
	}

	/**
	 * Keeps the order of the input array; an empty array gives an empty Item array.
	 */
	private static Item[] createInsertModeItems(int[] insertModes) {
		return Arrays.stream(insertModes).mapToObj(
				DBOperationComponents::createInsertModeItem)
				.toArray(Item[]::new);
	}

	/**
	 * The item's value is the mode as a decimal string and its label is the display string.
	 * Example: an unknown mode 7 gives Item("7", "7").
	 */
	private static Item createInsertModeItem(int insertMode) {
		return new Item(String.valueOf(insertMode),
				getInsertModeDisplayString(insertMode));
	}
}
