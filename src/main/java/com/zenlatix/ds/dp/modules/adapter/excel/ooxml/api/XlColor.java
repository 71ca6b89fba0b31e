/*
 * Reads a dom4j color element's auto, indexed, rgb, theme and tint attributes into an immutable
 * value, and compares, hashes and prints that value by reflection over its fields. create fills a
 * Builder only from attributes that are present, so any absent attribute stays null.
 */
package com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.dom4j.Element;

class XlColor {
  private final Boolean auto;
  private final Integer indexed;
  private final String rgb;
  private final Integer theme;
  private final Double tint;

  /**
   * Returns null for a null element. auto accepts "true"/"1" and "false"/"0"; other text leaves it
   * null. indexed, theme and tint go through valueOf, so non-numeric text throws
   * NumberFormatException. Example: theme="1" tint="-0.25" yields theme 1 and tint -0.25, with the
   * other fields null.
   */
  static XlColor create(Element e) {
    if (e == null) {
      return null;
    }
    Builder builder = new Builder();
    String auto = e.attributeValue("auto");
    if (auto != null) {
      if (auto.equals("true") || auto.equals("1")) {
        builder.auto(true);
      } else if (auto.equals("false") || auto.equals("0")) {
        builder.auto(false);
      }
    }
    String indexed = e.attributeValue("indexed");
    if (indexed != null) {
      builder.indexed(Integer.valueOf(indexed));
    }
    String rgb = e.attributeValue("rgb");
    if (rgb != null) {
      builder.rgb(rgb);
    }
    String theme = e.attributeValue("theme");
    if (theme != null) {
      builder.theme(Integer.valueOf(theme));
    }
    String tint = e.attributeValue("tint");
    if (tint != null) {
      builder.tint(Double.valueOf(tint));
    }
    return builder.build();
  }

  /**
   * Mutable staging holder: each setter returns the builder for chaining, and build passes the
   * builder's current values to a new XlColor.
   */
  static class Builder {
    private Boolean auto;
    private Integer indexed;
    private String rgb;
    private Integer theme;
    private Double tint;

    Builder auto(Boolean auto) {
      this.auto = auto;
      return this;
    }

    Builder indexed(Integer indexed) {
      this.indexed = indexed;
      return this;
    }

    Builder rgb(String rgb) {
      this.rgb = rgb;
      return this;
    }

    Builder theme(Integer theme) {
      this.theme = theme;
      return this;
    }

    Builder tint(Double tint) {
      this.tint = tint;
      return this;
    }

    XlColor build() {
      return new XlColor(this);
    }
  }

  private XlColor(Builder builder) {
    this.auto = builder.auto;
    this.indexed = builder.indexed;
    this.rgb = builder.rgb;
    this.theme = builder.theme;
    this.tint = builder.tint;
  }

  /**
   * Null here means auto was absent or unrecognized, not false.
   */
  Boolean isAuto() {
    return auto;
  }

  Integer getIndexed() {
    return indexed;
  }

  String getRgb() {
    return rgb;
  }

  Integer getTheme() {
    return theme;
  }

  Double getTint() {
    return tint;
  }

  /**
   * Reflection covers all five fields, so two colors are equal only when every attribute matches,
   * including nulls.
   */
  @Override
  public int hashCode() {
    return HashCodeBuilder.reflectionHashCode(this);
  }

  @Override
  public boolean equals(Object obj) {
    return EqualsBuilder.reflectionEquals(this, obj);
  }

  @Override
  public String toString() {
    return ToStringBuilder.reflectionToString(this);
  }
}
