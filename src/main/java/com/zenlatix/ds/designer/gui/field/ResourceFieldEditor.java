/*
 * Combo box editor for a resource-valued property. Its items are resource names supplied by
 * subclasses, and its dropdown offers two actions: create a resource and edit the resource list.
 * The value holder becomes the combo's field at construction. init must then be called with
 * services, because it loads the items and selects the holder's current value. Creating a resource
 * goes through a subclass-built dialog shown as an internal frame; when it finishes, the items are
 * reloaded and the new name can be stored in the value holder. Failures while reloading items or
 * running an action are shown in error dialogs.
 */
package com.zenlatix.ds.designer.gui.field;

import com.zenlatix.ds.common.spi.config.ResourceIdentifier;
import com.zenlatix.ds.common.spi.constraint.ResourceConstraint;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.designer.gui.dialog.ResourceConfigDialog;
import com.zenlatix.ds.designer.gui.dialog.ResourceConfigDialogListener;
import com.zenlatix.ds.designer.gui.dialog.ResourceListConfigDialog;
import com.zenlatix.ds.designer.model.ProjectModel;
import com.zenlatix.ds.designer.model.ResourceModel;
import com.zenlatix.ds.gui.comp.DataSpiderInternalFrame;
import com.zenlatix.ds.gui.comp.Serviceable;
import com.zenlatix.ds.gui.comp.actioncombo.ActionComboBox;
import com.zenlatix.ds.gui.comp.actioncombo.ComboBoxActionProvider;
import com.zenlatix.ds.gui.comp.dialog.ErrorDialogUtil;
import com.zenlatix.ds.gui.comp.form.IndentableComponent;
import com.zenlatix.ds.gui.comp.form.TitledComponent;
import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.studio.pe.PropertyValueHolder;
import com.zenlatix.ds.studio.service.StudioService;

import java.awt.event.ActionEvent;
import java.util.Properties;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ComboBoxModel;

public abstract class ResourceFieldEditor extends ActionComboBox implements TitledComponent, IndentableComponent, Serviceable {
    private final PropertyValueHolder valueHolder;
    private final ProjectModel project;
    private Services services;

    private String title;
    private int titlePosition;
    private int indentDepth;

    /**
     * Package-private, so subclasses live in this package. A null value holder fails on asField in
     * the super call before the assertion is reached.
     */
    ResourceFieldEditor(ProjectModel project, PropertyValueHolder valueHolder){
        super(valueHolder.asField());
        Assert.notNull(project, "Project");
        Assert.notNull(valueHolder, "PropertyValueHolder");
        this.project = project;
        this.valueHolder = valueHolder;
        // Every dropdown built for this combo offers the Add and Edit List actions.
        setActionProvider(new DefaultComboBoxActionProvider());
    }

    public void setTitle(String title){
        this.title = title;
    }
    
    public String getTitle(){
        return title;
    }

    public void setTitlePosition(int titlePosition){
        this.titlePosition = titlePosition;
    }
    
    public int getTitlePosition(){
        return titlePosition;
    }

    public void setIndentDepth(int depth){
        this.indentDepth = depth;
    }
    
    public int getIndentDepth(){
        return indentDepth;
    }

    /**
     * Services are stored before the list is refreshed, because subclasses' getResourceNames reach
     * services through getServices. The value is selected only after the items are loaded.
     */
    public void init(Services services) throws Exception {
        Assert.notNull(services, "Services");
        this.services = services;
        refreshResourceList();
        setSelectedItem(valueHolder.getValue());
    }

    /**
     * Throws until init has run, so subclass lookups made before init fail.
     */
    public Services getServices(){
        if(services == null)
            throw new IllegalStateException("Services is null.");

        return services;
    }
    
    /**
     * Called on every refresh, after init and after the create or edit-list dialogs finish.
     */
    public abstract String[] getResourceNames() throws Exception;
    public abstract ResourceModel getResourceModel(String name) throws Exception;
    
