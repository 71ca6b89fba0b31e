/*
 * Reads documents from a Notes database and streams their field values, rich text and file
 * attachments to a NotesParserHandler as nested start/end events. parse opens the database and
 * gets note ids from one of three selection methods chosen by the SELECT_METHOD property: view,
 * formula or full-text search. For each document it builds an item list in the order of the
 * configured fields and hands each item to a reader for that item's type. Rich text becomes an
 * HTML file, and attachments become files under ATTACHMENT_DIRECTORY, both written through the
 * FileManager. The view selection stores the view's note id in viewId, which the formula-item
 * reader uses later, so extraction must run before any field is read.
 */
package com.zenlatix.ds.dp.share.adapter.lotusnotes;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.GID;
import com.zenlatix.ds.common.io.FilePath;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.xmlfw.table.TableDataTypeUtil;
import com.zenlatix.ds.dp.share.adapter.common.DataProcessingUtil;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.ize.notes.Database;
import com.ize.notes.Document;
import com.ize.notes.Formula;
import com.ize.notes.ItemInfo;
import com.ize.notes.MarkupTextGenerator;
import com.ize.notes.NotesException;
import com.ize.notes.Resource;
import com.ize.notes.TreeNode;
import com.ize.notes.UNID;
import com.ize.notes.ViewFormat;
import com.ize.notes.item.Item;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;

/**
 * viewId is mutable state written during parse; every other field is final and set once in the
 * constructor.
 */
public class LotusNotesParser implements NotesParser {
    /**
     * Separator used to join multi-valued text and formula results when SEPARATOR_CHAR is not set.
     */
    private static final String DELIMITER_COMMA     = ","; //$NON-NLS-1$
    /**
     * Error code that searchText raises when a full-text query finds nothing;
     * extractSearchFullText handles it apart from other search failures.
     */
    private static final int SEARCH_FULL_TEXT_NOMATCHES = 3874;

    private final NotesServer               notesServer;
    private final Properties                props;
    private final String                    separator;

    /**
     * Configured output fields, whose order fixes the order of field events for each document.
     * parse maps only the entries from index 2 onward, while the key and type lookups scan the
     * whole array.
     */
    private final NotesField[]              fields;
    /**
     * Name/value pairs that narrow a view selection; when the array is empty the whole view is
     * returned.
     */
    private final NotesKey[]                keys;
    
    private final FileManager               fm;

    private final OperationContext          _context;

    /**
     * Note id of the selected view, set only by extractViewDocument; the default 0 tells
     * operateFormulaData there is no view to take column formulas from.
     */
    private int                             viewId;

    /**
     * Every argument must be non-null. The separator is read from props once here, so a later
     * change to SEPARATOR_CHAR in the same Properties object does not reach this parser.
     */
    public LotusNotesParser(NotesServer notesServer, Properties props, NotesField[] fields, NotesKey[] keys, FileManager fm, OperationContext context) {
        Assert.notNull(notesServer, "notesServer"); //$NON-NLS-1$
        Assert.notNull(props, "props"); //$NON-NLS-1$
        Assert.notNull(fields, "fields"); //$NON-NLS-1$
        Assert.notNull(keys, "keys"); //$NON-NLS-1$
        Assert.notNull(fm, "fm");
        Assert.notNull(context, "OperationContext"); //$NON-NLS-1$

        this.notesServer = notesServer;
        this.props = props;
        this.fields = fields;
        this.keys = keys;
        this.fm = fm;
        this._context = context;
        
        this.separator = getSeparatorChar(props);
    }

