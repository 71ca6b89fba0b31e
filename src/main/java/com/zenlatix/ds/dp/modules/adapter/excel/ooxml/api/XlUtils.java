package com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api;

import com.zenlatix.ds.common.xmlfw.table.Column;
import com.zenlatix.ds.dp.modules.adapter.excel.CellWithFormat;
import com.zenlatix.ds.dp.modules.adapter.excel.PutDataWithFormatTableRowIterator;
import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.Excel2007WriteOption.Type;
import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.performance.Performance;
import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.sax.EnoughDataHadException;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.Comparator;
import java.util.Date;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import com.zenlatix.ds.excel.common.Format;
import com.zenlatix.ds.excel.common.FormatConvertor;

import org.apache.commons.lang.StringUtils;
import org.apache.poi.ss.usermodel.DateUtil;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.Namespace;
import org.dom4j.io.DOMReader;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XlUtils {

    /**
     * Namespace URI of SpreadsheetML part elements such as workbook, sheets and sheetData.
     */
    public final static String XL_NAMESPACE = "http://schemas.openxmlformats.org/spreadsheetml/2006/main";

    /**
     * リレーションシップズの名前空間。
     */
    public final static String RELATIONSHIPS_NAMESPACE = "http://schemas.openxmlformats.org/officeDocument/2006/relationships";

    /**
     * Classpath folder of the bundled template parts; it has no leading slash because
     * ClassLoader.getResourceAsStream resolves it from the root.
     */
    private final static String RESOURCE_DIR = "com/zenlatix/ds/dp/modules/adapter/excel/ooxml/api/";

    private final static String BLANK_XLSX_WORKBOOK = RESOURCE_DIR + "blankWorkbook.xlsx";

    private final static String BLANK_XLSM_WORKBOOK = RESOURCE_DIR + "blankWorkbook.xlsm";

    private final static String SUFFIX_XLSX = ".xlsx";

    private final static String SUFFIX_XLSM = ".xlsm";

    /**
     * Returns the zero-based row of a cell reference such as "B3".
     */
    public static int getRow(String index) {
        // The first character is taken to be a column letter, so scanning starts at index 1. "B3"
        // gives 2, and a reference with no digits gives 0. Anything after the digits makes
        // parseInt throw NumberFormatException.
        int len = index.length();

        for (int i = 1; i < len; i++) {
            if (index.charAt(i) >= '0' && index.charAt(i) <= '9') {
                return Integer.parseInt(index.substring(i)) - 1;
            }
        }

        return 0;
    }

    /**
     * Returns the zero-based column of a cell reference.
     * 
     * @param index cell reference such as "C1"
     * @return column index, e.g. 2 for "C1"
     */
    public static int getColumn(String index) {

        // With no digit in the text, end stays 0 and the column is 0.
        int end = 0;
        int len = index.length();

        for (int i = 0; i < len; i++) {
            if (index.charAt(i) >= '0' && index.charAt(i) <= '9') {
                end = i;
                break;
            }
        }

        int colnum = 0;
        int ascii = 0;
        for (int i = 0; i < end; i++) {
            if (i != 0) {
                // Letters are read as bijective base 26 with A=0 and no zero digit, so "Z" gives
                // 25 and "AB" gives (0+1)*26+1 = 27.
                colnum = ((colnum + 1) * 26);
            }

            ascii = index.charAt(i) - 65;

            if (ascii > 26) {
                ascii -= 32;
            }

            colnum += ascii;
        }

        return colnum;
    }

    /**
     * Removes the sheet name and the '$' signs from a reference.
     * 
     * @param withSheetName reference such as SheetName!$B$3
     * @return B3
     */
    static String stripSheetName(String withSheetName) {
        // A reference without '!' comes back unchanged, '$' signs included.
        int index = StringUtils.indexOf(withSheetName, "!");
        if (index == -1) {
            return withSheetName;
        }
        return withSheetName.substring(index + 1).replace("$", "");
    }

    static String toCanonicalXPath(String path) {
        if (StringUtils.isBlank(path)) {
            throw new IllegalArgumentException(Messages.getString("XlUtils.INVALID_XPATH_STRING") + path);
        }

        List<String> result = new ArrayList<String>();
        String[] tokens = path.split("/");
        for (String token : tokens) {
            result.add(StringUtils.isBlank(token) ? "/" : String.format("*[name()='%s']", token));
        }
        return StringUtils.join(result.iterator(), "/");
    }

    /**
     * Returns the cell reference shifted by the given offsets.
     * <li>getCellPosition("A1", 1, 2) -&gt; C2</li>
     * <li>getCellPosition("A1", 0, 0) -&gt; A1</li>
     * <li>getCellPosition("A1", -1, -1) -&gt; IllegalArgumentException</li>
     * 
     * @param pos base cell reference such as A1
     * @param rowOffset row offset
     * @param columnOffset column offset
     * @return shifted cell reference
     */
    public static String getCellPosition(String pos, int rowOffset, int columnOffset) {
        int row = getRow(pos) + rowOffset;
        int column = getColumn(pos) + columnOffset;
        // Only the result is checked, so a negative offset is allowed as long as the shifted cell
        // stays at row 0 / column 0 or beyond.
        if (row < 0 || column < 0) {
            String msg = "pos=" + pos + ", row=" + rowOffset + ", column=" + columnOffset;
            throw new IllegalArgumentException(Messages.getString("XlUtils.NEGATIVE_CELL_POSITION") + msg);
        }

        return getCellReference(column, row);
    }

    /**
     * Compares two cell references by row, then by column.
     * 
     * @param l cell reference such as A1
     * @param r cell reference such as A2
     * @return 1 if l is after r, 0 if equal, -1 if l is before r
     */
    public static int compareCellPosition(String l, String r) {
        if (l == null || r == null) {
            throw new IllegalArgumentException(Messages.getString("XlUtils.CANNOT_USE_NULL_PARAMETER"));
        }
        int comparison = compareCellRow(l, r);
        if (comparison == 0) {
            return compareCellColumn(l, r);
        }
        return comparison;
    }

    /**
     * Compares the rows of two cell references.
     * 
     * @param l cell reference
     * @param r cell reference
     * @return 1 if l's row is greater, 0 if equal, -1 if smaller
     */
    public static int compareCellRow(String l, String r) {
        int lrow = getRow(l);
        int rrow = getRow(r);
        return lrow > rrow ? 1 : lrow < rrow ? -1 : 0;
    }

    /**
     * Compares the columns of two cell references.
     * 
     * @param l cell reference
     * @param r cell reference
     * @return 1 if l's column is greater, 0 if equal, -1 if smaller
     */
    public static int compareCellColumn(String l, String r) {
        int lcolumn = getColumn(l);
        int rcolumn = getColumn(r);
        return lcolumn > rcolumn ? 1 : lcolumn < rcolumn ? -1 : 0;
    }

    /**
     * Checks whether the target cell lies on or below the header row and
     * between the header's left and right columns.
     * 
     * @param target cell reference such as C3
     * @param headerTopRow top row of the header
     * @param headerLColumn left column of the header
     * @param headerRColumn right column of the header
     * @return if target in range, true. otherwise false
     */
    static boolean containsBelow(String target, int headerTopRow, int headerLColumn, int headerRColumn) {
        return getBelowContainsIndex(target, headerTopRow, headerLColumn, headerRColumn) >= 0 ? true : false;
    }

    /**
     * Returns the target's column offset from headerLColumn, or -1 when the target lies above the
     * header row or outside the column bounds. Both bounds are inclusive: for C5 with header row 2
     * and columns B..D, the result is 1.
     */
    static int getBelowContainsIndex(String target, int headerTopRow, int headerLColumn, int headerRColumn) {
        return getBelowContainsIndex(target, getRow(target), headerTopRow, headerLColumn, headerRColumn);
    }

    /**
     * This overload takes a row the caller has already worked out, so the target's row is not
     * parsed again.
     */
    static int getBelowContainsIndex(String target, int targetRow, int headerTopRow, int headerLColumn,
            int headerRColumn) {
        int targetColumn = getColumn(target);

        if (headerTopRow > targetRow || headerLColumn > targetColumn || headerRColumn < targetColumn) {
            return -1;
        }
        return targetColumn - headerLColumn;
    }

    /**
     * Returns the prefix followed by one more than the highest number found in
     * the given attribute, e.g. "rId100" when the highest is "rId99".
     * 
     * @param elements get next id from list's attributes
     * @param attributeName attribute name such as "Id"
     * @param prefix prefix such as "rId"
     * @return next new element id
     */
    static String getNextValue(List<Element> elements, String attributeName, String prefix) {
        // Starting at 0 means an empty list, or one with no such attribute, gives prefix + "1".
        // Elements without the attribute are skipped. A value whose text after the prefix is not
        // an integer throws NumberFormatException.
        int max = 0;

        for (Element e : elements) {
            String id = e.attributeValue(attributeName);
            if (id == null) {
                continue;
            }
            int number = Integer.parseInt(id.substring(prefix.length()));
            if (max < number) {
                max = number;
            }
        }

        return prefix + (max + 1);
    }

    static Namespace getOpenOfficeXMLNamespace(Element e) {
        return e.getNamespaceForURI(RELATIONSHIPS_NAMESPACE);
    }

    static void updateIntegerAttributeValue(Element e, String attributeName, int value) {
        // The attribute value is treated as an integer and value is added to it, e.g. count="3"
        // with value -1 becomes "2". A missing attribute throws before anything changes.
        String size = e.attributeValue(attributeName);
        if (size == null) {
            throw new IllegalArgumentException(Messages.getString("XlUtils.ATTR_NOT_FOUND_IN_ELEMENT", attributeName));
        }

        int newSize = Integer.parseInt(size) + value;
        e.attribute(attributeName).setValue(String.valueOf(newSize));
    }

    static void updateIntegerValue(Element e, int value) {
        String size = e.getTextTrim();
        if (StringUtils.isBlank(size)) {
            throw new IllegalArgumentException("指定した要素(e)に値が存在しませんでした。");
        }

        int newSize = Integer.parseInt(size) + value;
        e.setText(String.valueOf(newSize));

    }

    static int getMaxRowNumber(List<Element> rows, String attributeName) {
        // Relies on rows being in ascending row order, since only the last element is read. An
        // empty list gives -1.
        if (rows.isEmpty()) {
            return -1;
        }

        Element lastRow = rows.get(rows.size() - 1);
        return Integer.parseInt(lastRow.attributeValue(attributeName));

    }

    /**
     * Creates a namespace-aware SAX parser.
     * 
     * @return SAXParser
     */
    public static SAXParser createSAXParser() {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);

        try {
            // Rejecting DOCTYPE declarations keeps DTDs and external entities from being processed
            // in package parts. Configuration failures surface as unchecked IllegalStateException.
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            return factory.newSAXParser();
        } catch (ParserConfigurationException e) {
            throw new IllegalStateException(e);
        } catch (SAXException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Parses the stream into a dom4j document.
     * 
     * @param is XML stream
     * @return Document
     */
    public static org.dom4j.Document toDocument(InputStream is) {
        Performance.begin(XlUtils.class, "toDocument return Document");
        try {

            DocumentBuilderFactory dbfactory = DocumentBuilderFactory.newInstance();
            dbfactory.setNamespaceAware(true);
            // DOCTYPE declarations are rejected here as in createSAXParser, so DOM parsing follows
            // the same rule.
            dbfactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            DocumentBuilder builder = dbfactory.newDocumentBuilder();
            org.w3c.dom.Document document = builder.parse(is);
            // Marks the document standalone before it is converted to dom4j.
            document.setXmlStandalone(true);
            return new DOMReader().read(document);

        } catch (ParserConfigurationException e) {
            throw new IllegalStateException(e);
        } catch (SAXException e) {
            throw new IllegalStateException(e);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        } finally {
            Performance.end();
        }
    }

    /**
     * Parses sheet data with SAX. The handler may stop parsing early by
     * throwing EnoughDataHadException; the stream is left open.
     * 
     * @param handler SAX handler
     * @param is Stream
     */
    static void parseSheetData(DefaultHandler handler, InputStream is) {
        Performance.begin(XlUtils.class, "parseSheetData");

        SAXParser parser = XlUtils.createSAXParser();
        try {
            // The wrapper keeps the parser's close from reaching the caller's stream, which may be
            // a zip entry stream the caller still reads from. Closing it stays the caller's job.
            parser.parse(new CannotCloseInputStream(is), handler);
        } catch (EnoughDataHadException ignore) {
        } catch (SAXException e) {
            throw new IllegalStateException(e);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        } finally {
            Performance.end();
        }
    }

    static void parseSheetDataForWrite(DefaultHandler handler, InputStream is) throws Exception {
        Performance.begin(XlUtils.class, "parseSheetDataForWrite");

        SAXParser parser = XlUtils.createSAXParser();
        try {
            parser.parse(new CannotCloseInputStream(is), handler);
        } catch (EnoughDataHadException ignore) {
        } catch (IllegalFormatException e) {
            throw e;
        } catch (SAXException e) {
            throw new IllegalStateException(e);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        } finally {
            Performance.end();
        }
    }

    // keeps the underlying stream open when the parser closes it
    static class CannotCloseInputStream extends FilterInputStream {

        public CannotCloseInputStream(InputStream in) {
            super(in);
        }

        /**
         * Deliberately empty, so parser-side close calls leave the wrapped stream open.
         */
        @Override
        public void close() throws IOException {

        }

    }

    /**
     * Checks whether the text is a cell address of letters followed by digits.
     * 
     * @param pos cell address such as A1
     * @return true for addresses like A1 or A98, false for A, B or blank
     */
    public static boolean isValidCellAddress(String pos) {
        if (StringUtils.isBlank(pos)) {
            return false;
        }
        // Lower-case letters are accepted, since the text is upper-cased before matching.
        pos = pos.toUpperCase();
        return pos.matches("[A-Z]+[0-9]+");

    }

    /**
     * 
     * @param column ColumnNo (0-based)
     * @param row RowNo (0-based)
     * @return cell reference such as A1
     */
    public static String getCellReference(int column, int row) {
        StringBuffer buff = new StringBuffer();
        getCellReference(column, row, buff);
        return buff.toString();
    }

    /**
     * 
     * @param column ColumnNo (0-based)
     * @param row RowNo (0-based)
     * @param buf buffer the reference is appended to
     */
    private static void getCellReference(int column, int row, StringBuffer buf) {
        getColumnReference(column, buf);
        buf.append(Integer.toString(row + 1));
    }

    /**
     * Inverse of getColumn, using bijective base 26. Characters are built from least significant
     * to most and appended in reverse. 27 gives v=1, r=1, which produces "B" then "A" and reverses
     * to "AB". 26 gives "AA". The v-- is what handles the missing zero digit.
     */
    private static void getColumnReference(int column, StringBuffer buf) {
        int v = column / 26;
        int r = column % 26;
        StringBuffer tmp = new StringBuffer();
        for (; v != 0; v /= 26) {
            char col = (char) ('A' + r);
            tmp.append(col);
            v--;
            r = v % 26;
        }
        char col = (char) ('A' + r);
        tmp.append(col);
        for (int i = tmp.length() - 1; i >= 0; i--) {
            buf.append(tmp.charAt(i));
        }
    }

    /**
     * @return stream of the blank xlsx workbook
     */
    public static InputStream getBlankXLSXWorkBookInputStream() {
        return getBlankWorkBookInputStream(SUFFIX_XLSX);
    }

    /**
     * @return stream of the blank xlsm workbook
     */
    public static InputStream getBlankXLSMWorkBookInputStream() {
        return getBlankWorkBookInputStream(SUFFIX_XLSM);
    }

    /**
     * Returns the blank workbook matching the file's suffix.
     * @param filePath path ending in .xlsx or .xlsm
     * @return InputStream
     */
    public static InputStream getBlankWorkBookInputStream(String filePath) {

        if (filePath == null) {
            throw new IllegalArgumentException(Messages.getString("XlUtils.FILEPATH_IS_NULL"));
        }

        String blankWorkbook = null;
        if (filePath.endsWith(SUFFIX_XLSX)) {
            blankWorkbook = BLANK_XLSX_WORKBOOK;
        } else if (filePath.endsWith(SUFFIX_XLSM)) {
            blankWorkbook = BLANK_XLSM_WORKBOOK;
        } else {
            throw new IllegalArgumentException(Messages.getString("XlUtils.FILEPATH_IS_INVALID"));
        }

        // Looked up through the class loader, so a missing resource gives null rather than an
        // exception.
        return Xl.class.getClassLoader().getResourceAsStream(blankWorkbook);
    }

    public static InputStream getBlankSheetInputStream() {
        return Xl.class.getClassLoader().getResourceAsStream("com/zenlatix/ds/dp/modules/adapter/excel/ooxml/api/blankSheet.xml");
    }

    /**
     * Removes all double quotes.
     * @param formatCode str
     * @return str
     */
    public static String stripDoubleQuotes(String formatCode) {
        return formatCode.replaceAll("\"", "");
    }

    /**
     * Both corners are inclusive. begin is expected to be the top-left corner and end the
     * bottom-right.
     */
    public static boolean isInclude(String begin, String end, String cellPosition) {
        int row = getRow(cellPosition);
        int column = getColumn(cellPosition);
        return getRow(begin) <= row && getRow(end) >= row && getColumn(begin) <= column
                && getColumn(end) >= column;
    }

    /**
     * Returns the text to write for an input column: null for no data, a date as its Excel serial
     * number when the column is written as DATE, a decimal number without exponent, otherwise
     * the column's string value.
     *
     * @param column input column
     * @param type how the cell is written
     */
    public static String getStringValue(Column column, Type type) throws Exception {
        Object data = column.getData();
        if (data == null) {
            return null;
        }
        if (data instanceof Date) {
            if (Type.DATE.equals(type)) {
                return String.valueOf(DateUtil.getExcelDate((Date) data));
            }
            return column.getStringValue();
        }
        if (data instanceof BigDecimal) {
            return ((BigDecimal) data).toPlainString();
        }
        return column.getStringValue();
    }

    /**
     * Returns the value and format of an input column of the put-with-format data (its data is a
     * {@link PutDataWithFormatTableRowIterator.Data}), or null for no data. An empty format
     * string gives {@link Format#EMPTY}.
     *
     * @param column input column
     * @param type how the cell is written
     * @param convertor reads the format string
     */
    public static CellWithFormat getCellWithFormat(Column column, Type type, FormatConvertor convertor)
            throws FormatConvertor.ToFormatException {
        PutDataWithFormatTableRowIterator.Data data = (PutDataWithFormatTableRowIterator.Data) column.getData();
        if (data == null) {
            return null;
        }
        Format format = data.getFormat().isEmpty() ? Format.EMPTY : convertor.toFormat(data.getFormat());
        return new CellWithFormat(data.getValue(), format);
    }

    /**
     * Holds a dom4j element so that two holders of elements with the same content are equal
     * (name, attributes and children compared by the comparator), e.g. in the sets of style parts.
     */
    static final class ElementWrapper {
        private final Element element;
        private final Comparator comparator;

        ElementWrapper(Element element) {
            this(element, new Workaround.NodeComparator());
        }

        ElementWrapper(Element element, Comparator comparator) {
            this.element = element;
            this.comparator = comparator;
        }

        Element getRawElement() {
            return element;
        }

        @SuppressWarnings("unchecked")
        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof ElementWrapper)) {
                return false;
            }
            return comparator.compare(this, obj) == 0;
        }

        @Override
        public int hashCode() {
            return element == null ? 0 : element.getQualifiedName().hashCode();
        }

        @Override
        public String toString() {
            return element == null ? "null" : element.asXML();
        }
    }

}
