/*
 * Turns an XML export of database tables into calls on a StructureHandler and a DataHandler. Each
 * startElement returns the handler for the next level of elements, and the code expects a handler
 * to receive the end tag of each child element it returned a handler for. The root tables element
 * sets the database type and a schema type. The table level filters tables by name. A
 * tablestructure section is collected into column, key, constraint and index lists, which are
 * passed on when it closes. A tabledata section is streamed row by row through one reusable column
 * buffer whose layout comes from the section's first row.
 */
package com.zenlatix.ds.dp.share.adapter.db.compat;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.xmlfw.xml.XmlParserHelperHandler;

import java.util.Properties;

public class DBXmlHelperHandler implements XmlParserHelperHandler, DBXml {
    
    /**
     * Compared case-insensitively with each table's name attribute; a null value lets every table
     * through.
     */
    private String targetTable = null;
    /**
     * Either handler may be null: with no structure handler, tablestructure elements get no
     * handler, and with no data handler, tabledata elements get none.
     */
    private StructureHandler structureHandler = null;
    private DataHandler dataHandler = null;
    /**
     * Only the second entry of each inner array is read, and only by the COLUMN_NAME handlers; the
     * array may be null.
     */
    private String[][] columnNameArray = null;
    
    /**
     * Set while the root element starts and read when structure and rows handlers are built, so it
     * always reflects the root's schematype attribute by the time any table section is handled.
     */
    private int schemaType;

    public DBXmlHelperHandler(String targetTable, StructureHandler structureHandler, DataHandler dataHandler, String[][] columnNameArray) {
        this.targetTable = targetTable;
        this.structureHandler = structureHandler;
        this.dataHandler = dataHandler;
        this.columnNameArray = columnNameArray;
    }
    
    public void startDocument() throws Exception {
    }
    
    /**
     * Handles the root element only: it checks the tag, passes the database type to both handlers
     * and picks the schema type, then returns the handler for table elements.
     */
    public XmlParserHelperHandler startElement(String tagName, Properties attr) throws Exception {
        XmlValidation.equals("tables", tagName, "RootElement");
        // The same dbtype string, or the fallback when the attribute is absent, goes to whichever
        // of the two handlers is present.
        String dbType = attr.getProperty("dbtype", "unkonwn");
        if (structureHandler != null) {
            structureHandler.setDBType(dbType);
        }
        if (dataHandler != null) {
            dataHandler.setDBType(dbType);
        }

        // 0 = default, 1 = column name, 2 = column name auto
        String schemaType = attr.getProperty("schematype", "DEFAULT");
        // An unrecognised schematype leaves the field at its previous value, which is the int
        // default on a fresh handler; the structure and rows handlers then throw
        // IllegalStateException unless that value equals one of the three constants.
        if (schemaType.equals("DEFAULT")) {
            this.schemaType = SCHEMA_TYPE_DEFAULT_VALUE;
        } else if (schemaType.equals("COLUMN_NAME")) {
            this.schemaType = SCHEMA_TYPE_COLUMN_NAME_VALUE;
        } else if (schemaType.equals("COLUMN_NAME_AUTO")) {
            this.schemaType = SCHEMA_TYPE_COLUMN_NAME_AUTO_VALUE;
        }
                
        return new RootContextHandler();
    }
    
    public void characters(String value) throws Exception {
    }
    
    /**
     * Receives the root's own end tag, which must again be tables.
     */
    public void endElement(String tagName)  throws Exception {
        Assert.equals("tables", tagName, "RootElement");
    }
    
    public void endDocument() throws Exception {
    }
    
    /**
     * Handles the children of the root; a non-table element and any table rejected by the
     * target-table filter get null instead of a handler.
     */
    private class RootContextHandler implements XmlParserHelperHandler {
        public XmlParserHelperHandler startElement(String tagName, Properties attr) throws Exception {
            if (!tagName.equals("table")) {
                return null;
            }
            
            String tableName = attr.getProperty("name");
            // A table element without a name attribute fails validation here, before the filter is
            // applied.
            XmlValidation.attributeNotNull(tableName, "name", "table");
            
            //if there is no target table, every table is handled.
            if (targetTable != null && !targetTable.equalsIgnoreCase(tableName)) {
                return null;
            }
            // A new table handler per table element, so structure and data state never carries
            // over from one table to the next.
            return new TableContextHandler(tableName);
        }
        
