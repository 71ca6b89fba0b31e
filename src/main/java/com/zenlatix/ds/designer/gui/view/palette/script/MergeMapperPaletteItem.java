/*
 * Palette item that adds a merge mapper to a script without a dialog. It derives a name from
 * MergeMapperModel.BASE_NAME, weighed against every name the script already defines, and creates
 * the component at the given point.
 */
package com.zenlatix.ds.designer.gui.view.palette.script;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.util.NamingManager;
import com.zenlatix.ds.designer.model.ComponentModelFactory;
import com.zenlatix.ds.designer.model.MergeMapperModel;
import com.zenlatix.ds.designer.model.ScriptModel;

import java.awt.Point;

import javax.swing.Icon;

public class MergeMapperPaletteItem
        extends ProcessComponentPaletteItemWithoutDialog
{

    public MergeMapperPaletteItem(Icon icon, String label)
    {
        super(icon, label);
    }

    public String getHelpContentID()
    {
        return "adapter.convert.merge";
    }

    /**
     * Checks script and location with Assert.notNull first.
     */
    protected void doDropped(ScriptModel script, Point location)
            throws Exception
    {
        Assert.notNull(script, "ScriptModel");
        Assert.notNull(location, "Location");

        // NamingManager receives all existing names in the script, so the new name is picked
        // against them.
        final String name =
                new NamingManager(script.getAllDefinedNames()).newName(MergeMapperModel.BASE_NAME);
        ComponentModelFactory.createMergeMapper(script, location, name);
    }

}
