/*
 * Posts one XML request body over HTTP and returns the response stream, then reads the response
 * charset from its Content-Type header. Call request first, read the reply using getCharset, and
 * finish with disConnect.
 */
package com.zenlatix.ds.dp.share.adapter.drsum;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DatalizerConnection implements DatalizerConstants {
	private final HttpURLConnection conn;
	
	public DatalizerConnection(URL url) throws Exception {
		this.conn = (HttpURLConnection)url.openConnection();
		// Output must be enabled so request can write the body before reading the reply.
		conn.setDoOutput(true);
		conn.setDoInput(true);
		conn.setRequestProperty("Content-Type", "text/xml;charset=UTF-8");
	}
	
	public InputStream request(String requestXml) throws Exception {
		OutputStream out = null;
		try {
			out = conn.getOutputStream();
			byte[] bytes = requestXml.getBytes(REQUEST_ENCODING);
			out.write(bytes, 0, bytes.length);
			out.flush();
			
			// Asking for the input stream sends the request and waits for the reply. The caller
			// owns this stream and must close it, since only the output stream is closed here.
			return conn.getInputStream();
		} finally {
			if( out!=null )
				out.close();
		}
	}
	
	public String getContentType() {
		return conn.getHeaderField("Content-Type");
	}
	
	public String getCharset() {
		String contentType = getContentType();
		
		if( contentType==null || contentType.equals("") ) {
			return "us-ascii";
		}
		
		// For example, "text/xml; charset=UTF-8" cuts to "charset=UTF-8" and returns "UTF-8".
		int startIndex = contentType.indexOf("charset");
		if( startIndex==-1 ) {
			return "us-ascii";
		}
		String charsetString = null;
		int endIndex = contentType.indexOf(";", startIndex);
		if( endIndex==-1 ) {
			charsetString = contentType.substring(startIndex);
		} else {
			charsetString = contentType.substring(startIndex, endIndex);
		}
		int index = charsetString.indexOf("=");
		if( index==-1 ) {
			return "us-ascii";
		}
		return charsetString.substring(index+1);
	}
	
	public void disConnect() {
		if( conn!=null ) {
			conn.disconnect();
		}
	}
}
