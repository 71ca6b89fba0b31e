package com.zenlatix.ds.studio;

import java.util.EventListener;

/**
 * Is told of changes of a {@link DesktopModel}.
 */
interface DesktopModelListener extends EventListener {

    /**
     * @param e names the icon added to the desktop
     */
    void desktopIconAdded(DesktopModelEvent e);

    /**
     * @param e names the icon removed from the desktop
     */
    void desktopIconRemoved(DesktopModelEvent e);

    /**
     * @param e names the icon moved on the desktop
     */
    void desktopIconMoved(DesktopModelEvent e);

    /**
     * @param e names the icon whose selection changed
     */
    void desktopIconSelectionChanged(DesktopModelEvent e);

    /**
     * @param e names the icon whose name editor is to be shown
     */
    void editorShowing(DesktopModelEvent e);
}