    /**
     * Emits startOfDatabase and startOfDocuments, then for each document startOfDocument, a fields
     * block, an attachments block and endOfDocument, and finally endOfDocuments and endOfDatabase.
     * The database is closed in the finally block even when a handler or Notes call throws; in
     * that case the closing end events are not sent.
     */
    @Override
    public void parse(NotesParserHandler handler) throws Exception {
        Assert.notNull(handler, "handler"); //$NON-NLS-1$

        Database database = null;
        try {
            String dbName = notesServer.getDatabaseName();
            database = notesServer.openDatabase(dbName);
            String dbTitle = database.getTitle();
            handler.startOfDatabase(dbName, dbTitle);

            handler.startOfDocuments();
            // With the view method this also sets viewId, which operateFormulaData reads later in
            // this loop.
            int[] notesids = extract(database, props);

            int allDocumentCount = notesids.length;
            int readDocumentCount = 0;
            int maxdocuments = getMaxDocuments(props);
            // select method 0 = view
            boolean isMethod_VIEW = getSelectMethod(props) == 0;
            // The limit applies only to formula and full-text selection, and only when there are
            // more ids than the limit. Example: a limit of 10 with 25 ids sets readDocumentCount
            // to 10, while a limit of 10 with 8 ids leaves it at 0. Because operateDocmentCount
            // starts at 1, it never equals 0, so every id is processed and a limit of 0 means no
            // limit.
            if (getSelectMethod(props) != 0 && maxdocuments >= 0 && allDocumentCount > maxdocuments) {
                readDocumentCount = maxdocuments;
            }

            // Used only by the non-view methods. isMatched asserts that this value is non-null, so
            // those methods need the FORM property whenever at least one id is returned.
            String formName = getFormName(props);
            int operateDocmentCount = 1;
            for (int idx = 0; idx < allDocumentCount; idx++) {
                int notesid = notesids[idx];
                Document notesDoc = null;
                try {
                    // Each opened document is closed in the finally block below, also when it is
                    // skipped by continue or when processing throws.
                    notesDoc = database.openDocument(notesid);

                    // View selection already restricts the documents, so the form filter applies
                    // only to formula and full-text results.
                    if (!isMethod_VIEW) {
                        boolean isMatched = isMatched(notesDoc, formName);
                        if (!isMatched) {
                            continue;
                        }
                    }

                    String strUnid = notesDoc.getUNID().toString();

                    UNID unidParent = LotusNotesUtil.getParentUNID(notesDoc, strUnid, _context.log());
                    String strParentUnid = null;
                    if (unidParent != null) {
                        strParentUnid = unidParent.toString();
                    }

                    // The note id is passed in hex, so 2306 becomes "902"; the parent UNID is null
                    // for a document that has none.
                    handler.startOfDocument(Integer.toHexString(notesid), strUnid, strParentUnid);

                    ItemInfo[] items = null;
                    boolean hasCompositeItem = false;
                    // The document's own items are replaced below by one entry per configured
                    // field, so the handler sees the same fields in the same order for every
                    // document, whatever the document contains.
                    items = notesDoc.getItemList();
                    List list = new ArrayList();
                    // Starts at index 2, so the first two configured fields never produce field
                    // events here. Each remaining field is matched against the document's items by
                    // exact, case-sensitive name.
                    for (int i = 2; i < fields.length; i++) {
                        NotesField field = fields[i];
                        boolean isExisted = false;
                        for (int j = 0; j < items.length; j++) {
                            ItemInfo info = items[j];
                            if (info.name.equals(field.getName())) {
                                // A name starting with "$" is always read as a formula item,
                                // whether or not the document has such an item; its value comes
                                // from the matching view column in operateFormulaData.
                                if (field.getName().startsWith("$")) {
                                    // 1536: formula item
                                    list.add(new ItemInfo(field.getName(), 1536));
                                } else {
                                    list.add(info);
                                }
                                isExisted = true;
                                break;
                            }
                        }
                        // A field the document lacks still gets an entry typed from its declared
                        // type. Its reader then catches the item-not-found error and emits a null
                        // value, so the field is not dropped. An undeclared type string aborts the
                        // whole parse.
                        if (!isExisted) {
                            if (field.getName().startsWith("$")) {
                                list.add(new ItemInfo(field.getName(), 1536));
                            } else {
                                String dummyFieldName = field.getName();
                                String dummyFieldType = field.getType();
                                ItemInfo dummyItemInfo = null;
                                // 1280: text, 768: number, 1024: time
                                if (NotesField.Type.STRING.toString().equals(dummyFieldType)) {
                                    dummyItemInfo = new ItemInfo(dummyFieldName, 1280);
                                } else if (NotesField.Type.DOUBLE.toString().equals(dummyFieldType)) {
                                    dummyItemInfo = new ItemInfo(dummyFieldName, 768);
                                } else if (NotesField.Type.INTEGER.toString().equals(dummyFieldType)) {
                                    dummyItemInfo = new ItemInfo(dummyFieldName, 768);
                                } else if (NotesField.Type.DATETIME.toString().equals(dummyFieldType)) {
                                    dummyItemInfo = new ItemInfo(dummyFieldName, 1024);
                                } else {
                                    throw new IllegalStateException("Unknown field type : " + dummyFieldType);
                                }
                                list.add(dummyItemInfo);
                            }
                        }
                    }
                    // Copies the raw List into an array because the readers take ItemInfo[].
                    items = new ItemInfo[list.size()];
                    for (int i = 0; i < items.length; i++) {
                        items[i] = (ItemInfo) list.get(i);
                    }

                    handler.startOfFields();
                    // Returns true when at least one non-"$" rich text item was converted. Only
                    // then are attachments searched, but the attachment start and end events are
                    // always sent.
                    hasCompositeItem = operateFieldsData(items, notesDoc, handler, props, database);
                    handler.endOfFields();

                    handler.startOfAttachments();
                    if (hasCompositeItem) {
                        operateAttachmentData(database, items, notesDoc, handler);
                    }
                    handler.endOfAttachments();

                    handler.endOfDocument();
                    // Checked once per emitted document, after all of that document's events are
                    // complete.
                    DataProcessingUtil.checkInterrupted();

                    // Only documents that passed the form filter are counted. With a limit of 10,
                    // the loop stops after the tenth matching document, however many ids were
                    // skipped before it.
                    if (!isMethod_VIEW && operateDocmentCount == readDocumentCount) {
                        break;
                    }
                    operateDocmentCount++;
                } finally {
                    if (notesDoc != null) {
                        notesDoc.close();
                    }
                }
            }
            handler.endOfDocuments();

            handler.endOfDatabase();
        } finally {
            if (database != null) {
                notesServer.closeDatabase(database);
            }
        }
    }

