/*
 * Turns one SQL Server result column into a string. National character columns are read directly
 * with getString, long binary columns are read fully into memory and Base64-encoded, and
 * everything else goes to the default reader in defaultImpl. The national checks compare the
 * lowercase type name exactly, so any other spelling falls through to the default.
 */
package com.zenlatix.ds.dp.share.adapter.db.sqlserver.compat;

import com.zenlatix.ds.dp.share.adapter.db.compat.ActionHolder;
import com.zenlatix.ds.dp.share.adapter.db.compat.Actions;
import com.zenlatix.ds.dp.share.adapter.db.compat.Base64EncodeException;
import com.zenlatix.ds.dp.share.adapter.db.compat.DBAdapterUtility;
import com.zenlatix.ds.dp.share.adapter.db.compat.DefaultGetResultValue;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Types;

public class SQLServerGetResultValue implements Actions.GetResultValue{
	
	private Actions.GetResultValue defaultImpl;
	
	public SQLServerGetResultValue() {
		defaultImpl = new DefaultGetResultValue();
	}

    public String run(ResultSet result, ResultSetMetaData meta, long rowID,
            int index, int columnType, String columnTypeName, int scale,
            long precision, int nullable, ActionHolder holder, ResourceConfiguration conf,
            Connection con) throws Exception {
    	
        // The raw type code -8 and the exact name "nchar" must both match; a code of -8 with any
        // other name is handled by the default reader.
        if (columnType == -8 && "nchar".equals(columnTypeName)) {
        	return result.getString(index);
        } else if (columnType == Types.NVARCHAR && "nvarchar".equals(columnTypeName)) {
        	return result.getString(index);
        } else if (columnType == Types.LONGVARBINARY) {
    		InputStream in = result.getBinaryStream(index);
    		// A SQL NULL binary value yields a null stream, which is returned as null rather than
    		// as an empty encoding.
    		if(in==null){
    			return null;
    		}
    		return inputStream2StringForSQLServer(in);
    	} else {
    		return defaultImpl.run(result, meta, rowID, index, columnType, columnTypeName, scale, precision, nullable, holder, conf, con);
    	}
    	
    }

    /**
     * SQLServer의 binary type에 대한 base64 encoding function
     */
    private String inputStream2StringForSQLServer(InputStream in)
        throws IOException, Base64EncodeException{
        
        int readCount = 0;
        byte[] buffer = new byte[1024];
        
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Reads in 1024-byte chunks until read returns -1, so a 2500-byte value takes reads of
        // 1024, 1024 and 452 bytes.
        while( (readCount=in.read(buffer, 0, buffer.length)) != -1){
            baos.write(buffer, 0, readCount);
        }
        
        byte[] tmp = baos.toByteArray();
        baos.close();
        
        InputStream newin = new ByteArrayInputStream(tmp);
        
        byte[] encoded = DBAdapterUtility.base64Encode(newin);
        return new String(encoded, "UTF-8");
    }

}
