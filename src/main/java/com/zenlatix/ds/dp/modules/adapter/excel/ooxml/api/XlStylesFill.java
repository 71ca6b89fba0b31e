/*
 * Models one OOXML fill entry as an optional pattern (foreground colour, background colour,
 * pattern type) plus any other child elements of the fill. Those other elements are kept raw in a
 * comparator-ordered set. A fill is built from a cell colour in a Format or from a parsed fill
 * element. The id field is mutable and is set afterwards. Equality uses only the pattern and the
 * element set.
 */
package com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api;

import com.zenlatix.ds.excel.common.Format;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.dom4j.Element;

class XlStylesFill {

  /**
   * Shared fill with no pattern and an empty element set; buildImmutable makes its setId throw.
   */
  public static final XlStylesFill EMPTY = new Builder().buildImmutable();

  private final Pattern pattern;
  private int id;
  private final Set<XlUtils.ElementWrapper> elements;

  /**
   * No cell colour gives EMPTY; otherwise a solid pattern with background indexed 64 and
   * foreground indexed to the cell colour's index, so index 10 gives fgColor indexed(10).
   */
  static XlStylesFill create(final Format format) {
    if (!format.hasCellColor()) {
      return EMPTY;
    }
    final Builder builder = new Builder();
    if (format.hasCellColor()) {
      final XlColor bgColor = new XlColor.Builder().indexed(64).build();
      final XlColor fgColor = new XlColor.Builder().indexed(format.getCellColor().getIndex()).build();
      builder.pattern(
          new Pattern.Builder()
          .bgColor(bgColor)
          .fgColor(fgColor)
          .type("solid")
          .build());
    }
    return builder.build();
  }

  /**
   * A patternFill child becomes the Pattern, with colours from its fgColor and bgColor children
   * and type from patternType; with several, the last wins. Every other child is kept as a raw
   * element.
   */
  static XlStylesFill create(final Element fill) {
    final Builder builder = new Builder();
    Iterator<?> i = fill.elementIterator();
    while (i.hasNext()) {
      final Element e = (Element) i.next();
      switch (e.getName()) {
        case "patternFill":
          final Pattern pattern = new Pattern.Builder()
              .fgColor(XlColor.create(e.element("fgColor")))
              .bgColor(XlColor.create(e.element("bgColor")))
              .type(e.attributeValue("patternType"))
              .build();
          builder.pattern(pattern);
          break;
        default:
          builder.element(e);
      }
    }
    return builder.build();
  }

  static class Builder {

    /**
     * The TreeSet orders and de-duplicates by this comparator: a child that compares equal to one
     * already held is not added, so the first is kept.
     */
    private final Comparator comparator = new Workaround.NodeComparator();

    private Pattern pattern;
    private final Set<XlUtils.ElementWrapper> elements = new TreeSet<>(comparator);

    Builder pattern(final Pattern pattern) {
      this.pattern = pattern;
      return this;
    }

    Builder element(final Element e) {
      elements.add(new XlUtils.ElementWrapper(e, comparator));
      return this;
    }

    XlStylesFill build() {
      return new XlStylesFill(this);
    }

    XlStylesFill buildImmutable() {
      return new XlStylesFill(this) {
        @Override
        void setId(final int id) {
          throw new UnsupportedOperationException("setId method of an immutable object must not be called!");
        }
      };
    }

  }

  private XlStylesFill(final Builder builder) {
    pattern = builder.pattern;
    // The fill holds the builder's own set, not a copy, so elements added to the builder after
    // build also appear in the fill.
    elements = builder.elements;
  }

  /**
   * Equality compares bgColor, fgColor and type by reflection.
   */
  static class Pattern {

    private final XlColor bgColor;
    private final XlColor fgColor;
    private final String type;

    static class Builder {

      private XlColor bgColor;
      private XlColor fgColor;
      private String type;

      Builder bgColor(final XlColor bgColor) {
        this.bgColor = bgColor;
        return this;
      }

      Builder fgColor(final XlColor fgColor) {
        this.fgColor = fgColor;
        return this;
      }

      Builder type(final String type) {
        this.type = type;
        return this;
      }

      Pattern build() {
        return new Pattern(this);
      }

    }

    private Pattern(final Builder builder) {
      bgColor = builder.bgColor;
      fgColor = builder.fgColor;
      type = builder.type;
    }

    XlColor getBgColor() {
      return bgColor;
    }

    XlColor getFgColor() {
      return fgColor;
    }

    String getType() {
      return type;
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

  Pattern getPattern() {
    return pattern;
  }

  /**
   * Returns dom4j copies from createCopy in comparator order, so callers can attach or edit them
   * without changing the stored elements.
   */
  List<Element> getElements() {
    final List<Element> result = new ArrayList<>();
    for (final XlUtils.ElementWrapper e : elements) {
      result.add(e.getRawElement().createCopy());
    }
    return result;
  }

  @Override
  public int hashCode() {
    // hashCode, like equals, uses only pattern and elements.
    return new HashCodeBuilder()
        .append(pattern)
        .append(elements)
        .toHashCode();
  }

  /**
   * id is left out, and instanceof also accepts the anonymous subclass behind EMPTY.
   */
  @Override
  public boolean equals(final Object obj) {
    if (!(obj instanceof XlStylesFill)) {
      return false;
    }
    final XlStylesFill target = (XlStylesFill) obj;
    return new EqualsBuilder()
        .append(pattern, target.pattern)
        .append(elements, target.elements)
        .isEquals();
  }

  @Override
  public String toString() {
    return ToStringBuilder.reflectionToString(this);
  }

}