    /**
     * Compares the document's form name with the configured one exactly and case-sensitively; a
     * document with no non-blank form name never matches.
     */
    private boolean isMatched(Document doc, String formName) throws NotesException {
        Assert.notNull(doc, "doc"); //$NON-NLS-1$
        Assert.notNull(formName, "formName"); //$NON-NLS-1$
        
        String usedForm = getFormName(doc);
        if(usedForm == null || usedForm.trim().length() == 0) {
            return false;
        }
        return usedForm.equals(formName) ? true : false;
    }
    
    /**
     * Tries "Form" first and falls back to "$TITLE" only when "Form" is missing or empty; returns
     * null when neither holds text.
     */
    private String getFormName(Document doc) throws NotesException {
        String [] formNameFields = new String[] { "Form", "$TITLE" };
        for (String formNameField : formNameFields) {
            String formName = this.getFieldValue(doc, formNameField);
            if(formName != null && formName.length() != 0) {
                return formName;
            }
        }
        return null;
    }
    
    /**
     * Returns the item's first value as a string, or null when the item does not exist; any other
     * Notes error propagates.
     */
    private String getFieldValue(Document doc, String fieldName) throws NotesException {
        try {
            Item item = doc.getItem(fieldName);
            return item.getString(0);
        } catch (NotesException e) {
            if(e.is(NotesException.ERR_ITEM_NOT_FOUND)) {
                return null;
            }
            throw e;
        }
    }

    /**
     * Returns the declared type of the first configured field with exactly this name, or null when
     * none matches. Callers check with fieldNameIsMached first, so at those call sites the result
     * is non-null.
     */
    private String getFieldType(String fieldname) throws Exception {
        for (NotesField nf : fields) {
            String fieldType = nf.getType();
            if (fieldname.equals(nf.getName())) {
                return fieldType;
            }
        }
        return null;
    }

    /**
     * Maps the select method to its extractor, and each extractor returns note ids in the order
     * the Notes call gives them. The default branch cannot be reached through getSelectMethod,
     * which already throws for any value other than 0, 1 or 2.
     */
    private int[] extract(Database database, Properties props) throws Exception {
        Assert.notNull(database, "database"); //$NON-NLS-1$
        Assert.notNull(props, "props"); //$NON-NLS-1$

        int selectMethod = getSelectMethod(props);
        switch (selectMethod) {
        case 0: {
            return extractViewDocument(database);
        }
        case 1: {
            return extractNotesFormulaDocument(database);
        }
        case 2: {
            return extractSearchFullText(database);
        }
        default: {
            throw new InvalidPropertyConfigurationException(Res.getString(LocalKeys.MSG_EXCEPTION_INVALID_SEARCH_METHOD_PROPERTY));
        }
        }
    }

