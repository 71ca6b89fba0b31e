package com.zenlatix.ds.dp.share.adapter.structuredtext.common.binary;

import com.zenlatix.ds.common.dp.ResourceNotFoundException;
import com.zenlatix.ds.common.xmlfw.table.Column;
import com.zenlatix.ds.common.xmlfw.table.Row;
import com.zenlatix.ds.common.xmlfw.table.TableRowIterator;
import com.zenlatix.ds.dp.share.adapter.common.DataProcessingUtil;
import com.zenlatix.ds.dp.share.adapter.file.FileConnection;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.binary.structure.FormatParser;
import com.zenlatix.ds.dp.share.adapter.text.common.properties.OverwriteMode;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.text.Newline;
import com.zenlatix.ds.xmlfw.DataParserFactory;

import java.io.BufferedOutputStream;
import java.io.OutputStream;
import java.util.Map;

/**
 * This class is the base class of the class to use the operation that puts the
 * data to the structured text data file.
 * 
 * 
 */
public abstract class PutStructuredTextDataOperation extends StructuredTextDataOperation {

    /**
     * Constructor.
     * 
     * @param conn
     *                {@link com.zenlatix.ds.dp.share.adapter.file.FileConnection}
     *                instance
     * @param context
     *                {@link OperationContext} instance
     * @param conf
     *                {@link OperationConfiguration} instance
     * @throws Exception
     *                 If the initialization fails
     */
    public PutStructuredTextDataOperation(FileConnection conn,
	    OperationContext context, OperationConfiguration conf)
	    throws Exception {
	super(conn, context, conf);
    }

    /**
     * Writes the data to text data file.
     * <p>
     * Each row of the input data is written as one record, in the format
     * determined by the fields of the resource.
     * </p>
     * 
     * @param inputData
     *                Input data
     * @param newline
     *                The newline to write
     * @param isAppend
     *                The append option specified
     * @return The number of rows written
     * @throws Exception
     *                 If writing fails
     */
    @SuppressWarnings("rawtypes")
    public int putResult(Map inputData, Newline newline, boolean isAppend)
	    throws Exception {
	Object data = inputData.get("main_data");
	OperationConfiguration conf = getOperationConfiguration();
	// Throws if RESOURCE is not set; the value is used as the name for looking up the resource in
	// the context.
	String referenceName = conf.getValue("RESOURCE").toString();

	PutStructuredTextResource resource = (PutStructuredTextResource) getContext()
		.getResource(referenceName);

	// The missing-resource check is skipped in compatibility mode, but the resource is still
	// dereferenced below, so a null resource then fails there instead of with
	// ResourceNotFoundException.
	if (!getOperationConfiguration().getValue("COMPATIBILITY").toBoolean()
		&& resource == null) {
	    throw new ResourceNotFoundException(referenceName);
	}

	TableRowIterator i = null;
	int recordCount = 0;
	try {
	    // Get the row iterator of the input data.
	    i = DataParserFactory.newTableRowIterator(data);

	    // The output stream is opened only after the row iterator has been created, and it is
	    // closed in an inner finally before the iterator is closed, so both are released even if
	    // writing fails.
	    OutputStream os = null;
	    try {
		os = new BufferedOutputStream(getOutputStream(isAppend));
		FieldModel[] fields = resource.getFormatFields();
		FormatParser parser = new FormatParser(getStructuredTextFieldParserFactory(), resource, getContext().log());
		StructuredTextHelperHandler helperHandler = new StructuredTextHelperHandler(os, getCharsetName(), newline, parser, fields, getContext());

		helperHandler.startTable();

		while (i.hasNext()) {
			Row record = i.next();
			String[] columnValues = new String[record.getColumnCount()];
			int columnLength = columnValues.length;
			int columnCount = 0;
			while (columnCount < columnLength) {
				Column columnData = record.getColumn(columnCount);
				// Null columns stay null in the array, so the handler receives null rather than an
				// empty string for them.
				if (columnData != null) {
					columnValues[columnCount] = columnData.getStringValue();
				}
				columnCount++;
			}
			// The row index passed here is zero-based and counts every input row, whatever the
			// handler does with the row.
			helperHandler.row(recordCount, columnValues);
			recordCount++;
			// Checking after each row lets a long write be interrupted between records.
			DataProcessingUtil.checkInterrupted();
		}
		helperHandler.endTable();
		os.flush();
		// The count returned comes from the handler, not from recordCount, so it reflects what the
		// handler counted as written.
		return helperHandler.getRowCount();
	    } finally {
		if (os != null) {
		    os.close();
		}
	    }

	} finally {
	    if (i != null) {
		i.close();
	    }
	}
    }

	/**
	 * Gets the file open mode.
	 * <p>
	 * Get the file open mode from operation configuration.
	 * </p>
	 * 
	 * @param conf
	 *            The operation configuration
	 * @return The file open mode
	 */
	public static OverwriteMode.Mode getMode(
			final OperationConfiguration conf) {
		// APPEND is read only when overwriting is allowed; with OVER_WRITE_MODE false the result
		// is always FORBIDDEN, whatever APPEND says.
		boolean isOverwrite = conf.getValue("OVER_WRITE_MODE").toBoolean();
		if (isOverwrite) {
			boolean isAppend = conf.getValue("APPEND").toBoolean();
			if (isAppend) {
				return OverwriteMode.Mode.APPEND;
			}
			return OverwriteMode.Mode.OVERWRITE;
		}
		return OverwriteMode.Mode.FORBIDDEN;
	}
}
