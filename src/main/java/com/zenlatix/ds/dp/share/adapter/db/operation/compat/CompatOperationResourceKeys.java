/*
 * Declares, as constants on a package-private interface, the resource keys that the compat
 * database operation code in this package refers to. The keys cover labels for adapter actions and
 * their compat counterparts, name and description pairs for each operation type, descriptions of
 * parameters and options, and keys for log and status messages. Every field is implicitly public,
 * static and final, so each ResourceKey is built once, when the interface is initialized, and is
 * then shared by every user. Classes in this package can name a key through the interface or
 * implement it to use the keys unqualified. Code outside the package cannot see the interface.
 */
package com.zenlatix.ds.dp.share.adapter.db.operation.compat;

import com.zenlatix.ds.common.fw.log.ResourceKey;

/**
 * Holds constants only and declares no methods, so a class that implements it gains access to the
 * keys without taking on any obligation.
 */
interface CompatOperationResourceKeys {

	/**
	 * Each constant wraps a fixed string. That literal, not the Java field name, is the key value,
	 * so renaming a field leaves the key unchanged, while editing the literal changes which entry
	 * the constant names.
	 */
	ResourceKey REQUIRED_RESOURCE_NOT_DEFINED = new ResourceKey("required.resource.not.defined") ;

    /* adapter labels */
    ResourceKey LABEL_GET_TABLE_DATA = new ResourceKey("label.get_table_data") ;
    /**
     * There are seven adapter labels. Of these, only the get-table, put-table, select and update
     * labels have a compat counterpart below, spelled as the same literal with a _compat suffix.
     */
    ResourceKey LABEL_PUT_TABLE_DATA = new ResourceKey("label.put_table_data") ;
    ResourceKey LABEL_EXECUTE_SELECT_QUERY = new ResourceKey("label.execute_select_query") ;
    ResourceKey LABEL_EXECUTE_UPDATE_QUERY = new ResourceKey("label.execute_update_query") ;
    ResourceKey LABEL_EXECUTE_PROCEDURE_QUERY = new ResourceKey("label.execute_procedure_query") ;
    ResourceKey LABEL_PUT_TABLE_BY_LOADER = new ResourceKey("label.put_table_by_loader") ;
    ResourceKey LABEL_SET_UPDATE_PARAM = new ResourceKey("label.set_update_param") ;
    
    /* CompatOperation labels */
    ResourceKey LABEL_GET_TABLE_DATA_COMPAT = new ResourceKey("label.get_table_data_compat") ;
    /**
     * Keep each compat literal in step with its adapter literal, for example label.put_table_data
     * here and label.put_table_data_compat for the compat label.
     */
    ResourceKey LABEL_PUT_TABLE_DATA_COMPAT = new ResourceKey("label.put_table_data_compat") ;
    ResourceKey LABEL_EXECUTE_SELECT_QUERY_COMPAT = new ResourceKey("label.execute_select_query_compat") ;
    ResourceKey LABEL_EXECUTE_UPDATE_QUERY_COMPAT = new ResourceKey("label.execute_update_query_compat") ;
    
    /**
     * Operation types are declared as six pairs: a key for the type's name, then a key for its
     * description, both ending in the same type token, such as GetDataByTable. Keeping that
     * pattern means adding both keys for a new type.
     */
    ResourceKey OPERATION_TYPE_GETDATABYTABLE               = new ResourceKey("operation.type.GetDataByTable");
    ResourceKey OPERATION_TYPE_DESCRIPTION_GETDATABYTABLE   = new ResourceKey("operation.type.description.GetDataByTable");
    ResourceKey OPERATION_TYPE_GETDATABYSQL                 = new ResourceKey("operation.type.GetDataBySQL");
    ResourceKey OPERATION_TYPE_DESCRIPTION_GETDATABYSQL     = new ResourceKey("operation.type.description.GetDataBySQL");
    
    ResourceKey OPERATION_TYPE_PUTDATABYXML                 = new ResourceKey("operation.type.PutDataByXML");
    ResourceKey OPERATION_TYPE_DESCRIPTION_PUTDATABYXML     = new ResourceKey("operation.type.description.PutDataByXML");
    
