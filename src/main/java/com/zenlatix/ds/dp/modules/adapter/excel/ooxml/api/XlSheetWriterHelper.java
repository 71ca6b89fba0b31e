/*
 * Rebuilds the XML of one worksheet part in an xlsx package by streaming the existing sheet
 * through SAX and writing it back out. SheetWriteZipEntrySource checks which optional field is
 * non-null and picks exactly one visitor: legacy drawing, then sheet protection, then hidden rows,
 * columns and tab selection, else plain row writing. RowHandlerImpl sends document and namespace
 * events to the visitor's XMLWriter. The visitor buffers each row with its cells and writes the
 * row when it ends, so subclasses can change it first. createSheetSourceAndCommentSource pairs a
 * sheet source with a comments source and reserves a vmlDrawing relationship id when the sheet has
 * none.
 */
package com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api;

import com.zenlatix.ds.dp.modules.adapter.excel.ExcelAdapterUtil;
import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.Excel2007.SheetNameCaseSensitivity;
import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.Excel2007SheetProtection.UnlockOption;
import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.RowColHiddens.ColHidden;
import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.RowColHiddens.RowHidden;
import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.performance.Performance;
import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.sax.SAXElement;
import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.sax.SheetColElement;
import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.sax.SheetRowElement;
import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.sax.SheetRowHandler;
import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.sax.SheetRowVisitor;
import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.sax.XMLWriter;
import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.zip.WriteZipEntrySource;
import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.zip.ZipEntrySource;

import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Function;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

class XlSheetWriterHelper {

  /**
   * Only static members are used, so the private constructor keeps the class from being
   * instantiated.
   */
  private XlSheetWriterHelper() {}

  /**
   * Sets none of the injection fields, so createXlSheetWriteVisitor falls through to
   * XlSheetWriteVisitor; beShift selects insert mode (true) or overwrite mode (false).
   */
  static SheetWriteZipEntrySource createSheetWriteZipEntrySource(
      final Xl xl,
      final String name,
      final boolean beShift,
      final XlRowWriter writeData) {
    return new SheetWriteZipEntrySource(xl, name, beShift, writeData, null, null, null, null);
  }

  /**
   * A non-null legacyDrawingRId outranks every other option in createXlSheetWriteVisitor, so this
   * source always gets the legacy-drawing visitor.
   */
  static SheetWriteZipEntrySource createSheetWriteZipEntrySourceInjectingLegacyDrawing(
      final Xl xl,
      final String name,
      final boolean beShift,
      final XlRowWriter writeData,
      final String legacyDrawingRId) {
    return new SheetWriteZipEntrySource(
        xl, name, beShift, writeData, legacyDrawingRId, null, null, null);
  }

  static SheetWriteZipEntrySource createSheetWriteZipEntrySourceInjectingSheetProtection(
      final Xl xl,
      final String name,
      final Excel2007SheetProtection sheetProtection) {
    // writeData is null and beShift false because the protection visitor copies rows unchanged and
    // never reads an XlRowWriter.
    return new SheetWriteZipEntrySource(xl, name, false, null, null, sheetProtection, null, null);
  }

  static SheetWriteZipEntrySource createSheetWriteZipEntrySourceInjectingHidden(
      final Xl xl,
      final String name,
      final RowColHiddens rowColHiddens,
      final List<Integer> workbookViewIds) {
    // A non-null rowColHiddens or a non-null workbookViewIds is enough on its own to select the
    // hidden visitor.
    return new SheetWriteZipEntrySource(
        xl, name, false, null, null, null, rowColHiddens, workbookViewIds);
  }

  @SuppressWarnings("serial")
  static final class SheetWriteZipEntrySource extends WriteZipEntrySource {

    private final Xl xl;
    private final boolean beShift;
    private final XlRowWriter writeData;
    private final String legacyDrawingRId;
    private final Excel2007SheetProtection sheetProtection;
    private final RowColHiddens rowColHiddens;
    private final List<Integer> workbookViewIds;

    SheetWriteZipEntrySource(
        final Xl xl,
        final String name,
        final boolean beShift,
        final XlRowWriter writeData,
        final String legacyDrawingRId,
        final Excel2007SheetProtection sheetProtection,
        final RowColHiddens rowColHiddens,
        final List<Integer> workbookViewIds) {
      super(name);
      this.xl = xl;
      this.beShift = beShift;
      this.writeData = writeData;
      this.legacyDrawingRId = legacyDrawingRId;
      this.sheetProtection = sheetProtection;
      this.rowColHiddens = rowColHiddens;
      this.workbookViewIds = workbookViewIds;
    }

