/*
 * Holds the ResourceKey constants that the database operation classes of this package refer to:
 * labels, start, success and failure messages, and descriptions of operation types and their
 * parameters. Each constant is built once, when the interface is initialized, from a fixed key
 * string. The fold-marker comments group the constants by the operation they belong to, and a few
 * groups are shared.
 */
package com.zenlatix.ds.dp.share.adapter.db.operation;

import com.zenlatix.ds.common.fw.log.ResourceKey;

/**
 * Fields of an interface are implicitly public, static and final, so the explicit final modifiers
 * add nothing. Because the interface itself has no access modifier, only code in this package can
 * reach these constants, and no class has to implement the interface to use them.
 */
interface MessageKeys {

	/**
	 * This key belongs to no single operation group. What a ResourceKey carries is the literal
	 * string, not the field name, so editing a literal changes the key while every use of the
	 * field stays the same.
	 */
	final ResourceKey REQUIRED_RESOURCE_NOT_DEFINED = new ResourceKey(
			"required.resource.not.defined");

	// {{{ Operation common labels
	final ResourceKey LABEL_GET_TABLE_DATA = new ResourceKey(
			"label.get_table_data");
	/**
	 * Each label key is "label." followed by the operation name in lowercase with underscores, for
	 * example label.put_table_data.
	 */
	final ResourceKey LABEL_PUT_TABLE_DATA = new ResourceKey(
			"label.put_table_data");
	final ResourceKey LABEL_EXECUTE_SELECT_QUERY = new ResourceKey(
			"label.execute_select_query");
	final ResourceKey LABEL_EXECUTE_UPDATE_QUERY = new ResourceKey(
			"label.execute_update_query");
	final ResourceKey LABEL_EXECUTE_PROCEDURE_QUERY = new ResourceKey(
			"label.execute_procedure_query");
	final ResourceKey LABEL_PUT_TABLE_BY_LOADER = new ResourceKey(
			"label.put_table_by_loader");
	final ResourceKey LABEL_SET_UPDATE_PARAM = new ResourceKey(
			"label.set_update_param");
	/**
	 * Each _COMPAT key is the plain label above with _compat appended, so label.get_table_data
	 * becomes label.get_table_data_compat.
	 */
	final ResourceKey LABEL_GET_TABLE_DATA_COMPAT = new ResourceKey(
			"label.get_table_data_compat");
	final ResourceKey LABEL_PUT_TABLE_DATA_COMPAT = new ResourceKey(
			"label.put_table_data_compat");
	final ResourceKey LABEL_EXECUTE_SELECT_QUERY_COMPAT = new ResourceKey(
			"label.execute_select_query_compat");
	final ResourceKey LABEL_EXECUTE_UPDATE_QUERY_COMPAT = new ResourceKey(
			"label.execute_update_query_compat");

	// }}}

	// {{{ GetTableData
	final ResourceKey GET_TABLE_DATA_TABLE_NAME_NOT_DEFINED = new ResourceKey(
			"get.table.data.table.name.not.defined");
	/**
	 * The select-style groups share one shape: a not-defined key, a start key, a key for the query
	 * step succeeding, and a key for the whole operation succeeding.
	 */
	final ResourceKey GET_TABLE_DATA_START = new ResourceKey(
			"get.table.data.start");
	final ResourceKey GET_TABLE_DATA_QUERY_SUCCEEDED = new ResourceKey(
			"get.table.data.query.succeeded");
	final ResourceKey GET_TABLE_DATA_SUCCEEDED = new ResourceKey(
			"get.table.data.succeeded");
	// }}}

	// {{{ PutTableData