    ResourceKey OPERATION_TYPE_PUTDATABYSQL                 = new ResourceKey("operation.type.PutDataBySQL");
    ResourceKey OPERATION_TYPE_DESCRIPTION_PUTDATABYSQL     = new ResourceKey("operation.type.description.PutDataBySQL");  
    
    ResourceKey OPERATION_TYPE_EXECUTEPREPAREDSTATEMENT                 = new ResourceKey("operation.type.ExecutePreparedStatement");
    ResourceKey OPERATION_TYPE_DESCRIPTION_EXECUTEPREPAREDSTATEMENT     = new ResourceKey("operation.type.description.ExecutePreparedStatement");
    
    ResourceKey OPERATION_TYPE_EXECUTECALLABLESTATEMENT                 = new ResourceKey("operation.type.ExecuteCallableStatement");
    ResourceKey OPERATION_TYPE_DESCRIPTION_EXECUTECALLABLESTATEMENT     = new ResourceKey("operation.type.description.ExecuteCallableStatement");
    
    /**
     * This literal uses only upper case with dots, while the keys around it mix styles, so a key's
     * spelling cannot be inferred from its neighbours.
     */
    ResourceKey LOG_NO_TARGET_TABLE_FOUND_IN_XML = new ResourceKey("LOG.NO.TARGET.TABLE.FOUND.IN.XML");
    
    /**
     * These literals mix cases inside one string, for example
     * PUT.DATA.SP.Sp.Statement.description. They have to be reproduced character for character
     * wherever the same entry is named by its literal.
     */
    ResourceKey PUT_DATA_SP_SP_STATEMENT_DESCRIPTION       = new ResourceKey("PUT.DATA.SP.Sp.Statement.description");
    ResourceKey PUT_DATA_SP_TARGET_TABLE_DESCRIPTION      = new ResourceKey("PUT.DATA.SP.Target.table.description");
    ResourceKey IN_OUT_DESCRIPTION      = new ResourceKey("IN.OUT.DESCRIPTION");
    ResourceKey PARAMETER_JDBC_SQL_TYPE_DESC      = new ResourceKey("PARAMETER.JDBC.SQL.TYPE.DESC");
    ResourceKey PARAMETER_NATIVE_SQL_TYPE_DESC      = new ResourceKey("PARAMETER.NATIVE.SQL.TYPE.DESC");
    ResourceKey PARAMETER_NAME_DESC      = new ResourceKey("PARAMETER.NAME.DESC");
    
     /**
      * Message keys for running a prepared statement row by row: the starting row, a parameter
      * left unset, the rows updated, a failure while setting a parameter in a row, and the overall
      * total.
      */
     ResourceKey EXECUTE_PREPARED_STATEMENT_START_ROW = new ResourceKey("execute.prepared.statement.start.row");
     ResourceKey EXECUTE_PREPARED_STATEMENT_PARAM_NOT_SET = new ResourceKey("execute.prepared.statement.param.not.set");
     ResourceKey EXECUTE_PREPARED_STATEMENT_UPDATED = new ResourceKey("execute.prepared.statement.updated");
     ResourceKey EXECUTE_PREPARED_STATEMENT_UPDATED_IN_TOTAL = new ResourceKey("execute.prepared.statement.updated.in.total");
     ResourceKey EXECUTE_PREPARED_STATEMENT_SET_PARAM_FAILED_IN_THE_ROW = new ResourceKey("execute.prepared.statement.set.param.failed.in.the.row");

    
    /**
     * Description keys for the update and delete operation's SQL statement, target table and input
     * parameters.
     */
    ResourceKey PUT_DATA_UPDATE_DELETE_SQL_STATEMENT_DESCRIPTION       = new ResourceKey("PUT.DATA.UPDATE.DELETE.Sql.Statement.description");
    ResourceKey PUT_DATA_UPDATE_DELETE_TARGET_TABLE_DESCRIPTION      = new ResourceKey("PUT.DATA.UPDATE.DELETE.Target.Table.description");
    ResourceKey PUT_DATA_UPDATE_DELETE_IN_PARAMETER_DESCRIPTION      = new ResourceKey("PUT.DATA.UPDATE.DELETE.In.Parameter.description");
    