    @Override
    public byte[] getWriteContent(final InputStream zis) throws Exception {
      final ByteArrayOutputStream os = new ByteArrayOutputStream();
      final AbstractXlSheetWriteVisitor visitor = createXlSheetWriteVisitor(os);
      XlUtils.parseSheetDataForWrite(new RowHandlerImpl(visitor), zis);
      return os.toByteArray();
    }

    private AbstractXlSheetWriteVisitor createXlSheetWriteVisitor(
        final ByteArrayOutputStream os) {
      // The order of these checks decides priority when several options are set; for example, a
      // source holding both sheetProtection and rowColHiddens gets only the protection visitor.
      if (isToInjectLegacyDrawing()) {
        return new XlSheetWriteVisitorInjectingLegacyDrawing(
            xl, getName(), os, writeData, beShift, legacyDrawingRId);
      }
      else if (isToInjectSheetProtection()) {
        return new XlSheetWriteVisitorInjectingSheetProtection(os, sheetProtection);
      }
      else if (isToInjectHidden() || isToInjectTabSelected()) {
        return new XlSheetWriteVisitorInjectingHidden(os, rowColHiddens, workbookViewIds);
      }
      else {
        return new XlSheetWriteVisitor(xl, os, writeData, beShift);
      }
    }

    @Override
    public byte[] getWriteContent() throws Exception {
      // With no existing entry to read, the sheet is rebuilt from the blank sheet stream that
      // XlUtils supplies.
      return getWriteContent(XlUtils.getBlankSheetInputStream());
    }

    private boolean isToInjectLegacyDrawing() {
      return legacyDrawingRId != null;
    }

    private boolean isToInjectSheetProtection() {
      return sheetProtection != null;
    }

    private boolean isToInjectHidden() {
      return rowColHiddens != null;
    }

    private boolean isToInjectTabSelected() {
      return workbookViewIds != null;
    }
  }

  /**
   * Row and cell events reach the visitor through SheetRowHandler, since the visitor is passed to
   * super; this class adds only the document-level and prefix-mapping events. Those must go to the
   * visitor's writer so that the XML declaration and namespace declarations end up in the same
   * output.
   */
  static class RowHandlerImpl extends SheetRowHandler {

    private final AbstractXlSheetWriteVisitor visitor;

    public RowHandlerImpl(final AbstractXlSheetWriteVisitor visitor) {
      super(visitor);
      this.visitor = visitor;
    }

    @Override
    public void startDocument() throws SAXException {
      // Paired with Performance.end in endDocument, so the measurement spans the whole parse.
      Performance.begin(visitor.getClass(), "visit anywhere");
      visitor.getWriter().startDocument();
    }

    @Override
    public void endDocument() throws SAXException {
      visitor.getWriter().endDocument();
      Performance.end();
    }

    @Override
    public void startPrefixMapping(final String prefix, final String uri) throws SAXException {
      visitor.getWriter().startPrefixMapping(prefix, uri);
    }

    @Override
    public void endPrefixMapping(final String prefix) throws SAXException {
      visitor.getWriter().endPrefixMapping(prefix);
    }
  }

  /**
   * Base visitor that copies the sheet as it reads. Elements outside rows are written as soon as
   * they arrive. Each row is held in currentRow, with its c children and their nested elements,
   * until visitRowPost. Subclasses edit or add rows at that point.
   */
  static class AbstractXlSheetWriteVisitor extends SheetRowVisitor {

    private final XMLWriter writer;
    private SAXElement currentC, currentInCOther;
    private SheetRowElement currentRow;

    public AbstractXlSheetWriteVisitor(final OutputStream outputStream) {
      // The writer wraps two buffers around the given stream, so output can sit in the buffers
      // until the writer flushes.
      writer =
          new XMLWriter(new BufferedWriter(new OutputStreamWriter(new BufferedOutputStream(outputStream))));
    }

    @Override
    public void visitRowPre(final String uri, final String localName, final String name,
        final Attributes attributes) throws SAXException {
      // Replaces the previous row; visitCPre relies on this, because it adds cells to whatever row
      // is current.
      this.currentRow = new SheetRowElement(localName, name, attributes);
    }

    @Override
    public void visitCPre(final String uri, final String localName, final String name,
        final Attributes attributes) {
      currentC = new SAXElement(localName, name, attributes);
      // Cells are kept in document order, so the row is written with its cells in their original
      // order.
      currentRow.getChildren().add(currentC);
    }

