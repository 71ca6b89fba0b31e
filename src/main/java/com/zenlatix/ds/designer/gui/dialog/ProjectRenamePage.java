/*
 * Wizard page that asks for a new project name in one text field and hands it back through
 * getNewName. The field is a project name field built with the server service. Its status changes
 * are monitored, and statusChanged keeps the last of the three wizard buttons enabled only while
 * the name's status is OK.
 */
package com.zenlatix.ds.designer.gui.dialog;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.client.common.Status;
import com.zenlatix.ds.client.common.model.field.StringField;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.designer.gui.EditorPopupFactory;
import com.zenlatix.ds.designer.model.ProjectModel;
import com.zenlatix.ds.designer.service.ServerService;
import com.zenlatix.ds.gui.comp.fieldeditor.TextFieldFieldEditor;
import com.zenlatix.ds.gui.comp.form.FormPanel;
import com.zenlatix.ds.gui.comp.wizard.BasicWizardPage;
import com.zenlatix.ds.studio.service.StudioService;

import javax.swing.ImageIcon;

class ProjectRenamePage extends BasicWizardPage
{
    private final TextFieldFieldEditor nameField;
    

    ProjectRenamePage(Services services, String defaultName)
    {
        super(
            Messages.getString("ProjectRenamePage.Title"), //$NON-NLS-1$
            Messages.getString("ProjectRenamePage.Description"), //$NON-NLS-1$
            getImageIcon(services));
        
        ServerService serverService = services.find(ServerService.class);
        StringField name = new ProjectModel.NameField(serverService);
        // Registers the field so that its status changes reach statusChanged, which keeps the
        // button state in step with what is typed.
        monitorStatusChangeEvent(name);
        
        this.nameField = new TextFieldFieldEditor(name);
        this.nameField.setEditorPopupMenu(EditorPopupFactory.createBasicPopupMenu());
    }

    
    @Override
    protected void statusChanged()
    {
        // Any status other than STATUS_OK disables all three buttons. The first two buttons stay
        // disabled in both branches; only the last one depends on the status.
        if (this.nameField.getStatus() != Status.STATUS_OK)
        {
            setButtonsEnabled(false, false, false);
        }
        else
        {
            setButtonsEnabled(false, false, true);
        }
    }


    @Override
    protected void initButtons()
    {
        // The last button starts enabled before any status change has been seen. statusChanged
        // narrows it once the field reports a status.
        setButtonsEnabled(false, false, true);
    }
    

    @Override
    protected void initContentPane()
    {
        FormPanel formPanel = new FormPanel();
        formPanel.setDefaultDialogBorder();
        formPanel.append(Messages.getString("ProjectRenamePage.NewProjectName.Label"), this.nameField); //$NON-NLS-1$

        addComponent(formPanel);
    }


    String getNewName()
    {
        // Reads the text currently in the editor without checking its status, so callers rely on
        // the button state for validity.
        return this.nameField.getText();
    }


    /**
     * Static because it is evaluated as a super constructor argument, before the instance exists.
     * The result of the service lookup is used without a null check.
     */
    private static ImageIcon getImageIcon(Services services)
    {
        Assert.notNull(services, "Services"); //$NON-NLS-1$
        StudioService desktopService = services.find(StudioService.class);
        
        return desktopService.getStudioContext().getStudioResources().getProjectLargeIcon();
    }
}
