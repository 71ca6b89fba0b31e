/*
 * Declares a sequential store of ints, longs and strings. It has write, seek and read calls, a
 * length query, and start and end calls that bracket its use.
 */
package com.zenlatix.ds.vp.mapper.merge;

import java.io.IOException;

interface HeapMapper {
	void start() throws IOException;

	void writeInt(int i) throws IOException;

	void writeLong(long l) throws IOException;

	void writeUTF(String str) throws IOException;

	long length() throws IOException;

	void seek(long l) throws IOException;

	int readInt() throws IOException;

	long readLong() throws IOException;

	String readUTF() throws IOException;

	void end() throws IOException;
}
