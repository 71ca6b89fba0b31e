/*
 * Reads a CHAR column as text. Local result sets go to the inherited CHAR action. Any other result
 * set must return a JDBC-ODBC bridge stream from getBinaryStream; its raw bytes are then decoded
 * with a fixed charset.
 */
package com.zenlatix.ds.dp.share.adapter.db.access.resource;

import com.zenlatix.ds.dp.share.adapter.db.resource.DBResourceImpl;
import com.zenlatix.ds.dp.share.adapter.db.resource.DefaultGetResultValueAction;
import com.zenlatix.jdbcproxy.driver.LocalResultSet;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;

import sun.jdbc.odbc.JdbcOdbcInputStream;

public class AccessGetResultValueAction_CHAR extends DefaultGetResultValueAction.CHAR {
    
    private static final String DEFAULT_ENCODING = "MS932";

    public Object run(ResultSet result, ResultSetMetaData meta, int rowID, int index, int jdbcType, String nativeType, int precision, int scale, int nullable, DBResourceImpl resource) throws Exception {
	// Local result sets are handled by the default action, as in the VARCHAR action
	if (result instanceof LocalResultSet)
	    return super.run(result, meta, rowID, index, jdbcType, nativeType, precision, scale, nullable, resource);

	// getEncoding ignores both arguments, so every column is decoded with DEFAULT_ENCODING.
	String encoding = getEncoding(result, index);
	
	JdbcOdbcInputStream in = null;
	
	try {
	    // Read the raw bytes through the JDBC-ODBC bridge and decode them ourselves
	    in = (JdbcOdbcInputStream) result.getBinaryStream(index);
            byte [] data = in.readData();
            // A null byte array from readData becomes a null column value, not an empty string.
            if (data == null)
        	return null;
            // An unknown charset name makes this constructor throw UnsupportedEncodingException.
            return new String(data, encoding);
            
	} finally {
	    // The stream is closed on every path, including the null return and any exception from
	    // reading or decoding.
	    if (in != null) {
		in.close();
	    }
	}
    }

    private String getEncoding(ResultSet result, int index) {
	return DEFAULT_ENCODING;
    }
}
