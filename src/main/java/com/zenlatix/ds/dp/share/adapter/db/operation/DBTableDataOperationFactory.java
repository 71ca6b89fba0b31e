/*
 * Builds the parameter set for operations that read one database table: a table browser,
 * table-name and escape parameters, a column-schema table, and select-test and schema-refresh
 * actions. It then wires observers and action handlers so that editing the connection, the table
 * name or the escape flag updates the other parameters. Schema reads go through refreshSchema,
 * which resolves the CONNECTION resource, escapes TABLE_NAME if asked, opens a connection and lets
 * getNewValues build one row per column. Handlers share no fields and re-read TABLE_NAME and
 * CONNECTION from the configuration on each call. withEnabledManualTableNamesRefresh only has an
 * effect if it is called before setupParameters, which is where the flag is read.
 */
package com.zenlatix.ds.dp.share.adapter.db.operation;

import com.zenlatix.ds.common.dp.action.DialogResponse;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.spi.constraint.internal.TableBrowserConstraint;
import com.zenlatix.ds.common.spi.param.ActionParameter;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.common.spi.param.ParameterActionHandler;
import com.zenlatix.ds.common.spi.param.ParameterActionResponse;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.common.spi.param.ParameterObserver;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.common.spi.param.TableParameter;
import com.zenlatix.ds.dp.share.adapter.db.base.DBAdapterUtility;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBConnection;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBResource;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBResult;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBStatement;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBTableName;
import com.zenlatix.ds.dp.spi.DataProcessingModuleContext;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.Resource;

import java.util.ArrayList;
import java.util.List;

public abstract class DBTableDataOperationFactory extends DBOperationFactory {
	/**
	 * Stays true with the one-argument constructor; only the three-argument constructor can set it
	 * to false.
	 */
	private boolean tableNameParameterEnabled = true;
	/**
	 * When true, table names come from an explicit GET_TABLE_NAME_LIST action and no schema is
	 * read while parameters are set up.
	 */
	private boolean enabledManualTableNamesRefresh = false;
	/**
	 * Delegates with the table-name parameter enabled and a null module context.
	 */
	protected DBTableDataOperationFactory(String connectionResourceNameRegex) {
		this(connectionResourceNameRegex, true, null);
	}
	protected DBTableDataOperationFactory(String connectionResourceNameRegex, boolean tableNameParameterEnabled, DataProcessingModuleContext context) {
		super(connectionResourceNameRegex, context);
		this.tableNameParameterEnabled = tableNameParameterEnabled;
	}
	/**
	 * TableName/TableNameEscape Parameter 추가여부를 반환합니다.
	 */
	protected boolean isTableNameParameterEnabled() {
		return tableNameParameterEnabled;
	}
	
