/*
 * Abstract menu base whose only setup is passing its title to JMenu.
 */
package com.zenlatix.ds.mapper.gui;

import javax.swing.JMenu;

public abstract class CreationMenu extends JMenu {

    public CreationMenu(String menuName) {
        super(menuName);
    }
}
