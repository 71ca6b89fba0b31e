/*
 * Builds the wizard page that edits a Global Data Resource. The page has name and type fields
 * above a tabbed pane: one tab per parameter group of a resource configurator, a
 * pool-configuration tab when the type supports pools, and a security tab. createWizardContent
 * must run first. It loads the initial name, type and properties through the abstract hooks,
 * builds the panels and then attaches the field listeners. Each name or type edit revalidates both
 * fields against the controller and fires a Finish-button event. Constraint events from the config
 * editors rebuild the whole tabbed pane, while value events only mark the page as changed.
 */
package com.zenlatix.ds.studio.cp.gdr;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.client.common.Status;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeEvent;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeListener;
import com.zenlatix.ds.client.common.model.field.FieldValueValidator;
import com.zenlatix.ds.client.common.model.field.ListField;
import com.zenlatix.ds.client.common.model.field.StringField;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.io.FilePath;
import com.zenlatix.ds.common.io.InvalidFileNameException;
import com.zenlatix.ds.common.kernel.modules.UserManager;
import com.zenlatix.ds.common.script.ExecutionTypes;
import com.zenlatix.ds.common.spi.config.ConfigElement;
import com.zenlatix.ds.common.spi.config.ConfigElementContainer;
import com.zenlatix.ds.common.spi.config.ConfigEvent;
import com.zenlatix.ds.common.spi.config.PoolConf;
import com.zenlatix.ds.common.spi.config.PoolInfo;
import com.zenlatix.ds.common.spi.constraint.ParameterGroup;
import com.zenlatix.ds.gui.comp.SwingUtil;
import com.zenlatix.ds.gui.comp.dialog.ErrorDialog;
import com.zenlatix.ds.gui.comp.fieldeditor.ComboBoxFieldEditor;
import com.zenlatix.ds.gui.comp.fieldeditor.TextFieldFieldEditor;
import com.zenlatix.ds.gui.comp.form.FormPanel;
import com.zenlatix.ds.studio.cp.common.SecurityConfigPanel;
import com.zenlatix.ds.studio.pe.PropertyEventListener;
import com.zenlatix.ds.studio.pe.editor.ConfigElementEditorFactory;
import com.jidesoft.wizard.AbstractWizardPage;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.util.Properties;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

/**
 *
 * the wizard page to configure either create or update Global Data Resource details
 */
@SuppressWarnings("serial")
abstract class ConfigPage extends AbstractWizardPage implements PropertyEventListener {
    /**
     * Column headers for the grantee table of the SecurityConfigPanel: grantee, read and write.
     */
    private static final String[] COLUMN_NAMES = new String[] {
        Messages.getString("sec.table.col.grantees"), //$NON-NLS-1$ 
        Messages.getString("sec.table.col.read"), //$NON-NLS-1$ 
        Messages.getString("sec.table.col.write") //$NON-NLS-1$
    };

    private final GlobalDataResourceController gdrController; 
    private final UserManager userManager; 
    private final GlobalDataResourceType globalDataResourceType;
    private final Services services;

    /**
     * Field models behind the name and type editors. Their validators call validateName and
     * validateType, and each of those also reads the other field, so one field's status depends on
     * the other's current value.
     */
    private final StringField nameField = new NameField();
    private final ListField typeField = new TypeField();
    
    /**
     * Built in initModel from the resource type's module and resource names plus
     * getInitialProperties. It supplies the tab groups, the config elements and the properties
     * that go into getPoolConf, and it is null until createWizardContent has run.
     */
    private ConfigElementContainer configurator;
    /**
     * Passed to ConfigElementEditorFactory for every editor. createWizardContent clears it after
     * the first build, so tabs rebuilt by resetTabbedPane pass false.
     */
    private boolean setInitialValue;

    private JPanel mainPane;
    private JTabbedPane tabbedPane;
    /**
     * Stays null when the resource type does not support pools; hasValueChanged and finalize check
     * for that.
     */
    private ComponentPoolConfigPanel componentPoolConfigPanel;
        // "Pool Config" panel
    private SecurityConfigPanel securityConfigPanel;
        // "Security" panel
    private TextFieldFieldEditor nameFieldEditor;
    private ComboBoxFieldEditor typeFieldEditor;