    @Override
    public void visitVContent(final char[] ch, final int start, final int len) {
      currentC.appendContent(ch, start, len);
    }

    @Override
    public void visitRowPost(final String uri, final String localName, final String name)
        throws SAXException {
      // The row is written only here, after all of its cells have been collected, so overrides can
      // change attributes before calling super.
      currentRow.writeTo(writer);
    }

    @Override
    public void visitCPost(final String uri, final String localName, final String name) {
      // Cleared so that text or nested elements arriving outside a cell cannot be attached to the
      // finished cell.
      currentC = null;
    }

    @Override
    public void visitSheetDataPre(final String uri, final String localName, final String name,
        final Attributes attributes) throws SAXException {
      getWriter().startElement(uri, localName, name, attributes);
    }

    @Override
    public void visitSheetDataPost(final String uri, final String localName, final String name)
        throws SAXException {
      getWriter().endElement(uri, localName, name);
    }

    @Override
    public void visitColPre(final String uri, final String localName, final String name,
        final Attributes attributes) throws SAXException {
      getWriter().startElement(uri, localName, name, attributes);
    }

    @Override
    public void visitColPost(final String uri, final String localName, final String name)
        throws SAXException {
      getWriter().endElement(uri, localName, name);
    }

    @Override
    public void visitColsPost(final String uri, final String localName, final String name)
        throws SAXException {
      // The hidden-column visitor writes its merged col elements before calling this, so they
      // appear inside cols and just before its end tag.
      getWriter().endElement(uri, localName, name);
    }

    @Override
    public void visitOtherContent(final char[] ch, final int start, final int len)
        throws SAXException {
      getWriter().characters(ch, start, len);
    }

    @Override
    public void visitOtherPre(final String uri, final String localName, final String name,
        final Attributes attributes) throws SAXException {
      getWriter().startElement(uri, localName, name, attributes);
    }

    @Override
    public void visitOtherPost(final String uri, final String localName, final String name)
        throws SAXException {
      getWriter().endElement(uri, localName, name);
    }

    @Override
    public void visitInCOtherPre(final String uri, final String localName, final String name,
        final Attributes attributes) throws SAXException {
      // Child elements of a cell other than its value are buffered under currentC, and
      // visitInCContent adds their text; they are written only when the row is written.
      currentInCOther = new SAXElement(localName, name, attributes);
      currentC.getChildren().add(currentInCOther);
    }

    @Override
    public void visitInCContent(final char[] ch, final int start, final int len) throws SAXException {
      currentInCOther.appendContent(ch, start, len);
    }

    @Override
    public void visitInCOtherPost(final String uri, final String localName, final String name)
        throws SAXException {
      currentInCOther = null;
    }

    /**
     * This one writer is shared by the visitor, its subclasses and RowHandlerImpl, so every event
     * goes to a single output stream.
     */
    XMLWriter getWriter() {
      return writer;
    }

    SheetRowElement getCurrentRow() {
      return currentRow;
    }
  }

  /**
   * Merges rows from an XlRowWriter into the sheet. In overwrite mode (beShift false), data rows
   * replace or precede existing rows and any that remain are written at the end. In insert mode
   * (beShift true), data rows are inserted once and every existing row that follows moves down by
   * data.getRowCount().
   */
  private static class XlSheetWriteVisitor extends AbstractXlSheetWriteVisitor {

    final Xl xl;
    private final XlRowWriter data;
    private final boolean beShift;
    private boolean shifted;

    public XlSheetWriteVisitor(
        final Xl xl,
        final OutputStream outputStream,
        final XlRowWriter data,
        final boolean beShift) {
      super(outputStream);
      this.xl = xl;
      this.data = data;
      this.beShift = beShift;
    }

