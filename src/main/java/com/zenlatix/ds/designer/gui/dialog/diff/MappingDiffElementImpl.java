/*
 * Holds the lists that make up a mapper diff and the two document sources they came from; the
 * getters return the stored lists directly. createImages collects the layer names of the image
 * diffs. It then asks each non-null source to capture only the layers with those names. The old
 * version goes to the first path and the new version to the second.
 */
package com.zenlatix.ds.designer.gui.dialog.diff;

import com.zenlatix.ds.mapper.model.Layer;

import java.nio.file.Path;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

class MappingDiffElementImpl implements MappingDiffElement {

  /**
   * Shared instance for an unchanged mapping: all lists are empty, the schema diff reports
   * nothing, and both sources are null, so createImages writes nothing.
   */
  static final MappingDiffElement UNMODIFIED = new MappingDiffElementImpl(
    Collections.emptyList(),
    Collections.emptyList(),
    Collections.emptyList(),
    MappingSchemaDiffElement.none(),
    Collections.emptyList(),
    null, null);

  private final List<LayerNameElement> layerNames;
  private final List<MappingLayerLogicDiffElement> logicDiffElements;
  private final List<MappingLayerOutputDiffElement> outputDiffElements;
  private final MappingSchemaDiffElement schemaDiffElement;
  /**
   * Either source may be null; createImages skips a null one.
   */
  private final MappingDocumentSource oldSource;
  private final MappingDocumentSource newSource;
  private final List<MappingLayerImageDiffElement> mappingLayerImageDiffs;

  MappingDiffElementImpl(List<LayerNameElement> layerNames,
                                List<MappingLayerLogicDiffElement> logicDiffElements,
                                List<MappingLayerOutputDiffElement> outputDiffElements,
                                MappingSchemaDiffElement schemaDiffElement, List<MappingLayerImageDiffElement> mappingLayerImageDiffs,
                                MappingDocumentSource oldSource, MappingDocumentSource newSource) {
    this.layerNames = layerNames;
    this.logicDiffElements = logicDiffElements;
    this.outputDiffElements = outputDiffElements;
    this.schemaDiffElement = schemaDiffElement;
    this.oldSource = oldSource;
    this.newSource = newSource;
    this.mappingLayerImageDiffs = mappingLayerImageDiffs;
  }

  @Override
  public List<LayerNameElement> getLayerNames() {
    return layerNames;
  }

  @Override
  public List<MappingLayerLogicDiffElement> getLogicDiffElements() {
    return logicDiffElements;
  }

  @Override
  public List<MappingLayerOutputDiffElement> getOutputDiffElements() {
    return outputDiffElements;
  }

  @Override
  public MappingSchemaDiffElement getSchemaDiffElement() {
    return schemaDiffElement;
  }

  @Override
  public List<MappingLayerImageDiffElement> getImageDiffElements() {
    return mappingLayerImageDiffs;
  }

  @Override
  public void createImages(List<Path> paths) throws Exception {
    // A layer in a source is captured when its name is in this list, e.g. image diffs for Main and
    // Sub capture exactly the layers named Main or Sub.
    List<String> layerNames = mappingLayerImageDiffs.stream()
      .map(d -> d.getLayerName().getName())
      .collect(Collectors.toList());
    Predicate<Layer> layerPredicate = layer -> layerNames.contains(layer.getName());
    // Index 0 is read for the old side and index 1 for the new side. Whenever newSource is set,
    // paths must therefore hold at least two entries, even if oldSource is null.
    if(oldSource != null)
      oldSource.createCaptureImagesForScriptDiff(paths.get(0).toString(), layerPredicate);
    if(newSource != null)
      newSource.createCaptureImagesForScriptDiff(paths.get(1).toString(), layerPredicate);
  }
}