    /**
     * Shared with ComponentPoolConfigPanel. Its conf is replaced with a newly built PoolConf each
     * time the pool tab or the security tab is created.
     */
    private final PoolInfo poolInfo;
    private String type;
    /**
     * Set by TYPE_VALUE_CHANGED events from the config editors and never reset in this class; read
     * by hasValueChanged.
     */
    private boolean valueChanged = false;
    private boolean resetingTabContent; 
        // if true, tabbedPane is now being built (= initializing TabbedPane).
    
    /**
     * @param gdrController
     *          GlobalDataResourceController
     * @param userManager
     *          UserManager
     * @param globalDataResourceType
     *          GlobalDataResourceType
     * @param services
     *          Services
     * @param poolInfo
     *          PoolInfo
     * @param type
     *          resource type ( = Execution Type)
     * @param setInitialValue
     *          true if we need to set initial parameters
     * @param typeFieldEnabled 
     *          true if the type field must be enabled
     * @param existingResource 
     *          true if the resource already exists (and we are running
     *          in 'edit' mode).
     */
    ConfigPage(
        GlobalDataResourceController gdrController, 
        UserManager userManager, 
        GlobalDataResourceType globalDataResourceType,
        Services services,
        PoolInfo poolInfo,
        String type,
        boolean setInitialValue,
        boolean typeFieldEnabled,
        boolean existingResource) {

        super(
            Messages.getString("config.page.banner.title"), //$NON-NLS-1$ 
            Messages.getString("config.page.banner.desc"),  //$NON-NLS-1$ 
            IconManager.getImage("icon.add")); //$NON-NLS-1$ 
        Assert.notNull(gdrController, "GlobalDataResourceController");  //$NON-NLS-1$ 
        Assert.notNull(userManager, "UserManager");  //$NON-NLS-1$ 
        Assert.notNull(globalDataResourceType, "ResourceType");  //$NON-NLS-1$ 
        Assert.notNull(services, "Services");  //$NON-NLS-1$ 

        this.gdrController = gdrController;
        this.userManager = userManager;
        this.globalDataResourceType = globalDataResourceType;
        this.services = services;
        this.poolInfo = poolInfo;
        this.type = type;
        
        // A null or empty type falls back to the display name of "default", so later code always
        // has a non-empty type to show.
        if(type == null || type.length() == 0)
            this.type = ExecutionTypes.toDisplayName("default");
        
        this.setInitialValue = setInitialValue;
    }

    /**
     * The order of steps matters. initModel must create the configurator before createTabbedPane
     * reads it. The listeners are attached only after initModel has set the initial name and type,
     * so those setValue calls do not reach them. Any failure shows an error dialog and returns
     * null instead of a component.
     */
    public JComponent createWizardContent() {
        try {
            initModel();

            mainPane = new JPanel(new BorderLayout());
            mainPane.add(createNorthPanel(), BorderLayout.NORTH);
            tabbedPane = createTabbedPane();
            mainPane.add(tabbedPane, BorderLayout.CENTER);

            // After this point, rebuilds done by resetTabbedPane create their editors with
            // setInitialValue false.
            setInitialValue = false;
            mainPane.setBorder(getContentThinBorder());
        
            addListener();

            return mainPane;
            
        } catch (Exception e) {
            new ErrorDialog((Frame)null,
                    Messages.getString("error.dialog.title"), //$NON-NLS-1$ 
                    Messages.getString("error.dialog.msg"), e, true).setVisible(true); //$NON-NLS-1$
        }
        
        return null;
    }

    // Whether this resource is modifiable or not
    abstract boolean isModifiable();
    

	/**
	 * event callback from ConfigElement
	 */
	public synchronized void eventReceived(ConfigEvent event) {
		// Editors built during a rebuild are given this page as their listener. Events that arrive
		// while the flag is set are dropped, so a rebuild can neither start a nested rebuild nor
		// mark the page as changed.
		if (resetingTabContent) {
			return;
		}
		// A value change only marks the page as changed. A constraint change rebuilds every tab
		// from the configurator. Other types are ignored.
		switch (event.getType()) {
		case ConfigEvent.TYPE_VALUE_CHANGED:
			valueChanged = true;
			break;
		case ConfigEvent.TYPE_CONSTRAINT_CHANGED:
			resetTabbedPane();
			break;
		}
	}
    
