/*
 * Declares conversions from JDBC column value types to text: dates and times, numbers, CLOBs and
 * BLOBs, byte arrays, readers and streams, URLs and booleans. Each method takes one value, returns
 * its string form and may throw Exception. DBDataNStringConverterFactory supplies the built-in
 * implementation and allows a replacement to be installed.
 */
package com.zenlatix.ds.dp.share.adapter.db.compat;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

public interface DBData2StringConverter
{
	public String sqlDate2String(Date sqlDate) throws Exception;

	public String bigDecimal2String(BigDecimal bigdecimalValue) throws Exception;

	public String clob2String(Clob clobValue) throws Exception;

	public String byteArray2String(byte[] value) throws Exception;

	public String reader2String(Reader reader) throws Exception;

	public String blob2String(Blob blobValue) throws Exception;
	
	public String inputStream2String(InputStream in) throws Exception;
	
	public String integer2String(Integer value) throws Exception;
	
	public String timestamp2String(Timestamp timestamp) throws Exception;
	
	public String time2String(Time time) throws Exception;
	
	public String float2String(Float aFloat) throws Exception;
	
	public String double2String(Double aDouble) throws Exception;
	
	public String url2String(URL url) throws Exception;
	
	public String boolean2String(Boolean aBoolean) throws Exception;
}
