/*
 * Turns the rows of a procedure-column metadata result set into a serializable description of one
 * stored procedure and builds a JDBC call escape string for it. The constructor reads each row's
 * PROCEDURE_NAME, COLUMN_NAME, COLUMN_TYPE, DATA_TYPE and TYPE_NAME, which are the labels
 * DatabaseMetaData.getProcedureColumns reports, and passes them through addColumn into the nested
 * Columns list as Column objects. Building a Column for a return value sets the shared isFunction
 * flag on the enclosing procedure. That flag later decides whether the call text starts with "?
 * =".
 */
package com.zenlatix.ds.dp.share.adapter.db.compat;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Default serialization covers the name, the cached call text and the flag; the column list
 * travels inside Columns through that class's own writeObject and readObject.
 */
public class DBProcedure extends java.lang.Object implements java.io.Serializable{
	private static final long serialVersionUID = 2233729951034123310L;

	private static final String KEY_PROCEDURE_NAME = "PROCEDURE_NAME";

	private static final String KEY_COLUMN_NAME = "COLUMN_NAME";

	private static final String KEY_COLUMN_TYPE = "COLUMN_TYPE";

	private static final String KEY_DATA_TYPE = "DATA_TYPE";
	
	private static final String KEY_TYPE_NAME = "TYPE_NAME";

	/**
	 * Stays null when the result set has no rows, and DBProcedures.add drops a procedure without a
	 * name.
	 */
	private String procedureName;

	private Columns columns;

	/**
	 * Cache for getStoredProcedrueFormula, null until its first call and never recomputed, so
	 * calling setProcedureName after that call does not change the returned text.
	 */
	private String storedProcedureFormula;

	/**
	 * Set only through setFunction, which includes the call each Column constructor makes for a
	 * return column.
	 */
	private boolean isFunction;

	/**
	 * Labels each Column stores for the DatabaseMetaData column-kind codes; any code outside the
	 * five handled ones gets UNKNOWN.
	 */
	public static final String UNKNOWN = "UNKNOWN";

	public static final String IN_PARAMETER = "IN";

	public static final String IN_OUT_PARAMETER = "IN/OUT";

	public static final String OUT_PARAMETER = "OUT";

	public static final String RESULT_SET_PARAMETER = "RESULT_SET";

	public static final String RETURN_PARAMETER = "RETURN";

	public static final String UNPROCESS = "UNPROCESS";

	/**
	 * Reads the procedure columns from the given result set and closes it.
	 * 
	 * @param resultSet
	 * @throws SQLException
	 */
	public DBProcedure(ResultSet resultSet) throws SQLException {
		// Cleared first so that only a return column found in this result set marks the procedure
		// as a function.
		this.setFunction(false);
		try {
			while (resultSet.next()) {
				// The name comes from the first row that gives a non-null PROCEDURE_NAME; the rows
				// are not checked to belong to the same procedure.
				if (procedureName == null) {
					this.procedureName = resultSet
							.getString(KEY_PROCEDURE_NAME);
					
				}
				String columnName = resultSet.getString(KEY_COLUMN_NAME);
				short columnType = resultSet.getShort(KEY_COLUMN_TYPE);
				int dataType = resultSet.getInt(KEY_DATA_TYPE);
				String nativeSQLType=resultSet.getString(KEY_TYPE_NAME);

				addColumn(columnName, columnType, dataType,nativeSQLType);
			}
		} finally {
			// The result set is closed even when a read throws, because the constructor takes
			// ownership of it.
			if (resultSet != null) {
				resultSet.close();
			}
		}
	}

	/**
	 * 
	 * @param columnName
	 * @param columnType
	 * @param dataType 
	 * @param nativeSQLType 
	 */
	private void addColumn(String columnName, short columnType,
			int dataType,String nativeSQLType) {
		// Created lazily, so a result set with no rows leaves columns null; the column count and
		// the call text then take it as zero columns.
		if (this.columns == null) {
			this.columns = new Columns();
		}
		this.columns.add(columnName, columnType, dataType,nativeSQLType);
	}

	private class Columns implements Serializable {
		private static final long serialVersionUID = 2233629711134123310L;

		/**
		 * Transient because writeObject stores the list element by element; the field initializer
		 * does not run during deserialization, so readObject has to assign a new list.
		 */
		private transient ArrayList list = new ArrayList();

		public Columns() {
		
		}
		
		private void writeObject(java.io.ObjectOutputStream s) throws IOException{
			s.defaultWriteObject();
			// The count is written before the elements so readObject knows how many objects to
			// read back; both methods must keep this same order.
			s.writeInt(list.size());
			for(int i = 0; i < list.size(); i++){
				s.writeObject(list.get(i));
			}
		}

