/*
 * Builds one SAX "c" cell element from a string value, a target position and optional style parts.
 * Callers may change the style index, type and style parts through the setters and then call
 * build(). build() settles the final cell type from the value, stores strings in the shared
 * strings table, and writes numbers, dates and standard values as raw text. When any style part or
 * an existing style index is present, it asks XlStyles for an xf index. The finished element is
 * read through getNewC.
 */
package com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api;

import com.zenlatix.ds.dp.modules.adapter.excel.WriteFormatMode;
import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.Excel2007WriteOption.Type;
import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.sax.SAXElement;
import com.zenlatix.ds.excel.common.Format;

import java.util.regex.Pattern;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * デフォルトCellBuilder
 *
 */
public class XlDefaultWriteCellBuilder extends XlWriteCellBuilder {

  /**
   * Also matches the empty string, so "" counts as numeric and keeps its declared type.
   */
  private static final Pattern singleByteNumeric = Pattern.compile("^[0-9]*$");

  private final Xl xl;
  private final String writeValue;

  private final String position;

  private final boolean merged;
  private final boolean upperLeft;

  private final WriteFormatMode writeFormatMode;
  private final boolean onColumnNames;

  // CellBuild 途中で変更されるフィールド
  private String styleIndex;

  private XlStylesNumFmt numFmt;
  private final Format format;

  private XlStylesFont font = XlStylesFont.EMPTY;
  private XlStylesFill fill = XlStylesFill.EMPTY;
  private XlStylesBorder border = XlStylesBorder.EMPTY;
  private XlStylesAlignment alignment = XlStylesAlignment.EMPTY;

  private Type type;

  // CellBuild 後に生成されるフィールド
  private SAXElement newC;

  XlDefaultWriteCellBuilder(Xl xl, String writeValue, String position, XlStylesNumFmt numFmt,
      Type type, boolean merged, boolean upperLeft, WriteFormatMode writeFormatMode,
      boolean onColumnNames) {
    this(xl, writeValue, position, numFmt, XlStylesFont.EMPTY, XlStylesFill.EMPTY,
        XlStylesBorder.EMPTY, XlStylesAlignment.EMPTY, type, merged, upperLeft, writeFormatMode,
        onColumnNames, Format.EMPTY);
  }

  XlDefaultWriteCellBuilder(Xl xl, String writeValue, String position, XlStylesNumFmt numFmt,
      XlStylesFont font, XlStylesFill fill, XlStylesBorder border, XlStylesAlignment alignment,
      Type type, boolean merged, boolean upperLeft, WriteFormatMode writeFormatMode,
      boolean onColumnNames, Format format) {
    this.xl = xl;
    this.position = position;
    this.merged = merged;
    this.upperLeft = upperLeft;
    this.writeFormatMode = writeFormatMode;
    this.numFmt = numFmt;
    this.font = font;
    this.fill = fill;
    this.border = border;
    this.alignment = alignment;
    this.type = type;
    this.writeValue = writeValue;
    this.onColumnNames = onColumnNames;
    this.format = format;
  }

  XlDefaultWriteCellBuilder(Xl xl, String position, XlStylesFont font, XlStylesFill fill,
      XlStylesBorder border, XlStylesAlignment alignment) {
    // Cell for a merged area: empty value, merged but not upper-left, standard type, so
    // isNotMergedOrUpperLeft returns false for it.
    this(xl, "", position, XlStylesNumFmt.EMPTY, font, fill, border, alignment, Type.STANDARD,
        true, false, WriteFormatMode.USE_TARGETCELL, false, Format.EMPTY);
  }

  @Override
  String getPosition() {
    return position;
  }

  @Override
  String getStyleIndex() {
    return styleIndex;
  }

  @Override
  XlStylesNumFmt getNumFmt() {
    return numFmt;
  }

  @Override
  XlStylesFont getFont() {
    return font;
  }

  @Override
  XlStylesFill getFill() {
    return fill;
  }

  @Override
  XlStylesBorder getBorder() {
    return border;
  }

  @Override
  Format getFormat() {
    return format;
  }

  @Override
  WriteFormatMode getWriteFormatMode() {
    return writeFormatMode;
  }

  @Override
  boolean isNotMergedOrUpperLeft() {
    return !merged || upperLeft;
  }

  @Override
  Type getType() {
    return type;
  }

  @Override
  String getFormatPattern() {
    // A null number format gives an empty pattern instead of failing.
    if (numFmt == null) {
      return "";
    }
    return numFmt.getFormatCode();
  }

  @Override
  SAXElement getNewC() {
    return this.newC;
  }

  @Override
  void build() throws SAXException {
    // Must run before getNewC, which returns null until then; it may also change type and numFmt
    // as a side effect.
    newC = createNewC();
  }

  @Override
  boolean hasNullValue() {
    // Only null counts here; an empty string is still written as a cell value.
    return writeValue == null;
  }

  @Override
  void setStyleIndex(String styleIndex) {
    this.styleIndex = styleIndex;
  }

  @Override
  void setType(Type type) {
    this.type = type;
  }

  @Override
  void setXlStylesNumFmt(XlStylesNumFmt numFmt) {
    this.numFmt = numFmt;
  }

