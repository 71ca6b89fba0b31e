/*
 * Holds one replaceable strategy object per database operation, plus connection settings read from
 * a classpath resource. The constructor loads META-INF/resource.properties through the module
 * context's class loader, optionally logs its contents, and then assigns the two actions that have
 * no field initializer. Each action is read through a getter and replaced through a matching
 * setter. The two ...ActionFor methods turn a java.sql.Types code into the per-type value-reading
 * or parameter-binding action by calling those getters, so a replaced or overridden getter also
 * changes the dispatch. The protected property accessors let subclasses read and change the loaded
 * settings after construction.
 */
package com.zenlatix.ds.dp.share.adapter.db.resource;

import com.zenlatix.ds.dp.spi.DataProcessingModuleContext;
import com.zenlatix.ds.dp.spi.ResourceFactory;

import java.io.InputStream;
import java.util.Iterator;
import java.util.Properties;

/**
 * The class is declared abstract although every method here has a body, so only subclasses can be
 * instantiated. Each instance gets its own action objects, because every action field creates a
 * new default instance per factory rather than sharing a static one.
 */
public abstract class DBResourceFactoryImpl implements ResourceFactory {

	/**
	 * Key names for entries in the settings loaded from META-INF/resource.properties. Inside this
	 * class only KEY_PASSWORD is referenced, to mask that entry in the debug dump; the other keys
	 * are not read here.
	 */
	public static final String KEY_HOST = "HOST";

	public static final String KEY_PORT = "PORT";

	public static final String KEY_USER = "USER";

	public static final String KEY_PASSWORD = "PASSWORD";

	/**
	 * A key name like the ones above; nothing in this class reads or writes an entry under it.
	 */
	public static final String CONNECT_TEST = "CONNECT_TEST";

	/**
	 * Unlike most neighbouring fields, this one has no initializer. The constructor assigns it a
	 * DefaultGetTableNamesAction after the properties are loaded, so it holds null until the
	 * constructor body reaches that assignment.
	 */
	private Actions.GetTableNames getTableNamesAction;

	/**
	 * This action and the ones that follow start with a Default... implementation through a field
	 * initializer. Field initializers run before the constructor body, so these actions are
	 * already set when the properties are loaded and logged.
	 */
	private Actions.CheckConnAvailability checkAvailabilityAction = new DefaultCheckConnAvailabilityAction();

	/**
	 * The field name speaks of type names, but it holds the GetColumnObjects action. Inside this
	 * class it is read and written only through getGetColumnObjectsAction and
	 * setGetColumnObjectsAction.
	 */
	private Actions.GetColumnObjects getTypeNamesAction = new DefaultGetColumnObjectsAction();

	/**
	 * Like getTableNamesAction, this field gets its value in the constructor rather than here.
	 */
	private Actions.GetProcedureNames getProcedureNamesAction;

	private Actions.GetProcedureParameters getProcedureParametersAction = new DefaultGetProcedureParametersAction();

	private Actions.IsBatchSupportedFor isBatchSupportedForAction = new DefaultIsBatchSupportedForAction();

	private Actions.GetDatabaseCatalog getDatabaseCatalogAction = new DefaultGetDatabaseCatalogAction();

	private Actions.GetDatabaseType getDatabaseTypeAction = new DefaultGetDatabaseTypeAction();

	private Actions.GetForeignKeys getForeignKeysAction = new DefaultGetForeignKeysAction();

	private Actions.GetFetchSize getFetchSizeAction = new DefaultGetFetchSizeAction();

	private Actions.GetSchema getSchemaAction = new DefaultGetSchemaAction();

	private Actions.GetJoinModel getJoinModelAction = new DefaultGetJoinModelAction();

	private Actions.GetCallableOutputValue getCallableOutputValueAction = new DefaultGetCallableOutputValueAction();

	private Actions.EscapeTableName escapeTableNameAction = new DefaultEscapeTableNameAction();

	private Actions.CheckTableExistence checkTableExistenceAction = new DefaultCheckTableExistenceAction();

	private Actions.ToProperSQLException toProperSQLExceptionAction = new DefaultToProperSQLException();

	private Actions.UppercaseTableNameIfNecessary uppercaseTableNameIfNecessaryAction = new DefaultUppercaseTableNameIfNecessaryAction();

	private Actions.GetBatchSize getBatchSizeAction = new DefaultGetBatchSizeAction();

	private Actions.GetPrimaryKeys getPrimaryKeysAction = new DefaultGetPrimaryKeysAction();

	private Actions.GetUniqueKeys getUniqueKeysAction = new DefaultGetUniqueKeysAction();

	private Actions.EscapeTableColumnName escapeTableColumnNameAction = new DefaultEscapeTableColumnNameAction();

	private Actions.GetResultColumnName getResultColumnNameAction = new DefaultGetResultColumnNameAction();

	private Actions.GetResultColumnJDBCType getResultColumnJDBCTypeAction = new DefaultGetResultColumnJDBCTypeAction();

	private Actions.GetResultColumnNativeType getResultColumnNativeTypeAction = new DefaultGetResultColumnNativeTypeAction();

	private Actions.GetResultColumnPrecision getResultColumnPrecisionAction = new DefaultGetResultColumnPrecisionAction();

	private Actions.GetResultColumnScale getResultColumnScaleAction = new DefaultGetResultColumnScaleAction();

	private Actions.GetResultColumnNullable getResultColumnNullableAction = new DefaultGetResultColumnNullableAction();

	private Actions.GetResultColumnLength getResultColumnLengthAction = new DefaultGetResultColumnLengthAction();

	/**
	 * Each supported JDBC type has its own GetResultValue action, and each is an instance of a
	 * separate nested class of DefaultGetResultValueAction. getGetResultValueActionFor chooses
	 * among the 22 named types by type code. Any code that has no case in that switch uses the
	 * OTHER action instead.
	 */
	private Actions.GetResultValue getResultValueAction_BOOLEAN = new DefaultGetResultValueAction.BOOLEAN();

	private Actions.GetResultValue getResultValueAction_BIT = new DefaultGetResultValueAction.BIT();

	private Actions.GetResultValue getResultValueAction_BINARY = new DefaultGetResultValueAction.BINARY();

	private Actions.GetResultValue getResultValueAction_VARBINARY = new DefaultGetResultValueAction.VARBINARY();

	private Actions.GetResultValue getResultValueAction_LONGVARBINARY = new DefaultGetResultValueAction.LONGVARBINARY();

	private Actions.GetResultValue getResultValueAction_BLOB = new DefaultGetResultValueAction.BLOB();

	private Actions.GetResultValue getResultValueAction_CHAR = new DefaultGetResultValueAction.CHAR();

	private Actions.GetResultValue getResultValueAction_VARCHAR = new DefaultGetResultValueAction.VARCHAR();

	private Actions.GetResultValue getResultValueAction_LONGVARCHAR = new DefaultGetResultValueAction.LONGVARCHAR();

	private Actions.GetResultValue getResultValueAction_CLOB = new DefaultGetResultValueAction.CLOB();

