/*
 * Fluent builder for DiffElementImpl, reached through ComponentDiffInfo.diffElement(). The caller
 * sets the old and new values from lists, single strings, arrays or any object's toString,
 * optionally forces a status, then calls build.
 */
package com.zenlatix.ds.designer.gui.dialog.diff;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

class DiffElementBuilder {

  /**
   * Both sides default to empty lists, so a side that is never set compares equal to one set to an
   * empty list.
   */
  private List<String> oldValue = Collections.emptyList();
  private List<String> newValue = Collections.emptyList();

  private ElementStatus status;

  DiffElementBuilder oldValue(List<String> value) {
    this.oldValue = value;
    return this;
  }

  DiffElementBuilder oldValue(String value) {
    this.oldValue = Collections.singletonList(value);
    return this;
  }

  DiffElementBuilder oldValue(String[] value) {
    return oldValue(Arrays.asList(value));
  }

  /**
   * The value must be non-null, since toString is called on it directly. Arguments whose static
   * type is String, String[] or List take the more specific overloads instead.
   */
  DiffElementBuilder oldValue(Object value) {
    return oldValue(value.toString());
  }

  DiffElementBuilder newValue(List<String> value) {
    this.newValue = value;
    return this;
  }

  DiffElementBuilder newValue(String value) {
    this.newValue = Collections.singletonList(value);
    return this;
  }

  DiffElementBuilder newValue(String[] value) {
    return newValue(Arrays.asList(value));
  }

  DiffElementBuilder newValue(Object value) {
    return newValue(value.toString());
  }

  DiffElementBuilder status(ElementStatus status) {
    this.status = status;
    return this;
  }

  DiffElement build() {
    // Without an explicit status, it is derived by list equality: old [a] and new [a] give NORMAL,
    // while [a] and [b], or [a] and [], give UPDATED. The derived status is stored back in the
    // builder, so a later build reuses it even if the values change.
    if(status == null) {
      var updated = !Objects.equals(oldValue, newValue);
      status = updated ? ElementStatus.UPDATED : ElementStatus.NORMAL;
    }
    return new DiffElementImpl(oldValue, newValue, status);
  }

  /**
   * Returns the one shared placeholder rather than a new object; its status is null and isNone is
   * true.
   */
  static DiffElement buildNone() {
    return DiffElementImpl.NONE;
  }
}