	final ResourceKey PUT_TABLE_DATA_TABLE_NAME_NOT_DEFINED = new ResourceKey(
			"put.table.data.table.name.not.defined");
	/**
	 * Most names in this file map to their key by lowercasing and turning underscores into dots.
	 * Here PUT_DATA_COLUMN_COUNT_MUST_GREATER_THAN_ZERO gives
	 * put.table.data.column.count.must.greater.than.zero, though further down some keys keep
	 * underscores or uppercase.
	 */
	final ResourceKey PUT_TABLE_DATA_COLUMN_COUNT_MUST_GREATER_THAN_ZERO = new ResourceKey(
			"put.table.data.column.count.must.greater.than.zero");
	final ResourceKey PUT_TABLE_DATA_COLUMN_NAME_NOT_DEFINED = new ResourceKey(
			"put.table.data.column.name.not.defined");
	final ResourceKey PUT_TABLE_DATA_START = new ResourceKey(
			"put.table.data.start");
	final ResourceKey PUT_TABLE_DATA_UPDATED = new ResourceKey(
			"put.table.data.updated");
	final ResourceKey PUT_TABLE_DATA_COLUMN_COUNT_MISMATCH = new ResourceKey(
			"put.table.data.column.count.mismatch");
	/**
	 * Unlike the other write groups, PutTableData has a key for an undefined column key. It comes
	 * in addition to the column-count mismatch key above.
	 */
	final ResourceKey PUT_TABLE_DATA_COLUMN_KEY_NOT_DEFINED = new ResourceKey(
			"put.table.data.column.key.not.defined");
	// }}}

	// {{{ ExecuteSelectQuery
	final ResourceKey EXECUTE_SELECT_QUERY_QUERY_NOT_DEFINED = new ResourceKey(
			"execute.select.query.query.not.defined");
	/**
	 * The word query appears twice in EXECUTE_SELECT_QUERY_QUERY_NOT_DEFINED, and the key string
	 * keeps both, as execute.select.query.query.not.defined.
	 */
	final ResourceKey EXECUTE_SELECT_QUERY_START = new ResourceKey(
			"execute.select.query.start");
	final ResourceKey EXECUTE_SELECT_QUERY_QUERY_SUCCEEDED = new ResourceKey(
			"execute.select.query.query.succeeded");
	final ResourceKey EXECUTE_SELECT_QUERY_SUCCEEDED = new ResourceKey(
			"execute.select.query.succeeded");
	// }}}

	// {{{ ExecuteUpdateQuery
	final ResourceKey EXECUTE_UPDATE_QUERY_QUERY_NOT_DEFINED = new ResourceKey(
			"execute.update.query.query.not.defined");
	/**
	 * The update, procedure and set-param groups report an updated count where the select groups
	 * report success. Each of these groups has its own column-count mismatch key.
	 */
	final ResourceKey EXECUTE_UPDATE_QUERY_START = new ResourceKey(
			"execute.update.query.start");
	final ResourceKey EXECUTE_UPDATE_QUERY_UPDATED = new ResourceKey(
			"execute.update.query.updated");
	final ResourceKey EXECUTE_UPDATE_QUERY_COLUMN_COUNT_MISMATCH = new ResourceKey(
			"execute.update.query.column.count.mismatch");
	// }}}

	// {{{ ExecuteProcedureQuery
	final ResourceKey EXECUTE_PROCEDURE_QUERY_NOT_DEFINED = new ResourceKey(
			"execute.procedure.query.not.defined");
	/**
	 * In this group the field names leave out QUERY after the not-defined key, and the strings
	 * follow them, as execute.procedure.start.
	 */
	final ResourceKey EXECUTE_PROCEDURE_START = new ResourceKey(
			"execute.procedure.start");
	final ResourceKey EXECUTE_PROCEDURE_UPDATED = new ResourceKey(
			"execute.procedure.updated");
	final ResourceKey EXECUTE_PROCEDURE_COLUMN_COUNT_MISMATCH = new ResourceKey(
			"execute.procedure.column.count.mismatch");
	// }}}

