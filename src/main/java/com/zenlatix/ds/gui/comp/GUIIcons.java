/*
 * Supplies error, warning and large help icons, each loaded through JIDE's IconsFactory from an
 * image resource named relative to this class.
 */
package com.zenlatix.ds.gui.comp;

import com.jidesoft.icons.IconsFactory;

import javax.swing.Icon;

public class GUIIcons {

    public static Icon getErrorIcon() {
        return IconsFactory.getImageIcon(GUIIcons.class, "error.gif");
    }

    public static Icon getWarningIcon() {
        return IconsFactory.getImageIcon(GUIIcons.class, "warning.gif");
    }

    public static Icon getLargeHelpIcon() {
        return IconsFactory.getImageIcon(GUIIcons.class, "help.png");
    }
}