        public void characters(String value) throws Exception {
        }
        
        public void endElement(String tagName) throws Exception {
            Assert.equals("table", tagName, "Elements in RootElement");

        }
    }
    
    /**
     * Routes a table's tablestructure and tabledata sections to their handlers and closes each
     * section on its end tag.
     */
    private class TableContextHandler implements XmlParserHelperHandler {
        private final String tableName;
        private StructureContextHandler structure = null;
        private DataContextHandler data = null;
        
        TableContextHandler(String tableName) throws Exception {
            this.tableName = tableName;
        }
        
        public XmlParserHelperHandler startElement(String tagName, Properties attr) throws Exception {
            if (structureHandler != null && tagName.equals("tablestructure")) {
                // Requires that no structure section of this table is currently open; the field is
                // cleared again when the section ends.
                Assert.isNull(structure, "StructureContextHandler");
                // The table name is set on the structure handler before any of its handle calls,
                // which all come later from end().
                structureHandler.setTableName(tableName);
                return structure = new StructureContextHandler();
            } else if (dataHandler != null && tagName.equals("tabledata")) {
                Assert.isNull(data, "DataContextHandler");
                dataHandler.setTableName(tableName);
                return data = new DataContextHandler();
            }
            return null;
        }
        
        public void characters(String value) throws Exception {
        }
        
        /**
         * On a section's end tag, the collected structure is first passed on through end(), then
         * endTable is called; for data, rows were already delivered one by one, so only endTable
         * remains.
         */
        public void endElement(String tagName)  throws Exception {
            if (structureHandler != null && tagName.equals("tablestructure")) {
                structure.end();
                structure = null;
                structureHandler.endTable();
            } else if (dataHandler != null && tagName.equals("tabledata")) {
                data = null;
                dataHandler.endTable();
            }
        }
    }

    /**
     * Collects one tablestructure section. The sub-handlers are created fresh for each section, so
     * lists from different tables are not mixed.
     */
    private class StructureContextHandler implements XmlParserHelperHandler {

        private ColumnsContextHandler columns = null;
        private final PrimaryKeysContextHandler primaryKeys = new PrimaryKeysContextHandler();
        private final ForeignKeysContextHandler foreignKeys = new ForeignKeysContextHandler();
        private final UniqueKeysContextHandler uniqueKeys = new UniqueKeysContextHandler();
        private final CheckConstraintsContextHandler constraints = new CheckConstraintsContextHandler();
        private final IndicesContextHandler indices = new IndicesContextHandler();

        public StructureContextHandler() {
            // The column-name strategy follows the schema type read from the root element.
            switch (schemaType) {
                case SCHEMA_TYPE_DEFAULT_VALUE:
                    this.columns = new DefaultStructureColumnsContextHandler();
                    break;
                case SCHEMA_TYPE_COLUMN_NAME_VALUE:
                    this.columns = new ColumnNameStructureColumnsContextHandler();
                    break;
                case SCHEMA_TYPE_COLUMN_NAME_AUTO_VALUE:
                    this.columns = new ColumnNameAutoStructureColumnsContextHandler();
                    break;
                default:
                    throw new IllegalStateException("Invalid schema type: " + schemaType);
            }
        }
        
        /**
         * keys and constraints are only wrapper elements, so this handler returns itself and then
         * receives their children directly. Any other tag gets null.
         */
        public XmlParserHelperHandler startElement(String tagName, Properties attr) throws Exception {
            if (tagName.equals("columns")) {
                return columns;
            } else if (tagName.equals("keys")) {
                return this;
            } else if (tagName.equals("primarykeys")) {
                return primaryKeys;
            } else if (tagName.equals("foreignkeys")) {
                return foreignKeys;
            } else if (tagName.equals("uniquekeys")) {
                return uniqueKeys;
            } else if (tagName.equals("constraints")) {
                return this;
            } else if (tagName.equals("checkconstraints")) {
                return constraints;
            } else if (tagName.equals("indexes")) {
                return indices;
            }
            return null;
        }
        
