/*
 * Keeps the sheet's VML drawing part, where each cell comment is drawn as a hidden note shape. The
 * constructor works in a fixed order: it has the Xl create the part from DEFAULT_XML when the part
 * is absent, loads it, finds or appends a note shape type, and parses a template shape. addShape
 * copies the template, links it to that shape type and fills in its row, column and anchor.
 * shiftOrAddShape either moves an existing shape down by a row count or falls back to addShape; it
 * uses a map from cell reference to x:Row elements that is built once, on first use.
 */
package com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api;

import com.zenlatix.ds.common.fw.Assert;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Namespace;
import org.dom4j.QName;

/**
 * Represents the document named as xl/drawings/vmlDrawing.xml in a 00xml file.
 * It holds information of comments.
 *
 */
class XlVmlDrawing {

  // Constants /////////////////////////////////////////////////////////////

  private static final String SHOULD_NOT_BE_HAPPENED =
    "The error should not be happened: ";

  private static final String DEFAULT_XML =
    "<xml xmlns:v='urn:schemas-microsoft-com:vml'\n"
    + " xmlns:o='urn:schemas-microsoft-com:office:office'\n"
    + " xmlns:x='urn:schemas-microsoft-com:office:excel'>\n"
    + " <o:shapelayout v:ext='edit'>\n"
    + "  <o:idmap v:ext='edit' data='1'/>\n"
    + " </o:shapelayout><v:shapetype id='_x0000_t202' coordsize='21600,21600'"
      + " o:spt='202'\n"
    + "  path='m,l,21600r21600,l21600,xe'>\n"
    + "  <v:stroke joinstyle='miter'/>\n"
    + "  <v:path gradientshapeok='t' o:connecttype='rect'/>\n"
    + " </v:shapetype></xml>\n";

  /**
   * These namespace URIs must match the ones declared in DEFAULT_XML and in the template markup,
   * or element lookups through the QNames below return null.
   */
  private final Namespace V = new Namespace("v",
      "urn:schemas-microsoft-com:vml");
  private final Namespace O = new Namespace("o",
      "urn:schemas-microsoft-com:office:office");
  private final Namespace X = new Namespace("x",
      "urn:schemas-microsoft-com:office:excel");

  private final QName vShape = new QName("shape", V);
  private final QName xClientData = new QName("ClientData", X);
  private final QName xRow = new QName("Row", X);
  private final QName xColumn = new QName("Column", X);
  private final QName xAnchor = new QName("Anchor", X);

  // Instance members //////////////////////////////////////////////////////

  /**
   * The URI of this vmlDrawing.
   */
  private final String uri;
  private final Xl xl;
  private final boolean documentNewlyCreated;
  private final Document document;
  private final String id;
  private final Element templateShape;
  /**
   * Maps cell references to the x:Row elements of their shapes; built lazily.
   */
  private Map<String, Element> cellReferencesToXRowElements;
  
  // Instance members - Constructors ///////////////////////////////////////

  XlVmlDrawing(final String uri, final Xl xl) {
    this.uri = uri;
    this.xl = xl;
    // Must run before the document is read on the next line, because the part may not exist yet;
    // the flag tells callers whether it was just created.
    documentNewlyCreated = prepareDocument();
    document = xl.getDocument(uri);
    // prepareShapeType reads the document field, so it has to follow the assignment above.
    id = prepareShapeType();
    templateShape = createTemplateShape();
  }

  // Instance members - Other public methods ///////////////////////////////

  boolean isDocumentNewlyCreated() {
    return documentNewlyCreated;
  }

  void addShape(final String cell) {
    // Copying leaves the template's x:Row, x:Column and x:Anchor empty, so addText does not pile
    // up text across calls.
    Element e = templateShape.createCopy();
    e.addAttribute("type", "#" + id);
    Element clientData = e.element(xClientData);
    int row = XlUtils.getRow(cell);
    int column = XlUtils.getColumn(cell);
    clientData.element(xRow).addText(String.valueOf(row));
    clientData.element(xColumn).addText(String.valueOf(column));
    clientData.element(xAnchor).addText(createAnchor(row, column));
    document.getRootElement().add(e);
  }

