/*
 * Receives parser callbacks for a Notes database and turns each document into one row of a
 * TableDataBuilder. The database start and end callbacks bracket construction. Each document opens
 * a row whose first two columns are the UNID and the note ID, and each field value appends one
 * more column. Unless disableColumnType is set, each value is converted to the builder's declared
 * type for the current column position. Counters for documents, fields and values feed the log.
 * The row and column bookkeeping assumes the callbacks arrive nested: database, documents, each
 * document, its fields, and each field's values.
 */
package com.zenlatix.ds.dp.share.adapter.lotusnotes;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.xmlfw.table.TableDataBuilder;
import com.zenlatix.ds.common.xmlfw.table.TableDataTypeUtil;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.ize.notes.Document;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

import org.apache.commons.io.CopyUtils;

public class LotusNotesHandler implements NotesParserHandler {

    private final TableDataBuilder builder;
    private final LoggingContext log;
    /**
     * Column types taken from the builder once at construction, indexed by _columnCount.
     */
    private final int[] columnTypes;
    private int nDocs;
    private int nFields;
    private int nValues;
    /**
     * Index into columnTypes for the current field: startOfFields sets it to 1 and each
     * startOfField adds 1. The first field therefore uses index 2, right after the UNID column at
     * 0 and the note ID column at 1.
     */
    private int _columnCount;
    private String currentFieldName;
    /**
     * When true, values are appended in the form the parser delivers them, with no type
     * conversion.
     */
    private final boolean _disableColumnType;

    public LotusNotesHandler(TableDataBuilder builder, OperationContext context, boolean disableColumnType) {
        Assert.notNull(builder, "builder"); //$NON-NLS-1$
        this.builder = builder;

        this.columnTypes = builder.getColumnTypes();
        this.log = context.log();
        this._disableColumnType = disableColumnType;
    }

    public int getDocumentCount() {
        return nDocs;
    }

    public void startOfDatabase(String name, String title) throws Exception {
        builder.startConstruction();
    }

    public void endOfDatabase() throws Exception {
        builder.endConstruction();
    }

    public void startOfDocuments() throws Exception {
        // The document count restarts for each documents section, and endOfDocuments logs it.
        nDocs = 0;
    }

    public void endOfDocuments() throws Exception {
        log.info(Res.getString(LocalKeys.MSG_DOCUMENTS_EXTRACTED, new String[]{Integer.toString(nDocs)}));
    }

    public void startOfDocument(String noteid, String unid, String punid) throws Exception {
        builder.startRow();

        nDocs++;

        // A null or blank UNID or note ID becomes "" so every row still has both id columns; the
        // UNID is written first to keep the column positions that _columnCount relies on.
        if (unid == null || unid.trim().length() == 0) {
            unid = ""; //$NON-NLS-1$
        }
        this.builder.column(unid);
        if (noteid == null || noteid.trim().length() == 0) {
            noteid = ""; //$NON-NLS-1$
        }
        this.builder.column(noteid);

        log.finfo(Res.getString(LocalKeys.MSG_EXTRACT_DOCUMENT, new String[]{Integer.toString(nDocs)}));
        // By this point noteid is never null; an empty one is logged as "not specified".
        log.finest("\t" + Res.getString(LocalKeys.MSG_NOTEID, new String[]{!(noteid == null || noteid.length() == 0) ? noteid : Res.getString(LocalKeys.MSG_NOT_SPECIFIED)})); //$NON-NLS-1$
        log.finest("\t" + Res.getString(LocalKeys.MSG_UNID, new String[]{unid})); //$NON-NLS-1$
        log.finest("\t" + Res.getString(LocalKeys.MSG_PUNID, new String[]{(punid == null || punid.length() == 0) ? Res.getString(LocalKeys.MSG_NOT_SPECIFIED) : punid})); //$NON-NLS-1$
    }

