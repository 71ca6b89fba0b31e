/*
 * Reads a string value from an adapter's document for a mapper, either by looking up one table
 * cell directly or by evaluating an XPath expression. The constructor parses the arguments and
 * decides, only under a variables converter, whether the expression is a plain /table/row/column
 * path. getStringValue then dispatches on the context type. The variables path fetches the adapter
 * value from the processor context and either reads one cell or turns the value into a DOM
 * Document, while the XML-to-XML path works on the converter's current input element. In both
 * XPath paths an optional base path is walked first to pick the context node.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

import com.zenlatix.ds.common.xmlfw.table.TableDataTypeUtil;
import com.zenlatix.ds.script.variable.Value;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class DocumentExpression extends StringContentExpression {

  /**
   * Matches a whole path of the form /table/row[r]/column[c], where either index may be left out
   * and an optional trailing / or /text() may follow; groups 2 and 4 hold the 1-based row and
   * column numbers.
   */
  private static final Pattern SIMPLE_TABLE_DATA_PATTERN = Pattern
    .compile("^/table/row(\\[(\\d+)\\])?/column(\\[(\\d+)\\])?(/|/text\\(\\))?$");
  /**
   * Splits a base path step such as item[3] into its name and its 1-based index.
   */
  private static final Pattern ELEMENT_INDEX_PATTERN = Pattern.compile("(.*)\\[(\\d+)\\]");

  private final MapperContext context;

  private final String adapterName;
  private final String documentPropertyName;

  private final int type;
  private final String expression;
  private String basePath;

  private boolean simpleTableData;
  private int rowIndex;
  private int columnIndex;

  public DocumentExpression(Context context, String[] arguments) {
    super(context);
    this.context = (MapperContext) context;

    this.adapterName = arguments[0];
    this.documentPropertyName = arguments[1];
    this.expression = arguments[2];

    // The base path is read only from a sixth argument; with any other count it stays null.
    if (arguments.length == 6) {
      basePath = arguments[5];
    }

    // A relative expression is joined to the base path before matching, so base path /table/row[2]
    // with expression column[3] is also treated as simple. With a null base path the joined text
    // begins with "null/" and cannot match.
    final Matcher m;
    if (expression.startsWith("/")) {
      m = SIMPLE_TABLE_DATA_PATTERN.matcher(expression);
    } else {
      m = SIMPLE_TABLE_DATA_PATTERN.matcher(basePath + '/' + expression);
    }

    // Indexes become 0-based, and a missing index means the first, so
    // /table/row[3]/column[2]/text() gives rowIndex 2 and columnIndex 1, and /table/row/column
    // gives 0 and 0. Outside simple mode both stay 0, yet rowIndex is still passed to the null
    // check and to the document conversion.
    if (isVariablesConverter() && m.matches()) {
      simpleTableData = true;
      final String rowIndexString = m.group(2);
      if (rowIndexString == null) {
        rowIndex = 0;
      } else {
        rowIndex = Integer.parseInt(rowIndexString) - 1;
      }
      final String columnIndexString = m.group(4);
      if (columnIndexString == null) {
        columnIndex = 0;
      } else {
        columnIndex = Integer.parseInt(columnIndexString) - 1;
      }
    }

    // A type argument is read when there are four, or six or more, arguments; with three or five
    // the default code 9 is used.
    if (arguments.length >= 4 && arguments.length != 5) {
      this.type = TableDataTypeUtil.parseType(arguments[3]);
    } else {
      this.type = 9;
    }
  }

  private boolean isVariablesConverter() {
    return context instanceof VariablesConverterContext;
  }

  private boolean isXML2XMLConverter() {
    return context instanceof XML2XMLConverterContext;
  }

  @Override
  public int getType() {
    return type;
  }

  @Override
  public boolean isNull() {
    final boolean isNull = isNullImpl();
    if (isNull) {
      log(null);
    }
    return isNull;
  }

  /**
   * Under an XML-to-XML converter the value is never reported as null. Otherwise a missing adapter
   * value counts as null, and for any other value DataUtils decides for the selected row and
   * column; a failure there is wrapped together with the expression text.
   */
  private boolean isNullImpl() {
    if (isXML2XMLConverter()) {
      return false;
    }

    Value input = getValue();

    if (input.isNull()) {
      return true;
    }
    try {
      return DataUtils.checkNull(input.xmlValue(), rowIndex, columnIndex);
    } catch (Exception e) {
      throw new IllegalStateException("can't check null :" + expression, e);
    }
  }

  private Value getValue() {
    Value input = null;
    // An empty property name selects the adapter's value itself; any other name selects a named
    // property of it.
    if ("".equals(documentPropertyName)) {
      input = this.context.getProcessorContext().getValue(adapterName);
    } else {
      input = this.context.getProcessorContext().getValue(adapterName, documentPropertyName);
    }
    return input;
  }

  @Override
  public String getStringValue() {
    final String value = doGetStringValue();
    log(value);
    return value;
  }

  private String doGetStringValue() {
    if (isVariablesConverter()) {
      return getStringValueForVariablesConverter();
    }
    if (isXML2XMLConverter()) {
      return getStringValueForXML2XMLConverter();
    }
    // Only the two converter contexts are supported, and any other context fails here.
    throw new IllegalStateException("xPath logic is not supported." + context.toString());
  }

  private String getStringValueForVariablesConverter() {
    Object input = getValue().xmlValue();

    if (simpleTableData) {
      try {
        return DataUtils.getTableDataColumnValue(input, rowIndex, columnIndex);
      } catch (Exception e) {
        throw new IllegalArgumentException("can't get value", e);
      }
    }

    // A non-simple expression needs a DOM view of the input built from the selected row; a
    // conversion failure or a null document ends in an IllegalStateException.
    Document document = null;
    try {
      document = DataUtils.toDocument(input, rowIndex, true);
    } catch (Exception e) {
      throw new IllegalStateException("can't get value", e);
    }
    if (document == null) {
      throw new IllegalStateException("can't get value");
    }

    try {
      Node contextNode;
      // If the base path does not resolve in this document, the XPath runs against the document
      // root instead.
      if (basePath != null) {
        contextNode = findUseContextNode(document);
        if (contextNode == null) {
          contextNode = document;
        }
      } else {
        contextNode = document;
      }

      return (String) createXPathExpression(expression).evaluate(contextNode, XPathConstants.STRING);
    } catch (XPathExpressionException e) {
      throw new IllegalStateException(e);
    }
  }

  private String getStringValueForXML2XMLConverter() {
    XML2XMLConverterContext xmlContext = (XML2XMLConverterContext) context;
    Node contextNode = basePath != null ? findUseContextNode(xmlContext.getCurrentInputElement())
        : xmlContext.getCurrentInputElement();
    // Unlike the variables converter, an unresolved base path here yields a null string rather
    // than a fallback to the input element.
    if (contextNode == null) {
      return null;
    }

    try {
      return (String) createXPathExpression(expression).evaluate(contextNode, XPathConstants.STRING);
    } catch (XPathExpressionException e) {
      throw new IllegalStateException(e);
    }
  }

  /**
   * Walks basePath one step at a time from baseNode. Empty and "." steps are skipped, ".." moves
   * to the parent, and name or name[k] moves to the k-th child element with that exact node name.
   * For a/b[2] it takes the first a child, then the second b child under it. It returns null as
   * soon as a step finds no match, and a k of 0 or 1 both give the first match.
   */
  private Node findUseContextNode(Node baseNode) {
    Node useNode = baseNode;

    for (String path : basePath.split("/")) {
      if (0 == path.length()) {
        continue;
      }

      if (".".equals(path)) {
        continue;
      }

      if ("..".equals(path)) {
        useNode = useNode.getParentNode();
        continue;
      }

      final Matcher m = ELEMENT_INDEX_PATTERN.matcher(path);
      final String elementName;
      final int index;
      if (m.matches()) {
        elementName = m.group(1);
        index = Integer.parseInt(m.group(2));
      } else {
        elementName = path;
        index = 1;
      }
      useNode = getFirstChildElement(useNode, elementName);
      if (useNode == null) {
        return null;
      }
      for (int i = 1; i < index; i++) {
        useNode = getNextSibling(useNode, elementName);
        if (useNode == null) {
          return null;
        }
      }
    }

    return useNode;
  }

  /**
   * Compares the full node name, so a prefixed element matches only when the step carries the same
   * prefix.
   */
  private Element getFirstChildElement(Node n, String name) {
    for (Node node = n.getFirstChild(); node != null; node = node.getNextSibling()) {
      if (Node.ELEMENT_NODE == node.getNodeType() && name.equals(node.getNodeName())) {
        return (Element) node;
      }
    }
    return null;
  }

  private Element getNextSibling(Node e, String name) {
    for (Node node = e.getNextSibling(); node != null; node = node.getNextSibling()) {
      if (Node.ELEMENT_NODE == node.getNodeType() && name.equals(node.getNodeName())) {
        return (Element) node;
      }
    }
    return null;
  }

  private static XPathExpression createXPathExpression(String expression) throws XPathExpressionException {
    return com.zenlatix.ds.common.fw.xml.XPathUtil.createXPathExpression(expression);
  }

  @Override
  protected String getDisplayName() {
    return Messages.getString("DocumentExpression.DisplayName");
  }

}
