/*
 * Logic diff for one mapping layer: its name, presence status and the icon diffs inside it.
 */
package com.zenlatix.ds.designer.gui.dialog.diff;

import java.util.List;

public interface MappingLayerLogicDiffElement {

  public LayerNameElement getLayerName();

  public List<MappingIconDiffElement> getIcons();

  public LayerStatus getStatus();
}
