/*
 * Mapper-specific part of a component diff: per-layer name, logic, output and image diffs, plus a
 * schema diff. createImages writes layer capture images for the old and new versions to the given
 * paths.
 */
package com.zenlatix.ds.designer.gui.dialog.diff;

import java.nio.file.Path;
import java.util.List;

public interface MappingDiffElement {

  public List<LayerNameElement> getLayerNames();

  public List<MappingLayerLogicDiffElement> getLogicDiffElements();

  public List<MappingLayerOutputDiffElement> getOutputDiffElements();

  public List<MappingLayerImageDiffElement> getImageDiffElements();

  public MappingSchemaDiffElement getSchemaDiffElement();

  public void createImages(List<Path> paths) throws Exception;
}
