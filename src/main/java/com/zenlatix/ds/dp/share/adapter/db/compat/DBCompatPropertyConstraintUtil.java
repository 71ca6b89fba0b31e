/*
 * Builds the parameter definitions that an OperationConfigurator shows for database compatibility
 * settings, with one public add method per operation kind. Each add method first registers a group
 * under KEY_GROUP_COMPATIBILITY and then adds simple or table parameters into that group by the
 * same key. Private factories build each parameter from a CheckBox, Fillin, Multi or
 * TableConstraint with labels taken from Messages. For execute-update, the SQL statement table
 * reads the saved flag when it is built, and SQLStatementObserver keeps it in step when the flag
 * changes. getSchemaType turns a stored schema text back into its int code.
 */
package com.zenlatix.ds.dp.share.adapter.db.compat;

import com.zenlatix.ds.common.spi.constraint.CheckBox;
import com.zenlatix.ds.common.spi.constraint.Fillin;
import com.zenlatix.ds.common.spi.constraint.Multi;
import com.zenlatix.ds.common.spi.constraint.ParameterGroup;
import com.zenlatix.ds.common.spi.constraint.TableConstraint;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.common.spi.param.ParameterObserver;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.common.spi.param.TableColumn;
import com.zenlatix.ds.common.spi.param.TableParameter;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.xmlfw.XmlFrameworkConstraints;

/**
 * Implements DBCompatConstants only to use its keys unqualified. Every member is static.
 */
public class DBCompatPropertyConstraintUtil implements DBCompatConstants
{

	static public void addGetTableCompatConstraints(OperationConfigurator configurator) throws Exception
	{

		// The group is added first because every following call names KEY_GROUP_COMPATIBILITY as
		// its target group.
		configurator.addGroup(createCompatibilityGroup());

		configurator.addSimpleParameter(KEY_GROUP_COMPATIBILITY, XmlFrameworkConstraints.createIgnoreInvalidCharParameter());
		configurator.addSimpleParameter(KEY_GROUP_COMPATIBILITY, createDataModeParameter());
		configurator.addSimpleParameter(KEY_GROUP_COMPATIBILITY, createRefModeParameter());

		configurator.addSimpleParameter(KEY_GROUP_COMPATIBILITY, createSchemaTypeParameter());
		// Adds a column-name mapping table in which each row needs both a name and a map-to value.
		configurator.addTableParameter(KEY_GROUP_COMPATIBILITY, createColumnNameToParameter());

	}

	static public void addExecuteSelectCompatConstraints(OperationConfigurator configurator) throws Exception
	{

		configurator.addGroup(createCompatibilityGroup());

		configurator.addSimpleParameter(KEY_GROUP_COMPATIBILITY, createSelectConstraintDisabledParameter());
		configurator.addSimpleParameter(KEY_GROUP_COMPATIBILITY, XmlFrameworkConstraints.createIgnoreInvalidCharParameter());
		configurator.addSimpleParameter(KEY_GROUP_COMPATIBILITY, createQueryNameParameter());

		configurator.addSimpleParameter(KEY_GROUP_COMPATIBILITY, createSchemaTypeParameter());

		configurator.addTableParameter(KEY_GROUP_COMPATIBILITY, createColumnNameToParameter());

	}

	static public void addPutTableConstraints(OperationConfigurator configurator) throws Exception
	{

		configurator.addGroup(createCompatibilityGroup());
		
		configurator.addSimpleParameter(KEY_GROUP_COMPATIBILITY,createAutoFixParameter());
		configurator.addSimpleParameter(KEY_GROUP_COMPATIBILITY, createsCreateFlagParameter());
	}

