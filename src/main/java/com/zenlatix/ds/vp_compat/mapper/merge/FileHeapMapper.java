/*
 * Keeps heap data in a random-access file. start creates the parent directories and opens the file
 * for reading and writing. The read and write methods work at the current file pointer, and end
 * closes and deletes the file. start must come before any other call.
 */
package com.zenlatix.ds.vp_compat.mapper.merge;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class FileHeapMapper implements HeapMapper {
	
	private final File file;
	private RandomAccessFile fileHeap;
	
	public FileHeapMapper(final File file) {
		this.file = file;
	}
	
	public void start() throws IOException {
		
		file.getParentFile().mkdirs();
		
		fileHeap = new RandomAccessFile(file, "rw");
		
	}

	public long length() throws IOException {
		// The length reported is the current file pointer, not the file size, so after seeking
		// back it gives that position.
		return fileHeap.getFilePointer();
	}

	public void seek(final long position) throws IOException {
		fileHeap.seek(position);
	}

	public void writeInt(final int value) throws IOException {
		fileHeap.writeInt(value);
	}

	public int readInt() throws IOException {
		return fileHeap.readInt();
	}

	public void writeLong(final long value) throws IOException {
		fileHeap.writeLong(value);
	}

	public long readLong() throws IOException {
		return fileHeap.readLong();
	}

	public void writeUTF(final String value) throws IOException {
		// A string is stored as an int char count followed by two bytes per char, not as modified
		// UTF-8; readUTF reads the same layout back.
		fileHeap.writeInt(value.length());
		fileHeap.writeChars(value);
	}

	public String readUTF() throws IOException {
		final int length = fileHeap.readInt();
		final char[] value = new char[length];
		for (int i = 0; i < length; i++) {
			value[i] = fileHeap.readChar();
		}
		return new String(value);
	}

	public void end() throws IOException {
		
		if (fileHeap != null) {
			fileHeap.close();
		}
		
		if (file.exists()) {
			file.delete();
		}
		
	}
	
}
