/*
 * Output diff for one mapping layer: its name, presence status and the named output diffs.
 */
package com.zenlatix.ds.designer.gui.dialog.diff;

import java.util.List;

public interface MappingLayerOutputDiffElement {

  public LayerNameElement getLayerName();

  public List<NamedDiffElement> getOutputs();

  public LayerStatus getStatus();
}
