/*
 * One mapper icon's diff: its name, overall status and per-property named diffs.
 */
package com.zenlatix.ds.designer.gui.dialog.diff;

import java.util.List;

public interface MappingIconDiffElement {

  public String getIconName();

  public DiffStatus getStatus();

  public List<NamedDiffElement> getNamedDiffElements();
}