	// {{{ PutTableByLoader
	final ResourceKey LOADER_TABLE_DATA_TABLE_NAME_NOT_DEFINED = new ResourceKey(
			"loader.table.data.table.name.not.defined");
	/**
	 * The loader group uses the prefix loader.table.data for every key. Beyond the usual checks it
	 * has keys for a working directory, arguments and an executed step, which no other group here
	 * has.
	 */
	final ResourceKey LOADER_TABLE_DATA_WORKING_DIR = new ResourceKey(
			"loader.table.data.working.dir");
	final ResourceKey LOADER_TABLE_DATA_ARGS = new ResourceKey(
			"loader.table.data.args");
	final ResourceKey LOADER_TABLE_DATA_COLUMN_COUNT_MUST_GREATER_THAN_ZERO = new ResourceKey(
			"loader.table.data.column.count.must.greater.than.zero");
	final ResourceKey LOADER_TABLE_DATA_COLUMN_NAME_NOT_DEFINED = new ResourceKey(
			"loader.table.data.column.name.not.defined");
	final ResourceKey LOADER_TABLE_DATA_START = new ResourceKey(
			"loader.table.data.start");
	final ResourceKey LOADER_TABLE_DATA_UPDATED = new ResourceKey(
			"loader.table.data.updated");
	final ResourceKey LOADER_TABLE_DATA_COLUMN_COUNT_MISMATCH = new ResourceKey(
			"loader.table.data.column.count.mismatch");
	final ResourceKey LOADER_TABLE_DATA_EXECUTED = new ResourceKey(
			"loader.table.data.executed");
	// }}}

	// {{{ SetUpdateParam
	final ResourceKey SET_UPDATE_PARAM_QUERY_NOT_DEFINED = new ResourceKey(
			"set.update.param.query.not.defined");
	/**
	 * These keys follow the update group's pattern with the prefix set.update.param.
	 */
	final ResourceKey SET_UPDATE_PARAM_START = new ResourceKey(
			"set.update.param.start");
	final ResourceKey SET_UPDATE_PARAM_UPDATED = new ResourceKey(
			"set.update.param.updated");
	final ResourceKey SET_UPDATE_PARAM_COLUMN_COUNT_MISMATCH = new ResourceKey(
			"set.update.param.column.count.mismatch");
	// }}}

	// {{{ operation type descriptions
	final ResourceKey OPERATION_TYPE_GETDATABYTABLE = new ResourceKey(
			"operation.type.GetDataByTable");
	/**
	 * Each operation type has a pair of keys, operation.type.X and operation.type.description.X,
	 * where X keeps its mixed case; for example, GetDataBySQL gives operation.type.GetDataBySQL
	 * and operation.type.description.GetDataBySQL.
	 */
	final ResourceKey OPERATION_TYPE_DESCRIPTION_GETDATABYTABLE = new ResourceKey(
			"operation.type.description.GetDataByTable");

	final ResourceKey OPERATION_TYPE_GETDATABYSQL = new ResourceKey(
			"operation.type.GetDataBySQL");
	final ResourceKey OPERATION_TYPE_DESCRIPTION_GETDATABYSQL = new ResourceKey(
			"operation.type.description.GetDataBySQL");

	final ResourceKey OPERATION_TYPE_PUTDATABYXML = new ResourceKey(
			"operation.type.PutDataByXML");
	final ResourceKey OPERATION_TYPE_DESCRIPTION_PUTDATABYXML = new ResourceKey(
			"operation.type.description.PutDataByXML");

	final ResourceKey OPERATION_TYPE_PUTDATABYSQL = new ResourceKey(
			"operation.type.PutDataBySQL");
	final ResourceKey OPERATION_TYPE_DESCRIPTION_PUTDATABYSQL = new ResourceKey(
			"operation.type.description.PutDataBySQL");

	final ResourceKey OPERATION_TYPE_EXECUTEPREPAREDSTATEMENT = new ResourceKey(
			"operation.type.ExecutePreparedStatement");
	final ResourceKey OPERATION_TYPE_DESCRIPTION_EXECUTEPREPAREDSTATEMENT = new ResourceKey(
			"operation.type.description.ExecutePreparedStatement");
	
	final ResourceKey OPERATION_TYPE_EXECUTECALLABLESTATEMENT = new ResourceKey(
			"operation.type.ExecuteCallableStatement");
	final ResourceKey OPERATION_TYPE_DESCRIPTION_EXECUTECALLABLESTATEMENT = new ResourceKey(
	"operation.type.description.ExecuteCallableStatement");
	
	/**
	 * This key sits in the operation-type group but is all caps with dots. The literal keeps its
	 * case exactly as written, so log.no.target.table.found.in.xml would be a different string.
	 */
	final ResourceKey LOG_NO_TARGET_TABLE_FOUND_IN_XML = new ResourceKey(
			"LOG.NO.TARGET.TABLE.FOUND.IN.XML");

	// }}}
	
