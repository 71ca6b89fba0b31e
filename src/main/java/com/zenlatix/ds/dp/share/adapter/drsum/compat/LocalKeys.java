/*
 * Declares the resource keys that the adapter classes in this package pass to Res.getString to
 * fetch localized text for labels, operation descriptions, property names, progress messages and
 * errors. Each constant wraps one key string, and Res implements this interface, so callers write
 * Res.MSG_INFO_INSERT_DONE and the lookup goes through the bundle that Res loads. Lookup uses the
 * exact string, so a key's case and separators must match its resource file entry, and the keys
 * here mix dotted, underscored, upper-case and lower-case forms.
 */
package com.zenlatix.ds.dp.share.adapter.drsum.compat;

import com.zenlatix.ds.common.fw.log.ResourceKey;

/**
 * Package-private, so only classes in this package can reach these keys. Interface fields are
 * implicitly public, static and final, so the modifiers written below change nothing.
 */
interface LocalKeys {

    public static final ResourceKey REQUIRED_RESOURCE_NOT_DEFINED = new ResourceKey("required.resource.not.defined");

    /**
     * There are two distinct keys for the update-query label, one plain and one with the compat
     * suffix, and each needs its own resource entry.
     */
    public static final ResourceKey LABEL_EXECUTE_UPDATE_QUERY = new ResourceKey("label.execute_update_query");

    public static final ResourceKey LABEL_EXECUTE_UPDATE_QUERY_COMPAT = new ResourceKey("label.execute_update_query_compat");

    /**
     * Operation types come in pairs: a name key and a description key for GetDataByTable,
     * GetDataBySQL, PutDataByXML, PutDataBySQL, ExecutePreparedStatement and
     * ExecuteCallableStatement. A new operation type needs both keys and both resource entries.
     */
    public static final ResourceKey OPERATION_TYPE_GETDATABYTABLE = new ResourceKey("operation.type.GetDataByTable");

    public static final ResourceKey OPERATION_TYPE_DESCRIPTION_GETDATABYTABLE = new ResourceKey("operation.type.description.GetDataByTable");

    public static final ResourceKey OPERATION_TYPE_GETDATABYSQL = new ResourceKey("operation.type.GetDataBySQL");

    public static final ResourceKey OPERATION_TYPE_DESCRIPTION_GETDATABYSQL = new ResourceKey("operation.type.description.GetDataBySQL");

    public static final ResourceKey OPERATION_TYPE_PUTDATABYXML = new ResourceKey("operation.type.PutDataByXML");

    public static final ResourceKey OPERATION_TYPE_DESCRIPTION_PUTDATABYXML = new ResourceKey("operation.type.description.PutDataByXML");

    public static final ResourceKey OPERATION_TYPE_PUTDATABYSQL = new ResourceKey("operation.type.PutDataBySQL");

    public static final ResourceKey OPERATION_TYPE_DESCRIPTION_PUTDATABYSQL = new ResourceKey("operation.type.description.PutDataBySQL");

    public static final ResourceKey OPERATION_TYPE_EXECUTEPREPAREDSTATEMENT = new ResourceKey("operation.type.ExecutePreparedStatement");

    public static final ResourceKey OPERATION_TYPE_DESCRIPTION_EXECUTEPREPAREDSTATEMENT = new ResourceKey("operation.type.description.ExecutePreparedStatement");

    public static final ResourceKey OPERATION_TYPE_EXECUTECALLABLESTATEMENT = new ResourceKey("operation.type.ExecuteCallableStatement");

    public static final ResourceKey OPERATION_TYPE_DESCRIPTION_EXECUTECALLABLESTATEMENT = new ResourceKey("operation.type.description.ExecuteCallableStatement");

    /**
     * Messages for running prepared statements row by row: the starting row, an unset parameter,
     * per-row and total updated counts, and a parameter that failed in a row.
     */
    public static final ResourceKey EXECUTE_PREPARED_STATEMENT_START_ROW = new ResourceKey("execute.prepared.statement.start.row");

    public static final ResourceKey EXECUTE_PREPARED_STATEMENT_PARAM_NOT_SET = new ResourceKey("execute.prepared.statement.param.not.set");

    public static final ResourceKey EXECUTE_PREPARED_STATEMENT_UPDATED = new ResourceKey("execute.prepared.statement.updated");

    public static final ResourceKey EXECUTE_PREPARED_STATEMENT_UPDATED_IN_TOTAL = new ResourceKey("execute.prepared.statement.updated.in.total");

    public static final ResourceKey EXECUTE_PREPARED_STATEMENT_SET_PARAM_FAILED_IN_THE_ROW = new ResourceKey("execute.prepared.statement.set.param.failed.in.the.row");