    @Override
    public void visitRowPost(final String uri, final String localName, final String name)
        throws SAXException {
      SheetRowElement currentRow = getCurrentRow();
      try {
        // While isBeforeFromStartCursol holds for this row's r and data is available, rows come
        // from data. If cursorIsHere for r, data.overwriteRow receives currentRow, and the method
        // returns without writing the sheet's own row. Otherwise data.overwriteRow writes a row
        // from data alone, and the loop tries again.
        if (isOverwriteMode()) {
          while (data.isBeforeFromStartCursol(currentRow.getR()) && data.isAvailable()) {
            if (data.cursorIsHere(currentRow.getR())) {
              data.overwriteRow(getWriter(), currentRow);
              currentRow = null;
              return;
            }
            else {
              data.overwriteRow(getWriter());
            }
          }
          // Reached only by sheet rows that are kept, which then take the formats of merged cells
          // from data.
          data.setFormatsOfMergedCells(currentRow);
        }
        if (needToInsert() &&
            data.isBeforeFromStartCursol(currentRow.getR())) {
          insertRow();
        }
        // Rows before the insertion get 0 and all later rows get the inserted count; if
        // getRowCount returns 3, shiftToLower receives 3 for every row from the trigger row
        // onward.
        currentRow.shiftToLower(shifted ? data.getRowCount() : 0);
        super.visitRowPost(uri, localName, name);
        currentRow = null;
      }
      finally {
        currentRow = null;
      }
    }

    @Override
    public void visitSheetDataPost(final String uri, final String localName, final String name)
        throws SAXException {
      if (isOverwriteMode()) {
        // Writes the data rows left over after the last existing row.
        data.writeAll(getWriter());
      }
      // Covers insert mode when no existing row triggered the insertion, such as a sheet with no
      // rows; getCurrentRow() is then the last row read, or null when there was none.
      if (needToInsert()) {
        insertRow();
      }
      // Only insert mode tells the workbook's comments the start row index and the count of
      // inserted rows.
      if (!isOverwriteMode()) {
        xl
            .getXlComments()
            .informAboutInsertedRows(data.getStartRowIndex(), data.getRowCount());
      }
      super.visitSheetDataPost(uri, localName, name);
    }

    @Override
    public void visitColPre(final String uri, final String localName, final String name,
        final Attributes attributes) throws SAXException {
      // The col element is always copied unchanged. Only a col with a style attribute is also
      // registered with data. Its min and max are passed as raw strings, which are null if absent.
      super.visitColPre(uri, localName, name, attributes);
      final String style = attributes.getValue("style");
      if (style != null) {
        final String min = attributes.getValue("min");
        final String max = attributes.getValue("max");
        data.addWriteColOption(new Excel2007WriteColOption(style, min, max));
      }
    }

    XlRowWriter getRowWriter() {
      return data;
    }

    private boolean isOverwriteMode() {
      return !beShift;
    }

    private boolean needToInsert() {
      return beShift && !shifted;
    }

    private void insertRow() throws SAXException {
      // Enforces a single insertion per sheet. If data.insertRow throws, shifted stays false.
      if (shifted) {
        throw new IllegalStateException(
            Messages.getString("XlSheetWriter.INSERT_OPERATION_ONLY_ONCE"));
      }
      data.insertRow(getWriter(), getCurrentRow());
      shifted = true;
    }
  }

  /**
   * Adds a legacyDrawing element that points at a reserved relationship id, but only when the row
   * writer has comments to write. Otherwise it releases the reserved id so it is not left
   * dangling.
   */
  private static class XlSheetWriteVisitorInjectingLegacyDrawing
      extends XlSheetWriteVisitor {

    private final String sheetFileName, legacyDrawingRId;
    private boolean commentToWriteExists, legacyDrawingExists;

    private XlSheetWriteVisitorInjectingLegacyDrawing(
        final Xl xl,
        final String sheetFileName,
        final OutputStream outputStream,
        final XlRowWriter data,
        final boolean beShift,
        final String legacyDrawingRId) {
      super(xl, outputStream, data, beShift);
      this.sheetFileName = sheetFileName;
      this.legacyDrawingRId = legacyDrawingRId;
    }

    @Override
    public void visitRowPost(final String uri, final String localName, final String name)
        throws SAXException {
      super.visitRowPost(uri, localName, name);
    }

    @Override
    public void visitSheetDataPost(final String uri, final String localName, final String name)
        throws SAXException {
      // The comment check runs after sheetData has been written. Every element name tested below
      // comes after sheetData in a worksheet, so the flag is already set when they arrive.
      super.visitSheetDataPost(uri, localName, name);
      if (getRowWriter().containsAnyCommentToWrite()) {
        commentToWriteExists = true;
      }
    }

    @Override
    public void visitOtherPre(final String uri, final String localName, final String name,
        final Attributes attributes) throws SAXException {
      // legacyDrawing must come before these elements in the worksheet schema, so it is injected
      // ahead of the first one found. legacyDrawingExists is set only after an injection; when
      // there are no comments, process runs again at each later listed element and at the
      // worksheet end.
      if (!legacyDrawingExists) {
        switch (name) {
          case "legacyDrawingHF":
          case "picture":
          case "oleObjects":
          case "controls":
          case "webPublishItems":
          case "tableParts":
          case "extLst":
            process();
            break;
          default:
            break;
        }
      }
      super.visitOtherPre(uri, localName, name, attributes);
    }

    @Override
    public void visitOtherPost(final String uri, final String localName, final String name)
        throws SAXException {
      // Fallback when none of the listed elements occurs: the element is injected just before the
      // worksheet end tag, because the check runs before super writes that tag.
      if (!legacyDrawingExists && name.equals("worksheet")) {
        process();
      }
      super.visitOtherPost(uri, localName, name);
    }

    private void process() throws SAXException {
      if (commentToWriteExists) {
        injectLegacyDrawing();
        legacyDrawingExists = true;
      }
      else {
        releaseLegacyDrawingRId();
      }
    }

    private void injectLegacyDrawing() throws SAXException {
      final String EMPTY = "";
      final AttributesImpl attrs = new AttributesImpl();
      // Written as r:id in the officeDocument relationships namespace, with legacyDrawingRId as its
      // value. It must match the id reserved in the sheet's relationships.
      attrs.addAttribute(
          "http://schemas.openxmlformats.org/officeDocument/2006/relationships", "id", "r:id", EMPTY,
          legacyDrawingRId);
      getWriter().emptyElement(EMPTY, "legacyDrawing", EMPTY, attrs);
    }

    private void releaseLegacyDrawingRId() {
      // Gives back the id that createSheetSourceAndCommentSource reserved for this sheet's new
      // vmlDrawing.
      xl.getXlWorkbook().releaseSheetRelationshipRId(sheetFileName, legacyDrawingRId);
    }
  }

