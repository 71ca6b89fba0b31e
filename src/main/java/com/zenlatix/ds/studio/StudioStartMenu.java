package com.zenlatix.ds.studio;

import javax.swing.Icon;
import javax.swing.JMenu;

/**
 * The start menu at the west end of the Studio's task bar.
 */
@SuppressWarnings("serial")
class StudioStartMenu extends JMenu {

    /**
     * @param text the menu's text
     * @param icon the menu's icon, or null
     */
    StudioStartMenu(String text, Icon icon) {
        // A null icon leaves the menu showing its text alone.
        super(text);
        setIcon(icon);
    }
}
