/*
 * Writes rows of tabular data into a Notes database as form documents, creating, updating or
 * deleting documents per row according to the UPDATE_TYPE property read once at construction. A
 * caller constructs the handler, calls open() to obtain the database, feeds each row through
 * row(), and finally calls close(); startTable, startRow, endRow and endTable do nothing. Each row
 * carries a UNID string in column 0, a hexadecimal note ID in column 1 and item values from column
 * 2 on, aligned index by index with the fields array. Update and delete find their targets by UNID
 * first, then by note ID, then by a selection formula built from the form name and key or field
 * values. The insert, update and delete counters accumulate across all rows handled by one
 * instance.
 */
package com.zenlatix.ds.dp.share.adapter.lotusnotes;

import com.zenlatix.ds.common.dp.InvalidSchemaException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.ize.notes.Database;
import com.ize.notes.Document;
import com.ize.notes.Formula;
import com.ize.notes.NotesException;
import com.ize.notes.UNID;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;
import java.util.StringTokenizer;

public class LotusNotesHelperHandler {

    /**
     * Supplies the database name and opens and closes the database this handler writes to.
     */
    private final NotesServer notesServer;

    private final Properties props;

    /**
     * Mode code from getUpdateType: 0 inserts, 1 updates, 2 deletes; row() dispatches on it.
     */
    private final int whichMode;

    /**
     * When true, lookup formulas match only on the configured keys; when false they match on every
     * field from index 2 on.
     */
    private final boolean isMatchedWithProperty;

    /**
     * Column descriptors; fields[i] describes data[i] in every row, so indices 0 and 1 line up
     * with the UNID and note ID columns.
     */
    private final NotesField[] fields;

    private final NotesKey[] keys;

    /**
     * When true, each document is run through computeWithForm before it is saved.
     */
    private final boolean isValidated;

    /**
     * Written to the Form item of new documents and required for formula lookups, which throw if
     * it is null or blank.
     */
    private final String formName;

    /**
     * Boolean.valueOf yields true only for "true" in any case, and false for a missing property;
     * when true a null column value clears the item to an empty string, otherwise the item is left
     * as it was.
     */
    private final boolean nullUpdateOptionEnabled;

    /**
     * Null until open() runs; a row handled before open() passes null to insert, update or delete,
     * whose assertions reject it.
     */
    private Database notesDb;

    /**
     * Used here only for logging.
     */
    private OperationContext context;

    /**
     * These counters grow per document touched, not per row: an update whose formula matches three
     * documents adds 3 to _updateCount.
     */
    private int _insertCount = 0;

    private int _updateCount = 0;

    private int _deleteCount = 0;

    private static final String DELIMITER_COMMA = ",";

    private static final String RESERVED_KEY_FORM = "Form";

    /**
     * Checks the required arguments and derives all configuration from props up front; an unknown
     * UPDATE_TYPE makes getUpdateType throw, so construction fails before any row is written.
     */
    LotusNotesHelperHandler(final NotesServer notesServer, final Properties props, final NotesField[] fields,
        final NotesKey[] keys, OperationContext context) throws Exception {

        Assert.notNull(notesServer, "notesServer");
        Assert.notNull(props, "Properties");
        Assert.notNull(fields, "fields");
        Assert.notNull(keys, "keys");
        this.notesServer = notesServer;
        this.props = props;
        this.fields = fields;
        this.keys = keys;
        this.context = context;

        this.whichMode = getUpdateType(this.props);
        this.isMatchedWithProperty = getMatchWithProperty(this.props);
        this.isValidated = getValidation(this.props);
        this.formName = getFormName(this.props);

        final String nullUpdateOptionEnabledValue = props.getProperty("NULL_UPDATE_OPTION");

        nullUpdateOptionEnabled = Boolean.valueOf(nullUpdateOptionEnabledValue);

    }

    /**
     * Must run before the first row(), since every write goes through notesDb.
     */
    public void open() throws Exception {
        final String dbName = notesServer.getDatabaseName();
        notesDb = notesServer.openDatabase(dbName);
    }

    public void startTable() throws Exception {
    }

    public void startRow() throws Exception {
    }