  /**
   * Replaces the sheet's protection settings. The old sheetProtection tags are dropped. A new
   * sheetProtection element is written before the first element that must follow it, or at the
   * worksheet end if no such element is found.
   */
  private static class XlSheetWriteVisitorInjectingSheetProtection
      extends AbstractXlSheetWriteVisitor {

    private final Excel2007SheetProtection sheetProtection;
    private boolean injectSheetProtectionCompleted;

    private XlSheetWriteVisitorInjectingSheetProtection(
        final OutputStream outputStream,
        final Excel2007SheetProtection sheetProtection) {
      super(outputStream);
      this.sheetProtection = sheetProtection;
    }

    @Override
    public void visitOtherPre(final String uri, final String localName, final String name,
        final Attributes attributes) throws SAXException {
      // sheetProtection has only attributes and no children, so dropping its start and end tags
      // removes it completely.
      if ("sheetProtection".equals(name)) {
        return; // to delete sheetProtection element
      }
      if (!injectSheetProtectionCompleted) {
        // Any elements that come after sheetProtection are listed as follows;
        switch (name) {
          case "protectedRanges":
          case "scenarios":
          case "autoFilter":
          case "sortState":
          case "dataConsolidate":
          case "customSheetViews":
          case "mergeCells":
          case "phoneticPr":
          case "conditionalFormatting":
          case "dataValidations":
          case "hyperlinks":
          case "printOptions":
          case "pageMargins":
          case "pageSetup":
          case "headerFooter":
          case "rowBreaks":
          case "colBreaks":
          case "customProperties":
          case "cellWatches":
          case "ignoredErrors":
          case "smartTags":
          case "drawing":
          case "legacyDrawing":
          case "legacyDrawingHF":
          case "picture":
          case "oleObjects":
          case "controls":
          case "webPublishItems":
          case "tableParts":
          case "extLst":
            injectSheetProtection(uri);
            injectSheetProtectionCompleted = true;
            break;
          default:
            // skip
        }
      }
      super.visitOtherPre(uri, localName, name, attributes);
    }

    @Override
    public void visitOtherPost(final String uri, final String localName, final String name)
        throws SAXException {
      if ("sheetProtection".equals(name)) {
        return; // to delete sheetProtection element
      }
      if (!injectSheetProtectionCompleted && "worksheet".equals(name)) {
        injectSheetProtection(uri);
        injectSheetProtectionCompleted = true;
      }
      super.visitOtherPost(uri, localName, name);
    }

    private void injectSheetProtection(final String uri) throws SAXException {
      // Builds the new element's attributes. sheet is always set to the LOCKED value. A password
      // attribute is added only for a non-null, non-empty password, converted by
      // ExcelAdapterUtil.stringToExcelPassword. Then each map entry becomes an attribute, in map
      // iteration order; for example, formatCells mapped to 0 gives formatCells="0".
      final Map<String, Integer> attributeMap = sheetProtection.getAttributeMap();
      final AttributesImpl attrs = new AttributesImpl();
      attrs.addAttribute(uri, "sheet", "sheet", "",
          String.valueOf(UnlockOption.LOCKED.getValue()));
      final String password = sheetProtection.getPassword();
      if ((password != null) && !password.isEmpty()) {
        attrs.addAttribute(
            uri, "password", "password", "", ExcelAdapterUtil.stringToExcelPassword(password));
      }
      for (final String attributeName : attributeMap.keySet()) {
        final String lockOptionValue = attributeMap.get(attributeName).toString();
        attrs.addAttribute(uri, attributeName, attributeName, "", lockOptionValue);
      }
      getWriter().emptyElement(uri, "sheetProtection", "sheetProtection", attrs);
    }
  }

