/*
 * Abstract wizard page that edits one structured field under a parent container. The constructor
 * builds the page title from the text type and loads an icon named after the field's class.
 * Subclasses create the name editor through setNameField, and the name accessors, statusChanged
 * and getDefaultFocusComponent all read it. Its validation status decides whether the third wizard
 * button is enabled, while the first two stay disabled.
 */
package com.zenlatix.ds.studio.pe.editor.structuredtext;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.client.common.Status;
import com.zenlatix.ds.client.common.model.ClientContainerModel;
import com.zenlatix.ds.client.common.structuredtext.StructuredFieldModel;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.gui.comp.fieldeditor.TextFieldFieldEditor;
import com.zenlatix.ds.gui.comp.wizard.BasicWizardPage;
import com.zenlatix.ds.studio.StudioContext;
import com.zenlatix.ds.studio.service.StudioService;

import javax.swing.ImageIcon;
import javax.swing.JComponent;

public abstract class StructuredFieldPage extends BasicWizardPage {

    private final Services services;
    private final StructuredFieldModel field;
    private final ClientContainerModel parent;
	/**
	 * Kept so subclasses can tell a write from a read through isWriteOperation; the icon choice
	 * uses the constructor argument directly.
	 */
	private final boolean writeOperation;

    /**
     * Stays null until a subclass calls setNameField, and every method that reads it depends on
     * that call happening first.
     */
    private TextFieldFieldEditor nameTextField;

	
	
	
	public StructuredFieldPage(Services services, ClientContainerModel parent,
			StructuredFieldModel field, String textType, boolean formatMode,
			boolean writeOperation) {
		// The icon comes from a static helper because super must run before any instance field is
		// set.
		super(
				Messages.getString("StructuredFieldPage.0"), //$NON-NLS-1$
				textType + Messages.getString("StructuredFieldPage.1"), //$NON-NLS-1$
				getImageIcon(services, field, formatMode, writeOperation));

		this.services = services;
		this.field = field;
		this.parent = parent;
		this.writeOperation = writeOperation;
	}

	
		
	abstract protected void initGUI();
	abstract protected void initField();


	public String getFieldName() {
		return nameTextField.getText();
	}


	public void setFieldNameTextField(String text){
		nameTextField.setText(text);
	}

	/**
     * Set buttons to be enable.
     */
    protected void initButtons() {
    	setButtonsEnabled(false, false, true);
    }


	/**
     * Determine the state of the buttons by the status of the field name.
     */
    protected void statusChanged() {
    	// Any status other than STATUS_OK turns off the third button, so the page cannot advance
    	// with an invalid name.
    	if (nameTextField.getStatus() != Status.STATUS_OK) {
    		setButtonsEnabled(
    				false, false,
    				false);
    	}else {
    		setButtonsEnabled(
    				false, false, 
    				true);
    	}
    }


	/**
     * Set focus field name field
     */
    public JComponent getDefaultFocusComponent() {
		// Selecting the whole text lets the user overwrite the name by typing as soon as the page
		// gets focus.
		nameTextField.selectAll();
		
    	return nameTextField;
    }




	private static ImageIcon getImageIcon(Services services, StructuredFieldModel field, boolean formatMode, boolean writeOperation) {
		Assert.notNull(services, "Services"); //$NON-NLS-1$
		StudioService service = services.find(StudioService.class);
		StudioContext context = service.getStudioContext();
		
		// The file name comes from the runtime class of the field model, so each model subclass
		// needs its own image resource.
		String iconName = field.getClass().getSimpleName()+".png";
		// A write that is not in format mode uses the variant image instead, so a class named Foo
		// loads Foo_Fixed.png rather than Foo.png.
		if(!formatMode && writeOperation) iconName = field.getClass().getSimpleName()+"_Fixed.png";
		ImageIcon icon = context.getStudioResources().getImage(iconName);
		
		return icon;
	}




    protected StructuredFieldModel getFieldModel() {
		return field;
	}


    protected ClientContainerModel getParentModel() {
		return parent;
	}


    protected TextFieldFieldEditor getNameField() {
		return nameTextField;
	}


	protected void setNameField(NameField newField) {
		// Replaces any earlier editor, so the accessors always act on the most recent NameField
		// wrapper.
		nameTextField = new TextFieldFieldEditor(newField);
	}


	protected boolean isWriteOperation() {
		return writeOperation;
	}

	
	
	abstract protected void initContentPane();

}