    /**
     * Rejects a row whose width differs from the field count, then handles it in the configured
     * mode.
     */
    public void row(int rowIndex, Object[] data) throws Exception {
        if (data.length != fields.length) {
            // With 5 fields and a 4-value row, the message receives "4" and "5".
            throw new InvalidSchemaException(Res.getString(LocalKeys.MSG_EXCEPTION_MISMATCH_COUNT_TABLEDATA_AND_COLUMN,
                new String[] { String.valueOf(data.length), String.valueOf(fields.length) }));
        }
        if (whichMode == 0) {
            insert(notesDb, rowIndex, data);
        } else if (whichMode == 1) {
            update(notesDb, rowIndex, data);
        } else if (whichMode == 2) {
            delete(notesDb, rowIndex, data);
        } else {
            context.log().warn(Res.getString(LocalKeys.MSG_FAILED, new String[0]));
        }

    }

    public void endRow() throws Exception {
    }

    public void endTable() throws Exception {
    }

    /**
     * Hands notesDb back to the server that opened it.
     */
    public void close() throws Exception {
        if (notesServer != null) {
            notesServer.closeDatabase(notesDb);
        }
    }

    public int getInsertCount() {
        return _insertCount;
    }

    public int getUpdateCount() {
        return _updateCount;
    }

    public int getDeleteCount() {
        return _deleteCount;
    }

    /**
     * Sum of the three counters; 2 inserts, 3 updates and 0 deletes give 5.
     */
    public int getCount() {
        return _insertCount + _updateCount + _deleteCount;
    }

    /**
     * Creates a new document, stamps it with the form name, writes the field values and saves it
     * through updateDocument.
     */
    private void insert(final Database database, final int rowIndex, final Object[] data) throws Exception {
        Assert.notNull(database, "database");
        Assert.notLessThan(0, rowIndex, "rowIndex");
        Assert.notNull(data, "data");
        Assert.notLessThan(2, data.length, "data");
        context.log().finest(Res.getString(LocalKeys.MSG_CREATE_NEW_DOCUMENT));
        Document notesDoc = null;

        try {
            notesDoc = database.createDocument();
            notesDoc.setItem(RESERVED_KEY_FORM, formName);

            updateDocument(notesDoc, data);

            // Reached only after updateDocument returned, so a failed save or validation does not
            // count as an insert.
            _insertCount++;

        } finally {
            // The document is closed even when writing it failed.
            try {
                if (notesDoc != null) {
                    notesDoc.close();
                }
            } finally {
                notesDoc = null;
            }
        }
    }

    /**
     * Deletes the documents a row identifies, trying its UNID, then its note ID, then a formula
     * lookup; a lookup with no hits deletes nothing and raises no error.
     */
    private void delete(final Database database, final int rowIndex, final Object[] data) throws Exception {
        Assert.notNull(database, "database");
        Assert.notLessThan(0, rowIndex, "rowIndex");
        Assert.notNull(data, "data");
        Assert.notLessThan(2, data.length, "data");
        context.log().finest(Res.getString(LocalKeys.MSG_DELETE_DOCUMENT));
        Document notesDoc = null;
        UNID unid = null;
        int noteid = -1;
        try {

            // A non-blank UNID in column 0 takes precedence, and column 1 is then ignored.
            unid = containsUNID(data);
            if (unid != null) {
                // The document is opened only to learn its note ID, because deleteDocument works
                // by note ID.
                notesDoc = database.openDocument(unid);
                noteid = notesDoc.getNoteID();
                deleteDocument(database, noteid);
            } else {
                noteid = containsNoteId(data);
                if (noteid != -1) {
                    deleteDocument(database, noteid);
                } else {
                    Formula f = createFormula(data);
                    // Every document the formula selects is deleted; a null result is handled as
                    // no match.
                    int[] noteids = database.getDocuments(0, f, null);
                    for (int i = 0; noteids != null && i < noteids.length; i++) {
                        noteid = noteids[i];
                        deleteDocument(database, noteid);
                    }

                }

            }
        } catch (NotesException ne) {
            // A document that is already gone is logged as a warning and the row is treated as
            // done.
            if (ne.is(NotesException.ERR_NOTE_DELETED)) {
                context.log().warn(Res.getString(LocalKeys.MSG_ALREADY_DELETED, new String[] { Integer.toString(
                    noteid) }));
                return;
            } else if (ne.is(NotesException.ERR_INVALID_NOTE)) {
                throw new LotusNotesException(Res.getString(LocalKeys.MSG_EXCEPTION_DOCUMENTS_NOT_EXIST, new String[] {
                    Integer.toString(noteid) }));
            }

            throw ne;
        } finally {
            try {
                if (notesDoc != null) {
                    notesDoc.close();
                }
            } finally {
                notesDoc = null;
            }

        }
    }

