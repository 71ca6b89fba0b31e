/*
 * Palette item for a condition component that collects its settings through a dialog. Its dropped
 * method builds a ConditionConfigDialog in creation mode for the target script and point, passes
 * it the item's services, and shows it modally through StudioService.
 */
package com.zenlatix.ds.designer.gui.view.palette.script;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.designer.gui.dialog.ConditionConfigDialog;
import com.zenlatix.ds.designer.model.ScriptModel;
import com.zenlatix.ds.studio.service.StudioService;

import java.awt.Point;

import javax.swing.Icon;

public class BranchPaletteItem
        extends ProcessComponentPaletteItemWithDialog
{

    public BranchPaletteItem(Icon icon, String label)
    {
        super(icon, label);
    }

    public void dropped(ScriptModel script, Point location) throws Exception
    {
        Assert.notNull(script, "ScriptModel");
        Assert.notNull(location, "Location");

        ConditionConfigDialog dialog =
                ConditionConfigDialog.createCreationDialog(script, location);
        // The dialog gets the same services registry that StudioService is looked up from below.
        dialog.init(getServices());

        StudioService studioService =
                getServices().find(StudioService.class);
        studioService.showModalInternalDialog(dialog);
    }

    /**
     * Fixed help key for this item.
     */
    public String getHelpContentID()
    {
        return "adapter.basic.condition";
    }
}