    /**
     * DUPLICATED_KEY_1_PUT_DATA_UPDATE_DELETE_SQL_STATEMENT_DESCRIPTION below holds this same key
     * string, so both constants fetch the same text. The same is true of the next two keys and
     * their DUPLICATED_KEY_2 and DUPLICATED_KEY_3 twins.
     */
    public static final ResourceKey PUT_DATA_UPDATE_DELETE_SQL_STATEMENT_DESCRIPTION = new ResourceKey("PUT.DATA.UPDATE.DELETE.Sql.Statement.description");

    public static final ResourceKey PUT_DATA_UPDATE_DELETE_TARGET_TABLE_DESCRIPTION = new ResourceKey("PUT.DATA.UPDATE.DELETE.Target.Table.description");

    public static final ResourceKey PUT_DATA_UPDATE_DELETE_IN_PARAMETER_DESCRIPTION = new ResourceKey("PUT.DATA.UPDATE.DELETE.In.Parameter.description");

    public static final ResourceKey OPERATION_GET_DATA_COUNT = new ResourceKey("operation.get.data.count");

    /**
     * The four COLUMN keys after this one are written in underscore upper case, unlike this dotted
     * key. They resolve only if the resource file uses that exact form.
     */
    public static final ResourceKey GET_DATA_SCHEMA_TYPE_DESCRIPTION = new ResourceKey("GET.DATA.Schema.Type.description");

    public static final ResourceKey GET_DATA_SCHEMA_TYPE_COLUMN_COUNT = new ResourceKey("GET_DATA_SCHEMA_TYPE_COLUMN_COUNT");

    public static final ResourceKey GET_DATA_SCHEMA_TYPE_COLUMN_DESC_TEMPLATE = new ResourceKey("GET_DATA_SCHEMA_TYPE_COLUMN_DESC_TEMPLATE");

    public static final ResourceKey GET_DATA_SCHEMA_TYPE_COLUMN_MAP_TO_DESC_TEMPLATE = new ResourceKey("GET_DATA_SCHEMA_TYPE_COLUMN_MAP_TO_DESC_TEMPLATE");

    public static final ResourceKey GET_DATA_SCHEMA_TYPE_COLUMN_MAP_FROM_DESC_TEMPLATE = new ResourceKey("GET_DATA_SCHEMA_TYPE_COLUMN_MAP_FROM_DESC_TEMPLATE");

    /**
     * GetDataBySQL texts: one refuses a query that is not a SELECT and one reports the query being
     * run. They are followed by the descriptions of the SQL statement and query name settings.
     */
    public static final ResourceKey GET_DATA_BY_SQL_CANNOT_RUN_NON_SELECT_QUERY = new ResourceKey("get.data.by.sql.cannot.run.non.select.query");

    public static final ResourceKey GET_DATA_BY_SQL_EXECUTE_QUERY = new ResourceKey("get.data.by.sql.execute.query");

    public static final ResourceKey GET_DATA_SQL_STATEMENT_DESCRIPTION = new ResourceKey("GET.DATA.Sql.Statement.description");

    public static final ResourceKey GET_DATA_QUERY_NAME_DESCRIPTION = new ResourceKey("GET.DATA.Query.Name.description");

    /**
     * GetDataByTable texts for selecting table names or a single table, building the structure and
     * data sections, and describing the table choice.
     */
    public static final ResourceKey GET_DATA_BY_TABLE_SELECT_TABLE_NAMES = new ResourceKey("get.data.by.table.select.table.names");

    public static final ResourceKey GET_DATA_BY_TABLE_SELECT_TABLE_NAME = new ResourceKey("get.data.by.table.select.table.name");

    public static final ResourceKey GET_DATA_BY_TABLE_BUILD_STRUCTURE_SECTION = new ResourceKey("get.data.by.table.build.structure.section");

    public static final ResourceKey GET_DATA_BY_TABLE_BUILD_DATA_SECTION = new ResourceKey("get.data.by.table.build.data.section");

    public static final ResourceKey GET_DATA_BY_TABLE_CHOOSE_TABLE_DESCRIPTION = new ResourceKey("get_data_by_table_choose_table_description");

    /**
     * Choices for the get-data data mode (the key suffixed date, structure, and data with
     * structure) and for the reference mode (the table alone or with its related tables). Each
     * group ends with its description key.
     */
    public static final ResourceKey GET_DATA_DATA_MODE_DATE = new ResourceKey("get.data.data.mode.date");

    public static final ResourceKey GET_DATA_DATA_MODE_STRUCTURE = new ResourceKey("get.data.data.mode.structure");

    public static final ResourceKey GET_DATA_DATA_MODE_DATA_AND_STRUCTURE = new ResourceKey("get.data.data.mode.data.and.structure");

    public static final ResourceKey GET_DATA_DATA_MODE_DESCRIPTION = new ResourceKey("get.data.data.mode.description");