	private Actions.GetResultValue getResultValueAction_TINYINT = new DefaultGetResultValueAction.TINYINT();

	private Actions.GetResultValue getResultValueAction_SMALLINT = new DefaultGetResultValueAction.SMALLINT();

	private Actions.GetResultValue getResultValueAction_INTEGER = new DefaultGetResultValueAction.INTEGER();

	private Actions.GetResultValue getResultValueAction_BIGINT = new DefaultGetResultValueAction.BIGINT();

	private Actions.GetResultValue getResultValueAction_NUMERIC = new DefaultGetResultValueAction.NUMERIC();

	private Actions.GetResultValue getResultValueAction_DECIMAL = new DefaultGetResultValueAction.DECIMAL();

	private Actions.GetResultValue getResultValueAction_REAL = new DefaultGetResultValueAction.REAL();

	private Actions.GetResultValue getResultValueAction_FLOAT = new DefaultGetResultValueAction.FLOAT();

	private Actions.GetResultValue getResultValueAction_DOUBLE = new DefaultGetResultValueAction.DOUBLE();

	private Actions.GetResultValue getResultValueAction_DATE = new DefaultGetResultValueAction.DATE();

	private Actions.GetResultValue getResultValueAction_TIME = new DefaultGetResultValueAction.TIME();

	private Actions.GetResultValue getResultValueAction_TIMESTAMP = new DefaultGetResultValueAction.TIMESTAMP();

	/**
	 * This is the catch-all action for type codes that have no dedicated field. Examples are
	 * NVARCHAR, NCHAR, NCLOB, ARRAY and STRUCT, none of which appears in the dispatch switch.
	 */
	private Actions.GetResultValue getResultValueAction_OTHER = new DefaultGetResultValueAction.OTHER();

	/**
	 * These are the parameter-binding counterparts to the result-value actions above, with the
	 * same 22 type names plus OTHER. getSetPreparedStatementParamActionFor chooses among them, and
	 * getSetCallableStatementParamActionFor reuses that same choice.
	 */
	private Actions.SetPreparedStatementParam setPreparedStatementParamAction_BOOLEAN = new DefaultSetPreparedStatementParamAction.BOOLEAN();

	private Actions.SetPreparedStatementParam setPreparedStatementParamAction_BIT = new DefaultSetPreparedStatementParamAction.BIT();

	private Actions.SetPreparedStatementParam setPreparedStatementParamAction_BINARY = new DefaultSetPreparedStatementParamAction.BINARY();

	private Actions.SetPreparedStatementParam setPreparedStatementParamAction_VARBINARY = new DefaultSetPreparedStatementParamAction.VARBINARY();

	private Actions.SetPreparedStatementParam setPreparedStatementParamAction_LONGVARBINARY = new DefaultSetPreparedStatementParamAction.LONGVARBINARY();

	private Actions.SetPreparedStatementParam setPreparedStatementParamAction_BLOB = new DefaultSetPreparedStatementParamAction.BLOB();

	private Actions.SetPreparedStatementParam setPreparedStatementParamAction_CHAR = new DefaultSetPreparedStatementParamAction.CHAR();

	private Actions.SetPreparedStatementParam setPreparedStatementParamAction_VARCHAR = new DefaultSetPreparedStatementParamAction.VARCHAR();

	private Actions.SetPreparedStatementParam setPreparedStatementParamAction_LONGVARCHAR = new DefaultSetPreparedStatementParamAction.LONGVARCHAR();

	private Actions.SetPreparedStatementParam setPreparedStatementParamAction_CLOB = new DefaultSetPreparedStatementParamAction.CLOB();

	private Actions.SetPreparedStatementParam setPreparedStatementParamAction_TINYINT = new DefaultSetPreparedStatementParamAction.TINYINT();

	private Actions.SetPreparedStatementParam setPreparedStatementParamAction_SMALLINT = new DefaultSetPreparedStatementParamAction.SMALLINT();

	private Actions.SetPreparedStatementParam setPreparedStatementParamAction_INTEGER = new DefaultSetPreparedStatementParamAction.INTEGER();

	private Actions.SetPreparedStatementParam setPreparedStatementParamAction_BIGINT = new DefaultSetPreparedStatementParamAction.BIGINT();

	private Actions.SetPreparedStatementParam setPreparedStatementParamAction_NUMERIC = new DefaultSetPreparedStatementParamAction.NUMERIC();

	private Actions.SetPreparedStatementParam setPreparedStatementParamAction_DECIMAL = new DefaultSetPreparedStatementParamAction.DECIMAL();

	private Actions.SetPreparedStatementParam setPreparedStatementParamAction_REAL = new DefaultSetPreparedStatementParamAction.REAL();

	private Actions.SetPreparedStatementParam setPreparedStatementParamAction_FLOAT = new DefaultSetPreparedStatementParamAction.FLOAT();

	private Actions.SetPreparedStatementParam setPreparedStatementParamAction_DOUBLE = new DefaultSetPreparedStatementParamAction.DOUBLE();

	private Actions.SetPreparedStatementParam setPreparedStatementParamAction_DATE = new DefaultSetPreparedStatementParamAction.DATE();

	private Actions.SetPreparedStatementParam setPreparedStatementParamAction_TIME = new DefaultSetPreparedStatementParamAction.TIME();

	private Actions.SetPreparedStatementParam setPreparedStatementParamAction_TIMESTAMP = new DefaultSetPreparedStatementParamAction.TIMESTAMP();

	/**
	 * This is the fallback binding action for any type code that has no case in
	 * getSetPreparedStatementParamActionFor.
	 */
	private Actions.SetPreparedStatementParam setPreparedStatementParamAction_OTHER = new DefaultSetPreparedStatementParamAction.OTHER();

	/**
	 * The field is named getParameterClearAction, but its accessors use the name
	 * GetClearParameters: getGetClearParametersAction and setGetClearParametersAction.
	 */
	private Actions.GetClearParameters getParameterClearAction = new DefaultGetClearParametersAction();

	private Actions.DoAfterExecuted doAfterExecutedAction = new DefaultDoAfterExecutedAction();

	private Actions.GetTableStructureQuery getTableStructureQueryAction = new DefaultGetTableStructureQueryAction();

	private Actions.GetInparameterValueStrings getInparameterValueStringsAction = new DefaultGetInparameterValueStringsAction();

	private Actions.GetResultSetType getResultSetTypeAction = new DefaultGetResultSetTypeAction();

	private Actions.GetResultSetConcurrency getResultSetConcurrencyAction = new DefaultGetResultSetConcurrencyAction();

	/**
	 * The field name is spelled "Exeption", while its accessors use "Exception":
	 * getRollbackIfSQLExceptionOccurredAction and setRollbackIfSQLExceptionOccurredAction.
	 */
	private Actions.RollbackIfSQLExceptionOccurred rollbackIfSQLExeptionOccurred = new DefaultRollbackIfSQLExceptionOccurredAction();

	/**
	 * This field and the three after it have no Action suffix. Their accessors follow the field
	 * names, for example getToCallableOutputDSTypes and getGetDatabaseCodepage.
	 */
	private Actions.ToCallableOutputDSTypes toCallableOutputDSTypes = new DefaultToCallableOutputDSTypesAction();
	
