/*
 * Presence state of a mapping layer in a diff, stored by the logic and output layer diff elements.
 */
package com.zenlatix.ds.designer.gui.dialog.diff;

public enum LayerStatus {
  EXISTS,
  ADDED,
  DELETED
}
