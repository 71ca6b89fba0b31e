package com.zenlatix.ds.dp.share.adapter.db.compat;

import com.zenlatix.ds.dp.spi.ResourceConfiguration;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Runs ALTER TABLE and CREATE INDEX statements that add keys, constraints and indices to an
 * existing table. Each statement is built with MessageFormat, so names and conditions go into the
 * SQL exactly as given.
 */
public class DefaultAlterTableStructure implements Actions.AlterTableStructure {

	private static final String ADD_PRIMARY_KEY_SQL_PATTERN = "ALTER TABLE {0} ADD CONSTRAINT {1} PRIMARY KEY ({2})";
	private static final String ADD_FOREIGN_KEYS_SQL_PATTERN = "ALTER TABLE {0} ADD CONSTRAINT {1} FOREIGN KEY ({2}) REFERENCES {3}({4})";
	private static final String ADD_UNIQUE_KEY_SQL_PATTERN = "ALTER TABLE {0} ADD CONSTRAINT {1} UNIQUE ({2})";
	private static final String CREATE_INDEX_SQL_PATTERN = "CREATE INDEX {0} ON {1}({2})";
	private static final String CREATE_UNIQUE_INDEX_SQL_PATTERN = "CREATE UNIQUE INDEX {0} ON {1}({2})";
	public static final String ADD_CHECK_CONSTRAINT = "ALTER TABLE {0} ADD CONSTRAINT {1} CHECK ({2}) {3}"; 
	
	/**
	 * operationType 1 adds primary and unique keys only, 2 adds foreign keys, check constraints
	 * and indices only, any other value adds all of them.
	 */
	@Override
	public void run(String dbType, String tableName, PrimaryKeys primaryKeys,
			ForeignKeys foreignKeys, UniqueKeys uniqueKeys,
			CheckConstraints constraints, NormalIndices indices, ActionHolder holder, 
			ResourceConfiguration conf, Connection con, int operationType)
			throws Exception {
		// The order matters in the full case: the primary key is added before foreign keys so that
		// a foreign key can refer to it within the same table.
		if (operationType == 1) {
	        addPrimaryKey(primaryKeys,tableName,con);
	        addUniqueKeys(uniqueKeys,tableName,con);
		} else if (operationType == 2) {
				addForeignkeys(foreignKeys,tableName,con);
		        addCheckConstraints(constraints, tableName, con, null);
		        addIndices(indices,tableName,con);
		} else {
			addPrimaryKey(primaryKeys,tableName,con);
			addForeignkeys(foreignKeys,tableName,con);
			addUniqueKeys(uniqueKeys,tableName,con);
	        addCheckConstraints(constraints, tableName, con, null);
	        addIndices(indices,tableName,con);
		}
	}
	
