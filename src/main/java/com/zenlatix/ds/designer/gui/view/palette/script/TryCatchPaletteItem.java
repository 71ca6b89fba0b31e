/*
 * Adds a try/catch block to a script when this palette item is dropped, without asking the user
 * for settings first. The drop handler validates its inputs, derives a name from the try/catch
 * base name and the names already in the script, and lets the model factory create the block at
 * the drop point.
 */
package com.zenlatix.ds.designer.gui.view.palette.script;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.util.NamingManager;
import com.zenlatix.ds.designer.model.ComponentModelFactory;
import com.zenlatix.ds.designer.model.ScriptModel;
import com.zenlatix.ds.designer.model.TryCatchStartModel;

import java.awt.Point;

import javax.swing.Icon;

public class TryCatchPaletteItem extends ProcessComponentPaletteItemWithoutDialog {
    
    //--Constructor
    public TryCatchPaletteItem(Icon icon, String text) {
        super(icon, text);
    }

    //--Protected Methods
    @Override
    protected void doDropped(ScriptModel baseModel, Point location)
            throws Exception {
        Assert.notNull(baseModel, "ScriptModel");
        Assert.notNull(location, "Location");
        
        // The existing names come from the script, so each drop is named against what the script
        // holds at that moment.
        NamingManager namingManager = new NamingManager(baseModel.getAllDefinedNames());
        String name = namingManager.newName(TryCatchStartModel.BASE_NAME);
        ComponentModelFactory.createTryCatch(baseModel, location, name);
    }
    //--Help
	@Override
	public String getHelpContentID(){
		// Constant help key for this item.
		return "adapter.basic.try_catch";
	}
}
