/*
 * Immutable DiffElement value built by DiffElementBuilder, plus a single shared NONE instance that
 * marks an absent element.
 */
package com.zenlatix.ds.designer.gui.dialog.diff;

import java.util.Collections;
import java.util.List;

class DiffElementImpl implements DiffElement {

  /**
   * Shared placeholder: empty lists, a null status and isNone true, so isUpdated on it returns
   * false.
   */
  static final DiffElementImpl NONE = new DiffElementImpl(true);

  private final List<String> oldValue;
  private final List<String> newValue;
  private final ElementStatus status;
  private final boolean none;

  DiffElementImpl(List<String> oldValue, List<String> newValue, ElementStatus status) {
    this.oldValue = oldValue;
    this.newValue = newValue;
    this.status = status;
    this.none = false;
  }

  private DiffElementImpl(boolean none) {
    this.oldValue = Collections.emptyList();
    this.newValue = Collections.emptyList();
    this.status = null;
    this.none = none;
  }

  @Override
  public List<String> getOldValue() {
    return oldValue;
  }

  @Override
  public List<String> getNewValue() {
    return newValue;
  }

  @Override
  public boolean isUpdated() {
    // EMPTY counts as a change just like UPDATED, so hasPropertyChanged reports an emptied value.
    // NORMAL and a null status do not count.
    return status == ElementStatus.UPDATED || status == ElementStatus.EMPTY;
  }

  @Override
  public ElementStatus getStatus() {
    return status;
  }

  @Override
  public boolean isNone() {
    return none;
  }
}
