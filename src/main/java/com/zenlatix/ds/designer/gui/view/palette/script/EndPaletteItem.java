/*
 * Palette item that adds an end component to a script directly, with no dialog.
 */
package com.zenlatix.ds.designer.gui.view.palette.script;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.designer.model.ComponentModelFactory;
import com.zenlatix.ds.designer.model.ScriptModel;

import java.awt.Point;

import javax.swing.Icon;

public class EndPaletteItem
        extends ProcessComponentPaletteItemWithoutDialog
{

    public EndPaletteItem(Icon icon, String label)
    {
        super(icon, label);
    }

    public String getHelpContentID()
    {
        return "adapter.basic.end";
    }

    /**
     * Checks script and location with Assert.notNull, then has ComponentModelFactory create the
     * end at that point with no generated name.
     */
    protected void doDropped(ScriptModel script, Point location)
            throws Exception
    {
        Assert.notNull(script, "ScriptModel");
        Assert.notNull(location, "Location");

        ComponentModelFactory.createEnd(script, location);
    }

}
