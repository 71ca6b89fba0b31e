/*
 * Layer image diff entry, created only through added, deleted and exist, which decide which
 * document sources are kept. A missing source gives an empty Optional for that side. Otherwise the
 * source produces the file name from the layer name each time it is asked.
 */
package com.zenlatix.ds.designer.gui.dialog.diff;

import java.util.Optional;

class MappingLayerImageDiffElementImpl implements MappingLayerImageDiffElement {

  private final LayerNameElement layerName;
  private final MappingDocumentSource oldSource;
  private final MappingDocumentSource newSource;

  private MappingLayerImageDiffElementImpl(LayerNameElement layerName, MappingDocumentSource oldSource, MappingDocumentSource newSource) {
    this.layerName = layerName;
    this.oldSource = oldSource;
    this.newSource = newSource;
  }

  @Override
  public LayerNameElement getLayerName() {
    return layerName;
  }

  @Override
  public Optional<String> getOldLayerImageName() {
    // Empty for an added layer, since added keeps no old source. For example, added(layer, src)
    // gives an empty old name, while the new name comes from src.
    return Optional.ofNullable(oldSource).map(s -> s.createLayerImageFileName(layerName.getName()));
  }

  @Override
  public Optional<String> getNewLayerImageName() {
    return Optional.ofNullable(newSource).map(s -> s.createLayerImageFileName(layerName.getName()));
  }

  /**
   * An added layer keeps only the new source and a deleted one only the old source; exist keeps
   * both.
   */
  static MappingLayerImageDiffElementImpl added(LayerNameElement layerName,
                                                MappingDocumentSource newSource) {
    return new MappingLayerImageDiffElementImpl(layerName, null, newSource);
  }

  static MappingLayerImageDiffElementImpl deleted(LayerNameElement layerName,
                                                MappingDocumentSource oldSource) {
    return new MappingLayerImageDiffElementImpl(layerName, oldSource, null);
  }

  static MappingLayerImageDiffElementImpl exist(LayerNameElement layerName,
                                                MappingDocumentSource oldSource,
                                                MappingDocumentSource newSource) {
    return new MappingLayerImageDiffElementImpl(layerName, oldSource, newSource);
  }
}
