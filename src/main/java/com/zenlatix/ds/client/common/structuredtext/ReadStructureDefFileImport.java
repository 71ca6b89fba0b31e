package com.zenlatix.ds.client.common.structuredtext;

import java.io.InputStream;

/**
 * Imports a structure definition file into the definition of a read (get) operation.
 */
public class ReadStructureDefFileImport extends StructureDefFileImport {

	private ReadStructureDefFileImport(String textType, InputStream in) {
		super(textType, in);
	}

	/**
	 * @param textType the text type of the operation
	 * @param in the file's content; the caller closes it
	 */
	public static ReadStructureDefFileImport getInstance(String textType, InputStream in) {
		// The stream is read only when parse() runs.
		return new ReadStructureDefFileImport(textType, in);
	}

	@Override
	protected boolean isWriteOperation() {
		// The imported nodes come out in the get form.
		return false;
	}
}