	/**
	 * Fluent setter that returns this, so it can be chained onto construction.
	 */
	public DBTableDataOperationFactory withEnabledManualTableNamesRefresh(boolean enabledManualTableNamesRefresh) {
		this.enabledManualTableNamesRefresh = enabledManualTableNamesRefresh;
		return this;
	}
	/* (non-Javadoc)
	 * @see com.zenlatix.ds.dp.share.adapter.db.operation.DBOperationFactory#setupParameters(com.zenlatix.ds.dp.spi.OperationConfigurator)
	 */
	@Override
	protected void setupParameters(OperationConfigurator configurator) throws Exception {
		// In manual mode the list action is marked valid only when CONNECTION already holds a
		// non-empty name.
		if (this.enabledManualTableNamesRefresh) {
			String resourceName = configurator.getConfiguration().getValue("CONNECTION").toString();
			boolean valid = null != resourceName && !resourceName.isEmpty();
			configurator.addActionParameter(DBOperationComponents.createTableNameListParameter(valid));
			configurator.setActionHandler("GET_TABLE_NAME_LIST", new GetTableNameListActionHandler());
		}
		configurator.addActionParameter(DBOperationComponents.createTableBrowser(configurator, true));
		configurator.addSimpleParameter(DBOperationComponents.createTableNamesParameter());
		// Escape parameter and its observer come as a pair; TableNameEscapeObserver rewrites the
		// TABLE_NAME items whenever the flag is toggled.
		if (isTableNameParameterEnabled()) {
			configurator.addSimpleParameter(DBOperationComponents.createTableNameEscapeParameter());
			configurator.setObserver("TABLE_NAME_ESCAPE", new TableNameEscapeObserver());
		}
		configurator.addSimpleParameter(DBOperationComponents.createTargetColumnVerifyParameter(Messages.getString("DBTableDataOperationFactory.error.msg.no.target.column.selected"))); //$NON-NLS-1$
		TableParameter schemaTableParam = DBOperationComponents.createGetTableSchemaTable();
		configurator.addTableParameter(schemaTableParam);
		{
	        ActionParameter selectTestParameter = DBOperationComponents.createSelectTest(configurator.getConfiguration());
	        ActionParameter refreshSchemaParameter = DBOperationComponents.createRefreshSchemaActionParameter();
	        configurator.addActionParameter(selectTestParameter);
	        configurator.addActionParameter(refreshSchemaParameter);
	        
			// Manual mode skips the initial schema read and registers ResourceNameObserver on
			// CONNECTION instead of ResourceObserver.
			if (this.enabledManualTableNamesRefresh) {
				configurator.setObserver("CONNECTION", new ResourceNameObserver());
			} else {
				// Eager mode reads the schema now. A null result (no resource, a non-DB resource,
				// an unusable table name, or a swallowed read failure) leaves TYPE_TABLE untouched
				// and disables select-test and refresh.
				resourceChanged(configurator);
				String[][] newValues = refreshSchema(configurator);
				boolean refresh = null != newValues;
				if(refresh) {
					schemaTableParam.setNewValues(newValues);
				}
				selectTestParameter.getConstraint().setEnabled(refresh);
				refreshSchemaParameter.getConstraint().setEnabled(refresh);

				configurator.setObserver("CONNECTION", new ResourceObserver());
			}
		}
		// TABLE_NAME changes re-read the schema in both modes.
		configurator.setObserver("TABLE_NAME", new TableNameObserver());
		
		configurator.setActionHandler("VIEWER", new MethodInvocationActionHandler()); //$NON-NLS-1$
		configurator.setActionHandler("KEY_SELECTTEST", new SelectTestActionHandler()); //$NON-NLS-1$
		configurator.setActionHandler("KEY_SCHEMA_REFRESH", new RefreshSchemaActionHndler());
	}
	
    /**
     * Schema를 다시 읽어들임.
     */
    protected String[][] refreshSchema(OperationConfigurator configurator) throws Exception {
        // Non-throwing form: any failure is logged and comes back as null, which callers treat as
        // nothing to show.
        return refreshSchema(configurator, false);
    }

    /**
     * Reads the schema; with rethrowOnError a failure is thrown after logging instead of returning null.
     */
    private String[][] refreshSchema(OperationConfigurator configurator, boolean rethrowOnError) throws Exception {
        OperationConfiguration conf = configurator.getConfiguration();
        OperationContext context = configurator.getContext();
        
        // A missing TABLE_NAME becomes "", and isTableNameEnabled can then reject it below.
        String tableName = conf.getValue("TABLE_NAME").toString("");
        
        DBConnection conn = null;
        try {
            // If getResource throws, the error goes through the same catch as a failed read, so it
            // is logged and then rethrown only when rethrowOnError is set.
            Resource resource = context.getResource(conf.getValue("CONNECTION").toString());
            if (resource == null) {
                return null;
            }
            if (!(resource instanceof DBResource)) {
                return null;
            }
            
            // Checked before getConnection, so a rejected name never opens a connection.
            if (!DBOperationComponents.isTableNameEnabled(tableName)) {
                return null;
            }
            boolean escape = conf.getValue("TABLE_NAME_ESCAPE").toBoolean(false);
            
            conn = ((DBResource) resource).getConnection();
            // Escaping is done by the connection, so it must follow getConnection and precede the
            // structure query that uses the name.
            if (escape) {
                tableName = conn.escapeTableName(tableName);
            }
            
            String[][] newValues = getNewValues(conn, tableName, context, conf);
            
            return newValues;
        }
        catch (Throwable t) {
            // A connection flagged for rollback on SQL errors is rolled back; a failed rollback is
            // only logged, so the original error is still the one reported.
            if (conn != null && conn.isRollbackIfSQLExceptionOccurred()) {
                try {
                    conn.rollback();
                }
                catch (Exception ex) {
                    context.log().fwarn("Rollback failed.", ex); //$NON-NLS-1$
                }
            }
            
            context.log().fwarn(t.getMessage());
            // Exceptions are rethrown as they are, and Errors are wrapped in an Exception to fit
            // the throws clause; the finally block still closes the connection first.
            if (rethrowOnError) {
                if (t instanceof Exception) {
                    throw (Exception) t;
                }
                throw new Exception(t.getMessage(), t);
            }
        }
        finally {
            // Runs whether the read returned, failed or was rethrown.
            if (conn != null) {
                conn.close();
            }
        }
        
        // Reached only when a failure was swallowed.
        return null;
    }
    
