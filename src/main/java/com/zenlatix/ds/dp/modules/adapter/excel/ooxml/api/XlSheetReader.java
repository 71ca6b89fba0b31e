/*
 * Reads cells from one sheet of an OOXML workbook by streaming the sheet XML through SAX visitors
 * instead of loading a tree. Each read operation builds a visitor, and parseSheetData resolves the
 * sheet path from the workbook (using the case sensitivity fixed at construction) and feeds the
 * sheet's rows to it through SheetRowHandler. Visitors build cells with XlReadCellBuilder, which
 * is given the shared strings and styles. A visitor can report through enough() that it needs no
 * more rows, or throw EnoughDataHadException. Grid reads take header positions on one row and hand
 * back one padded array per row beneath it; the other helpers find a cell by value, look upward in
 * a column, or read a row rightwards.
 */
package com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api;

import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.performance.Performance;
import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.sax.EnoughDataHadException;
import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.sax.SheetRowHandler;
import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.sax.SheetRowVisitor;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.ArrayUtils;
import org.dom4j.Document;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class XlSheetReader {
  /**
   * The "r" attribute holds the cell reference on a c element and the row number on a row element.
   */
  private final static String P_r = "r";
  /**
   * Name of the inline text element nested inside a c element, tracked by AbstractReadRowVisitor.
   */
  private final static String P_t = "t";
  private final Xl               xl;
  private final XlSharedStrings  xlSharedStrings;
  private final XlWorkbook       xlWorkbook;
  private final XlStyles         xlStyles;
  private final String           sheetName;
  private final Excel2007.SheetNameCaseSensitivity caseSensitivity;

  /**
   * Sheet names are matched without regard to case unless the other constructor is used.
   */
  XlSheetReader(Xl xl, String sheetName) {
    this(xl, sheetName, Excel2007.SheetNameCaseSensitivity.INSENSITIVE);
  }

  /**
   * The shared strings, workbook and styles are fetched from xl once and reused by every visitor
   * this reader creates.
   */
  XlSheetReader(Xl xl, String sheetName, Excel2007.SheetNameCaseSensitivity caseSensitivity) {
    this.xl = xl;
    this.sheetName = sheetName;
    this.xlSharedStrings = xl.getXlSharedStrings();
    this.xlWorkbook = xl.getXlWorkbook();
    this.xlStyles = xl.getXlStyles();
    this.caseSensitivity = caseSensitivity;
  }

  /**
   * Every position must be on the same row: A1 and C1 pass, A1 and B2 throw. An empty list passes.
   */
  private void assertAlignmentPositions(List<String> positions) {
    Set<Integer> indexes = new HashSet<Integer>();
    for (String pos : positions) {
      indexes.add(XlUtils.getRow(pos));
    }
    if (indexes.size() > 1) {
      throw new IllegalArgumentException(Messages.getString("XlSheetReader.ACCEPT_SAME_LINE_CELL_POSITIONS") + positions);
    }
  }

  /**
   * Returns the first emitted row of the grid, or an empty list when the visitor emitted no rows.
   */
  List<Excel2007Cell> read(List<String> positions) {
    Excel2007Cell[][] data = readGrid(positions);
    if (data.length > 0) {
      return Arrays.asList(data[0]);
    } else {
      return Collections.<Excel2007Cell> emptyList();
    }
  }

  /**
   * Null when the grid read emitted no rows at all.
   */
  Excel2007Cell read(String position) {
    List<Excel2007Cell> result = read(Arrays.asList(new String[] { position }));
    return result.isEmpty() ? null : result.get(0);
  }

  /**
   * Parses the sheet once with ToUpperVisitor; may return null when nothing is found above the
   * position.
   */
  Excel2007Cell seekToUpper(String position) {
    ToUpperVisitor visitor = new ToUpperVisitor(position);
    parseSheetData(visitor);
    return visitor.getResult();
  }

  /**
   * The width is taken from the last cell with a value in the row: for position B3 with the last
   * value at E3, the width is 4 (B to E), and gaps are filled with empty cells.
   */
  List<Excel2007Cell> rights(String position) {
    ToRightVisitor visitor = new ToRightVisitor(position);
    parseSheetData(visitor);
    Map<String, Excel2007Cell> resultMap = visitor.getResult();
    LinkedList<Excel2007Cell> resultList = new LinkedList<Excel2007Cell>(resultMap.values());
    // No value at or to the right of the position gives an empty list, with no padding.
    if (resultList.size() == 0) {
      return resultList;
    }

    Excel2007Cell lastCell = resultList.getLast();
    int readColumnsSize = XlUtils.getColumn(lastCell.getPosition()) - XlUtils.getColumn(position) + 1;

    return paddingEmptyCells(resultMap, position, readColumnsSize);
  }

  /**
   * Same as rights, but the width is given by the caller, so trailing empty cells are added past
   * the last value.
   */
  List<Excel2007Cell> rightsToClomunSize(String position, int columnsSize) {
    ToRightVisitor visitor = new ToRightVisitor(position);
    parseSheetData(visitor);
    Map<String, Excel2007Cell> resultMap = visitor.getResult();
    return paddingEmptyCells(resultMap, position, columnsSize);
  }

  /**
   * Builds exactly columnsSize cells, starting at position and moving one column right each step.
   * Absent cells become empty cells at that position. A columnsSize of 0 gives an empty list.
   */
  private List paddingEmptyCells(Map<String, Excel2007Cell> cellsMap, String position, int columnsSize) {
    List<Excel2007Cell> resultList = new ArrayList<Excel2007Cell>();

    for (int i = 0; i < columnsSize; i++) {
      String currentPosition = XlUtils.getCellPosition(position, 0, i);
      Excel2007Cell currentCell = cellsMap.get(currentPosition);
      if (currentCell != null) {
        resultList.add(currentCell);
      } else {
        resultList.add(Excel2007Cell.getEmptyCell(currentPosition, xl.getLog()));
      }
    }
    return resultList;
  }

  /**
   * Collects every row the streaming read emits into a two-dimensional array. An empty position
   * list yields a zero-row array.
   */
  Excel2007Cell[][] readGrid(List<String> positions) {
    assertAlignmentPositions(positions);
    ReadGridHandler handler = new ReadGridHandler();
    readGrid(handler, positions);
    return handler.getResult();
  }

  /**
   * Streams rows to readHandler as they complete rather than collecting them. The handler is
   * wrapped by Performance before the visitor receives it.
   */
  void readGrid(Excel2007ReadHandler readHandler, List<String> positions) {
    if (positions.size() < 1) {
      return;
    }
    assertAlignmentPositions(positions);
    parseSheetData(new ReadVisitor(Performance.wrap(readHandler), positions));
  }

  /**
   * Like the other streaming read, but rows are limited to the given range and the walk starts at
   * the range's start cell.
   */
  void readGrid(Excel2007ReadHandler readHandler, List<String> positions, Excel2007Range range) {
    if (positions.size() < 1) {
      return;
    }
    assertAlignmentPositions(positions);
    parseSheetData(new RangeReadVisitor(Performance.wrap(readHandler), positions, range));
  }

  /**
   * The sheet path is looked up on each call, so every read parses the sheet again from the start.
   * A blank sheet stream is supplied to xl.parseContent as the default content.
   */
  private void parseSheetData(final SheetRowVisitor visitor) {
    xl.parseContent(xlWorkbook.findSheetPathFromXl(sheetName, caseSensitivity), Performance.wrap(new XlContentHandler() {
      public InputStream getDefaultContent() {
        return XlUtils.getBlankSheetInputStream();
      }

      public void handle(InputStream is) {
        XlUtils.parseSheetData(new SheetRowHandler(visitor), is);
      }
    }));
  }

  /**
   * Keeps rows in the order the visitor hands them over.
   */
  private class ReadGridHandler implements Excel2007ReadHandler {
    private final List<Excel2007Cell[]> rows = new ArrayList<Excel2007Cell[]>();

    private Excel2007Cell[][] getResult() {
      Excel2007Cell[][] grid = new Excel2007Cell[rows.size()][];
      for (int i = 0; i < rows.size(); i++) {
        grid[i] = rows.get(i);
      }
      return grid;
    }

    public void handle(Excel2007Cell[] cells) {
      rows.add(cells);
    }
  }

  /**
   * Tracks whether the parser is inside a t element within a c, and forwards only that text to
   * visitInTInCContent. Other cell text reaches subclasses through visitVContent.
   */
  private static class AbstractReadRowVisitor extends SheetRowVisitor {
    private boolean inTinC = false;

    @Override
    public void visitInCOtherPre(String uri, String localName, String name, Attributes attributes) throws SAXException {
      if (P_t.equals(name)) {
        inTinC = true;
      }
    }

    @Override
    public void visitInCOtherPost(String uri, String localName, String name) throws SAXException {
      if (P_t.equals(name)) {
        inTinC = false;
      }
    }

    @Override
    public void visitInCContent(char[] ch, int start, int len) throws SAXException {
      if (inTinC) {
        visitInTInCContent(ch, start, len);
      }
    }

    /**
     * No-op by default; subclasses override it to collect inline string text.
     */
    void visitInTInCContent(char[] ch, int start, int len) throws SAXException {

    }
  }

  /**
   * Walks a cursor cell by cell in reading order across the header's column span. Each real cell
   * is held until the cursor passes it, and gaps are filled with empty cells. A row is flushed
   * whenever the cursor wraps to the next row.
   */
  private class RangeReadVisitor extends AbstractReadRowVisitor {
    private final Excel2007ReadHandler      readHandler;
    private final Excel2007Range            range;
    private String                          cursor             = null;
    private String                          nowCellPosition    = null;
    private boolean                         target             = false;
    private final Map<String, Excel2007Cell> existedCellsMap    = new HashMap<String, Excel2007Cell>();
    private final List<Excel2007Cell>        cells              = new ArrayList<Excel2007Cell>();
    private XlReadCellBuilder               cellBuilder;
    private final int                       headerTopRow;
    private final int                       headerLColumn;
    private final int                       headerRColumn;

    public RangeReadVisitor(Excel2007ReadHandler readHandler, List<String> positions, Excel2007Range range) {
      this.readHandler = readHandler;
      this.range = range;

      // The cursor starts at the range start, not at the header row.
      this.cursor = range.getStartCellPosition();

      headerTopRow = XlUtils.getRow(positions.get(0));
      headerLColumn = XlUtils.getColumn(positions.get(0));
      headerRColumn = XlUtils.getColumn(positions.get(positions.size() - 1));
    }

    /**
     * Steps one column right, wrapping to the header's left column on the next row once past the
     * right column: with a header A1 to C1, the cursor moves from C5 to A6.
     */
    private void nextRangeCursor() {
      String nextRightCursor = XlUtils.getCellPosition(cursor, 0, 1);
      if (XlUtils.getColumn(nextRightCursor) > headerRColumn) {
        cursor = XlUtils.getCellReference(headerLColumn, XlUtils.getRow(cursor) + 1);
      } else {
        cursor = nextRightCursor;
      }
    }

    /**
     * Emits every position from the cursor up to, but not including, the incoming cell. Suppose
     * the header spans A to C and row 5 holds A5 and C5. When C5 arrives, A5 is emitted from the
     * map, then an empty B5. C5 itself is emitted when A6 arrives, and the wrap flushes row 5.
     */
    private void  handlePriviousCells() throws EnoughDataHadException {
      if (nowCellPosition == null || cursor == null) {
        return;
      }

      // Relies on compareCellPosition returning exactly -1 for "before".
      while (XlUtils.compareCellPosition(cursor, nowCellPosition) == -1) {
        String previousCellPosition = cursor;
        nextRangeCursor();
        Excel2007Cell existedCell = existedCellsMap.get(previousCellPosition);
        if (existedCell != null) {
          cells.add(existedCell);
        } else {
          Excel2007Cell padding = Excel2007Cell.getEmptyCell(previousCellPosition,
              XlSheetReader.this.xl.getLog());
          cells.add(padding);
        }

        // The cursor moved to a later row, so the cells gathered for the previous row are
        // complete.
        if (XlUtils.getRow(cursor) > XlUtils.getRow(previousCellPosition)) {
          postRow();
        }
      }
    }

    /**
     * A cell past the range's last row ends the read through complete(), which throws. Otherwise
     * the cell is collected only if its row is in the range and its column is under the header
     * span.
     */
    @Override
    public void visitCPre(String uri, String localName, String name, Attributes attributes) throws SAXException {
      nowCellPosition = attributes.getValue(P_r);
      
      if (this.range.isRowOver(this.nowCellPosition)) {
        complete();
      }
      
      target = range.isRowInclude(nowCellPosition) && XlUtils.containsBelow(nowCellPosition, headerTopRow, headerLColumn, headerRColumn);

      if (target) {
        // Gaps before this cell must be emitted before the builder for this cell is created.
        handlePriviousCells();

        cellBuilder = new XlReadCellBuilder(attributes, XlSheetReader.this.xlSharedStrings,
            XlSheetReader.this.xlStyles);
      }
    }

    /**
     * Marks the current cell as a formula when an f element appears inside it.
     */
    @Override
    public void visitFPre(String uri, String localName, String name, Attributes attributes) {
      if (cellBuilder != null) {
        cellBuilder.setFormulaCell(true);
      }
    }

    @Override
    public void visitVContent(char[] ch, int start, int len) {
      if (target) {
        cellBuilder.appendV(ch, start, len);
      }
    }

    /**
     * The cell is only stored here; it is added to the row when the cursor later moves past it.
     */
    @Override
    public void visitCPost(String uri, String localName, String name) throws EnoughDataHadException {
      if (target) {
        existedCellsMap.put(cellBuilder.getCell().getPosition(), cellBuilder.getCell());
      }

      cellBuilder = null;
      target = false;
    }

    @Override
    void visitInTInCContent(char[] ch, int start, int len) throws SAXException {
      if (target) {
        cellBuilder.appendT(ch, start, len);
      }
    }

    /**
     * Reaching the end of sheetData pads and flushes the remaining rows up to the range end, just
     * as hitting a row past the range does.
     */
    @Override
    public void visitSheetDataPost(String uri, String localName, String name) throws SAXException {
      complete();
    }
    
    /**
     * Sets the incoming position to the left header column of the row after the range end, so
     * handlePriviousCells pads and flushes every row through the end row. It then throws to stop
     * the parse, including at normal end of data.
     */
    private void complete() throws EnoughDataHadException {
      nowCellPosition = XlUtils.getCellReference(headerLColumn,
          XlUtils.getRow(range.getEndCellPosition()) + 1);
      handlePriviousCells();
      throw new EnoughDataHadException();
    }
    /**
     * Clearing the map is needed because a flush happens only when the cursor wraps, which occurs
     * before the next row's first cell is stored.
     */
    private void postRow() throws EnoughDataHadException {
      if (cells.isEmpty())
        return;
      
      readHandler.handle(cells.toArray(new Excel2007Cell[0]));
      cells.clear();
      existedCellsMap.clear();
    }
  }

  /**
   * Buffers a row's cells and, at the row's end, emits a fixed-width array. Rows whose cells all
   * lack values are skipped. Empty rows are emitted for skipped row numbers from the header row
   * onward, so emitted rows stay contiguous.
   */
  private class ReadVisitor extends AbstractReadRowVisitor {
    private final Excel2007ReadHandler      readHandler;
    private final Map<String, Excel2007Cell> cells = new HashMap<String, Excel2007Cell>();
    private XlReadCellBuilder               cellBuilder;
    private int                             prevRow            = -1;
    private final int                       headerSize;
    private final int                       headerTopRow;
    private final int                       headerLColumn;
    private final int                       headerRColumn;
    private boolean                         active             = false;

    public ReadVisitor(Excel2007ReadHandler readHandler, List<String> positions) {
      this.readHandler = readHandler;
      this.headerSize = positions.size();
      this.headerTopRow = XlUtils.getRow(positions.get(0));
      this.headerLColumn = XlUtils.getColumn(positions.get(0));
      this.headerRColumn = XlUtils.getColumn(positions.get(positions.size() - 1));
    }

    /**
     * Reads headerSize consecutive columns starting at the first header column, so the width comes
     * from the number of positions, not from their actual columns.
     */
    private Excel2007Cell[] toAdjustedCells(int currentRow) {
      Excel2007Cell[] result = new Excel2007Cell[headerSize];

      for (int i = 0; i < headerSize; i++) {
        String currentPosition = XlUtils.getCellReference(headerLColumn + i, currentRow);
        Excel2007Cell currentCell = cells.get(currentPosition);

        if (currentCell != null) {
          result[i] = currentCell;
        } else {
          result[i] = Excel2007Cell.getEmptyCell(currentPosition,
              XlSheetReader.this.xl.getLog());
        }
      }
      return result;
    }

    /**
     * A builder is created for every cell, but only cells under the header's column span are
     * marked active and kept.
     */
    @Override
    public void visitCPre(String uri, String localName, String name, Attributes attributes) {
      cellBuilder = new XlReadCellBuilder(attributes, XlSheetReader.this.xlSharedStrings,
          XlSheetReader.this.xlStyles);

      active = XlUtils.containsBelow(cellBuilder.getPosition(), headerTopRow, headerLColumn, headerRColumn);
    }
    /**
     * Sets the formula flag even on inactive cells; they are discarded in visitCPost anyway.
     */
    @Override
    public void visitFPre(String uri, String localName, String name, Attributes attributes) {
      cellBuilder.setFormulaCell(true);
    }
    @Override
    public void visitVContent(char[] ch, int start, int len) {
      if (active) {
        cellBuilder.appendV(ch, start, len);
      }
    }

    /**
     * Every buffered cell belongs to this row, so any one of them gives the row number.
     */
    @Override
    public void visitRowPost(String uri, String localName, String name) throws SAXException {
      if (!cells.isEmpty()) {
        Excel2007Cell cell = cells.values().toArray(new Excel2007Cell[0])[0];

        int row = XlUtils.getRow(cell.getPosition());
        // Seeding prevRow one above the header row makes the gap fill start at the header row. For
        // example, if the header is on row h and the first row with values is h+3, empty rows h,
        // h+1 and h+2 are emitted first.
        if (prevRow == -1) {
          prevRow = headerTopRow - 1;
        }

        // This local array shadows the field map; the field is cleared below through this.cells.
        Excel2007Cell[] cells = toAdjustedCells(row);
        int nullCount = 0;

        for (Excel2007Cell adjustedCell : cells) {
          if (adjustedCell == null || adjustedCell.getValue() == null) {
            nullCount++;
          }
        }
        
        // An all-empty row neither emits nor advances prevRow, so if a later row has values it is
        // covered by padding rows instead.
        if (nullCount != cells.length) {
          while (prevRow + 1 < row) {
            Excel2007Cell[] emptyCells = new Excel2007Cell[headerSize];

            for (int i = 0; i < headerSize; i++) {
              emptyCells[i] = Excel2007Cell.getEmptyCell(
                  XlUtils.getCellReference(headerLColumn + i, prevRow + 1),
                  XlSheetReader.this.xl.getLog());
            }

            readHandler.handle(emptyCells);
            prevRow++;
          }
  
          readHandler.handle(cells);
  
          prevRow = row;
        }
      }
      // Cleared whether or not the row was emitted, so cells never carry over into the next row.
      this.cells.clear();
    }

    /**
     * Only active cells are buffered, keyed by position.
     */
    @Override
    public void visitCPost(String uri, String localName, String name) {
      if (active) {
        cells.put(cellBuilder.getPosition(), cellBuilder.getCell());
      }

      active = false;
      cellBuilder = null;
    }

    @Override
    void visitInTInCContent(char[] ch, int start, int len) throws SAXException {
      if (active) {
        cellBuilder.appendT(ch, start, len);
      }
    }
  }

  /**
   * Records a cell whose value equals the target string, comparing after each chunk of v or inline
   * t text. Once a match is recorded, enough() turns true.
   */
  private class FindVisitor extends AbstractReadRowVisitor {
    private final String         target;
    private XlReadCellBuilder    cellBuilder;
    private Excel2007Cell        cell;

    private FindVisitor(String target) {
      this.target = target;
    }

    @Override
    public void visitCPre(String uri, String localName, String name, Attributes attributes) {
      cellBuilder = new XlReadCellBuilder(attributes, XlSheetReader.this.xlSharedStrings,
          XlSheetReader.this.xlStyles);
    }

    @Override
    public void visitVContent(char[] ch, int start, int len) {
      cellBuilder.appendV(ch, start, len);
      if (cellBuilder.getCell().getValue().equals(target)) {
        cell = cellBuilder.getCell();
      }
    }

    @Override
    public void visitCPost(String uri, String localName, String name) {
      cellBuilder = null;
    }

    @Override
    void visitInTInCContent(char[] ch, int start, int len) throws SAXException {
      cellBuilder.appendT(ch, start, len);
      if (cellBuilder.getCell().getValue().equals(target)) {
        cell = cellBuilder.getCell();
      }
    }

    @Override
    public boolean enough() {
      return cell != null;
    }

    public Excel2007Cell getResult() {
      return cell;
    }
  }

  /**
   * Gathers cells in the target's column at or above its row. Once any cell at or after the target
   * (by compareCellPosition) is seen, the result is the target cell itself, or an empty cell if it
   * is absent. Only when the sheet ends before that point is the nearest cell above with a value
   * returned.
   */
  private class ToUpperVisitor extends AbstractReadRowVisitor {
    private final List<Excel2007Cell> cells   = new ArrayList<Excel2007Cell>();
    private Excel2007Cell             targetCell = null;
    private final String         target;
    private XlReadCellBuilder    cellBuilder;
    private boolean              hasLowerData;

    private ToUpperVisitor(String target) {
      this.target = target;
    }

    @Override
    public void visitCPre(String uri, String localName, String name, Attributes attributes) {
      cellBuilder = new XlReadCellBuilder(attributes, XlSheetReader.this.xlSharedStrings,
          XlSheetReader.this.xlStyles);
    }

    @Override
    public void visitVContent(char[] ch, int start, int len) {
      cellBuilder.appendV(ch, start, len);
    }

    @Override
    public void visitCPost(String uri, String localName, String name) {
      if (XlUtils.compareCellRow(target, cellBuilder.getPosition()) >= 0
          && XlUtils.compareCellColumn(target, cellBuilder.getPosition()) == 0) {
        cells.add(cellBuilder.getCell());
      }
      if (XlUtils.compareCellPosition(target, cellBuilder.getPosition()) == 0) {
        targetCell = cellBuilder.getCell();
      }
      if (XlUtils.compareCellPosition(target, cellBuilder.getPosition()) <= 0) {
        hasLowerData = true;
      }

      cellBuilder = null;
    }

    @Override
    void visitInTInCContent(char[] ch, int start, int len) throws SAXException {
      cellBuilder.appendT(ch, start, len);
    }

    @Override
    public boolean enough() {
      return hasLowerData;
    }

    /**
     * Reversing the collected cells makes the search start from the lowest row, returning the
     * nearest non-null value above the target.
     */
    public Excel2007Cell getResult() {
      if (hasLowerData) {
        if (targetCell != null) {
          return targetCell;
        } else {
          return Excel2007Cell.getEmptyCell(target, XlSheetReader.this.xl.getLog());
        }
      }
      Excel2007Cell[] items = cells.toArray(new Excel2007Cell[0]);
      ArrayUtils.reverse(items);
      for (Excel2007Cell cell : items) {
        if (cell.getValue() != null) {
          return cell;
        }
      }
      return null;
    }
  }

  /**
   * Collects cells with values from the target's row only, then trims them to the target column
   * and to the right.
   */
  private class ToRightVisitor extends AbstractReadRowVisitor {
    private final List<Excel2007Cell> cells = new ArrayList<Excel2007Cell>();
    private final String         target;
    private XlReadCellBuilder    cellBuilder;
    private boolean              stop;
    private boolean              start;

    private ToRightVisitor(String target) {
      this.target = target;
    }

    @Override
    public void visitCPre(String uri, String localName, String name, Attributes attributes) {
      if (start) {
        cellBuilder = new XlReadCellBuilder(attributes, XlSheetReader.this.xlSharedStrings,
            XlSheetReader.this.xlStyles);
      }
    }

    @Override
    public void visitVContent(char[] ch, int start, int len) {
      if (this.start) {
        cellBuilder.appendV(ch, start, len);
      }
    }

    @Override
    public void visitCPost(String uri, String localName, String name) {
      // Cells without a value are dropped, so the result can have column gaps.
      if (start) {
        Excel2007Cell cell = cellBuilder.getCell();
        if (cell.getValue() != null) {
          cells.add(cell);
        }
        cellBuilder = null;
      }
    }

    /**
     * The row element's r attribute is one-based, so it is compared minus one against
     * XlUtils.getRow, which makes getRow zero-based here.
     */
    @Override
    public void visitRowPre(String uri, String localName, String name, Attributes attrs) throws SAXException {
      if (XlUtils.getRow(target) == Integer.parseInt(attrs.getValue(P_r)) - 1) {
        start = true;
      }
    }

    /**
     * After the target row ends, enough() returns true and collection stops.
     */
    @Override
    public void visitRowPost(String uri, String localName, String name)
        throws SAXException {
      if (start) {
        start = false;
        stop = true;
      }
    }

    @Override
    void visitInTInCContent(char[] ch, int start, int len) throws SAXException {
      if (this.start) {
        cellBuilder.appendT(ch, start, len);
      }
    }

    @Override
    public boolean enough() {
      return stop;
    }

    /**
     * A LinkedHashMap keeps document order. Cells before the target are skipped, and the loop
     * stops at the first cell on another row.
     */
    public Map<String, Excel2007Cell> getResult() {
      Map resultMap = new LinkedHashMap<String, Excel2007Cell>();
      for (Excel2007Cell cell : cells) {
        if (XlUtils.compareCellPosition(target, cell.getPosition()) > 0) {
          continue;
        }
        if (XlUtils.compareCellRow(cell.getPosition(), target) != 0) {
          break;
        }

        resultMap.put(cell.getPosition(), cell);
      }
      return resultMap;
    }
  }

  /**
   * Returns null when no cell value matches.
   */
  Excel2007Cell findByCellValue(String target) {
    FindVisitor visitor = new FindVisitor(target);
    parseSheetData(visitor);
    return visitor.getResult();
  }

  /**
   * Returns the workbook's DOM for the sheet directly, without the SAX path.
   */
  Document getInternalXML() {
    return xlWorkbook.find(sheetName, caseSensitivity);
  }

  /**
   * Finds the nearest header cell at or above the position via seekToUpper, then reads that row
   * rightwards up to its last value. Returns an empty list when none is found.
   */
  List<Excel2007Cell> readForRowDefinition(String position) {
    Excel2007Cell cell = seekToUpper(position);
    if (cell == null) {
      return new ArrayList<Excel2007Cell>();
    } else {
      return rights(cell.getPosition());
    }
  }

  /**
   * Same lookup as readForRowDefinition, but the row is padded or cut to columnsSize cells.
   */
  List<Excel2007Cell> readForRowDefinitionToClomunSize(String position, int columnsSize) {
    Excel2007Cell cell = seekToUpper(position);
    if (cell == null) {
      return new ArrayList<Excel2007Cell>();
    } else {
      return rightsToClomunSize(cell.getPosition(), columnsSize);
    }
  }
}