    // Returns the resource-name typed in nameFieldEditor as String.
    String getResourceName() {
        return nameField.getValue();
    }
    
    // Returns the resource-type selected in typeFieldEditor as String.
    String getType() {
        // Converts the selected display name back to a type key. If no key matches, it falls back
        // to ExecutionTypes.toDisplayName("default").
        String newType = ExecutionTypes.toType(typeField.getValue());
        if(newType == null)
            newType = ExecutionTypes.toDisplayName("default");
        
        return newType;            
    }

    // Returns the pool-configurations as PoolConf.
    PoolConf getPoolConf() throws Exception {
        // Builds a new PoolConf from the current name, the module and resource names, the
        // configurator's current properties and the conf that poolInfo holds now. initModel must
        // have run first.
        return gdrController.createPoolConf(
            getResourceName(), 
            globalDataResourceType.getModuleName(), 
            globalDataResourceType.getResourceName(), 
            configurator.getProperties(), 
            poolInfo.getConf());
    }
    
    // Returns the owner of this resource.
    String getResourceOwner() {
        // Works only after createTabbedPane has built the security tab, as do getGroup and
        // getMode.
        return securityConfigPanel.getOwner();
    }
    
    // Returns the group of this resource.
    String getGroup() {
        return securityConfigPanel.getGroup();
    }
    
    // Returns the mode for this resource.
    int getMode() {
        return securityConfigPanel.getMode();
    }
    
    // Returns whether the values of pool-configurations has been changed
    // or not
    boolean hasValueChanged() {
        // The pool tab exists only for types that support pools, so without it only the page flag
        // and the security panel are consulted.
        if(componentPoolConfigPanel == null)
            return valueChanged || securityConfigPanel.hasValueChanged();
        else
            return valueChanged 
                || componentPoolConfigPanel.hasValueChanged()
                || securityConfigPanel.hasValueChanged();
    }

    /**
     * The name and type fields are set before recalculateStatus, so their first statuses reflect
     * the initial values. That validation already asks the controller whether the name is taken.
     */
    private void initModel() throws Exception {
        setNameFieldText(getInitialName());
        setTypeFieldText(type);
        recalculateStatus();
        configurator = gdrController.createResourceConfigurator(
            globalDataResourceType.getModuleName(), 
            globalDataResourceType.getResourceName(),
            getInitialProperties());
    }

    // Returns the initial resource-name as String.
    // It is auto-numbered if CreatePage, 
    // It is existing resource-name otherwise.
    abstract String getInitialName() throws Exception;
    
    // Returns the initial properties as Properties.  
    // It is empty Properties if CreatePage, 
    // It is properties of existing resource otherwise.
    abstract Properties getInitialProperties() throws Exception;
    
    // Returns whether type-field can be edited.
    abstract boolean isTypeFieldEnabled();

    // Returns whether name-field can be edited.
    abstract boolean isNameFieldEnabled();
    
    // Returns whether Pool Operation panel can be displayed or not.
    abstract boolean isPoolOperationPanelDisplayed();
    
    private FormPanel createNorthPanel() throws Exception {
        nameFieldEditor = new TextFieldFieldEditor(nameField);
        typeFieldEditor = new ComboBoxFieldEditor(typeField, true, true);

        // For a modifiable resource the subclass hooks decide each editor's state; CreatePage, for
        // example, enables the name but not the type.
        if(isModifiable() == true) {
            typeFieldEditor.setEnabled(isTypeFieldEnabled());
            nameFieldEditor.setEnabled(isNameFieldEnabled());
        }
        else {
            // name and type are disabled when the resource is not modifiable
            typeFieldEditor.setEnabled(false);
            nameFieldEditor.setEnabled(false);
        }

        JLabel typeLabel = new JLabel(createTypeLabelString());

        FormPanel panel = new FormPanel();
        panel.setNarrowLineGap(true);
        panel.append(Messages.getString("config.page.label.name"), nameFieldEditor); //$NON-NLS-1$ 
        panel.append(Messages.getString("config.page.label.type"), typeFieldEditor); //$NON-NLS-1$ 
        panel.append(Messages.getString("config.page.label.resourcetype"), typeLabel); //$NON-NLS-1$ 
        panel.append(Box.createHorizontalStrut(10));

        return panel;
    }