	private Actions.GetDatabaseCodepage getDatabaseCodepage = new DefaultGetDatabaseCodepageAction();

	private Actions.CreateProcedureInputValues createProcedureInputValues = new DefaultCreateProcedureInputValuesAction();
	
	private Actions.CreateProcedureOutputValues createProcedureOutputValues =  new DefaultCreateProcedureOutputValuesAction();
	
	/**
	 * The reference is final, but the Properties object itself can still be changed through
	 * setProperty. Values read later through getProperty can therefore differ from what the
	 * resource file held. If the resource is absent, this is an empty Properties and every lookup
	 * returns null or the supplied default.
	 */
	private final Properties props;

	public DBResourceFactoryImpl(DataProcessingModuleContext context) throws Exception {
		// Loading comes first because the debug dump below iterates over these properties. An
		// IOException thrown while reading the resource propagates out of the constructor, which
		// declares throws Exception, so no factory is created.
		props = loadProperties(context);
		// The dump runs only when debug logging is enabled. It writes every key with its value
		// as-is, except that the value of a PASSWORD entry is masked.
		if(context.log().isDebugEnabled()){
			context.log().debug("resources start ===============");
			// The raw Iterator yields Object keys, hence the toString call below. Keys come out in
			// the hash table's order, not the line order of the resource file.
			Iterator i = props.keySet().iterator();			
			while(i.hasNext()){
				String key = i.next().toString();
				String value = KEY_PASSWORD.equals(key) ? "********" : props.getProperty(key);
				context.log().debug(key + "=" + value);						
			}
			context.log().debug("resources end =================");				
		}
		// At this point every other action field is already set by its initializer. After these
		// two assignments, no action field is null unless a setter later stores null.
		getTableNamesAction = new DefaultGetTableNamesAction();
		getProcedureNamesAction = new DefaultGetProcedureNamesAction();
	}

	public Actions.GetTableNames getGetTableNamesAction() {
		return getTableNamesAction;
	}

	/**
	 * This setter, like every setter in this class, stores its argument without a null check, and
	 * the matching getter returns that same stored reference. Replacing an action therefore
	 * affects every later caller of this factory that asks for it.
	 */
	public void setGetTableNamesAction(Actions.GetTableNames newGetTableNamesAction) {
		this.getTableNamesAction = newGetTableNamesAction;
	}
	
	public Actions.CheckConnAvailability getCheckAvailabilityAction() {
		return checkAvailabilityAction;
	}

	public void setCheckAvailabilityAction(Actions.CheckConnAvailability newCheckAvailabilityAction) {
		this.checkAvailabilityAction = newCheckAvailabilityAction;
	}

	public Actions.GetColumnObjects getGetColumnObjectsAction() {
		return getTypeNamesAction;
	}
			
	public void setGetColumnObjectsAction(Actions.GetColumnObjects newGetColumnObjectsAction) {
		this.getTypeNamesAction = newGetColumnObjectsAction;
	}
	
	public Actions.GetProcedureNames getGetProcedureNamesAction() {
		return getProcedureNamesAction;
	}

	/**
	 * The setter parameter uses the name GetProcedureNames without the Action suffix, but it sets
	 * the same field that getGetProcedureNamesAction returns.
	 */
	public void setGetProcedureNamesAction(Actions.GetProcedureNames newGetProcedureNames) {
		this.getProcedureNamesAction = newGetProcedureNames;
	}
	
	public Actions.GetProcedureParameters getGetProcedureParametersAction() {
		return getProcedureParametersAction;
	}

	public void setGetProcedureParametersAction(Actions.GetProcedureParameters newGetProcedureParameters) {
		this.getProcedureParametersAction = newGetProcedureParameters;
	}
	
	public Actions.IsBatchSupportedFor getIsBatchSupportedForAction() {
		return isBatchSupportedForAction;
	}

	public void setIsBatchSupportedForAction(Actions.IsBatchSupportedFor newIsBatchSupportedForAction) {
		this.isBatchSupportedForAction = newIsBatchSupportedForAction;
	}
	
	public Actions.GetDatabaseCatalog getGetDatabaseCatalogAction() {
		return getDatabaseCatalogAction;
	}

	public void setGetDatabaseCatalogAction(Actions.GetDatabaseCatalog newGetDatabaseCatalogAction) {
		this.getDatabaseCatalogAction = newGetDatabaseCatalogAction;
	}


	public Actions.GetDatabaseType getGetDatabaseTypeAction() {
		return getDatabaseTypeAction;
	}

	public void setGetDatabaseTypeAction(Actions.GetDatabaseType newGetDatabaseTypeAction) {
		this.getDatabaseTypeAction = newGetDatabaseTypeAction;
	}

	public Actions.GetForeignKeys getGetForeignKeysAction() {
		return getForeignKeysAction;
	}

	public void setGetForeignKeysAction(Actions.GetForeignKeys newGetForeignKeysAction) {
		this.getForeignKeysAction = newGetForeignKeysAction;
	}

	/**
	 * Returns the action giving the database's fetch size.
	 */
	public Actions.GetFetchSize getGetFetchSizeAction() {
		return getFetchSizeAction;
	}

	/**
	 * Sets the action giving the database's fetch size.
	 */
	public void setGetFetchSizeAction(Actions.GetFetchSize newGetFetchSizeAction) {
		this.getFetchSizeAction = newGetFetchSizeAction;
	}


	public Actions.GetSchema getGetSchemaAction() {
		return getSchemaAction;
	}

	public void setGetSchemaAction(Actions.GetSchema newGetSchemaAction) {
		this.getSchemaAction = newGetSchemaAction;
	}


	public Actions.GetJoinModel getGetJoinModelAction() {
		return getJoinModelAction;
	}

	public void setGetJoinModelAction(Actions.GetJoinModel newGetJoinModelAction) {
		this.getJoinModelAction = newGetJoinModelAction;
	}


	public Actions.GetCallableOutputValue getGetCallableOutputValueAction() {
		return getCallableOutputValueAction;
	}

	public void setGetCallableOutputValueAction(Actions.GetCallableOutputValue newGetCallableOutputValueAction) {
		this.getCallableOutputValueAction = newGetCallableOutputValueAction;
	}

	/**
	 * The accessor has no Action suffix, unlike most pairs here, though the field it returns is
	 * checkTableExistenceAction.
	 */
	public Actions.CheckTableExistence getCheckTableExistence() {
		return checkTableExistenceAction;
	}

	public void setCheckTableExistence(Actions.CheckTableExistence newCheckTableExistence) {
		this.checkTableExistenceAction = newCheckTableExistence;
	}

	public Actions.EscapeTableName getEscapeTableNameAction() {
		return escapeTableNameAction;
	}

	public void setEscapeTableNameAction(Actions.EscapeTableName newEscapeTableNameAction) {
		this.escapeTableNameAction = newEscapeTableNameAction;
	}



	/**
	 * As with getCheckTableExistence, the accessor name drops the Action suffix, but it returns
	 * toProperSQLExceptionAction.
	 */
	public Actions.ToProperSQLException getToProperSQLException() {
		return toProperSQLExceptionAction;
	}