        public void characters(String value) throws Exception {
        }
        
        public void endElement(String tagName)  throws Exception {
        }

        /**
         * Passes the collected items to the structure handler in a fixed order: columns, primary
         * keys, foreign keys, unique keys, check constraints, indexes.
         */
        public void end() throws Exception {
            columns.handleColumns();
            primaryKeys.handlePrimaryKeys();
            foreignKeys.handleForeignKeys();
            uniqueKeys.handleUniqueKeys();
            constraints.handleCheckConstraints();
            indices.handleNormalIndices();
        }
    }
    
    /**
     * Each child element of columns adds one column. Subclasses decide how its name is taken from
     * the tag or attributes.
     */
    private abstract class ColumnsContextHandler implements XmlParserHelperHandler {
        private Columns columns = null;
        
        public XmlParserHelperHandler startElement(String tagName, Properties attr) throws Exception {
            // Created on the first column, so handleColumns passes null when the section had no
            // column elements.
            if (columns == null) {
                columns = new Columns();
            }
            // Type, length, precision, scale and nullable are passed as raw attribute strings and
            // may be null when absent.
            columns.add(toColumnName(tagName, attr), 
                    attr.getProperty("sqltype"), 
                    attr.getProperty("nativetype"), 
                    attr.getProperty("length"), 
                    attr.getProperty("precision"), 
                    attr.getProperty("scale"), 
                    attr.getProperty("nullable"));
            return null;
        }

        protected abstract String toColumnName(String tagName, Properties attr) throws Exception;
        
        public void characters(String value) throws Exception {
        }
        
        public void endElement(String tagName)  throws Exception {
        }
        
        void handleColumns() throws Exception {
            structureHandler.handleColumns(columns);
        }

    }
    
    /**
     * Requires column elements with a name attribute.
     */
    private class DefaultStructureColumnsContextHandler extends ColumnsContextHandler {
        protected String toColumnName(String tagName, Properties attr) throws XmlValidationException {
            XmlValidation.equals("column", tagName, "Element in columns");
            String columnName = attr.getProperty("name");
            XmlValidation.attributeNotNull(columnName, "name", "Element incolumn");
            return columnName;
        }
    }
    
    /**
     * The tag name itself is the column name. It is replaced by the first mapped name in the array
     * that equals it ignoring case, and blank entries are skipped.
     */
    private class ColumnNameStructureColumnsContextHandler extends ColumnsContextHandler {
        protected String toColumnName(String tagName, Properties attr) {
            String columnName = tagName;
            // Example: tag CUST_ID with an entry whose second element is Cust_Id yields Cust_Id;
            // with no match, or a null array, the tag name stays unchanged.
            for (int i = 0; columnNameArray != null && i < columnNameArray.length; i++) {
                String columnNameMapTo = columnNameArray[i][1];
                if (columnNameMapTo != null && !columnNameMapTo.trim().equals("")) {
                    if (columnName.toUpperCase().equals(columnNameMapTo.toUpperCase())) {
                        columnName = columnNameMapTo;
                        break;
                    }
                }
            }
            return columnName;
        }
    }
    
    /**
     * Uses the name attribute when it is non-empty and otherwise falls back to the tag name, so
     * both layouts are accepted.
     */
    private class ColumnNameAutoStructureColumnsContextHandler extends ColumnsContextHandler {
        protected String toColumnName(String tagName, Properties attr) throws XmlValidationException {
            String columnName = attr.getProperty("name");
            if (columnName == null || columnName.equals("")) {
                columnName = tagName;
            }
            return columnName;
        }
    }
    
    /**
     * Builds one primary key from its primarykey elements, each naming one column.
     */
    private class PrimaryKeysContextHandler implements XmlParserHelperHandler {
        private final PrimaryKeys keys = new PrimaryKeys();
        public PrimaryKeysContextHandler() {
        }
        