	// {{{labels for properties of PutDataBySP operation.
	final ResourceKey PUT_DATA_SP_SP_STATEMENT_DESCRIPTION=new ResourceKey(
	"PUT.DATA.SP.Sp.Statement.description");
	/**
	 * In this group the key strings mix uppercase prefixes with mixed-case words, such as
	 * PUT.DATA.SP.Target.table.description. Each literal has to be kept character for character.
	 */
	final ResourceKey PUT_DATA_SP_TARGET_TABLE_DESCRIPTION= new ResourceKey(
	"PUT.DATA.SP.Target.table.description");
	/**
	 * These three parameter keys, together with IN_OUT_DESCRIPTION, carry no operation prefix,
	 * although they sit in the PutDataBySP group.
	 */
	final ResourceKey IN_OUT_DESCRIPTION= new ResourceKey(
	"IN.OUT.DESCRIPTION");
	final ResourceKey PARAMETER_JDBC_SQL_TYPE_DESC= new ResourceKey(
	"PARAMETER.JDBC.SQL.TYPE.DESC");
	final ResourceKey PARAMETER_NATIVE_SQL_TYPE_DESC= new ResourceKey(
	"PARAMETER.NATIVE.SQL.TYPE.DESC");
	final ResourceKey PARAMETER_NAME_DESC= new ResourceKey(
	"PARAMETER.NAME.DESC");
	// }}}
	
	// {{{labels for PutDataBySQL operation
	final ResourceKey EXECUTE_PREPARED_STATEMENT_START_ROW = new ResourceKey(
	"execute.prepared.statement.start.row");
	/**
	 * The prepared-statement keys cover a row start, a parameter that was not set, a per-row
	 * update, a total across rows, and a parameter-setting failure tied to a row.
	 */
	final ResourceKey EXECUTE_PREPARED_STATEMENT_PARAM_NOT_SET = new ResourceKey(
	"execute.prepared.statement.param.not.set");
	final ResourceKey EXECUTE_PREPARED_STATEMENT_UPDATED = new ResourceKey(
	"execute.prepared.statement.updated");
	final ResourceKey EXECUTE_PREPARED_STATEMENT_UPDATED_IN_TOTAL = new ResourceKey(
	"execute.prepared.statement.updated.in.total");
	final ResourceKey EXECUTE_PREPARED_STATEMENT_SET_PARAM_FAILED_IN_THE_ROW = new ResourceKey(
	"execute.prepared.statement.set.param.failed.in.the.row");
	// }}}
	
	// {{{labels for properties of PutDataByUpdate operation.
	final ResourceKey PUT_DATA_UPDATE_DELETE_SQL_STATEMENT_DESCRIPTION=new ResourceKey(
	"PUT.DATA.UPDATE.DELETE.Sql.Statement.description");
	/**
	 * The update/delete descriptions cover the SQL statement, the target table and the input
	 * parameters. The strings start with PUT.DATA.UPDATE.DELETE.
	 */
	final ResourceKey PUT_DATA_UPDATE_DELETE_TARGET_TABLE_DESCRIPTION=new ResourceKey(
	"PUT.DATA.UPDATE.DELETE.Target.Table.description");
	final ResourceKey PUT_DATA_UPDATE_DELETE_IN_PARAMETER_DESCRIPTION=new ResourceKey(
	"PUT.DATA.UPDATE.DELETE.In.Parameter.description");
	// }}}
	
