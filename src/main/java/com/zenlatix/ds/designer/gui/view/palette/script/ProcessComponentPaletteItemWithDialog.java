/*
 * Abstract base shared by the dialog-opening palette items; it only forwards icon and label
 * upward.
 */
package com.zenlatix.ds.designer.gui.view.palette.script;

import javax.swing.Icon;

public abstract class ProcessComponentPaletteItemWithDialog
        extends ProcessComponentPaletteItem
{

    public ProcessComponentPaletteItemWithDialog(Icon icon,
                                                 String string)
    {
        super(icon, string);
    }
}
