/*
 * Holder for a layer's name, named output diffs and LayerStatus. The package-private constructor
 * stores them by reference, and the getters return them unchanged.
 */
package com.zenlatix.ds.designer.gui.dialog.diff;

import java.util.List;

class MappingLayerOutputDiffElementImpl implements MappingLayerOutputDiffElement {

  private final LayerNameElement layerName;
  private final List<NamedDiffElement> outputs;
  private final LayerStatus status;

  MappingLayerOutputDiffElementImpl(LayerNameElement layerName, List<NamedDiffElement> outputs, LayerStatus status) {
    this.layerName = layerName;
    this.outputs = outputs;
    this.status = status;
  }

  @Override
  public LayerNameElement getLayerName() {
    return layerName;
  }

  @Override
  public List<NamedDiffElement> getOutputs() {
    return outputs;
  }

  @Override
  public LayerStatus getStatus() {
    return status;
  }
}
