package com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api;

import com.zenlatix.ds.dp.modules.adapter.excel.WriteFormatMode;
import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.sax.SheetRowElement;
import com.zenlatix.ds.excel.common.Format;

import java.util.TreeMap;

import org.xml.sax.SAXException;

abstract class XlWithFormatRowWriterAdapter
extends XlRowWriter {
  
  private final String commentsUri;
  protected boolean containsCommentToWrite;
  
  XlWithFormatRowWriterAdapter(final Xl xl, final String sheetName,
      final String startPosition, final String commentsUri) {
    this(xl, sheetName, startPosition, false, commentsUri);
  }

  XlWithFormatRowWriterAdapter(final Xl xl, final String sheetName,
      final String startPosition, final boolean insert, final String commentsUri) {
    super(xl, sheetName, startPosition, insert);
    this.commentsUri = commentsUri;
  }
  
  @Override
  abstract void next();

  /**
   * Format.EMPTY leaves every style part empty, so only numFmt and the value take effect.
   */
  protected XlWriteCellBuilder processFormatAndCreateBuilder(String value, String position,
      XlStylesNumFmt numFmt, Excel2007WriteOption.Type type, WriteFormatMode writeFormatMode,
      Format format, boolean onColumnNames) {
    // Extract the format from the CellFormat which the argument.
    XlStylesFont font = XlStylesFont.EMPTY;
    XlStylesFill fill = XlStylesFill.EMPTY;
    XlStylesBorder border = XlStylesBorder.EMPTY;
    XlStylesAlignment alignment = XlStylesAlignment.EMPTY;

    // Control an merged cell.
    final boolean merged = xlMergedCells.isMerged(position);
    final boolean upperLeft = xlMergedCells.isUpperLeft(position);

    if (format != Format.EMPTY) {
      font = XlStylesFont.create(format);
      fill = XlStylesFill.create(format);
      alignment = XlStylesAlignment.create(format);
      // The upper-left cell of a merge gets its own border, while the full border is recorded for
      // the other merged cells, which are written later by setFormatsOfMergedCells.
      if (upperLeft) {
	border = XlStylesBorder.createForUpperLeft(format);
	xlMergedCells.deployFormats(position, font, fill,
	    XlStylesBorder.create(format), alignment);
      } else {
	border = XlStylesBorder.create(format);
      }
      if (format.hasComment()) {
	// Set once and never cleared, so it stays true for the writer's lifetime after the first
	// comment.
	containsCommentToWrite = true;
	xl.getXlComments(commentsUri).addComment(position, format.getComment());
      }
    }
    return new XlDefaultWriteCellBuilder(xl, value, position, numFmt, font, fill,
	border, alignment, type, merged, upperLeft, writeFormatMode, onColumnNames, format);
  }

  
  @Override
  boolean containsAnyCommentToWrite() {
    return containsCommentToWrite;
  }
  
  /**
   * Font and border are merged onto the cell's current style before being appended; fill is
   * appended as given and replaces the old one.
   */
  @Override
  void applyFormat(final XlWriteCellBuilder cell) {
    // Make a new suit of the format based on the old one.
    // - Make a new font.
    XlStylesFont font = cell.getFont();
    if (!font.isEmpty()) {
      // Get the old font as a reference.
      XlStylesFont prototype = getXlStylesFont(cell.getStyleIndex());
      // Apply the CellFormat on the old to make new XlStylesFont.
      XlStylesFont newFont = prototype.applyDiff(font);
      // Add the new XlStylesFont in the styles.xml and get
      // the new instance of it.
      cell.setXlStylesFont(xlStyles.appendFont(newFont));
    }
    // - Make a new fill.
    XlStylesFill fill = cell.getFill();
    if (!fill.isEmpty()) {
      cell.setXlStylesFill(xlStyles.appendFill(fill));
    }
    // - Make a new border.
    XlStylesBorder border = cell.getBorder();
    if (!border.isEmpty()) {
      // Get the old border as a reference.
      XlStylesBorder prototype = getXlStylesBorder(
	  cell.getStyleIndex());
      // Apply the CellFormat on the old to make new XlStylesBorder.
      XlStylesBorder newBorder = prototype.applyDiff(border);
      // Add the new XlStylesBorder in the styles.xml and get
      // the new instance of it.
      cell.setXlStylesBorder(xlStyles.appendBorder(newBorder));
    }
  }

  @Override
  void setFormatsOfMergedCells(final SheetRowElement row)
  throws SAXException {
    // SheetRowElement uses 1-based row numbers while merged-cell formats are keyed by 0-based
    // index.
    int rowIndex = row.getR() - 1;
    // Get formats of the row in the MergedCells.
    TreeMap<String, XlMergedCells.FormatContainer> positionsToFormats =
      xlMergedCells.getFormatsOfTheRow(rowIndex);
    // Null means no merged cell in this row needs a deployed format.
    if (positionsToFormats == null) return;
    for (String position: positionsToFormats.keySet()) {
      XlMergedCells.FormatContainer container =
        positionsToFormats.get(position);
      final XlWriteCellBuilder cell = new XlDefaultWriteCellBuilder(xl, position,
          container.getFont(), container.getFill(),
	  container.getBorder(), container.getAlignment());
      // The style index must be set before applyFormat, which reads the current style as its
      // prototype.
      String styleIndex = getStyleIndex(row, cell);
      cell.setStyleIndex(styleIndex);
      applyFormat(cell);
      cell.build();
      // Replaces the existing cell element in the row with the restyled one.
      row.updateChild(cell.getNewC());
    }
  }
  
}
