/*
 * Holds one replaceable strategy object for each database operation this adapter delegates. These
 * include turning exceptions into SQLExceptions, checking connections, reading metadata (tables,
 * keys, constraints, indices, callable statements), reading result columns, binding statement
 * parameters, and creating or altering tables. Each strategy type comes from Actions, and one
 * public static final default instance of each is built when the class is initialised. Every new
 * holder starts with its fields pointing at those shared defaults. Callers read the current action
 * through a getter and swap it through the matching setter, so a database-specific variant can
 * override a few operations and keep the defaults for the rest. The holder keeps no other state
 * and needs no call order.
 */
package com.zenlatix.ds.dp.share.adapter.db.compat;

import com.zenlatix.ds.common.fw.Assert;

/**
 * A plain mutable holder whose fields are neither volatile nor synchronised. A setter call on one
 * thread is therefore not guaranteed to be visible to readers on another thread unless the caller
 * coordinates this.
 */
public class ActionHolder {
	/**
	 * The DEFAULT_ constants are created once during class initialisation and shared by every
	 * ActionHolder. A setter replaces only that holder's field; the constant and other holders
	 * keep the default.
	 */
	public static final Actions.ToProperSQLException DEFAULT_TO_PROPER_SQLEXCEPTION = new DefaultToProperSQLException();

	public static final Actions.CheckConnAvailability DEFAULT_CHECK_AVAILABILITY = new DefaultCheckConnAvailability();

	public static final Actions.GetDatabaseName DEFAULT_GET_DATABASE_NAME = new DefaultGetDatabaseName();

	/**
	 * Constructed with the value 500, which is handed to DefaultGetTableNames as is. The default
	 * callable-statement lister below receives the same value.
	 */
	public static final Actions.GetTableNames DEFAULT_GET_TABLE_NAMES = new DefaultGetTableNames(
			500);

	public static final Actions.GetDriverName DEFAULT_GET_DRIVER_NAME = new DefaultGetDriverName();

	public static final Actions.GetToConnectionURL DEFAULT_GET_TO_CONNECTION_URL = new DefaultGetToConnectionURL();

	public static final Actions.GetBatchSize DEFAULT_GET_BATCH_SIZE = new DefaultGetBatchSize();

	public static final Actions.IsBatchSupportedFor DEFAULT_IS_BATCH_SUPPORTED_FOR = new DefaultIsBatchSupportedFor();

	/**
	 * Gets the same constructor value, 500, as the default table-name lister above. Changing one
	 * does not change the other.
	 */
	public static final Actions.GetCallableStatements DEFAULT_GET_CALLABLE_STATEMENTS = new DefaultGetCallableStatements(
			500);

	/**
	 * Statement types and their data-type handler are separate strategies, so one can be
	 * overridden while the other keeps its default.
	 */
	public static final Actions.GetCallableStatementTypes DEFAULT_GET_CALLABLE_STATEMENT_TYPES = new DefaultGetCallableStatementTypes();

	public static final Actions.GetCallableStatementDataTypeHandler DEFAULT_GET_CALLABLE_STATEMENT_DATATYPE_HANDLER = new DefaultGetCallableDataTypeHandlerAction();

	/**
	 * Primary, foreign and unique keys, check constraints and normal indices each have their own
	 * default. A dialect can replace any one of them alone.
	 */
	public static final Actions.GetPrimaryKeys DEFAULT_GET_PRIMARY_KEYS = new DefaultGetPrimaryKeys();

	public static final Actions.GetForeignKeys DEFAULT_GET_FOREIGN_KEYS = new DefaultGetForeignKeys();

	public static final Actions.GetUniqueKeys DEFAULT_GET_UNIQUE_KEYS = new DefaultGetUniqueKeys();

	public static final Actions.GetCheckConstraints DEFAULT_GET_CHECK_CONSTRAINTS = new DefaultGetCheckConstraints();

	public static final Actions.GetNormalIndices DEFAULT_GET_NORMAL_INDICES = new DefaultGetNormalIndices();

	public static final Actions.GetAllRelatedTableNames DEFAULT_GET_ALL_RELATED_TABLE_NAMES = new DefaultGetAllRelatedTableNames();

