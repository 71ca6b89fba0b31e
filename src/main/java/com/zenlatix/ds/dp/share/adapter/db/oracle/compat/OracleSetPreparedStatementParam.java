/*
 * Binds string values to PreparedStatement parameters for Oracle, overriding how dates, numbers
 * and char values are set. Numeric setters first normalize the text with DBAdapterUtility and
 * parse it as BigDecimal. Any value whose magnitude passes 9.99e125 is then bound as the
 * normalized string instead of a number. Char setters send columns whose native type name is
 * TIMESTAMP through setTimestamp, and other cases fall back to the parent class.
 */
package com.zenlatix.ds.dp.share.adapter.db.oracle.compat;

import com.zenlatix.ds.dp.share.adapter.db.base.DBAdapterUtility;
import com.zenlatix.ds.dp.share.adapter.db.compat.DefaultSetPreparedStatementParam;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.Timestamp;
import java.sql.Types;

final public class OracleSetPreparedStatementParam extends DefaultSetPreparedStatementParam {
	
    protected void setDate(
            PreparedStatement prestate,
            long rowID,
            int index,
            int nativeSQLTypeInt,
            String nativeSQLType,
            String value)
                throws Exception {
        
        // 日付はTimestampとして設定する
        long lValue = DBAdapterUtility.parseStringToTimeAsLong(value);
        // Timestamp reads the long as milliseconds since the epoch, so the time of day is kept in
        // the bound value.
        java.sql.Timestamp ts =new  Timestamp(lValue);
        prestate.setTimestamp(index, ts);
        
    }

    protected void setNumeric(
    		PreparedStatement prestate, 
    		long rowID, 
    		int index,
            int nativeSQLTypeInt, 
            String nativeSQLType, 
            String value)
    				throws Exception {

    	String strNumber = DBAdapterUtility.toNumberInStringForm(value);
    	// Text that is not a number makes the BigDecimal constructor throw NumberFormatException.
    	// A value too large for double becomes infinity and so takes the string branch.
    	double doubleValue = new BigDecimal(strNumber).doubleValue();
    	      	 
    	if (Math.abs(doubleValue) > 9.99e+125){
    		prestate.setString(index, strNumber);
    	}	else if ( Math.abs(doubleValue) < 1e-128){
    		prestate.setDouble(index,doubleValue);
    	} else {
    		super.setNumeric(prestate, rowID, index,
    				nativeSQLTypeInt, nativeSQLType, value);
    	}
    }
    
    protected void setFloat(
    		PreparedStatement prestate, 
    		long rowID, 
    		int index,
            int nativeSQLTypeInt, 
            String nativeSQLType, 
            String value)
    				throws Exception {

    	String strNumber = DBAdapterUtility.toNumberInStringForm(value);
    	double doubleValue = new BigDecimal(strNumber).doubleValue();
    	      	 
    	if (Math.abs(doubleValue) > 9.99e+125){
    		prestate.setString(index, strNumber);
    	}	else {
    		// The float cast keeps about seven significant digits, so 123456789 is sent as
    		// 123456792.
    		prestate.setFloat(index,(float) doubleValue);
    	}
    }
    
    protected void setDouble(
    		PreparedStatement prestate, 
    		long rowID, 
    		int index,
            int nativeSQLTypeInt, 
            String nativeSQLType, 
            String value)
    				throws Exception {

    	String strNumber = DBAdapterUtility.toNumberInStringForm(value);
    	// The parse serves only to make non-numeric text throw; both branches below bind the same
    	// normalized string.
    	double doubleValue = new BigDecimal(strNumber).doubleValue();
    	//Doubleの丸め誤差を避けるため文字列のまま設定
    	if (Math.abs(doubleValue) > 9.99e+125){
    		prestate.setString(index, strNumber);
    	}	else {
    		prestate.setString(index, strNumber);
    	}
      
    }
    
    protected void setDecimal(
    		PreparedStatement prestate, 
    		long rowID, 
    		int index,
            int nativeSQLTypeInt, 
            String nativeSQLType, 
            String value)
    				throws Exception {

    	String strNumber = DBAdapterUtility.toNumberInStringForm(value);
    	BigDecimal decimalVal = new BigDecimal(strNumber);
    	double doubleValue = decimalVal.doubleValue();
    	if (Math.abs(doubleValue) > 9.99e+125){
    		prestate.setString(index, strNumber);
    	}	else {
    		// Within the limit, the BigDecimal is bound exactly as parsed, with no conversion
    		// through double.
    		prestate.setBigDecimal(index,decimalVal);
    	}

    }
    
    
    
    @Override
    protected void setAutoFixedChar(PreparedStatement stat, long rowID,
    		int index, int nativeSQLTypeInt, String nativeSQLType,
    		String value, long autoFixPrecision) throws Exception {

    	// A null native type name throws NullPointerException here. The name match ignores case,
    	// and Types.TIMESTAMP replaces the incoming type code.
    	if(nativeSQLType.equalsIgnoreCase("TIMESTAMP")){
       	 	setTimestamp(stat, rowID, index, Types.TIMESTAMP, nativeSQLType, value);
       	} else {
       		super.setAutoFixedChar(stat, rowID, index, nativeSQLTypeInt, nativeSQLType, 
       				value, autoFixPrecision);
       	}
	}
    
    @Override
    protected void setChar(
    		PreparedStatement prestate, 
    		long rowID, 
    		int index,
            int nativeSQLTypeInt, 
            String nativeSQLType, 
            String value)
                throws Exception {
       	
       	if(nativeSQLType.equalsIgnoreCase("TIMESTAMP")){
       	 	setTimestamp(prestate, rowID, index, Types.TIMESTAMP, nativeSQLType, value);
       	} else {
            super.setChar(prestate, rowID, index, nativeSQLTypeInt, nativeSQLType, value);
       	}
    }

}