    /**
     * A single key for the data count reported by an operation.
     */
    ResourceKey OPERATION_GET_DATA_COUNT       = new ResourceKey("operation.get.data.count");
    
    ResourceKey GET_DATA_SCHEMA_TYPE_DESCRIPTION = new ResourceKey("GET.DATA.Schema.Type.description");
    /**
     * From here, some literals switch to upper case with underscores and match the field name
     * exactly, for example GET_DATA_SCHEMA_TYPE_COLUMN_COUNT. Their neighbours use dots, so no
     * single rule turns a field name into its key.
     */
    ResourceKey GET_DATA_SCHEMA_TYPE_COLUMN_COUNT = new ResourceKey("GET_DATA_SCHEMA_TYPE_COLUMN_COUNT");
    ResourceKey GET_DATA_SCHEMA_TYPE_COLUMN_DESC_TEMPLATE = new ResourceKey("GET_DATA_SCHEMA_TYPE_COLUMN_DESC_TEMPLATE");
    ResourceKey GET_DATA_SCHEMA_TYPE_COLUMN_MAP_TO_DESC_TEMPLATE = new ResourceKey("GET_DATA_SCHEMA_TYPE_COLUMN_MAP_TO_DESC_TEMPLATE");
    ResourceKey GET_DATA_SCHEMA_TYPE_COLUMN_MAP_FROM_DESC_TEMPLATE = new ResourceKey("GET_DATA_SCHEMA_TYPE_COLUMN_MAP_FROM_DESC_TEMPLATE");
    /**
     * Message keys for the get-by-SQL path: one for refusing a statement that is not a select, and
     * one for executing the query.
     */
    ResourceKey GET_DATA_BY_SQL_CANNOT_RUN_NON_SELECT_QUERY = new ResourceKey("get.data.by.sql.cannot.run.non.select.query");
    ResourceKey GET_DATA_BY_SQL_EXECUTE_QUERY = new ResourceKey("get.data.by.sql.execute.query");
    ResourceKey GET_DATA_SQL_STATEMENT_DESCRIPTION = new ResourceKey("GET.DATA.Sql.Statement.description");
    ResourceKey GET_DATA_QUERY_NAME_DESCRIPTION = new ResourceKey("GET.DATA.Query.Name.description");
    /**
     * Keys for the get-by-table steps: selecting table names, building the structure section and
     * building the data section, plus the description for choosing a table.
     */
    ResourceKey GET_DATA_BY_TABLE_SELECT_TABLE_NAMES = new ResourceKey("get.data.by.table.select.table.names");
    ResourceKey GET_DATA_BY_TABLE_SELECT_TABLE_NAME = new ResourceKey("get.data.by.table.select.table.name");
    ResourceKey GET_DATA_BY_TABLE_BUILD_STRUCTURE_SECTION = new ResourceKey("get.data.by.table.build.structure.section");
    ResourceKey GET_DATA_BY_TABLE_BUILD_DATA_SECTION = new ResourceKey("get.data.by.table.build.data.section");
    ResourceKey GET_DATA_BY_TABLE_CHOOSE_TABLE_DESCRIPTION = new ResourceKey("get_data_by_table_choose_table_description");
    /**
     * The data mode has three option keys followed by one description key, and the ref mode at the
     * end of this group follows the same shape with two options.
     */
    ResourceKey GET_DATA_DATA_MODE_DATE = new ResourceKey("get.data.data.mode.date");
    ResourceKey GET_DATA_DATA_MODE_STRUCTURE = new ResourceKey("get.data.data.mode.structure");
    ResourceKey GET_DATA_DATA_MODE_DATA_AND_STRUCTURE = new ResourceKey("get.data.data.mode.data.and.structure");
    ResourceKey GET_DATA_DATA_MODE_DESCRIPTION = new ResourceKey("get.data.data.mode.description");
    ResourceKey GET_DATA_REF_MODE_TABLE = new ResourceKey("GET.DATA.Ref.Mode.table");
    ResourceKey GET_DATA_REF_MODE_TABLE_AND_RELATED_TABLE = new ResourceKey("GET.DATA.Ref.Mode.table.and.related.table");
    ResourceKey GET_DATA_REF_MODE_DESCRIPTION = new ResourceKey("GET.DATA.Ref.Mode.description");
    
