/*
 * Palette item that adds an embedded script to a script without a dialog. It derives a name from
 * EmbeddedScriptStartModel.BASE_NAME, weighed against the script's existing names, and passes that
 * name to ComponentModelFactory together with the drop point.
 */
package com.zenlatix.ds.designer.gui.view.palette.script;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.util.NamingManager;
import com.zenlatix.ds.designer.model.ComponentModelFactory;
import com.zenlatix.ds.designer.model.EmbeddedScriptStartModel;
import com.zenlatix.ds.designer.model.ScriptModel;

import java.awt.Point;

import javax.swing.Icon;

public class EmbeddedScriptPaletteItem
        extends ProcessComponentPaletteItemWithoutDialog
{

    public EmbeddedScriptPaletteItem(Icon icon, String label)
    {
        super(icon, label);
    }

    public String getHelpContentID()
    {
        return "adapter.basic.embeddedscript";
    }

    /**
     * Checks script and location with Assert.notNull, then builds a NamingManager over
     * getAllDefinedNames. The generated name is chosen against the names already in the script.
     */
    protected void doDropped(ScriptModel script, Point location)
            throws Exception
    {
        Assert.notNull(script, "ScriptModel");
        Assert.notNull(location, "Location");

        final String name =
                new NamingManager(script.getAllDefinedNames()).newName(EmbeddedScriptStartModel.BASE_NAME);
        ComponentModelFactory.createEmbeddedScript(script, location, name);
    }

}
