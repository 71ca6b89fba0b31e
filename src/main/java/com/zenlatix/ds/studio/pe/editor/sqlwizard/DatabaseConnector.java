/*
 * A static facade that the SQL wizard uses for database metadata, query and update execution, join
 * syntax and test-panel data, all read through a remote property holder. init must run first: it
 * stores one DatabaseAdapterProxy in a static field, and every other static method delegates to
 * it. Before init the field is null, so most methods fail with a NullPointerException, while
 * getDatabaseName returns an empty string instead. The proxy turns each call into a reflective
 * invocation by method name through ConstraintUtil.invoke and casts the result to the expected
 * type.
 */
package com.zenlatix.ds.studio.pe.editor.sqlwizard;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.common.dbmodel.SQLWizardResultSet;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.studio.pe.ConstraintUtil;
import com.zenlatix.ds.studio.pe.PropertyValueHolder;

class DatabaseConnector {
    
    /**
     * Shared by all callers. Each init call replaces it, so the most recent remote and services
     * are used from then on.
     */
    private static DatabaseAdapterProxy proxy;
    
    private DatabaseConnector() {
    }
    
    /**
     * Must run before any other method here. The proxy constructor checks remote with
     * Assert.notNull but does not check services.
     */
    static void init(final PropertyValueHolder remote, final Services services) {
        proxy = new DatabaseAdapterProxy(remote, services);
    }
    
    static void ensureTableExisting(String tableName) throws Exception {
        // Probes for the table by running a trivial select and ignoring its result, so only a
        // thrown exception signals a problem. tableName is inserted into the SQL text verbatim,
        // and null is passed as the parameter array.
        proxy.executeQuery("SELECT 1 FROM " + tableName, null);
    }
    