	/**
	 * The result-set defaults (row id, column name, SQL type, native type, length, value) are
	 * independent objects, so one column-reading step can be overridden on its own.
	 */
	public static final Actions.GetRowID DEFAULT_GET_ROW_ID = new DefaultGetRowID();

	public static final Actions.GetResultColumnName DEFAULT_GET_RESULT_COLUMN_NAME = new DefaultGetResultColumnName();

	public static final Actions.GetResultSQLType DEFAULT_GET_RESULT_SQL_TYPE = new DefaultGetResultSQLType();

	public static final Actions.GetResultNativeType DEFAULT_GET_RESULT_NATIVE_TYPE = new DefaultGetResultNativeType();

	public static final Actions.GetResultLength DEFAULT_GET_RESULT_LENGTH = new DefaultGetResultLength();

	public static final Actions.GetResultValue DEFAULT_GET_RESULT_VALUE = new DefaultGetResultValue();

	public static final Actions.SetPreparedStatementParam DEFAULT_SET_PREPARED_STATEMENT_PARAM = new DefaultSetPreparedStatementParam();

	public static final Actions.CreateTableIfNotExists DEFAULT_CREATE_TABLE_IF_NOT_EXISTS = new DefaultCreateTableIfNotExists();

	public static final Actions.GetDBType DEFAULT_GET_DB_TYPE = new DefaultGetDBType();

	public static final Actions.AlterTableStructure DEFAULT_ALTER_TABLE_STRUCTURE = new DefaultAlterTableStructure();

	/**
	 * Precision and scale are separate strategies, so one can be replaced without touching the
	 * other.
	 */
	public static final Actions.GetColumnPrecision DEFAULT_GET_COLUMN_PRECISION = new DefaultGetColumnPrecision();
	public static final Actions.GetColumnScale DEFALT_GET_COLUMN_SCALE = new DefaultGetColumnScale();

	/**
	 * The major-version lookup is held like the other strategies; the holder itself never calls
	 * it.
	 */
	public static final Actions.GetDatabaseMajorVersionAction DEFAULT_GET_DATABASE_MAJORVERSION_ACTION = new DefaultGetDatabaseMajorVersion();

	public static final Actions.GetCreateTableSQLGenerator DEFAULT_GET_CREATE_TABLE_SQL_GENERATOR = new DefaultGetCreateTableSQLGenerator();

	/**
	 * Schema and catalog lookups are separate defaults, so a database that uses only one of them
	 * can override it alone.
	 */
	public static final Actions.GetSchema DEFAULT_GET_SCHEMA = new DefaultGetSchema();
	public static final Actions.GetDatabaseCatalog DEFAULT_GET_DATABASE_CATALOG = new DefaultGetDatabaseCatalog();

	public static final Actions.CheckTableExistence DEFAULT_CHECK_TABLE_EXISTENCE = new DefaultCheckTableExistence();

	/**
	 * Table-name upper-casing and escaping are separate steps, so each can be changed on its own.
	 */
	public static final Actions.UppercaseTableNameIfNecessaryAction DEFAULT_UPPERCASE_TABLE_NAME_ACTION = new DefaultUppercaseTableNameIfNecessaryAction();

	public static final Actions.EscapeTableNameAction DEFAULT_ESCAPE_TABLE_NAME_ACTION = new DefaultEscapeTableNameAction();

	public static final Actions.GetTableStructureQuery DEFAULT_TABLE_STRUCTURE_QUERY_ACTION = new DefaultGetTableStructureQueryAction();

	/**
	 * Static initialisation finishes before any instance exists, so each field initialiser here
	 * sees a non-null default. A new holder is usable with no setter call.
	 */
	private Actions.ToProperSQLException toProperSQLExceptionAction = DEFAULT_TO_PROPER_SQLEXCEPTION;

	/**
	 * The table-existence check sits between the other fields but behaves like them: it starts at
	 * the shared default.
	 */
	private Actions.CheckTableExistence checkTableExistence = DEFAULT_CHECK_TABLE_EXISTENCE;

	public Actions.CheckTableExistence getCheckTableExistence() {
		return this.checkTableExistence;
	}