  /**
   * Reuses the comments part that the sheet relationships already point to. Otherwise it derives a
   * new path from the next serial number for the comments type; serial 2 gives xl/comments2.xml.
   */
  static String getCommentsUri(final XlWorkbook workbook, final String sheetFileName)
      throws Exception {
    final String commentsUri =
        workbook.findPathFromSheetRels(sheetFileName,
            "http://schemas.openxmlformats.org/officeDocument/2006/relationships/comments");
    if (commentsUri != null) {
      return commentsUri;
    }
    final int serialNumber =
        workbook.getNextSerialNumberForType(
            "http://schemas.openxmlformats.org/officeDocument/2006/relationships/comments");
    return "xl/comments" + serialNumber + ".xml";
  }

  /**
   * Always derives a new path and never looks up an existing one; serial 1 gives
   * xl/drawings/vmlDrawing1.vml.
   */
  static String getVmlDrawingUri(final XlWorkbook workbook) throws Exception {
    final int serialNumber =
        workbook.getNextSerialNumberForType(
            "http://schemas.openxmlformats.org/officeDocument/2006/relationships/vmlDrawing");
    return "xl/drawings/vmlDrawing" + serialNumber + ".vml";
  }

  static List<ZipEntrySource> createSheetSourceAndCommentSource(
      final Xl xl,
      final String sheetName,
      final Function<String, XlRowWriter> writerConstructor,
      final boolean beShift) throws Exception {
    // Finds the sheet by name ignoring case, so "Data" matches a sheet named "DATA". Only the file
    // name is kept for relationship lookups; xl/worksheets/sheet1.xml gives sheet1.xml.
    final XlWorkbook workbook = xl.getXlWorkbook();
    final String sheetUri =
        workbook.findSheetPathFromXl(sheetName, SheetNameCaseSensitivity.INSENSITIVE);
    final String sheetFileName = new File(sheetUri).getName();
    final String commentsUri = getCommentsUri(workbook, sheetFileName);
    // The row writer is built from the comments path chosen above.
    final XlRowWriter writer = writerConstructor.apply(commentsUri);
    final WriteZipEntrySource sheetSource;
    String vmlDrawingUri =
        workbook.findPathFromSheetRels(sheetFileName,
            "http://schemas.openxmlformats.org/officeDocument/2006/relationships/vmlDrawing");
    boolean needToInjectVmlDrawing = false;
    // When the sheet already has a vmlDrawing relationship, it is reused and no legacyDrawing
    // injection is needed. The comments source is then told false.
    if (vmlDrawingUri != null) {
      sheetSource =
          createSheetWriteZipEntrySource(xl, sheetUri, beShift, writer);
    }
    else {
      vmlDrawingUri = getVmlDrawingUri(workbook);
      // reserve a relationship id for the new vmlDrawing
      final String rId = xl.getXlWorkbook().reserveSheetRelationshipRId(sheetFileName,
          vmlDrawingUri);
      // the sheet gets a legacyDrawing element only if comments are written,
      // otherwise the reserved id is released again
      needToInjectVmlDrawing = true;
      sheetSource =
          createSheetWriteZipEntrySourceInjectingLegacyDrawing(
              xl, sheetUri, beShift, writer, rId);
    }
    final ZipEntrySource commentsSource = xl
        .getXlComments(commentsUri, vmlDrawingUri)
        .getZipEntrySource(sheetFileName, needToInjectVmlDrawing);
    // Called only after both sources exist; the result list is fixed-size, with the sheet source
    // first and the comments source second.
    writer.next();
    return Arrays.asList(sheetSource, commentsSource);
  }

