/*
 * Palette item for a conditional loop whose settings are entered before creation. Its dropped
 * method builds a ConditionalLoopConfigDialog in creation mode for the given script and point,
 * initialises it with the item's services, and shows it modally through the StudioService found in
 * those services.
 */
package com.zenlatix.ds.designer.gui.view.palette.script;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.designer.gui.dialog.ConditionalLoopConfigDialog;
import com.zenlatix.ds.designer.model.ScriptModel;
import com.zenlatix.ds.studio.service.StudioService;

import java.awt.Point;

import javax.swing.Icon;

public class ConditionalLoopPaletteItem
        extends ProcessComponentPaletteItemWithDialog
{

    public ConditionalLoopPaletteItem(Icon icon, String label)
    {
        super(icon, label);
    }

    public String getHelpContentID()
    {
        return "adapter.basic.conditional_loop";
    }

    /**
     * Checks script and location with Assert.notNull, then follows the same create, init and show
     * order as the other dialog-based items.
     */
    public void dropped(ScriptModel script, Point location) throws Exception
    {
        Assert.notNull(script, "ScriptModel");
        Assert.notNull(location, "Location");

        ConditionalLoopConfigDialog dialog =
                ConditionalLoopConfigDialog.createCreationDialog(script, location);
        dialog.init(getServices());

        StudioService studioService =
                getServices().find(StudioService.class);
        studioService.showModalInternalDialog(dialog);
    }
}