    /**
     * Returns one row per column with three cells: a selected flag that is always "true", the
     * column name, and a display type built from the native and JDBC types. For example, a
     * four-column table yields a 4x3 array.
     */
    protected String[][] getNewValues(DBConnection con, String tableName, OperationContext context, OperationConfiguration conf) throws Exception {
        String[][] newValues = null;
        
        DBStatement statement = null;
        try {
            statement = con.createStatement();
            DBResult result = null;
            try {
                result = statement.retrieveTableStructure(tableName);
                newValues = new String[result.getColumnCount()][3];
                // DBResult columns are 1-based and array rows 0-based, so column 1 fills row 0.
                for (int i = 1; i <= newValues.length; i++) {
                    newValues[i - 1][COLUMN_SELECTED] = String.valueOf(true);
                    newValues[i - 1][COLUMN_NAME] = result.getName(i);
                    String typeText = DBAdapterUtility.createDisplayName(result.getNativeType(i), result.getJDBCType(i));
                    newValues[i - 1][COLUMN_SCHEMA] = typeText;
                }
            }
            finally {
                // The result is closed before its statement, in reverse order of creation, and
                // each close runs even if filling the array throws.
                if (result != null) {
                    result.close();
                }
            }
        }
        finally {
            if (statement != null) {
                statement.close();
            }
        }
        
        return newValues;
    }
    
    
    /*
     * Table명에 대한 Schema정보를 Refresh시..
     */
	protected class RefreshSchemaActionHndler implements ParameterActionHandler {
		/*
		** 액션 발생시 처리
		**/
	    @Override
		public ParameterActionResponse actionPerformed(Object arg, ParameterObject parameter, Configurator configurator) throws Exception {
	        // Success returns a type-0 dialog and reports TYPE_TABLE as updated; any failure,
	        // including one rethrown by refreshSchema, becomes a type-1 dialog that carries the
	        // throwable.
	        ParameterActionResponse response = new ParameterActionResponse();
	        
	        try {
	            // Passes true so that read errors reach the user's dialog instead of collapsing
	            // into null.
	            String[][] newValues = refreshSchema((OperationConfigurator) configurator, true);
	            // Null here means an early check rejected the input; TYPE_TABLE keeps its old
	            // values but is still listed as updated.
	            if (newValues != null) {
	                TableParameter schemaTableParam = (TableParameter) configurator.getParameter("TYPE_TABLE");
	                schemaTableParam.setNewValues(newValues);
	            }
	            
	            DialogResponse dialogResponse = new DialogResponse(0);
	            dialogResponse.setTitle(Messages.getString("DBTableDataOperationFactory.refresh.schema.dialog.title"));
	            dialogResponse.setMessage(Messages.getString("DBTableDataOperationFactory.refresh.parameter.dialog.message"));
	            
	            response.setUpdatedParameterKeys(new String[] { "TYPE_TABLE" });
	            response.setActionResponse(dialogResponse);
	        }
	        catch (Throwable t) {
	            DialogResponse dialogResponse = new DialogResponse(1);
	            dialogResponse.setTitle(Messages.getString("DBTableDataOperationFactory.refresh.parameter.dialog.error.title"));
	            dialogResponse.setMessage(t.getMessage());
	            dialogResponse.setThrowable(t);
	            response.setActionResponse(dialogResponse);
	        }
	        
	        return response;
	    }
	}
	
    /*
     * runtime시 Table Name이 변경되었을 때... 
     */
    protected class TableNameObserver implements ParameterObserver {
        @Override
        public String[] valueChanged(ParameterObject parameter, Configurator configurator) throws Exception {
            // The cast relies on this observer being registered on TABLE_NAME, which is added as a
            // simple parameter.
            SimpleParameter tableNameParam = (SimpleParameter) parameter;
            
            ActionParameter tableBrowserParameter = (ActionParameter) configurator.getParameter("VIEWER");
            TableBrowserConstraint tableBrowserConstraint = (TableBrowserConstraint) tableBrowserParameter.getConstraint();
            // The browser takes the new name before the schema read, so it is updated even when
            // the read yields null.
            tableBrowserConstraint.setCurrentTableName(tableNameParam.getCurrentValue());
            
            String[][] newValues = refreshSchema((OperationConfigurator) configurator);
            boolean refresh = newValues != null;
            
            if (refresh) {
                TableParameter schemaTableParam = (TableParameter) configurator.getParameter("TYPE_TABLE");
                schemaTableParam.setNewValues(newValues);
            }
            
            // Both actions are enabled exactly when the read produced values, which matches the
            // eager branch of setupParameters.
            ActionParameter refreshSchemaParam = (ActionParameter) configurator.getParameter("KEY_SCHEMA_REFRESH");
            ActionParameter selectTestparam = (ActionParameter) configurator.getParameter("KEY_SELECTTEST");
            refreshSchemaParam.getConstraint().setEnabled(refresh);
            selectTestparam.getConstraint().setEnabled(refresh);
            
            // Reports the keys whose state changed; TYPE_TABLE appears only when its values were
            // replaced.
            return refresh? new String[] { "VIEWER","TYPE_TABLE","KEY_SELECTTEST","KEY_SCHEMA_REFRESH" }: new String[] { "VIEWER", "KEY_SELECTTEST", "KEY_SCHEMA_REFRESH" };
        }
    }
    
	
    /*
     * TableNameEscape 지정시 선택한 TableName정보의 값을 Setting
     */
    protected class TableNameEscapeObserver implements ParameterObserver {

