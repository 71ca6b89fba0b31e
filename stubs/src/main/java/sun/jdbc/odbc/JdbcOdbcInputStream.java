/*
 * Stand-in for sun.jdbc.odbc.JdbcOdbcInputStream of the JDBC-ODBC bridge, which the JDK removed in
 * Java 8. The bridge handed it out for the stream columns of its result sets; only the members the
 * Access adapter calls are here. Without the bridge nothing creates one, so the adapter's code
 * that casts to it only runs against a real bridge.
 */
package sun.jdbc.odbc;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A column value of an ODBC result set as a stream.
 */
public class JdbcOdbcInputStream extends InputStream {

	private final byte[] data;

	private final InputStream in;

	/**
	 * @param data the column value; null for SQL NULL
	 */
	public JdbcOdbcInputStream(byte[] data) {
		this.data = data;
		this.in = new ByteArrayInputStream(data == null ? new byte[0] : data);
	}

	/**
	 * Reads the rest of the value.
	 *
	 * @return the bytes not read yet, or null for SQL NULL
	 * @throws IOException never for this in-memory value
	 */
	public byte[] readData() throws IOException {
		if (data == null) {
			return null;
		}
		return in.readAllBytes();
	}

	@Override
	public int read() throws IOException {
		return in.read();
	}
}