    GlobalDataResourceController getController() {
        return gdrController;
    }

    GlobalDataResourceType getResourceType() {
        return globalDataResourceType;
    }

    /**
     * typeField always holds display names: setTypeFieldText converts a type key with
     * toDisplayName, and getType converts back with toType.
     */
    void setNameFieldText(String text) {
        nameField.setValue(text);
    }

    void setTypeFieldText(String type) {
        typeField.setValue(ExecutionTypes.toDisplayName(type));
    }
    
    /**
     * Produces the module label followed by the resource label in parentheses, for example "Module
     * (Resource)".
     */
    private String createTypeLabelString() {
        return globalDataResourceType.getModuleLabel() 
                + " (" //$NON-NLS-1$ 
                + globalDataResourceType.getResourceLabel() 
                + ")"; //$NON-NLS-1$ 
    }

    /**
     * Tab order is one tab per parameter group, in the order the configurator returns them, then
     * the pool tab if supported, and the security tab last. resetTabbedPane restores the selection
     * by index, so this order must stay the same across rebuilds.
     */
    private JTabbedPane createTabbedPane() throws Exception {
        JTabbedPane tabbedPane = new JTabbedPane();

        ParameterGroup[] groups = configurator.getGroups();
        int length = groups.length;
        for (int i = 0; i < length; ++i) {
            ConfigElement[] elements = configurator.getElements(groups[i].getKey());
            tabbedPane.addTab(groups[i].getLabel(), 
                    createConfigElementFormPanel(elements));
        }

		if (globalDataResourceType.isPoolSupported()) {
            tabbedPane.addTab(Messages.getString("tab.pool.config.title"), //$NON-NLS-1$ 
                createComponentPoolConfigPanel());
		}
        tabbedPane.addTab(Messages.getString("tab.security.config.title"), //$NON-NLS-1$ 
            createSecurityConfigPanel());
        
        return tabbedPane;
    }

    private SecurityConfigPanel createSecurityConfigPanel() throws Exception {
        // Refreshes poolInfo's conf from the current configurator properties before the security
        // panel reads it.
        poolInfo.setConf(getPoolConf());
        securityConfigPanel = new SecurityConfigPanel(COLUMN_NAMES, userManager,
                poolInfo.getConf(), isModifiable(), true);
        return securityConfigPanel;
    }
    
    private ComponentPoolConfigPanel createComponentPoolConfigPanel() throws Exception {
        // Same refresh as in createSecurityConfigPanel. The pool panel is built first, so the
        // security panel's getPoolConf starts from the conf stored here.
        poolInfo.setConf(getPoolConf());
        componentPoolConfigPanel = new ComponentPoolConfigPanel(
            gdrController, 
            poolInfo,
                type, 
            isPoolOperationPanelDisplayed(), isModifiable());
        // initialize runs right after construction; finalize later calls terminate on the same
        // panel.
        componentPoolConfigPanel.initialize();

        return componentPoolConfigPanel;
    }

    private Component createConfigElementFormPanel(ConfigElement[] elements) throws Exception {
        FormPanel panel = new FormPanel();
        panel.setBorder(new EmptyBorder(10, 10, 10, 10));

        int length = elements.length;
        for (int i = 0; i < length; ++i) {
			// Each editor receives this page as its event listener and is named after its element
			// key. getFocusedFieldID and resetTabbedPane match focus by that name.
			Component editor = ConfigElementEditorFactory.createEditor(elements[i], services, null,
                setInitialValue, this);
            editor.setName(elements[i].getKey());
			// Invisible editors are left out of the form. A visible editor stays enabled only if
			// the factory enabled it and the page is modifiable. An enabled editor on a page that
			// is not modifiable is disabled, and an editor the factory disabled is never enabled.
			if (editor.isVisible()) {
				boolean enabled = editor.isEnabled();
				editor.setEnabled(enabled ? isModifiable() : false);
				panel.append(editor);
			}
        }
        
        JScrollPane scrollPane = new JScrollPane(panel);
        scrollPane.setBorder(null);
        return scrollPane;
    }
    