        public XmlParserHelperHandler startElement(String tagName, Properties attr) throws Exception {
            // The key name is taken from each element until one supplies a non-null name. Example:
            // if the first element has no name and the second has name PK_A, the name is PK_A;
            // later names are ignored.
            if (keys.getPrimaryKeyName() == null) {
                keys.setPrimaryKeyName(attr.getProperty("name"));
            }
            XmlValidation.equals("primarykey", tagName, "Element in primarykeys");
            keys.add(attr.getProperty("columnlinkname"));
            return null;
        }
        public void characters(String value) throws Exception {
        }
        public void endElement(String tagName)  throws Exception {
        }
        
        void handlePrimaryKeys() throws Exception {
            structureHandler.handlePrimaryKeys(keys);
        }
    }
    
    private class ForeignKeysContextHandler implements XmlParserHelperHandler {
        private final ForeignKeys keys = new ForeignKeys();
        
        public XmlParserHelperHandler startElement(String tagName, Properties attr) throws Exception {
            XmlValidation.equals("foreignkey", tagName, "Element in foreignkeys");
            keys.add(attr.getProperty("fkname"), 
                    attr.getProperty("fkcolumnname"), 
                    attr.getProperty("fktablename"), 
                    attr.getProperty("pkname"), 
                    attr.getProperty("pkcolumnname"), 
                    attr.getProperty("pktablename"), 
                    null);
            return null;
        }
        public void characters(String value) throws Exception {
        }
        public void endElement(String tagName)  throws Exception {
        }
        
        void handleForeignKeys() throws Exception {
            structureHandler.handleForeignKeys(keys);
        }
    }
    
    private class UniqueKeysContextHandler implements XmlParserHelperHandler {
        private final UniqueKeys keys = new UniqueKeys();
        
        public XmlParserHelperHandler startElement(String tagName, Properties attr) throws Exception {
            XmlValidation.equals("uniquekey", tagName, "Element in uniquekeys");
            keys.add(attr.getProperty("columnname"), 
                    attr.getProperty("constraintname"), 
                    attr.getProperty("status"), 
                    attr.getProperty("tablename"));
            return null;
        }
        public void characters(String value) throws Exception {
        }
        public void endElement(String tagName)  throws Exception {
        }
        
        void handleUniqueKeys() throws Exception {
            structureHandler.handleUniqueKeys(keys);
        }
    }
    
    private class CheckConstraintsContextHandler implements XmlParserHelperHandler {
        private final CheckConstraints constraints = new CheckConstraints();
        
        public XmlParserHelperHandler startElement(String tagName, Properties attr) throws Exception {
            XmlValidation.equals("checkconstraint", tagName, "Element in checkconstraints");
            constraints.add(attr.getProperty("constraintname"), 
                    attr.getProperty("searchcondition"), 
                    attr.getProperty("status"), 
                    attr.getProperty("tablename"));
            return null;
        }
        public void characters(String value) throws Exception {
        }
        public void endElement(String tagName)  throws Exception {
        }
        
        void handleCheckConstraints() throws Exception {
            structureHandler.handleCheckConstraints(constraints);
        }
    }
    
    private class IndicesContextHandler implements XmlParserHelperHandler {
        private final NormalIndices indices = new NormalIndices();

        public XmlParserHelperHandler startElement(String tagName, Properties attr) throws Exception {
            XmlValidation.equals("normalindex", tagName, "Element in indexes");
            indices.add(attr.getProperty("indexname"), 
                    attr.getProperty("columnname"), 
                    attr.getProperty("nonunique"), 
                    attr.getProperty("type"), 
                    attr.getProperty("tablename"));
            return null;
        }
        public void characters(String value) throws Exception {
        }
        public void endElement(String tagName)  throws Exception {
        }

        void handleNormalIndices() throws Exception {
            structureHandler.handleNormalIndices(indices);
        }

    }
    
    /**
     * Accepts only a rows element and hands back the same rows handler every time.
     */
    private class DataContextHandler implements XmlParserHelperHandler {
        private final RowsContextHandler rows = new RowsContextHandler();
        
        public XmlParserHelperHandler startElement(String tagName, Properties attr) throws Exception {
            XmlValidation.equals("rows", tagName, "Element in tabledata");
            return rows;
        }
        
        public void characters(String value) throws Exception {
        }
        
        public void endElement(String tagName)  throws Exception {
        }
    }
    
    /**
     * Receives each row element and reports it to the data handler when the row closes.
     */
    private class RowsContextHandler implements XmlParserHelperHandler {