    /**
     * Deletes one document by note ID and counts it.
     */
    private void deleteDocument(final Database database, final int noteId) throws Exception {
        Assert.notNull(database, "Database");
        Assert.notLessThan(0, noteId, "noteId");
        context.log().finest(Res.getString(LocalKeys.MSG_DELETE_DOCUMENT));
        database.deleteDocument(noteId);
        _deleteCount++;
    }

    /**
     * Same lookup order as delete, but when the formula lookup finds nothing the row is inserted
     * as a new document, so this mode works as an upsert.
     */
    private void update(final Database database, final int rowIndex, final Object[] data) throws Exception {
        Assert.notNull(database, "database");
        Assert.notLessThan(0, rowIndex, "rowIndex");
        Assert.notLessThan(2, data.length, "data");

        context.log().finest(Res.getString(LocalKeys.MSG_UPDATE_DOCUMENT));

        Document notesDoc = null;
        UNID unid = null;
        int noteid = -1;
        try {
            unid = containsUNID(data);

            if (unid != null) {
                notesDoc = database.openDocument(unid);
                noteid = notesDoc.getNoteID();
                updateDocument(noteid, data);
            } else {
                noteid = containsNoteId(data);
                if (noteid != -1) {
                    updateDocument(noteid, data);
                } else {
                    Formula f = createFormula(data);
                    int[] noteids = database.getDocuments(0, f, null);
                    if (noteids == null || noteids.length == 0) {
                        // Counts toward _insertCount, not _updateCount.
                        insert(database, rowIndex, data);
                    } else {
                        // Every matching document receives the same values.
                        for (int i = 0; i < noteids.length; i++) {
                            noteid = noteids[i];
                            updateDocument(noteid, data);
                        }
                    }
                }
            }

        } catch (NotesException ne) {
            if (ne.is(NotesException.ERR_NOTE_DELETED)) {
                context.log().warn(Res.getString(LocalKeys.MSG_ALREADY_DELETED, new String[] { Integer.toString(
                    noteid) }));
                return;
            } else if (ne.is(NotesException.ERR_INVALID_NOTE)) {
                throw new LotusNotesException(Res.getString(LocalKeys.MSG_EXCEPTION_DOCUMENTS_NOT_EXIST, new String[] {
                    Integer.toString(noteid) }));
            }

            throw ne;
        } finally {
            try {
                if (notesDoc != null) {
                    notesDoc.close();
                }
            } finally {
                notesDoc = null;
            }
        }

    }

    /**
     * Reopens the document by note ID on notesDb, writes the row into it, saves it, and logs its
     * note ID, UNID and parent UNID at finest level.
     */
    private void updateDocument(final int noteId, final Object[] data) throws Exception {
        Assert.notLessThan(0, noteId, "noteId");
        Assert.notNull(data, "data");
        Assert.notLessThan(2, data.length, "data");
        final LoggingContext log = context.log();
        log.finest(Res.getString(LocalKeys.MSG_UPDATE_DOCUMENT));
        Document notesDoc = null;
        try {
            notesDoc = notesDb.openDocument(noteId);
            updateDocument(notesDoc, data);
            // Make sure we have the UNID and parent UNID for the latest modified
            // record.
            final int noteID = notesDoc.getNoteID();
            final UNID unid = notesDoc.getUNID();
            final String sUnid = unid.toString();
            // The parent UNID may be null; the log then shows a "not specified" text.
            final UNID parentUnid = LotusNotesUtil.getParentUNID(notesDoc, sUnid, log);

            final String sParentUnid = (parentUnid != null ? parentUnid.toString() : null);

            // The guard skips the message lookups when finest logging is off.
            if (log.isFinestEnabled()) {
                log.finest(Res.getString(LocalKeys.MSG_NOTEID, new String[] { Integer.toHexString(noteID) }));
                log.finest(Res.getString(LocalKeys.MSG_UNID, new String[] { sUnid }));
                log.finest(Res.getString(LocalKeys.MSG_PUNID, new String[] {
                    sParentUnid == null ? Res.getString(LocalKeys.MSG_NOT_SPECIFIED) : sParentUnid }));
            }

            _updateCount++;

        } finally {
            if (notesDoc != null) {
                notesDoc.close();
            }
        }
    }

