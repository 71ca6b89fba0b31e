/*
 * Palette item whose component is set up through a FreeConfigDialog. dropped creates the dialog in
 * creation mode for the script and point, initialises it with the item's services, and shows it
 * modally through StudioService.
 */
package com.zenlatix.ds.designer.gui.view.palette.script;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.designer.gui.dialog.FreeConfigDialog;
import com.zenlatix.ds.designer.model.ScriptModel;
import com.zenlatix.ds.studio.service.StudioService;

import java.awt.Point;

import javax.swing.Icon;

public class FreePaletteItem
        extends ProcessComponentPaletteItemWithDialog
{

    /**
     * Package-private, so only code in this package can construct the item.
     */
    FreePaletteItem(Icon icon, String label)
    {
        super(icon, label);
    }

    public String getHelpContentID()
    {
        return "adapter.basic.free";
    }

    /**
     * Checks script and location with Assert.notNull before any dialog is built.
     */
    public void dropped(ScriptModel script, Point location) throws Exception
    {
        Assert.notNull(script, "ScriptModel");
        Assert.notNull(location, "Location");

        FreeConfigDialog dialog =
                FreeConfigDialog.createCreationDialog(script, location);
        dialog.init(getServices());

        StudioService studioService =
                getServices().find(StudioService.class);
        studioService.showModalInternalDialog(dialog);
    }

}