  /**
   * Builds eight comma-separated numbers: left column, left offset, top row, top offset, right
   * column, right offset, bottom row and bottom offset. For row 5, column 2 the result is
   * "3,15,4,8,4,71,7,15"; row 0 keeps the top row at 0 instead of -1.
   */
  private String createAnchor(int row, int column) {
    String leftColumn = String.valueOf(column + 1);
    String leftOffset = "15";
    String topRow = String.valueOf(row == 0 ? 0 : row - 1);
    String topOffSet = "8";
    String rightColumn = String.valueOf(column + 2);
    String rightOffset = "71";
    String bottomRow = String.valueOf(row + 2);
    String bottomOffSet = "15";
    String c = ",";
    return leftColumn + c + leftOffset + c
      + topRow + c + topOffSet + c
      + rightColumn + c + rightOffset + c
      + bottomRow + c + bottomOffSet;
  }

  /**
   * When ref has a shape, its x:Row text is raised by rowCount (4 with rowCount 3 becomes 7) and
   * newRef is ignored; otherwise a new shape is added at newRef. Map keys are not changed after a
   * shift.
   */
  void shiftOrAddShape(String ref, int rowCount, String newRef) {
    assureCellReferencesToXRowElementsExists();
    Element row = cellReferencesToXRowElements.get(ref);
    if (row != null) {
      int currentRowIndex = Integer.parseInt(row.getText());
      row.setText(String.valueOf(currentRowIndex + rowCount));
    } else {
      addShape(newRef);
    }
  }

  /**
   * Fills the map once, from the shapes present at that moment; addShape does not add to it later.
   * Shapes lacking ClientData, x:Row or x:Column are skipped, and non-numeric text makes parseInt
   * throw. Keys come from XlUtils.getCellReference, and if two shapes share a cell, the later one
   * wins.
   */
  private void assureCellReferencesToXRowElementsExists() {
    if (cellReferencesToXRowElements != null) return;
    cellReferencesToXRowElements = new HashMap<String, Element>();
    for (Element shape : document.getRootElement().elements(vShape)) {
      Element clientData = shape.element(xClientData);
      if (clientData == null) continue;
      Element row = clientData.element(xRow);
      Element column = clientData.element(xColumn);
      if (row == null || column == null) continue;
      int currentRowIndex = Integer.parseInt(row.getText());
      int currentColumnIndex = Integer.parseInt(column.getText());
      String key = XlUtils.getCellReference(currentColumnIndex,
          currentRowIndex);
      cellReferencesToXRowElements.put(key, row);
    }
  }
  
  // Instance members - Other non public methods ///////////////////////////

  private boolean prepareDocument() {
    try {
      return xl.createDocumentIfNotExist(uri, DEFAULT_XML);
    } catch (DocumentException e) {
      Assert.fail(SHOULD_NOT_BE_HAPPENED + e.getMessage());
      return false;
    }
  }

  /**
   * Returns the id of the first v:shapetype that isDesiredShapeType accepts. Otherwise it adds the
   * DEFAULT_XML shape type, detached from a fresh parse, under a new id that replaces the copied
   * one. Shape types without an id are neither matched nor counted as taken, and a part made from
   * DEFAULT_XML already matches.
   */
  private String prepareShapeType() {
    QName shapeTypeQName = new QName("shapetype", V);
    Set<String> ids = new HashSet<String>();
    Element root = document.getRootElement();
    for (final Element e : root.elements(shapeTypeQName)) {
      final String id = e.attributeValue("id");
      if (id == null) continue;
      if (isDesiredShapeType(e)) {
        // Already exists.
        return id;
      }
      ids.add(id);
    }
    Element shapeType = null;
    try {
      shapeType = (Element) DocumentHelper.parseText(DEFAULT_XML)
                  .getRootElement().element(shapeTypeQName).detach();
    } catch (final Exception e) {
      Assert.fail(SHOULD_NOT_BE_HAPPENED + e.getMessage());
    }
    String newId = getUniqueId(ids);
    root.add(shapeType.addAttribute("id", newId));
    return newId;
  }