	static public void addExecuteUpdateConstraints(OperationConfigurator configurator) throws Exception
	{

		// Uses the same group id as the other operations but with the SQL statement label, so the
		// parameters below still target KEY_GROUP_COMPATIBILITY.
		configurator.addGroup(createSQLStatementGroup());
		
		configurator.addSimpleParameter(KEY_GROUP_COMPATIBILITY, createSQLStatementParameter());
		// The table reads the saved flag from the configurator's configuration while it is being
		// built, so it starts disabled when that flag is false.
		configurator.addTableParameter(KEY_GROUP_COMPATIBILITY, createSQLStatement(configurator));
		// On each flag change, the observer looks up both the flag and the statement table by key
		// and sets the table's enabled state.
		configurator.setObserver(KEY_SQL_STATEMENT_FLAG, new SQLStatementObserver());

	}
	
	static public void addExecutePorcedureConstraints(OperationConfigurator configurator) throws Exception 
	{
		
		configurator.addGroup(createCompatibilityGroup());
		
		configurator.addSimpleParameter(KEY_GROUP_COMPATIBILITY, createTargetTableParameterForSP());
		
	}

	static public ParameterGroup createCompatibilityGroup()
	{
		return new ParameterGroup(KEY_GROUP_COMPATIBILITY, KEY_DETAILGROUP_NAME);
	}
	
	static public ParameterGroup createSQLStatementGroup()
	{
		return new ParameterGroup(KEY_GROUP_COMPATIBILITY, KEY_SQLSTATEMENTGROUP_NAME);
	}
	
	/**
	 * Builds a required table whose key and label come from the caller. It has four required
	 * columns in this order: in/out, parameter name, parameter type and native SQL type. Only the
	 * name column is editable, and the table's edit buttons are hidden.
	 */
	static public TableParameter createParameterTable( String key, String label)
	{
	
		TableConstraint constraint = new TableConstraint();
		constraint.setRequired( true );
		constraint.setLabel(label);
		constraint.setDisplayEditButtons( false );
		
		TableParameter param = new TableParameter(key, constraint );
		
		Fillin fillin = new Fillin();
		fillin.setLabel(Messages.getString("DBCompatPropertyConstraintUtil.0"));
		fillin.setRequired(true);
		fillin.setEditable( false );
		
		TableColumn column = new TableColumn(KEY_IN_OUT, fillin );
		param.addColumn(column);
		
		Fillin fillin1 = new Fillin();
		fillin1.setLabel(Messages.getString("DBCompatPropertyConstraintUtil.1"));
		fillin1.setRequired(true);
		fillin1.setEditable( true );
		
		TableColumn column1 = new TableColumn(KEY_PARAMETER_NAME, fillin1 );
		param.addColumn(column1);
		
		Fillin fillin2 = new Fillin();
		fillin2.setRequired(true);
		fillin2.setEditable( false );
		fillin2.setLabel(Messages.getString("DBCompatPropertyConstraintUtil.2"));
		
		TableColumn column2 = new TableColumn(KEY_PARAMETER_TYPE, fillin2 );
		param.addColumn(column2);
		
		
		Fillin fillin3 = new Fillin();
		fillin3.setRequired(true);
		fillin3.setEditable( false );
		fillin3.setLabel(Messages.getString("DBCompatPropertyConstraintUtil.3"));
		
		TableColumn column3 = new TableColumn(KEY_PARAMETER_NATIVE_SQL_TYPE, fillin3 );
		param.addColumn(column3);
		
		return param;
		
		
	}
	

	static private SimpleParameter createSQLStatementParameter()
	{
		CheckBox constraint = new CheckBox(false);
		constraint.setLabel(Messages.getString("DBCompatPropertyConstraintUtil.5")); //$NON-NLS-1$
		constraint.setDescription(Messages.getString("DBCompatPropertyConstraintUtil.6")); //$NON-NLS-1$
		return new SimpleParameter(KEY_SQL_STATEMENT_FLAG, constraint);
	}