    abstract ResourceConfigDialog createConfigDialog(ResourceIdentifier[] identifiers, Properties initialResourceProps);
    
    public ResourceIdentifier[] getAvailableResources() throws Exception {
        return valueHolder.getAvailableResources();
    }

    /**
     * Reads the holder's available identifiers and its constraint's initial properties, builds the
     * dialog, and returns without showing anything when dialog.init returns false. The constraint
     * is cast to ResourceConstraint, so a holder with any other constraint type throws
     * ClassCastException. AddAction passes true, which makes the new name become the field's
     * value.
     */
    public void showCreateResourceDialog(boolean updateFieldValue) throws Exception {
        StudioService studioService = getServices().find(StudioService.class);
        ResourceIdentifier[] identifiers = valueHolder.getAvailableResources();
        ResourceConstraint constraint = (ResourceConstraint)valueHolder.getConstraint();
        Properties initialResourceProps = constraint.getInitialResourceProperties();
        final ResourceConfigDialog dialog = createConfigDialog(identifiers, initialResourceProps);
        if(!dialog.init(getServices())){
            return;
        }
        // The listener is attached only after init succeeds, and it reads the dialog's resource
        // name when the dialog finishes.
        dialog.addResourceConfigDialogListener(new ResourceConfigDialogListener(){
            public void finishing(){
                refreshResourceList();      // Refresh resource list to reflect the newly created resource.
                if(updateFieldValue)
                    valueHolder.setValue(dialog.getResourceName());
            }
        });

        DataSpiderInternalFrame frame = dialog.createInternalFrame(studioService.getCurrentInternalFrame(), 1, 1);
		studioService.showInternalDialog(frame, 1);
    }
    
    ProjectModel getProject(){
        return project;
    }

    /**
     * If getResourceNames throws, setItems is never called, so the previous items remain and an
     * error dialog is shown.
     */
    private void refreshResourceList(){
        try{
            valueHolder.asField()
                .setItems(getResourceNames());
        }catch(Exception e){
            ErrorDialogUtil.showDialog(this, 
                Messages.getString("ResourceFieldEditor.Error.RefreshResourceList.Title"), 
                Messages.getString("ResourceFieldEditor.Error.RefreshResourceList.Message"), e);
        }
    }
    
    /**
     * Each call builds new action instances.
     */
    private class DefaultComboBoxActionProvider implements ComboBoxActionProvider {
        public Action[] createActions(ComboBoxModel comboBoxModel){
            return new Action[]{ 
                new AddAction(),
                new EditListAction() 
            };
        }
    }
    
    private class AddAction extends AbstractAction {
        AddAction(){
            super(Messages.getString("ResourceFieldEditor.Add.Label"), 
                ComboBoxActionProvider.ADD_ICON);
        }

        public void actionPerformed(ActionEvent e){
            try{
                showCreateResourceDialog(true);
            }catch(Exception ex){
                ErrorDialogUtil.showDialog(ResourceFieldEditor.this, 
                    Messages.getString("ResourceFieldEditor.Error.Add.Title"), 
                    Messages.getString("ResourceFieldEditor.Error.Add.Message"), ex);
            }
        }
    }
    
    private class EditListAction extends AbstractAction {
        EditListAction(){
            super(Messages.getString("ResourceFieldEditor.EditList"),
                ComboBoxActionProvider.EDIT_ICON);
        }
        
        /**
         * The list is reloaded once setVisible returns, so edits made in the dialog show up in the
         * combo.
         */
        public void actionPerformed(ActionEvent e){
            try{
                ResourceListConfigDialog dialog = new ResourceListConfigDialog(ResourceFieldEditor.this, project, ResourceFieldEditor.this);
                dialog.setVisible(true);
                refreshResourceList();
            }catch(Exception ex){
                ErrorDialogUtil.showDialog(ResourceFieldEditor.this, 
                    Messages.getString("ResourceFieldEditor.Error.List.Title"), 
                    Messages.getString("ResourceFieldEditor.Error.List.Message"), ex);
            }
        }
    }
}
