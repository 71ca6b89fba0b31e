/*
 * Palette item for an iterative loop, configured through a dialog before creation. dropped builds
 * a ForeachLoopConfigDialog in creation mode for the target script and point, initialises it with
 * the item's services, and shows it modally through the StudioService found in those services.
 */
package com.zenlatix.ds.designer.gui.view.palette.script;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.designer.gui.dialog.ForeachLoopConfigDialog;
import com.zenlatix.ds.designer.model.ScriptModel;
import com.zenlatix.ds.studio.service.StudioService;

import java.awt.Point;

import javax.swing.Icon;

public class ForeachLoopPaletteItem
        extends ProcessComponentPaletteItemWithDialog
{

    public ForeachLoopPaletteItem(Icon icon, String label)
    {
        super(icon, label);
    }

    /**
     * The help key differs in wording from the class name; keep it as is.
     */
    public String getHelpContentID()
    {
        return "adapter.basic.iterative_loop";
    }

    /**
     * Checks script and location with Assert.notNull first, then builds, initialises and shows the
     * dialog in that order.
     */
    public void dropped(ScriptModel script, Point location) throws Exception
    {
        Assert.notNull(script, "ScriptModel");
        Assert.notNull(location, "Location");

        ForeachLoopConfigDialog dialog =
                ForeachLoopConfigDialog.createCreationDialog(script, location);
        dialog.init(getServices());

        StudioService studioService =
                getServices().find(StudioService.class);
        studioService.showModalInternalDialog(dialog);
    }
}