	/**
	 * Stores the argument without an Assert.notNull call, so whatever is passed, null included,
	 * becomes the current table-existence check.
	 */
	public void setCheckTableExistence(Actions.CheckTableExistence action) {
		this.checkTableExistence = action;
	}

	/**
	 * Each private field below is the live value its getter returns. It starts at the matching
	 * DEFAULT_ constant and changes only through its setter.
	 */
	private Actions.CheckConnAvailability checkAvailabilityAction = DEFAULT_CHECK_AVAILABILITY;

	private Actions.GetDBType getDBTypeAction = DEFAULT_GET_DB_TYPE;

	private Actions.GetDatabaseName getDatabaseNameAction = DEFAULT_GET_DATABASE_NAME;

	private Actions.GetTableNames getTableNamesAction = DEFAULT_GET_TABLE_NAMES;

	private Actions.GetDriverName getDriverNameAction = DEFAULT_GET_DRIVER_NAME;

	/**
	 * The accessors for this field are getGetToConnectionURLAction and
	 * setGetToConnectionURLAction, not names derived from the field.
	 */
	private Actions.GetToConnectionURL getToConnectionURL = DEFAULT_GET_TO_CONNECTION_URL;

	/**
	 * The accessors for this field are getGetBatchSizeAction and setGetBatchSizeAction.
	 */
	private Actions.GetBatchSize getBatchSize = DEFAULT_GET_BATCH_SIZE;

	private Actions.IsBatchSupportedFor isBatchSupportedForAction = DEFAULT_IS_BATCH_SUPPORTED_FOR;

	private Actions.GetCallableStatements getCallableStatementsAction = DEFAULT_GET_CALLABLE_STATEMENTS;

	private Actions.GetCallableStatementTypes getCallableStatementTypesAction = DEFAULT_GET_CALLABLE_STATEMENT_TYPES;

	private Actions.GetCallableStatementDataTypeHandler getCallableStatementDataTypeHandler = DEFAULT_GET_CALLABLE_STATEMENT_DATATYPE_HANDLER;

	private Actions.GetPrimaryKeys getPrimaryKeysAction = DEFAULT_GET_PRIMARY_KEYS;

	private Actions.GetForeignKeys getForeignKeysAction = DEFAULT_GET_FOREIGN_KEYS;

	private Actions.GetUniqueKeys getUniqueKeysAction = DEFAULT_GET_UNIQUE_KEYS;

	private Actions.GetCheckConstraints getCheckConstraintsAction = DEFAULT_GET_CHECK_CONSTRAINTS;

	private Actions.GetNormalIndices getNormalIndicesAction = DEFAULT_GET_NORMAL_INDICES;

	private Actions.GetAllRelatedTableNames getAllRelatedTableNamesAction = DEFAULT_GET_ALL_RELATED_TABLE_NAMES;

	private Actions.GetRowID getRowIDAction = DEFAULT_GET_ROW_ID;

	private Actions.GetResultColumnName getResultColumnNameAction = DEFAULT_GET_RESULT_COLUMN_NAME;

	private Actions.GetResultSQLType getResultSQLTypeAction = DEFAULT_GET_RESULT_SQL_TYPE;

	private Actions.GetResultNativeType getResultNativeTypeAction = DEFAULT_GET_RESULT_NATIVE_TYPE;

	private Actions.GetResultLength getResultLengthAction = DEFAULT_GET_RESULT_LENGTH;

	private Actions.GetResultValue getResultValueAction = DEFAULT_GET_RESULT_VALUE;

	private Actions.SetPreparedStatementParam setPreparedStatementParamAction = DEFAULT_SET_PREPARED_STATEMENT_PARAM;

	private Actions.CreateTableIfNotExists createTableIfNotExistsAction = DEFAULT_CREATE_TABLE_IF_NOT_EXISTS;

	private Actions.AlterTableStructure alterTableStructureAction = DEFAULT_ALTER_TABLE_STRUCTURE;

	private Actions.GetColumnPrecision getColumnPrecisionAction = DEFAULT_GET_COLUMN_PRECISION;

	private Actions.GetColumnScale getColumnScaleAction = DEFALT_GET_COLUMN_SCALE;

