/*
 * Opens a configuration dialog instead of creating a wait step at once when this item is dropped
 * on a script. It overrides the public drop method itself, builds a creation dialog for the script
 * and drop point, passes in this item's services, and shows the dialog modally through the studio
 * service found among them.
 */
package com.zenlatix.ds.designer.gui.view.palette.script;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.designer.gui.dialog.WaitConfigDialog;
import com.zenlatix.ds.designer.model.ScriptModel;
import com.zenlatix.ds.studio.service.StudioService;

import java.awt.Point;

import javax.swing.Icon;

public class WaitPaletteItem extends ProcessComponentPaletteItemWithDialog {

    //--Constructor
    public WaitPaletteItem(Icon icon, String text) {
        super(icon, text);
    }

    //--Public Methods
    @Override
    public void dropped(ScriptModel baseModel, Point location)
            throws Exception {
        Assert.notNull(baseModel, "ScriptModel");
        Assert.notNull(location, "Location");
        
        // No model is changed here; the dialog receives the target script and drop point.
        WaitConfigDialog configDialog = WaitConfigDialog.createCreationDialog(baseModel, location);
        // The dialog gets the services before it is shown.
        configDialog.init(getServices());
        StudioService service = getServices().find(StudioService.class);
        service.showModalInternalDialog(configDialog);
    }

    //--Help
	@Override
	public String getHelpContentID(){
		// Constant help key for this item.
		return "adapter.basic.wait";
	}
}
