/*
 * Base type for cell builders in which every getter, setter, build and getNewC throws
 * UnsupportedOperationException, so a subclass supports only what it overrides.
 * XlVoidWriteCellBuilder overrides none of them, so any call on it throws. setFormatsOfMergedCells
 * calls these in order: set the style index, apply formats, build, then read getNewC.
 */
package com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api;

import com.zenlatix.ds.dp.modules.adapter.excel.WriteFormatMode;
import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.sax.SAXElement;
import com.zenlatix.ds.excel.common.Format;

import org.xml.sax.SAXException;

/**
 * A class to hold all the cell(C) elements to write data in a sheet of a
 * workbook.
 *
 */
abstract class XlWriteCellBuilder {

  // Instance members - Setters and getters ////////////////////////////////

  /**
   * Returns the position of the target cell as a standard reference in
   * Excel. e.g [0, 0] -> A1
   */
  String getPosition() {
    throw new UnsupportedOperationException();
  }
  
  String getStyleIndex() {
    throw new UnsupportedOperationException();
  }

  XlStylesNumFmt getNumFmt() {
    throw new UnsupportedOperationException();
  }

  XlStylesFont getFont() {
    throw new UnsupportedOperationException();
  }

  XlStylesFill getFill() {
    throw new UnsupportedOperationException();
  }

  XlStylesBorder getBorder() {
    throw new UnsupportedOperationException();
  }

  Format getFormat() {
    throw new UnsupportedOperationException();
  }
  
  WriteFormatMode getWriteFormatMode() {
    throw new UnsupportedOperationException();
  }

  boolean isNotMergedOrUpperLeft() {
    throw new UnsupportedOperationException();
  }

  Excel2007WriteOption.Type getType() {
    throw new UnsupportedOperationException();
  }

  String getFormatPattern() {
    throw new UnsupportedOperationException();
  }

  // Instance members - Other public methods ///////////////////////////////

  SAXElement getNewC() {
    throw new UnsupportedOperationException();
  }

  /**
   * Called after the style index and styles are set; the result is then read through getNewC and
   * passed to the row.
   */
  void build() throws SAXException {
    throw new UnsupportedOperationException();
  }

  boolean hasNullValue() {
    throw new UnsupportedOperationException();
  }
 
  /**
   * applyFormat reads getStyleIndex to look up the prototype font and border, so this must be
   * called before it.
   */
  void setStyleIndex(final String styleIndex) {
    throw new UnsupportedOperationException();
  }

  void setType(final Excel2007WriteOption.Type type) {
    throw new UnsupportedOperationException();
  }

  void setXlStylesNumFmt(final XlStylesNumFmt numFmt) {
    throw new UnsupportedOperationException();
  }

  void setXlStylesFont(final XlStylesFont font) {
    throw new UnsupportedOperationException();
  }

  void setXlStylesFill(final XlStylesFill fill) {
    throw new UnsupportedOperationException();
  }

  void setXlStylesBorder(final XlStylesBorder border) {
    throw new UnsupportedOperationException();
  }

}
