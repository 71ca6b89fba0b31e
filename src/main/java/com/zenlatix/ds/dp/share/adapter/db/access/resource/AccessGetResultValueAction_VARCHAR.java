/*
 * Turns a VARCHAR column into a String. Local result sets are left to the inherited VARCHAR
 * action. Otherwise the column's binary stream is cast to the JDBC-ODBC bridge type, read whole,
 * and decoded with one constant charset.
 */
package com.zenlatix.ds.dp.share.adapter.db.access.resource;

import com.zenlatix.ds.dp.share.adapter.db.resource.DBResourceImpl;
import com.zenlatix.ds.dp.share.adapter.db.resource.DefaultGetResultValueAction;
import com.zenlatix.jdbcproxy.driver.LocalResultSet;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;

import sun.jdbc.odbc.JdbcOdbcInputStream;

public class AccessGetResultValueAction_VARCHAR extends DefaultGetResultValueAction.VARCHAR {
    
    private static final String DEFAULT_ENCODING = "MS932";

    @Override
    public Object run(ResultSet result, ResultSetMetaData meta, int rowID, int index, int jdbcType, String nativeType, int precision, int scale, int nullable, DBResourceImpl resource) throws Exception {
	
	    // Local result sets are handled by the default action
	    if (result instanceof LocalResultSet) {
		return super.run(result, meta, rowID, index, jdbcType, nativeType, precision, scale, nullable, resource);
	    }
	    
	    // Read the raw bytes through the JDBC-ODBC bridge and decode them ourselves
	    String encoding = getEncoding(result, index);
	    // The stream is declared outside the try so the finally block can close it.
	    JdbcOdbcInputStream in = null;
	    
	    try {
		in = (JdbcOdbcInputStream) result.getBinaryStream(index);
		// readData returns the whole column value at once, so no loop over partial reads is needed
		// here.
		byte [] data = in.readData();
		if (data == null) {
		    // A null array is reported as a SQL NULL value.
		    return null;
		}
		
		return new String(data, encoding);
	    } finally {
		if (in != null) {
		    // Closing here runs after either return, so the stream is always released.
		    in.close();
		}
		
	    }
    }
    
    /**
     * Every column gets the same constant whatever result set or index is passed.
     */
    private String getEncoding(ResultSet result, int index) {
	return AccessGetResultValueAction_VARCHAR.DEFAULT_ENCODING;
	
    }
}