        /**
         * A single row handler serves all rows of the section, so its column buffer is reused for
         * every row.
         */
        private RowContextHandler row = null;
        
        /**
         * The first row is reported as number 1, because the count is incremented before the call.
         */
        private long rowNumber = 0;

        RowsContextHandler() {
            switch (schemaType) {
                case SCHEMA_TYPE_DEFAULT_VALUE:
                    this.row = new DefaultRowContextHandler();
                    break;
                case SCHEMA_TYPE_COLUMN_NAME_VALUE:
                    this.row = new ColumnNameRowContextHandler();
                    break;
                case SCHEMA_TYPE_COLUMN_NAME_AUTO_VALUE:
                    this.row = new ColumnNameAutoRowContextHandler();
                    break;
                default:
                    throw new IllegalStateException("Invalid schema type: " + schemaType);
            }
        }

        public XmlParserHelperHandler startElement(String tagName, Properties attr) throws Exception {
            XmlValidation.equals("row", tagName, "Element in rows");
            return row;
        }
        
        public void characters(String value) throws Exception {
        }
        
        public void endElement(String tagName)  throws Exception {
            // The data handler gets the row before endRow clears the values. The array it receives
            // is the buffer itself, and its values are emptied right after the call returns.
            dataHandler.row(++rowNumber, row.getColumns());
            row.endRow();
        }
    }
    
    /**
     * Collects the column values of one row at a time. A column element may contain only text, and
     * its text may arrive in several character events.
     */
    private abstract class RowContextHandler implements XmlParserHelperHandler {
            
        private final DataColumns columns = new DataColumns();

        private boolean inColumnContext = false;

        /**
         * The column layout is read only from the first row of the section; later rows are matched
         * by position, so they must list their columns in the same order.
         */
        private boolean isFirstRow = true;
        
        public XmlParserHelperHandler startElement(String tagName, Properties attr) throws Exception {
            // A nested element inside a column is rejected.
            if (inColumnContext) {
                throw new XmlValidationException("ColumnElement cannot have any Elements.");
            } else {
                if (isFirstRow) {
                    // In the first row, each column element adds a column with its name and types.
                    // In later rows, the tag and attributes are not read at all, and the cursor
                    // just moves to the next slot.
                    columns.add(toColumnName(tagName, attr),
                            JDBCSQLDataTypes.getSQLTypeInInteger(attr.getProperty("sqltype")),
                            attr.getProperty("nativetype"));
                } else {
                    columns.next();
                }
                inColumnContext = true;
            }
            // The row handler also handles its own column elements, so those end tags come back
            // here and close the column context.
            return this;
        }
        
        /**
         * Text outside a column, such as whitespace between column elements, is dropped.
         */
        public void characters(String value) throws Exception {
            if (inColumnContext) {
                columns.append(value);
            }
        }
        
        public void endElement(String tagName)  throws Exception {
            inColumnContext = false;
        }
        
        Column[] getColumns() {
            return columns.getColumnsArray();
        }

        void endRow() {
            isFirstRow = false;
            columns.clear();
        }
        
        abstract String toColumnName(String tagName, Properties attr) throws Exception;
    }
    
    /**
     * Requires column elements with a name attribute.
     */
    private class DefaultRowContextHandler extends RowContextHandler {
        String toColumnName(String tagName, Properties attr) throws Exception {
            XmlValidation.equals("column", tagName, "Element in row");
            String name = attr.getProperty("name");
            XmlValidation.attributeNotNull(name, "name", "column");
            return name;
        }
    }
    
    /**
     * Same case-insensitive mapping through the second entry of each array element as used for
     * structure columns.
     */
    private class ColumnNameRowContextHandler extends RowContextHandler {
        String toColumnName(String tagName, Properties attr) throws Exception {
            String columnName = tagName;
            for (int i = 0; columnNameArray != null && i < columnNameArray.length; i++) {
                String columnNameMapTo = columnNameArray[i][1];
                if (columnNameMapTo != null && !columnNameMapTo.trim().equals("")) {
                    if (columnName.toUpperCase().equals(columnNameMapTo.toUpperCase())) {
                        columnName = columnNameMapTo;
                        break;
                    }
                }
            }
            return columnName;
        }
    }
    
