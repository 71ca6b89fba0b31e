/*
 * Stores the icon name, named diffs and status as given and returns them unchanged. The list is
 * kept by reference, so later changes by the caller show through.
 */
package com.zenlatix.ds.designer.gui.dialog.diff;

import java.util.List;

class MappingIconDiffElementImpl implements MappingIconDiffElement {

  private final String iconName;
  private final List<NamedDiffElement> namedDiffElements;
  private final DiffStatus diffStatus;

  MappingIconDiffElementImpl(String iconName, List<NamedDiffElement> namedDiffElements, DiffStatus diffStatus) {
    this.iconName = iconName;
    this.namedDiffElements = namedDiffElements;
    this.diffStatus = diffStatus;
  }

  @Override
  public String getIconName() {
    return iconName;
  }

  @Override
  public DiffStatus getStatus() {
    return diffStatus;
  }

  @Override
  public List<NamedDiffElement> getNamedDiffElements() {
    return namedDiffElements;
  }
}
