package com.zenlatix.ds.client.common.structuredtext;

import java.io.InputStream;

/**
 * Imports a structure definition file into the definition of a write (put) operation.
 */
public class WriteStructureDefFileImport extends StructureDefFileImport {

	/**
	 * The constructor is private; callers get instances through getInstance.
	 */
	private WriteStructureDefFileImport(String textType, InputStream in) {
		super(textType, in);
	}

	/**
	 * @param textType the text type of the operation
	 * @param in the file's content; the caller closes it
	 */
	public static WriteStructureDefFileImport getInstance(String textType, InputStream in) {
		return new WriteStructureDefFileImport(textType, in);
	}

	@Override
	protected boolean isWriteOperation() {
		// Marks this import as one for a write operation; the base class acts on this flag.
		return true;
	}
}