    /**
     * Uses a non-empty name attribute and otherwise falls back to the tag name.
     */
    private class ColumnNameAutoRowContextHandler extends RowContextHandler {
        String toColumnName(String tagName, Properties attr) throws Exception {
            String name = attr.getProperty("name");
            if (name == null || name.equals("")) {
                name = tagName;
            }
            return name;
        }
    }
    
    /**
     * Growable column list with a cursor. The index points at the column that receives appended
     * text and is reset to -1 between rows.
     */
    static final class DataColumns {
        
        private ColumnImpl[] columns = new ColumnImpl[0];
        private int index = -1;

        void add(String name, int sqlType, String nativeType) {
            // Grows the array by one and leaves the index on the new column, so the following text
            // lands there.
            index = columns.length;
            ColumnImpl[] newColumns = new ColumnImpl[index + 1];
            System.arraycopy(columns, 0, newColumns, 0, index);
            columns = newColumns;
            columns[index] = new ColumnImpl(name, sqlType, nativeType);
        }

        /**
         * Example for a three-column layout: after clear sets the index to -1, the next row's
         * columns move it to 0, 1 and 2 in turn.
         */
        void next() {
            index++;
        }
        
        void append(String value) {
            columns[index].append(value);
        }

        Column[] getColumnsArray() {
            return columns;
        }

        /**
         * Keeps the column objects and their names and types, and drops only their values, so the
         * layout survives for the next row.
         */
        void clear() {
            for (int i = 0, length = columns.length; i < length; i++) {
                columns[i].clear();
            }
            index = -1;
        }
    }

    /**
     * One column of the current row: a fixed name and types, plus a value built from appended
     * text.
     */
    static final class ColumnImpl implements Column {
        private final String name;
        private final int sqlType;
        private final String nativeType;
        private final StringBuffer charBuffer = new StringBuffer();
        /**
         * Tells a column with no text apart from one with empty text: no characters call gives
         * null, while an appended empty string gives "".
         */
        private boolean isNull = true;

        ColumnImpl(String name, int sqlType, String nativeType) {
            this.name = name;
            this.sqlType = sqlType;
            this.nativeType = nativeType;
        }
        public String getName() {
            return name;
        }
        public int getSQLType() {
            return sqlType;
        }
        public String getNativeType() {
            return nativeType;
        }
        public String getValue() {
            if (isNull) {
                return null;
            } else {
                return charBuffer.toString();
            }
        }
        void append(String val) {
            charBuffer.append(val);
            isNull = false;
        }
        void clear() {
            charBuffer.setLength(0);
            isNull = true;
        }
    }

    /**
     * Read-only view of a column that is passed to DataHandler.row.
     */
    public interface Column {
        String getName();
        int getSQLType();
        String getNativeType();
        String getValue();
    }

    /**
     * Receives the database type, the table name, and then each row of a tabledata section in
     * document order, followed by endTable.
     */
    public interface DataHandler {
        public static final int BATCH_NOT_SUPPORTED = -1;
        void setDBType(String dbType) throws Exception;
        void setTableName(String tableName) throws Exception;
        void row(long rowNumber, Column[] columns) throws Exception;
        void endTable()  throws Exception;
        boolean supportsBatch();
        int getBatchStartRowIndex();
        int getInsertCount();
        int getUpdateCount();
    }
    
    /**
     * Receives the database type, the table name, and then the collected column, key, constraint
     * and index lists of a tablestructure section, in the order end() passes them.
     */
    public interface StructureHandler {
        void setDBType(String dbType) throws Exception;
        void setTableName(String tableName) throws Exception;
        void handleColumns(Columns columns) throws Exception;
        void handlePrimaryKeys(PrimaryKeys keys) throws Exception;
        void handleForeignKeys(ForeignKeys keys) throws Exception;
        void handleUniqueKeys(UniqueKeys keys) throws Exception;
        void handleCheckConstraints(CheckConstraints constraints) throws Exception;
        void handleNormalIndices(NormalIndices indices) throws Exception;
        void endTable() throws Exception; // called when the tablestructure element closes
    }
}