	/**
	 * Offers the three schema type texts. Whichever one is stored is later converted to an int by
	 * getSchemaType.
	 */
	static private SimpleParameter createSchemaTypeParameter()
	{
		Multi cnst = new Multi(new String[] {DBCompatConstants.VALUE_SCHEMA_TYPE_DEFAULT,
				DBCompatConstants.VALUE_SCHEMA_TYPE_COLUMN_NAME, DBCompatConstants.VALUE_SCHEMA_TYPE_COLUMN_NAME_AUTO});
		cnst.setLabel(Messages.getString("DBCompatPropertyConstraintUtil.7"));
		return new SimpleParameter(KEY_SCHEMA_TYPE, cnst);
	}

	/**
	 * The choices are the localized data-mode values, so what gets stored is bundle text rather
	 * than a fixed literal.
	 */
	static private SimpleParameter createDataModeParameter()
	{
		Multi cnst = new Multi(new String[] {DBCompatConstants.VALUE_DATA_MODE_DATA,
				DBCompatConstants.VALUE_DATA_MODE_STRUCTURE, DBCompatConstants.VALUE_DATA_MODE_DATA_STRUCTURE});
		cnst.setLabel(Messages.getString("DBCompatPropertyConstraintUtil.8"));
		return new SimpleParameter(KEY_DATA_MODE, cnst);
	}

	static private SimpleParameter createRefModeParameter()
	{
		Multi cnst = new Multi(new String[] {DBCompatConstants.VALUE_REF_MODE_TABLE_ONLY,
				DBCompatConstants.VALUE_REF_MODE_TABLE_REATED_TABLE});
		cnst.setLabel(Messages.getString("DBCompatPropertyConstraintUtil.9"));
		return new SimpleParameter(KEY_REF_MODE, cnst);
	}

	static private SimpleParameter createSelectConstraintDisabledParameter()
	{
		CheckBox cnst = new CheckBox(false);
		cnst.setLabel(Messages.getString("DBCompatPropertyConstraintUtil.10"));
		return new SimpleParameter(KEY_SELECT_CONSTRAINT_DISABLED, cnst);
	}

	static private SimpleParameter createQueryNameParameter()
	{
		Fillin cnst = new Fillin();
		cnst.setLabel(Messages.getString("DBCompatPropertyConstraintUtil.11"));
		return new SimpleParameter(KEY_QUERY_NAME, cnst);
	}
	
	static private SimpleParameter createAutoFixParameter()
	{
		CheckBox autoFix = new CheckBox(false);
		autoFix.setLabel(Messages.getString("DBCompatPropertyConstraintUtil.12")); //$NON-NLS-1$
		return new SimpleParameter(KEY_AUTO_FIX, autoFix);
	}

	static public SimpleParameter createsSupportsUpdateParameter()
	{
		CheckBox autoFix = new CheckBox(false);
		autoFix.setLabel(Messages.getString("DBCompatPropertyConstraintUtil.13")); //$NON-NLS-1$
		return new SimpleParameter(KEY_SUPPORTS_UPDATE, autoFix);
	}

	static private SimpleParameter createsCreateFlagParameter()
	{
		CheckBox autoFix = new CheckBox(false);
		autoFix.setLabel(Messages.getString("DBCompatPropertyConstraintUtil.14")); //$NON-NLS-1$
		return new SimpleParameter(KEY_CREATE_FLAG, autoFix);
	}

	/**
	 * Builds a target table fill-in whose enabled state depends on whether the configuration value
	 * stored under "WIZARD" contains any '?' placeholder.
	 */
	static public SimpleParameter createTargetTableParameter(OperationConfigurator configurator)
	{
		Fillin cnst = new Fillin();
		cnst.setLabel(Messages.getString("DBCompatPropertyConstraintUtil.15")); //$NON-NLS-1$
		SimpleParameter param = new SimpleParameter(KEY_TARGET_TABLE, cnst);

		OperationConfiguration conf = configurator.getConfiguration();

		String query = conf.getValue("WIZARD").toString(); //$NON-NLS-1$

		// keep trailing empty parts so a '?' at the end is counted too
		String[] strs = query.split("\\?", -1);

		// number of '?' placeholders in the query
		int hatenaCount = strs.length - 1;
		// For "a=? AND b=?" the split gives "a=", " AND b=" and "", so the count is 2 and the
		// field is enabled. For "SELECT 1" there is one part, the count is 0, and the field is
		// disabled.
		if (hatenaCount > 0)
		{
			param.getConstraint().setEnabled(true);
		}
		else
		{
			param.getConstraint().setEnabled(false);
		}
		return param;
	}
	
	
	/**
	 * Unlike createTargetTableParameter, this version ignores the query and sets no enabled state.
	 */
	static private SimpleParameter createTargetTableParameterForSP() 
	{
		Fillin cnst = new Fillin();
		cnst.setLabel(Messages.getString("DBCompatPropertyConstraintUtil.17"));
		return new SimpleParameter(KEY_TARGET_TABLE, cnst);
	}
	
	

