/*
 * Answers merge questions for one sheet and stores the font, fill, border and alignment spread
 * over merged ranges. On first use the sheet, found by name without regard to case, is parsed once
 * with SAX into a map from each range's upper-left cell to its lower-right cell. isMerged,
 * isUpperLeft and deployFormats then scan that cached map. deployFormats fills a per-row map of
 * cell formats, which callers read back row by row through getFormatsOfTheRow.
 */
package com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * mergeCellオブジェクトに関する操作を提供するクラス
 *
 */
class XlMergedCells {

  private final Xl xl;
  private final String sheetName;
  private final XlWorkbook xlWorkbook;
  /**
   * Null until the first query; the sheet is not parsed again afterwards.
   */
  private Map<String, String> cachedMergedCells = null;
  /**
   * Maps a row number to cell references and their formats; the TreeMap keeps each row's cells
   * ordered by their reference strings.
   */
  private Map<Integer, TreeMap<String, FormatContainer>> formats = null;

  XlMergedCells(Xl xl, String sheetName) {
    this.xl = xl;
    this.sheetName = sheetName;
    this.xlWorkbook = xl.getXlWorkbook();
  }

  private Map<String, String> getMergedCells() {
    if (cachedMergedCells == null) {
      cachedMergedCells = createMergedCells();
    }
    return cachedMergedCells;
  }

  Map<String, String> createMergedCells() {
    final MergeCellsVisitor visitor = new MergeCellsVisitor();
    xl.parseContent(
        xlWorkbook.findSheetPathFromXl(sheetName, Excel2007.SheetNameCaseSensitivity.INSENSITIVE),
        new XlContentHandler() {

          @Override
          public InputStream getDefaultContent() {
            // A blank sheet is supplied as the default content, which yields no merges.
            return XlUtils.getBlankSheetInputStream();
          }

          @Override
          public void handle(InputStream is) {
            XlUtils.parseSheetData(visitor, is);
          }
        });
    return visitor.getResult();
  }

  private static class MergeCellsVisitor extends DefaultHandler {

    private final Map<String, String> mergedCells = new HashMap<String, String>();

    @Override
    public void startElement(String uri, String localName, String name, Attributes attributes)
        throws SAXException {
      if (name.equals("mergeCell")) { //$NON-NLS-1$
        String ref = attributes.getValue("ref"); //$NON-NLS-1$
        // A ref such as "B2:D4" is stored as "B2" mapped to "D4".
        int index = ref.indexOf(":"); //$NON-NLS-1$
        String begin = ref.substring(0, index);
        String end = ref.substring(index + 1);
        mergedCells.put(begin, end);
      }
    }

    public Map<String, String> getResult() {
      return mergedCells;
    }
  }

  boolean isMerged(String cellPosition) {
    // Checks every range on each call; XlUtils.isInclude decides whether the position lies between
    // begin and end.
    for (String begin : getMergedCells().keySet()) {
      String end = getMergedCells().get(begin);
      if (XlUtils.isInclude(begin, end, cellPosition)) {
        return true;
      }
    }
    return false;
  }

  boolean isUpperLeft(String cellPosition) {
    for (String begin : getMergedCells().keySet()) {
      // True only for a cell that starts some range.
      if (XlUtils.compareCellPosition(cellPosition, begin) == 0) {
        return true;
      }
    }
    return false;
  }

  void deployFormats(String upperLeft, XlStylesFont font, XlStylesFill fill, XlStylesBorder border,
      XlStylesAlignment alignment) {
    if (formats == null) {
      formats = new HashMap<Integer, TreeMap<String, FormatContainer>>();
    }

    String lowerRight = getLowerRight(upperLeft);
    // A cell that does not start any range is logged as a warning, and nothing is stored.
    if (lowerRight == null) {
      xl.getLog().warn("Can't find the cell as a beginning cell of merged cells : " + upperLeft);
      return;
    }
    int upperRow = XlUtils.getRow(upperLeft);
    int leftColumn = XlUtils.getColumn(upperLeft);
    int lowerRow = XlUtils.getRow(lowerRight);
    int rightColumn = XlUtils.getColumn(lowerRight);

    for (int row = upperRow; row <= lowerRow; row++) {
      TreeMap<String, FormatContainer> formatsOfTheRow = formats.get(row);
      if (formatsOfTheRow == null) {
        formatsOfTheRow = new TreeMap<String, FormatContainer>();
      }
      for (int column = leftColumn; column <= rightColumn; column++) {
        String cell = XlUtils.getCellReference(column, row);
        if (cell.equals(upperLeft)) {
          // The upper-left cell is left out; only the other cells of the range get entries here.
          continue;
        }

        // 各セルに適用すべき罫線の種類は、セルがその罫線の範囲の外周に位置しているかどうかと関係する。
        XlStylesBorder.Builder builder = new XlStylesBorder.Builder();
        // For "A1:C2" with a full border: B1 gets top, C1 top and right, A2 left and bottom, B2
        // bottom, C2 bottom and right.
        if (row == upperRow) {
          builder.top(border.getTop());
        }
        if (column == leftColumn) {
          builder.left(border.getLeft());
        }
        if (row == lowerRow) {
          builder.bottom(border.getBottom());
        }
        if (column == rightColumn) {
          builder.right(border.getRight());
        }
        XlStylesBorder currentBorder = builder.build();

        // An inner cell of a range styled only with a border gets no entry, because its own border
        // is empty.
        if (font.isEmpty() && fill.isEmpty() && currentBorder.equals(XlStylesBorder.EMPTY)
            && alignment.isEmpty()) {
          // フォーマットに何も設定されていないなら何もしない
          continue;
        }

        // A later call for a range that covers the same cell replaces this entry.
        formatsOfTheRow.put(cell, new FormatContainer(font, fill, currentBorder, alignment));
      }
      // Each call adds to the row's formats, so formats stored earlier for the same rows are kept.
      formats.put(row, formatsOfTheRow);
    }
  }

  private String getLowerRight(String upperLeft) {
    for (String begin : getMergedCells().keySet()) {
      if (XlUtils.compareCellPosition(begin, upperLeft) == 0) {
        return getMergedCells().get(begin);
      }
    }
    return null;
  }

  TreeMap<String, FormatContainer> getFormatsOfTheRow(int row) {
    if (formats == null) {
      // Null both before any deployFormats call and for rows that have no stored formats.
      return null;
    }
    return formats.get(row);
  }

  /**
   * Holds one cell's style parts for a merged range; only deployFormats creates it.
   */
  static class FormatContainer {
    private final XlStylesFont font;
    private final XlStylesFill fill;
    private final XlStylesBorder border;
    private final XlStylesAlignment alignment;

    private FormatContainer(XlStylesFont font, XlStylesFill fill, XlStylesBorder border,
        XlStylesAlignment alignment) {
      this.font = font;
      this.fill = fill;
      this.border = border;
      this.alignment = alignment;
    }

    XlStylesFont getFont() {
      return font;
    }

    XlStylesFill getFill() {
      return fill;
    }

    XlStylesBorder getBorder() {
      return border;
    }

    XlStylesAlignment getAlignment() {
      return alignment;
    }
  }
}