	public void setToProperSQLException(Actions.ToProperSQLException newToProperSQLException) {
		this.toProperSQLExceptionAction = newToProperSQLException;
	}

	public Actions.UppercaseTableNameIfNecessary getUppercaseTableNameIfNecessaryAction() {
		return uppercaseTableNameIfNecessaryAction;
	}

	public void setUppercaseTableNameIfNecessaryAction(Actions.UppercaseTableNameIfNecessary newUppercaseTableNameIfNecessary) {
		this.uppercaseTableNameIfNecessaryAction = newUppercaseTableNameIfNecessary;
	}

	public Actions.GetBatchSize getGetBatchSizeAction() {
		return getBatchSizeAction;
	}

	public void setGetBatchSizeAction(Actions.GetBatchSize newGetBatchSizeAction) {
		this.getBatchSizeAction = newGetBatchSizeAction;
	}

	public Actions.GetPrimaryKeys getGetPrimaryKeysAction() {
		return getPrimaryKeysAction;
	}

	public void setGetPrimaryKeysAction(Actions.GetPrimaryKeys newGetPrimaryKeysAction) {
		this.getPrimaryKeysAction = newGetPrimaryKeysAction;
	}

	public Actions.GetUniqueKeys getGetUniqueKeysAction() {
		return getUniqueKeysAction;
	}

	public void setGetUniqueKeysAction(Actions.GetUniqueKeys newGetUniqueKeysAction) {
		this.getUniqueKeysAction = newGetUniqueKeysAction;
	}

	public Actions.EscapeTableColumnName getEscapeTableColumnNameAction() {
		return escapeTableColumnNameAction;
	}

	public void setEscapeTableColumnNameAction(Actions.EscapeTableColumnName newEscapeTableColumnNameAction) {
		this.escapeTableColumnNameAction = newEscapeTableColumnNameAction;
	}

	public Actions.GetResultColumnName getGetResultColumnNameAction() {
		return getResultColumnNameAction;
	}

	public void setGetResultColumnNameAction(Actions.GetResultColumnName newGetResultColumnNameAction) {
		this.getResultColumnNameAction = newGetResultColumnNameAction;
	}

	public Actions.GetResultColumnJDBCType getGetResultColumnJDBCTypeAction() {
		return getResultColumnJDBCTypeAction;
	}

	public void setGetResultColumnJDBCTypeAction(Actions.GetResultColumnJDBCType newGetResultColumnJDBCTypeAction) {
		this.getResultColumnJDBCTypeAction = newGetResultColumnJDBCTypeAction;
	}

	public Actions.GetResultColumnNativeType getGetResultColumnNativeTypeAction() {
		return getResultColumnNativeTypeAction;
	}

	public void setGetResultColumnNativeTypeAction(Actions.GetResultColumnNativeType newGetResultColumnNativeTypeAction) {
		this.getResultColumnNativeTypeAction = newGetResultColumnNativeTypeAction;
	}

	public Actions.GetResultColumnPrecision getGetResultColumnPrecisionAction() {
		return getResultColumnPrecisionAction;
	}

	public void setGetResultColumnPrecisionAction(Actions.GetResultColumnPrecision newGetResultColumnPrecisionAction) {
		this.getResultColumnPrecisionAction = newGetResultColumnPrecisionAction;
	}

	public Actions.GetResultColumnScale getGetResultColumnScaleAction() {
		return getResultColumnScaleAction;
	}

	public void setGetResultColumnScaleAction(Actions.GetResultColumnScale newGetResultColumnScaleAction) {
		this.getResultColumnScaleAction = newGetResultColumnScaleAction;
	}

	public Actions.GetResultColumnNullable getGetResultColumnNullableAction() {
		return getResultColumnNullableAction;
	}

	public void setGetResultColumnNullableAction(Actions.GetResultColumnNullable newGetResultColumnNullableAction) {
		this.getResultColumnNullableAction = newGetResultColumnNullableAction;
	}

	public Actions.GetResultColumnLength getGetResultColumnLengthAction() {
		return getResultColumnLengthAction;
	}

	public void setGetResultColumnLengthAction(Actions.GetResultColumnLength newGetResultColumnLengthAction) {
		this.getResultColumnLengthAction = newGetResultColumnLengthAction;
	}

	/**
	 * The per-type getters from here to getGetResultValueAction_OTHER are what
	 * getGetResultValueActionFor calls. A subclass that overrides one of them, such as
	 * getGetResultValueAction_DATE, changes the dispatch for that type even if the setter is never
	 * called.
	 */
	public Actions.GetResultValue getGetResultValueAction_BOOLEAN() {
		return getResultValueAction_BOOLEAN;
	}

	public void setGetResultValueAction_BOOLEAN(Actions.GetResultValue newGetResultValueAction_BOOLEAN) {
		this.getResultValueAction_BOOLEAN = newGetResultValueAction_BOOLEAN;
	}

	public Actions.GetResultValue getGetResultValueAction_BIT() {
		return getResultValueAction_BIT;
	}

	public void setGetResultValueAction_BIT(Actions.GetResultValue newGetResultValueAction_BIT) {
		this.getResultValueAction_BIT = newGetResultValueAction_BIT;
	}

	public Actions.GetResultValue getGetResultValueAction_BINARY() {
		return getResultValueAction_BINARY;
	}

	public void setGetResultValueAction_BINARY(Actions.GetResultValue newGetResultValueAction_BINARY) {
		this.getResultValueAction_BINARY = newGetResultValueAction_BINARY;
	}

	public Actions.GetResultValue getGetResultValueAction_VARBINARY() {
		return getResultValueAction_VARBINARY;
	}

	public void setGetResultValueAction_VARBINARY(Actions.GetResultValue newGetResultValueAction_VARBINARY) {
		this.getResultValueAction_VARBINARY = newGetResultValueAction_VARBINARY;
	}

	public Actions.GetResultValue getGetResultValueAction_LONGVARBINARY() {
		return getResultValueAction_LONGVARBINARY;
	}

	public void setGetResultValueAction_LONGVARBINARY(Actions.GetResultValue newGetResultValueAction_LONGVARBINARY) {
		this.getResultValueAction_LONGVARBINARY = newGetResultValueAction_LONGVARBINARY;
	}

	public Actions.GetResultValue getGetResultValueAction_BLOB() {
		return getResultValueAction_BLOB;
	}

	public void setGetResultValueAction_BLOB(Actions.GetResultValue newGetResultValueAction_BLOB) {
		this.getResultValueAction_BLOB = newGetResultValueAction_BLOB;
	}

	public Actions.GetResultValue getGetResultValueAction_CHAR() {
		return getResultValueAction_CHAR;
	}

	public void setGetResultValueAction_CHAR(Actions.GetResultValue newGetResultValueAction_CHAR) {
		this.getResultValueAction_CHAR = newGetResultValueAction_CHAR;
	}

	public Actions.GetResultValue getGetResultValueAction_VARCHAR() {
		return getResultValueAction_VARCHAR;
	}

