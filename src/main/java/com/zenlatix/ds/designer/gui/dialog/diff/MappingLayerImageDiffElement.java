/*
 * Image side of a layer diff: the layer name plus optional old and new image file names.
 */
package com.zenlatix.ds.designer.gui.dialog.diff;

import java.util.Optional;

public interface MappingLayerImageDiffElement {

  public LayerNameElement getLayerName();

  public Optional<String> getOldLayerImageName();

  public Optional<String> getNewLayerImageName();
}