    public static final ResourceKey GET_DATA_REF_MODE_TABLE = new ResourceKey("GET.DATA.Ref.Mode.table");

    public static final ResourceKey GET_DATA_REF_MODE_TABLE_AND_RELATED_TABLE = new ResourceKey("GET.DATA.Ref.Mode.table.and.related.table");

    public static final ResourceKey GET_DATA_REF_MODE_DESCRIPTION = new ResourceKey("GET.DATA.Ref.Mode.description");

    /**
     * PUT.DATA.Sql.Count.Description and PUT.DATA.Sql.Statement.description are also held by
     * DUPLICATED_KEY_4 and DUPLICATED_KEY_5 below, so either name gives the same text. The count
     * key ends in a capital D while most description keys use lower case, and the lookup needs
     * that exact form.
     */
    public static final ResourceKey PUT_DATA_SQL_COUNT_DESCRIPTION = new ResourceKey("PUT.DATA.Sql.Count.Description");

    public static final ResourceKey PUT_DATA_SQL_STATEMENT_DESCRIPTION = new ResourceKey("PUT.DATA.Sql.Statement.description");

    /**
     * Put-data setting descriptions: the create flag, auto fix and update support, then
     * target-table descriptions whose TEMPLATE keys cover each table and its primary keys.
     */
    public static final ResourceKey PUT_DATA_CREATE_FLAG_DESCRIPTION = new ResourceKey("put_data_create_flag_description");

    public static final ResourceKey PUT_DATA_AUTO_FIX_DESCRIPTION = new ResourceKey("PUT.DATA.Auto.Fix.description");

    public static final ResourceKey PUT_DATA_SUPPORTS_UPDATE_DESCRIPTION = new ResourceKey("PUT.DATA.Supports.Update.description");

    public static final ResourceKey PUT_DATA_TARGET_TABLE_COUNT_DESCRIPTION = new ResourceKey("put_data_target_table_count_description");

    public static final ResourceKey PUT_DATA_TARGET_TABLE_DESCRIPTION_TEMPLATE = new ResourceKey("put_data_target_table_description_template");

    public static final ResourceKey PUT_DATA_TARGET_TABLE_PRIMARY_KEY_COUNT_DESCRIPTION_TEMPLATE = new ResourceKey("put_data_target_table_primary_key_count_description_template");

    public static final ResourceKey PUT_DATA_TARGET_TABLE_PRIMARY_KEY_DESCRIPTION_TEMPLATE = new ResourceKey("put_data_target_table_primary_key_description_template");

    /**
     * Progress texts for putting data: the batch error file and the start of inserting or
     * updating.
     */
    public static final ResourceKey PUT_DATA_BATCH_ERROR_FILE = new ResourceKey("PUT.DATA.Batch.Error.File");

    public static final ResourceKey START_TO_INSERT_DATA = new ResourceKey("START.TO.INSERT.DATA");

    public static final ResourceKey START_TO_UPDATE_DATA = new ResourceKey("START.TO.UPDATE.DATA");

    /**
     * PutDataByXML texts for a missing table or column name, a created table, a table not created
     * because no structure was given, an altered table, auto fix being off, and the final total.
     */
    public static final ResourceKey PUT_DATA_BY_XML_TABLE_NAME_NOT_DEFINED = new ResourceKey("PUT.DATA.BY.XML.TABLE.NAME.NOT.DEFINED");

    public static final ResourceKey PUT_DATA_BY_XML_COLUMN_NAME_NOT_DEFINED = new ResourceKey("PUT.DATA.BY.XML.COLUMN.NAME.NOT.DEFINED");

    public static final ResourceKey PUT_DATA_BY_XML_CREATED_TABLE = new ResourceKey("PUT.DATA.BY.XML.CREATED.TABLE");

    public static final ResourceKey PUT_DATA_BY_XML_NO_STRUCTURE_NOT_CREATE_TABLE = new ResourceKey("PUT.DATA.BY.XML.NO.STRUCTURE.NOT.CREATE.TABLE");

    public static final ResourceKey PUT_DATA_BY_XML_ALTER_TABLE = new ResourceKey("PUT_DATA_BY_XML_ALTER_TABLE");

    public static final ResourceKey LOG_AUTO_FIX_NOT_ENABLED = new ResourceKey("LOG.AUTO.FIX.NOT.ENABLED");

    public static final ResourceKey PUT_DATA_BY_XML_RESULT_IN_TOTAL = new ResourceKey("PUT_DATA_BY_XML_RESULT_IN_TOTAL");

    /**
     * Property labels for the main server connection (server, port, user, password, database). The
     * put-mode property and its values sit between password and database.
     */
    public static final ResourceKey PROP_DRSUM_SERVER = new ResourceKey("prop.drsum.server");

    public static final ResourceKey PROP_PORT = new ResourceKey("prop.port");

