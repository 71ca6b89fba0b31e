/*
 * Designer model of a component that throws an exception with a message. A string field is seeded
 * from the ThrowExceptionComponent, and each later change to that field is written back to the
 * component by a listener. When a name is renamed in the same script, references to it inside the
 * message expression are rewritten through setMessage, which updates the same field.
 */
package com.zenlatix.ds.designer.model;

import com.zenlatix.ds.client.common.model.ExpressionUtil;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeEvent;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeListener;
import com.zenlatix.ds.client.common.model.field.StringField;
import com.zenlatix.ds.designer.model.event.DesignerEvent;
import com.zenlatix.ds.designer.model.event.IdentifiableNameChangedEvent;
import com.zenlatix.ds.designer.resource.ResourceManager;
import com.zenlatix.ds.script.model.ThrowExceptionComponent;

import javax.swing.Icon;

public class ThrowExceptionModel extends TerminalComponentModel {

	public static final Icon ICON = ResourceManager
			.getImageIcon(ThrowExceptionModel.class);

	public static final String LABEL = Messages.getString("ThrowExceptionModel.Label"); //$NON-NLS-1$

	public static final String OPERATION_LABEL = Messages.getString("ThrowExceptionModel.OperationLabel"); //$NON-NLS-1$

	public static final String BASE_NAME = Messages.getString("ThrowExceptionModel.BaseName"); //$NON-NLS-1$

	public static final String HELP_CONTENT_ID = "adapter.basic.exception"; //$NON-NLS-1$

	public static final String FIELD_MESSAGE = "message"; //$NON-NLS-1$

	private final StringField message;

	ThrowExceptionModel(ThrowExceptionComponent throwException)
			throws Exception {
		super(throwException);

		this.message = addField(new StringField(FIELD_MESSAGE,
				false));

		// The message is seeded before the listener exists, so it is not written back to the
		// component.
		setMessage(throwException.getMessage());
		addFieldValueChangeListener(new FieldValueChangeListener() {
			public void fieldValueChanged(FieldValueChangeEvent e) {
				try {
					if (FIELD_MESSAGE.equals(e.getId())) {
						// The event's new value is what gets stored on the server component.
						throwException.setMessage((String) e.getNewValue());
					}
				} catch (Exception ex) {
					getExceptionHandler().error(
							ModelConstants.SERVERMODEL_UPDATE);
				}
			}
		});
	}

	/**
	 * {@inheritDoc}
	 */
	public void handleDesignerEvent(DesignerEvent event) {
		if (event instanceof IdentifiableNameChangedEvent) {
			handleIdentifiableNameChangeEvent((IdentifiableNameChangedEvent) event);

		}
	}

	private void handleIdentifiableNameChangeEvent(
			IdentifiableNameChangedEvent event) {
		// Renames raised for other scripts are ignored.
		if (event.getParentScript() != getParentScript()) {
			return;
		}

		String oldName = event.getOldName();
		String newName = event.getNewName();
		String message = getMessage();
		// If the message does not reference the old name, the field is left untouched and no
		// change is raised.
		if (ExpressionUtil.isVariableIncludedInExpression(message, oldName)) {
			String newMessage = ExpressionUtil
					.replaceVariablesInExpression(message, oldName, newName);
			setMessage(newMessage);
		}
	}

	public String getLabel() {
		return LABEL;
	}

	public String getBaseName() {
		return BASE_NAME;
	}

	public String getHelpContentID() {
		return HELP_CONTENT_ID;
	}

	public boolean isNameRequired() {
		return true;
	}

	public void setMessage(String message) {
		this.message.setValue(message);
	}

	public String getMessage() {
		return this.message.getValue();
	}

}
