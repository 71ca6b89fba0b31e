/*
 * Value key for a mapper icon when two versions are compared. Icons that are not output icons are
 * identified by their ID. Output icons are identified by display name, and their ID is dropped.
 * equals and hashCode follow the same split, and toString shows the display name.
 */
package com.zenlatix.ds.designer.gui.dialog.diff;

import com.zenlatix.ds.mapper.model.IMapperIcon;

import java.util.Objects;
import java.util.function.Function;

public final class IconIdentifier {
  private static final String DUMMY_ID_FOR_NONE = "";

  private final String id;

  private final String displayName;

  private final boolean isOutput;

  /**
   * Clearing id for output icons keeps it out of equals and hashCode, which use only displayName
   * for them.
   */
  private IconIdentifier(String id, String displayName, boolean isOutput) {
    this.id = isOutput ? null : id;
    this.displayName = displayName;
    this.isOutput = isOutput;
  }

  /**
   * Every placeholder from none gets the same id, so they are all equal to each other.
   */
  public static IconIdentifier none() {
    return new IconIdentifier(DUMMY_ID_FOR_NONE, Messages.getString("IconIdentifier.None.DisplayName"), false);
  }

  public static IconIdentifier of(IMapperIcon icon, String displayName) {
    return new IconIdentifier(icon.getID(), displayName, icon.isOutputIcon());
  }

  public static IconIdentifier ofNullableIcon(IMapperIcon icon, Function<IMapperIcon, String> nameGetter) {
    return icon == null
      ? none()
      : new IconIdentifier(icon.getID(), nameGetter.apply(icon), icon.isOutputIcon());
  }

  public static IconIdentifier ofOutputIcon(String displayName) {
    return new IconIdentifier(null, displayName, true);
  }

  public String getId() {
    return id;
  }

  public String getDisplayName() {
    return displayName;
  }

  /**
   * An output icon never equals one that is not an output icon, even if the names or ids match.
   */
  @Override
  public boolean equals(Object o) {
    if(this == o)
      return true;

    if(o instanceof IconIdentifier) {
      IconIdentifier o1 = (IconIdentifier)o;
      if(isOutput && o1.isOutput)
        return Objects.equals(displayName, o1.displayName);
      else if(!isOutput && !o1.isOutput)
        return Objects.equals(id, o1.id);
    }
    return false;
  }

  /**
   * Needs a non-null display name for output icons and a non-null id otherwise, matching the
   * fields equals compares.
   */
  @Override
  public int hashCode() {
    if(isOutput)
      return displayName.hashCode();
    return id.hashCode();
  }

  @Override
  public String toString() {
    return displayName;
  }
}
