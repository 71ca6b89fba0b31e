/*
 * Reads the settings for a stored-procedure call from an OperationConfiguration: the procedure
 * statement, the target table, and a list of parameters built from the rows of the "INPUT_TABLE"
 * table. Each row becomes a Parameter that holds a direction, a name, a declared data type and a
 * native SQL type. Parameter decides whether its direction is an output kind and turns its
 * declared type into a JDBC type code.
 */
package com.zenlatix.ds.dp.share.adapter.db.compat;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.dp.spi.OperationConfiguration;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ExecuteCallableStatementProperties { 

	public static final String KEY_SP_STATEMENT="PROCEDURE";
	public static final String KEY_TARGET_TABLE = "TARGET_TABLE";
	private final OperationConfiguration conf;
	
	public ExecuteCallableStatementProperties(OperationConfiguration conf){
		Assert.notNull( conf, "conf");
		this.conf = conf;
	}
	
	public String getSPStatement(){
		
		
		return conf.getValue(  KEY_SP_STATEMENT).toString();
	}
	
	public String getTargetTable() {

	    return conf.getValue(KEY_TARGET_TABLE).toString();
	}
	   
	/**
	 * A missing "INPUT_TABLE" leaves the row count at 0, so the result is an empty array, not
	 * null. Parameters come out in row order.
	 */
	public Parameter[] getParameters( ){
		List l = new ArrayList();
		Configuration.Table iTable = conf.getTable( "INPUT_TABLE");
		int rc = 0;
		if( null != iTable) rc = iTable.getRowCount();
		for( int i = 0; i < rc; i++){
   
			// Each row holds its columns in the order direction, name, data type, native type. The
			// constructor takes the name first and the direction last.
			String inOut = iTable.getValue( i, 0).toString();
			String parameterName = iTable.getValue( i, 1).toString();
			String parameterDataType = iTable.getValue( i, 2).toString();
			String parameterNativeSQLType = iTable.getValue( i, 3).toString();
			l.add(new Parameter(parameterName, parameterDataType, parameterNativeSQLType, inOut));
		}
		return (Parameter[])l.toArray( new Parameter[ l.size()]);
	}
	

	public static class Parameter implements Serializable {
		private final String parameterName;
		private final String parameterDataType;
		private String inOut;	
		private final String parameterNativeSQLType;
	    
		/**
		 * The direction must be non-blank. For an output-kind direction the name is replaced by
		 * null and a non-blank data type is required. Input parameters keep their name and may
		 * have a null type.
		 */
		Parameter(String parameterName, String parameterDataType, String parameterNativeSQLType, String inOut){
			Assert.notNullNorBlank( inOut, "inOut");
			this.inOut = inOut;		
			if( this.isOut()) this.parameterName = null;
			else this.parameterName = parameterName;
			if(this.isOut()) Assert.notNullNorBlank( parameterDataType, "parameterDataType");
			this.parameterDataType = parameterDataType;
			this.parameterNativeSQLType = parameterNativeSQLType;
		}
		
		public String getInOut()
		{
			return inOut;
		}
		
		/**
		 * Changing the direction here does not rerun the constructor's name and type handling, yet
		 * it does change what isOut() reports.
		 */
		public void setInOut(String inOut)
		{
			this.inOut = inOut;
		}
		
		public String getParameterNativeSQLType() {
			return this.parameterNativeSQLType;
		}

		/**
		 * The match is case-insensitive against four words, so "out" and "Result_Set" count as
		 * output. "IN" and any other text count as input.
		 */
		public boolean isOut(){
			
			return inOut.equalsIgnoreCase( "IN/OUT")
				|| inOut.equalsIgnoreCase( "OUT")
				|| inOut.equalsIgnoreCase( "RESULT_SET")
				|| inOut.equalsIgnoreCase("RETURN");
		}
		
		public String getName(){return parameterName;}
		
		/**
		 * A null type gives null. Otherwise the type name is looked up first. If that lookup
		 * throws DBAdapterSQLException, the text is parsed as a number, so "12" gives 12. A text
		 * that is neither a known name nor a number ends in NumberFormatException.
		 */
		public Integer getJDBCTypeInInteger() throws Exception {
			if( null == parameterDataType) return null;
			int dataType;
			try {
				dataType = JDBCSQLDataTypes.getSQLTypeInInteger( parameterDataType);
			} catch (DBAdapterSQLException e) {
				return Integer.valueOf( parameterDataType);
			}
			return dataType;
		}
		
		public String getType(){return parameterDataType;}
	}
	
}
