/*
 * Lets the user choose the global schema name, pre-filled with the component's current name for
 * that direction or with a newly generated one. The name is held in a StringField whose validator
 * rejects blank names, names the server says cannot be written, server failures, and names that
 * fail the file-name check. Each status change re-runs the button logic, so Next is enabled only
 * while the name is valid. The dialog reads the final value through getGlobalSchemaName. Notices
 * about multiple designers and component changes are always shown, and a team-development notice
 * is added when that mode is on.
 */
package com.zenlatix.ds.designer.gui.dialog;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.client.common.Status;
import com.zenlatix.ds.client.common.model.field.FieldValueValidator;
import com.zenlatix.ds.client.common.model.field.StringField;
import com.zenlatix.ds.client.common.util.FileNameUtil;
import com.zenlatix.ds.designer.model.ComponentModel;
import com.zenlatix.ds.designer.model.MapperModel;
import com.zenlatix.ds.designer.service.NamingService;
import com.zenlatix.ds.designer.service.ServerService;
import com.zenlatix.ds.gui.comp.MessagePane;
import com.zenlatix.ds.gui.comp.fieldeditor.TextFieldFieldEditor;
import com.zenlatix.ds.gui.comp.form.FormPanel;
import com.zenlatix.ds.gui.comp.wizard.BasicWizardPage;
import com.zenlatix.ds.studio.service.StudioService;

import javax.swing.Icon;

class RegisterGlobalSchemaPage_Name extends BasicWizardPage {
    public RegisterGlobalSchemaPage_Name(boolean input, ComponentModel component, Services services, Icon icon) {
        super(Messages.getString("RegisterGlobalSchemaPage_Name.Title"),
              input ?
                  Messages.getString("RegisterGlobalSchemaPage_Name.Description.Input")
                : Messages.getString("RegisterGlobalSchemaPage_Name.Description.Output"),
              icon);
        
        StudioService studioService = services.find(StudioService.class);
        teamDevelopmentEnabled = studioService.getStudioContext().isTeamDevelopmentEnabled();
        
        String name = input ? component.getInputGlobalSchemaName() : component.getOutputGlobalSchemaName();
        
        ServerService serverService = services.find(ServerService.class);
        this.name = new NameField(serverService);
        monitorStatusChangeEvent(this.name);
        this.name.setValue(getDefaultName(name, component, serverService, services)); // default name
    }

    /**
     * A null or empty current name always gives a generated name. A MapperModel keeps its current
     * name even if the server lacks it. Any other component keeps its current name only when the
     * server reports it exists, and a lookup error counts as absent: a non-mapper named X that is
     * not on the server gets a generated name.
     */
    private static String getDefaultName(
            String name, ComponentModel component, ServerService serverService, Services services) {
        
        if (name == null || name.isEmpty()) return newName(services);
        
        if (!(component instanceof MapperModel)) {
            if (!isGlobalSchemaPresent(name, serverService)) return newName(services);
        }
        
        return name;
    }

    private static boolean isGlobalSchemaPresent(String name, ServerService serverService) {
        try {
            return serverService.getGlobalSchema(name).isPresent();
        } catch (Exception e) {
            Res.designer().warn(Messages.getString("RegisterGlobalSchemaPage_Name.GlobalSchema.Get.Failure"), e);
            
            return false;
        }
    }

    /**
     * On failure the error is logged and an empty string is returned, which the validator then
     * reports as not defined.
     */
    private static String newName(Services services) {
        NamingService namingService = services.find(NamingService.class);
        
        try {
            
            return namingService.newGlobalSchemaName();
        } catch (Exception e) {
            Res.designer().warn(Messages.getString("RegisterGlobalSchemaPage_Name.GlobalSchema.Name.Generation.Failure"), e);
            
            return "";
        }
    }

    @Override
	protected void initButtons() {
        setButtonsForCurrentStatus();
    }
    