    public void endOfDocument() throws Exception {
        builder.endRow();

        log.finfo(Res.getString(LocalKeys.MSG_SUCCEEDED));
    }

    public void startOfFields() throws Exception {
        nFields = 0;
        // Starts at 1 so the first startOfField moves the index to 2, the first column after the
        // two id columns.
        this._columnCount = 1;
    }

    public void endOfFields() throws Exception {
    }

    public void startOfField(String fieldName, String type, Document notesDoc) throws Exception {
        Assert.notNull(fieldName, "fieldName"); //$NON-NLS-1$
        Assert.notNull(type, "type"); //$NON-NLS-1$
        Assert.notNull(notesDoc, "notesDoc");; //$NON-NLS-1$

        nFields++;
        // Value count restarts for each field and is logged with rich-text values.
        nValues = 0;
        currentFieldName = fieldName;
        _columnCount++;

        if (log.isFinestEnabled()) {
            log.finest("\t" + Res.getString(LocalKeys.MSG_EXTRACT_FIELD, new String[]{Integer.toString(nFields)})); //$NON-NLS-1$
            log.finest("\t" + Res.getString(LocalKeys.MSG_FIELD_NAME, new String[]{fieldName})); //$NON-NLS-1$
            log.finest("\t" + Res.getString(LocalKeys.MSG_FIELD_TYPE, new String[]{type})); //$NON-NLS-1$
        }
    }

    /**
     * Appends one column for a string value. A date/time column parses the text with
     * TableDataTypeUtil.parseDate and a numeric column uses Double.valueOf, so "3.5" becomes 3.5.
     * Text that cannot be parsed, such as "abc" in a numeric column, is rethrown as a
     * LotusNotesException naming the field and value. A null value is appended without any
     * conversion.
     */
    public void fieldValue(String content) throws Exception {

        try {
            if (content != null) {
                if (_disableColumnType) {
                    builder.column(content);
                } else {
                    // 10: date/time column, 5: numeric column
                    if (columnTypes[_columnCount] == 10) {
                        builder.column(TableDataTypeUtil.parseDate(content));
                    } else if (columnTypes[_columnCount] == 5) {
                        builder.column(Double.valueOf(content));
                    } else {
                        builder.column(content);
                    }
                }
            } else {
                builder.column(content);
            }
        } catch (Exception e) {
            throw new LotusNotesException(e, Res.getString(LocalKeys.MSG_EXCEPTION_INVALID_FIELD_VALUE, new String[]{currentFieldName, content}));
        }
        // Counted only after the column was added without error.
        nValues++;

        if (log.isFinestEnabled()) {
            log.finest("\t" + Res.getString(LocalKeys.MSG_FIELD_VALUE, new String[]{content})); //$NON-NLS-1$
        }
    }

    /**
     * Appends one column for a numeric value. In a string column 2.0 becomes "2.0". In a date/time
     * column the number is read as epoch milliseconds and truncated by longValue, so 1500.7
     * becomes Date(1500). Any other column type gets the double itself.
     */
    public void fieldValue(double content) throws Exception {

        try {

            Object value = null;

            if (_disableColumnType) {
                value = content;
                builder.column(content);
            } else {
                // 9: string column, 10: date/time column
                if (columnTypes[_columnCount] == 9) {
                    value = String.valueOf(content);
                    builder.column(value);
                } else
                    if (columnTypes[_columnCount] == 10) {
                        value = new Date(Double.valueOf(content).longValue());
                        builder.column(value);
                    } else {
                        value = content;
                        builder.column(content);
                    }
            }

            nValues++;

            if (log.isFinestEnabled()) {

                // Numeric results are boxed again as Double so the log message gets an object
                // argument.
                if (value == null || value instanceof Double) {
                    value = Double.valueOf(content);

                }

                log.finest("\t" + Res.getString(LocalKeys.MSG_FIELD_VALUE, new Object[]{value})); //$NON-NLS-1$
            }

        } catch (Exception e) {
            throw new LotusNotesException(e, Res.getString(LocalKeys.MSG_EXCEPTION_INVALID_FIELD_VALUE, new String[]{currentFieldName, String.valueOf(content)}));
        }

    }

