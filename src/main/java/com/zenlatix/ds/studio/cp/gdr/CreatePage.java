package com.zenlatix.ds.studio.cp.gdr;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.common.fw.util.NamingManager;
import com.zenlatix.ds.common.kernel.modules.UserManager;
import com.zenlatix.ds.common.spi.config.PoolInfo;

import java.util.Properties;

/**
 * 
 * This is the wizard page used for creating Global Data Resource definitions in
 * DataSpider Studio
 */
@SuppressWarnings("serial")
class CreatePage extends ConfigPage {

	CreatePage(
        GlobalDataResourceController gdrController, 
        UserManager userManager, 
        GlobalDataResourceType gdrType, 
        Services services) {
        // New resources start with an empty PoolInfo and type "default". The type field is
        // disabled and initial values are applied.
        super(gdrController, userManager, gdrType, services, new PoolInfo(),
            "default", true, false, false);
        setName("CreatePage"); //$NON-NLS-1$
    }
    
    boolean isTypeFieldEnabled() {
        return false;
    }

    boolean isNameFieldEnabled() {
        return true;
    }
    
    boolean isPoolOperationPanelDisplayed() {
        return false;
    }

    boolean isModifiable() {
        return true;
    }

    String getInitialName() throws Exception {
        String baseName = getResourceType().getResourceLabel();
        // The name is derived from the resource label. It is made distinct from the names already
        // defined by NamingManager.
        NamingManager namingManager = new NamingManager(getController().getDefinedPoolNames());
        return namingManager.newName(baseName);
    }
    
    Properties getInitialProperties() {
        return new Properties();
    }

    ///////////////////////////////////
    // WizardPage
    ///////////////////////////////////
    
    
    /**
     * fires wizard pane events to set up the back, next, finish and cancel buttons.
     */
    public void setupWizardButtons() {
        fireButtonEvent(7001, "BACK"); //$NON-NLS-1$
        fireButtonEvent(7002, "NEXT"); //$NON-NLS-1$
        // Finish starts with 7001 and Next with 7002. The page's field listeners then switch
        // Finish as validation changes.
        fireButtonEvent(7001, "FINISH"); //$NON-NLS-1$
        fireButtonEvent(6999, "CANCEL"); //$NON-NLS-1$
    }
}
