/*
 * Base for the file operations, holding the success output key and declaring a single boolean
 * success output; subclasses supply their own execute and output lists.
 */
package com.zenlatix.ds.dp.modules.adapter.file_operation;

import com.zenlatix.ds.common.spi.constraint.BooleanOutput;
import com.zenlatix.ds.common.spi.constraint.OutputValueConstraint;
import com.zenlatix.ds.dp.share.adapter.file.FileAdapterOperation;
import com.zenlatix.ds.dp.share.adapter.file.FileConnection;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.util.Map;

public class FileOperationComponentOperation extends FileAdapterOperation {

	protected static final String KEY_SUCCESS = "success";

	public FileOperationComponentOperation(FileConnection con,
			OperationContext context) {
		super(con, context);
	}

	/**
	 * Static, so DeleteFileOperation's getOutput hides this one rather than overriding it; each
	 * factory calls its own class's version.
	 */
	public static OutputValueConstraint[] getOutput() {
		return new OutputValueConstraint[] { new BooleanOutput(KEY_SUCCESS) };
	}

	public Map execute(Map input) throws Exception {
		return null;
	}

}