	public void setGetResultValueAction_VARCHAR(Actions.GetResultValue newGetResultValueAction_VARCHAR) {
		this.getResultValueAction_VARCHAR = newGetResultValueAction_VARCHAR;
	}

	public Actions.GetResultValue getGetResultValueAction_LONGVARCHAR() {
		return getResultValueAction_LONGVARCHAR;
	}

	public void setGetResultValueAction_LONGVARCHAR(Actions.GetResultValue newGetResultValueAction_LONGVARCHAR) {
		this.getResultValueAction_LONGVARCHAR = newGetResultValueAction_LONGVARCHAR;
	}

	public Actions.GetResultValue getGetResultValueAction_CLOB() {
		return getResultValueAction_CLOB;
	}

	public void setGetResultValueAction_CLOB(Actions.GetResultValue newGetResultValueAction_CLOB) {
		this.getResultValueAction_CLOB = newGetResultValueAction_CLOB;
	}

	public Actions.GetResultValue getGetResultValueAction_TINYINT() {
		return getResultValueAction_TINYINT;
	}

	public void setGetResultValueAction_TINYINT(Actions.GetResultValue newGetResultValueAction_TINYINT) {
		this.getResultValueAction_TINYINT = newGetResultValueAction_TINYINT;
	}

	public Actions.GetResultValue getGetResultValueAction_SMALLINT() {
		return getResultValueAction_SMALLINT;
	}

	public void setGetResultValueAction_SMALLINT(Actions.GetResultValue newGetResultValueAction_SMALLINT) {
		this.getResultValueAction_SMALLINT = newGetResultValueAction_SMALLINT;
	}

	public Actions.GetResultValue getGetResultValueAction_INTEGER() {
		return getResultValueAction_INTEGER;
	}

	public void setGetResultValueAction_INTEGER(Actions.GetResultValue newGetResultValueAction_INTEGER) {
		this.getResultValueAction_INTEGER = newGetResultValueAction_INTEGER;
	}

	public Actions.GetResultValue getGetResultValueAction_BIGINT() {
		return getResultValueAction_BIGINT;
	}

	public void setGetResultValueAction_BIGINT(Actions.GetResultValue newGetResultValueAction_BIGINT) {
		this.getResultValueAction_BIGINT = newGetResultValueAction_BIGINT;
	}

	public Actions.GetResultValue getGetResultValueAction_NUMERIC() {
		return getResultValueAction_NUMERIC;
	}

	public void setGetResultValueAction_NUMERIC(Actions.GetResultValue newGetResultValueAction_NUMERIC) {
		this.getResultValueAction_NUMERIC = newGetResultValueAction_NUMERIC;
	}

	public Actions.GetResultValue getGetResultValueAction_DECIMAL() {
		return getResultValueAction_DECIMAL;
	}

	public void setGetResultValueAction_DECIMAL(Actions.GetResultValue newGetResultValueAction_DECIMAL) {
		this.getResultValueAction_DECIMAL = newGetResultValueAction_DECIMAL;
	}

	public Actions.GetResultValue getGetResultValueAction_REAL() {
		return getResultValueAction_REAL;
	}

	public void setGetResultValueAction_REAL(Actions.GetResultValue newGetResultValueAction_REAL) {
		this.getResultValueAction_REAL = newGetResultValueAction_REAL;
	}

	public Actions.GetResultValue getGetResultValueAction_FLOAT() {
		return getResultValueAction_FLOAT;
	}

	public void setGetResultValueAction_FLOAT(Actions.GetResultValue newGetResultValueAction_FLOAT) {
		this.getResultValueAction_FLOAT = newGetResultValueAction_FLOAT;
	}

	public Actions.GetResultValue getGetResultValueAction_DOUBLE() {
		return getResultValueAction_DOUBLE;
	}

	public void setGetResultValueAction_DOUBLE(Actions.GetResultValue newGetResultValueAction_DOUBLE) {
		this.getResultValueAction_DOUBLE = newGetResultValueAction_DOUBLE;
	}

	public Actions.GetResultValue getGetResultValueAction_DATE() {
		return getResultValueAction_DATE;
	}

	public void setGetResultValueAction_DATE(Actions.GetResultValue newGetResultValueAction_DATE) {
		this.getResultValueAction_DATE = newGetResultValueAction_DATE;
	}

	public Actions.GetResultValue getGetResultValueAction_TIME() {
		return getResultValueAction_TIME;
	}

	public void setGetResultValueAction_TIME(Actions.GetResultValue newGetResultValueAction_TIME) {
		this.getResultValueAction_TIME = newGetResultValueAction_TIME;
	}

	public Actions.GetResultValue getGetResultValueAction_TIMESTAMP() {
		return getResultValueAction_TIMESTAMP;
	}

	public void setGetResultValueAction_TIMESTAMP(Actions.GetResultValue newGetResultValueAction_TIMESTAMP) {
		this.getResultValueAction_TIMESTAMP = newGetResultValueAction_TIMESTAMP;
	}

	/**
	 * getGetResultValueActionFor reaches this getter through its default branch, for every type
	 * code that has no case of its own.
	 */
	public Actions.GetResultValue getGetResultValueAction_OTHER() {
		return getResultValueAction_OTHER;
	}

	public void setGetResultValueAction_OTHER(Actions.GetResultValue newGetResultValueAction_OTHER) {
		this.getResultValueAction_OTHER = newGetResultValueAction_OTHER;
	}

	public Actions.GetClearParameters getGetClearParametersAction() {
		return getParameterClearAction;
	}

	public void setGetClearParametersAction(Actions.GetClearParameters newGetParameterClearAction) {
		this.getParameterClearAction = newGetParameterClearAction;
	}
	
	public Actions.DoAfterExecuted getDoAfterExecutedAction() {
		return doAfterExecutedAction;
	}

	public void setDoAfterExecutedAction(Actions.DoAfterExecuted newDoAfterExecutedAction) {
		this.doAfterExecutedAction = newDoAfterExecutedAction;
	}

	public Actions.GetTableStructureQuery getGetTableStructureQueryAction() {
		return getTableStructureQueryAction;
	}

	public void setGetTableStructureQueryAction(Actions.GetTableStructureQuery newGetTableStructureQueryAction) {
		this.getTableStructureQueryAction = newGetTableStructureQueryAction;
	}
	
	public Actions.GetInparameterValueStrings getGetInparameterValueStringsAction() {
		return getInparameterValueStringsAction;
	}	
			
	/**
	 * This setter is named setGetInparameterValueAction, not setGetInparameterValueStringsAction,
	 * so searching for the getter's name will not find it. It writes the field that
	 * getGetInparameterValueStringsAction returns.
	 */
	public void setGetInparameterValueAction(Actions.GetInparameterValueStrings newGetInparameterValueStringsAction) {
		this.getInparameterValueStringsAction = newGetInparameterValueStringsAction;
	}