    /**
     * Copies data[2..] into items of the given document, optionally validates it, and saves it;
     * columns 0 and 1 are identifiers and never become items.
     */
    private void updateDocument(final Document notesDoc, final Object[] data) throws Exception {
        Assert.notNull(notesDoc, "notesDoc");
        Assert.notNull(data, "data");
        Assert.notLessThan(2, data.length, "data");
        context.log().finest(Res.getString(LocalKeys.MSG_UPDATE_DOCUMENT));
        for (int i = 2; i < data.length; i++) {
            String fieldName = fields[i].getName();
            String fieldType = fields[i].getType();
            Object fieldValue = data[i];

            // Names starting with "$" are skipped with a warning rather than written.
            if (fieldName.startsWith("$")) {
                context.log().warn(Res.getString(LocalKeys.MSG_WARN_FIELD_NAME_STARTS_WITH_DOLLER, new String[] {
                    Integer.toString(i), fieldName }));

            } else {
                if (fieldValue == null) {
                    if (nullUpdateOptionEnabled) {
                        notesDoc.setItem(fieldName, "");
                    }
                } else {

                    // String values are split on the separator into a multi-value item: with the
                    // default comma, "a,b,c" becomes three values, "a,,b" becomes two because
                    // empty tokens are dropped, and "" becomes an empty array.
                    if (fieldType.equals(NotesField.Type.STRING.toString())) {
                        final StringTokenizer tokenizer = new StringTokenizer((String) fieldValue, getSeparatorChar(
                            props));

                        int numberOfToken = tokenizer.countTokens();
                        final String[] array = new String[numberOfToken];
                        values(tokenizer, array);

                        notesDoc.setItem(fieldName, array);

                    } else if (fieldType.equals(NotesField.Type.INTEGER.toString())
                        || fieldType.equals(NotesField.Type.DOUBLE.toString())) {

                        // Both integer and double columns must carry a Double in the row; any
                        // other object type fails the cast.
                        notesDoc.setItem(fieldName, ((Double) fieldValue).doubleValue());

                    } else if (fieldType.equals(NotesField.Type.DATETIME.toString())) {

                        notesDoc.setItem(fieldName, (Date) fieldValue);

                    } else {
                        // Values of other types are logged and skipped; the rest of the row is
                        // still written.
                        context.log().warn(Res.getString(LocalKeys.MSG_WARN_FIELD_TYPE_NOT_SUPPORTED, new String[] {
                            Integer.toString(i), fieldName, fieldType }));
                    }
                }

            }

        }

        // Validation runs after all items are set and before the save, so a validation failure
        // leaves the document unsaved.
        if (this.isValidated) {
            try {
                notesDoc.computeWithForm();
            } catch (NotesException e) {
                throw new LotusNotesException(e, Res.getString(LocalKeys.MSG_EXCEPTION_VALIDATE_FAILURE));
            }
        }
        // Persists the document; insert and both update paths rely on this call for the save.
        notesDoc.update();

    }

    /**
     * Drains the tokenizer into array in order; the array length must equal the remaining token
     * count, which callers guarantee by sizing it from countTokens().
     */
    private void values(final StringTokenizer tokenizer, final String[] array) {
        Assert.notNull(tokenizer, "tokenizer");
        Assert.notNull(array, "array");
        Assert.notLessThan(0, array.length, "array");
        Assert.equals(tokenizer.countTokens(), array.length, "array");
        final LoggingContext log = context.log();
        int i = 0;
        while (tokenizer.hasMoreTokens()) {
            String token = tokenizer.nextToken();

            array[i] = token;

            if (log.isDebugEnabled()) {
                log.debug("\t\t" + Res.getString(LocalKeys.MSG_FIELD_VALUE, new String[] { Integer.toString(i), token }));
            }
            i++;
        }
    }

    /**
     * Parses each token through BigDecimal, so "1.50" stores 1.5; a non-numeric token throws
     * NumberFormatException.
     */
    private void values(final StringTokenizer tokenizer, final double[] array) {
        Assert.notNull(tokenizer, "tokenizer");
        Assert.notNull(array, "array");
        Assert.notLessThan(0, array.length, "array");
        Assert.equals(tokenizer.countTokens(), array.length, "array");
        final LoggingContext log = context.log();
        int i = 0;
        while (tokenizer.hasMoreTokens()) {
            String token = tokenizer.nextToken();
            BigDecimal bigDecimal = new BigDecimal(token);
            array[i] = bigDecimal.doubleValue();

            if (log.isDebugEnabled()) {
                log.debug("\t\t" + Res.getString(LocalKeys.MSG_FIELD_VALUE, new String[] { Integer.toString(i), token }));
            }
            i++;
        }
    }

