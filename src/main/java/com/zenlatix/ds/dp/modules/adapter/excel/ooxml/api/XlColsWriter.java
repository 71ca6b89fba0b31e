/*
 * Merges a list of column ranges with hidden flags into a sheet's col elements, then writes the
 * cols out as XML. The constructor runs the whole merge before keeping the list, and it changes
 * both lists it is given in place. First the hidden ranges are normalized so neighbours do not
 * overlap. Then each range is applied in turn to the sorted cols, which splits, retags or appends
 * col elements. When the sheet has no cols, the ranges become new cols directly. writeTo only
 * serializes the result in list order.
 */
package com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api;

import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.RowColHiddens.ColHidden;
import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.sax.SheetColElement;
import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.sax.XMLWriter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class XlColsWriter {
  /**
   * Width given to newly created cols, and to shown cols whose width is missing, non-numeric or
   * not positive.
   */
  private static final String DEFAULT_COLUMN_WIDTH = "8";
  private final List<SheetColElement> colList;

  /**
   * The caller's list object is kept as the field after rebuild has refilled it.
   */
  public XlColsWriter(List<SheetColElement> colList, List<ColHidden> colHiddens) {
    rebuild(colList, colHiddens);
    this.colList = colList;
  }

  void writeTo(XMLWriter writer) throws SAXException {
    for (SheetColElement col : colList) {
      col.writeTo(writer);
    }
  }

  /**
   * Cols are sorted first because rebuildCols walks them in order and treats the last one as
   * holding the highest max.
   */
  private void rebuild(List<SheetColElement> colList, List<ColHidden> colHiddens) {
    normalizeColHiddens(colHiddens);

    if (colList.isEmpty()) {
      for (ColHidden colHidden : colHiddens) {
        colList.add(newCol(colHidden.getMin(), colHidden.getMax(), colHidden.isHidden()));
      }
      return;
    }

    Collections.sort(colList);

    for (ColHidden colHidden : colHiddens) {
      rebuildCols(colList, colHidden);
    }
  }

  /**
   * Works pairwise on neighbouring ranges in their given order. An overlapping range is cut to end
   * at next.min - 1. Example: current 3..10 and next 5..7 give maxOffset 5 and candidateMax 4, so
   * current becomes 3..4, and because 10 > 7 a tail 8..10 with the current flag is added. An
   * overlapping range that would become empty, or whose max is 1, is dropped. A single range is
   * left as is.
   */
  private void normalizeColHiddens(List<ColHidden> colHiddens) {
    if (colHiddens.size() == 1) {
      return;
    }

    List<ColHidden> newColHiddens = new ArrayList<>();
    int length = colHiddens.size();
    for (int i = 0; i < length; i++) {
      ColHidden currentColHidden = colHiddens.get(i);
      if (i + 1 == length) {
        newColHiddens.add(currentColHidden);
        break;
      }
      ColHidden nextColHidden = colHiddens.get(i + 1);
      int currentColHiddenMax = currentColHidden.getMax();
      if (currentColHiddenMax >= nextColHidden.getMin()) {
        if (currentColHiddenMax == 1) {
          continue;
        }

        int maxOffset = currentColHiddenMax - nextColHidden.getMin();
        int candidateMax = currentColHiddenMax - maxOffset - 1;
        if (candidateMax < currentColHidden.getMin()) {
          continue;    // Ensure the prorated current col hidden is valid
        } else {
          currentColHidden.max(candidateMax);

          if (currentColHiddenMax > nextColHidden.getMax()) {
            newColHiddens.add(new ColHidden(nextColHidden.getMax() + 1, currentColHiddenMax, currentColHidden.getHidden()));
          }
        }
      }
      newColHiddens.add(currentColHidden);
    }

    // The split-off tail is appended before the trimmed range it came from, so sorting restores
    // order before the input list is replaced.
    Collections.sort(newColHiddens);
    colHiddens.clear();
    colHiddens.addAll(newColHiddens);
  }

  /**
   * Applies one range by walking the sorted cols with currentMin, the lowest column of the range
   * not yet handled. Each col goes to one of three helpers, depending on how currentMin compares
   * with the col's min.
   */
  private void rebuildCols(List<SheetColElement> colList, ColHidden colHidden) {
    List<SheetColElement> newColList = new ArrayList<>();

    int min = colHidden.getMin();
    int max = colHidden.getMax();
    boolean hidden = colHidden.isHidden();
    // lastMax identifies the final col, so a range that reaches past every col can get a trailing
    // new col.
    int lastMax = colList.get(colList.size() - 1).getMax();

    int currentMin = min;
    for (SheetColElement col : colList) {
      // Once currentMin passes max, the range is fully applied and the remaining cols are copied
      // unchanged.
      if (max < currentMin) {
        newColList.add(col);
        continue;
      }

      if (currentMin < col.getMin()) {
        addColOfLessThanColMin(newColList, col, currentMin, max, hidden);
      } else if (currentMin == col.getMin()) {
        addColOfEqualToColMin(newColList, col, currentMin, max, hidden);
      } else {
        addColOfGreaterThanColMin(newColList, col, currentMin, max, hidden);
      }

      // Example: range 2..9 with cols 1..3 and 5..6. The first col is split at 2 and currentMin
      // becomes 4. The second col gets a new gap col 4..4 before it and currentMin becomes 7.
      // Since 9 > 6 and 6 is lastMax, a col 7..9 is appended.
      currentMin = currentMin > col.getMax() ? currentMin : col.getMax() + 1;
      if (max > col.getMax() && col.getMax() == lastMax) {
        newColList.add(newCol(currentMin, max, hidden));
      }
    }

    colList.clear();
    colList.addAll(newColList);
  }

  /**
   * The range starts before the col. If it also ends before the col, it becomes one new col placed
   * ahead of the unchanged col. Otherwise a new col fills the gap up to col.min - 1, and the col
   * is then retagged if fully covered, kept if its flag already matches, or split at max.
   */
  private void addColOfLessThanColMin(List<SheetColElement> newColList, SheetColElement col, int min, int max, boolean hidden) {
    if (max < col.getMin()) {
      newColList.add(newCol(min, max, hidden));
      newColList.add(col);
      return;
    }

    newColList.add(newCol(min, col.getMin() - 1, hidden));
    if (max >= col.getMax()) {
      newColList.add(newColFrom(col, hidden));
    } else {
      if (col.isHidden() == hidden) {
        newColList.add(col);
      } else {
        newColList.add(newColFrom(col, col.getMin(), max, hidden));
        newColList.add(newColFrom(col, max + 1, col.getMax(), col.isHidden()));
      }
    }
  }

  /**
   * The range starts at the col's min. A fully covered col is retagged. Otherwise a col with a
   * different flag is split into a covered head and an uncovered tail that keeps the old flag.
   */
  private void addColOfEqualToColMin(List<SheetColElement> newColList, SheetColElement col, int min, int max, boolean hidden) {
    if (max >= col.getMax()) {
      newColList.add(newColFrom(col, hidden));
    } else {
      if (col.isHidden() == hidden) {
        newColList.add(newColFrom(col, min, col.getMax(), hidden));
      } else {
        newColList.add(newColFrom(col, min, max, hidden));
        newColList.add(newColFrom(col, max + 1, col.getMax(), col.isHidden()));
      }
    }
  }

  /**
   * The range starts inside or past the col. When the flags differ, the col is split into an
   * untouched head before min, the covered part and, if the range ends inside it, an untouched
   * tail. When the flags match, the col is kept whole.
   */
  private void addColOfGreaterThanColMin(List<SheetColElement> newColList, SheetColElement col, int min, int max, boolean hidden) {
    if (min > col.getMax()) {
      newColList.add(col);
    } else if (min == col.getMax()) {
      if (col.isHidden() == hidden) {
        newColList.add(col);
      } else {
        newColList.add(newColFrom(col, col.getMin(), min - 1, col.isHidden()));
        newColList.add(newColFrom(col, min, col.getMax(), hidden));
      }
    } else {
      if (max < col.getMax()) {
        if (col.isHidden() == hidden) {
          newColList.add(col);
        } else {
          newColList.add(newColFrom(col, col.getMin(), min - 1, col.isHidden()));
          newColList.add(newColFrom(col, min, max, hidden));
          newColList.add(newColFrom(col, max + 1, col.getMax(), col.isHidden()));
        }
      } else {
        if (col.isHidden() == hidden) {
          newColList.add(col);
        } else {
          newColList.add(newColFrom(col, col.getMin(), min - 1, col.isHidden()));
          newColList.add(newColFrom(col, min, col.getMax(), hidden));
        }
      }
    }
  }

  /**
   * Only a hidden col gets hidden="true"; a shown new col omits the attribute.
   */
  private SheetColElement newCol(int min, int max, boolean hidden) {
    SheetColElement newCol = new SheetColElement(new AttributesImpl());
    newCol.setAttributeValue("min", String.valueOf(min));
    newCol.setAttributeValue("max", String.valueOf(max));
    newCol.setAttributeValue("width", DEFAULT_COLUMN_WIDTH);
    if (hidden) {
      newCol.setAttributeValue("hidden", String.valueOf(hidden));
    }
    return newCol;
  }

  /**
   * Built from the source col's attributes, so the other attributes such as width carry over.
   */
  private SheetColElement newColFrom(SheetColElement col, boolean hidden) {
    SheetColElement newCol = new SheetColElement(col.getAttributes());
    newCol.setAttributeValue("hidden", String.valueOf(hidden));
    setHiddenValue(newCol, hidden);
    return newCol;
  }

  private SheetColElement newColFrom(SheetColElement col, int min, int max, boolean hidden) {
    SheetColElement newCol = new SheetColElement(col.getAttributes());
    newCol.setAttributeValue("min", String.valueOf(min));
    newCol.setAttributeValue("max", String.valueOf(max));
    setHiddenValue(newCol, hidden);
    return newCol;
  }

  /**
   * A col that ends up shown gets the default width unless it already has a usable one, so it
   * never keeps a missing, zero or invalid width.
   */
  private void setHiddenValue(SheetColElement col, boolean hidden) {
    col.setAttributeValue("hidden", String.valueOf(hidden));
    if (hidden == false) {
      if (isSetWidth(col.getAttributes()) == false) {
        col.setAttributeValue("width", DEFAULT_COLUMN_WIDTH);
      }
    }
  }

  /**
   * Usable means present, numeric and above zero, so "0" and "abc" both count as unset.
   */
  private boolean isSetWidth(AttributesImpl attrs) {
    String widthValue = attrs.getValue("width");
    if (widthValue == null) {
      return false;
    }
    try {
      Double.parseDouble(widthValue);
      double width = Double.parseDouble(widthValue);
      return (0 < width);
    } catch (NumberFormatException e) {
      return false;
    }
  }
}