	/**
	 * Maps a java.sql.Types code to the stored result-value action by calling the matching getter,
	 * not by reading the field. Example: Types.INTEGER returns getGetResultValueAction_INTEGER().
	 * Types.NVARCHAR has no case, so it falls to default and returns the OTHER action. Every case
	 * returns directly, so no branch falls through to the next one.
	 */
	public Actions.GetResultValue getGetResultValueActionFor(int jdbcType) {

		switch (jdbcType) {

		case java.sql.Types.BIT: {
			return getGetResultValueAction_BIT();
		}

		case java.sql.Types.TINYINT: {
			return getGetResultValueAction_TINYINT();
		}

		case java.sql.Types.SMALLINT: {
			return getGetResultValueAction_SMALLINT();
		}

		case java.sql.Types.INTEGER: {
			return getGetResultValueAction_INTEGER();
		}

		case java.sql.Types.BIGINT: {
			return getGetResultValueAction_BIGINT();
		}

		// FLOAT, REAL and DOUBLE are separate codes, and each maps to its own action, so they can
		// be read differently.
		case java.sql.Types.FLOAT: {
			return getGetResultValueAction_FLOAT();
		}

		case java.sql.Types.REAL: {
			return getGetResultValueAction_REAL();
		}

		case java.sql.Types.DOUBLE: {
			return getGetResultValueAction_DOUBLE();
		}

		// NUMERIC and DECIMAL likewise map to two separate actions, even though both are exact
		// numeric types.
		case java.sql.Types.NUMERIC: {
			return getGetResultValueAction_NUMERIC();
		}

		case java.sql.Types.DECIMAL: {
			return getGetResultValueAction_DECIMAL();
		}

		case java.sql.Types.CHAR: {
			return getGetResultValueAction_CHAR();
		}

		case java.sql.Types.VARCHAR: {
			return getGetResultValueAction_VARCHAR();
		}

		case java.sql.Types.LONGVARCHAR: {
			return getGetResultValueAction_LONGVARCHAR();
		}

		case java.sql.Types.DATE: {
			return getGetResultValueAction_DATE();
		}

		case java.sql.Types.TIME: {
			return getGetResultValueAction_TIME();
		}

		case java.sql.Types.TIMESTAMP: {
			return getGetResultValueAction_TIMESTAMP();
		}

		case java.sql.Types.BINARY: {
			return getGetResultValueAction_BINARY();
		}

		case java.sql.Types.VARBINARY: {
			return getGetResultValueAction_VARBINARY();
		}

		case java.sql.Types.LONGVARBINARY: {
			return getGetResultValueAction_LONGVARBINARY();
		}

		case java.sql.Types.CLOB: {
			return getGetResultValueAction_CLOB();
		}

		case java.sql.Types.BLOB: {
			return getGetResultValueAction_BLOB();
		}

		case java.sql.Types.BOOLEAN: {
			return getGetResultValueAction_BOOLEAN();
		}

		// Every code not listed above lands here. That includes vendor-specific codes, which need
		// no case of their own to be handled.
		default:
			return getGetResultValueAction_OTHER();

		}

	}

	/**
	 * The getters from here to the OTHER getter are the ones getSetPreparedStatementParamActionFor
	 * calls, and getSetCallableStatementParamActionFor goes through that method too. Replacing or
	 * overriding one of them therefore changes binding for both prepared and callable statements.
	 */
	public Actions.SetPreparedStatementParam getSetPreparedStatementParamAction_BOOLEAN() {
		return setPreparedStatementParamAction_BOOLEAN;
	}

	public void setSetPreparedStatementParamAction_BOOLEAN(Actions.SetPreparedStatementParam newSetPreparedStatementParamAction_BOOLEAN) {
		this.setPreparedStatementParamAction_BOOLEAN = newSetPreparedStatementParamAction_BOOLEAN;
	}

	public Actions.SetPreparedStatementParam getSetPreparedStatementParamAction_BIT() {
		return setPreparedStatementParamAction_BIT;
	}

	public void setSetPreparedStatementParamAction_BIT(Actions.SetPreparedStatementParam newSetPreparedStatementParamAction_BIT) {
		this.setPreparedStatementParamAction_BIT = newSetPreparedStatementParamAction_BIT;
	}

	public Actions.SetPreparedStatementParam getSetPreparedStatementParamAction_BINARY() {
		return setPreparedStatementParamAction_BINARY;
	}

	public void setSetPreparedStatementParamAction_BINARY(Actions.SetPreparedStatementParam newSetPreparedStatementParamAction_BINARY) {
		this.setPreparedStatementParamAction_BINARY = newSetPreparedStatementParamAction_BINARY;
	}

	public Actions.SetPreparedStatementParam getSetPreparedStatementParamAction_VARBINARY() {
		return setPreparedStatementParamAction_VARBINARY;
	}

	public void setSetPreparedStatementParamAction_VARBINARY(Actions.SetPreparedStatementParam newSetPreparedStatementParamAction_VARBINARY) {
		this.setPreparedStatementParamAction_VARBINARY = newSetPreparedStatementParamAction_VARBINARY;
	}

	public Actions.SetPreparedStatementParam getSetPreparedStatementParamAction_LONGVARBINARY() {
		return setPreparedStatementParamAction_LONGVARBINARY;
	}

	public void setSetPreparedStatementParamAction_LONGVARBINARY(Actions.SetPreparedStatementParam newSetPreparedStatementParamAction_LONGVARBINARY) {
		this.setPreparedStatementParamAction_LONGVARBINARY = newSetPreparedStatementParamAction_LONGVARBINARY;
	}

	public Actions.SetPreparedStatementParam getSetPreparedStatementParamAction_BLOB() {
		return setPreparedStatementParamAction_BLOB;
	}

	public void setSetPreparedStatementParamAction_BLOB(Actions.SetPreparedStatementParam newSetPreparedStatementParamAction_BLOB) {
		this.setPreparedStatementParamAction_BLOB = newSetPreparedStatementParamAction_BLOB;
	}

	public Actions.SetPreparedStatementParam getSetPreparedStatementParamAction_CHAR() {
		return setPreparedStatementParamAction_CHAR;
	}

	public void setSetPreparedStatementParamAction_CHAR(Actions.SetPreparedStatementParam newSetPreparedStatementParamAction_CHAR) {
		this.setPreparedStatementParamAction_CHAR = newSetPreparedStatementParamAction_CHAR;
	}

	public Actions.SetPreparedStatementParam getSetPreparedStatementParamAction_VARCHAR() {
		return setPreparedStatementParamAction_VARCHAR;
	}

	public void setSetPreparedStatementParamAction_VARCHAR(Actions.SetPreparedStatementParam newSetPreparedStatementParamAction_VARCHAR) {
		this.setPreparedStatementParamAction_VARCHAR = newSetPreparedStatementParamAction_VARCHAR;
	}

	public Actions.SetPreparedStatementParam getSetPreparedStatementParamAction_LONGVARCHAR() {
		return setPreparedStatementParamAction_LONGVARCHAR;
	}

	public void setSetPreparedStatementParamAction_LONGVARCHAR(Actions.SetPreparedStatementParam newSetPreparedStatementParamAction_LONGVARCHAR) {
		this.setPreparedStatementParamAction_LONGVARCHAR = newSetPreparedStatementParamAction_LONGVARCHAR;
	}