        @Override
        public String[] valueChanged(ParameterObject parameter, Configurator configurator) throws Exception {
            OperationConfigurator oc = (OperationConfigurator) configurator;
            OperationConfiguration conf = oc.getConfiguration();
            
            Resource resource = null;
            // Read directly from the configuration rather than from the parameter, so the saved
            // connection name is used.
            String referenceName = conf.getValue("CONNECTION").toString();
            try {
                resource = oc.getContext().getResource(referenceName);
            }
            catch (Exception e) {
                oc.getContext().log().warn(Messages.getString("DBOperationFactory.12", referenceName), e); //$NON-NLS-1$
            }
            // No resource means no table list, so no key is reported as updated.
            if (resource == null) {
                return new String[0];
            }
            
            DBConnection conn = null;
            DBTableName[] tableNames = null;
            DBResource dbResource = (DBResource) resource;
            try {
                conn = dbResource.getConnection();
                tableNames = conn.getTableNames();
                if (tableNames == null) {
                    return new String[0];
                }
                
                String currentValue = ((SimpleParameter) parameter).getCurrentValue();
                // Any value other than a case-insensitive "true", including null, turns escaping
                // off.
                boolean escape = Boolean.parseBoolean(currentValue);
                
                SimpleParameter tableNameParam = (SimpleParameter) configurator.getParameter("TABLE_NAME");
                
                // The stored name is still in the form of the previous escape state, so it is
                // compared with each table's display name under the opposite flag.
                String currentTableName = conf.getValue("TABLE_NAME").toString();
                
                String selectValue = null;
                List<Item> tableNameItemList = new ArrayList<Item>();
                // Each table yields both forms. When the old form equals the current name, the new
                // form becomes the selection; for example, turning escaping on finds the table by
                // its unescaped name and selects the escaped one.
                for (DBTableName name : tableNames) {
                    String newDispName = name.getDisplayName(conn, escape);
                    String oldDispName = name.getDisplayName(conn, !escape);
                    
                    if (currentTableName.equals(oldDispName)) {
                        selectValue = newDispName;
                    }
                    
                    tableNameItemList.add(new Item(newDispName));
                }
                
                // A name that matches no listed table is converted directly: escaped when the flag
                // is on, stripped of escapes when it is off.
                if (selectValue == null) {
                    selectValue = escape ? conn.escapeTableName(currentTableName) : conn.removeEscapeString(currentTableName);
                }
                
                // Items are replaced with every table in the new form before the value is set, so
                // an existing table's new value is one of the items.
                tableNameParam.getConstraint().setItems(tableNameItemList.toArray(new Item[0]));
                tableNameParam.setNewValue(selectValue);
                
                return new String[] { "TABLE_NAME" };
            }
            catch (Exception e) {
                // Failures follow the refreshSchema pattern: roll back if flagged, log a warning,
                // and report nothing updated.
                if (conn != null && conn.isRollbackIfSQLExceptionOccurred()) {
                    try {
                        conn.rollback();
                    }
                    catch (Exception ex) {
                        oc.getContext().log().fwarn("Rollback failed.", ex); //$NON-NLS-1$
                    }
                }
                oc.getContext().log().warn(Messages.getString("DBOperationFactory.13", referenceName), e); //$NON-NLS-1$
            }
            finally {
                if(conn != null) {
                    conn.close();
                }
            }
            return new String[0];
        }
    }
    /**
     * Indexes into each three-cell schema row built by getNewValues.
     */
    private static final int COLUMN_SELECTED = 0;
    private static final int COLUMN_NAME = 1;
    private static final int COLUMN_SCHEMA = 2;
}
