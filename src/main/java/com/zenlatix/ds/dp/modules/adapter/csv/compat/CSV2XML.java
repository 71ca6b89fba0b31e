package com.zenlatix.ds.dp.modules.adapter.csv.compat;

import com.zenlatix.ds.common.dp.InvalidPropertyException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.common.xmlfw.xml.XmlBuilder;
import com.zenlatix.ds.text.FieldParserHandler;
import com.zenlatix.ds.xmlfw.xml.SimpleAttributes;

import java.util.ArrayList;
import java.util.List;

/**
 * Converts parsed CSV fields into an XML document.
 */
public class CSV2XML implements FieldParserHandler, CSVCompatConstants {


  /**
   * Prefix for generated tag names, suffixed with the 1-based column number, so the third column
   * becomes prefix + "3".
   */
  private static final String DEFAULT_COLUMN_NAME_PREFIX
    = Messages.getString("CSV2XML.0"); //$NON-NLS-1$

  private final XmlBuilder builder;
  private final String type;
  private final boolean skipFirstLine;
  private int rowIndex;
  private int columnIndex;
  private char delimChar;
  private char quoteChar;
  private boolean isAutomatic;
  private String[] columnNames;
  private List columnNamesList;

  /**
   * CSV2XML constructor.
   *
   * @param builder the XML builder receiving the output
   * @param schemaType COLUMN_INDEX or COLUMN_NAME
   * @param skipFirstLine skip first line of file flag
   * @param columnNameType automatic or manual
   * @param columnNames column names used in manual mode
   */
  public CSV2XML(XmlBuilder builder, String schemaType,
    boolean skipFirstLine, String columnNameType, String[]
    columnNames) throws InvalidPropertyException {

    Assert.notNull(builder, Messages.getString("CSV2XML.1")); //$NON-NLS-1$
    this.builder = builder;
    this.type = schemaType;
    this.skipFirstLine = skipFirstLine;

    // In automatic mode the names are gathered from the first row; in manual mode the supplied
    // array is used as is. Any other name type leaves columnNames null.
    if (type.equals("COLUMN_NAME")) {
      if (columnNameType.equals(VALUE_COLUMN_NAME_AUTO)) {
        isAutomatic = true;
        this.columnNames = new String[0];
        columnNamesList = new ArrayList();
      } else if (columnNameType.equals(VALUE_COLUMN_NAME_MANUAL)) {
        isAutomatic = false;
        this.columnNames = columnNames;
      }
    } else {
      isAutomatic = false;
      this.columnNames = new String[0];
    }

  }

  public int getRowCount() {
    return rowIndex;
  }

  /**
   * FieldParserHandler method for starting document
   *
   * @param delimChar the delimiter character
   * @param quoteChar the quote character
   *
   * @throws Exception a parsing failed
   */
  public void startOfFile(char delimChar, char quoteChar) throws Exception {

    this.delimChar = delimChar;
    this.quoteChar = quoteChar;
    // Opens the document and the root element; endOfFile closes both, so the two calls must stay
    // paired.
    builder.startDocument();
    
    SimpleAttributes atts = new SimpleAttributes();
    atts.addAttribute("schematype", type);

    builder.startElement("csvfile", atts);
  }

  /**
   * FieldParserHandler method for ending document
   *
   * @throws Exception
   */
  public void endOfFile() throws Exception {
    builder.endElement("csvfile");
    builder.endDocument();
  }

  /**
   * FieldParserHandler method for starting line
   *
   * @throws Exception
   */
  public void startOfLine() throws Exception {
    // When skipping, the first line (rowIndex 0) gets no row element; endOfLine and column apply
    // the same test so the tags stay balanced.
    if (!skipFirstLine || rowIndex != 0)
      builder.startElement("row");

    columnIndex = 0;
  }

  /**
   * FieldParserHandler method for ending line
   *
   * @throws Exception
   */
  public void endOfLine() throws Exception {
    // The header names become usable only after the whole first line is read, before rowIndex
    // moves to 1.
    if (type.equals("COLUMN_NAME")
        && (rowIndex == 0) && isAutomatic) {

      columnNames = (String[]) columnNamesList.toArray(new String[0]);

    }
    
    if (!skipFirstLine || rowIndex != 0)
      builder.endElement("row");

    rowIndex++;
  }

  /**
   * FieldParserHandler method for handling a single column
   *
   * @throws Exception
   */
  public void column(String content, boolean quoted) throws Exception {
    String tagName = null;
    if (type.equals("COLUMN_NAME".toString())) {

      // On the first line in automatic mode each cell's text becomes a tag name; an empty cell,
      // or one that is not a usable element name, gets a generated name such as prefix + "1".
      if (rowIndex == 0 && isAutomatic) {

        tagName = content.equals(Messages.getString("CSV2XML.2"))   // //$NON-NLS-1$
            || !XMLUtil.isValidName(content)
            ? DEFAULT_COLUMN_NAME_PREFIX + (columnIndex + 1)
            : content;
        columnNamesList.add(tagName);

      } else {
        // Rows wider than the known names fall back to generated names, so column 5 of a 3-name
        // header gets prefix + "5".
        tagName = columnIndex < columnNames.length
          ? columnNames[columnIndex]
          : DEFAULT_COLUMN_NAME_PREFIX + (columnIndex + 1);
      }

    } else {
      tagName = "column";
    }

    // The first line is still read for names even when it is not written out.
    if (rowIndex != 0 || !skipFirstLine) {
      createColumn(tagName, content, quoted);
    }

    columnIndex++;
  }

  private void createColumn(String tagName, String content,
      boolean quoted) throws Exception {

    SimpleAttributes atts = new SimpleAttributes();
    atts.addAttribute("quotation", Boolean.toString(quoted));

    builder.startElement(tagName, atts);
    builder.cdata(content);
    builder.endElement(tagName);
  }
}
