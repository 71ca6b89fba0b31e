/*
 * Swing action base that reads an '&' marker in the given name to set a keyboard mnemonic, and
 * loads its small icon from an image named after the concrete class.
 */
package com.zenlatix.ds.designer.gui.view;

import com.zenlatix.ds.common.fw.util.StringUtil;
import com.zenlatix.ds.designer.resource.ResourceManager;

import javax.swing.AbstractAction;
import javax.swing.Action;

public abstract class ViewerAction extends AbstractAction {

    private static String getNameWithoutMnemonic(String name) {
        return name.replaceAll("&[^&]", "");
    }

    /**
     * Escaped "&&" pairs are dropped first, so a literal ampersand is never taken as the marker.
     * Then the character after the first remaining '&' is returned; "Save &As" gives 'A' (65). The
     * result is null when there is no '&' or it is the last character.
     */
    private static Integer getMnemonic(String name) {
        name = name.replaceAll("&&", "");
        int index = name.indexOf('&');
        if (index != -1 && name.length() > index + 1) {
            return (int) name.charAt(index + 1);
        } else {
            return null;
        }
    }

    public ViewerAction(String name) {
        putValue(Action.NAME, getNameWithoutMnemonic(name));
        String className = StringUtil.toClassName(getClass());
        // For nested classes only the part after the last '$' is kept, so "Outer$CopyAction" loads
        // "CopyAction.png".
        if (className.indexOf('$') != -1) {
            className = className.substring(className.lastIndexOf('$') + 1);
        }
        putValue(Action.SMALL_ICON, ResourceManager.getImageIcon(className + ".png"));
        Integer mnemonic = getMnemonic(name);
        if (mnemonic != null) {
            putValue(Action.MNEMONIC_KEY, getMnemonic(name));
        }
    }

}