    /**
     * intValue drops any fraction, so "3.9" stores 3.
     */
    private void values(final StringTokenizer tokenizer, final int[] array) {
        Assert.notNull(tokenizer, "tokenizer");
        Assert.notNull(array, "array");
        Assert.notLessThan(0, array.length, "array");
        Assert.equals(tokenizer.countTokens(), array.length, "array");
        final LoggingContext log = context.log();
        int i = 0;
        while (tokenizer.hasMoreTokens()) {
            String token = tokenizer.nextToken();
            BigDecimal bigDecimal = new BigDecimal(token);
            array[i] = bigDecimal.intValue();

            if (log.isDebugEnabled()) {
                log.debug("\t\t" + Res.getString(LocalKeys.MSG_FIELD_VALUE, new String[] { Integer.toString(i), token }));
            }
            i++;
        }
    }

    /**
     * Each token is turned into a Date by LotusNotesUtil.convertDate.
     */
    private void values(final StringTokenizer tokenizer, final Date[] array) throws Exception {
        Assert.notNull(tokenizer, "tokenizer");
        Assert.notNull(array, "array");
        Assert.notLessThan(0, array.length, "array");
        Assert.equals(tokenizer.countTokens(), array.length, "array");
        final LoggingContext log = context.log();
        int i = 0;
        while (tokenizer.hasMoreTokens()) {
            String token = tokenizer.nextToken();
            array[i] = LotusNotesUtil.convertDate(token);
            if (log.isDebugEnabled()) {
                log.debug("\t\t" + Res.getString(LocalKeys.MSG_FIELD_VALUE, new String[] { Integer.toString(i), token }));
            }
            i++;
        }
    }

    /**
     * Builds a selection formula of the form SELECT Form = "<form>" & <item clause> & <item
     * clause>, with clauses from the keys when isMatchedWithProperty is set, or from every field
     * at index 2 and above otherwise.
     */
    private Formula createFormula(final Object[] data) throws Exception {
        Assert.notNull(data, "data");
        final StringBuffer fieldNameQuery = new StringBuffer();
        final StringBuffer formNameQuery = new StringBuffer();
        final StringBuffer query = new StringBuffer();

        if (formName != null && formName.trim().length() != 0) {
            // The form name is escaped before being placed inside the quoted literal.
            formNameQuery.append(RESERVED_KEY_FORM + " = \"" + LotusNotesUtil.escapeNotesStringLiteral(formName) + "\"");
        }
        if (isMatchedWithProperty) {
            // Each key must name one of the fields and have a non-blank value in this row, or the
            // lookup is refused.
            if (keys.length > 0) {
                for (int i = 0; i < keys.length; i++) {
                    String fieldName = keys[i].getName();

                    NotesField field = containsField(fieldName);
                    if (field == null) {
                        throw new LotusNotesException(Res.getString(LocalKeys.MSG_EXCEPTION_COLUMN_NOT_FOUND,
                            new String[] { fieldName }));
                    }

                    Object oVal = containsField(fieldName, data);
                    String fieldValue = null;
                    if (oVal instanceof Date) {
                        // Dates are rendered with this pattern before fieldFormula places them in
                        // a clause.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SS");
                        fieldValue = sdf.format((Date) oVal);
                    } else {
                        fieldValue = (oVal != null ? oVal.toString() : null);
                    }

                    // Blank key values are rejected, while the non-key branch below rejects only
                    // null; an empty non-key value just yields no clause.
                    if (fieldValue == null || fieldValue.trim().length() == 0) {
                        throw new LotusNotesException(Res.getString(LocalKeys.MSG_EXCEPTION_COLUMN_IS_EMPTY,
                            new String[] { fieldName }));
                    }

                    String chip = fieldFormula(field, fieldValue);
                    if (chip != null && chip.trim().length() != 0) {
                        // Clauses are joined with " & ", so every condition must hold for a
                        // document to match.
                        if (fieldNameQuery.length() > 0) {
                            fieldNameQuery.append(" & ");
                        }
                        fieldNameQuery.append(chip);
                    }
                }
            }

        } else {
            // Build the query from the values that match the fields.
            for (int i = 2; i < fields.length; i++) {
                NotesField field = fields[i];
                if (field == null) {
                    throw new LotusNotesException(Res.getString(LocalKeys.MSG_EXCEPTION_COLUMN_NOT_FOUND, new String[] {
                        "[" + i + "]" }));
                }

                String fieldName = field.getName();

                field.getType();

                Object oVal = data[i];

                String fieldValue = null;

                if (oVal instanceof Date) {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SS");
                    fieldValue = sdf.format((Date) oVal);
                } else {
                    fieldValue = (oVal != null ? oVal.toString() : null);
                }

                if (fieldValue == null) {
                    throw new LotusNotesException(Res.getString(LocalKeys.MSG_EXCEPTION_COLUMN_IS_EMPTY,
                        new String[] { fieldName }));
                }

                String chip = fieldFormula(field, fieldValue);

                if (chip != null && chip.trim().length() != 0) {
                    if (fieldNameQuery.length() > 0) {
                        fieldNameQuery.append(" & ");
                    }
                    fieldNameQuery.append(chip);
                }

            }

        }
        // Both parts are required; without a form name or at least one field clause the lookup
        // throws instead of selecting too broadly.
        if (formNameQuery.length() == 0) {
            throw new LotusNotesException(Res.getString(LocalKeys.MSG_EXCEPTION_NO_SEARCH_KEY));
        }

        if (fieldNameQuery.length() == 0) {
            throw new LotusNotesException(Res.getString(LocalKeys.MSG_EXCEPTION_NO_SEARCH_KEY));
        }
        query.append("SELECT ").append(formNameQuery).append(" & ").append(fieldNameQuery);

        String sQuery = query.toString();

        context.log().info(Res.getString(LocalKeys.MSG_FORMULA, new String[] { sQuery }));

        Formula formula = Formula.newFormula(sQuery);

        return formula;
    }