	public Actions.SetPreparedStatementParam getSetPreparedStatementParamAction_CLOB() {
		return setPreparedStatementParamAction_CLOB;
	}

	public void setSetPreparedStatementParamAction_CLOB(Actions.SetPreparedStatementParam newSetPreparedStatementParamAction_CLOB) {
		this.setPreparedStatementParamAction_CLOB = newSetPreparedStatementParamAction_CLOB;
	}

	public Actions.SetPreparedStatementParam getSetPreparedStatementParamAction_TINYINT() {
		return setPreparedStatementParamAction_TINYINT;
	}

	public void setSetPreparedStatementParamAction_TINYINT(Actions.SetPreparedStatementParam newSetPreparedStatementParamAction_TINYINT) {
		this.setPreparedStatementParamAction_TINYINT = newSetPreparedStatementParamAction_TINYINT;
	}

	public Actions.SetPreparedStatementParam getSetPreparedStatementParamAction_SMALLINT() {
		return setPreparedStatementParamAction_SMALLINT;
	}

	public void setSetPreparedStatementParamAction_SMALLINT(Actions.SetPreparedStatementParam newSetPreparedStatementParamAction_SMALLINT) {
		this.setPreparedStatementParamAction_SMALLINT = newSetPreparedStatementParamAction_SMALLINT;
	}

	public Actions.SetPreparedStatementParam getSetPreparedStatementParamAction_INTEGER() {
		return setPreparedStatementParamAction_INTEGER;
	}

	public void setSetPreparedStatementParamAction_INTEGER(Actions.SetPreparedStatementParam newSetPreparedStatementParamAction_INTEGER) {
		this.setPreparedStatementParamAction_INTEGER = newSetPreparedStatementParamAction_INTEGER;
	}

	public Actions.SetPreparedStatementParam getSetPreparedStatementParamAction_BIGINT() {
		return setPreparedStatementParamAction_BIGINT;
	}

	public void setSetPreparedStatementParamAction_BIGINT(Actions.SetPreparedStatementParam newSetPreparedStatementParamAction_BIGINT) {
		this.setPreparedStatementParamAction_BIGINT = newSetPreparedStatementParamAction_BIGINT;
	}

	public Actions.SetPreparedStatementParam getSetPreparedStatementParamAction_NUMERIC() {
		return setPreparedStatementParamAction_NUMERIC;
	}

	public void setSetPreparedStatementParamAction_NUMERIC(Actions.SetPreparedStatementParam newSetPreparedStatementParamAction_NUMERIC) {
		this.setPreparedStatementParamAction_NUMERIC = newSetPreparedStatementParamAction_NUMERIC;
	}

	public Actions.SetPreparedStatementParam getSetPreparedStatementParamAction_DECIMAL() {
		return setPreparedStatementParamAction_DECIMAL;
	}

	public void setSetPreparedStatementParamAction_DECIMAL(Actions.SetPreparedStatementParam newSetPreparedStatementParamAction_DECIMAL) {
		this.setPreparedStatementParamAction_DECIMAL = newSetPreparedStatementParamAction_DECIMAL;
	}

	public Actions.SetPreparedStatementParam getSetPreparedStatementParamAction_REAL() {
		return setPreparedStatementParamAction_REAL;
	}

	public void setSetPreparedStatementParamAction_REAL(Actions.SetPreparedStatementParam newSetPreparedStatementParamAction_REAL) {
		this.setPreparedStatementParamAction_REAL = newSetPreparedStatementParamAction_REAL;
	}

	public Actions.SetPreparedStatementParam getSetPreparedStatementParamAction_FLOAT() {
		return setPreparedStatementParamAction_FLOAT;
	}

	public void setSetPreparedStatementParamAction_FLOAT(Actions.SetPreparedStatementParam newSetPreparedStatementParamAction_FLOAT) {
		this.setPreparedStatementParamAction_FLOAT = newSetPreparedStatementParamAction_FLOAT;
	}

	public Actions.SetPreparedStatementParam getSetPreparedStatementParamAction_DOUBLE() {
		return setPreparedStatementParamAction_DOUBLE;
	}

	public void setSetPreparedStatementParamAction_DOUBLE(Actions.SetPreparedStatementParam newSetPreparedStatementParamAction_DOUBLE) {
		this.setPreparedStatementParamAction_DOUBLE = newSetPreparedStatementParamAction_DOUBLE;
	}

	public Actions.SetPreparedStatementParam getSetPreparedStatementParamAction_DATE() {
		return setPreparedStatementParamAction_DATE;
	}

	public void setSetPreparedStatementParamAction_DATE(Actions.SetPreparedStatementParam newSetPreparedStatementParamAction_DATE) {
		this.setPreparedStatementParamAction_DATE = newSetPreparedStatementParamAction_DATE;
	}

	public Actions.SetPreparedStatementParam getSetPreparedStatementParamAction_TIME() {
		return setPreparedStatementParamAction_TIME;
	}

	public void setSetPreparedStatementParamAction_TIME(Actions.SetPreparedStatementParam newSetPreparedStatementParamAction_TIME) {
		this.setPreparedStatementParamAction_TIME = newSetPreparedStatementParamAction_TIME;
	}

	public Actions.SetPreparedStatementParam getSetPreparedStatementParamAction_TIMESTAMP() {
		return setPreparedStatementParamAction_TIMESTAMP;
	}

	public void setSetPreparedStatementParamAction_TIMESTAMP(Actions.SetPreparedStatementParam newSetPreparedStatementParamAction_TIMESTAMP) {
		this.setPreparedStatementParamAction_TIMESTAMP = newSetPreparedStatementParamAction_TIMESTAMP;
	}

	public Actions.SetPreparedStatementParam getSetPreparedStatementParamAction_OTHER() {
		return setPreparedStatementParamAction_OTHER;
	}

	public void setSetPreparedStatementParamAction_OTHER(Actions.SetPreparedStatementParam newSetPreparedStatementParamAction_OTHER) {
		this.setPreparedStatementParamAction_OTHER = newSetPreparedStatementParamAction_OTHER;
	}
	
	public Actions.GetResultSetType getGetResultSetTypeAction() {
		return getResultSetTypeAction;
	}

	/**
	 * The parameter shadows the field, so this.getResultSetTypeAction is needed here. Without
	 * "this.", the line would assign the parameter to itself and leave the field unchanged. The
	 * same applies to the setters below whose parameters reuse field names.
	 */
	public void setGetResultSetTypeAction(Actions.GetResultSetType getResultSetTypeAction) {
		this.getResultSetTypeAction = getResultSetTypeAction;
	}

	public Actions.GetResultSetConcurrency getGetResultSetConcurrencyAction() {
		return getResultSetConcurrencyAction;
	}

	public void setGetResultSetConcurrencyAction(Actions.GetResultSetConcurrency getResultSetConcurrencyAction) {
		this.getResultSetConcurrencyAction = getResultSetConcurrencyAction;
	}

	public Actions.RollbackIfSQLExceptionOccurred getRollbackIfSQLExceptionOccurredAction() {
		return rollbackIfSQLExeptionOccurred;
	}

