/*
 * Holds a package-private set of ResourceKey constants, each built from one fixed dotted key
 * string. Fields declared in an interface are implicitly public, static and final, so the explicit
 * modifiers, and whether they read "public final static" or "public static final", change nothing.
 * Because the interface has no public modifier, only classes in this package can refer to these
 * constants. The keys run roughly by area: connection types, callable and prepared statements,
 * results, plain statements, connection metadata lookups, operations, connection constraints, SQL
 * generation and actions.
 */
package com.zenlatix.ds.dp.share.adapter.db.compat;

import com.zenlatix.ds.common.fw.log.ResourceKey;

interface ResourceKeys {
	/**
	 * ResourceKey objects are not compile-time constants, so the first access to any field here
	 * initializes the interface and creates every key in textual order, not just the one asked
	 * for.
	 */
	public final static ResourceKey CONNECTION_TYPE_DESCRIPTION_CONNECTION_TYPE_JDBC = new ResourceKey(
			"connection.type.description.CONNECTION_TYPE_JDBC");

	/**
	 * Shares the "connection.type.description" prefix with CONNECTION_TYPE_DESCRIPTION further
	 * down, but each key is its own full string; nothing here joins prefix and suffix.
	 */
	public final static ResourceKey CONNECTION_TYPE_DESCRIPTION_CONNECTION_TYPE_XA = new ResourceKey(
			"connection.type.description.CONNECTION_TYPE_XA");

	/**
	 * The callable-statement keys use upper-case dotted text while the prepared-statement keys use
	 * lower case, so each quoted string must be kept exactly as written, case included.
	 */
	public static final ResourceKey CALLABLE_STATEMENT_SET_DBTYPE = new ResourceKey(
			"CALLABLE.STATEMENT.SET.DBTYPE");

	public static final ResourceKey CALLABLE_STATEMENT_CLOSE_FAIL = new ResourceKey(
			"CALLABLE.STATEMENT.CLOSE.FAIL");

	public static final ResourceKey CALLABLE_RESULT_CLOSE_FAIL = new ResourceKey(
			"CALLABLE.RESULT.CLOSE.FAIL");

	/**
	 * Editing the quoted text changes the key itself, while renaming the Java field only changes
	 * how code in this package refers to it.
	 */
	public final static ResourceKey PREPARED_STATEMENT_SET_DBTYPE = new ResourceKey(
			"prepared.statement.set.dbtype");

	public final static ResourceKey PREPARED_STATEMENT_CLEAR_PARAMETERS = new ResourceKey(
			"prepared.statement.clear.parameters");

	public final static ResourceKey PREPARED_STATEMENT_CLOSE = new ResourceKey(
			"prepared.statement.close");

	public final static ResourceKey PREPARED_STATEMENT_EXECUTE_QUERY = new ResourceKey(
			"prepared.statement.execute.query");

	public final static ResourceKey PREPARED_STATEMENT_EXECUTE_UPDATE = new ResourceKey(
			"prepared.statement.execute.update");

	/**
	 * Two separate keys cover setting a parameter: this one and the auto-fix variant on the next
	 * constant, so a caller picks one by which path failed.
	 */
	public final static ResourceKey PREPARED_STATEMENT_SET_PARAM_FAILED = new ResourceKey(
			"prepared.statement.set.param.failed");

	public final static ResourceKey PREPARED_STATEMENT_SET_AUTO_FIX_PARAM_FAILED = new ResourceKey(
			"prepared.statement.set.auto.fix.param.failed");

	public final static ResourceKey PREPARED_STATEMENT_CLOSE_FAIL = new ResourceKey(
			"prepared.statement.close.fail");

	/**
	 * Declared with "static final" in the other order from its neighbours; in an interface both
	 * orders produce the same field.
	 */
	public static final ResourceKey PREPARED_STATEMENT_EXECUTE_BATCH_RESULT_DIFFERENT = new ResourceKey(
			"prepared.statement.execute.batch.result.different");

	/**
	 * Result and plain-statement keys follow, still in lower-case dotted form like the
	 * prepared-statement group.
	 */
	public final static ResourceKey RESULT_GET_VALUE_FAILED = new ResourceKey(
			"result.get.value.failed");

	public final static ResourceKey RESULT_CLOSE_FAIL = new ResourceKey(
			"result.close.fail");

	public final static ResourceKey STATEMENT_EXECUTE_UPDATE = new ResourceKey(
			"statement.execute.update");

