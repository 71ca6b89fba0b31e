/*
 * Palette entry for one built-in logic icon type. When it is dragged with the left mouse button,
 * it creates a new LogicIcon of that type and registers it with DnDReferencePool, whose returned
 * string is the data transferred.
 */
package com.zenlatix.ds.mapper.designer.editor;

import com.zenlatix.ds.designer.gui.view.palette.PaletteElement;
import com.zenlatix.ds.designer.gui.view.palette.PaletteItem;
import com.zenlatix.ds.mapper.gui.DnDReferencePool;
import com.zenlatix.ds.mapper.gui.LogicIconType;
import com.zenlatix.ds.mapper.model.IMapperIcon;
import com.zenlatix.ds.mapper.model.LogicIcon;

import java.awt.datatransfer.StringSelection;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceAdapter;
import java.awt.event.InputEvent;

public class MapperPaletteElement extends PaletteElement {
  private final LogicIconType iconType;

  public MapperPaletteElement(PaletteItem model) {
    super(model);
    // The cast requires a MapperPaletteItem; any other PaletteItem fails here.
    iconType = ((MapperPaletteItem)model).getIconType();
  }

  LogicIcon createLogicIcon() {
    return iconType.createLogicIcon();
  }

  @Override
  protected void dragged(DragGestureEvent e) {
    InputEvent ie = e.getTriggerEvent();

    // Drags triggered without the left button start nothing.
    if ((ie.getModifiers() & InputEvent.BUTTON1_MASK) != InputEvent.BUTTON1_MASK) {
      return;
    }
    DragSource dragSource = e.getDragSource();
    dragSource.startDrag(e, DragSource.DefaultMoveDrop, new StringSelection(DnDReferencePool.putIconsFromToolkit(new IMapperIcon[] {createLogicIcon()})),
        new DragSourceAdapter() {});
  }
}