	/**
	 * Columns are added in the order name, then map-to. createColumnNameFromParameter adds its
	 * columns in the reverse order, map-from first.
	 */
	public static TableParameter createColumnNameToParameter()
	{
		TableConstraint constraint = new TableConstraint();
		constraint.setLabel(Messages.getString("DBCompatPropertyConstraintUtil.18"));
		TableParameter param = new TableParameter(KEY_COLUMN_NAMES_TO, constraint);

		TableColumn nameColumn = new TableColumn(KEY_COLUMN_NAME_TO, new Fillin());
		nameColumn.getConstraint().setLabel(Messages.getString("DBCompatPropertyConstraintUtil.19"));
		nameColumn.getConstraint().setRequired(true);
		param.addColumn(nameColumn);

		TableColumn nameColumnMapto = new TableColumn(KEY_COLUMN_NAME_MAP_TO, new Fillin());
		nameColumnMapto.getConstraint().setLabel(Messages.getString("DBCompatPropertyConstraintUtil.20"));
		nameColumnMapto.getConstraint().setRequired(true);
		param.addColumn(nameColumnMapto);

		return param;
	}

	public static TableParameter createColumnNameFromParameter()
	{
		TableConstraint constraint = new TableConstraint();
		constraint.setLabel(Messages.getString("DBCompatPropertyConstraintUtil.21"));
		TableParameter param = new TableParameter(KEY_COLUMN_NAMES_FROM, constraint);

		TableColumn nameColumnMapto = new TableColumn(KEY_COLUMN_NAME_MAP_FROM, new Fillin());
		nameColumnMapto.getConstraint().setLabel(Messages.getString("DBCompatPropertyConstraintUtil.22"));
		nameColumnMapto.getConstraint().setRequired(true);
		param.addColumn(nameColumnMapto);

		TableColumn nameColumn = new TableColumn(KEY_COLUMN_NAME_FROM, new Fillin());
		nameColumn.getConstraint().setLabel(Messages.getString("DBCompatPropertyConstraintUtil.23"));
		nameColumn.getConstraint().setRequired(true);
		param.addColumn(nameColumn);

		return param;
	}

	/**
	 * Each row must give both a table name and its primary key.
	 */
	public static TableParameter createTargetTableNameParameter()
	{
		TableConstraint constraint = new TableConstraint();
		constraint.setLabel(Messages.getString("DBCompatPropertyConstraintUtil.24"));
		TableParameter param = new TableParameter(KEY_TABLE_NAMES, constraint);

		TableColumn nameColumn = new TableColumn(KEY_TABLE_NAME, new Fillin());
		nameColumn.getConstraint().setLabel(Messages.getString("DBCompatPropertyConstraintUtil.25"));
		nameColumn.getConstraint().setRequired(true);
		param.addColumn(nameColumn);

		TableColumn nameTableMapFrom = new TableColumn(KEY_TABLE_PRIMARY_KEY, new Fillin());
		nameTableMapFrom.getConstraint().setLabel(Messages.getString("DBCompatPropertyConstraintUtil.26"));
		nameTableMapFrom.getConstraint().setRequired(true);
		param.addColumn(nameTableMapFrom);

		return param;
	}
	
	
	/**
	 * A single required column of input parameter values, with the table's edit buttons hidden.
	 */
	public static TableParameter createInParameter()
	{
		
		TableConstraint constraint = new TableConstraint();
		constraint.setDisplayEditButtons( false );
	
		
		constraint.setLabel(Messages.getString("DBCompatPropertyConstraintUtil.27"));
		TableParameter param = new TableParameter(KEY_IN_PARAMETERS_TABLE, constraint);


		TableColumn nameColumn = new TableColumn(KEY_IN_PARAMETER, new Fillin());
		nameColumn.getConstraint().setLabel(Messages.getString("DBCompatPropertyConstraintUtil.28"));
		nameColumn.getConstraint().setRequired(true);
		param.addColumn(nameColumn);

		return param;
	}
	
