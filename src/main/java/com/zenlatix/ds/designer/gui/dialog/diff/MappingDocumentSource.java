/*
 * Access to one version of a mapping document for diffing. After init with Services, it lists
 * layers, output icons and output links, and gives display names for layers and icons. It also
 * gives an expanded property table for a logic icon, writes layer capture images and produces an
 * image file name per layer.
 */
package com.zenlatix.ds.designer.gui.dialog.diff;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.mapper.model.IMapperIcon;
import com.zenlatix.ds.mapper.model.Layer;
import com.zenlatix.ds.mapper.model.Link;
import com.zenlatix.ds.mapper.model.LogicIcon;
import com.jidesoft.grid.PropertyTableModel;

import java.util.function.Predicate;

public interface MappingDocumentSource {

  public void init(Services services) throws Exception;

  public Layer[] getAllLayers();

  public Link[] getOutputLinks(LogicIcon icon);

  public IMapperIcon[] getOutputIcons();

  public PropertyTableModel getExpandedTable(LogicIcon logicIcon) throws Exception;

  public String getDisplayName(Layer layer);

  public String getDisplayName(IMapperIcon icon);

  /**
   * Called by MappingDiffElementImpl.createImages with the path as a string and a filter that
   * limits which layers are captured.
   */
  public void createCaptureImagesForScriptDiff(String path, Predicate<Layer> layerPredicate) throws Exception;

  public String createLayerImageFileName(String layerName);
}