  @Override
  void setXlStylesFont(XlStylesFont font) {
    this.font = font;
  }

  @Override
  void setXlStylesFill(XlStylesFill fill) {
    this.fill = fill;
  }

  @Override
  void setXlStylesBorder(XlStylesBorder border) {
    this.border = border;
  }

  private boolean isDouble(String value) {
    try {
      double parsed = Double.parseDouble(value);
      // NaN and Infinity are not valid numeric cell values.
      if (Double.isNaN(parsed) || Double.isInfinite(parsed)) {
        return false;
      }
      // Drops the float and double suffixes that parseDouble accepts: "1.5" is numeric, while
      // "1.5d", "2F", "NaN" and "Infinity" are not.
      return !value.toLowerCase().endsWith("d") && !value.toLowerCase().endsWith("f");
    } catch (NumberFormatException e) {
      return false;
    }
  }

  private SAXElement createNewC() throws SAXException {

    // A null value gives a cell that holds only its position, with no style attribute, and resets
    // the type to STANDARD.
    if (writeValue == null) {
      return createEmptyNewC();
    }
    else if (singleByteNumeric.matcher(writeValue).matches() || isDouble(writeValue)) {
      // 数値である
      // OK
    } else if (Type.NUMERIC.equals(type) && writeFormatMode == WriteFormatMode.OVERWRITE
        && !onColumnNames) {
      // 数値でないのに数値にキャストしようとしている(上書きの場合、型を変えず不正な値をセットできない)
      throw new IllegalFormatException(
          Messages.getString("XlWriteCellBuilder.INVALID_NUMERIC_VALUE", writeValue));
    } else if (!Type.STRING.equals(type)) {

      // Reached for a non-numeric value typed NUMERIC (not overwriting or on column names), DATE
      // or STANDARD; only the non-STANDARD types are logged as a cast.
      if (!Type.STANDARD.equals(type)) {
        xl.getLog().typeCast(type, Type.STRING);
      }
      // 文字型にキャスト
      type = Type.STRING;
      // Clearing the number format together with the type keeps getXlStylesXfIndex from putting it
      // into the xf of a text cell.
      numFmt = XlStylesNumFmt.EMPTY;
    }

    // Content is created only after the type is settled, because createRealValue branches on the
    // type.
    SAXElement newC = createNewCElement();
    newC.setContent(createRealValue());
    newC.setAttributeValue("r", position);
    // With every style part empty and no style index, no "s" attribute is written.
    String newStyleIndex = getXlStylesXfIndex(styleIndex);
    if (newStyleIndex != null) {
      newC.setAttributeValue("s", newStyleIndex);
    }
    else if (writeFormatMode != WriteFormatMode.OVERWRITE && styleIndex != null) {
      newC.setAttributeValue("s", styleIndex);
    }
    if (Type.STRING.equals(type)) {
      newC.setAttributeValue("t", "s"); // sharedStringsを参照する(default(指定なし)では数値に変換しようとする)
    }
    return newC;
  }

  private SAXElement createEmptyNewC() {
    SAXElement newC = createNewCElement();
    newC.setContent("");
    newC.setAttributeValue("r", position);
    type = Type.STANDARD;
    return newC;
  }

  /**
   * create c element
   *
   * @return new SAXElement
   */
  private SAXElement createNewCElement() {
    return new SAXElement("c", "c", new AttributesImpl());
  }

  private String createRealValue() {
    // For strings the cell content is the index returned by the shared strings table, such as "3",
    // not the text itself.
    if (Type.STRING.equals(type)) {
      XlSharedStrings xlSharedStrings = xl.getXlSharedStrings();
      return String.valueOf(xlSharedStrings.appendIfNoExists(writeValue));
    } else if (Type.NUMERIC.equals(type)) {
      return writeValue;

    } else if (Type.DATE.equals(type)) {
      return writeValue;

    } else if (Type.STANDARD.equals(type)) {
      return writeValue;
    }
    throw new UnsupportedOperationException(
        Messages.getString("XlWriteCellBuilder.UNKNOWN_TYPE_SPECIFIED_DONT_ARRIVE_HERE") //$NON-NLS-1$
            + type);
  }

  /**
   * XF 要素を作成して、インデックスを返す.<br>
   * スタイルの変更が不要な場合は null を返す.
   */
  private String getXlStylesXfIndex(String styleIndex) {
    // Returns null only when every style part is empty and there is no current style index.
    if (numFmt.isEmpty() && font.isEmpty() && fill.isEmpty() && border.isEmpty()
        && alignment.isEmpty() && styleIndex == null) {
      return null; // 対象とするセルのスタイル変更は不要
    }

    XlStyles styles = xl.getXlStyles();
    int result = 0;
    if (styleIndex == null) {
      // With no current style, a new xf is built from the ids of the parts; with one, XlStyles
      // derives it from that xf index and is also given the write mode.
      result = styles.appendXf(numFmt.getNumFmtId(), font.getId(), fill.getId(), border.getId(),
          alignment);
    } else {
      int index = Integer.parseInt(styleIndex);
      result = styles.appendXf(index, numFmt, font, fill, border, alignment, writeFormatMode);
    }
    return String.valueOf(result);
  }

}
