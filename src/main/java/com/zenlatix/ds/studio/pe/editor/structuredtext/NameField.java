/*
 * Holds the name of a model inside a container and checks each proposed name: a missing name is
 * rejected, the model's current name is accepted, and a name already used in the container is
 * rejected before the base string check runs.
 */
package com.zenlatix.ds.studio.pe.editor.structuredtext;

import com.zenlatix.ds.client.common.Status;
import com.zenlatix.ds.client.common.model.ClientContainerModel;
import com.zenlatix.ds.client.common.model.ClientModelUtil;
import com.zenlatix.ds.client.common.model.NamedClientModel;
import com.zenlatix.ds.client.common.model.field.FieldValueValidator;
import com.zenlatix.ds.client.common.model.field.StringField;
import com.zenlatix.ds.common.fw.Assert;

/**
 * StringField for storing the names of Field Nodes and Values used at StructuredText
 */
public class NameField extends StringField {

	private static final Status NAME_NOT_DEFINED;
	private static final Status INVALID_NAME;
	private static final Status EXISTING_NAME;

	static {
		NAME_NOT_DEFINED = new Status(Status.ERROR, Messages.getString("NameField.0"));
		INVALID_NAME = new Status(Status.ERROR, Messages.getString("NameField.1"));
		EXISTING_NAME = new Status(Status.ERROR, Messages.getString("NameField.2"));
	}

	/**
	 * The container is where duplicate names are searched, and the model supplies the current name
	 * that may be kept unchanged.
	 */
	private final ClientContainerModel container;
	private final NamedClientModel model;

	/**
	 * Constructor
	 * @param container {@link ClientContainerModel}
	 * @param model {@link NamedClientModel}
	 */
	public NameField(ClientContainerModel container, NamedClientModel model) {
		super("name"); //$NON-NLS-1$
		Assert.notNull(container, "Container");
		Assert.notNull(model, "Model");
		this.container = container;
		this.model = model;
		addFieldValueValidator(new FieldValueValidatorImpl());
	}

	/**
	 * FieldValueValidator
	 */
	private class FieldValueValidatorImpl extends FieldValueValidator {

		/* (non-Javadoc)
		 * @see com.zenlatix.ds.client.common.model.field.FieldValueValidator#validate(java.lang.Object)
		 */
		@Override
		public Status validate(Object newValue) {
			String newString = (String) newValue;
			// A null value, or one whose trimmed text equals the message string NameField.6,
			// counts as no name given.
			if (newString == null || newString.trim().equals(Messages.getString("NameField.6"))) {
				return NAME_NOT_DEFINED;
			}
			// This check comes before the duplicate search so that keeping the model's own name,
			// which the container already holds, is not reported as existing.
			if (newString.equals(model.getName())) {
				return Status.STATUS_OK;
			}
			if (ClientModelUtil.isUsedName(container, newString)) {
				return EXISTING_NAME;
			}
			return super.validate(newValue);
		}
	}

}
