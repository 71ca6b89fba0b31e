/*
 * Button editor for Salesforce constraints. A click loads the dialog class named by the
 * constraint, builds it reflectively with the constraint's SObjects map, object structure and
 * current API fields, and shows it. After setVisible returns, it calls the dialog's getResult and
 * sends any non-null string to the value holder. Any failure along the way is reported through
 * StudioService's error dialog.
 */
package com.zenlatix.ds.studio.pe.editor;

import com.zenlatix.ds.common.spi.constraint.internal.SalesforceConstraint;
import com.zenlatix.ds.studio.pe.PropertyEventListener;
import com.zenlatix.ds.studio.pe.PropertyValueHolder;
import com.zenlatix.ds.studio.service.StudioService;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Map;

import javax.swing.JDialog;

class SalesforceFieldEditor extends ActionFieldEditor {
	
	public SalesforceFieldEditor(PropertyValueHolder valueHolder) throws Exception {
		super(valueHolder);
	}
	protected ActionListener createButtonActionListener() throws Exception {
		return new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				launchDialog((SalesforceConstraint)getConstraint());
			}
		};
	}
	@SuppressWarnings("unchecked")
	private void launchDialog(SalesforceConstraint constraint) {
		try {
			String wizardFQN = constraint.getWizardFQN();
			Class c = Class.forName(wizardFQN);
			// The wizard class must have a public constructor taking exactly (Map, Object,
			// String[]), and it must be a JDialog.
			Constructor constructor = c.getConstructor(
					new Class[]{Map.class, Object.class, String[].class});
			JDialog dialog = (JDialog)constructor.newInstance(
					new Object[]{
							constraint.getSObjectsMap(),
							constraint.getSObjectStructure(),
							constraint.getCurrentApiFields()
					});			
			dialog.setVisible(true);	
			// get the result
			Method getResultMethod = c.getMethod("getResult");
			String result = (String)getResultMethod.invoke(dialog);		
			if(result != null) {
				getValueHolder().actionPerformed(result);
			}
		} catch (Exception e) {
			// Class loading, reflection and value-holder errors all end here with one generic
			// message pair.
			StudioService studioService = 
				getServices().find(StudioService.class);
			studioService.showErrorMessageDialog(
					Messages.getString("SalesforceConstraintEditorFactory.1"), 
					Messages.getString("SalesforceConstraintEditorFactory.2"), e);
		}
	}

	protected PropertyEventListener createPropertyEventListener()
	throws Exception {
		return null;
	}
	
}