		private void readObject(java.io.ObjectInputStream s) throws IOException, ClassNotFoundException{
			s.defaultReadObject();
			int size = s.readInt();
			list = new ArrayList(size);
			for( int i = 0; i < size; i++){
				list.add(s.readObject());
			}
		}
		
		/**
		 * 
		 * @return int
		 */
		public int getNumberOfColumns() {
			return this.list.size();
		}

		/**
		 * 
		 * @param columnName
		 * @param columnType
		 * @param dataType 
		 * @param nativeSQLType 
		 */
		public void add(String columnName, short columnType, int dataType,String nativeSQLType) {
			this.list.add(new Column(columnName, columnType, dataType,nativeSQLType));
		}

		/**
		 * @param i
		 * @return String
		 */
		public String getColumnType(int i) {
			Column column = getColumn(i);
			return column.getColumnType();
		}
		
		/**
		 * @param i
		 * @return int
		 */
		public int getColumnTypeIntValue(int i){
		    Column column = getColumn(i);
		    return column.getColumnTypeIntValue();
		}
		
		/**
		 * @param i
		 * @return Column
		 */
		private Column getColumn(int i) {
			return (Column) this.list.get(i);
		}

		/**
		 * @param i
		 * @return int
		 */
		public int getColumnDataType(int i) {
			Column column = getColumn(i);
			return column.getDataType();
		}
		
		/**
		 * @param index
		 * @return String
		 */
		public String getColumnNativeSQLType(int index){
			Column column=getColumn(index);
			return column.getNativeSQLType();
		}

		public String getColumnName(int index){
		    Column column=getColumn(index);
		    return column.getColumnName();
		}

		/**
		 * Holds one result-set row. As an inner class of Columns, which is itself inner to
		 * DBProcedure, it can call the enclosing procedure's setFunction.
		 */
		private class Column implements Serializable {
		    
			private static final long serialVersionUID = 2233629921134123310L;

			private String columnName;

			private String columnType;
			
			private int intValcolumnType;

			private int dataType;
			
			private String nativeSQLType;
			
			public String getNativeSQLType() {
				return nativeSQLType;
			}

			public void setNativeSQLType(String nativeSQLType) {
				this.nativeSQLType = nativeSQLType;
			}

			/**
			 * 
			 * @param columnName
			 * @param columnType
			 * @param dataType 
			 * @param nativeSQLType 
			 */
			public Column(String columnName, short columnType, int dataType,String nativeSQLType) {
				this.columnName = columnName;
				this.dataType = dataType;
				this.nativeSQLType=nativeSQLType;
				this.intValcolumnType = columnType;
				
				// Maps the JDBC kind code to a label: for example, procedureColumnOut becomes
				// "OUT", and an unlisted code such as procedureColumnUnknown becomes "UNKNOWN".
				if (columnType == DatabaseMetaData.procedureColumnIn) {
					this.columnType = IN_PARAMETER;
				} else if (columnType == DatabaseMetaData.procedureColumnInOut) {
					this.columnType = IN_OUT_PARAMETER;
				} else if (columnType == DatabaseMetaData.procedureColumnOut) {
					this.columnType = OUT_PARAMETER;
				} else if (columnType == DatabaseMetaData.procedureColumnResult) {
					this.columnType = RESULT_SET_PARAMETER;
				} else if (columnType == DatabaseMetaData.procedureColumnReturn) {
					this.columnType = RETURN_PARAMETER;
					// A return column marks the whole procedure as a function, which removes one
					// "?" from the parameter list in the call text.
					setFunction(true);
				} else {
					this.columnType = UNKNOWN;
				}
			}
			
			/**
			 * @return int
			 */
			public int getDataType() {
				return dataType;
			}
			
			/**
			 * @param dataType
			 */
			public void setDataType(int dataType) {
				this.dataType = dataType;
			}

			/**
			 * @return String
			 */
			public String getColumnName() {
				return columnName;
			}

			/**
			 * @param columnName
			 */
			public void setColumnName(String columnName) {
				this.columnName = columnName;
			}

			/**
			 * @return String
			 */
			public String getColumnType() {
				return columnType;
			}

			/**
			 * @param columnType
			 */
			public void setColumnType(String columnType) {
				this.columnType = columnType;
			}
			
			/**
			 * @return int
			 */
			public int getColumnTypeIntValue(){
				return this.intValcolumnType;
			}
			
			/**
			 * @param intValcolumnType
			 */
			public void setColumnTypeIntValue(int intValcolumnType){
				this.intValcolumnType = intValcolumnType;
			}
		}
	}

