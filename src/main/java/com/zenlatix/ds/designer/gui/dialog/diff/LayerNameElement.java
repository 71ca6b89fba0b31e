package com.zenlatix.ds.designer.gui.dialog.diff;

import java.util.Objects;

/**
 * Name of a mapping layer in a script comparison: the layer's own name, which identifies it
 * between the two versions, and the name shown to the user.
 */
public class LayerNameElement {

  private final String name;
  private final String displayName;

  /**
   * Neither argument is checked, so either name may be null; two elements with null names are
   * equal.
   */
  public LayerNameElement(String name, String displayName) {
    this.name = name;
    this.displayName = displayName;
  }

  public String getName() {
    return name;
  }

  public String getDisplayName() {
    return displayName;
  }

  /**
   * Two layer names are equal when the layer names are; the display name is not compared.
   */
  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof LayerNameElement)) {
      return false;
    }
    return Objects.equals(name, ((LayerNameElement) obj).name);
  }

  @Override
  public int hashCode() {
    // Only the name is hashed, matching equals, so elements that differ only in display name are
    // one key in a hash set or map.
    return Objects.hashCode(name);
  }

  @Override
  public String toString() {
    // String conversion yields the display name, not the identifying name, and is null when the
    // display name is.
    return displayName;
  }
}
