/*
 * Copies the body of an already executed HTTP GET response into a caller-supplied stream as text.
 * It refuses a response whose first chunk looks like an HTML page instead of the expected CSV
 * download. The constructor rejects null arguments, and output() performs the single
 * read-and-write pass.
 */
package com.zenlatix.ds.dp.share.adapter.drsum;

import com.zenlatix.ds.common.fw.Assert;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;

import org.apache.commons.httpclient.methods.GetMethod;

public class OutputFilePrinter {
	private final GetMethod getmethod;
	
	private final OutputStream outputstream;
	
	public OutputFilePrinter(final GetMethod getmethod, final OutputStream outputstream) {
		Assert.notNull(getmethod, "getmethod");
		Assert.notNull(outputstream, "outputstream");
		this.getmethod = getmethod;
		this.outputstream = outputstream;
	}
	
	void output() throws Exception {
		InputStream inStream = null;
		Reader reader = null;
		
		try {
			inStream = this.getmethod.getResponseBodyAsStream();
			// The same charset both decodes the response and encodes the output, so the copied
			// text keeps the request's encoding.
			String crahset = this.getmethod.getRequestCharSet();
			
			reader = new BufferedReader(new InputStreamReader(inStream, crahset));
			Writer writer = null;
			try {
				writer = new BufferedWriter(new OutputStreamWriter(this.outputstream, crahset));
				boolean resultChk = false;
				int i;
				char[] buf = new char[1024];
				for (int readChars = reader.read(buf); readChars != -1; readChars = reader.read(buf)) {
					// An HTML page ("<!") in the first chunk means the server returned an error instead of CSV
					if (!resultChk) {
						// Starts at 1 so that each char can be compared with the one before it.
						// Only pairs inside this first chunk are checked, and once resultChk is
						// set, later chunks are copied without inspection.
						for (i = 1; i < readChars; i++) {
							if ((buf[i - 1] == '<') && (buf[i] == '!')) {
								throw new DrsumException(Res.getString(LocalKeys.MSG_ERROR_CSV_DOWNLOAD_FAIL));
							}
						}
						resultChk = true;
					}
					writer.write(buf, 0, readChars);
				}
			}
			finally {
				if (writer != null) {
					// Closing the BufferedWriter flushes any buffered chars and also closes the
					// caller's outputstream.
					writer.close();
				}
			}
		}
		finally {
			if (reader != null) {
				reader.close();
			}
		}
	}
}
