/*
 * Models one OOXML border entry as seven optional sides, each a style string plus a colour. A
 * border is built from a cell Format, from its left and top sides only, or from a parsed border
 * element. applyDiff overlays one border onto another. The id field is mutable and is set after
 * construction. It stays out of equals and hashCode, so borders are compared by their sides alone.
 */
package com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.excel.common.Format;

import java.util.Iterator;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.dom4j.Element;

class XlStylesBorder {

  /**
   * Built through buildImmutable, so the shared empty border rejects setId; all seven sides are
   * null.
   */
  public static final XlStylesBorder EMPTY = new Builder().buildImmutable();

  private final SingleBorder left;
  private final SingleBorder right;
  private final SingleBorder top;
  private final SingleBorder bottom;
  private final SingleBorder diagonal;
  private final SingleBorder vertical;
  private final SingleBorder horizontal;

  /**
   * Mutable and assigned after construction, unlike the final side fields.
   */
  private int id;

  /**
   * Reads only the four outer sides; a side null in the Format stays null, and a Format whose
   * borders are all null still gives a new border, not EMPTY.
   */
  static XlStylesBorder create(final Format format) {
    if (!format.hasBorders()) {
      return EMPTY;
    }
    final Builder builder = new Builder();
    final Format.Borders borders = format.getBorders();
    final Format.Borders.Style left = borders.getLeft();
    if (left != null) {
      builder.left(new SingleBorder(left));
    }
    final Format.Borders.Style right = borders.getRight();
    if (right != null) {
      builder.right(new SingleBorder(right));
    }
    final Format.Borders.Style top = borders.getTop();
    if (top != null) {
      builder.top(new SingleBorder(top));
    }
    final Format.Borders.Style bottom = borders.getBottom();
    if (bottom != null) {
      builder.bottom(new SingleBorder(bottom));
    }
    return builder.build();
  }

  /**
   * Like create(Format) but copies only left and top; right and bottom are dropped even when the
   * Format sets them.
   */
  static XlStylesBorder createForUpperLeft(final Format format) {
    if (!format.hasBorders()) {
      return EMPTY;
    }
    final Builder builder = new Builder();
    final Format.Borders borders = format.getBorders();
    final Format.Borders.Style left = borders.getLeft();
    if (left != null) {
      builder.left(new SingleBorder(left));
    }
    final Format.Borders.Style top = borders.getTop();
    if (top != null) {
      builder.top(new SingleBorder(top));
    }
    return builder.build();
  }

  /**
   * Each child named after a side fills that side, children with other names are skipped, and a
   * repeated name keeps the last one; the result is never the shared EMPTY.
   */
  static XlStylesBorder create(final Element border) {
    Builder builder = new Builder();
    Iterator<?> i = border.elementIterator();
    while (i.hasNext()) {
      final Element e = (Element) i.next();
      switch (e.getName()) {
        case "left":
          builder.left(createSingleBorder(e));
          break;
        case "right":
          builder.right(createSingleBorder(e));
          break;
        case "top":
          builder.top(createSingleBorder(e));
          break;
        case "bottom":
          builder.bottom(createSingleBorder(e));
          break;
        case "diagonal":
          builder.diagonal(createSingleBorder(e));
          break;
        case "vertical":
          builder.vertical(createSingleBorder(e));
          break;
        case "horizontal":
          builder.horizontal(createSingleBorder(e));
          break;
      }
    }
    return builder.build();
  }

  /**
   * style is null when the attribute is absent; the child color element, possibly absent, goes to
   * XlColor.create as is.
   */
  private static SingleBorder createSingleBorder(final Element e) {
    final String style = e.attributeValue("style");
    final XlColor color = XlColor.create(e.element("color"));
    return new SingleBorder(style, color);
  }

  static class Builder {

    private SingleBorder left;
    private SingleBorder right;
    private SingleBorder top;
    private SingleBorder bottom;
    private SingleBorder diagonal;
    private SingleBorder vertical;
    private SingleBorder horizontal;

    Builder left(final SingleBorder left) {
      this.left = left;
      return this;
    }

    Builder right(final SingleBorder right) {
      this.right = right;
      return this;
    }

    Builder top(final SingleBorder top) {
      this.top = top;
      return this;
    }

    Builder bottom(final SingleBorder bottom) {
      this.bottom = bottom;
      return this;
    }

    Builder diagonal(final SingleBorder diagonal) {
      this.diagonal = diagonal;
      return this;
    }

    Builder vertical(final SingleBorder vertical) {
      this.vertical = vertical;
      return this;
    }

    Builder horizontal(final SingleBorder horizontal) {
      this.horizontal = horizontal;
      return this;
    }

    XlStylesBorder build() {
      return new XlStylesBorder(this);
    }

    /**
     * An anonymous subclass whose setId throws UnsupportedOperationException; equals checks with
     * instanceof, so it still compares with ordinary borders.
     */
    XlStylesBorder buildImmutable() {
      return new XlStylesBorder(this) {
        @Override
        void setId(final int id) {
          throw new UnsupportedOperationException("setId method of an immutable object must not be called!");
        }
      };
    }

  }