	/**
	 * Only rows whose name contains "CHK" and whose condition is not blank are turned into
	 * statements. The columns argument is not read.
	 */
	private void addCheckConstraints(CheckConstraints constraints,
			String tableName, Connection con,
			Columns columns)
			throws SQLException {
		if (constraints == null) {
			return;
		}
        
		// The cursor is rewound first because the same constraints object may already have been
		// read elsewhere.
		constraints.beforeFirst();
        Statement sqlStatement = null;
        try {
	        while (constraints.next()) {
	        	String constaraintTableName = constraints.getTableName();
	        	
	        	// A row with no table name is taken to belong to the current table. A row naming
	        	// another table is skipped, compared case-insensitively.
	        	if (constaraintTableName == null || constaraintTableName.trim().equals("") 
	        			|| constaraintTableName.equalsIgnoreCase(tableName)
	        	) {
		        	String condition = constraints.getCondition();
		        	String checkConstraintName = constraints.getName();
		        		        	
		        	if (condition != null && !condition.trim().equals("")) {
		        		if (isCheckConstraint(checkConstraintName)) {
		        			//For the case of "NOT NULL"
		        			if (condition.toUpperCase().indexOf("NOT NULL") >= 0) {
		        				// NOT NULL conditions are skipped here, so no CHECK constraint is
		        				// created for them.
		        				continue;
		        			}
		        			    		           
		            		// The result is not used: the trimmed condition stays local to the
		            		// helper, and the condition below is sent unchanged.
		            		backwordOnePointThreeConditionFormatSupport(condition);
		                    
		        			if (checkConstraintName == null || checkConstraintName.trim().equals("")) {
		        				checkConstraintName = DBAdapterUtility.generateRandomCheckConstraintName();
		        			}
		        			
		        			// An enabled (or unknown) status is left out of the statement.
		        			String status = constraints.getStatus();
		        			if (status == null || status.trim().equals("") || status.equalsIgnoreCase("ENABLED")) {
		        				status = "";
		        			}
		        			
		        			Object[] arguments = {tableName, checkConstraintName, condition, status};
		                    // With {3} empty the statement ends in a space, as in "ALTER TABLE T
		                    // ADD CONSTRAINT C CHECK (x > 0) ".
		                    String strSQL = MessageFormat.format(ADD_CHECK_CONSTRAINT, arguments);
		                    // One Statement is created lazily and reused for every constraint, so
		                    // none is opened when nothing matches.
		                    if (sqlStatement == null) {
		                    	sqlStatement = con.createStatement();
		                    }
		                    sqlStatement.execute(strSQL);
		        		}
		        	}
	        	}
	        }
        } finally {
        	if (sqlStatement != null) {
        		sqlStatement.close();
        	}
        }
	}

	/**
	 * Strips one leading "(" and one trailing ")", for example "(a>0)" becomes "a>0". The result
	 * is assigned only to the parameter.
	 */
	private void backwordOnePointThreeConditionFormatSupport(String condition) {
		int beginingIndex = 0;
		int endingIndex = condition.length();
		
		if (condition.startsWith("(")) {
			beginingIndex = 1;
		}
		
		if (condition.endsWith(")")) {
			endingIndex--;
		}
		
		condition = condition.substring(beginingIndex, endingIndex);
	}

	/**
	 * A constraint counts as a check constraint only when its name contains "CHK", in any case. A
	 * null or blank name is never one.
	 */
	private boolean isCheckConstraint(String constraintName) {
		if (constraintName != null && !constraintName.trim().equals("")) {
			return constraintName.toUpperCase().indexOf("CHK") > -1;
		}
		
		return false;
	}

	/**
	 * All rows form a single unique constraint over every listed column, in cursor order. The name
	 * comes from the first row.
	 */
	private void addUniqueKeys(UniqueKeys uniqueKeys, String tableName, Connection con)
			throws SQLException {
		if (uniqueKeys == null) {
			return;
		}
        StringBuilder columnNameBuffer = new StringBuilder();
        String constraintName = null;
        uniqueKeys.beforeFirst();
        while (uniqueKeys.next()) {
            columnNameBuffer.append(uniqueKeys.getColumnName());
            columnNameBuffer.append(",");
            if (constraintName == null) {
                constraintName = uniqueKeys.getConstraintName();
            }
        }
        // If there are no rows, no statement is issued.
        if (columnNameBuffer.length() > 0) {
        	// The name "Unknown" is treated like a missing name and replaced by a generated one.
        	if (constraintName == null || constraintName.equalsIgnoreCase("Unknown")) {
        		constraintName = DBAdapterUtility.generateRandomUniqueKeyName();
        	}
        	
        	// The trailing comma is dropped, for example "A,B," becomes "A,B".
        	Object[] arguments = {tableName,constraintName, columnNameBuffer.substring(0,columnNameBuffer.length()-1)};
            String addUniqueKeySql = MessageFormat.format(ADD_UNIQUE_KEY_SQL_PATTERN, arguments);

            Statement sqlStatement = null;
            try {
	            sqlStatement = con.createStatement();
	            sqlStatement.execute(addUniqueKeySql);
            } finally {
            	if (sqlStatement != null) {
            		sqlStatement.close();
            	}
            }
        }
	}