	private Actions.GetDatabaseMajorVersionAction getDatabaseMajorVersionAction = DEFAULT_GET_DATABASE_MAJORVERSION_ACTION;

	private Actions.GetCreateTableSQLGenerator getCreateTableSQLGeneratorAction = DEFAULT_GET_CREATE_TABLE_SQL_GENERATOR;

	private Actions.GetSchema getSchema = DEFAULT_GET_SCHEMA;

	/**
	 * This field keeps the spelling getDatabaseCatlog, and so do its accessors
	 * getGetDatabaseCatlog and setGetDatabaseCatlog.
	 */
	private Actions.GetDatabaseCatalog getDatabaseCatlog = DEFAULT_GET_DATABASE_CATALOG;

	private Actions.UppercaseTableNameIfNecessaryAction uppercaseTableNameIfNecessaryAction = DEFAULT_UPPERCASE_TABLE_NAME_ACTION;

	private Actions.EscapeTableNameAction escapeTableNameAction = DEFAULT_ESCAPE_TABLE_NAME_ACTION;

	/**
	 * The accessors for this field are getGetTableStructureQueryAction and
	 * setGetTableStructureQueryAction.
	 */
	private Actions.GetTableStructureQuery tableStructurequeryAction = DEFAULT_TABLE_STRUCTURE_QUERY_ACTION;

	/**
	 * Returns the current schema strategy, which is DEFAULT_GET_SCHEMA until setGetSchema is
	 * called.
	 */
	public Actions.GetSchema getGetSchema() {
		return this.getSchema;
	}

	/**
	 * The argument passes through Assert.notNull with the label "getSchemaAction" before it
	 * replaces the field. The assignment runs only after that call returns.
	 */
	public void setGetSchema(Actions.GetSchema getSchema) {
		Assert.notNull(getSchema, "getSchemaAction");
		this.getSchema = getSchema;
	}

	public Actions.GetDatabaseCatalog getGetDatabaseCatlog() {
		return this.getDatabaseCatlog;
	}

	/**
	 * Guarded by Assert.notNull under the label "getDatabaseCatlogAction", then stored.
	 */
	public void setGetDatabaseCatlog(Actions.GetDatabaseCatalog getDatabaseCatlog) {
		Assert.notNull(getDatabaseCatlog, "getDatabaseCatlogAction");
		this.getDatabaseCatlog = getDatabaseCatlog;
	}

	/**
	 * Returns the strategy that turns exceptions into SQLExceptions, which is
	 * DEFAULT_TO_PROPER_SQLEXCEPTION unless it has been replaced.
	 */
	public Actions.ToProperSQLException getToProperSQLExceptionAction() {
		return this.toProperSQLExceptionAction;
	}

	/**
	 * Checked with Assert.notNull under the label "ToProperSQLException" before assignment, like
	 * most setters in this holder.
	 */
	public void setToProperSQLExceptionAction(Actions.ToProperSQLException action) {
		Assert.notNull(action, "ToProperSQLException");
		this.toProperSQLExceptionAction = action;
	}

	public Actions.CheckConnAvailability getCheckAvailabilityAction() {
		return this.checkAvailabilityAction;
	}

	/**
	 * The label given to Assert.notNull here is "CheckAvailability".
	 */
	public void setCheckAvailabilityAction(Actions.CheckConnAvailability action) {
		Assert.notNull(action, "CheckAvailability");
		this.checkAvailabilityAction = action;
	}

	public Actions.GetDatabaseName getGetDatabaseNameAction() {
		return this.getDatabaseNameAction;
	}

	/**
	 * Like the other guarded setters, the assignment happens only after Assert.notNull returns for
	 * the new action.
	 */
	public void setGetDatabaseNameAction(Actions.GetDatabaseName newGetDatabaseNameAction) {
		Assert.notNull(newGetDatabaseNameAction, "newGetDatabaseNameAction");
		this.getDatabaseNameAction = newGetDatabaseNameAction;
	}

	public Actions.GetTableNames getGetTableNamesAction() {
		return this.getTableNamesAction;
	}

	/**
	 * Replaces the table-name lister. The DEFAULT_GET_TABLE_NAMES constant, built with 500, stays
	 * unchanged for other holders.
	 */
	public void setGetTableNamesAction(Actions.GetTableNames action) {
		Assert.notNull(action, "GetTableNamesAction");
		this.getTableNamesAction = action;
	}

