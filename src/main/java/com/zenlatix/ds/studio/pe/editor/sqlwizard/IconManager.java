/*
 * Loads wizard icons from resource names kept in Messages and caches them by name in a shared map.
 * Five icons are loaded once when the class initializes, and the wizard image is looked up again
 * on each call. A load that fails yields null and is not cached, so a later lookup of the same
 * name tries again.
 */
package com.zenlatix.ds.studio.pe.editor.sqlwizard;

import com.zenlatix.ds.gui.comp.ImageIconUtil;

import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;

// 
// This class manages the all icon images for this package classes.
//
class IconManager {

  /**
   * Must stay declared above the icon constants, because their initializers call getImage, which
   * would otherwise find this map still null.
   */
  private static final Map ICONMAP = new HashMap();
  private static final ImageIcon INFO_ICON = getImage(Messages.getString("icon.info"));
  private static final ImageIcon CAUTION_ICON = getImage(Messages.getString("icon.caution"));
  private static final ImageIcon DATABASE_OPEN_ICON = getImage(Messages.getString("icon.tree.database.open"));
  private static final ImageIcon DATABASE_CLOSE_ICON = getImage(Messages.getString("icon.tree.database.close"));
  private static final ImageIcon TABLE_ICON = getImage(Messages.getString("icon.tree.table"));

  static ImageIcon getInfoIcon() {
    return INFO_ICON;
  }

  static ImageIcon getCautionIcon() {
    return CAUTION_ICON;
  }

  static ImageIcon getDatabaseOpenIcon() {
    return DATABASE_OPEN_ICON;
  }

  static ImageIcon getDatabaseCloseIcon() {
    return DATABASE_CLOSE_ICON;
  }

  static ImageIcon getTableIcon() {
    return TABLE_ICON;
  }

  /**
   * Not held in a constant, so each call goes through getImage and is served from the map once the
   * image has loaded successfully.
   */
  static ImageIcon getInParameterConfigWizardImage() {
    return getImage(Messages.getString("image.inparameter.config.wizard"));
  }

  private static ImageIcon getImage( String name ) {
    ImageIcon icon = (ImageIcon) ICONMAP.get(name);

    if (icon == null) {
      try {
        icon = ImageIconUtil.createImageIcon(IconManager.class, name);
        ICONMAP.put(name, icon);
      } catch (Exception e) {
        // The icon stays null if the image cannot be loaded.
      }
    }
    return icon;
  }
}
