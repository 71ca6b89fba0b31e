/*
 * Holder for a layer's name, icon diffs and LayerStatus. The package-private constructor stores
 * them by reference, and the getters return them unchanged.
 */
package com.zenlatix.ds.designer.gui.dialog.diff;

import java.util.List;

class MappingLayerLogicDiffElementImpl implements MappingLayerLogicDiffElement {

  private final LayerNameElement layerName;
  private final List<MappingIconDiffElement> icons;
  private final LayerStatus status;

  MappingLayerLogicDiffElementImpl(LayerNameElement layerName, List<MappingIconDiffElement> icons, LayerStatus status) {
    this.layerName = layerName;
    this.icons = icons;
    this.status = status;
  }

  @Override
  public LayerNameElement getLayerName() {
    return layerName;
  }

  @Override
  public List<MappingIconDiffElement> getIcons() {
    return icons;
  }

  @Override
  public LayerStatus getStatus() {
    return status;
  }
}