    /**
     * Description keys for the put-data settings: SQL count and statement, the create flag, auto
     * fix, update support, and the target table count.
     */
    ResourceKey PUT_DATA_SQL_COUNT_DESCRIPTION = new ResourceKey("PUT.DATA.Sql.Count.Description");
    
    
    ResourceKey PUT_DATA_SQL_STATEMENT_DESCRIPTION = new ResourceKey("PUT.DATA.Sql.Statement.description");
    
    ResourceKey PUT_DATA_CREATE_FLAG_DESCRIPTION = new ResourceKey("put_data_create_flag_description");
    
    ResourceKey PUT_DATA_AUTO_FIX_DESCRIPTION = new ResourceKey("PUT.DATA.Auto.Fix.description");
    
    ResourceKey PUT_DATA_SUPPORTS_UPDATE_DESCRIPTION = new ResourceKey("PUT.DATA.Supports.Update.description");
    
    ResourceKey PUT_DATA_TARGET_TABLE_COUNT_DESCRIPTION = new ResourceKey("put_data_target_table_count_description");
    
    /**
     * The three keys ending in TEMPLATE describe a target table and its primary keys, in the same
     * literal style as the count key above.
     */
    ResourceKey PUT_DATA_TARGET_TABLE_DESCRIPTION_TEMPLATE = new ResourceKey("put_data_target_table_description_template");
    
    ResourceKey PUT_DATA_TARGET_TABLE_PRIMARY_KEY_COUNT_DESCRIPTION_TEMPLATE = new ResourceKey("put_data_target_table_primary_key_count_description_template");
    
    ResourceKey PUT_DATA_TARGET_TABLE_PRIMARY_KEY_DESCRIPTION_TEMPLATE = new ResourceKey("put_data_target_table_primary_key_description_template");
    
    /**
     * Key for the file that receives batch errors during a put.
     */
    ResourceKey PUT_DATA_BATCH_ERROR_FILE = new ResourceKey("PUT.DATA.Batch.Error.File");
    
    /**
     * Keys for the progress messages logged at the start of inserting and of updating data.
     */
    ResourceKey START_TO_INSERT_DATA = new ResourceKey("START.TO.INSERT.DATA");
    
    ResourceKey START_TO_UPDATE_DATA = new ResourceKey("START.TO.UPDATE.DATA");
    
    /**
     * Keys for put-by-XML problems where a table name or a column name is not defined.
     */
    ResourceKey PUT_DATA_BY_XML_TABLE_NAME_NOT_DEFINED = new ResourceKey("PUT.DATA.BY.XML.TABLE.NAME.NOT.DEFINED");
    
    ResourceKey PUT_DATA_BY_XML_COLUMN_NAME_NOT_DEFINED = new ResourceKey("PUT.DATA.BY.XML.COLUMN.NAME.NOT.DEFINED");
    
    /**
     * Keys for put-by-XML table handling: a table was created, no structure was available so none
     * was created, or a table was altered.
     */
    ResourceKey PUT_DATA_BY_XML_CREATED_TABLE = new ResourceKey("PUT.DATA.BY.XML.CREATED.TABLE");
    
    ResourceKey PUT_DATA_BY_XML_NO_STRUCTURE_NOT_CREATE_TABLE = new ResourceKey("PUT.DATA.BY.XML.NO.STRUCTURE.NOT.CREATE.TABLE");
    
    ResourceKey PUT_DATA_BY_XML_ALTER_TABLE = new ResourceKey("PUT_DATA_BY_XML_ALTER_TABLE");
    
    /**
     * Log key for when auto fix is off. It pairs with the auto fix description key declared
     * earlier among the put-data settings.
     */
    ResourceKey LOG_AUTO_FIX_NOT_ENABLED = new ResourceKey("LOG.AUTO.FIX.NOT.ENABLED");
    
    /**
     * Key for the overall result total of a put-by-XML run. The literal matches the field name
     * exactly.
     */
    ResourceKey PUT_DATA_BY_XML_RESULT_IN_TOTAL = new ResourceKey("PUT_DATA_BY_XML_RESULT_IN_TOTAL");
}
