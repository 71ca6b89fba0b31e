/*
 * Palette item wrapping one logic icon type, taking its image and name and building its help
 * content identifier.
 */
package com.zenlatix.ds.mapper.designer.editor;

import com.zenlatix.ds.designer.gui.view.palette.PaletteItem;
import com.zenlatix.ds.mapper.gui.LogicIconType;
import com.zenlatix.ds.mapper.gui.LogicIconTypes;

public class MapperPaletteItem extends PaletteItem {
  private final LogicIconTypes category;
  private final LogicIconType type;

  MapperPaletteItem(LogicIconTypes category, LogicIconType type) {
    this.category = category;
    this.type = type;
    setIcon(type.getImageIcon());
    setLabel(type.getName());
    setName(type.getName());
  }
  
  public LogicIconType getIconType() {
    return type;
  }
  
  public String getHelpContentID() {
    // For a category keyword k and an icon keyword x this returns mapper.k.logic.x; each call
    // creates a new LogicIcon just to read its keyword.
    return "mapper." + category.getKeyword() + ".logic." + type.createLogicIcon().getKeyword(); 
  }
}
