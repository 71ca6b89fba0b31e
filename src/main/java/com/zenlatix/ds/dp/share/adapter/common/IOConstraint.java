package com.zenlatix.ds.dp.share.adapter.common;

import com.zenlatix.ds.common.dp.ComponentIOKeys;
import com.zenlatix.ds.common.spi.constraint.IntegerOutput;
import com.zenlatix.ds.common.spi.constraint.StringOutput;
import com.zenlatix.ds.common.spi.constraint.XMLInput;
import com.zenlatix.ds.common.spi.constraint.XMLOutput;
import com.zenlatix.ds.dp.spi.OperationIO;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Map;

/**
 * The input and output values the adapters' operations share: the main data, the row count, the
 * file path and the error details, with the keys of {@link ComponentIOKeys}.
 */
public class IOConstraint implements ComponentIOKeys {

	/** Key of the file path an operation read or wrote. */
	public static final String OUTPUT_KEY_FILE_PATH = "filePath";

	/** Key of the number of inserted rows. */
	public static final String OUTPUT_KEY_INSERT_COUNT = "insert_count";

	/** Key of the number of updated rows. */
	public static final String OUTPUT_KEY_UPDATE_COUNT = "update_count";

	/** Key of the number of deleted rows. */
	public static final String OUTPUT_KEY_DELETE_COUNT = "delete_count";

	/** Key of the error code of the last failure (0 on success). */
	public static final String OUTPUT_KEY_ERROR_CODE = "error_code";

	private IOConstraint() {
	}

	/** The main XML (or table) input, key "main_data". */
	public static XMLInput createXmlInputConstraint() {
		return new XMLInput(DEFAULT_RESULT_KEY);
	}

	/** The main XML (or table) output, key "main_data". */
	public static XMLOutput createXmlOutputConstraint() {
		return new XMLOutput(DEFAULT_RESULT_KEY);
	}

	/** The number of rows processed, key "count". */
	public static IntegerOutput createCountOutputConstraint() {
		return new IntegerOutput(OUTPUT_KEY_COUNT);
	}

	/** The path of the file processed, key "filePath". */
	public static StringOutput createFilePathOutputConstraint() {
		return new StringOutput(OUTPUT_KEY_FILE_PATH);
	}

	/** The number of inserted rows, key "insert_count". */
	public static IntegerOutput createInsertCountConstraint() {
		return new IntegerOutput(OUTPUT_KEY_INSERT_COUNT);
	}

	/** The number of updated rows, key "update_count". */
	public static IntegerOutput createUpdateCountConstraint() {
		return new IntegerOutput(OUTPUT_KEY_UPDATE_COUNT);
	}

	/** The number of deleted rows, key "delete_count". */
	public static IntegerOutput createDeleteCountConstraint() {
		return new IntegerOutput(OUTPUT_KEY_DELETE_COUNT);
	}

	/** The error code, key "error_code". */
	public static IntegerOutput createErrorCodeConstraint() {
		return new IntegerOutput(OUTPUT_KEY_ERROR_CODE);
	}

	/**
	 * Adds the error outputs (message, type and stack trace of a failure) to io.
	 */
	public static void addErrorConstraint(OperationIO io) {
		// These are the three keys setErrorResult fills, so an operation that reports failures
		// through it should declare them here.
		io.addOutput(new StringOutput(OUTPUT_KEY_ERROR_MESSAGE));
		io.addOutput(new StringOutput(OUTPUT_KEY_ERROR_TYPE));
		io.addOutput(new StringOutput(OUTPUT_KEY_ERROR_TRACE));
	}

	/**
	 * Puts the message, class name and stack trace of t into result under the error keys.
	 */
	public static void setErrorResult(Throwable t, Map result) {
		// The trace is printed into memory so it can be stored as one String value.
		StringWriter trace = new StringWriter();
		PrintWriter pw = new PrintWriter(trace);
		// A null t throws NullPointerException here, before anything is put into result.
		t.printStackTrace(pw);
		// Flushed before toString so the whole trace is in the writer.
		pw.flush();
		// getMessage is null for a Throwable created without a message, and that null is put as
		// is.
		result.put(OUTPUT_KEY_ERROR_MESSAGE, t.getMessage());
		result.put(OUTPUT_KEY_ERROR_TYPE, t.getClass().getName());
		result.put(OUTPUT_KEY_ERROR_TRACE, trace.toString());
	}
}