	// {{{labels for descriptions of GetDataByTable operation.
	final ResourceKey OPERATION_GET_DATA_COUNT = new ResourceKey(
	"operation.get.data.count");
	/**
	 * The keys in this group use three styles of string: dotted lowercase, dotted with mixed case,
	 * and, from here down, the field name itself.
	 */
	final ResourceKey GET_DATA_SCHEMA_TYPE_DESCRIPTION =new ResourceKey(
	"GET.DATA.Schema.Type.description");
	/**
	 * Here the key text is exactly the field name, with uppercase and underscores, for example
	 * GET_DATA_SCHEMA_TYPE_COLUMN_COUNT. The _TEMPLATE keys name per-column descriptions and
	 * mapping descriptions in both directions.
	 */
	final ResourceKey GET_DATA_SCHEMA_TYPE_COLUMN_COUNT= new ResourceKey(
	"GET_DATA_SCHEMA_TYPE_COLUMN_COUNT");
	final ResourceKey GET_DATA_SCHEMA_TYPE_COLUMN_DESC_TEMPLATE= new ResourceKey(
	"GET_DATA_SCHEMA_TYPE_COLUMN_DESC_TEMPLATE");
	final ResourceKey GET_DATA_SCHEMA_TYPE_COLUMN_MAP_TO_DESC_TEMPLATE= new ResourceKey(
	"GET_DATA_SCHEMA_TYPE_COLUMN_MAP_TO_DESC_TEMPLATE");
	final ResourceKey GET_DATA_SCHEMA_TYPE_COLUMN_MAP_FROM_DESC_TEMPLATE= new ResourceKey(
	"GET_DATA_SCHEMA_TYPE_COLUMN_MAP_FROM_DESC_TEMPLATE");
	// }}}
	
	// {{{labels for get data by sql operation.
	final ResourceKey GET_DATA_BY_SQL_CANNOT_RUN_NON_SELECT_QUERY = new ResourceKey(
	"get.data.by.sql.cannot.run.non.select.query");
	/**
	 * The get-data-by-SQL keys pair two run-time keys, for a refused non-select query and for
	 * executing the query, with descriptions of the statement and the query name.
	 */
	final ResourceKey GET_DATA_BY_SQL_EXECUTE_QUERY = new ResourceKey(
	"get.data.by.sql.execute.query");
	final ResourceKey GET_DATA_SQL_STATEMENT_DESCRIPTION = new ResourceKey(
	"GET.DATA.Sql.Statement.description");
	final ResourceKey GET_DATA_QUERY_NAME_DESCRIPTION = new ResourceKey(
	"GET.DATA.Query.Name.description");
	// }}}
	
	// {{{labels for get data by table.
	final ResourceKey GET_DATA_BY_TABLE_SELECT_TABLE_NAMES= new ResourceKey(
	"get.data.by.table.select.table.names");
	final ResourceKey GET_DATA_BY_TABLE_SELECT_TABLE_NAME= new ResourceKey(
	"get.data.by.table.select.table.name");
	/**
	 * Building is split into a structure-section key and a data-section key, next to the keys for
	 * selecting one table name or several.
	 */
	final ResourceKey GET_DATA_BY_TABLE_BUILD_STRUCTURE_SECTION= new ResourceKey(
	"get.data.by.table.build.structure.section");
	final ResourceKey GET_DATA_BY_TABLE_BUILD_DATA_SECTION= new ResourceKey(
	"get.data.by.table.build.data.section");
	/**
	 * This key is in lowercase with underscores, unlike its dotted neighbours.
	 */
	final ResourceKey GET_DATA_BY_TABLE_CHOOSE_TABLE_DESCRIPTION= new ResourceKey(
	"get_data_by_table_choose_table_description");
	// }}}

	// {{{labels for get data_mode.
	final ResourceKey GET_DATA_DATA_MODE_DATE= new ResourceKey(
	"get.data.data.mode.date");
	/**
	 * The mode keys hold get.data.data.mode. followed by date, structure or data.and.structure,
	 * and the description key ends the group.
	 */
	final ResourceKey GET_DATA_DATA_MODE_STRUCTURE= new ResourceKey(
	"get.data.data.mode.structure");
	final ResourceKey GET_DATA_DATA_MODE_DATA_AND_STRUCTURE= new ResourceKey(
	"get.data.data.mode.data.and.structure");
	final ResourceKey GET_DATA_DATA_MODE_DESCRIPTION= new ResourceKey(
	"get.data.data.mode.description");
	// }}}
	
	// {{{labels for get data_ref_mode.
	final ResourceKey GET_DATA_REF_MODE_TABLE= new ResourceKey(
	"GET.DATA.Ref.Mode.table");
	/**
	 * There are two reference modes, the table alone or the table with its related tables,
	 * followed by a description key.
	 */
	final ResourceKey GET_DATA_REF_MODE_TABLE_AND_RELATED_TABLE= new ResourceKey(
	"GET.DATA.Ref.Mode.table.and.related.table");
	final ResourceKey GET_DATA_REF_MODE_DESCRIPTION= new ResourceKey(
	"GET.DATA.Ref.Mode.description");
	// }}}

