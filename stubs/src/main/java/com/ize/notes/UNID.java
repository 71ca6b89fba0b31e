/*
 * Stand-in for the Notes client API (com.ize.notes); see NotesException. This class: the universal
 * ID of a document.
 */
package com.ize.notes;

import java.math.BigInteger;

/**
 * The universal ID of a document: two 64-bit halves, written as 32 hexadecimal digits.
 */
public class UNID {

	private final long unidFile;

	private final long unidNote;

	/**
	 * @param unidFile the first half
	 * @param unidNote the second half
	 */
	public UNID(long unidFile, long unidNote) {
		this.unidFile = unidFile;
		this.unidNote = unidNote;
	}

	/**
	 * Reads 32 hexadecimal digits; other lengths give null, other characters a NumberFormatException.
	 */
	public static UNID parse(String unid) {
		if (unid.length() != 32) {
			return null;
		}
		return new UNID(new BigInteger(unid.substring(0, 16), 16).longValue(),
				new BigInteger(unid.substring(16), 16).longValue());
	}

	long getFile() {
		return unidFile;
	}

	long getNote() {
		return unidNote;
	}

	/**
	 * Returns the 32 hexadecimal digits (lower case).
	 */
	@Override
	public String toString() {
		return String.format("%016x%016x", unidFile, unidNote);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof UNID && ((UNID) o).unidFile == unidFile && ((UNID) o).unidNote == unidNote;
	}

	@Override
	public int hashCode() {
		return Long.hashCode(unidFile) * 31 + Long.hashCode(unidNote);
	}
}
