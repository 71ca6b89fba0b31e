/*
 * Palette item that places a memo in a script directly, with no dialog.
 */
package com.zenlatix.ds.designer.gui.view.palette.script;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.designer.model.ComponentModelFactory;
import com.zenlatix.ds.designer.model.ScriptModel;

import java.awt.Point;

import javax.swing.Icon;

public class MemoPaletteItem
        extends ProcessComponentPaletteItemWithoutDialog
{

    public MemoPaletteItem(Icon icon, String label)
    {
        super(icon, label);
    }

    public String getHelpContentID()
    {
        return "adapter.basic.memo";
    }

    /**
     * Checks script and location with Assert.notNull, then has ComponentModelFactory create the
     * memo at that point. No name is generated for it.
     */
    protected void doDropped(ScriptModel script, Point location)
            throws Exception
    {
        Assert.notNull(script, "ScriptModel");
        Assert.notNull(location, "Location");

        ComponentModelFactory.createMemo(script, location);
    }

}