	/**
	 * When configurator is null the enabled state is left untouched. A false saved flag disables
	 * the table; a true flag leaves the constraint as it was created.
	 */
	static public TableParameter createSQLStatement(OperationConfigurator configurator)
	{
		TableConstraint constraint = new TableConstraint();
		constraint.setLabel(Messages.getString("DBCompatPropertyConstraintUtil.29"));
		TableParameter param = new TableParameter(KEY_SQL_STATEMENTS_TABLE, constraint);

		TableColumn nameColumn = new TableColumn(KEY_SQL_STATEMENT, new Fillin());
		nameColumn.getConstraint().setLabel(Messages.getString("DBCompatPropertyConstraintUtil.30"));
		nameColumn.getConstraint().setRequired(true);
		param.addColumn(nameColumn);
		
		if (configurator != null)
		{
			OperationConfiguration conf = configurator.getConfiguration();
			boolean isEnable = conf.getValue(KEY_SQL_STATEMENT_FLAG).toBoolean();
			if(!isEnable)
				param.getConstraint().setEnabled(isEnable);
		}
		
		return param;
	}

	/**
	 * Keeps the SQL statements table's enabled state equal to the checkbox flag each time the flag
	 * changes.
	 */
	static private class SQLStatementObserver implements ParameterObserver
	{

		public String[] valueChanged(ParameterObject target, Configurator configurator) throws Exception
		{

			((OperationConfigurator) configurator).getConfiguration();

			SimpleParameter sqlstatementParamFlag = (SimpleParameter) configurator.getParameter(KEY_SQL_STATEMENT_FLAG);
			TableParameter sqlStatementParam = (TableParameter) (Object) configurator.getParameter(KEY_SQL_STATEMENTS_TABLE);

			// The current value is parsed as text, so only "true" in any letter case enables the
			// table; any other text disables it.
			boolean enable = Boolean.valueOf(sqlstatementParamFlag.getCurrentValue().toString()).booleanValue();
			if (enable)
			{
				sqlStatementParam.getConstraint().setEnabled(true);
			}
			else
			{
				sqlStatementParam.getConstraint().setEnabled(false);
			}
			// Returns the key of the one parameter whose state this observer changed.
			return new String[] { KEY_SQL_STATEMENTS_TABLE };
		}

	}
	
	/**
	 * Matches the text exactly and case-sensitively; for example "COLUMN_NAME_AUTO" returns 2. Any
	 * other text throws IllegalStateException, and null throws NullPointerException because equals
	 * is called on the argument.
	 */
	static public int getSchemaType(String schemaValue){
		
		if (schemaValue.equals(VALUE_SCHEMA_TYPE_DEFAULT)){
			return SCHEMA_TYPE_DEFAULT;
		}
		else if (schemaValue.equals(VALUE_SCHEMA_TYPE_COLUMN_NAME)){
			return SCHEMA_TYPE_COLUMN_NAME;
		}
		else if (schemaValue.equals(VALUE_SCHEMA_TYPE_COLUMN_NAME_AUTO)){
			return SCHEMA_TYPE_COLUMN_NAME_AUTO;
		}else
		
			throw new IllegalStateException("Invalid schema type: " + schemaValue);
	}
}