    /**
     * A missing view is reported together with its name; any other error during the view lookup
     * propagates unchanged.
     */
    private int[] extractViewDocument(Database database) throws Exception {
        String viewName = getViewName(props);
        int iView = 0;
        try {
            iView = database.getView(viewName);
            // Stored for operateFormulaData; it stays unchanged if the lookup throws.
            this.viewId = iView;
        } catch (NotesException ne) {
            if (ne.is(NotesException.ERR_NOT_FOUND)) {
                throw new LotusNotesException(ne, Res.getString(LocalKeys.MSG_EXCEPTION_VIEW_NOT_FOUND, new String[] { viewName })); //$NON-NLS-1$
            }
            throw ne;
        }

        try {
            // Without keys, all documents of the view are returned. With keys, a SELECT formula
            // built from them is run, and the view name is passed along.
            if (keys.length <= 0) {
                return database.getDocuments(iView, null, null);
            }

            String formulaString = createFormulaString();
            Formula formula = Formula.newFormula(formulaString);
            if (_context.log().isFinestEnabled()) {
                _context.log().finest(Res.getString(LocalKeys.MSG_FORMULA, new String[] { formulaString }));
            }
            return database.getDocuments(0, formula, viewName);
        } catch (NotesException ne) {
            // Any Notes error during document retrieval, including a formula compilation error, is
            // reported as a view column failure.
            throw new LotusNotesException(ne, Res.getString(LocalKeys.MSG_EXCEPTION_VIEW_COLUMN_FAILURE)); //$NON-NLS-1$
        }
    }

    private int[] extractNotesFormulaDocument(Database database) throws Exception {
        String formula = getNotesFormula(props);
        // A null or blank NOTES_FORMULA fails before any Notes call is made.
        if (formula == null || formula.trim().length() == 0) {
            throw new InvalidPropertyConfigurationException(Res.getString(LocalKeys.MSG_EXCEPTION_FORMULA_NOT_FOUND));
        }

        try {
            // Compiling first makes an invalid formula fail with ERR_FORMULA_COMPILATION, so it
            // can be reported with its text; the compiled object is not used further.
            Formula.newFormula(formula); // validate formula.
            return database.getDocuments(formula);
        } catch (NotesException ne) {
            if (ne.is(NotesException.ERR_FORMULA_COMPILATION)) {
                throw new LotusNotesException(ne, Res.getString(LocalKeys.MSG_EXCEPTION_INVALID_FORMULA, new String[] { formula })); //$NON-NLS-1$
            }
            throw ne;
        }
    }

    private int[] extractSearchFullText(Database database) throws Exception {
        try {
            String keyword = getKeyword(props);
            return database.searchText(keyword);
        } catch(NotesException ne) {
            // A no-match result is always logged as a warning. It becomes an empty id array unless
            // the server is set to treat no matches as an error, in which case it is wrapped like
            // any other search failure.
            if(ne.is(SEARCH_FULL_TEXT_NOMATCHES)) {
                notesServer.getContext().log().warn(Messages.getString("LotusNotesParser.fulltext.nomatch.msg"));
                if(!notesServer.isErrorSearchfulltextNoMatch()) {
                    return new int[0];
                }
            }
            throw new LotusNotesException(ne, Res.getString(LocalKeys.MSG_EXCEPTION_TEXT_SEARCH_FAILURE)); //$NON-NLS-1$
        }
    }