  /**
   * Sets hidden flags on rows and columns and selects sheet tabs while the sheet is copied. The
   * row and column lists taken from rowColHiddens shrink as entries are applied, so each entry is
   * used once. colList holds original col elements until they are merged.
   */
  private static class XlSheetWriteVisitorInjectingHidden extends AbstractXlSheetWriteVisitor  {
    private final List<SheetColElement> colList = new ArrayList<>();
    private final List<List<RowHidden>> sortedRowHiddensList;
    private final List<ColHidden> sortedColHiddens;
    private final List<Integer> workbookViewIds;

    public XlSheetWriteVisitorInjectingHidden(final OutputStream outputStream,
        final RowColHiddens rowColHiddens, final List<Integer> workbookViewIds) {
      super(outputStream);
      this.sortedRowHiddensList =
          rowColHiddens != null ? rowColHiddens.getSortedRowHiddensList() : null;
      this.sortedColHiddens = rowColHiddens != null ? rowColHiddens.getSortedColHiddens() : null;
      this.workbookViewIds = workbookViewIds;
    }

    @Override
    public void visitRowPre(
        final String uri, final String localName, final String name, final Attributes attributes)
            throws SAXException {
      super.visitRowPre(uri, localName, name, attributes);
      // Applies pending entries whose rowIndex is below this row's r. Each list is sorted, so the
      // scan stops at the first index at or above r. For example, with r 5 and entries 2, 3 and 7,
      // rows 2 and 3 are written here and 7 stays pending. This works because the current row is
      // still only buffered.
      if ((sortedRowHiddensList == null) || sortedRowHiddensList.isEmpty()) {
        return;
      }
      final SheetRowElement currentRow = getCurrentRow();
      final int r = currentRow.getR();
      // The TreeMap writes new rows in ascending index order and merges entries from different
      // lists that share an index; the later list's hidden value wins.
      final Map<Integer, SheetRowElement> sheetRowElementMap = new TreeMap<>();
      for (final List<RowHidden> rowHiddens : sortedRowHiddensList) {
        final List<RowHidden> targetRowHiddens = new ArrayList<>();
        for (final RowHidden rowHidden : rowHiddens) {
          if (r <= rowHidden.getRowIndex()) {
            break;
          }
          targetRowHiddens.add(rowHidden);
        }
        for (final RowHidden rowHidden : targetRowHiddens) {
          setHiddenOrPutRowElemIfItDoesNotContain(sheetRowElementMap, rowHidden);
          // Removal happens after the scan to avoid changing the list while iterating over it.
          rowHiddens.remove(rowHidden);
        }
      }
      for (final SheetRowElement row : sheetRowElementMap.values()) {
        row.writeTo(getWriter());
      }
    }

    @Override
    public void visitRowPost(
        final String uri, final String localName, final String name)
            throws SAXException {
      // Only an entry whose index equals r affects an existing row. hidden is written when the row
      // already has the attribute or the entry is hidden. So a visible entry leaves a row without
      // hidden unchanged, but turns an existing hidden value into the entry's value.
      if ((sortedRowHiddensList != null) && !sortedRowHiddensList.isEmpty()) {
        final SheetRowElement currentRow = getCurrentRow();
        final int r = currentRow.getR();
        final String hiddenAttrValue = currentRow.getAttributeValue("hidden");
        for (final List<RowHidden> rowHiddens : sortedRowHiddensList) {
          RowHidden targetRowHidden = null;
          for (final RowHidden rowHidden : rowHiddens) {
            if (r == rowHidden.getRowIndex()) {
              targetRowHidden = rowHidden;
              break;
            }
          }
          if (targetRowHidden != null) {
            if ((hiddenAttrValue != null) || targetRowHidden.isHidden()) {
              currentRow.setAttributeValue("hidden",
                  String.valueOf(String.valueOf(targetRowHidden.getHidden())));
            }
            rowHiddens.remove(targetRowHidden);
          }
        }
      }
      super.visitRowPost(uri, localName, name);
    }

    @Override
    public void visitSheetDataPre(final String uri, final String localName, final String name,
        final Attributes attributes) throws SAXException {
      // Column entries still pending at sheetData mean no cols element was seen. A new cols
      // element built from them is written here, where it must come just before sheetData.
      // Clearing the list stops a second write.
      if (sortedColHiddens != null && !sortedColHiddens.isEmpty()) {
        final XlColsWriter writer = new XlColsWriter(colList, sortedColHiddens);
        getWriter().startElement("http://schemas.openxmlformats.org/spreadsheetml/2006/main", "cols");
        writer.writeTo(getWriter());
        getWriter().endElement("http://schemas.openxmlformats.org/spreadsheetml/2006/main", "cols");
        sortedColHiddens.clear();
      }
      super.visitSheetDataPre(uri, localName, name, attributes);
    }