	public Actions.GetDriverName getGetDriverNameAction() {
		return this.getDriverNameAction;
	}

	public void setGetDriverNameAction(Actions.GetDriverName action) {
		Assert.notNull(action, "GetDriverNameAction");
		this.getDriverNameAction = action;
	}

	/**
	 * Returns the field getToConnectionURL. The getter and setter names add an "Action" suffix
	 * that the field lacks.
	 */
	public Actions.GetToConnectionURL getGetToConnectionURLAction() {
		return this.getToConnectionURL;
	}

	public void setGetToConnectionURLAction(Actions.GetToConnectionURL action) {
		Assert.notNull(action, "GetToConnectionURLAction");
		this.getToConnectionURL = action;
	}

	public Actions.GetBatchSize getGetBatchSizeAction() {
		return this.getBatchSize;
	}

	/**
	 * No Assert.notNull call here, so a null argument is stored as the batch-size action.
	 */
	public void setGetBatchSizeAction(Actions.GetBatchSize newGetBatchSize) {
		this.getBatchSize = newGetBatchSize;
	}

	public Actions.IsBatchSupportedFor getIsBatchSupportedForAction() {
		return this.isBatchSupportedForAction;
	}

	/**
	 * Also has no Assert.notNull call, so a null argument is stored as is.
	 */
	public void setIsBatchSupportedForAction(Actions.IsBatchSupportedFor newIsBatchSupportedForAction) {
		this.isBatchSupportedForAction = newIsBatchSupportedForAction;
	}

	public Actions.GetCallableStatements getGetCallableStatementsAction() {
		return this.getCallableStatementsAction;
	}

	/**
	 * The DB-type setter and getter sit between the callable-statement getter and setter. They are
	 * still a normal pair on getDBTypeAction.
	 */
	public void setGetDBTypeAction(Actions.GetDBType action) {
		Assert.notNull(action, "GetDBType");
		this.getDBTypeAction = action;
	}

	public Actions.GetDBType getGetDBTypeAction() {
		return this.getDBTypeAction;
	}

	/**
	 * The setter matching getGetCallableStatementsAction above. The argument is checked with the
	 * label "GetCallableStatements".
	 */
	public void setGetCallableStatementsAction(Actions.GetCallableStatements action) {
		Assert.notNull(action, "GetCallableStatements");
		this.getCallableStatementsAction = action;
	}

	public Actions.GetCallableStatementTypes getGetCallableStatementTypesAction() {
		return this.getCallableStatementTypesAction;
	}

	public void setGetCallableStatementTypesAction(Actions.GetCallableStatementTypes action) {
		Assert.notNull(action, "GetCallableStatementTypes");
		this.getCallableStatementTypesAction = action;
	}

	public Actions.GetCallableStatementDataTypeHandler getGetCallableStatementDataTypeHandlerAction() {
		return this.getCallableStatementDataTypeHandler;
	}

	/**
	 * The field has no "Action" suffix, but these accessors do:
	 * getGetCallableStatementDataTypeHandlerAction and
	 * setGetCallableStatementDataTypeHandlerAction.
	 */
	public void setGetCallableStatementDataTypeHandlerAction(Actions.GetCallableStatementDataTypeHandler action) {
		Assert.notNull(action, "GetCallableStatementDataTypeHandler");
		this.getCallableStatementDataTypeHandler = action;
	}

	/**
	 * The getters from here on read the field without "this.", with the same effect.
	 */
	public Actions.GetPrimaryKeys getGetPrimaryKeysAction() {
		return getPrimaryKeysAction;
	}

	public void setGetPrimaryKeysAction(Actions.GetPrimaryKeys action) {
		Assert.notNull(action, "GetPrimaryKeys");
		this.getPrimaryKeysAction = action;
	}

	public Actions.GetForeignKeys getGetForeignKeysAction() {
		return getForeignKeysAction;
	}

	public void setGetForeignKeysAction(Actions.GetForeignKeys action) {
		Assert.notNull(action, "GetForeignKeys");
		this.getForeignKeysAction = action;
	}

