/*
 * Writes tabular input to a file in structured-text form. putResult looks up the configured
 * resource and builds a FormatParser from it. It then opens the output stream in append or
 * truncate mode and feeds each row, as a string array, to a StructuredTextHelperHandler between
 * startTable and endTable. It returns the handler's row count. getMode turns the overwrite and
 * append flags into the mode used to decide how the file may be written.
 */
package com.zenlatix.ds.dp.share.adapter.structuredtext.common.classic;

import com.zenlatix.ds.common.dp.ResourceNotFoundException;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.xmlfw.table.Column;
import com.zenlatix.ds.common.xmlfw.table.Row;
import com.zenlatix.ds.common.xmlfw.table.TableRowIterator;
import com.zenlatix.ds.dp.share.adapter.common.DataProcessingUtil;
import com.zenlatix.ds.dp.share.adapter.file.FileConnection;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.classic.structure.FormatParser;
import com.zenlatix.ds.dp.share.adapter.text.common.properties.OverwriteMode;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.xmlfw.DataParserFactory;

import java.io.BufferedWriter;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Map;

public abstract class PutStructuredTextDataOperation extends StructuredTextDataOperation {

    protected PutStructuredTextDataOperation(FileConnection con, OperationContext context, OperationConfiguration conf) throws Exception {
        super(con, context, conf);
    }

    protected int putResult(Map inputData, boolean isAppend) throws Exception {
        // The table to write must be stored under the "main_data" key of the input map.
        final Object data = inputData.get("main_data");
        final OperationConfiguration conf = getOperationConfiguration();
        final String referenceName = conf.getValue("RESOURCE").toString();
        final PutStructuredTextResource resource = (PutStructuredTextResource)getContext().getResource(referenceName);

        // The missing-resource check runs only when COMPATIBILITY is false. In compatibility mode
        // a null resource goes on to the parser and to getFormatFields.
        if(!getOperationConfiguration().getValue("COMPATIBILITY").toBoolean()){
            if(resource==null){
                throw new ResourceNotFoundException(referenceName);
            }
        }

        final LoggingContext log = getContext().log();
        FormatParser parser = new FormatParser(createStructuredTextFieldParserFactory(), resource, log);
        Writer writer = null;

        try {
            final OutputStream output = getOutputStream(isAppend);
            // The writer encodes with the configured charset. Closing it in the outer finally also
            // closes the underlying output stream. If getOutputStream throws, writer stays null
            // and nothing is closed here.
            writer = new BufferedWriter(new OutputStreamWriter(output, getCharsetName()));
            final FieldModel[] fields = resource.getFormatFields();
            final StructuredTextHelperHandler helperHandler = new StructuredTextHelperHandler(writer, getCharsetName(), getNewLine(), parser, fields, getContext());

            int recordCount = 0;
            TableRowIterator i = null;

            helperHandler.startTable();
            try {
                i = DataParserFactory.newTableRowIterator(data);
                while (i.hasNext()) {

                    final Row record = i.next();

                    // The array length equals the row's column count. A null column leaves its
                    // slot null instead of an empty string.
                    String[] columnValues = new String[record.getColumnCount()];
                    for(int j = 0, j_length = columnValues.length; j < j_length; j++){
                        final Column columnValue = record.getColumn(j);
                        if(columnValue != null){
                            columnValues[j] = columnValue.getStringValue();
                        }
                    }

                    // The zero-based row index is passed to the handler. The method's return value
                    // comes from the handler's own getRowCount, not from this counter.
                    helperHandler.row(recordCount++, columnValues);
                    // Called after each row, so an interruption is checked between rows rather
                    // than only at the end.
                    DataProcessingUtil.checkInterrupted();
                }
            } finally {
                // The row iterator is closed even when a row fails. endTable is reached only after
                // every row has been written.
                if (i != null) {
                    i.close();
                }
            }

            helperHandler.endTable();
            // Flushing before returning makes write errors surface inside the try. The finally
            // block still closes the writer on success and on failure.
            writer.flush();
            return helperHandler.getRowCount();
        } catch (Exception e) {
            throw e;
        } finally {
            if (writer != null) {
                writer.close();
            }
        }
    }

    /**
     * When OVER_WRITE_MODE is false, the result is FORBIDDEN and APPEND is not read. When it is
     * true, APPEND true gives APPEND and APPEND false gives OVERWRITE.
     */
    protected OverwriteMode.Mode getMode(){
        final OperationConfiguration conf = getOperationConfiguration();
        final boolean isOverwrite = conf.getValue(PutStructuredTextDataOperationFactory.KEY_OVER_WRITE_MODE).toBoolean();
        if(isOverwrite){
            final boolean isAppend = conf.getValue(PutStructuredTextDataOperationFactory.KEY_APPEND).toBoolean();
            if(isAppend){
                return OverwriteMode.Mode.APPEND;
            }
            else{
                return OverwriteMode.Mode.OVERWRITE;
            }
        }
        return OverwriteMode.Mode.FORBIDDEN;
    }
}
