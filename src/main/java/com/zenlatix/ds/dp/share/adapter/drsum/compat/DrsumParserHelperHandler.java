/*
 * Parses an XML document of rows and writes each row to the database through PutData as soon as
 * its closing row tag is seen. A chain of nested handlers follows the structure tables, table,
 * tabledata, rows, row, column. The tables element's schematype chooses how a column element's
 * name is derived. The outer handler's fields hold shared state across the chain: the current
 * table name, the schema type, and the number of rows written, which getCount reports. Column
 * names and SQL types are captured from the first row only, and later rows fill the same column
 * slots by position.
 */
package com.zenlatix.ds.dp.share.adapter.drsum.compat;

import com.zenlatix.ds.common.dp.InvalidSchemaException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.xmlfw.xml.XmlParserHelperHandler;

import java.sql.Connection;
import java.util.Properties;

public class DrsumParserHelperHandler implements XmlParserHelperHandler,
    DrsumSchemaConstants {

    private final OperationConfiguration conf;

    private final OperationContext context;

    private final Connection oCon;

    private final int mode;

    private String tablename;

    /**
     * Set from the tables element's schematype attribute and read by ColumnContextHandler for
     * every column element, so it must be set before any row is parsed.
     */
    private int schemaType;

    /**
     * Incremented once per completed row after PutData.run returns, so a row whose write throws is
     * not counted.
     */
    private int count;

    /**
     * コンストラクタ.
     *
     * @param oCon
     *            接続
     * @param conf
     *            OperationConfiguration
     * @param mode
     *            モード
     * @param context
     *            OperationContext
     * @throws Exception
     *             Exception.
     */
    public DrsumParserHelperHandler(Connection oCon,
        OperationConfiguration conf, int mode, OperationContext context)
        throws Exception {
        Assert.notNull(oCon, "oCon");
        Assert.notNull(conf, "conf");
        Assert.notNull(context, "context");
        this.oCon = oCon;
        this.conf = conf;
        this.mode = mode;
        this.context = context;
        this.count = 0;
    }

    public int getCount() {
        return count;
    }

    public void startDocument() throws Exception {
    }

    public XmlParserHelperHandler startElement(String tagName, Properties atts)
        throws Exception {
        // A missing schematype falls back to "DEFAULT". Any value other than the three known names
        // stops parsing with an exception. Elements other than tables get a null handler.
        if ("tables".equals(tagName)) {
            String schemaType = atts.getProperty("schematype",
                "DEFAULT");
            if (schemaType.equals("DEFAULT")) {
                this.schemaType = SCHEMA_TYPE_DEFAULT;
            } else if (schemaType.equals("COLUMN_NAME")) {
                this.schemaType = SCHEMA_TYPE_COLUMN_NAME;
            } else if (schemaType.equals("COLUMN_NAME_AUTO")) {
                this.schemaType = SCHEMA_TYPE_COLUMN_NAME_AUTO;
            } else {
                throw new IllegalStateException("Invalid schema type: "
                    + schemaType);
            }
            return new TableContextHandler();
        }
        return null;
    }

    public void endElement(String tagName) throws Exception {
    }

    public void characters(String data) {
    }

    public void endDocument() throws Exception {
    }

    /**
     * Receives the children of tables. Each table element supplies the table name that PutData
     * uses for all of that table's rows.
     */
    private class TableContextHandler implements XmlParserHelperHandler {
        public XmlParserHelperHandler startElement(String tagName,
            Properties atts) throws Exception {
            // Resets the name for every child element, so a non-table sibling leaves tablename
            // null until the next table element sets it. A table without a name attribute gets "".
            tablename = null;
            if ("table".equals(tagName)) {
                tablename = atts.getProperty("name", "");
                return new TabledataContextHandler();
            }
            return null;
        }

        public void endElement(String tagName) throws Exception {
            if (!tagName.equals("table")) {
                return;
            }
        }

        public void characters(String ch) {
        }
    }

    private class TabledataContextHandler implements XmlParserHelperHandler {
        public XmlParserHelperHandler startElement(String tagName,
            Properties atts) throws Exception {
            if ("tabledata".equals(tagName)) {
                return new RowsContextHandler();
            }
            return null;
        }

        public void endElement(String tagName) throws Exception {
            if (!tagName.equals("tabledata")) {
                return;
            }
        }

        public void characters(String ch) {
        }
    }

    private class RowsContextHandler implements XmlParserHelperHandler {

        public XmlParserHelperHandler startElement(String tagName,
            Properties atts) throws Exception {
            if ("rows".equals(tagName)) {
                return new RowContextHandler();
            }
            return null;
        }

        public void endElement(String tagName) throws Exception {
            if (!"rows".equals(tagName)) {
                return;
            }
        }

        public void characters(String ch) {
        }

    }

    /**
     * Receives the children of rows. Each row element is handled by the single
     * ColumnContextHandler created here, which is reused for every row.
     */
    private class RowContextHandler implements XmlParserHelperHandler {

        /**
         * Reusing this handler across rows keeps the column names and SQL types captured from the
         * first row, which later rows depend on.
         */
        private ColumnContextHandler row;

        public RowContextHandler() {
            this.row = new ColumnContextHandler();
        }

        public XmlParserHelperHandler startElement(String tagName,
            Properties atts) throws Exception {
            context.log().dev("RowContextHandler#startEelement");
            if ("row".equals(tagName)) {
                return row;
            }
            // Unlike the outer handlers, which answer unknown elements with null, anything other
            // than row inside rows is rejected as a schema error.
            throw new InvalidSchemaException("row", tagName);
        }

        public void endElement(String tagName) throws Exception {
            if (!tagName.equals("row")) {
                return;
            }
            // The column array is the handler's live array, not a copy. PutData runs before endRow
            // clears the values, and reordering these steps would make PutData see cleared
            // columns.
            Column[] columns = row.getColumns();
            PutData putdata = new PutData(oCon, mode, tablename, columns, conf,
                context);
            putdata.run();
            count++;
            row.endRow();
        }

        public void characters(String data) {
            context.log()
                .dev("RowContextHandler#characters: [" + data + "]");
        }

    }

    /**
     * Handles the column elements of a row and also returns itself for them, so the column's text
     * reaches its characters method.
     */
    private class ColumnContextHandler implements XmlParserHelperHandler {

        private DataColumns datacolumns;

        private boolean isFirstRow;

        private boolean inColumnContext = false;

        public ColumnContextHandler() {
            this.datacolumns = new DataColumns();
            this.isFirstRow = true;
        }

        public XmlParserHelperHandler startElement(String tagName,
            Properties atts) throws Exception {
            context.log().dev("ColumnContextHandler#startEelement");
            String columnName = null;
            // A schema type outside the three known ones cannot pass startElement of the outer
            // handler, so the default branch is only reached if schemaType was never set from a
            // tables element.
            switch (schemaType) {
            case SCHEMA_TYPE_DEFAULT:
                columnName = new DefaultStructureColumnsContextHandler()
                    .toColumnName(tagName, atts);
                break;
            case SCHEMA_TYPE_COLUMN_NAME:
                columnName = new ColumnNameStructureColumnsContextHandler()
                    .toColumnName(tagName, atts);
                break;
            case SCHEMA_TYPE_COLUMN_NAME_AUTO:
                columnName = new ColumnNameAutoStructureColumnsContextHandler()
                    .toColumnName(tagName, atts);
                break;
            default:
                throw new IllegalStateException("Invalid schema type: "
                    + schemaType);
            }
            // On the first row each column defines a new slot with its name and sqltype. Later
            // rows only advance the index, so their names and sqltypes are ignored and columns
            // must come in the same order and number. For example, with three columns, after
            // endRow the index is -1, and next moves it to 0, 1, 2.
            if (isFirstRow) {
                datacolumns.add(columnName, atts.getProperty("sqltype"));
            } else {
                datacolumns.next();
            }
            inColumnContext = true;
            return this;
        }

        public void endElement(String tagName) {
            context.log().dev("ColumnContextHandler#endEelement");

            if (!tagName.equals("column")) {

                return;
            }
            inColumnContext = false;
        }

        Column[] getColumns() {
            return datacolumns.getColumnsArray();
        }

        /**
         * After the first row completes, later rows stop adding slots. Clearing resets every value
         * to null and the index to -1 for the next row.
         */
        void endRow() {
            isFirstRow = false;
            datacolumns.clear();
        }

        public void characters(String data) throws Exception {
            context.log().dev(
                "ColumnContextHandler#characters: [" + data + "]");
            // Whitespace-only text chunks are dropped. A column whose only content is whitespace
            // therefore keeps a null value rather than an empty string.
            if (inColumnContext && data != null
                && !data.trim().equalsIgnoreCase("")) {
                datacolumns.append(data);
            }
        }

    }

    /**
     * In the default schema every column element must be named "column" and carry a name
     * attribute, which becomes the column name.
     */
    private class DefaultStructureColumnsContextHandler {
        String toColumnName(String tagName, Properties attr)
            throws DataSpiderDrsumException {
            DrSumValidation.equals("column", tagName, "Element in name");
            String columnName = attr.getProperty("name");
            DrSumValidation.attributeNotNull(columnName, "name",
                "Element inname");
            return columnName;
        }

    }

    /**
     * Here the column name is the element's own tag name, lowercased, and attributes are ignored.
     */
    private class ColumnNameStructureColumnsContextHandler {
        String toColumnName(String tagName, Properties attr)
            throws DataSpiderDrsumException {
            return tagName.toLowerCase();
        }

    }

    /**
     * Prefers the name attribute and falls back to the element's tag name, as written, when the
     * attribute is absent or empty.
     */
    private class ColumnNameAutoStructureColumnsContextHandler {
        String toColumnName(String tagName, Properties attr)
            throws DataSpiderDrsumException {
            String columnName = attr.getProperty("name");
            if (columnName == null || columnName.equals("")) {
                columnName = tagName;
            }
            return columnName;
        }

    }

    public static interface Column {
        String getName();

        String getSQLType();

        String getValue();
    }

    /**
     * Holds one ColumnImpl per column, plus a cursor pointing at the slot that currently receives
     * text. The slot array grows only during the first row and is then refilled in place.
     */
    static final class DataColumns {
        private ColumnImpl[] columns;

        private int index;

        DataColumns() {
            this.columns = new ColumnImpl[0];
            index = -1;
        }

        /**
         * Grows the array by one and points the cursor at the new slot. For example, with two
         * existing slots, index becomes 2 and the array length becomes 3.
         */
        void add(String name, String sqlType) {
            this.index = columns.length;

            ColumnImpl[] newColumns = new ColumnImpl[index + 1];
            System.arraycopy(columns, 0, newColumns, 0, index);
            columns = newColumns;

            columns[index] = new ColumnImpl(name, sqlType);
        }

        /**
         * There is no bounds check. If a later row has more columns than the first, the next
         * append indexes past the array and throws.
         */
        void next() {
            index++;
        }

        void append(String value) {
            ColumnImpl c = this.columns[index];
            c.append(value);
        }

        Column[] getColumnsArray() {
            return this.columns;
        }

        /**
         * Only values are cleared. Names and SQL types survive, which is what lets later rows
         * reuse the first row's column definitions.
         */
        void clear() {
            for (int i = 0, len = columns.length; i < len; i++) {
                columns[i].clear();
            }
            index = -1;
        }
    }

    /**
     * A column value that accumulates text across several character callbacks and reports null
     * until some text arrives.
     */
    static final class ColumnImpl implements Column {
        private final String name;

        private final String sqlType;

        private final StringBuffer charBuffer;

        /**
         * Distinguishes "no text appended" from an empty buffer, so getValue returns null for a
         * column with no text, and clear restores that state.
         */
        private boolean isNull;

        ColumnImpl(String name, String sqlType) {
            this.charBuffer = new StringBuffer();
            this.isNull = true;
            this.name = name;
            this.sqlType = sqlType;
        }

        public String getName() {
            return this.name;
        }

        public String getSQLType() {
            return sqlType;
        }

        public String getValue() {
            if (isNull) {
                return null;
            }
            return charBuffer.toString();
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

}
