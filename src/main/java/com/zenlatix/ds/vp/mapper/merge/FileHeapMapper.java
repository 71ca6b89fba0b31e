/*
 * Provides a HeapMapper backed by a read-write random-access file. start creates the parent
 * directories and opens the file; the read and write methods work at the current file pointer as
 * set by seek; end closes and deletes the file. start must be called before any other method.
 */
package com.zenlatix.ds.vp.mapper.merge;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class FileHeapMapper implements HeapMapper {

	private final File file;

	private RandomAccessFile fileHeap;

	public FileHeapMapper(File file) {
		this.file = file;
	}

	public void start() throws IOException {
		file.getParentFile().mkdirs();
		fileHeap = new RandomAccessFile(file, "rw");
	}

	/**
	 * Returns the current file pointer rather than the file size, so after seeking back it reports
	 * that position.
	 */
	public long length() throws IOException {
		return fileHeap.getFilePointer();
	}

	public void seek(long position) throws IOException {
		this.fileHeap.seek(position);
	}

	public void writeInt(int value) throws IOException {
		this.fileHeap.writeInt(value);
	}

	public int readInt() throws IOException {
		return this.fileHeap.readInt();
	}

	public void writeLong(long value) throws IOException {
		this.fileHeap.writeLong(value);
	}

	public long readLong() throws IOException {
		return this.fileHeap.readLong();
	}

	/**
	 * Writes an int character count followed by two bytes per char, not modified UTF-8, so "ab"
	 * takes 4 + 4 = 8 bytes; readUTF reads back the same layout.
	 */
	public void writeUTF(String value) throws IOException {
		fileHeap.writeInt(value.length());
		fileHeap.writeChars(value);
	}

	public String readUTF() throws IOException {
		int length = fileHeap.readInt();
		char[] value = new char[length];
		for (int i = 0; i < length; i++) {
			value[i] = fileHeap.readChar();
		}
		return new String(value);
	}

	public void end() throws IOException {
		// The null check lets end run even if start was never called.
		if (this.fileHeap != null) {
			this.fileHeap.close();
		}
		if (this.file.exists()) {
			this.file.delete();
		}
	}
}