	public Actions.GetUniqueKeys getGetUniqueKeysAction() {
		return getUniqueKeysAction;
	}

	public void setGetUniqueKeysAction(Actions.GetUniqueKeys action) {
		Assert.notNull(action, "GetUniqueKeys");
		this.getUniqueKeysAction = action;
	}

	public Actions.GetCheckConstraints getGetCheckConstraintsAction() {
		return getCheckConstraintsAction;
	}

	public void setGetCheckConstraintsAction(Actions.GetCheckConstraints action) {
		Assert.notNull(action, "GetCheckConstraints");
		this.getCheckConstraintsAction = action;
	}

	public Actions.GetNormalIndices getGetNormalIndicesAction() {
		return getNormalIndicesAction;
	}

	public void setGetNormalIndicesAction(Actions.GetNormalIndices action) {
		Assert.notNull(action, "GetNormalIndices");
		this.getNormalIndicesAction = action;
	}

	public Actions.GetAllRelatedTableNames getGetAllRelatedTableNamesAction() {
		return getAllRelatedTableNamesAction;
	}

	public void setGetAllRelatedTableNamesAction(Actions.GetAllRelatedTableNames action) {
		Assert.notNull(action, "GetAllRelatedTableNames");
		this.getAllRelatedTableNamesAction = action;
	}

	public Actions.GetRowID getGetRowIDAction() {
		return getRowIDAction;
	}

	public void setGetRowIDAction(Actions.GetRowID action) {
		Assert.notNull(action, "GetRowID");
		this.getRowIDAction = action;
	}

	public Actions.GetResultColumnName getGetResultColumnNameAction() {
		return getResultColumnNameAction;
	}

	/**
	 * Each result-set setter from here on calls Assert.notNull with a label equal to its action
	 * type's simple name.
	 */
	public void setGetResultColumnNameAction(Actions.GetResultColumnName action) {
		Assert.notNull(action, "GetResultColumnName");
		this.getResultColumnNameAction = action;
	}

	public Actions.GetResultSQLType getGetResultSQLTypeAction() {
		return getResultSQLTypeAction;
	}

	public void setGetResultSQLTypeAction(Actions.GetResultSQLType action) {
		Assert.notNull(action, "GetResultSQLType");
		this.getResultSQLTypeAction = action;
	}

	public Actions.GetResultNativeType getGetResultNativeTypeAction() {
		return getResultNativeTypeAction;
	}

	public void setGetResultNativeTypeAction(Actions.GetResultNativeType action) {
		Assert.notNull(action, "GetResultNativeType");
		this.getResultNativeTypeAction = action;
	}

	public Actions.GetResultLength getGetResultLengthAction() {
		return getResultLengthAction;
	}

	public void setGetResultLengthAction(Actions.GetResultLength action) {
		Assert.notNull(action, "GetResultLength");
		this.getResultLengthAction = action;
	}

	public Actions.GetResultValue getGetResultValueAction() {
		return getResultValueAction;
	}

	public void setGetResultValueAction(Actions.GetResultValue action) {
		Assert.notNull(action, "GetResultValue");
		this.getResultValueAction = action;
	}

	public Actions.SetPreparedStatementParam getSetPreparedStatementParamAction() {
		return setPreparedStatementParamAction;
	}

	/**
	 * Replaces how parameters are bound to prepared statements. The call is guarded the same way
	 * as the result-set setters.
	 */
	public void setSetPreparedStatementParamAction(Actions.SetPreparedStatementParam action) {
		Assert.notNull(action, "SetPreparedStatementParam");
		this.setPreparedStatementParamAction = action;
	}

	public Actions.CreateTableIfNotExists getCreateTableIfNotExistsAction() {
		return createTableIfNotExistsAction;
	}

	/**
	 * Guarded by Assert.notNull under the label "CreateTableIfNotExists".
	 */
	public void setCreateTableIfNotExistsAction(Actions.CreateTableIfNotExists action) {
		Assert.notNull(action, "CreateTableIfNotExists");
		this.createTableIfNotExistsAction = action;
	}

	public Actions.AlterTableStructure getAlterTableStructureAction() {
		return alterTableStructureAction;
	}