    @Override
    public void visitSheetDataPost(final String uri, final String localName, final String name)
        throws SAXException {
      // Entries still left here have indices above every existing row, and are appended as new
      // rows before sheetData closes.
      if ((sortedRowHiddensList != null) && !sortedRowHiddensList.isEmpty()) {
        final Map<Integer, SheetRowElement> sheetRowElementMap = new TreeMap<>();
        for (final List<RowHidden> rowHiddens : sortedRowHiddensList) {
          for (final RowHidden rowHidden : rowHiddens) {
            setHiddenOrPutRowElemIfItDoesNotContain(sheetRowElementMap, rowHidden);
          }
        }
        for (final SheetRowElement row : sheetRowElementMap.values()) {
          row.writeTo(getWriter());
        }
      }
      super.visitSheetDataPost(uri, localName, name);
    }

    @Override
    public void visitColPre(final String uri, final String localName, final String name,
        final Attributes attributes) throws SAXException {
      // While column entries are pending, col elements are buffered rather than written, and
      // visitColPost writes nothing. visitColsPost then writes the merged result once.
      if (sortedColHiddens == null || sortedColHiddens.isEmpty()) {
        super.visitColPre(uri, localName, name, attributes);
      }
      else {
        colList.add(new SheetColElement(localName, name, attributes));
      }
    }

    @Override
    public void visitColPost(final String uri, final String localName, final String name)
        throws SAXException {
      if (sortedColHiddens == null || sortedColHiddens.isEmpty()) {
        super.visitColPost(uri, localName, name);
      }
    }

    @Override
    public void visitColsPost(final String uri, final String localName, final String name)
        throws SAXException {
      if (sortedColHiddens != null && !sortedColHiddens.isEmpty()) {
        final XlColsWriter writer = new XlColsWriter(colList, sortedColHiddens);
        writer.writeTo(getWriter());
        sortedColHiddens.clear();
      }
      super.visitColsPost(uri, localName, name);
    }

    @Override
    public void visitOtherPre(final String uri, final String localName, final String name,
        final Attributes attributes) throws SAXException {
      // When tab selection is requested, every sheetView loses any tabSelected attribute. It is
      // added back as "true" only when workbookViewId is listed. For example, with ids [0], a view
      // with workbookViewId 1 ends up without tabSelected. A sheetView lacking workbookViewId
      // makes parseInt throw NumberFormatException.
      if ((workbookViewIds != null) ? "sheetView".equals(name) : false) {
        AttributesImpl newAttr = new AttributesImpl(attributes);
        int index = newAttr.getIndex("tabSelected");
        if (index > -1) {
          newAttr.removeAttribute(index);
        }
        int workbookViewId = Integer.parseInt(newAttr.getValue("workbookViewId"));
        if (!workbookViewIds.contains(workbookViewId)) {
          super.visitOtherPre(uri, localName, name, newAttr);
          return;
        }
        newAttr.addAttribute(uri, "tabSelected", "tabSelected", "CDATA", Boolean.TRUE.toString());
        super.visitOtherPre(uri, localName, name, newAttr);
        return;
      }
      super.visitOtherPre(uri, localName, name, attributes);
    }

    private void setHiddenOrPutRowElemIfItDoesNotContain(
        final Map<Integer, SheetRowElement> sheetRowElementMap, final RowHidden rowHidden) {
      // Either updates hidden on a row already in the map or adds a new row with only r and hidden
      // attributes and no cells.
      final int rowIndex = rowHidden.getRowIndex();
      if (sheetRowElementMap.containsKey(rowIndex)) {
        sheetRowElementMap.get(rowIndex).setAttributeValue("hidden", String.valueOf(String
            .valueOf(rowHidden.getHidden())));
      }
      else { // put a new sheetRowElement
        final SheetRowElement row = new SheetRowElement(new AttributesImpl());
        row.setAttributeValue("r", String.valueOf(rowIndex));
        row.setAttributeValue("hidden", String.valueOf(String.valueOf(rowHidden.getHidden())));
        sheetRowElementMap.put(rowIndex, row);
      }
    }
  }
}