	/**
	 * @return String
	 */
	public String getProcedureName() {
		return procedureName;
	}

	/**
	 * @param procedureName
	 */
	public void setProcedureName(String procedureName) {
		this.procedureName = procedureName;
	}

	/**
	 * @return int
	 */
	public int getNumOfColumns() {
		return this.columns == null ? 0 : this.columns.getNumberOfColumns();
	}

	/**
	 * @return String
	 */
	public String getStoredProcedrueFormula() {
	    
		if (this.storedProcedureFormula == null) {
		    
		    // a function's return value takes the leading "?", so it is left out of the parameter list
		    if (isFunction()){
		        // Example: a procedure P with three columns, one of them the return value, gives
		        // "{? = call P(?,?)}", and a function whose only column is its return value gives
		        // "{? = call P}".
		        this.storedProcedureFormula
                = "{? = call "
                    + getProcedureName()
                    + createParameterBody((this.columns == null ? 0 : this.columns.getNumberOfColumns())-1)
                    + "}";
		    }else{
		        // Every column, including any RESULT_SET one, adds a "?": P with two IN columns
		        // gives "{call P(?,?)}", and P with no columns gives "{call P}".
		        this.storedProcedureFormula
                = "{call "
                    + getProcedureName()
                    + createParameterBody(this.columns == null ? 0 : this.columns.getNumberOfColumns())
                    + "}";
		    }
		}
		return this.storedProcedureFormula;
	}
	/**
	 * @param i
	 * @return String
	 */
	public String getParameterType(int i) {
		// Accepts 0 through getNumOfColumns()-1 and returns one of the label constants above; any
		// other index throws IllegalArgumentException.
		if (i >= 0 && i < this.columns.getNumberOfColumns()) {
			return this.columns.getColumnType(i);
		} else {
			throw new IllegalArgumentException(
					"The index must be greater than 0 and less than the number of paramerters(exclusive).");
		}
	}
	
	/**
	 * @param i
	 * @return int
	 */
	public int getParameterTypeIntValue(int i){
	    // Uses the same bounds check, but returns the raw DatabaseMetaData code instead of its
	    // label.
	    if (i >= 0 && i < this.columns.getNumberOfColumns()) {
			return this.columns.getColumnTypeIntValue(i);
		} else {
			throw new IllegalArgumentException(
					"The index must be greater than 0 and less than the number of paramerters(exclusive).");
		}
	}
	
	/**
	 * @param i
	 * @return String
	 */
	public String getParameterDataType(int i) {
		if (i >= 0 && i < this.columns.getNumberOfColumns()) {
			// Passes the stored DATA_TYPE code to JDBCSQLDataTypes.getSQLType and returns that
			// method's result.
			return JDBCSQLDataTypes.getSQLType(this.columns.getColumnDataType(i));
		} else {
			throw new IllegalArgumentException(
			"The index must be greater than 0 and less than the number of paramerters(exclusive).");
		}
	}
	
	/**
	 * @param index
	 * @return String
	 */
	public String getParameterNativeSQLType(int index){
		if (index >= 0 && index < this.columns.getNumberOfColumns()) {
			// Returns the TYPE_NAME text exactly as it was read from the result set for that
			// column.
			return this.columns.getColumnNativeSQLType(index);
		} else {
			throw new IllegalArgumentException(
											   "The index must be greater than 0 and less than the number of paramerters(exclusive).");
		}
	}

    public String getParameterColumnName(int index)
    {
        if (index >= 0 && index < this.columns.getNumberOfColumns())
            return this.columns.getColumnName(index);
        else
            throw new IllegalArgumentException(
                "The index must be greater than 0 and less than the number of paramerters(exclusive).");
    }
    
	/**
	 * 
	 * @param numOfMark
	 * @return String
	 */
	private String createParameterBody(int numOfMark) {
		StringBuilder parameterBody = new StringBuilder();
		for (int i = 0; i < numOfMark; i++) {
			parameterBody.append("?,");
		}
		// Drops the trailing comma and wraps the marks in parentheses: for numOfMark 3 the builder
		// goes from "?,?,?," to "(?,?,?)". A zero or negative count leaves the builder empty, so
		// no parentheses are added.
		if (parameterBody.length() > 0) {
			parameterBody.deleteCharAt(parameterBody.length() - 1);
			parameterBody.insert(0, "(");
			parameterBody.append(")");
		}
		return parameterBody.toString();
	}

	/**
	 * @return boolean
	 */
	public boolean isFunction() {
		return isFunction;
	}

	/**
	 * @param isFunction
	 */
	public void setFunction(boolean isFunction) {
		this.isFunction = isFunction;
	}
}