	public final static ResourceKey STATEMENT_EXECUTE_QUERY = new ResourceKey(
			"statement.execute.query");

	public final static ResourceKey STATEMENT_CLOSE_FAIL = new ResourceKey(
			"statement.close.fail");

	public final static ResourceKey CONNECTION_EXCEPTION_DETERMINE_DB_TYPE = new ResourceKey(
			"connection.exception.determine.db.type");

	/**
	 * The connection metadata keys from here to CONNECTION_GET_RELATED_TABLE_NAMES each name one
	 * kind of lookup: primary, foreign and unique keys, check constraints, normal indices and
	 * related tables.
	 */
	public final static ResourceKey CONNECTION_GET_PRIMARY_KEYS = new ResourceKey(
			"connection.get.primary.keys");

	public final static ResourceKey CONNECTION_GET_FOREIGN_KEYS = new ResourceKey(
			"connection.get.foreign.keys");

	public final static ResourceKey CONNECTION_GET_UNIQUE_KEYS = new ResourceKey(
			"connection.get.unique.keys");

	public final static ResourceKey CONNECTION_GET_CHECK_CONSTRAINTS = new ResourceKey(
			"connection.get.check.constraints");

	public final static ResourceKey CONNECTION_GET_NORMAL_INDICES = new ResourceKey(
			"connection.get.normal.indices");

	public final static ResourceKey CONNECTION_GET_RELATED_TABLE_NAMES = new ResourceKey(
			"connection.get.related.table.names");

	public final static ResourceKey CONNECTION_PREPARE_STATEMENT = new ResourceKey(
			"connection.prepare.statement");

	public final static ResourceKey CONNECTION_CALLABLE_STATEMENT = new ResourceKey(
			"connection.callable.statement");

	/**
	 * Operation keys describe operation types and a processing failure, separate from the
	 * connection-type descriptions that follow.
	 */
	public final static ResourceKey OPERATION_TYPE_DESCRIPTION_EXTRACTION_TYPE = new ResourceKey(
			"operation.type.description.extraction.type");

	public final static ResourceKey OPERATION_TYPE_DESCRIPTION_PUT_MODE = new ResourceKey(
			"operation.type.description.put.mode");

	public final static ResourceKey OPERATION_PROCESS_FAILED = new ResourceKey(
			"operation.process.failed");

	public final static ResourceKey CONNECTION_TYPE_DESCRIPTION = new ResourceKey(
			"connection.type.description");

	public final static ResourceKey CONNECTION_CHECK_AVAILABILITY_FAILED = new ResourceKey(
			"connection.check.availability.failed");

	public final static ResourceKey CONNECTION_ESTABLISHED = new ResourceKey(
			"connection.established");

	/**
	 * The constraint keys from here to CONSTRAINT_LOAD_STORED_PROCEDURE_DESCRIPTION each describe
	 * one connection setting, such as service, database name, user, password, driver,
	 * transactions, table limit and XA data source class.
	 */
	public final static ResourceKey CONSTRAINT_EXAMPLES = new ResourceKey(
			"constraint.examples");

	public final static ResourceKey CONSTRAINT_SERVICE_DESCRIPTION = new ResourceKey(
			"constraint.service.description");

	public final static ResourceKey CONSTRAINT_DBNAME_DESCRIPTION = new ResourceKey(
			"constraint.dbname.description");

	public final static ResourceKey CONSTRAINT_USER_DESCRIPTION = new ResourceKey(
			"constraint.user.description");

	public final static ResourceKey CONSTRAINT_PASSWORD_DESCRIPTION = new ResourceKey(
			"constraint.password.description");

	/**
	 * Three driver-description keys share the "constraint.jdbc.driver" prefix; the two after this
	 * one extend it with further segments and are separate keys, not children of this one.
	 */
	public final static ResourceKey CONSTRAINT_JDBC_DRIVER_DESCRIPTION = new ResourceKey(
			"constraint.jdbc.driver.description");

	public final static ResourceKey CONSTRAINT_JDBC_DRIVER_JDBC_PROXY_DESCRIPTION = new ResourceKey(
			"constraint.jdbc.driver.jdbc.proxy.description");

	public final static ResourceKey CONSTRAINT_JDBC_DRIVER_JDBC_ODBC_DESCRIPTION = new ResourceKey(
			"constraint.jdbc.driver.jdbc.odbc.description");