    /**
     * Turns one field and its text value into a formula clause: numeric types compare unquoted,
     * datetime values go in brackets, and all other types compare as a quoted string.
     */
    private String fieldFormula(final NotesField field, final String fieldValue) throws Exception {
        Assert.notNull(field, "field");
        Assert.notNull(fieldValue, "fieldValue");
        // An empty value gives an empty clause, which callers skip.
        if (fieldValue == null || fieldValue.length() == 0) {
            return "";
        }

        final String fieldName = field.getName();
        final String fieldType = field.getType();
        final StringBuffer query = new StringBuffer();

        if (fieldType.equals("integer")) {
            query.append(fieldName + "=" + LotusNotesUtil.escapeNotesStringLiteral(fieldValue) + "");
        } else if (fieldType.equals("double")) {
            query.append(fieldName + "=" + LotusNotesUtil.escapeNotesStringLiteral(fieldValue) + "");
        } else if (fieldType.equals("datetime")) {
            query.append(fieldName + "=[" + LotusNotesUtil.escapeNotesStringLiteral(fieldValue) + "]");
        } else {

            // Only the first separator-delimited token is matched, so a value "A1,B2" produces a
            // clause on "A1".
            final StringTokenizer tokenizer = new StringTokenizer(fieldValue, getSeparatorChar(props));

            int numberOfToken = tokenizer.countTokens();

            // A value made only of separator characters, such as ",,", has no tokens and gives an
            // empty clause.
            if (numberOfToken == 0) {
                return "";
            }
            final String[] array = new String[numberOfToken];

            values(tokenizer, array);

            String value = array[0];

            query.append(fieldName + "=\"" + LotusNotesUtil.escapeNotesStringLiteral(value) + "\"");
        }

        return query.toString();

    }

    /**
     * Reads column 0 as a UNID; null or blank returns null, meaning no UNID was given, and text
     * that does not parse raises LotusNotesException quoting the value in parentheses.
     */
    private UNID containsUNID(final Object[] data) throws Exception {
        Assert.notNull(data, "data");
        Assert.notLessThan(2, data.length, "data");
        UNID unid = null;
        String currentUnid = null;

        // Column 0 must hold a String or null; any other type fails the cast.
        currentUnid = (String) data[0];

        if (currentUnid != null && currentUnid.trim().length() != 0) {
            try {
                unid = UNID.parse(currentUnid);
                if (unid == null) {
                    throw new NumberFormatException("unid is null");
                }
            } catch (NumberFormatException nfe) {
                String str = (currentUnid == null ? "" : "(" + currentUnid + ")");
                throw new LotusNotesException(Res.getString(LocalKeys.MSG_EXCEPTION_INVALID_UNIVERSAL_ID,
                    new String[] { str }));
            }

        }

        return unid;
    }

