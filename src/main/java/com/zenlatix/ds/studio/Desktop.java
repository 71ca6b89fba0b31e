package com.zenlatix.ds.studio;

import java.awt.Color;

/**
 * The Studio's desktop: the icons of the tools, their selection, the icon name editor and the
 * desktop's colors.
 */
interface Desktop {

    /**
     * @return the model holding the desktop's icons and selection
     */
    DesktopModel getModel();

    /**
     * Makes an icon for a tool; it is shown once added with {@link #addDesktopIcon(DesktopIcon)}.
     *
     * @param launcher the tool's launcher
     * @return the icon
     */
    DesktopIcon createDesktopIcon(Launcher launcher);

    /**
     * @param icon the icon to show on the desktop
     */
    void addDesktopIcon(DesktopIcon icon);

    /**
     * @param icon the icon to add to the selection
     */
    void addSelected(DesktopIcon icon);

    /**
     * @param icon the icon to remove from the selection
     */
    void removeSelected(DesktopIcon icon);

    /**
     * Selects every icon.
     */
    void selectAll();

    /**
     * Deselects every icon.
     */
    void clearSelection();

    /**
     * @return the selected icons
     */
    DesktopIcon[] getSelected();

    /**
     * Shows the name editor of an icon (the icon becomes the only selected one).
     *
     * @param icon the icon
     */
    void showEditor(DesktopIcon icon);

    /**
     * Closes the name editor, if one is shown.
     */
    void disposeEditor();

    /**
     * @return the desktop's background color
     */
    Color getBackgroundColor();

    /**
     * @param color the desktop's background color
     */
    void setBackgroundColor(Color color);

    /**
     * @return the color of the icons' texts
     */
    Color getTextColor();

    /**
     * @param color the color of the icons' texts
     */
    void setTextColor(Color color);

    /**
     * @return the background color the desktop starts with
     */
    Color getDefaultBackgroundColor();

    /**
     * @return the text color the desktop starts with
     */
    Color getDefaultTextColor();
}