    /**
     * Appends one column for a date value. In a string column the date is formatted by
     * TableDataTypeUtil.toString. In a numeric column it becomes its epoch milliseconds as a
     * double, so Date(1000) gives 1000.0. Other column types get the Date unchanged.
     */
    public void fieldValue(Date content) throws Exception {

        Object value = content;

        try {

            if (value != null) {
                if (_disableColumnType) {
                    builder.column(value);
                } else {
                    // 9: string column, 5: numeric column
                    if (columnTypes[_columnCount] == 9) {
                        value = TableDataTypeUtil.toString(content);
                        builder.column(value);
                    } else
                        if (columnTypes[_columnCount] == 5) {
                            value = Long.valueOf(content.getTime()).doubleValue();
                            builder.column(value);
                        } else {
                            value = content;
                            builder.column(value);
                        }
                }

            } else {
                // A null date is appended as a null column without conversion.
                builder.column(value);
            }
        } catch (Exception e) {
            throw new LotusNotesException(e, Res.getString(LocalKeys.MSG_EXCEPTION_INVALID_FIELD_VALUE, new String[]{currentFieldName, content.toString()}));
        }
        nValues++;

        if (log.isFinestEnabled()) {
            log.finest("\t" + Res.getString(LocalKeys.MSG_FIELD_VALUE, new Object[]{value})); //$NON-NLS-1$
        }

        return;
    }

    /**
     * Copies the whole rich-text stream to the output before writing the column; the column holds
     * the file path, not the content.
     */
    public void richTextFieldValue(InputStream is, OutputStream os, String filepath, boolean isBase64Encoding) throws Exception {

        Assert.notNull(is, "InputStream"); //$NON-NLS-1$
        Assert.notNull(os, "OutputStream"); //$NON-NLS-1$
        Assert.notNull(filepath, "filepath"); //$NON-NLS-1$

        // CopyUtils.copy leaves both streams open; the caller owns them.
        CopyUtils.copy(is, os);

        try {
            builder.column(filepath);
        } catch (Exception e) {
            throw new LotusNotesException(e, Res.getString(LocalKeys.MSG_EXCEPTION_INVALID_FIELD_VALUE, new String[]{currentFieldName, filepath}));
        }
        nValues++;

        if (log.isDebugEnabled()) {
            // Logs the running value count alongside the file path.
            log.debug("\t\t" + Res.getString(LocalKeys.MSG_FIELD_VALUE, new String[]{Integer.toString(nValues), filepath})); //$NON-NLS-1$
        }
    }

    public void endOfField() throws Exception {
        if (log.isDebugEnabled()) {
            log.debug("\t" + Res.getString(LocalKeys.MSG_SUCCEEDED)); //$NON-NLS-1$
        }
    }

    public void startOfAttachments() throws Exception {
    }

    /**
     * Attachments are only copied to their output stream and logged; they add no column and change
     * no counter.
     */
    public void attachment(String name, InputStream is, OutputStream os, String filepath, String fieldName) throws Exception {

        Assert.notNull(name, "name"); //$NON-NLS-1$
        Assert.notNull(is, "InputStream"); //$NON-NLS-1$
        Assert.notNull(os, "OutputStream"); //$NON-NLS-1$
        Assert.notNull(filepath, "filepath"); //$NON-NLS-1$
        Assert.notNull(fieldName, "fieldName"); //$NON-NLS-1$

        CopyUtils.copy(is, os);

        log.finest("\t" + Res.getString(LocalKeys.MSG_ATTACH_OBJ, new String[]{name})); //$NON-NLS-1$
    }

    public void endOfAttachments() throws Exception {
    }

}
