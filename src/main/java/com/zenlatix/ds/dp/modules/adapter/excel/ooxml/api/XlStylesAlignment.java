/*
 * Converts a cell Format, or a parsed OOXML alignment element, into a value object holding the
 * horizontal alignment, indent and vertical alignment as attribute strings. It also holds a flag
 * for removing rotation. Both factory methods fill a Builder and then swap any result equal to
 * EMPTY for the shared EMPTY instance. That swap lets isEmpty test identity.
 */
package com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.excel.common.Format;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.dom4j.Element;

class XlStylesAlignment {

  /**
   * Shared instance with every field null or false, so isEmpty can recognise it by identity alone.
   */
  public static final XlStylesAlignment EMPTY = new Builder().build();

  private final String horizontal;
  private final Integer indent;
  private final String vertical;

  /**
   * Only create sets this, and only when the horizontal alignment is FILL; parse always leaves it
   * false.
   */
  private final boolean toRemoveRotation;

  static XlStylesAlignment create(final Format format) {
    final Builder builder = new Builder();
    if (format.hasAlignment()) {
      builder.horizontal(getValue(format.getAlignment()));
      if (format.getAlignment() == Format.Alignment.FILL) {
        builder.toRemoveRotation(true);
      }
    }
    if (format.hasIndent()) {
      builder.indent(format.getIndentAsInt());
    }
    if (format.hasVerticalAlignment()) {
      builder.vertical(getValue(format.getVerticalAlignment()));
    }
    final XlStylesAlignment alignment = builder.build();
    // reflectionEquals compares the instance fields, and static EMPTY is not one of them, so a
    // Format with no alignment, indent or vertical setting yields the shared EMPTY itself.
    return (alignment.equals(EMPTY)) ? EMPTY : alignment;
  }

  static XlStylesAlignment parse(final Element alignment) {
    // A null element, or one with another name, yields EMPTY.
    if (alignment != null && "alignment".equals(alignment.getName())) {
      final Builder builder = new Builder();
      builder.horizontal(alignment.attributeValue("horizontal"));
      builder.vertical(alignment.attributeValue("vertical"));
      final String indent = alignment.attributeValue("indent");
      // An absent or empty indent attribute leaves indent null; non-numeric text makes
      // Integer.parseInt throw NumberFormatException.
      if (indent != null && !indent.isEmpty()) {
        builder.indent(Integer.parseInt(indent));
      }
      builder.toRemoveRotation(false);
      final XlStylesAlignment result = builder.build();
      return (result.equals(EMPTY)) ? EMPTY : result;
    } else {
      return EMPTY;
    }
  }

  static class Builder {

    private boolean toRemoveRotation;

    private String horizontal;
    private Integer indent;
    private String vertical;

    Builder horizontal(final String horizontal) {
      this.horizontal = horizontal;
      return this;
    }

    Builder indent(final Integer indent) {
      this.indent = indent;
      return this;
    }

    Builder vertical(final String vertical) {
      this.vertical = vertical;
      return this;
    }

    Builder toRemoveRotation(final boolean toRemoveRotation) {
      this.toRemoveRotation = toRemoveRotation;
      return this;
    }

    XlStylesAlignment build() {
      return new XlStylesAlignment(this);
    }

  }

  private XlStylesAlignment(final Builder builder) {
    horizontal = builder.horizontal;
    indent = builder.indent;
    vertical = builder.vertical;
    toRemoveRotation = builder.toRemoveRotation;
  }

  /**
   * Identity test: it is true only for the shared instance, so an object built by a bare Builder
   * with no settings is equal to EMPTY yet not isEmpty.
   */
  boolean isEmpty() {
    return this == EMPTY;
  }

  String getHorizontal() {
    return horizontal;
  }

  Integer getIndent() {
    return indent;
  }

  String getVertical() {
    return vertical;
  }

  boolean isToRemoveRotation() {
    return toRemoveRotation;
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
   * Maps the enum to its OOXML horizontal attribute text, for example CENTER gives "center"; a
   * constant not listed reaches Assert.fail, and null is returned if that call returns.
   */
  private static String getValue(final Format.Alignment alignment) {
    switch (alignment) {
      case GENERAL:
        return "general";
      case LEFT:
        return "left";
      case CENTER:
        return "center";
      case RIGHT:
        return "right";
      case FILL:
        return "fill";
      case JUSTIFY:
        return "justify";
      default:
        Assert.fail("Unexpected Alignment: " + alignment);
        return null;
    }
  }

  private static String getValue(final Format.VerticalAlignment verticalAlignment) {
    switch (verticalAlignment) {
      case TOP:
        return "top";
      case CENTER:
        return "center";
      case BOTTOM:
        return "bottom";
      case JUSTIFY:
        return "justify";
      default:
        Assert.fail("Unexpected VerticalAlignment: " + verticalAlignment);
        return null;
    }
  }

}