    private String createFormulaString() throws Exception {
        StringBuilder query = new StringBuilder();
        for (int i = 0; i < keys.length; i++) {
            String fieldName = keys[i].getName();
            String fieldValue = keys[i].getValue();
            // Rejecting names that are not among the configured fields also guarantees that
            // getFieldType below returns non-null.
            if (!fieldNameIsMached(fieldName)) {
                throw new LotusNotesException(Messages.getString("LotusNotesParser.keyname.start") + fieldName //$NON-NLS-1$
                        + Messages.getString("LotusNotesParser.keyname.end")); //$NON-NLS-1$
            }

            if (i == 0) {
                query.append("SELECT "); //$NON-NLS-1$
            } else {
                query.append(" & "); //$NON-NLS-1$
            }
            query.append(fieldName);

            String fieldType = this.getFieldType(fieldName);
            if (fieldType.equals(NotesField.Type.DATETIME.toString())) {
                if(fieldValue.startsWith("0")) {
                    query.append("=@TextToTime(\"").append(fieldValue).append("\")");
                } else {
                    query.append("=[").append(fieldValue).append("]");
                }
            } else if (fieldType.equals(NotesField.Type.DOUBLE.toString()) || fieldType.equals(NotesField.Type.INTEGER.toString())) {
                query.append("=").append(fieldValue);
            } else {
                query.append("=\"").append(fieldValue).append("\""); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }

        return query.toString();
    }

    /**
     * Emits exactly one value per item, in item order, and picks the reader by the item's type
     * code. The readers wrap their value in startOfField/endOfField, while unsupported types and
     * "$" rich text items emit a bare null value. The return value says whether any rich text was
     * converted, which decides the attachment pass.
     */
    private boolean operateFieldsData(ItemInfo[] items, Document notesDoc, NotesParserHandler handler, Properties props, Database database) throws Exception {
        Assert.notNull(items, "items"); //$NON-NLS-1$
        Assert.notNull(notesDoc, "notesDoc"); //$NON-NLS-1$
        Assert.notNull(handler, "handler"); //$NON-NLS-1$
        Assert.notNull(props, "props"); //$NON-NLS-1$

        boolean hasCompositeItem = false;
        for (int i = 0; i < items.length; i++) {
            String fieldName = items[i].name;
            int type = items[i].type;
            switch (type) {
            case 1: // rich text
                if (fieldName.startsWith("$")) { //$NON-NLS-1$
                    handler.fieldValue((String) null);
                } else {
                    hasCompositeItem = true;
                    // Rich text is always rendered as HTML.
                    String fieldType = "text/html";
                    operateRichtextData(notesDoc, fieldName, fieldType, handler, props);
                }
                break;
            case 1280: // text
            case 1281: // text list
                operateNormalData(notesDoc, fieldName, handler);
                break;
            case 768: // number
            case 769: // number range
                operateNumberData(notesDoc, fieldName, handler);
                break;
            case 1024: // time
            case 1025: // time range
                operateDatetimeData(notesDoc, fieldName, handler);
                break;

            case 1536: // formula
                operateFormulaData(notesDoc, fieldName, handler, database);
                break;
            default:
                handler.fieldValue((String) null);
                break;
            }
        }
        return hasCompositeItem;
    }

    private void operateFormulaData(Document notesDoc, String fieldName, NotesParserHandler handler, Database database) throws Exception {
        Assert.notNull(notesDoc, "notesDoc"); //$NON-NLS-1$
        Assert.notNull(fieldName, "fieldName"); //$NON-NLS-1$
        Assert.notNull(handler, "handler"); //$NON-NLS-1$

        handler.startOfField(fieldName, "string", notesDoc);

        StringBuilder buffer = new StringBuilder();
        Document viewDoc = null;
        // Without a view there are no column formulas, so an empty string is emitted.
        if (this.viewId == 0) {
            handler.fieldValue(buffer.toString());
            handler.endOfField();
            return;
        }
        try {
            // viewId is a note id, so the view design is opened like a document and closed in the
            // finally block.
            viewDoc = database.openDocument(this.viewId);// open FORMULA in view Document.
            ViewFormat vf = viewDoc.getViewFormat();

            int i_length = vf.getColumnCount();
            for (int i = 0; i < i_length; i++) {
                // The title result is discarded; only the column name is matched.
                vf.getColumnTitle(i);
                String columnName = vf.getColumnName(i);
                Formula columnFormula = vf.getColumnFormula(i);
                if (fieldName.equals(columnName)) {
                    String formula = columnFormula.decompile(true);
                    Item values = notesDoc.evaluateFormula(formula);

                    int j_length = values.length();
                    for (int j = 0; j < j_length; j++) {
                        Object obj = values.get(j);
                        String value = null;
                        // Dates are formatted with TableDataTypeUtil unless the server's date
                        // format compatibility mode is on; in that mode a date uses toString like
                        // every other value.
                        if (!notesServer.isDateFormatCompatEnabled() && obj instanceof java.util.Date) {
                            value = TableDataTypeUtil.toString(obj);
                        } else {
                            value = obj.toString();
                        }
                        // Values are joined with the separator, so results 3 and 4 with "," give
                        // "3,4".
                        if (j != 0) {
                            buffer.append(separator);
                        }
                        buffer.append(value);
                    }
                    break;
                }
            }
        } finally {
            if (viewDoc != null) {
                viewDoc.close();
            }
        }
        handler.fieldValue(buffer.toString());

        handler.endOfField();
    }

    /**
     * A multi-value item reports only its first number; a missing or empty item reports null.
     */
    private void operateNumberData(Document notesDoc, String fieldName, NotesParserHandler handler) throws Exception {
        Assert.notNull(notesDoc, "notesDoc"); //$NON-NLS-1$
        Assert.notNull(fieldName, "fieldName"); //$NON-NLS-1$
        Assert.notNull(handler, "handler"); //$NON-NLS-1$

        handler.startOfField(fieldName, "double", notesDoc);

        double[] values = null;
        try {
            values = notesDoc.getItemAsNumberArray(fieldName);
        } catch (NotesException ne) {
            if(!ne.is(NotesException.ERR_ITEM_NOT_FOUND)) {
                throw ne;
            }
            values = new double[0];
        }
        if (values.length == 0) {
            handler.fieldValue((String) null);
        } else if (values.length == 1) {
            double value = values[0];
            handler.fieldValue(value);
        } else {
            double value = values[0];
            handler.fieldValue(value);
        }

        handler.endOfField();
    }

    /**
     * Follows the same rules as numbers: only the first date is reported, and a missing or empty
     * item reports null.
     */
    private void operateDatetimeData(Document notesDoc, String fieldName, NotesParserHandler handler) throws Exception {
        Assert.notNull(notesDoc, "notesDoc"); //$NON-NLS-1$
        Assert.notNull(fieldName, "fieldName"); //$NON-NLS-1$
        Assert.notNull(handler, "handler"); //$NON-NLS-1$

        handler.startOfField(fieldName, "datetime", notesDoc);

        Date[] dateValues = null;
        try {
            dateValues = notesDoc.getItemAsDateArray(fieldName);
        } catch (NotesException ne) {
            if(!ne.is(NotesException.ERR_ITEM_NOT_FOUND)) {
                throw ne;
            }
            dateValues = new Date[0];
        }
        if (dateValues.length == 0) {
            handler.fieldValue((Date) null);
        } else if (dateValues.length == 1) {
            Date value = dateValues[0];
            handler.fieldValue(value);
        } else {
            Date value = dateValues[0];
            handler.fieldValue(value);
        }

        handler.endOfField();
    }

    /**
     * A single empty or null text becomes null. Several values are joined with the separator,
     * keeping empty entries, so ["a", "", "c"] with ";" gives "a;;c".
     */
    private void operateNormalData(Document notesDoc, String fieldName, NotesParserHandler handler) throws Exception {
        Assert.notNull(notesDoc, "notesDoc"); //$NON-NLS-1$
        Assert.notNull(fieldName, "fieldName"); //$NON-NLS-1$
        Assert.notNull(handler, "handler"); //$NON-NLS-1$

        handler.startOfField(fieldName, "string", notesDoc);

        String[] textValues = null;
        try {
            textValues = notesDoc.getItemAsTextArray(fieldName);
        } catch (NotesException ne) {
            if(!ne.is(NotesException.ERR_ITEM_NOT_FOUND)) {
                throw ne;
            }
            textValues = new String[0];
        }
        if (textValues.length == 0) {
            handler.fieldValue((String) null);
        } else if (textValues.length == 1) {
            String value = textValues[0];

            if (value == null || value.length() == 0) {
                handler.fieldValue((String) null);
            } else {
                handler.fieldValue(value);
            }
        } else {
            StringBuffer buffer = new StringBuffer();
            int s_length = textValues.length;
            for (int i = 0; i < s_length; i++) {
                String value = textValues[i];

                if (i != 0) {
                    buffer.append(separator);
                }
                buffer.append(value);
            }

            handler.fieldValue(buffer.toString());
        }

        handler.endOfField();
    }

    /**
     * Renders the rich text item to HTML and gives the handler the HTML as a stream, paired with
     * an output stream for a new file named richtext_<id>.html in ATTACHMENT_DIRECTORY. endOfField
     * is sent only when writing succeeds; the streams and writers are closed in finally blocks
     * either way.
     */
    private void operateRichtextData(Document notesDoc, String fieldName, String fieldType, NotesParserHandler handler, Properties props) throws Exception {
        Assert.notNull(notesDoc, "notesDoc"); //$NON-NLS-1$
        Assert.notNull(fieldName, "fieldName"); //$NON-NLS-1$
        Assert.notNull(fieldType, "fieldType"); //$NON-NLS-1$
        Assert.notNull(handler, "handler"); //$NON-NLS-1$
        Assert.notNull(props, "props"); //$NON-NLS-1$

        handler.startOfField(fieldName, fieldType, notesDoc);

        AttachmentNameTranslator ant = new AttachmentNameTranslator();
        TreeNode tree = notesDoc.translateRichText(fieldName, fieldType, ant);
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        try {
            // Generate the string of HTML document.
            MarkupTextGenerator.generate(tree, pw);
            pw.flush();
            sw.flush();
            String text = sw.toString();
            // getBytes() uses the platform default charset, so the file's encoding follows the JVM
            // default.
            byte[] bytes = text.getBytes();

            String dir = getAttachmentDirectory(this.props);
            String filename = "richtext_" + GID.nextID() + ".html";
            String filepath = dir + "/" + filename;

            InputStream fieldIs = null;
            OutputStream fieldOs = null;
            try {
                fieldIs = new ByteArrayInputStream(bytes);
                fieldOs = fm.getOutputStream(filepath);
                // The handler receives both the HTML bytes and the target stream; the last
                // argument is always true here.
                handler.richTextFieldValue(fieldIs, fieldOs, filepath, true);
            } finally {
                if (fieldOs != null) {
                    try {
                        fieldOs.close();
                    } finally {
                        fieldOs = null;
                    }
                }
                if (fieldIs != null) {
                    try {
                        fieldIs.close();
                    } finally {
                        fieldIs = null;
                    }
                }
            }

            handler.endOfField();
        } finally {
            if (pw != null) {
                pw.close();
            }

            if (sw != null) {
                sw.close();
            }
        }
    }

    /**
     * Scans only non-"$" rich text items, the same ones that triggered this pass. For each, it
     * finds the "$FILE" resources, reads their bytes and hands each one to the handler with an
     * output stream for a new file in ATTACHMENT_DIRECTORY.
     */
    private void operateAttachmentData(Database database, ItemInfo[] items, Document notesDoc, NotesParserHandler handler) throws Exception {
        Assert.notNull(notesDoc, "notesDoc"); //$NON-NLS-1$
        Assert.notNull(items, "items"); //$NON-NLS-1$
        Assert.notNull(database, "database"); //$NON-NLS-1$
        Assert.notNull(handler, "handler"); //$NON-NLS-1$

        for (int idxItem = 0; idxItem < items.length; idxItem++) {
            String fieldName = items[idxItem].name;
            Assert.notNull(fieldName, "fieldName"); //$NON-NLS-1$
            
            int type = items[idxItem].type;
            // only rich text items (type 1) carry attachments
            if (type != 1 || fieldName.startsWith("$")) //$NON-NLS-1$
                continue;

            Resource[] resources = notesDoc.findResources("$FILE", fieldName);
            // A null result is treated as no resources.
            if (resources != null) {
                for (int idxRsrc = 0; idxRsrc < resources.length; idxRsrc++) {
                    Resource rSrc = resources[idxRsrc];
                    // Resource details and the type constants are logged only at debug level.
                    if(notesServer.getContext().log().isDebugEnabled()) {
                        notesServer.getContext().log().debug("-------------------------------------------");
                        notesServer.getContext().log().debug("rSrc.contenttype = " + rSrc.contenttype);
                        notesServer.getContext().log().debug("rSrc.created = " + rSrc.created);
                        notesServer.getContext().log().debug("rSrc.modified = " + rSrc.modified);
                        notesServer.getContext().log().debug("rSrc.name = " + rSrc.name);
                        notesServer.getContext().log().debug("rSrc.resourcename = " + rSrc.resourcename);
                        notesServer.getContext().log().debug("rSrc.size = " + rSrc.size);
                        notesServer.getContext().log().debug("rSrc.type = " + rSrc.type);
                        notesServer.getContext().log().debug("rSrc.TYPE_ATTACHMENT = " + 3);
                        notesServer.getContext().log().debug("rSrc.TYPE_GRAPHIC = " + 1);
                        notesServer.getContext().log().debug("rSrc.TYPE_INVALID = " + 0);
                        notesServer.getContext().log().debug("rSrc.TYPE_OLEOBJECT = " + 4);
                        notesServer.getContext().log().debug("rSrc.TYPE_PREVIEW = " + 2);
                        notesServer.getContext().log().debug("rSrc.toString() = " + rSrc.toString());
                        notesServer.getContext().log().debug("-------------------------------------------");
                    }
                    // Resource에 대해 해당 "FIELD 이름과 해당 RESOURCE 이름"의 객체를 읽는다.
                    String resourceName = rSrc.resourcename;
                    String filename = rSrc.name;

                    // OLE objects are skipped entirely. Previews and graphics are named after the
                    // resource name plus ".bmp" instead of their stored name.
                    int resourceType = rSrc.type;
                    // 4: OLE object, 2: preview, 1: graphic
                    if (resourceType == 4)
                        continue;
                    else if (resourceType == 2 || resourceType == 1) {
                        filename = resourceName.concat(".bmp"); //$NON-NLS-1$
                    }

                    char replacement = '_';
                    // Characters not allowed in file names are replaced with '_' before the name
                    // is used in the path.
                    filename = FilePath.repalceValidFileName(filename, replacement);

                    byte[] bytes = database.readEmbeddedObject("$FILE", fieldName, resourceName);
                    
                    String dir = getAttachmentDirectory(this.props);
                    // A name that is blank after cleanup falls back to attachment_<id>.
                    if(filename == null || filename.trim().length() == 0) {
                        filename = "attachment_" + GID.nextID();
                    }
                    // A generated id ahead of the attachment's own name keeps same-named attachments
                    // of several documents or rich text fields from overwriting each other.
                    String filepath = dir + "/" + GID.nextID() + "_" + filename;
                    
                    InputStream attachIs = null;
                    OutputStream attachOs = null;
                    try {
                        attachIs = new ByteArrayInputStream(bytes);
                        attachOs = fm.getOutputStream(filepath);
                        handler.attachment(filename, attachIs, attachOs, filepath, fieldName);
                    } finally {
                        // The nested try/finally closes the input stream even if closing the
                        // output stream throws.
                        try {
                            if(attachOs != null) {
                                attachOs.close();
                            }
                        } finally {
                            attachOs = null;
                        }
                        
                        try {
                            if(attachIs != null) {
                                attachIs.close();
                            }
                        } finally {
                            attachIs = null;
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns DB_FILENAME, or null when it is unset; the database that is actually opened comes
     * from notesServer.getDatabaseName.
     */
    private String getDBFilename(Properties props) {
        Assert.notNull(props, "props"); //$NON-NLS-1$

        return props.getProperty("DB_FILENAME");
    }

    /**
     * Matches SELECT_METHOD case-sensitively against the three factory values; any other value
     * fails with the property name and value in the message. parse calls this three times per run:
     * twice directly and once through extract.
     */
    private int getSelectMethod(Properties props) throws Exception {
        Assert.notNull(props, "props"); //$NON-NLS-1$

        String method = props.getProperty("SELECT_METHOD");

        // 0 = view, 1 = notes formula, 2 = full text search
        if (method.equals(GetViewDataOperationFactory.WITH_VIEW.getValue())) {
            return 0;
        } else if (method.equals(NotesFormulaOperationFactory.WITH_NOTES_FORMULA.getValue())) {
            return 1;
        } else if (method.equals(SearchFullTextOperationFactory.WITH_FULL_TEXT_SEARCH.getValue())) {
            return 2;
        } else {
            throw new InvalidPropertyConfigurationException(Res.getString(LocalKeys.PROP_ILLEGAL_VALUE, new String[] { "SELECT_METHOD", method }));
        }
    }

    private String getViewName(Properties props) {
        Assert.notNull(props, "props"); //$NON-NLS-1$

        return props.getProperty("VIEW");
    }

    private String getFormName(Properties props) throws LotusNotesException {
        Assert.notNull(props, "props"); //$NON-NLS-1$
        
        return props.getProperty("FORM");
    }
    
    private String getKeyword(Properties props) {
        Assert.notNull(props, "props"); //$NON-NLS-1$

        return props.getProperty("KEYWORD");
    }

    private String getNotesFormula(Properties props) {
        Assert.notNull(props, "props"); //$NON-NLS-1$

        return props.getProperty("NOTES_FORMULA");
    }

    /**
     * 0 is passed as the fallback value, which parse treats as no limit.
     */
    private int getMaxDocuments(Properties props) throws Exception {
        Assert.notNull(props, "props"); //$NON-NLS-1$

        return PropertyUtil.getIntegerValue(props, "MAX_DOCUMENT", 0);
    }

    /**
     * Defaults to a comma. The value may be longer than one character and is used as-is when
     * joining.
     */
    private String getSeparatorChar(Properties props) {
        Assert.notNull(props, "props"); //$NON-NLS-1$

        return props.getProperty("SEPARATOR_CHAR", DELIMITER_COMMA);
    }

    /**
     * Has no default; the rich text and attachment paths are built directly from this value.
     */
    private String getAttachmentDirectory(Properties props) {
        Assert.notNull(props, "props"); //$NON-NLS-1$

        return props.getProperty("ATTACHMENT_DIRECTORY");
    }

    /**
     * Matches exactly against every configured field, including the first two that parse does not
     * output.
     */
    private boolean fieldNameIsMached(String args) {
        for (NotesField field : fields) {
            if (field.getName().equals(args)) {
                return true;
            }
        }
        return false;
    }
}
