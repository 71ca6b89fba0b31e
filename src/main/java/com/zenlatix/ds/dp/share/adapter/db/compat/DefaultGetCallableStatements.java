/*
 * Lists the stored procedures in the configured user's schema through JDBC metadata and wraps each
 * in a DBProcedure, collected into a DBProcedures result. The USER configuration value,
 * uppercased, serves as the schema pattern for both the procedure lookup and the per-procedure
 * column lookup. The column result set for each name is handed straight to the DBProcedure
 * constructor.
 */
package com.zenlatix.ds.dp.share.adapter.db.compat;

import com.zenlatix.ds.dp.spi.ResourceConfiguration;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.util.ArrayList;

public class DefaultGetCallableStatements implements Actions.GetCallableStatements {

	protected static final int LIMIT = 500;
    
    /**
     * The procedure limit, {@link #LIMIT} by default.
     * 
     */
    private int limit = LIMIT;
    
    private static final String KEY_PROCEDURE_NAME = "PROCEDURE_NAME";	

    public DefaultGetCallableStatements(int limit) {
		this.setLimit(limit);
	}
	
	/**
	 * Values below 1 are ignored and the previous limit stays, so setLimit(0) on a fresh instance
	 * leaves 500.
	 */
	public void setLimit(int limit) {
		if (limit < 1) {
			return;
		}
		
		this.limit = limit;

	}
	
	public int getLimit() {
		return this.limit;
	}

	@Override
	public DBProcedures run(ActionHolder holder, ResourceConfiguration conf,
			Connection con) throws Exception {
		DatabaseMetaData dbmd = null;

        //Procedure name
        ResultSet procedureResultSet = null;
        
        try {
        	DBProcedures dbProcs = new DBProcedures();
        	int limit = getLimit();
        	if (limit == 0) {
        		return dbProcs;
        	}

            dbmd = con.getMetaData();
            
            procedureResultSet = dbmd.getProcedures(null, conf.getValue("USER").toString().toUpperCase(), "%");
            
            DBProcedure dbProc = null;
            ResultSet colRst = null;
            String strProcName;
            ArrayList<String> procList = new ArrayList<String>();
            while (procedureResultSet.next()) {
            	strProcName = procedureResultSet.getString(KEY_PROCEDURE_NAME);

            	// The metadata can return a name more than once; only its first row builds a
            	// DBProcedure, so each name appears once in the result.
            	if (procList.contains(strProcName)) {
            		continue;
            	}
            	procList.add(strProcName);
            	
    			colRst = dbmd.getProcedureColumns(null, 
    					conf.getValue("USER").toString().toUpperCase(),
    					strProcName, "%");
    			dbProc = new DBProcedure(colRst);
    			dbProcs.add(dbProc);
            }

            return dbProcs;
        } finally {
        	// The procedure result set is closed here even when a lookup or DBProcedure
        	// construction throws.
        	if (procedureResultSet != null) {
        		procedureResultSet.close();
        	}
            
        }
	}

}