    public static final ResourceKey PROP_USER = new ResourceKey("prop.user");

    public static final ResourceKey PROP_PASSWORD = new ResourceKey("prop.password");

    public static final ResourceKey PROP_PUT_MODE = new ResourceKey("prop.put.mode");

    public static final ResourceKey PROP_VALUE_UPDATE_TYPE_INSERT = new ResourceKey("prop.value.update.type.insert");

    public static final ResourceKey PROP_VALUE_UPDATE_TYPE_UPDATE_DELETE = new ResourceKey("prop.value.update.type.update.delete");

    public static final ResourceKey PROP_VALUE_UPDATE_TYPE_STATEMENT = new ResourceKey("prop.value.update.type.statement");

    /**
     * Error texts for an illegal property value and for an invalid update-type property.
     */
    public static final ResourceKey PROP_ILLEGAL_VALUE = new ResourceKey("prop.illegal.value");

    public static final ResourceKey PROP_DATABASE = new ResourceKey("prop.database");

    public static final ResourceKey MSG_EXCEPTION_INVALID_UPDATE_TYPE_PROPERTY = new ResourceKey("msg.exception.invalid.update.type.property");

    /**
     * A second set of connection labels for the reporting server, parallel to the main server's
     * server, port, user and password keys.
     */
    public static final ResourceKey PROP_DRSUM_REPORTING_SERVER = new ResourceKey("prop.drsum.reporting.server");

    public static final ResourceKey PROP_REPORTING_PORT = new ResourceKey("prop.reporting.port");

    public static final ResourceKey PROP_REPORTING_USER = new ResourceKey("prop.reporting.user");

    public static final ResourceKey PROP_REPORTING_PASSWORD = new ResourceKey("prop.reporting.password");

    /**
     * This is 'PUT.DATA.UPDATE.DELETE.Sql.Statement.description'.
     */
    public static final ResourceKey DUPLICATED_KEY_1_PUT_DATA_UPDATE_DELETE_SQL_STATEMENT_DESCRIPTION = new ResourceKey("PUT.DATA.UPDATE.DELETE.Sql.Statement.description");

    /**
     * This is 'PUT.DATA.UPDATE.DELETE.Target.Table.description'.
     */
    public static final ResourceKey DUPLICATED_KEY_2_PUT_DATA_UPDATE_DELETE_TARGET_TABLE_DESCRIPTION = new ResourceKey("PUT.DATA.UPDATE.DELETE.Target.Table.description");

    /**
     * This is 'PUT.DATA.UPDATE.DELETE.In.Parameter.description'.
     */
    public static final ResourceKey DUPLICATED_KEY_3_PUT_DATA_UPDATE_DELETE_IN_PARAMETER_DESCRIPTION = new ResourceKey("PUT.DATA.UPDATE.DELETE.In.Parameter.description");

    /**
     * This is 'PUT.DATA.Sql.Count.Description'.
     */
    public static final ResourceKey DUPLICATED_KEY_4_PUT_DATA_SQL_COUNT_DESCRIPTION = new ResourceKey("PUT.DATA.Sql.Count.Description");

    /**
     * This is 'PUT.DATA.Sql.Statement.description'.
     */
    public static final ResourceKey DUPLICATED_KEY_5_PUT_DATA_SQL_STATEMENT_DESCRIPTION = new ResourceKey("PUT.DATA.Sql.Statement.description");

    /**
     * PutData.run throws with MSG_ERROR_NOT_FOUND_RUNMODE for a mode it has no branch for.
     * setPtstValue throws with MSG_ERROR_NOT_SUPPORTED_OBJECT for the object type.
     * PutDataBySQLStatement.run throws with MSG_ERROR_NOT_FOUND_SQLSTATEMENT when no statement
     * rows exist.
     */
    public static final ResourceKey MSG_ERROR_NOT_FOUND_RUNMODE = new ResourceKey("msg.error.not.found.runmode");

    public static final ResourceKey MSG_ERROR_NOT_SUPPORTED_OBJECT = new ResourceKey("msg.error.not.supported.object");

    public static final ResourceKey MSG_ERROR_NOT_FOUND_SQLSTATEMENT = new ResourceKey("msg.error.not.found.sqlstatement");

    /**
     * PutData logs the DONE texts at info level after a successful insert or update. On failure it
     * logs the matching ERROR text at debug level, followed by the caught exception, and then
     * rethrows it.
     */
    public static final ResourceKey MSG_INFO_INSERT_DONE = new ResourceKey("msg.info.insert.done");

    public static final ResourceKey MSG_ERROR_INSERT = new ResourceKey("msg.error.insert");

    public static final ResourceKey MSG_INFO_UPDATE_DONE = new ResourceKey("msg.info.update.done");

    public static final ResourceKey MSG_ERROR_UPDATE = new ResourceKey("msg.error.update");

}
