/*
 * Palette item that adds the component named by GCModel directly, with no dialog. It generates a
 * name from GCModel.BASE_NAME, weighed against the script's defined names, and passes it to
 * ComponentModelFactory.createGC.
 */
package com.zenlatix.ds.designer.gui.view.palette.script;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.util.NamingManager;
import com.zenlatix.ds.designer.model.ComponentModelFactory;
import com.zenlatix.ds.designer.model.GCModel;
import com.zenlatix.ds.designer.model.ScriptModel;

import java.awt.Point;

import javax.swing.Icon;

public class GCPaletteItem
        extends ProcessComponentPaletteItemWithoutDialog
{

    /**
     * Package-private, so only code in this package can construct it.
     */
    GCPaletteItem(Icon icon, String label)
    {
        super(icon, label);
    }

    public String getHelpContentID()
    {
        return "adapter.basic.gc";
    }

    /**
     * Checks script and location with Assert.notNull first, then picks a name against all names
     * the script defines.
     */
    protected void doDropped(ScriptModel script, Point location)
            throws Exception
    {
        Assert.notNull(script, "ScriptModel");
        Assert.notNull(location, "Location");

        final String name =
                new NamingManager(script.getAllDefinedNames()).newName(GCModel.BASE_NAME);
        ComponentModelFactory.createGC(script, location, name);
    }

}