    /**
     * Rebuilds every tab after a constraint change while keeping the user's place. It records the
     * selected tab index and the name of the focused component, replaces the tabbed pane, then
     * restores both. Any failure shows an error dialog, and the finally block always clears
     * resetingTabContent so later events are handled again.
     */
    private void resetTabbedPane() {
        Assert.notNull(mainPane, "mainPane"); //$NON-NLS-1$
        
        resetingTabContent = true;
        try {
    		int selectedIndex = tabbedPane.getSelectedIndex(); // remember current selected tab index
    		String selectedFieldID = getFocusedFieldID();

    		if(tabbedPane != null) 
    			mainPane.remove(tabbedPane);            

    		tabbedPane = createTabbedPane();
    		mainPane.add(tabbedPane, BorderLayout.CENTER);
			// The old index is reused only if the new pane still has a tab at that index. For
			// example, index 4 with four new tabs (0 to 3) keeps the default selection.
			if (selectedIndex != -1 && selectedIndex < tabbedPane.getTabCount()) {
                tabbedPane.setSelectedIndex(selectedIndex);
            }

    		if (selectedFieldID != null) {
                for (final Component child : SwingUtil
                    .getAllChildren(tabbedPane)) {
                    if (selectedFieldID.equals(child.getName())) {
                        // Focus is requested through invokeLater, so it runs after the current
                        // event has been handled and the new pane is already in place.
                        SwingUtilities.invokeLater(new Runnable() {

                            public void run() {
                                child.requestFocus();
                            }

                        });
                        break;
                    }
    			}
    		}

			// Lays out the page again after its centre component was swapped.
			this.revalidate();
		} catch (Exception e) {
			new ErrorDialog((Frame) null, Messages.getString("error.dialog.title"),
                    Messages.getString("error.dialog.msg"), e, true).setVisible(true); //$NON-NLS-1$
		} finally {
		    resetingTabContent = false;
		}
	}

    // returns ID of component which has focus.
    // returns null if no component has focus.
    private String getFocusedFieldID() {
        // Only the first focused descendant counts. If it has no name, the name of its nearest
        // named ancestor is returned, so focus inside a nested part of an editor still maps to
        // that editor's element key.
        for(Component child : SwingUtil.getAllChildren(tabbedPane)) {
            if(child.hasFocus()) {
                if(child.getName() != null)
                    return child.getName();
                
                // Loops to find out a parent component with name, 
                // and returns the name.
                for(Component comp = child.getParent();
                    comp != null; 
                    comp = comp.getParent())
                    if(comp.getName() != null)
                        return comp.getName();
            }
        }
        
        return null;
    }
	

    /**
     * adds listeners for the listening changes for each field. when any changes
     * occur, the field status is recalculated and the finish button is toggled.
     */
    private void addListener() {
        // Both listeners do the same work. A change to either field recomputes both statuses,
        // because each validation also reads the other field, and then re-evaluates the Finish
        // button.
        nameField.addFieldValueChangeListener(new FieldValueChangeListener() {
            public void fieldValueChanged(FieldValueChangeEvent e) {
                ConfigPage.this.recalculateStatus();
                ConfigPage.this.toggleFinishButtonEnabled();
            }            
        });
        
        typeField.addFieldValueChangeListener(new FieldValueChangeListener() {
            public void fieldValueChanged(FieldValueChangeEvent e) {
                ConfigPage.this.recalculateStatus();
                ConfigPage.this.toggleFinishButtonEnabled();
            }
        });
    }

    private void recalculateStatus() {
        // Each status comes from the field's validators, validateName or validateType, applied to
        // the field's current value.
        nameField.setStatus(nameField.calculateStatus(getResourceName()));
        typeField.setStatus(typeField.calculateStatus(getType()));
    }

