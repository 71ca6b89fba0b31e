/*
 * Palette item that adds a data mapper to a script directly. It picks a name from
 * DataMapperModel.BASE_NAME, weighed against every name the script already defines, before
 * creating the component.
 */
package com.zenlatix.ds.designer.gui.view.palette.script;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.util.NamingManager;
import com.zenlatix.ds.designer.model.ComponentModelFactory;
import com.zenlatix.ds.designer.model.DataMapperModel;
import com.zenlatix.ds.designer.model.ScriptModel;

import java.awt.Point;

import javax.swing.Icon;

public class DataMapperPaletteItem
        extends ProcessComponentPaletteItemWithoutDialog
{

    public DataMapperPaletteItem(Icon icon, String label)
    {
        super(icon, label);
    }

    public String getHelpContentID()
    {
        return "adapter.convert.mapper";
    }

    /**
     * Checks script and location with Assert.notNull first.
     */
    protected void doDropped(ScriptModel script, Point location)
            throws Exception
    {
        Assert.notNull(script, "ScriptModel");
        Assert.notNull(location, "Location");

        // The script's full set of defined names goes to NamingManager, so the new name is chosen
        // against those existing names.
        final String name =
                new NamingManager(script.getAllDefinedNames()).newName(DataMapperModel.BASE_NAME);
        ComponentModelFactory.createDataMapper(script, location, name);
    }

}
