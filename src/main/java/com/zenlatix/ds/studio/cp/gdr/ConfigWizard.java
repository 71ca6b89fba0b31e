/*
 * Base wizard pane for Global Data Resource dialogs, each shown inside its own internal frame. The
 * constructor checks its collaborators, creates the frame with the subclass title, and installs
 * the subclass finish action plus a cancel action. showWizard then builds the page list, fills the
 * frame and shows it through StudioService, returning the stored result code. Picking a resource
 * type makes fireResourceTypeSelected set a new CreatePage as the next page, which getConfigPage
 * exposes to the finish action. Cancel and closing the frame both dispose the frame and record
 * CANCELED_OPTION.
 */
package com.zenlatix.ds.studio.cp.gdr;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.kernel.modules.UserManager;
import com.zenlatix.ds.gui.comp.DataSpiderInternalFrame;
import com.zenlatix.ds.gui.comp.SwingResources;
import com.zenlatix.ds.gui.comp.SwingUtil;
import com.zenlatix.ds.studio.service.StudioService;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.wizard.WizardDialogPane;
import com.jidesoft.wizard.WizardStyle;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/**
 *
 * This is super-class of some wizards for handling Global Data Resource.
 */
abstract class ConfigWizard extends WizardDialogPane implements WizardController {
    /**
     * Result codes returned by showWizard. retValue starts at 0, which is neither of them.
     */
    static final int SUCCEEDED_OPTION = 1;
    static final int CANCELED_OPTION = -1;

    private int retValue;
    
    private final Services services;
    private final GlobalDataResourceController gdrController;
    private final UserManager userManager;
    private final DataSpiderInternalFrame owner;
    private final DataSpiderInternalFrame frame;

    private ConfigPage configPage;
    
    ConfigWizard(
        DataSpiderInternalFrame owner, 
        GlobalDataResourceController gdrController, 
        UserManager userManager, 
        Services services) {
        Assert.notNull(owner, "DataSpiderInternalFrame"); //$NON-NLS-1$ 
        Assert.notNull(gdrController, "GlobalDataResourceController"); //$NON-NLS-1$ 
        Assert.notNull(userManager, "UserManager"); //$NON-NLS-1$ 
        Assert.notNull(services, "Services"); //$NON-NLS-1$ 

        this.owner = owner;
        this.gdrController = gdrController;
        this.userManager = userManager;
        this.services = services;
        
        // Create frame
        frame = new DataSpiderInternalFrame(getWizardTitle(), owner);

        initGUI();
    }

    // Returns the title of this wizard.
    abstract String getWizardTitle();
    
    // Returns a FinishAction corresponding to this wizard.
    abstract AbstractAction createFinishAction();
    
    // Setup PageList corresponding to this wizard.
    abstract void setupPageList();

    // -------------------------------
    // WizardController
    // -------------------------------
    

    /**
     * Event Source : WizardController
     *
     * fired when resource type is selected. set new pages for wizard.
     */
    public void fireResourceTypeSelected(GlobalDataResourceType resourceType) {
        Assert.notNull(resourceType, "ResourceType"); //$NON-NLS-1$ 

        // Each call replaces configPage with a new CreatePage for the chosen type, so the finish
        // action reads the page for the latest selection.
        configPage = new CreatePage(
            gdrController, 
            userManager, 
            resourceType, 
            services);
        setNextPage(configPage);
	}

	/**
	 * click next button
	 */
	public void clickNextButton() {
		ButtonPanel buttonPanel = getButtonPanel();
		// Looks up the button by its "NEXT" name and simulates a click, so the wizard advances as
		// if the user had pressed it.
		JButton nextButton = (JButton)buttonPanel.getButtonByName("NEXT"); //$NON-NLS-1$
		nextButton.doClick();
	}

	public int showWizard() {
        frame.setName(getName());
        frame.setFrameIcon(IconManager.getImage("icon.gdrmanager.small")); //$NON-NLS-1$
		frame.addInternalFrameListener(new GlobalDataResourceWizardListener());

        // setupPageList runs here rather than in the constructor, because subclass fields such as
        // CreateWizard's first page are assigned only after this constructor returns.
        setupPageList();

        // add WizardPane into frame
        Container contentPane = frame.getContentPane();
        contentPane.setLayout(new BorderLayout());
        contentPane.add(this, BorderLayout.CENTER);        

        super.initComponents();
        addEnterKeyListeners();
		frame.setPreferredSize(new Dimension(570, 700));
        frame.pack();

		StudioService studioService = services.find(StudioService.class);
		studioService.showInternalDialog(frame, 1);

		// Holds whatever cancel or setReturnValue stored by the time showInternalDialog returns,
		// or 0 if neither ran.
		return retValue;
	}

	ConfigPage getConfigPage() {
		return configPage;
	}

	GlobalDataResourceController getController() {
		return gdrController;
	}

	DataSpiderInternalFrame getFrame() {
		return frame;
	}

	DataSpiderInternalFrame getOwnerFrame() {
		return owner;
	}

	private void initGUI() {
        WizardStyle.setStyle(0);
        setFinishAction(createFinishAction());
        setCancelAction(new CancelAction());
	}

	/**
	 * Shared by the Cancel button and the frame-closing listener, so both paths end with the same
	 * result code.
	 */
	private void cancel() {
        frame.dispose();
        retValue = CANCELED_OPTION;
	}

    Services getServices() {
        return services;
    }

	void setReturnValue(int value) {
		retValue = value;
	}

	private void addEnterKeyListeners() {
		ButtonPanel buttonPanel = getButtonPanel();
        Component[] components = SwingUtil.getAllChildren(buttonPanel);
        for (Component comp: components) {
            if (comp instanceof JButton) {
                JButton button = (JButton)comp;
                SwingUtil.addEnterKeyListener(button);
            }
        }
	}
    
	private class CancelAction extends AbstractAction {
        private CancelAction() {
            super(SwingResources.CANCEL_BUTTON_TEXT);
        }

        public void actionPerformed(ActionEvent event) {
			ConfigWizard.this.cancel();
        }
    }

	private class GlobalDataResourceWizardListener extends InternalFrameAdapter {
		public void internalFrameClosing(InternalFrameEvent event) {
			ConfigWizard.this.cancel();
		}
	}
}
