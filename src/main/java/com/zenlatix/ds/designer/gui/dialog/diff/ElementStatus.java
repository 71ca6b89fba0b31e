/*
 * Per-property status: unchanged, changed, or EMPTY, which DiffElementImpl.isUpdated also counts
 * as changed.
 */
package com.zenlatix.ds.designer.gui.dialog.diff;

public enum ElementStatus {

  NORMAL,
  UPDATED,
  EMPTY,
}