    /**
     * Reads column 1 as a hexadecimal note ID, returning -1 when it is null or blank; "1F2A" gives
     * 7978.
     */
    private int containsNoteId(final Object[] data) throws Exception {
        Assert.notNull(data, "data");
        Assert.notLessThan(2, data.length, "data");
        int noteid = -1;
        String currentNoteId = null;
        currentNoteId = (String) data[1];
        if (currentNoteId != null && currentNoteId.trim().length() != 0) {
            try {
                // Non-hex text is reported as an invalid note ID with the value in parentheses.
                noteid = Integer.parseInt(currentNoteId, 16);
            } catch (NumberFormatException nfe) {
                String str = (currentNoteId == null ? "" : "(" + currentNoteId + ")");
                throw new LotusNotesException(Res.getString(LocalKeys.MSG_EXCEPTION_INVALID_NOTES_ID, new String[] {
                    str }));
            }

        }

        return noteid;
    }

    /**
     * Returns the row value under the first field with this name, or null when no field matches;
     * null field slots are skipped.
     */
    private Object containsField(final String fieldName, final Object[] data) {
        Assert.notNullNorBlank(fieldName, "fieldName");
        Assert.notNull(data, "data");
        Object value = null;
        for (int i = 0; i < fields.length; i++) {
            NotesField field = fields[i];
            if (field == null || !fieldName.equals(field.getName())) {
                continue;
            } else {
                value = data[i];
                break;
            }
        }
        return value;
    }

    /**
     * Returns the first descriptor with this name, or null when none matches.
     */
    private NotesField containsField(final String fieldName) {
        Assert.notNullNorBlank(fieldName, "fieldName");
        NotesField value = null;
        for (int i = 0; i < fields.length; i++) {
            NotesField field = fields[i];
            if (field == null || !fieldName.equals(field.getName())) {
                continue;
            } else {
                value = field;
                break;
            }
        }
        return value;
    }

    /**
     * Returns the DB_FILENAME property as is, null if absent.
     */
    private String getDBFilename(final Properties props) {
        Assert.notNull(props, "props");
        return props.getProperty("DB_FILENAME");
    }

    /**
     * Returns the FORM property, null if absent.
     */
    private String getFormName(final Properties props) {
        Assert.notNull(props, "props");
        return props.getProperty("FORM");
    }

    /**
     * Maps UPDATE_TYPE onto mode codes by comparing it with the factory's insert, update and
     * delete values; a missing or unmatched value throws.
     */
    private int getUpdateType(final Properties props) throws Exception {
        Assert.notNull(props, "props");
        int whichMode = -1;
        String type = props.getProperty("UPDATE_TYPE");
        if (PutFormDataOperationFactory.WITH_INSERT.getValue().equals(type)) {
            whichMode = 0;
            return whichMode;
        } else if (PutFormDataOperationFactory.WITH_UPDATE.getValue().equals(type)) {
            whichMode = 1;
            return whichMode;
        } else if (PutFormDataOperationFactory.WITH_DELETE.getValue().equals(type)) {
            whichMode = 2;
            return whichMode;
        } else {
            throw new LotusNotesException(Res.getString(LocalKeys.MSG_EXCEPTION_INVALID_UPDATE_TYPE_PROPERTY));

        }
    }

    /**
     * Defaults to "false" before PropertyUtil converts the text.
     */
    private boolean getMatchWithProperty(final Properties props) throws Exception {
        Assert.notNull(props, "props");
        return PropertyUtil.toBooleanValue(props.getProperty(
            "MATCH_WITH_PROPERTY", "false"));
    }

    /**
     * Defaults to "false" before PropertyUtil converts the text.
     */
    private boolean getValidation(final Properties props) throws Exception {
        Assert.notNull(props, "props");
        return PropertyUtil.toBooleanValue(props.getProperty("VALIDATION", "false"));
    }

    /**
     * StringTokenizer treats each character of this value as a delimiter, so ";," splits on either
     * a semicolon or a comma.
     */
    private String getSeparatorChar(final Properties props) {
        Assert.notNull(props, "props");
        return props.getProperty("SEPARATOR_CHAR", DELIMITER_COMMA);
    }

}