	// {{{labels for PutDataByXML parameters.
	final ResourceKey PUT_DATA_SQL_COUNT_DESCRIPTION=new ResourceKey(
	"PUT.DATA.Sql.Count.Description");
	final ResourceKey PUT_DATA_SQL_STATEMENT_DESCRIPTION=new ResourceKey(
	"PUT.DATA.Sql.Statement.description");
	/**
	 * These PutDataByXML descriptions mix dotted keys with lowercase underscore keys such as
	 * put_data_create_flag_description.
	 */
	final ResourceKey PUT_DATA_CREATE_FLAG_DESCRIPTION = new ResourceKey(
	"put_data_create_flag_description");
	final ResourceKey PUT_DATA_AUTO_FIX_DESCRIPTION=new ResourceKey(
	"PUT.DATA.Auto.Fix.description");
	final ResourceKey PUT_DATA_SUPPORTS_UPDATE_DESCRIPTION=new ResourceKey(
	"PUT.DATA.Supports.Update.description");
	final ResourceKey PUT_DATA_TARGET_TABLE_COUNT_DESCRIPTION= new ResourceKey(
	"put_data_target_table_count_description");
	/**
	 * The target-table and primary-key description keys come in _TEMPLATE pairs with count keys,
	 * one description for each table and each key.
	 */
	final ResourceKey PUT_DATA_TARGET_TABLE_DESCRIPTION_TEMPLATE= new ResourceKey(
	"put_data_target_table_description_template");
	final ResourceKey PUT_DATA_TARGET_TABLE_PRIMARY_KEY_COUNT_DESCRIPTION_TEMPLATE= new ResourceKey(
	"put_data_target_table_primary_key_count_description_template");
	final ResourceKey PUT_DATA_TARGET_TABLE_PRIMARY_KEY_DESCRIPTION_TEMPLATE= new ResourceKey(
	"put_data_target_table_primary_key_description_template");
	// }}}
	
	// {{{labels for different messages during PutDataOperation.
	final ResourceKey START_TO_INSERT_DATA = new ResourceKey(
	"START.TO.INSERT.DATA");
	/**
	 * Insert and update each have a start key.
	 */
	final ResourceKey START_TO_UPDATE_DATA = new ResourceKey(
	"START.TO.UPDATE.DATA");
	// }}}
	
	// {{{labels for different messages during PutDataByXML.
	final ResourceKey PUT_DATA_BY_XML_TABLE_NAME_NOT_DEFINED = new ResourceKey(
	"PUT.DATA.BY.XML.TABLE.NAME.NOT.DEFINED");
	final ResourceKey PUT_DATA_BY_XML_COLUMN_NAME_NOT_DEFINED = new ResourceKey(
	"PUT.DATA.BY.XML.COLUMN.NAME.NOT.DEFINED");
	/**
	 * Table handling in PutDataByXML covers three cases: a table was created, a table was not
	 * created for lack of structure, or a table was altered. The key for auto-fix being off
	 * follows.
	 */
	final ResourceKey PUT_DATA_BY_XML_CREATED_TABLE = new ResourceKey(
	"PUT.DATA.BY.XML.CREATED.TABLE");
	final ResourceKey PUT_DATA_BY_XML_NO_STRUCTURE_NOT_CREATE_TABLE = new ResourceKey(
	"PUT.DATA.BY.XML.NO.STRUCTURE.NOT.CREATE.TABLE");
	final ResourceKey PUT_DATA_BY_XML_ALTER_TABLE = new ResourceKey(
	"PUT_DATA_BY_XML_ALTER_TABLE");
	final ResourceKey LOG_AUTO_FIX_NOT_ENABLED= new ResourceKey(
	"LOG.AUTO.FIX.NOT.ENABLED");
	/**
	 * Like the alter-table key above, this string is the field name itself in uppercase with
	 * underscores.
	 */
	final ResourceKey PUT_DATA_BY_XML_RESULT_IN_TOTAL= new ResourceKey(
	"PUT_DATA_BY_XML_RESULT_IN_TOTAL");
	
	// }}}
}