	public final static ResourceKey CONSTRAINT_TX_SUPPORTS_DESCRIPTION = new ResourceKey(
			"constraint.tx.supports.description");

	public final static ResourceKey CONSTRAINT_TABLE_LIMIT_DESCRIPTION = new ResourceKey(
			"constraint.table.limit.description");

	public final static ResourceKey CONSTRAINT_XA_DATASOURCE_CLASS_NAME_DESCRIPTION = new ResourceKey(
			"constraint.xa.datasource.class.name.description");
			
	public final static ResourceKey CONSTRAINT_LOAD_STORED_PROCEDURE_DESCRIPTION = new ResourceKey(
			"constraint.load.stored.procedure.description");
	
	/**
	 * From here on the key strings switch back to upper-case dotted form, so the text must match
	 * that case exactly.
	 */
	public final static ResourceKey GENERATOR_SQL_CREATE_TABLE = new ResourceKey(
			"GENERATOR.SQL.CREATE.TABLE");
	
	public final static ResourceKey GENERATOR_FAILED_CONVERT_STRING_2_SCALE_USE_ZERO_INSTEAD = new ResourceKey(
			"GENERATOR.FAILED.CONVERT.STRING.2.SCALE.USE.ZERO.INSTEAD");
	
	public final static ResourceKey GENERATOR_FAILED_CONVERT_STRING_2_LONG_USE_DEFAULT_PRECISION = new ResourceKey(
			"GENERATOR.FAILED.CONVERT.STRING.2.LONG.USE.DEFAULT.PRECISION");
	
	public final static ResourceKey ACTION_GET_RESULT_VALUE_CLOSING_BYTE_STREAM_FAIL = new ResourceKey(
			"ACTION.GET.RESULT.VALUE.CLOSING.BYTE.STREAM.FAIL");
	
	public final static ResourceKey ACTION_GET_RESULT_VALUE_CLOSING_CHAR_STREAM_FAIL = new ResourceKey(
			"ACTION.GET.RESULT.VALUE.CLOSING.CHAR.STREAM.FAIL");
	
	public final static ResourceKey ACTION_GET_DB_TYPE_ERROR_GET_DB_PROCUCT_NAME = new ResourceKey(
			"ACTION.GET.DB.TYPE.ERROR.GET.DB.PROCUCT.NAME");
	
	/**
	 * The four ACTION_CREATE_TABLE_IF_NOT_EXIST keys share one prefix and differ only in their
	 * final segments.
	 */
	public final static ResourceKey ACTION_CREATE_TABLE_IF_NOT_EXIST_CREATE_TABLE = new ResourceKey(
			"ACTION.CREATE.TABLE.IF.NOT.EXIST.CREATE.TABLE");
	
	public final static ResourceKey ACTION_CREATE_TABLE_IF_NOT_EXIST_SOURCE_DB_TYPE = new ResourceKey(
			"ACTION.CREATE.TABLE.IF.NOT.EXIST.SOURCE.DB.TYPE");
			
	public final static ResourceKey ACTION_CREATE_TABLE_IF_NOT_EXIST_TARGET_DB_TYPE = new ResourceKey(
			"ACTION.CREATE.TABLE.IF.NOT.EXIST.TARGET.DB.TYPE");

	public final static ResourceKey ACTION_CREATE_TABLE_IF_NOT_EXIST_DB_PV = new ResourceKey(
			"ACTION.CREATE.TABLE.IF.NOT.EXIST.DB.PV");

	/**
	 * The two "OTHER.TYPE" keys pair a result-value read with a prepared-statement parameter set.
	 */
	public final static ResourceKey ACTION_CREATE_GET_RESULT_VALUE_OTHER_TYPE_RETRIEVE = new ResourceKey(
			"ACTION.CREATE.GET.RESULT.VALUE.OTHER.TYPE.RETRIEVE");

	public final static ResourceKey ACTION_CREATE_SET_PREP_STAT_PARAM_OTHER_TYPE_SET = new ResourceKey(
			"ACTION.CREATE.SET.PREP.STAT.PARAM.OTHER.TYPE.SET");
	
	/**
	 * Placed after the action keys rather than with the other connection keys; order within the
	 * interface does not affect lookups, only the order in which the objects are created.
	 */
	public final static ResourceKey CONNECTION_CLOSE_FAIL = new ResourceKey(
			"connection.close.fail");	
}