	public void setAlterTableStructureAction(Actions.AlterTableStructure action) {
		Assert.notNull(action, "AlterTableStructure");
		this.alterTableStructureAction = action;
	}

	public Actions.GetColumnPrecision getGetColumnPrecisionAction() {
		return getColumnPrecisionAction;
	}

	/**
	 * No Assert.notNull call, so null is stored as the precision action. The scale setter below
	 * does call it.
	 */
	public void setGetColumnPrecisionAction(Actions.GetColumnPrecision getColumnPrecisionAction) {
		this.getColumnPrecisionAction = getColumnPrecisionAction;
	}

	/**
	 * The getter is named getGetColmnScaleAction, while its setter is setGetColumnScaleAction.
	 * Both read or write getColumnScaleAction.
	 */
	public Actions.GetColumnScale getGetColmnScaleAction() {
		return getColumnScaleAction;
	}

	public void setGetColumnScaleAction(Actions.GetColumnScale action) {
		Assert.notNull(action, "GetColumnScaleAction");
		this.getColumnScaleAction = action;
	}

	/**
	 * This getter has the same name as its field, getDatabaseMajorVersionAction. Its setter is
	 * setGetDatabaseMajorVersionAction.
	 */
	public Actions.GetDatabaseMajorVersionAction getDatabaseMajorVersionAction() {
		return getDatabaseMajorVersionAction;
	}

	public void setGetDatabaseMajorVersionAction(Actions.GetDatabaseMajorVersionAction action) {
		Assert.notNull(action, "GetDatabaseMajorVersionAction");
		this.getDatabaseMajorVersionAction = action;
	}

	public Actions.GetCreateTableSQLGenerator getGetCreateTableSQLGeneratorAction() {
		return getCreateTableSQLGeneratorAction;
	}

	/**
	 * Stores the generator without an Assert.notNull call.
	 */
	public void setGetCreateTableSQLGeneratorAction(Actions.GetCreateTableSQLGenerator getCreateTableSQLGeneratorAction) {
		this.getCreateTableSQLGeneratorAction = getCreateTableSQLGeneratorAction;
	}

	public Actions.UppercaseTableNameIfNecessaryAction getUppercaseTableNameIfNecessaryAction() {
		return this.uppercaseTableNameIfNecessaryAction;
	}

	/**
	 * The setter is spelled setUppcaseTableNameIfNecessaryAction and pairs with
	 * getUppercaseTableNameIfNecessaryAction. It has no null check.
	 */
	public void setUppcaseTableNameIfNecessaryAction(Actions.UppercaseTableNameIfNecessaryAction action) {
		this.uppercaseTableNameIfNecessaryAction = action;
	}

	public Actions.EscapeTableNameAction getEscapeTableNameAction() {
		return this.escapeTableNameAction;
	}

	/**
	 * Stores the escape action without an Assert.notNull call.
	 */
	public void setEscapeTableNameAction(Actions.EscapeTableNameAction action) {
		this.escapeTableNameAction = action;
	}

	public Actions.GetTableStructureQuery getGetTableStructureQueryAction() {
		return this.tableStructurequeryAction;
	}

	/**
	 * Writes tableStructurequeryAction directly; a null argument is kept.
	 */
	public void setGetTableStructureQueryAction(Actions.GetTableStructureQuery action) {
		this.tableStructurequeryAction = action;
	}

	/**
	 * This constant is declared after the instance members, but static initialisation still
	 * finishes before any holder is built. The field below therefore never starts null.
	 */
	public static final Actions.GetJoinModel DEFAULT_GET_JOIN_MODEL = new DefaultGetJoinModel();

	/**
	 * Starts at the shared DEFAULT_GET_JOIN_MODEL, like every other action field.
	 */
	private Actions.GetJoinModel getJoinModelAction = DEFAULT_GET_JOIN_MODEL;

	public Actions.GetJoinModel getGetJoinModelAction() {
		return this.getJoinModelAction;
	}

	/**
	 * Stores the join-model action without an Assert.notNull call.
	 */
	public void setGetJoinModelAction(Actions.GetJoinModel getJoinModelAction) {
		this.getJoinModelAction = getJoinModelAction;
	}
}