	private void addForeignkeys(ForeignKeys foreignKeys, String tableName,
			Connection con) throws SQLException {
		if (foreignKeys == null) {
			return;
		}
		
        // Rows are grouped by referenced table and foreign key name, so each named key becomes one
        // composite foreign key. Unlike the other cursors, this one is not rewound first.
        ForeignKeyTable fkTable = new ForeignKeyTable();
		while (foreignKeys.next()) {
            fkTable.add(foreignKeys.getPKTableName(),
            		    foreignKeys.getName(),
        				foreignKeys.getColumnName(),
        				foreignKeys.getPKColumnName() 
            );
        }
                    
        // HashMap key order decides the order of the statements, which is therefore not fixed.
        String[] referenceTableNames = fkTable.getReferenceTableNames();
        Statement sqlStatement = null;
        try {
            sqlStatement = con.createStatement();
            for (int i = 0 ; i < referenceTableNames.length ; i++) {

                ColumnNamePairs columnNamePairs = fkTable.getColumnNamePairs(referenceTableNames[i]);                
                
                String[] columnNameArray = columnNamePairs.getColumnNames();
                StringBuilder columnNamesBuffer = new StringBuilder();
                for (int j = 0 ; j < columnNameArray.length ; j++) {
                    columnNamesBuffer.append(columnNameArray[j]);
                    columnNamesBuffer.append(",");
                }                                    
                                    
                String[] primaryKeyColumnNameArray = columnNamePairs.getPrimaryKeyColumnNames();            
                StringBuilder primaryKeyColumnNamesBuffer = new StringBuilder();
                for (int j = 0 ;j < primaryKeyColumnNameArray.length ;j++) {
                    primaryKeyColumnNamesBuffer.append(primaryKeyColumnNameArray[j]);
                    primaryKeyColumnNamesBuffer.append(",");
                }    
                                    
                // Both column lists are always non-empty for a stored group, because every add
                // supplies one column pair.
                if (columnNamesBuffer.length() > 0 && primaryKeyColumnNamesBuffer.length() > 0) {
                    String foreignKeyName = columnNamePairs.getForeignKeyName();
                    //0. get the foreign key name.
                    if (foreignKeyName == null|| foreignKeyName.equalsIgnoreCase("Unknown")) {
                    	foreignKeyName = DBAdapterUtility.generateRandomForeignKeyName();
                    }
                    //1. add the foreign key.
                    Object[] arguments = {tableName, 
                            			  foreignKeyName,
                                          columnNamesBuffer.substring(0,columnNamesBuffer.length()-1),
                                          columnNamePairs.referenceTableName, 
                                          primaryKeyColumnNamesBuffer.substring(0,primaryKeyColumnNamesBuffer.length()-1)};
                    String addForeignKeySql = MessageFormat.format(ADD_FOREIGN_KEYS_SQL_PATTERN, arguments);
                    sqlStatement.execute(addForeignKeySql);
                }
            }
        } finally {
        	if (sqlStatement != null) {
        		sqlStatement.close();
        	}
        }
	}

	

