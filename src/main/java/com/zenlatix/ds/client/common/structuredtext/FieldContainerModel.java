package com.zenlatix.ds.client.common.structuredtext;

import com.zenlatix.ds.client.common.model.ClientContainerModel;
import com.zenlatix.ds.client.common.model.NamedClientModel;
import com.zenlatix.ds.client.common.model.field.StringField;

import java.util.UUID;

/**
 * A model of the structured-text definition whose children may be fields
 * ({@link StructuredFieldModel}): a record or the format (column) root.
 */
public abstract class FieldContainerModel extends ClientContainerModel implements NamedClientModel {

	private static final long serialVersionUID = 1L;

	/** Id of the name field. */
	public static final String NAME = "name"; //$NON-NLS-1$

	protected FieldContainerModel() {
		// Added here so the StringField cast in setName and the name lookup always find the field;
		// a new container starts with an empty name.
		addField(new StringField(NAME, "")); //$NON-NLS-1$
	}

	public void setName(String name) {
		((StringField) getField(NAME)).setValue(name);
	}

	/**
	 * @return the field children, in order
	 */
	public StructuredFieldModel[] getFieldModels() {
		return getChildren(StructuredFieldModel.class);
	}

	/**
	 * @return a new link id for a field of this container (unique: a random UUID)
	 */
	public String getFieldLinkID() {
		// Every call gives a different id, so keep the returned value if the same link must be
		// named again.
		return UUID.randomUUID().toString();
	}

	@Override
	public String toString() {
		// Shows the name, so lists and trees label the container by it.
		return getName();
	}
}