	public void setRollbackIfSQLExceptionOccurredAction(Actions.RollbackIfSQLExceptionOccurred rollbackIfSQLExeptionOccurred) {
		this.rollbackIfSQLExeptionOccurred = rollbackIfSQLExeptionOccurred;
	}

	public Actions.GetDatabaseCodepage getGetDatabaseCodepage() {
		return getDatabaseCodepage;
	}

	public void setGetDatabaseCodepage(Actions.GetDatabaseCodepage getDatabaseCodepage) {
		this.getDatabaseCodepage = getDatabaseCodepage;
	}

	public Actions.ToCallableOutputDSTypes getToCallableOutputDSTypes() {
		return toCallableOutputDSTypes;
	}

	/**
	 * The parameter is named callableOutputJDBCToDSType, but it is stored in the
	 * toCallableOutputDSTypes field.
	 */
	public void setToCallableOutputDSTypes(Actions.ToCallableOutputDSTypes callableOutputJDBCToDSType) {
		this.toCallableOutputDSTypes = callableOutputJDBCToDSType;
	}

	public Actions.CreateProcedureInputValues getCreateProcedureInputValues() {
		return createProcedureInputValues;
	}

	public void setCreateProcedureInputValues(Actions.CreateProcedureInputValues createProcedureInputValues) {
		this.createProcedureInputValues = createProcedureInputValues;
	}
	
	



	public Actions.CreateProcedureOutputValues getCreateProcedureOutputValues() {
		return createProcedureOutputValues;
	}

	public void setCreateProcedureOutputValues(Actions.CreateProcedureOutputValues createProcedureOutputValues) {
		this.createProcedureOutputValues = createProcedureOutputValues;
	}

	/**
	 * Uses the same 22 cases and the same OTHER fallback as getGetResultValueActionFor, so reading
	 * and binding agree on which types get their own action. If a type code were added to only one
	 * switch, it would be handled by its own action in one direction and by OTHER in the other.
	 */
	public Actions.SetPreparedStatementParam getSetPreparedStatementParamActionFor(int jdbcType) {

		switch (jdbcType) {

		case java.sql.Types.BIT: {
			return getSetPreparedStatementParamAction_BIT();
		}

		case java.sql.Types.TINYINT: {
			return getSetPreparedStatementParamAction_TINYINT();
		}

		case java.sql.Types.SMALLINT: {
			return getSetPreparedStatementParamAction_SMALLINT();
		}

		case java.sql.Types.INTEGER: {
			return getSetPreparedStatementParamAction_INTEGER();
		}

		case java.sql.Types.BIGINT: {
			return getSetPreparedStatementParamAction_BIGINT();
		}

		case java.sql.Types.FLOAT: {
			return getSetPreparedStatementParamAction_FLOAT();
		}

		case java.sql.Types.REAL: {
			return getSetPreparedStatementParamAction_REAL();
		}

		case java.sql.Types.DOUBLE: {
			return getSetPreparedStatementParamAction_DOUBLE();
		}

		case java.sql.Types.NUMERIC: {
			return getSetPreparedStatementParamAction_NUMERIC();
		}

		case java.sql.Types.DECIMAL: {
			return getSetPreparedStatementParamAction_DECIMAL();
		}

		case java.sql.Types.CHAR: {
			return getSetPreparedStatementParamAction_CHAR();
		}

		case java.sql.Types.VARCHAR: {
			return getSetPreparedStatementParamAction_VARCHAR();
		}

		case java.sql.Types.LONGVARCHAR: {
			return getSetPreparedStatementParamAction_LONGVARCHAR();
		}

		case java.sql.Types.DATE: {
			return getSetPreparedStatementParamAction_DATE();
		}

		case java.sql.Types.TIME: {
			return getSetPreparedStatementParamAction_TIME();
		}

		case java.sql.Types.TIMESTAMP: {
			return getSetPreparedStatementParamAction_TIMESTAMP();
		}

		case java.sql.Types.BINARY: {
			return getSetPreparedStatementParamAction_BINARY();
		}

		case java.sql.Types.VARBINARY: {
			return getSetPreparedStatementParamAction_VARBINARY();
		}

		case java.sql.Types.LONGVARBINARY: {
			return getSetPreparedStatementParamAction_LONGVARBINARY();
		}

		case java.sql.Types.CLOB: {
			return getSetPreparedStatementParamAction_CLOB();
		}

		case java.sql.Types.BLOB: {
			return getSetPreparedStatementParamAction_BLOB();
		}

		case java.sql.Types.BOOLEAN: {
			return getSetPreparedStatementParamAction_BOOLEAN();
		}

		default:
			return getSetPreparedStatementParamAction_OTHER();

		}

	}
	
	/**
	 * Callable statement parameters are bound with exactly the same per-type actions as prepared
	 * statement parameters. A subclass that needs different handling for callable statements can
	 * override this method alone.
	 */
	public Actions.SetPreparedStatementParam getSetCallableStatementParamActionFor(int jdbcType) {
		
		return getSetPreparedStatementParamActionFor(jdbcType); 
		
	}
	
	/**
	 * Changes only the in-memory settings held by this factory; the resource file itself is not
	 * rewritten. Properties extends Hashtable, so a null key or value throws NullPointerException.
	 */
	protected void setProperty(String key, String value) {
		props.setProperty(key, value);
	}
	
	/**
	 * Returns null when the key is absent, including the case where no resource file was found at
	 * all.
	 */
	protected String getProperty(String key) {
		return props.getProperty(key);
	}
	
	/**
	 * The default is used only when the key is absent. A key that is present with an empty value
	 * returns that empty value, not the default.
	 */
	protected String getProperty(String key, String defaultValue) {
		return props.getProperty(key, defaultValue);
	}
	
	/**
	 * Example: a missing key gives null, Integer.parseInt(null) throws NumberFormatException, and
	 * the default is returned. "abc", "2147483648" (above the int range) and "50 " all return the
	 * default too. Properties.load keeps trailing spaces and parseInt does not trim, which is why
	 * "50 " fails. "-1" parses and is returned, because there is no range check.
	 */
	protected int getPropertyAsInt(String key, int defaultValue){
		try{ 
			return Integer.parseInt(props.getProperty(key));
		}catch(NumberFormatException e){
			return defaultValue;
		}
	}
	
	private Properties loadProperties(DataProcessingModuleContext context) throws Exception {
		Properties props = new Properties();
		InputStream inStream = null;
		try {
			// ClassLoader.getResourceAsStream takes a path from the classpath root with no leading
			// slash. When several jars contain this resource, the class loader returns only the
			// first one it finds.
			inStream = context.getClassLoader().getResourceAsStream("META-INF/resource.properties");
			// A missing resource gives null rather than an exception, so the factory starts with
			// empty settings.
			if (inStream != null) {
				props.load(inStream);

			}
		} finally {
			// The finally block closes the stream whether load completes or throws.
			if (inStream != null) {
				inStream.close();
			}
		}
		// This local variable shadows the field. The constructor stores the returned object in the
		// final field.
		return props;

	}
	
	
}