	/**
	 * Rows are grouped by index name into multi-column indices. Rows for other tables, and rows
	 * with a blank index name, are ignored.
	 */
	private void addIndices(NormalIndices indices, String tableName,
			Connection con) throws SQLException {
        IndexTable indexTable = new IndexTable();
		if (indices == null) {
			return;
		}
		
        while (indices.next()) {
        	String indexTableName = indices.getTableName();
        	
        	if (indexTableName != null && !indexTableName.trim().equals("") 
        			&& !indexTableName.equalsIgnoreCase(tableName)) {
        		continue;
        	}
        	
            String indexName = indices.getName();
      	
            if (indexName == null || indexName.trim().equals("")) {
            	continue;
            }
            
            String columnName = indices.getColumnName();
            // The type value "0" means unique, and any other value creates a plain index. The type
            // of the first row seen for a name decides this for the whole index.
            String nonUnique = indices.getType();
            indexTable.add(indexName,columnName,nonUnique);
        } 

        Statement sqlStatement = null;
        String[] indexNameArray = indexTable.getIndexNames();
        if (indexNameArray.length > 0){
            sqlStatement = con.createStatement();
            try {
	            for (int i = 0 ; i < indexNameArray.length; i++) {
	                String nonUnique = indexTable.getType(indexNameArray[i]);
	                String[] columnNameArray = indexTable.getColumnNames(indexNameArray[i]);
	                StringBuilder columnNameBuffer = new StringBuilder();
	                for (int j = 0 ; j < columnNameArray.length ; j++) {
	                    String columnName = columnNameArray[j];
	                    columnNameBuffer.append(columnName);
	                    columnNameBuffer.append(",");
	                }    
	                String strSQL = null;
	                if (!nonUnique.equals("0")) {
	                    Object[] arguments = {indexNameArray[i], 
	                                            tableName, 
	                                            columnNameBuffer.substring(0,columnNameBuffer.length() -1)};
	                    strSQL = MessageFormat.format(CREATE_INDEX_SQL_PATTERN, arguments);
	                } else {
	                    Object[] arguments = {indexNameArray[i], 
	                            tableName, 
	                            columnNameBuffer.substring(0,columnNameBuffer.length() -1)};
	                    strSQL = MessageFormat.format(CREATE_UNIQUE_INDEX_SQL_PATTERN, arguments);
	                }
	                
	                sqlStatement.execute(strSQL);
	            }
            } finally {
            	if (sqlStatement != null) {
            		sqlStatement.close();
            	}
            }
        }
	}

	

	/**
	 * Builds one primary key over all rows in cursor order. The name is read after the cursor has
	 * been used up.
	 */
	private void addPrimaryKey(PrimaryKeys primaryKeys, 
						       String tableName,
						       Connection con) 
						       throws SQLException {
		if (primaryKeys == null) {
			return;
		}
		
        StringBuilder stringBuffer = new StringBuilder();
        while (primaryKeys.next()) {
            stringBuffer.append(primaryKeys.getColumnName());
            stringBuffer.append(",");
        }

        if (stringBuffer.length() > 0) {
            String columnNames = stringBuffer.substring(0,stringBuffer.length() - 1);
            String primaryKeyName = primaryKeys.getPrimaryKeyName();
            // A null name or the name "Unknown" gets a generated name.
            if (primaryKeyName == null || primaryKeyName.equalsIgnoreCase("Unknown")){
            	primaryKeyName = DBAdapterUtility.generateRandomPrimayKeyName();
            }
            Object[] arguments = {tableName, primaryKeyName, columnNames};
            String addPrimaryKeySQLStat = MessageFormat.format(ADD_PRIMARY_KEY_SQL_PATTERN, arguments);
            Statement sqlStatement = con.createStatement();
            try {
            	sqlStatement.execute(addPrimaryKeySQLStat);
            } finally {
            	if (sqlStatement != null) {
            		sqlStatement.close();
            	}
            }
        }
	}
	
    /**
     * Maps each referenced table name and foreign key name to the column pairs that point at it.
     */
    private class ForeignKeyTable {
        private final HashMap foreignKeyMap = new HashMap();
        public ForeignKeyTable() {        
        }

        /**
         * If the foreignKeyName is unknown, use "null" directly.
         */
        public void add(String referenceTableName, String foreignKeyName, String columnName, String pkColumnName) {
            if (referenceTableName == null) {
                throw new IllegalArgumentException("The referenceTableName (foreign key reference table name), can not be null.");
            }
            if (columnName == null) {
                throw new IllegalArgumentException("The columnName (which is a foreign key) can not be null.");
            }
            if (pkColumnName == null) {
                throw new IllegalArgumentException("The pkColumnName, (The column name of the foreign key in the reference table), can not be null.");
            }
            String key = referenceTableName + "\u0000" + foreignKeyName;
            ColumnNamePairs columnNamePairs = (ColumnNamePairs) foreignKeyMap.get(key);
            if (columnNamePairs == null) {
                columnNamePairs = new ColumnNamePairs(foreignKeyName);
                columnNamePairs.referenceTableName = referenceTableName;
                foreignKeyMap.put(key, columnNamePairs);
            } else {
            	// The first non-null name seen for a referenced table is kept, and later names are
            	// ignored.
            	if (columnNamePairs.getForeignKeyName() == null && foreignKeyName != null) {
            		columnNamePairs.setForeignKeyName(foreignKeyName);
            	}
            }
            columnNamePairs.addColumnNamePair(columnName,pkColumnName);
        }
        
