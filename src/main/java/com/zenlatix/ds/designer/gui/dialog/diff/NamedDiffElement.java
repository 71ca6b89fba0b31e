/*
 * Generic old/new pair for one named property within a category. Its ElementStatus is set by
 * whoever creates it, not derived from the values. ComponentDiffInfo.hasPropertyChanged treats any
 * status other than NORMAL as a change.
 */
package com.zenlatix.ds.designer.gui.dialog.diff;

public class NamedDiffElement<T> {

  private final String category;
  private final String name;
  private final T oldValue;
  private final T newValue;
  private final ElementStatus status;

  NamedDiffElement(String category, String name, T oldValue, T newValue, ElementStatus status) {
    this.category = category;
    this.name = name;
    this.oldValue = oldValue;
    this.newValue = newValue;
    this.status = status;
  }

  public String getName() {
    return name;
  }

  public String getCategory() {
    return category;
  }

  public T getOldValue() {
    return oldValue;
  }

  public T getNewValue() {
    return newValue;
  }

  public ElementStatus getStatus() {
    return status;
  }
}
