/*
 * Defines a new Global Data Resource. The page list starts with a resource-type selection page,
 * which leads to a CreatePage, and the finish action turns that page's settings into a pool
 * definition through the controller.
 */
package com.zenlatix.ds.studio.cp.gdr;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.common.kernel.modules.UserManager;
import com.zenlatix.ds.common.spi.config.PoolConf;
import com.zenlatix.ds.gui.comp.DataSpiderInternalFrame;
import com.zenlatix.ds.gui.comp.SwingResources;
import com.zenlatix.ds.gui.comp.dialog.ErrorDialog;
import com.jidesoft.dialog.PageList;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 *
 * "Create Connection Pool" Wizard in GDR Manager Wizards
 */
@SuppressWarnings("serial")
class CreateWizard extends ConfigWizard {
    private final SelectResourceTypePage selectResourcePage; 
	
    CreateWizard(
        DataSpiderInternalFrame owner, 
        GlobalDataResourceController gdrController, 
        UserManager userManager, 
        Services services) {
		super(owner, gdrController, userManager, services);
        setName("CreateWizard"); //$NON-NLS-1$

		// Assigned after super returns; setupPageList, called later from showWizard, places it in
		// the page list.
		selectResourcePage = new SelectResourceTypePage(this, gdrController);
	}

	protected String getWizardTitle() {
		return Messages.getString("create.gdr.title"); //$NON-NLS-1$
	}

	protected void setupPageList() {
        PageList model = new PageList();
        model.append(selectResourcePage);
        setPageList(model);
	}

	protected AbstractAction createFinishAction() {
		return new CreateGDRAction();
	}

	/**
	 * Builds the page's PoolConf, adds owner, group and mode from the security tab, and defines
	 * the pool under the selected type. On any failure it shows an error dialog and returns early,
	 * leaving the frame open and the result code unchanged. Only success disposes the frame and
	 * records SUCCEEDED_OPTION.
	 */
	private void createGDR() {
		try {
			ConfigPage configPage = getConfigPage();
			PoolConf poolConf = configPage.getPoolConf();
			poolConf.setOwner(configPage.getResourceOwner());
			poolConf.setGroup(configPage.getGroup());
			poolConf.setMode(configPage.getMode());
			getController().definePool(poolConf, configPage.getType());
		} catch (Exception e) {
			new ErrorDialog(getFrame(), Messages.getString("error.dialog.title"),
					Messages.getString("error.dialog.msg.define.pool"), e, true).setVisible(true); //$NON-NLS-1$
			return;
		}
		getFrame().dispose();
		setReturnValue(SUCCEEDED_OPTION);
	}

	protected class CreateGDRAction extends AbstractAction {
		protected CreateGDRAction() {
            super(SwingResources.OK_BUTTON_TEXT);
		}
    
		public void actionPerformed(ActionEvent event) {
			CreateWizard.this.createGDR();
		}
	}

}
