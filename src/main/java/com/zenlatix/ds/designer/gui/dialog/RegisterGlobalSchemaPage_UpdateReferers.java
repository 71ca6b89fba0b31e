/*
 * Final wizard page. It hosts a GlobalSchemaReferersUpdatePanel for the schema and identifies the
 * registering component by its direction and the component itself. setUpPage and the other panel
 * calls need initContentPane to have created the panel first. The page passes itself to the panel
 * and widens setButtonsEnabled to public so the buttons can be set from outside the wizard.
 */
package com.zenlatix.ds.designer.gui.dialog;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.designer.model.ComponentModel;
import com.zenlatix.ds.gui.comp.wizard.BasicWizardPage;

import java.awt.Dimension;
import java.util.List;

import javax.swing.Icon;

class RegisterGlobalSchemaPage_UpdateReferers extends BasicWizardPage {
    public RegisterGlobalSchemaPage_UpdateReferers(
        String schema, boolean input, ComponentModel component, Services services, Icon icon) {
        
        super(Messages.getString("RegisterGlobalSchemaPage_UpdateReferers.Title"));
        setIcon(icon);
        
        this.schema = schema;
        this.selfIdentifier = new GlobalSchemaReferers.Mapper.Identifier(input, component);
        this.services = services;
    }
    
    @Override
	protected void initButtons() {
        // Back is enabled and Next never is. Finish follows readyToFinish, which stays false until
        // setReadyToFinish is called.
        setButtonsEnabled(true, false, readyToFinish); // Finish disabled by default
    }
    
    @Override
	protected void initContentPane() {
        panel = new GlobalSchemaReferersUpdatePanel(this, schema);
        panel.completeInitialization(services);
        
        panel.setPreferredSize(new Dimension(800, 450));
        addComponent(panel);
    }
    
    @Override
    public void setButtonsEnabled(boolean backEnabled, boolean nextEnabled, boolean finishEnabled) {
        super.setButtonsEnabled(backEnabled, nextEnabled, finishEnabled);
    }
    
    /**
     * The description and the panel are both reconfigured with the given name each time the page
     * is set up.
     */
    void setUpPage(String schemaName) {
        setDescription(Messages.getString("RegisterGlobalSchemaPage_UpdateReferers.Description", schemaName));
        panel.configure(schemaName, selfIdentifier);
    }
    
    List<String> getSavedProjectPaths() {
        // The dialog reloads the projects at these paths after the schema is stored.
        return panel.getSavedProjectPaths();
    }
    
    void setReadyToFinish(boolean readyToFinish) {
        this.readyToFinish = readyToFinish;
    }
    
    void informIfNeeded() {
        // A load-failure notice may be shown on every call, while the not-found notice is
        // considered only when readyToFinish is true.
        panel.showFailedLoadingSomeProjectDialogIfFailed();
        
        if (readyToFinish) {
            panel.showNotFoundDialogIfNeeded();
        }
    }
    
    private final GlobalSchemaReferers.Mapper.Identifier selfIdentifier;
    private final String schema;
    private final Services services;
    
    private GlobalSchemaReferersUpdatePanel panel;
    private boolean readyToFinish; // no Next nor Finish by default
}