    /**
     * Back and Finish are never enabled on this page; Next is enabled only while the field status
     * is STATUS_OK.
     */
    private void setButtonsForCurrentStatus() {
        if (name.getStatus() != Status.STATUS_OK) setButtonsEnabled(false, false, false);
        else setButtonsEnabled(false, true, false);
    }
    
    @Override
	protected void initContentPane() {
        FormPanel panel = new FormPanel() {{
            append(Messages.getString("RegisterGlobalSchemaPage_Name.GlobalSchema.Name"),
                new TextFieldFieldEditor(RegisterGlobalSchemaPage_Name.this.name));
        }};
        
        MessagePane messageOnMultipleDesigners = new MessagePane(0,
            Messages.getString("RegisterGlobalSchemaPage_Name.Attention.On.Designers.Title"),
            Messages.getString("RegisterGlobalSchemaPage_Name.Attention.On.Designers.Message")
        );
        
        MessagePane messageOnComponentModification = new MessagePane(0,
            Messages.getString("RegisterGlobalSchemaPage_Name.Information.On.Component.Title"),
            Messages.getString("RegisterGlobalSchemaPage_Name.Information.On.Component.Message")
        );
        
        addComponent(panel);
        addComponent(messageOnMultipleDesigners);
        addComponent(messageOnComponentModification);
        
        // The team-development notice depends on the flag read once in the constructor and is
        // appended after the other notices.
        if (!teamDevelopmentEnabled) return;
        
        MessagePane messageOnTeamDevelopment = new MessagePane(0,
            Messages.getString("RegisterGlobalSchemaPage_Name.Attention.On.TeamDevelopment.Title"),
            Messages.getString("RegisterGlobalSchemaPage_Name.Attention.On.TeamDevelopment.Message")
        );
        
        addComponent(messageOnTeamDevelopment);
    }
    
    @Override
	protected void statusChanged() {
        setButtonsForCurrentStatus();
    }
    
    String getGlobalSchemaName() {
        return name.getValue();
    }
    
    private static class NameField extends StringField { 
        public NameField(ServerService serverService) {
            super(FIELD_NAME);
            
            this.serverService = serverService;
            
            addFieldValueValidator(new FieldValueValidator() {
                @Override
                public Status validate(Object newValue) {
                    return validateName((String)newValue);
                }
            });
        }
        
        /**
         * A blank name is rejected first, without contacting the server. The write check then
         * calls the server for each validated value, and any exception there is logged and
         * reported as ERROR_ON_VALIDATION. Only a writable name reaches the file-name check, whose
         * status is returned as is.
         */
        private Status validateName(String name) {
            if (name == null || name.trim().isEmpty()) return NAME_NOT_DEFINED;
            
            try {
                if (!serverService.canWriteToTheGlobalSchema(name)) return CANNOT_WRITE;
            } catch (Exception e) {
                Res.designer().warn(Messages.getString("RegisterGlobalSchemaPage_Name.GlobalSchema.Name.Validation.Failure"), e);
                
                return ERROR_ON_VALIDATION;
            }
            
            return FileNameUtil.checkFileName(name, Messages.getString("RegisterGlobalSchemaPage_Name.GlobalSchema.FileName"));
        }
        
        private final ServerService serverService;
    }
    
    private final boolean teamDevelopmentEnabled;
    private final StringField name;
    
    private final static String FIELD_NAME = "name";
    
    /**
     * These statuses are created once and shared by every NameField instance.
     */
    private final static Status NAME_NOT_DEFINED = new Status(Status.ERROR,
        Messages.getString("RegisterGlobalSchemaPage_Name.Error.Name.Not.Defined"));
    
    private final static Status CANNOT_WRITE = new Status(Status.ERROR,
        Messages.getString("RegisterGlobalSchemaPage_Name.Error.Cannot.Write"));
    
    private final static Status ERROR_ON_VALIDATION = new Status(Status.ERROR,
        Messages.getString("RegisterGlobalSchemaPage_Name.Error.On.Validation"));
}