        public int getNumOfForeignKeys() {
            return foreignKeyMap.size();
        }
        
        public String[] getReferenceTableNames() {
            return (String[]) foreignKeyMap.keySet().toArray(new String[0]);
        }
        
        public ColumnNamePairs getColumnNamePairs(String referenceTableName) {
            return (ColumnNamePairs) foreignKeyMap.get(referenceTableName);
        }
        
        public String[] getColumnNames(String referenceTableName) {
        	ColumnNamePairs columnNamePairs = getColumnNamePairs(referenceTableName);
                        
            return columnNamePairs.getColumnNames();
        }
        
    }
    
    /**
     * Keeps the two column lists parallel, so index i of one list matches index i of the other.
     */
    private class ColumnNamePairs {
        private final ArrayList columnNameList = new ArrayList();
        private final ArrayList pkNameList = new ArrayList();
        private String foreignKeyName;
        private String referenceTableName;
        
        public String getForeignKeyName() {
			return foreignKeyName;
		}

		public void setForeignKeyName(String foreignKeyName) {
			this.foreignKeyName = foreignKeyName;
		}
		
        public ColumnNamePairs(String foreignKeyName) {
        	this.foreignKeyName = foreignKeyName;
        }
        
        public void addColumnNamePair(String columnName,String pkColumnName) {
            if (columnName == null) {
                throw new IllegalArgumentException("columnName can not be null.");
            }
            if (pkColumnName == null) {
                throw new IllegalArgumentException("pkColumnName can not be null.");
            }                
            columnNameList.add(columnName);
            pkNameList.add(pkColumnName);
        }
        
        public String[] getColumnNames() {
            return (String[]) columnNameList.toArray(new String[columnNameList.size()]);
        }
        
        public String[] getPrimaryKeyColumnNames() {
            return (String[]) pkNameList.toArray(new String[pkNameList.size()]);
        }
    }    
    
    /**
     * Groups column names by index name and records the type given when each name was first seen.
     */
    private class IndexTable {
        private final HashMap indexMap = new HashMap();
        public IndexTable() {        
        }

        
        public void add(String indexName,String columnName, String type) {
            IndexData indexData = (IndexData)indexMap.get(indexName);
            if (indexData == null) {
                indexData  = new IndexData(type);
                indexMap.put(indexName,indexData );
            } 
            indexData.addColumnName(columnName);
        }
        
        public String[] getIndexNames() {
            return (String[])indexMap.keySet().toArray(new String[indexMap.size()]);
        }
        
        /**
         * A blank or unknown name returns null or throws NullPointerException, so callers pass
         * only names from getIndexNames().
         */
        public String getType(String indexName) {
            String rt = null;
            if (indexName != null && !indexName.trim().equals("")) {
                IndexData indexData = (IndexData)indexMap.get(indexName);
                rt = indexData.getIndexType();
            }
            return rt;
        }
        
        public String[] getColumnNames(String indexName) {
            String[] rt = null;
            if (indexName != null && !indexName.trim().equals("")) {
                IndexData indexData = (IndexData)indexMap.get(indexName);
                rt = indexData.getColumnNames();
            }
            return rt;
        }
        
        private class IndexData { 
            private String indexType;
            private final ArrayList columnNameList;
            public IndexData(String indexType) {
                setIndexType(indexType);
                columnNameList = new ArrayList();
            }
            
            public String getIndexType() {
                return indexType;
            }
            
            public void setIndexType(String indexType) {
                this.indexType = indexType;
            }
            
            public void addColumnName(String columnName) {
                if (columnName == null) {
                    throw new IllegalArgumentException("columnName can not be null.");
                }
                columnNameList.add(columnName);
            }
            
            public String[] getColumnNames() {
                return (String[]) columnNameList.toArray(new String[columnNameList.size()]);
            }                
        }
    }
    
}
