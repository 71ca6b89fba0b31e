/*
 * Declares constant ResourceKey values, described as log resource keys, each built from a fixed
 * dot-separated key string. Because they sit in an interface, every field is implicitly public
 * static final and is created once, when the interface is initialized. The interface itself is
 * package-private, so only code in this package can name these keys or implement the interface to
 * use them unqualified. The constants are grouped by subject: connection kind, callable
 * statements, prepared statements and results, plain statements, connection metadata queries, and
 * statement creation and closing.
 */
package com.zenlatix.ds.dp.share.adapter.db.resource;

import com.zenlatix.ds.common.fw.log.ResourceKey;

/**
 * ログリソースキーです。<br><br>
 *
 */
interface ConnectionResourceKeys {

	/**
	 * Keys for the two connection kinds, plain JDBC and XA; the next pair describes the same two
	 * kinds.
	 */
	ResourceKey JDBC_CONNECT = new ResourceKey("jdbc.connect");	//$NON-NLS-1$
	ResourceKey XA_CONNECT = new ResourceKey("xa.connect");	//$NON-NLS-1$
	/**
	 * The key string ends with the constant name CONNECTION_TYPE_JDBC written as is, so it mixes
	 * case with the lower-case prefix; a resource entry must use this spelling exactly.
	 */
	ResourceKey CONNECTION_TYPE_DESCRIPTION_CONNECTION_TYPE_JDBC = new ResourceKey("connection.type.description.CONNECTION_TYPE_JDBC");	//$NON-NLS-1$
	ResourceKey CONNECTION_TYPE_DESCRIPTION_CONNECTION_TYPE_XA = new ResourceKey("connection.type.description.CONNECTION_TYPE_XA");	//$NON-NLS-1$
	/**
	 * Unlike the neighbouring groups, the callable-statement key strings are upper case, so
	 * resource entries for them have to be spelled in upper case as well.
	 */
	ResourceKey CALLABLE_STATEMENT_SET_DBTYPE = new ResourceKey("CALLABLE.STATEMENT.SET.DBTYPE");	//$NON-NLS-1$
	ResourceKey CALLABLE_STATEMENT_CLOSE_FAIL = new ResourceKey("CALLABLE.STATEMENT.CLOSE.FAIL");	//$NON-NLS-1$
	ResourceKey CALLABLE_RESULT_CLOSE_FAIL = new ResourceKey("CALLABLE.RESULT.CLOSE.FAIL");	//$NON-NLS-1$

	/**
	 * Prepared-statement keys cover setting the database type, clearing parameters, querying,
	 * updating, parameter failures and closing, followed by result-value and result-close
	 * failures.
	 */
	ResourceKey PREPARED_STATEMENT_SET_DBTYPE = new ResourceKey("prepared.statement.set.dbtype");	//$NON-NLS-1$
	ResourceKey PREPARED_STATEMENT_CLEAR_PARAMETERS = new ResourceKey("prepared.statement.clear.parameters");	//$NON-NLS-1$
	ResourceKey PREPARED_STATEMENT_CLOSE = new ResourceKey("prepared.statement.close");	//$NON-NLS-1$
	ResourceKey PREPARED_STATEMENT_QUERY = new ResourceKey("prepared.statement.query");	//$NON-NLS-1$
	ResourceKey PREPARED_STATEMENT_EXECUTE_QUERY = new ResourceKey("prepared.statement.execute.query");	//$NON-NLS-1$
	ResourceKey PREPARED_STATEMENT_EXECUTE_UPDATE = new ResourceKey("prepared.statement.execute.update");	//$NON-NLS-1$
	ResourceKey PREPARED_STATEMENT_SET_PARAM_FAILED = new ResourceKey("prepared.statement.set.param.failed");	//$NON-NLS-1$
	ResourceKey PREPARED_STATEMENT_SET_AUTO_FIX_PARAM_FAILED = new ResourceKey("prepared.statement.set.auto.fix.param.failed");	//$NON-NLS-1$
	ResourceKey PREPARED_STATEMENT_CLOSE_FAIL = new ResourceKey("prepared.statement.close.fail");	//$NON-NLS-1$
	ResourceKey RESULT_GET_VALUE_FAILED = new ResourceKey("result.get.value.failed");	//$NON-NLS-1$
	ResourceKey RESULT_CLOSE_FAIL = new ResourceKey("result.close.fail");	//$NON-NLS-1$

	ResourceKey STATEMENT_EXECUTE_UPDATE = new ResourceKey("statement.execute.update");	//$NON-NLS-1$
	ResourceKey STATEMENT_EXECUTE_QUERY = new ResourceKey("statement.execute.query");	//$NON-NLS-1$
	ResourceKey STATEMENT_CLOSE_FAIL = new ResourceKey("statement.close.fail");	//$NON-NLS-1$

	/**
	 * Keys for failing to determine the database type and for metadata lookups of keys,
	 * constraints, indices and related table names.
	 */
	ResourceKey CONNECTION_EXCEPTION_DETERMINE_DB_TYPE = new ResourceKey("connection.exception.determine.db.type");	//$NON-NLS-1$
	ResourceKey CONNECTION_GET_PRIMARY_KEYS = new ResourceKey("connection.get.primary.keys");	//$NON-NLS-1$
	ResourceKey CONNECTION_GET_FOREIGN_KEYS = new ResourceKey("connection.get.foreign.keys");	//$NON-NLS-1$
	ResourceKey CONNECTION_GET_UNIQUE_KEYS = new ResourceKey("connection.get.unique.keys");	//$NON-NLS-1$
	ResourceKey CONNECTION_GET_CHECK_CONSTRAINTS = new ResourceKey("connection.get.check.constraints");	//$NON-NLS-1$
	ResourceKey CONNECTION_GET_NORMAL_INDICES = new ResourceKey("connection.get.normal.indices");	//$NON-NLS-1$
	ResourceKey CONNECTION_GET_RELATED_TABLE_NAMES = new ResourceKey("connection.get.related.table.names");	//$NON-NLS-1$

	/**
	 * Keys for creating prepared and callable statements and for a failed connection close.
	 */
	ResourceKey CONNECTION_PREPARE_STATEMENT = new ResourceKey("connection.prepare.statement");	//$NON-NLS-1$
	ResourceKey CONNECTION_CALLABLE_STATEMENT = new ResourceKey("connection.callable.statement");	//$NON-NLS-1$
	ResourceKey CONNECTION_CLOSE_FAIL = new ResourceKey("connection.close.fail");	//$NON-NLS-1$
}
