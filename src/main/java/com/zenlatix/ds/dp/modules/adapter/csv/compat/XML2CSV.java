/*
 * Turns an XML stream of a csvfile element holding row and column elements back into CSV lines
 * written through a FileConnection. The outer handler opens the writer when csvfile starts and
 * flushes and closes it when csvfile ends. RootContextHandler handles rows, RowContextHandler
 * handles columns and ColumnContextHandler gathers cell text. All of them share the outer fields,
 * so each line is built in rowBuf and written when its row ends.
 */
package com.zenlatix.ds.dp.modules.adapter.csv.compat;

import com.zenlatix.ds.common.dp.InvalidSchemaException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.dp.share.adapter.file.FileConnection;
import com.zenlatix.ds.text.CSVUtil;
import com.zenlatix.ds.xmlfw.xml.XmlParserHelperHandler;

import java.io.BufferedWriter;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Properties;

/**
 * XML stream to CSV data convertor.
 */
public class XML2CSV
  implements XmlParserHelperHandler, CSVCompatConstants {

  /**
   * Fixed at construction: append versus overwrite when the stream opens, whether a header line
   * may be written, the output charset, and the terminator written after every line.
   */
  private final FileConnection fileConnection;
  private final boolean isAppend;
  private final boolean insertFirstLine;
  private final String charsetName;
  private final String newline;

  /**
   * Taken from the schematype attribute of csvfile; absent or blank falls back to
   * VALUE_SCHEMA_TYPE_DEFAULT.
   */
  private String schemaType;
  private Writer writer;

  /**
   * Rows begun since csvfile started; rowBuf holds the current CSV line and compareRowBuf the
   * header line built from tag names.
   */
  private int nRow;
  private StringBuffer rowBuf;
  private StringBuffer compareRowBuf;

  /**
   * Position of the current column; colBuf collects its text and colTagNameBuf its tag name on the
   * first row.
   */
  private int nColumn;
  private StringBuffer colBuf;
  private StringBuffer colTagNameBuf;
  private String columnValue = null;

  /**
   * True only while the first row is handled; cleared once that row has been written.
   */
  private boolean isFirstRow;

  public XML2CSV(FileConnection fileConnection,
                boolean isAppend, String charsetName, String newline,
                boolean insertFirstLine) throws Exception {

    Assert.notNull(fileConnection, "fileConnection"); //$NON-NLS-1$
    Assert.notNull(charsetName, "charsetName"); //$NON-NLS-1$
    Assert.notNull(newline, "newline"); //$NON-NLS-1$

    this.fileConnection = fileConnection;
    this.isAppend = isAppend;
    this.charsetName = charsetName;
    this.newline = newline;
    this.insertFirstLine = insertFirstLine;
  }

  public int getRowCount() {
    return nRow;
  }

  // ================================================= XmlParserHelperHandler
  public XmlParserHelperHandler startElement(String tagName,
      Properties atts) throws Exception {

    if ("csvfile".equals(tagName)) //$NON-NLS-1$
    {
      schemaType = atts.getProperty("schematype"); //$NON-NLS-1$

      // A whitespace-only value counts as missing too.
      if (schemaType == null || (schemaType.trim().equals(""))) { //$NON-NLS-1$
        schemaType = VALUE_SCHEMA_TYPE_DEFAULT;
      }

      nRow = 0;

      // The stream opens here rather than in the constructor, so the file is touched only once a
      // csvfile element arrives.
      writer = new BufferedWriter(new OutputStreamWriter(fileConnection
          .getOutputStream(isAppend), charsetName));

      return new RootContextHandler();

    }

    // Any other top-level element gets no child handler and is ignored.
    return null;
  }

  public void endElement(String tagName) throws Exception {
    if (!"csvfile".equals(tagName)) { //$NON-NLS-1$
      return;
    }

    Assert.notNull(writer, "writer"); //$NON-NLS-1$
    try {
      writer.flush();
    } finally {
      // Closing in finally releases the file even if flush throws, and clearing the field marks it
      // closed.
      if (writer != null) {
        writer.close();
        writer = null;
      }
    }
  }

  public void characters(String data) {
  }

  // ======================================== private class RootContextHandler
  private class RootContextHandler implements XmlParserHelperHandler {

    public XmlParserHelperHandler startElement(String tagName,
        Properties atts) throws Exception {

      // Reset on every child start, so the header holds only the tag names of the current row.
      compareRowBuf = new StringBuffer();
      if ("row".equals(tagName)) //$NON-NLS-1$
      {
        nRow++;
        nColumn = 0;
        rowBuf = new StringBuffer();

        // nRow is 1 only for the first row after csvfile starts, which makes it the header
        // candidate.
        if (nRow == 1) {
          isFirstRow = true;
        }

        return new RowContextHandler();
      }
      return null;
    }

    public void endElement(String tagName) throws Exception {
      if (!"row".equals(tagName)) { //$NON-NLS-1$
        return;
      }

      Assert.notNull(writer, "writer"); //$NON-NLS-1$
      try {
        String rowValue = rowBuf.toString();
        // The header goes before the first row only when its tag-name line differs from that row's
        // values; tags id,name over values id,name write one line instead of the same line twice.
        if (VALUE_SCHEMA_TYPE_COLUMN_NAME
                .equals(schemaType) && isFirstRow && insertFirstLine) {
          String colValue = compareRowBuf.toString();
          if (!rowValue.equals(colValue) ) {
            writer.write(colValue);
            writer.write(newline);
          }
          writer.write(rowValue);
          writer.write(newline);
        } else {
          writer.write(rowValue);
          writer.write(newline);
        }
        isFirstRow = false;
      } catch (Exception e) {

        // On a write failure the file handle is released before the error propagates.
        if (writer != null) {
          writer.close();
          writer = null;
        }

        throw e;
      }
    }

    public void characters(String data) {
    }
  }

  // ======================================= private class RowContextHandler
  private class RowContextHandler
      implements XmlParserHelperHandler {

    private boolean quoted;

    public XmlParserHelperHandler startElement(String tagName,
        Properties atts) throws Exception {

      // In column-name schema any tag counts as a column, since tag names carry the column names;
      // otherwise only column is valid and anything else fails with InvalidSchemaException.
      if ("column".equals(tagName)|| VALUE_SCHEMA_TYPE_COLUMN_NAME.equals(schemaType)) //$NON-NLS-1$
      {
        nColumn++; // nColumn starts from 1, not 0
        // A missing quotation attribute means unquoted.
        quoted = atts.getProperty("quotation", "false") //$NON-NLS-1$ //$NON-NLS-2$
            .equals("true"); //$NON-NLS-1$
        colBuf = new StringBuffer();
        if (isFirstRow && VALUE_SCHEMA_TYPE_COLUMN_NAME.equals(schemaType)) {
          colTagNameBuf = new StringBuffer();
          colTagNameBuf.append(tagName);
        }

        return new ColumnContextHandler();
      } else {
        throw new InvalidSchemaException("column", //$NON-NLS-1$
            tagName);
      }

    }

    public void endElement(String tagName) throws Exception {
      // No column has begun yet, so there is no value to append.
      if (colBuf == null) {
        return;
      }

      columnValue = colBuf.toString();

      // Quoting is forced by the quotation attribute, or applied when CSVUtil reports the value
      // needs it.
      if (quoted || CSVUtil.isQuoteNeeded(columnValue)) {
        columnValue = CSVUtil.toQuotedString(columnValue);
      }

      // Columns after the first get a leading comma: values a, b and c yield a,b,c.
      rowBuf.append(nColumn > 1 ? "," + columnValue //$NON-NLS-1$
          : columnValue);

      if (VALUE_SCHEMA_TYPE_COLUMN_NAME.equals(schemaType) && isFirstRow && insertFirstLine) {
        String colTagName = colTagNameBuf.toString();
        if (quoted || CSVUtil.isQuoteNeeded(colTagName)) {
          colTagName = CSVUtil.toQuotedString(colTagName);
        }
        // The tag name follows the same quoting rule as its value, so the header line can be
        // compared with rowBuf as a whole string.
        compareRowBuf.append(nColumn > 1 ? "," + colTagName : colTagName); //$NON-NLS-1$
      }

    }

    public void characters(String data) {
    }
  }

  // ======================================= private class ColumnContextHandler
  private class ColumnContextHandler
      implements XmlParserHelperHandler {

    /**
     * Elements nested inside a column are not descended into; only its direct text reaches colBuf.
     */
    public XmlParserHelperHandler startElement(String tagName,
        Properties atts) {
      return null;
    }

    public void endElement(String tagName) {
    }

    /**
     * Text may arrive in several chunks, so it is appended rather than assigned.
     */
    public void characters(String data) throws Exception {

      colBuf.append(data);

    }
  }

}