  /**
   * Accepts only an exact copy of the DEFAULT_XML shape type: four attributes (id plus the three
   * checked) and exactly two children, a v:stroke and a v:path, each with only the listed
   * attributes and no children. Any extra attribute or child fails the check.
   */
  private boolean isDesiredShapeType(final Element e) {
    if (e.attributeCount() != 4) return false;
    if (!"21600,21600".equals(e.attributeValue("coordsize"))) return false;
    if (!"202".equals(e.attributeValue(new QName("spt", O)))) return false;
    if (!"m,l,21600r21600,l21600,xe".equals(e.attributeValue("path"))) {
      return false;
    }
    if (e.elements().size() != 2) return false;
    Element vStroke = e.element(new QName("stroke", V));
    if (vStroke == null) return false;
    if (vStroke.attributeCount() != 1) return false;
    if (!"miter".equals(vStroke.attributeValue("joinstyle"))) return false;
    if (!vStroke.elements().isEmpty()) return false;
    Element vPath = e.element(new QName("path", V));
    if (vPath == null) return false;
    if (vPath.attributeCount() != 2) return false;
    if (!"t".equals(vPath.attributeValue("gradientshapeok"))) return false;
    if (!"rect".equals(
        vPath.attributeValue(new QName("connecttype", O)))) {
      return false;
    }
    if (!vPath.elements().isEmpty()) return false;
    return true;
  }

  /**
   * Returns the first free name in the series xl_vml_drawing1, xl_vml_drawing2, and so on; with
   * ids {xl_vml_drawing1, xl_vml_drawing3} the result is xl_vml_drawing2.
   */
  private String getUniqueId(Set<String> ids) {
    String idPrefix = "xl_vml_drawing";
    for (int i = 1; i < Integer.MAX_VALUE; i++) {
      String id = idPrefix + String.valueOf(i);
      if (!ids.contains(id)) return id;
    }
    Assert.fail("It's improbable that all the ids of"
        + "xl_vml_drawing1 - xl_vml_drawing2147483647 already used!");
    return null;
  }

  /**
   * Parses a fixed note shape and returns its v:shape element, which addShape uses only as the
   * source for createCopy.
   */
  private Element createTemplateShape() {
    Object one = null;
    try {
      one = DocumentHelper.parseText(
          "<xml xmlns:v='urn:schemas-microsoft-com:vml'\n"
          + " xmlns:o='urn:schemas-microsoft-com:office:office'\n"
          + " xmlns:x='urn:schemas-microsoft-com:office:excel'>\n"
          + "<v:shape style='visibility:hidden' fillcolor='#ffffe1'"
            + " o:insetmode='auto'>\n"
          + "  <v:fill color2='#ffffe1'/>\n"
          + "  <v:shadow on='t' color='black' obscured='t'/>\n"
          + "  <v:path o:connecttype='none'/>\n"
          + "  <v:textbox style='mso-direction-alt:auto'>\n"
          + "   <div style='text-align:left'/>\n"
          + "  </v:textbox>\n"
          + "  <x:ClientData ObjectType='Note'>\n"
          + "   <x:MoveWithCells/>\n"
          + "   <x:SizeWithCells/>\n"
          + "   <x:Anchor/>\n"
          + "   <x:AutoFill>False</x:AutoFill>\n"
          + "   <x:Row/>\n"
          + "   <x:Column/>\n"
          + "  </x:ClientData>\n"
          + "</v:shape></xml>\n").getRootElement()
            .element(vShape);
    } catch (DocumentException e) {
      Assert.fail(SHOULD_NOT_BE_HAPPENED + e.getMessage());
    }
    return (Element) one;
  }
}
