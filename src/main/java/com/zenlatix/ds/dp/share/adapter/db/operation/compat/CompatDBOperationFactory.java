/*
 * Supplies shared machinery for database operation factories: metadata, a configurator with a
 * connection resource parameter filtered by a name pattern, operation IO, and operation creation,
 * while names, parameters, IO and the concrete operation come from subclasses. An operation is
 * built by resolving the connection resource named in the configuration and passing it to the
 * abstract createOperation. The table, data, query and join helpers read the conn field, which
 * only MethodInvocationActionHandler assigns, so they depend on being called through that handler,
 * which opens the connection before dispatching and closes it afterward. ResourceObserver
 * refreshes the table-name choices whenever the connection parameter changes.
 */
package com.zenlatix.ds.dp.share.adapter.db.operation.compat;

import com.zenlatix.ds.common.dbmodel.SQLWizardResultSet;
import com.zenlatix.ds.common.dp.ResourceNotFoundException;
import com.zenlatix.ds.common.dp.action.MethodInvocationResponse;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.migration.MigrationUtil;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.spi.constraint.MethodInvocationParam;
import com.zenlatix.ds.common.spi.constraint.ResourceConstraint;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.common.spi.param.ParameterActionHandler;
import com.zenlatix.ds.common.spi.param.ParameterActionResponse;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.common.spi.param.ParameterObserver;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.dp.share.adapter.db.compat.DBResult;
import com.zenlatix.ds.dp.share.adapter.db.compat.DBStatement;
import com.zenlatix.ds.dp.share.adapter.db.compat.DatabaseConnection;
import com.zenlatix.ds.dp.share.adapter.db.compat.ForeignKeys;
import com.zenlatix.ds.dp.share.adapter.db.compat.JoinModel;
import com.zenlatix.ds.dp.share.adapter.db.operation.ColumnObject;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.OperationFactory;
import com.zenlatix.ds.dp.spi.OperationIO;
import com.zenlatix.ds.dp.spi.OperationMetaData;
import com.zenlatix.ds.dp.spi.Resource;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public abstract class CompatDBOperationFactory implements OperationFactory {
    public static final String  STR_NULL              = "NULL";                  //$NON-NLS-1$

    public static final String  UNKNOWN_DB_TYPE       = "UnknownDBType";         //$NON-NLS-1$

    public static final String  UNKNOWN               = "Unknown";               //$NON-NLS-1$

    /**
     * Configuration and parameter keys; KEY_CONNECTION holds the name of the connection resource,
     * which createOperation, getResource and resourceChanged resolve through the context.
     */
    protected static final String KEY_CONNECTION       = "CONNECTION";            //$NON-NLS-1$
    protected static final String KEY_VIEWER           = "VIEWER";                //$NON-NLS-1$
    protected static final String KEY_TABLE_NAME       = "TABLE_NAME";            //$NON-NLS-1$
    protected static final String KEY_TYPETABLE       = "TYPE_TABLE";            //$NON-NLS-1$
    protected static final String KEY_TYPECOLUMN       = "TYPE_COLUMN";            //$NON-NLS-1$

    /**
     * Connection used by the wizard helpers through getConnection; assigned in
     * MethodInvocationActionHandler before it dispatches a call, and null until then.
     */
    private DatabaseConnection            conn; 
    /**
     * This is used to constrain what kind of connections should be allowed for this operation
     */
    private final String        connectionResourceNameRegex;

    /**
     * The pattern is required; it becomes the resource-name filter of the connection parameter in
     * createOperationConfigurator.
     */
    protected CompatDBOperationFactory(String connectionResourceNameRegex) {
        Assert.notNull(connectionResourceNameRegex, "ConnectionResourceNameRegex"); //$NON-NLS-1$
        this.connectionResourceNameRegex = connectionResourceNameRegex;
    }

    public OperationMetaData getOperationMetaData(OperationContext context) throws Exception {
        OperationMetaData meta = new OperationMetaData(this, context);
        // The label comes from the message key built from the operation name, so an operation
        // named Foo reads key label.Foo, and the text then passes through MigrationUtil's compat
        // display-name conversion.
        meta.setLabel(MigrationUtil.toCompatOperationDisplayName(Messages.getString("label." + getOperationName()))); //$NON-NLS-1$
        meta.setBaseName(getBaseName());
        meta.setEditSchemaSupported(true);
        return meta;
    }

    /**
     * The connection parameter is added first, before any subclass parameters from
     * setupParameters.
     */
    public OperationConfigurator createOperationConfigurator(OperationConfiguration conf,
                                                             OperationContext context) throws Exception {
        OperationConfigurator configurator = new OperationConfigurator(conf, context);
        ResourceConstraint rc = new ResourceConstraint();
        rc.setResourceNameRegex(this.connectionResourceNameRegex);
        rc.setLabel(Messages.getString("CompatDBOperationFactory.5")); //$NON-NLS-1$
        rc.setShortcut("O"); //$NON-NLS-1$
        configurator.addResourceParameter(KEY_CONNECTION, rc);
        // Any failure in subclass parameter setup, errors included, is only logged as a warning,
        // so the caller still gets a configurator holding at least the connection parameter.
        try {
	        setupParameters(configurator);
        } catch (Throwable t) {
        	context.log().fwarn(t.getMessage(), t);
        }
        return configurator;
    }

    public OperationIO createOperationIO(OperationConfiguration conf, OperationContext context) throws Exception {
        OperationIO io = new OperationIO();
        setupIO(io, conf, context);
        return io;
    }

    public Operation createOperation(OperationConfiguration conf, OperationContext context) throws Exception {
        // gets the reference to the connection to exact db.

        String referenceName = conf.getValue(KEY_CONNECTION).toString();

        // A missing resource becomes ResourceNotFoundException instead of a null handed to the
        // subclass createOperation.
        DatabaseConnection resource = (DatabaseConnection) context.getResource(referenceName);
        if (resource == null) {
            throw new ResourceNotFoundException(referenceName);
        }

        return createOperation(resource, conf, context);
    }

    /**
     * Same lookup as createOperation, exposed to subclasses; returns the configured resource
     * itself, not a connection opened from it.
     */
    protected DatabaseConnection getResource(OperationContext context, OperationConfiguration conf) throws Exception {
    	String referenceName = conf.getValue(KEY_CONNECTION).toString();
    	DatabaseConnection resource = (DatabaseConnection) context.getResource(referenceName);
    	if (resource == null) {
    		throw new ResourceNotFoundException(referenceName);
    	}
    	return resource;
    }
    
    /**
     * Opens a connection from the configured resource; the caller owns the result and must close
     * it, as MethodInvocationActionHandler does in its finally block.
     */
    private DatabaseConnection createConnection(OperationContext context, OperationConfiguration conf) throws Exception {
        return getResource(context, conf).getConnection();
    }

    /**
     * Returns the shared field as it stands, without checking that it was assigned.
     */
    private DatabaseConnection getConnection() {
    	return this.conn;
    }
    
    public abstract String getOperationName();
    
    public abstract String getBaseName();

    // parameter setup
    protected abstract void setupParameters(OperationConfigurator configurator) throws Exception;

    // input/output setup
    protected abstract void setupIO(OperationIO io, OperationConfiguration conf, OperationContext context) throws Exception;

    protected abstract Operation createOperation(DatabaseConnection resource, OperationConfiguration conf,
                                                 OperationContext context) throws Exception;

    public String[] getDataBaseTablenames() throws Exception {
    	return getConnection().getTableNames();
    }

    public String[][] getWizardForeignkeys(String tname) throws Exception {
        ForeignKeys fks = getConnection().getForeignKeys(tname);
        return fks.toArray();
    }
    

    /**
     * Builds one row per table column with six entries: name, native type, YES or NO for
     * nullability, length, precision and scale. Columns are read with 1-based indexes, so row i
     * holds column i + 1.
     */
    public String[][] getWizardTableStructure(String tname) throws Exception {
        DBResult tableStructureResult = null;
        DBStatement statement = null;
        String[][] result = (String[][]) null;

        try {
            statement = getConnection().createStatement();
            tableStructureResult = statement.retrieveTableStructure(tname);
    
            int colCount = tableStructureResult.getColumnCount();
            result = new String[colCount][6];
    
            for (int i = 0; i < colCount; i++) {
                result[i][0] = tableStructureResult.getName(i + 1);
                result[i][1] = tableStructureResult.getNativeType(i + 1);
                String temp = tableStructureResult.getNullableString(i + 1);
                // Only the exact string 1 maps to YES; any other nullable value, such as 0,
                // becomes NO.
                if (!temp.equals("1")) { //$NON-NLS-1$
                    result[i][2] = "NO"; //$NON-NLS-1$
                } else {
                    result[i][2] = "YES"; //$NON-NLS-1$
                }
                result[i][3] = tableStructureResult.getLength(i + 1);
                result[i][4] = tableStructureResult.getPrecisionString(i + 1);
                result[i][5] = tableStructureResult.getScaleString(i + 1);
            }
        } finally {
            // The result is closed before the statement that produced it, and both are closed even
            // if reading fails.
            if (tableStructureResult != null) {
                tableStructureResult.close();
            }
            if (statement != null) {
                statement.close();
            }
        }
        
        return result;
    }

    /**
     * Returns at most 100 rows of the table, each value converted with toString; database nulls
     * stay null entries.
     */
    public String[][] getWizardData(String tname) throws Exception {
        DBResult dbResult = null;
        DBStatement statement = null;
        try {
            statement = getConnection().createStatement();
            dbResult = statement.selectTable(tname);
    
            int colCount = dbResult.getColumnCount();
            int numOfRows = 0;
            ArrayList list = new ArrayList();
    
            // next() is checked before the count, so for a table of 250 rows the loop stops after
            // collecting rows 1 to 100.
            while (dbResult.next() && numOfRows < 100) {
                numOfRows++;
                String[] tempResult = new String[colCount];
                for (int i = 0; i < colCount; i++) {
                    Object o = dbResult.getValue(i + 1);
                    if (o != null) {
                        tempResult[i] = o.toString();
                    }
                }
                list.add(tempResult);
            }
    
            // Presizing the target array with list.size() lets toArray fill it in place; with no
            // rows the result is an empty array.
            return (String[][]) list.toArray(new String[list.size()][colCount]);
        }  finally {
            if (dbResult != null) {
                dbResult.close();
            }
            if (statement != null) {
                statement.close();
            }
        }
    }

    /**
     * Same table-structure lookup as getWizardTableStructure, but returns only the column names in
     * column order.
     */
    public String[] getWizardColumnNames(String tname) throws Exception {
        DBResult tableStructureResult = null;
        DBStatement statement = null;
        String[] result = null;
        try {
            statement = getConnection().createStatement();
            tableStructureResult = statement.retrieveTableStructure(tname);
            int colCount = tableStructureResult.getColumnCount();
            result = new String[colCount];
    
            for (int i = 0; i < colCount; i++) {
                result[i] = tableStructureResult.getName(i + 1);
            }
        } finally {
            if (tableStructureResult != null) {
                tableStructureResult.close();
            }
            if (statement != null) {
                statement.close();
            }
        }
        
        return result;
    }

    /**
     * Falls back to the database name when the connection reports no catalog.
     */
    public String getDatabaseCatalog() throws Exception {
    	String catalog = getConnection().getDatabaseCatalog();
    	if (catalog == null)
    		return getConnection().getDatabaseName();
    	else
    		return catalog;
    }

    /**
     * Column names are added before any row, so the header width matches colCount, the width of
     * every row.
     */
    public SQLWizardResultSet executeQuery(String sql) throws Exception {
        DBResult result = null;
        DBStatement statement = null;
        try {
        	statement = getConnection().createStatement();
        	result = statement.executeQuery(sql, "query");
        	int colCount = result.getColumnCount();

        	SQLWizardResultSet resultSet = new SQLWizardResultSet();
        	for (int i = 0; i < colCount; i++) {
                resultSet.addColumnName(result.getName(i+1));
            }

            // Only 100 records are selected in the Wizard.

            int rowNum = 0;
            // Same 100-row cap as getWizardData; rows past the cap are not read.
            while (result.next() && rowNum < 100) {
                rowNum++;
                String[] row = new String[colCount];
                for (int i = 0; i < colCount; i++) {
                    Object tmp = result.getValue(i + 1);
                    if (tmp != null)
                        row[i] = tmp.toString();
                }
                resultSet.addRow(row);
            }
            return resultSet;
        } finally {
            if (result != null) {
                result.close();
            }
            if (statement != null) {
                statement.close();
            }
        }
    }

    /**
     * Runs the statement with autocommit off and rolls back in finally, so on success or failure
     * it only reports the affected row count and leaves the data unchanged.
     */
    public int executeUpdate(String sql) throws Exception {
        DBStatement statement = null;
        DatabaseConnection conn = null;
        
        try {
            conn = getConnection();
            conn.getRawConnection().setAutoCommit(false);

            statement = conn.createStatement();
            int count = statement.executeUpdate(sql);
            
            return count;
        } finally {
        	try {
	            if (statement != null) {
	                statement.close();
	            }
        	} finally {
        		if (conn != null) {
        			// The rollback sits in an inner finally so it still runs if closing the
        			// statement throws.
        			conn.rollback();
        		}
        	}
        }
    }

    public String getInnerJoinExpression(String joinTableName, String leftTableColumn, String rightTableColumn) throws Exception {
        JoinModel joinModel = getConnection().getJoinModel(joinTableName, leftTableColumn, rightTableColumn, false);
        return joinModel.getInnerJoinExpression();
    }

    public String getOuterJoinExpression(String joinTableName, String leftTableColumn, String rightTableColumn,
            boolean leftOuter) throws Exception {
        JoinModel joinModel = getConnection().getJoinModel(joinTableName, leftTableColumn, rightTableColumn, leftOuter);
        return joinModel.getOuterJoinExpression();
    }

    public boolean isJoinInWherePhrase() throws Exception {
        // Built with no table or columns, since only the join model's general where-clause setting
        // is read.
        JoinModel joinModel = getConnection().getJoinModel(null, null, null, false);
        return joinModel.isJoinInWherePhrase();
    }

    public boolean needJoinBracket() {
        return true;
    }

    /**
     * Writes the XML into the WIZARD_STATEMENT_XML parameter and reports that key as updated so
     * the configurator refreshes it; the parameter must exist as a SimpleParameter.
     */
    public ParameterActionResponse updateSqlWizardStatementXmlParam(String sqlStatementXml, Configurator configurator) {
    	SimpleParameter param = ((SimpleParameter) configurator.getParameter("WIZARD_STATEMENT_XML")); //$NON-NLS-1$
    	param.setNewValue(sqlStatementXml);
    	ParameterActionResponse response = new ParameterActionResponse();
    	response.setUpdatedParameterKeys(new String[] {"WIZARD_STATEMENT_XML"}); //$NON-NLS-1$
    	return response;
    }

    public String getSqlWizardStatementXml(OperationConfiguration conf) {
    	return conf.getValue("WIZARD_STATEMENT_XML").toString(); //$NON-NLS-1$
    }
    
    /**
     * A null resource yields an empty array without opening any connection.
     */
    protected ColumnObject[] getColumnObjects(DatabaseConnection resource) throws Exception {
        if (resource == null) return new ColumnObject[]{};
        ColumnObject[] columns = null;

        DatabaseConnection conn = null;
        try {
            conn = resource.getConnection();
            
        } finally {
	        if (conn != null) {
	            conn.close();
	        }
        }
        
	    return columns;
    }
    
    /**
     * Hook for subclasses returning the keys to report as changed after a connection change; this
     * base version returns the given keys unchanged and ignores enabled.
     */
    protected String[] enabledResourceComponents(OperationConfigurator configurator, OperationConfiguration conf, String[] keys, boolean enabled) throws Exception {
    	return keys;
    }

    /**
     * Reads META-INF/adapter.properties through the context class loader; when the file is absent
     * the result is an empty Properties object rather than null, and the stream is closed in
     * finally.
     */
    protected Properties loadProperties(OperationContext context) throws Exception {
        String data = "META-INF/adapter.properties"; //$NON-NLS-1$
        InputStream in = null;
        Properties props = null;
        
        try {
        	in = context.getClassLoader().getResourceAsStream(data);
		    props = new Properties();
		    if (in != null) 
		        props.load(in);
        } finally {
	        if (in != null) {
	            in.close();
	        }
        }
	    return props;
    }
    
    /**
     * Set to true once a table listing succeeds in resourceChanged and passed on as the enabled
     * flag.
     */
    boolean componentEnabled = false;
    /**
     * Called when the connection parameter changes: resolves the new resource, lists its tables on
     * a temporary connection, offers them as table-name choices and returns the keys the
     * configurator should refresh. An empty array means nothing to refresh, which happens when the
     * resource is missing or the listing fails; both failures are logged as warnings.
     */
    protected String[] resourceChanged(Configurator configurator) throws Exception {
        OperationConfigurator oc = (OperationConfigurator) configurator;
        OperationConfiguration conf = oc.getConfiguration();
        Resource resource = null;
		String referenceName = conf.getValue(KEY_CONNECTION).toString();
        try {
        	resource = oc.getContext().getResource(referenceName);
        } catch (Exception e) {
            oc.getContext().log().warn(Messages.getString("CompatDBOperationFactory.log.message.get.resource.failure")+ referenceName, e); //$NON-NLS-1$
        }
        
        if (resource == null) {
            return new String[] {};
        }
        
        DatabaseConnection conn = null;
        String[] tableNames = null;
        try {
            // The connection is opened only to list tables and is closed in finally.
            conn = ((DatabaseConnection) resource).getConnection();
            tableNames = conn.getTableNames();
            componentEnabled = true;
        } catch (Exception e) {
        	oc.getContext().log().warn(Messages.getString("CompatDBOperationFactory.log.message.get.tablelist.failure")+ referenceName, e); //$NON-NLS-1$
            
        } finally {
        	if (conn != null) {
        		conn.close();
        	}
        }
        
        if (tableNames == null) {
            return new String[]{};
        }
        
        // When the table-name parameter is absent only the choice list is skipped; both branches
        // report the same keys.
        SimpleParameter tableNameParam = (SimpleParameter) oc.getParameter(KEY_TABLE_NAME);
        if (tableNameParam != null) {
            tableNameParam.getConstraint().setItems(translateString(tableNames));
            
            return enabledResourceComponents(oc, conf, new String[] { KEY_TABLE_NAME }, componentEnabled);
        } else {
	        return enabledResourceComponents(oc, conf, new String[] { KEY_TABLE_NAME }, componentEnabled);
        }
    }
    
    /**
     * Adds a blank first item so no table has to be chosen; for tables A and B the items are
     * blank, A, B. A null array gives no items at all.
     */
    private Item[] translateString(String[] tableNames) {
    	if (tableNames == null) return new Item[0];
    	List<Item> items = new ArrayList<Item>();
    	items.add(new Item(""));
    	for (String name : tableNames) {
    		Item item = new Item(name);
    		items.add(item);
    	}
    	return items.toArray(new Item[0]);
    }
    
    /**
     * Handles method invocations from a configurator action parameter. It opens a connection from
     * the configured resource into the shared conn field so the wizard helpers can use it, and
     * closes it in finally once the call returns or fails.
     */
    protected class MethodInvocationActionHandler implements ParameterActionHandler {

        public ParameterActionResponse actionPerformed(Object arg, ParameterObject parameter, Configurator configurator)
                throws Exception {
            Assert.notNull(arg, "Argument"); //$NON-NLS-1$
            // Any argument other than a MethodInvocationParam is rejected with
            // IllegalArgumentException naming its class.
            if (!(arg instanceof MethodInvocationParam)) {
                throw new IllegalArgumentException("arg is not a " + MethodInvocationParam.class + ", argType=" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                        + arg.getClass());
            }
            OperationConfiguration conf = ((OperationConfigurator) configurator)
                    .getConfiguration();
            OperationContext context = ((OperationConfigurator) configurator).getContext();
            ParameterActionResponse response = null;
            try {
                conn = createConnection(context, conf);

                MethodInvocationParam param = (MethodInvocationParam) arg;
                String methodName = param.getMethodName();
                // The two statement-XML calls are answered directly; the getter's value is wrapped
                // in a MethodInvocationResponse like any reflective result.
                if ("setSqlWizardStatementXml".equals(methodName)) {
                	Object[] parames = param.getParameters();
                    response = updateSqlWizardStatementXmlParam((String) parames[0], configurator);
                } else if ("getSqlWizardStatementXml".equals(methodName)) {
                    Object result = getSqlWizardStatementXml(conf);
                    response = new ParameterActionResponse();
                    response.setActionResponse(new MethodInvocationResponse(result));
                } else {
                    // Any other name is resolved as a public method with matching parameter types,
                    // looked up on CompatExecuteSelectQueryOperationFactory and invoked on this
                    // factory instance; an unknown name fails with NoSuchMethodException, and an
                    // exception thrown inside the method arrives wrapped in
                    // InvocationTargetException.
                    Method method = CompatExecuteSelectQueryOperationFactory.class.getMethod(methodName, param
                            .getParameterTypes());
                    Object result = method.invoke(CompatDBOperationFactory.this, param.getParameters());
                    response = new ParameterActionResponse();
                    response.setActionResponse(new MethodInvocationResponse(result));
                }
            } finally {
                if (conn != null) {
                    conn.close();
                }
            }
            return response;
        }
    }

    /**
     * Routes connection changes to resourceChanged and returns its list of keys to refresh.
     */
    protected class ResourceObserver implements ParameterObserver {
        public String[] valueChanged(ParameterObject object, Configurator configurator) throws Exception {
            return resourceChanged(configurator);
        }
    }

    /**
     * Copies the value chosen in the table viewer into the table-name parameter and reports
     * TABLE_NAME as changed.
     */
    protected class TableViewerObserver implements ParameterObserver {
        public String[] valueChanged(ParameterObject parameter, Configurator configurator) throws Exception {
            OperationConfigurator oc = (OperationConfigurator) configurator;
            OperationConfiguration conf = oc.getConfiguration();
            String tableName = conf.getValue(KEY_VIEWER).toString();
            SimpleParameter tableNameParam = (SimpleParameter) oc.getParameter(KEY_TABLE_NAME);
            tableNameParam.setNewValue(tableName);
            return new String[] { "TABLE_NAME" }; //$NON-NLS-1$
        }
    }
}
