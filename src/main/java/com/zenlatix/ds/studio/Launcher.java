package com.zenlatix.ds.studio;

import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.KeyStroke;

/**
 * A tool of the Studio that can be started from the desktop, the start menu or another tool
 * (through {@link LaunchManager#launch(String, Object)}), with the texts and icons shown for it.
 */
public interface Launcher extends Runnable {

    /**
     * Starts the tool (opens its window or dialog).
     */
    @Override
    void run();

    /**
     * @return the tool's title
     */
    String getTitle();

    /**
     * @return the tool's large icon, or null
     */
    Icon getIcon();

    /**
     * @return the tool's small icon, or null
     */
    Icon getSmallIcon();

    /**
     * @param frame the Studio's main window the tool opens over
     */
    void setParentFrame(JFrame frame);

    /**
     * @return the Studio's main window the tool opens over
     */
    JFrame getParentFrame();

    /**
     * @param shortDescription the short description (tool tip)
     */
    void setShortDescription(String shortDescription);

    /**
     * @return the short description (tool tip)
     */
    String getShortDescription();

    /**
     * @param longDescription the long description
     */
    void setLongDescription(String longDescription);

    /**
     * @return the long description
     */
    String getLongDescription();

    /**
     * @param mnemonicKey the mnemonic key code of the menu item
     */
    void setMnemonicKey(Integer mnemonicKey);

    /**
     * @return the mnemonic key code of the menu item
     */
    Integer getMnemonicKey();

    /**
     * @param acceleratorKey the accelerator of the menu item
     */
    void setAcceleratorKey(KeyStroke acceleratorKey);

    /**
     * @return the accelerator of the menu item
     */
    KeyStroke getAcceleratorKey();

    /**
     * @param actionCommandKey the action command key
     */
    void setActionCommandKey(String actionCommandKey);

    /**
     * @return the action command key
     */
    String getActionCommandKey();

    /**
     * @param obj the object handed to the tool on its next run
     */
    void setUserObject(Object obj);

    /**
     * @return the object handed to the tool on its next run
     */
    Object getUserObject();

    /**
     * @return the online help content id of the tool, or null
     */
    String getHelpContentId();
}
