/*
 * Old and new values of one property as string lists, with an ElementStatus and a flag that marks
 * the shared placeholder standing for an absent element.
 */
package com.zenlatix.ds.designer.gui.dialog.diff;

import java.util.List;

public interface DiffElement {

  public List<String> getOldValue();

  public List<String> getNewValue();

  public boolean isUpdated();

  public ElementStatus getStatus();

  public boolean isNone();
}