    static String getDatabaseName() throws Exception {
        String databaseName = "";
        
        // Every exception is printed and swallowed here, including the one raised when the proxy
        // is null. Callers therefore get an empty string rather than an exception, despite the
        // throws clause.
        try {
            databaseName = proxy.getDatabaseName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return databaseName;
    }
    
    static String[] getTableNames() throws Exception {
        return proxy.getTableNames();
    }
    
    static String[] getColumnNamesFor(String tableName) throws Exception {
        return proxy.getColumnNamesFor(tableName);
    }
    
    // ------------------ Query execution ------------------------------------
    
    static SQLWizardResultSet executeQuery(String sql, String[][] sqlParams) throws Exception {
        return proxy.executeQuery(sql, sqlParams);
    }
    
    static int executeUpdate(String sql, String[][] sqlParams) throws Exception {
        return proxy.executeUpdate(sql, sqlParams);
    }
    
    // ------------------ Join expressions -----------------------------------
    
    static String getInnerJoinExpression(String joinTableName, String leftTableColumn, 
    		String rightTableColumn, boolean joinKey) throws Exception {
        return proxy.getInnerJoinExpression(joinTableName, leftTableColumn, rightTableColumn, joinKey);
    }
    
    static String getOuterJoinExpression(String joinTableName, String leftTableColumn, String rightTableColumn, 
            boolean left, boolean joinKey) throws Exception {
        return proxy.getOuterJoinExpression(joinTableName, leftTableColumn, rightTableColumn, left, joinKey);
    }
    
    static boolean isJoinInWherePhrase() throws Exception {
        return proxy.isJoinInWherePhrase();
    }
    
    // ------------------ SQL Wizard statement -------------------------------
    
    static String getRestoredXml() throws Exception {
        // Returns the remote's stored wizard statement XML; only the name differs from the proxy
        // method.
        return proxy.getSqlWizardStatementXml();
    }
    
    static boolean needJoinBracket() throws Exception {
        return proxy.needJoinBracket();
    }
    
    static boolean needJoinKeyExpression() throws Exception {
        return proxy.needJoinKeyExpression();
    }
    
    // ------------------ Getter for SQL Test Panel --------------------------
    
    static String[][] getSqlTestVariables() throws Exception {
        return proxy.getSqlTestVariables();
    }
    
    static String[][] getSqlTestSqlParams() throws Exception {
        return proxy.getSqlTestSqlParams();
    }
    
    static String[] getSqlTestColumnTypes() throws Exception {
        return proxy.getSqlTestColumnTypes();
    }
    
    /**
     * Maps each wizard operation to a remote method by name. Several remote names differ from the
     * local ones, for example getDatabaseName calls getDatabaseCatalog and getTableNames calls
     * getDataBaseTablenames.
     */
    private static class DatabaseAdapterProxy {
        
        private final PropertyValueHolder remote;
        private final Services services;
        
        DatabaseAdapterProxy(PropertyValueHolder remote, Services services) {
            Assert.notNull(remote, "remote");
            
            this.remote = remote;
            // Kept only for executeUpdate, the one call that passes it to ConstraintUtil.invoke.
            this.services = services;
        }
        
        String getDatabaseName() throws Exception {
            return (String) ConstraintUtil.invoke(remote, "getDatabaseCatalog", new Class<?>[0], new Object[0]);
        }
        
        String[] getTableNames() throws Exception {
            return (String[]) ConstraintUtil.invoke(remote, "getDataBaseTablenames", new Class<?>[0], new Object[0]);
        }
        
        String[] getColumnNamesFor(String tableName) throws Exception {
            // The Class array must match the remote signature exactly, here a single String
            // parameter.
            return (String[]) ConstraintUtil.invoke(remote, "getWizardColumnNames", new Class<?>[] {String.class}, new String[] {tableName});
        }
        
        SQLWizardResultSet executeQuery(String sql, String[][] sqlParams) throws Exception {
        	try {
        		// The catch below handles a remote operation that completed and was then rolled
        		// back. Its result travels inside the exception and is returned as if the call had
        		// ended normally.
        		return (SQLWizardResultSet) ConstraintUtil.invoke(remote, "executeQuery", new Class<?>[] {String.class, String[][].class}, new Object[] {sql, sqlParams});
        	} catch (OperationSucceededAndRolledBackException osarbe) {
        		return (SQLWizardResultSet) osarbe.getReturnValue();
        	}
        }
        
        int executeUpdate(String sql, String[][] sqlParams) throws Exception {
        	try {
        		// Uses the invoke overload that also takes services. The cast to Integer unboxes
        		// to int, so a null result would throw a NullPointerException.
        		return (Integer) ConstraintUtil.invoke(services, remote, "executeUpdate", new Class<?>[] {String.class, String[][].class}, new Object[] {sql, sqlParams});
        	} catch (OperationSucceededAndRolledBackException osarbe) {
        		return (Integer) osarbe.getReturnValue();
        	}
        }
        
        String getInnerJoinExpression(String joinTableName, String leftTableColumn, String rightTableColumn, boolean joinKey) throws Exception {
            // boolean.class is the primitive type, so the reflective lookup matches a remote
            // parameter declared as boolean. The joinKey value is autoboxed in paramValues; for
            // example, true becomes Boolean.TRUE.
            Class<?>[] paramTypes = {String.class, String.class, String.class, boolean.class};
            Object[] paramValues = {joinTableName, leftTableColumn, rightTableColumn, joinKey};
            
            return (String) ConstraintUtil.invoke(remote, "getInnerJoinExpression", paramTypes, paramValues);
        }
        
        String getOuterJoinExpression(String joinTableName, String leftTableColumn, String rightTableColumn, boolean left, boolean joinKey) throws Exception {
            // Same pattern as the inner join, with a second primitive boolean, left, placed before
            // joinKey. The order here must match the remote signature.
            Class<?>[] paramTypes = {String.class, String.class, String.class, boolean.class, boolean.class};
            Object[] paramValues = {joinTableName, leftTableColumn, rightTableColumn, left, joinKey};
            
            return (String) ConstraintUtil.invoke(remote, "getOuterJoinExpression", paramTypes, paramValues);
        }
        
        boolean isJoinInWherePhrase() throws Exception {
            // Unboxing the Boolean result means a null return would throw a NullPointerException
            // instead of yielding false.
            return (Boolean) ConstraintUtil.invoke(remote, "isJoinInWherePhrase", new Class<?>[0], new Object[0]);
        }
        
        String getSqlWizardStatementXml() throws Exception {
            return (String) ConstraintUtil.invoke(remote, "getSqlWizardStatementXml", new Class<?>[0], new Object[0]);
        }
        
        boolean needJoinBracket() throws Exception {
            return (Boolean) ConstraintUtil.invoke(remote, "needJoinBracket", new Class<?>[0], new Object[0]);
        }
        
        boolean needJoinKeyExpression() throws Exception {
            return (Boolean) ConstraintUtil.invoke(remote, "needJoinKeyExpression", new Class<?>[0], new Object[0]);
        }
        
        String[][] getSqlTestVariables() throws Exception {
            return (String[][]) ConstraintUtil.invoke(remote, "getSqlTestVariables", new Class<?>[0], new Object[0]);
        }
        
        String[][] getSqlTestSqlParams() throws Exception {
            return (String[][]) ConstraintUtil.invoke(remote, "getSqlTestSqlParams", new Class<?>[0], new Object[0]);
        }
        
        String[] getSqlTestColumnTypes() throws Exception {
            // Calls the remote getWizardColumnTypes, not a method named getSqlTestColumnTypes.
            return (String[]) ConstraintUtil.invoke(remote, "getWizardColumnTypes", new Class<?>[0], new Object[0]);
        }
    }
}
