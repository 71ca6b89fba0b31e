/*
 * Adds a transactional group to a script when this palette item is dropped, without a
 * configuration dialog. The drop handler checks both arguments, picks a fresh name based on the
 * names the script already defines, and passes the script, drop point and name to the model
 * factory, which builds the group.
 */
package com.zenlatix.ds.designer.gui.view.palette.script;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.util.NamingManager;
import com.zenlatix.ds.designer.model.ComponentModelFactory;
import com.zenlatix.ds.designer.model.ScriptModel;
import com.zenlatix.ds.designer.model.TransactionalGroupStartModel;

import java.awt.Point;

import javax.swing.Icon;

public class TransactionalGroupPaletteItem extends ProcessComponentPaletteItemWithoutDialog {

    //--Constructor
    public TransactionalGroupPaletteItem(Icon icon, String text) {
        super(icon, text);
    }

    //--Protected Methods
    @Override
    protected void doDropped(ScriptModel baseModel, Point location)
            throws Exception {
        Assert.notNull(baseModel, "ScriptModel");
        Assert.notNull(location, "Location");
        
        // Seeded with every name already defined in the script, so the new name is chosen against
        // the script's current contents.
        NamingManager namingManager = new NamingManager(baseModel.getAllDefinedNames());
        String name = namingManager.newName(TransactionalGroupStartModel.BASE_NAME);
        ComponentModelFactory.createTransactionalGroup(baseModel, location, name);
    }
    //--Help
	@Override
	public String getHelpContentID(){
		// Fixed key that does not depend on any script state.
		return "adapter.basic.transaction";
	}
}