    // This enables the finish button unless any invalid status of each field is found.
    private void toggleFinishButtonEnabled() {
        String name = getResourceName();
        String type = getType();

        // Both checks must return OK for the first button event to fire. Any ERROR, such as an
        // empty name or a taken name, fires the second one.
        Status validateNameResult = validateName(name);
        Status validateTypeResult = validateType(type);

        if (   (validateNameResult.getSeverity() == Status.OK)
            && (validateTypeResult.getSeverity() == Status.OK) ) {
            fireButtonEvent(7001, "FINISH"); //$NON-NLS-1$
            
        }
		else {
            fireButtonEvent(7002, "FINISH"); //$NON-NLS-1$
        }
    }

    boolean sameNameExists(String name, String type) {
		try {
			// A failed lookup shows an error dialog and reports the name as taken, so validation
			// returns the duplicate error.
			return gdrController.isPoolDefined(name, type);
		} catch (Exception e) {
			new ErrorDialog((Frame)null, Messages.getString("error.dialog.title"), //$NON-NLS-1$
					Messages.getString("error.dialog.msg"), e, true).setVisible(true); //$NON-NLS-1$
			return true;
		}
    }

    /** Returns whether the argument is valid as file name. */
    private static boolean isValidFileName(String name) {
        try {
            // Only an InvalidFileNameException counts as invalid; any other exception from
            // FilePath.checkValidFileName propagates.
            FilePath.checkValidFileName(name);
            return true;
        }
		catch(InvalidFileNameException ifne) {
            return false;
        }
    }
	
	/**
	 * Stops the pool panel when this page is garbage collected, if the pool tab was ever built.
	 */
	protected void finalize() throws Throwable {
		if (componentPoolConfigPanel != null) 
			componentPoolConfigPanel.terminate();
		super.finalize();
	}

    private class NameField extends StringField {
        NameField() {
            super("name");  //$NON-NLS-1$ 
            addFieldValueValidator(new FieldValueValidator() {
                public Status validate(Object newValue) {
                    String value = (String)newValue;
                    return validateName(value);
                }
            });
        }
    }

    /**
     *
     * @return status according to validation
     * @param value
     */
    private Status validateName(String value) {
        // The checks run in order and the first failure wins: a null or empty name, then
        // characters not allowed in a file name, then an existing pool with this name under the
        // currently selected type.
        if (value == null || value.length() == 0) {
            return new Status(
                Status.ERROR, 
                Messages.getString("config.page.name.error.empty")); //$NON-NLS-1$ 
        }
		else if (!isValidFileName(value)) {
            return new Status(
                Status.ERROR, 
                Messages.getString("config.page.name.error.invalid.char")); //$NON-NLS-1$ 
        }
		else if (sameNameExists(value, getType()) ) {
            return new Status(
                Status.ERROR, 
                Messages.getString("config.page.name.error.duplicate")); //$NON-NLS-1$ 
        }
        
        return Status.STATUS_OK;
    }
	
	private class TypeField extends ListField {
		TypeField() {
            super("type");  //$NON-NLS-1$ 
            // The items are the selectable display names. The validator converts the chosen
            // display name to a type key before validating it.
            setItems(ExecutionTypes.getSelectableDisplayNames());
			addFieldValueValidator(new FieldValueValidator() {
				public Status validate(Object newValue) {
                    String value = ExecutionTypes.toType((String)newValue);
					return validateType(value);
				}
			});
		}
	}
    
    /**
     *
     * @return status according to validation
     * @param value
     */
    private Status validateType(String value) {
        // The type key must also be a valid file name, and it is then checked for a duplicate
        // together with the current name. Changing only the type can therefore raise or clear the
        // duplicate error.
        if (!isValidFileName(value)) {
            return new Status(
                Status.ERROR, 
                Messages.getString("config.page.name.error.invalid.char")); //$NON-NLS-1$ 
        }
		else if (sameNameExists(getResourceName(), value)) {
            return new Status(
                Status.ERROR, 
                Messages.getString("config.page.name.error.duplicate"));             //$NON-NLS-1$
        }
        
        return Status.STATUS_OK;
	}
}
