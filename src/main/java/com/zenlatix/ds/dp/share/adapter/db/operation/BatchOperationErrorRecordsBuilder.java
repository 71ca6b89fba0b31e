/*
 * Produces an error message for a failed batch. The message wraps a range description supplied by
 * a subclass and an XML dump of the input records that fall inside the failed batch.
 * createErrorMessage joins text pieces from Messages around createErrorRecordsRange and
 * createErrorRecords. createErrorRecords opens a row iterator on the input data, writes only the
 * rows in the batch window to an XML document, and closes the iterator. A failure while dumping
 * records is logged and yields null, and an exception while assembling the message yields null for
 * the whole message.
 */
package com.zenlatix.ds.dp.share.adapter.db.operation;

import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.common.xmlfw.StructuredData;
import com.zenlatix.ds.common.xmlfw.table.Row;
import com.zenlatix.ds.common.xmlfw.table.TableRowIterator;
import com.zenlatix.ds.common.xmlfw.xml.XmlBuilder;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.xmlfw.DataBuilderFactory;
import com.zenlatix.ds.xmlfw.DataParserFactory;

public abstract class BatchOperationErrorRecordsBuilder {
    static final String KEY_DUMP_ERROR_MESSAGE = "dump_error_message";//$NON-NLS-1$
    private final OperationContext context;
    private final Object inputData;
    private final int batchSize;
    /**
     * Offset of the failed batch: the dump covers record numbers batchCount+1 through
     * batchCount+batchSize, counting from 1.
     */
    private final int batchCount;

    public BatchOperationErrorRecordsBuilder(OperationContext context,
            Object inputData, int batchCount, int batchSize) {
        this.context = context;
        this.inputData = inputData;
        this.batchCount = batchCount;
        this.batchSize = batchSize;
    }

    /**
     * Subclasses return the text describing which records failed; it sits between the second and
     * third message pieces.
     */
    protected abstract String createErrorRecordsRange();

    protected OperationContext getContext() {
        return context;
    }

    protected int getBatchSize() {
        return batchSize;
    }

    protected int getBatchCount() {
        return batchCount;
    }

    public String createErrorMessage() {
        StringBuilder builder = new StringBuilder();
        try {
            // The chain evaluates left to right, so createErrorRecordsRange runs before
            // createErrorRecords; an exception from the range text or a message lookup makes the
            // method return null.
            return builder.append(Messages.getString("BatchOperationErrorRecordsBuilder.1")).append(Messages.getString("BatchOperationErrorRecordsBuilder.2")).append(createErrorRecordsRange()).append(Messages.getString("BatchOperationErrorRecordsBuilder.3")).append(Messages.getString("BatchOperationErrorRecordsBuilder.4")).append(createErrorRecords()).append(Messages.getString("BatchOperationErrorRecordsBuilder.5")).toString(); //$NON-NLS-2$//$NON-NLS-3$//$NON-NLS-4$//$NON-NLS-5$//$NON-NLS-6$
        } catch (Exception e) {
            return null;
        }
    }

    protected String createErrorRecords() {
        try {
            TableRowIterator i = null;
            try {
                // The iterator is closed in finally even when building the XML fails; errors from
                // opening, reading or closing are logged as a warning and turn into null.
                i = DataParserFactory.newTableRowIterator(inputData);
                return createErrorRrecordsData(i);
            } finally {
                if (i != null)
                    i.close();
            }
        } catch (Exception e) {
            context.log().warn(
                    Messages.getString("BatchOperationErrorRecordsBuilder.6"), e);
            return null;
        }
    }

    private String createErrorRrecordsData(TableRowIterator i) throws Exception {
        XmlBuilder builder = DataBuilderFactory.newXmlBuilder();
        builder.startDocument();
        builder.startElement(Messages.getString("BatchOperationErrorRecordsBuilder.7"));

        // 1-based number of the row just read.
        int recordCount = 1;
        // Example: batchCount 200 and batch size 100 give an end of 300, so rows 201 to 300 are
        // written and the loop stops at row 301 without reading the rest of the input.
        int errorRecordRangeEnd = batchCount + getBatchSize();
        while (i.hasNext()) {
            Row record = i.next();
            // Rows at or before batchCount match neither branch and are only counted.
            if (batchCount < recordCount && recordCount <= errorRecordRangeEnd) {
                builder.startElement(Messages.getString("BatchOperationErrorRecordsBuilder.8"));

                Object[] columnValues = record.getColumnValues();
                for (Object columnValue : columnValues) {
                    builder.startElement(Messages.getString("BatchOperationErrorRecordsBuilder.9"));
                    // Null values are written as empty text so that each row keeps one element per
                    // column value.
                    builder.characters(columnValue != null ? columnValue
                            .toString() : ""); //$NON-NLS-1$
                    builder.endElement(Messages.getString("BatchOperationErrorRecordsBuilder.11"));
                }
                builder.endElement(Messages.getString("BatchOperationErrorRecordsBuilder.12"));
            } else if (recordCount > errorRecordRangeEnd) {
                break;
            }
            recordCount++;
        }

        builder.endElement(Messages.getString("BatchOperationErrorRecordsBuilder.13"));
        builder.endDocument();

        // The builder's result is cast to StructuredData and its XML document serialized to a
        // string.
        StructuredData result = (StructuredData) builder.getResult();
        return XMLUtil.toString(result.getXmlDocument());
    }
}