  private XlStylesBorder(final Builder builder) {
    bottom = builder.bottom;
    left = builder.left;
    right = builder.right;
    top = builder.top;
    diagonal = builder.diagonal;
    vertical = builder.vertical;
    horizontal = builder.horizontal;
  }

  boolean isEmpty() {
    return this == EMPTY;
  }

  int getId() {
    return id;
  }

  void setId(final int id) {
    this.id = id;
  }

  SingleBorder getLeft() {
    return left;
  }

  SingleBorder getRight() {
    return right;
  }

  SingleBorder getTop() {
    return top;
  }

  SingleBorder getBottom() {
    return bottom;
  }

  SingleBorder getDiagonal() {
    return diagonal;
  }

  SingleBorder getVertical() {
    return vertical;
  }

  SingleBorder getHorizontal() {
    return horizontal;
  }

  /**
   * Overlays the argument on this border: each non-null side of the argument wins and each null
   * side keeps this one. For example, this left=thin, top=thick with an argument holding only
   * left=dashed gives left=dashed, top=thick. If this is EMPTY the argument itself is returned
   * with its own id.
   */
  XlStylesBorder applyDiff(XlStylesBorder border) {
    Assert.notNull(border, "border");
    if (isEmpty()) {
      return border;
    }
    if (border.isEmpty()) {
      return this;
    }
    final XlStylesBorder newBorder = new Builder()
        .left(border.left == null ? left : border.left)
        .right(border.right == null ? right : border.right)
        .top(border.top == null ? top : border.top)
        .bottom(border.bottom == null ? bottom : border.bottom)
        .diagonal(border.diagonal == null ? diagonal : border.diagonal)
        .vertical(border.vertical == null ? vertical : border.vertical)
        .horizontal(border.horizontal == null ? horizontal : border.horizontal)
        .build();
    // Keeps this border's id; the result comes from build, so it stays mutable.
    newBorder.id = id;
    return newBorder;
  }

  @Override
  public int hashCode() {
    // hashCode uses the same sides as equals and leaves out id, so equal borders hash alike.
    return new HashCodeBuilder()
        .append(left)
        .append(right)
        .append(top)
        .append(bottom)
        .append(diagonal)
        .append(vertical)
        .append(horizontal)
        .toHashCode();
  }

  /**
   * instanceof also accepts the anonymous subclass behind EMPTY.
   */
  @Override
  public boolean equals(final Object obj) {
    if (!(obj instanceof XlStylesBorder)) {
      return false;
    }
    final XlStylesBorder target = (XlStylesBorder) obj;
    return new EqualsBuilder()
        .append(left, target.left)
        .append(right, target.right)
        .append(top, target.top)
        .append(bottom, target.bottom)
        .append(diagonal, target.diagonal)
        .append(vertical, target.vertical)
        .append(horizontal, target.horizontal)
        .isEquals();
  }

  @Override
  public String toString() {
    return ToStringBuilder.reflectionToString(this);
  }

  /**
   * One side's style string and colour; reflection equality compares both, and static
   * DEFAULT_COLOR is excluded from it.
   */
  static class SingleBorder {

    /**
     * Colour given to every side built from a Format style: indexed colour 64.
     */
    private static final XlColor DEFAULT_COLOR = new XlColor.Builder().indexed(64).build();

    private final String style;
    private final XlColor color;

    SingleBorder(final Format.Borders.Style style) {
      this(style, DEFAULT_COLOR);
    }

    private SingleBorder(final Format.Borders.Style style, final XlColor color) {
      this(getValue(style), color);
    }

    private SingleBorder(final String style, final XlColor color) {
      this.style = style;
      this.color = color;
    }

    String getStyle() {
      return style;
    }

    XlColor getColor() {
      return color;
    }

    @Override
    public int hashCode() {
      return HashCodeBuilder.reflectionHashCode(this);
    }

    @Override
    public boolean equals(final Object obj) {
      return EqualsBuilder.reflectionEquals(this, obj);
    }

    @Override
    public String toString() {
      return ToStringBuilder.reflectionToString(this);
    }

    /**
     * Maps the Format style to the OOXML style attribute, for example SLANTED_DASH_DOT gives
     * "slantDashDot"; a null style is rejected by Assert.notNull before the switch.
     */
    private static String getValue(final Format.Borders.Style style) {
      Assert.notNull(style, "style");
      switch (style) {
        case NONE:
          return "none";
        case DASH_DOT:
          return "dashDot";
        case DASH_DOT_DOT:
          return "dashDotDot";
        case DASHED:
          return "dashed";
        case DOTTED:
          return "dotted";
        case DOUBLE:
          return "double";
        case HAIR:
          return "hair";
        case MEDIUM:
          return "medium";
        case MEDIUM_DASH_DOT:
          return "mediumDashDot";
        case MEDIUM_DASH_DOT_DOT:
          return "mediumDashDotDot";
        case MEDIUM_DASHED:
          return "mediumDashed";
        case SLANTED_DASH_DOT:
          return "slantDashDot";
        case THICK:
          return "thick";
        case THIN:
          return "thin";
        default:
          Assert.fail("Unexpected BorderStyle: " + style);
          return null;
      }
    }

  }

}
