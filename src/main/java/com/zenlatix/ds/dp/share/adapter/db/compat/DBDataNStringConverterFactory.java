/*
 * Hands out one shared DBData2StringConverter, creating the built-in implementation on the first
 * request unless a replacement has already been set. The built-in implementation uses toString for
 * most types. BigDecimal is written in plain notation and booleans become "1" or "0". CLOBs and
 * readers are read fully into text, while byte arrays and input streams go through
 * DBAdapterUtility.base64Encode. Most methods return null for null input, and readers and input
 * streams are closed after reading.
 */
package com.zenlatix.ds.dp.share.adapter.db.compat;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * dbdata --> string converter factory
 */
public final class DBDataNStringConverterFactory
{
	/**
	 * Shared by every caller. A null value means the default converter has not been created yet.
	 */
	private static DBData2StringConverter dbData2Str = null;

	/**
	 * Synchronized on the class, so concurrent first calls create only one default instance.
	 */
	synchronized public static DBData2StringConverter getDBData2StringConverter()
	{
		if (dbData2Str != null)
		{
			return dbData2Str;
		}

		dbData2Str = new DBData2StringImpl();
		return dbData2Str;
	}

	/**
	 * Replaces the shared converter for all later getDBData2StringConverter calls. Passing null
	 * makes the next call create a new default.
	 */
	public void setDBData2StringConverter(DBData2StringConverter converter)
	{
		dbData2Str = converter;
	}
	
	private static class DBData2StringImpl implements DBData2StringConverter
	{

		public String sqlDate2String(Date sqlDate)
		{
			if (sqlDate == null)
			{
				return null;
			}

			return sqlDate.toString();
		}

		public String clob2String(Clob clobValue) throws Exception
		{
			// A null character stream yields null. Otherwise the reader is consumed and closed by
			// reader2String.
			Reader reader = clobValue.getCharacterStream();
			if (reader == null)
			{
				return null;
			}

			return reader2String(reader);
		}

		public String blob2String(Blob blobValue) throws Exception
		{
			return null;
		}

		

		public String byteArray2String(byte[] value) throws Exception
		{
			byte[] byteArray = DBAdapterUtility.base64Encode(new ByteArrayInputStream(value));
			// The encoder's output bytes are decoded as UTF-8 text.
			return new String(byteArray, "UTF-8");
		}

		public String bigDecimal2String(BigDecimal bigDecimal)
		{
			if (bigDecimal == null)
			{
				return null;
			}

			// Written out in plain decimal notation, so every stored digit is kept.
			return bigDecimal.toPlainString();
		}

		public String reader2String(Reader reader) throws IOException
		{
			// Reads in chunks of up to 1024 chars and appends only the count actually read. For
			// example, 2500 chars arrive as 1024, 1024 and 452, followed by -1.
			char buff[] = new char[1024];
			int i = 0;
			StringBuilder strBuffer = new StringBuilder();
			while ((i = reader.read(buff, 0, buff.length)) != -1)
			{
				strBuffer.append(buff, 0, i);
			}
			// A failure while closing is ignored, so the collected text is still returned.
			try
			{
				reader.close();
			}
			catch (IOException e)
			{
				//ignore
			}
			return strBuffer.toString();

		}

		public String inputStream2String(InputStream in) throws Exception
		{
			if (in == null)
			{
				return null;
			}
			// The stream is fully encoded before it is closed. A failure while closing is ignored.
			byte[] value = DBAdapterUtility.base64Encode(in);
			try
			{
				in.close();
			}
			catch (IOException e)
			{
			}
			return new String(value, "UTF-8");
		}

		public String integer2String(Integer value)
		{
			if(value == null){
				return null;
			}
			return value.toString();
		}

		public String boolean2String(Boolean aBoolean) throws Exception
		{
			if(aBoolean == null){
				return null;
			}
			// Boolean.TRUE becomes "1" and Boolean.FALSE becomes "0".
			if(aBoolean)
				return "1";
			
			return "0";
		}

		public String url2String(URL url) throws Exception
		{
			if(url == null){
				return null;
			}
			return url.toString();
		}

		public String double2String(Double aDouble) throws Exception
		{
			if(aDouble == null){
				return null;
			}
			return aDouble.toString();
		}

		public String float2String(Float aFloat) throws Exception
		{
			if(aFloat == null){
				return null;
			}
			return aFloat.toString();
		}

		public String time2String(Time time) throws Exception
		{
			if(time == null){
				return null;
			}
			return time.toString();
		}

		public String timestamp2String(Timestamp timestamp) throws Exception
		{
			if(timestamp == null){
				return null;
			}
			
			return timestamp.toString();
		}
	}

}
