/*
 * Declares a seekable store of ints, longs and UTF strings that can be written, measured,
 * positioned and read back, bracketed by start and end calls.
 */
package com.zenlatix.ds.vp_compat.mapper.merge;

import java.io.IOException;

interface HeapMapper {
    void start() throws IOException;

    void writeInt(int value) throws IOException;

    void writeLong(long value) throws IOException;

    void writeUTF(String value) throws IOException;

    long length() throws IOException;

    void seek(long index) throws IOException;

    int readInt() throws IOException;

    long readLong() throws IOException;

    String readUTF() throws IOException;

    void end() throws IOException;
}
