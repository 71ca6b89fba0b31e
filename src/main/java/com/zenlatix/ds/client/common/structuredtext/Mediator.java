package com.zenlatix.ds.client.common.structuredtext;

import com.zenlatix.ds.client.common.model.ClientContainerModel;

/**
 * What {@link ModelSerializer} needs from the editor of a structured-text definition: the kind of
 * operation, the models it makes and what to do with links and start points.
 */
public interface Mediator {

	/**
	 * @return true when the definition is that of a write (put) operation, false for read (get)
	 */
	boolean isWriteOperation();

	/**
	 * @return the current structure root
	 */
	StructuredRootModel getStructuredRoot();

	StructuredGroupModel createGroupModel(String type);

	StructuredRecordModel createRecordModel(String type);

	/**
	 * @param type the text type
	 * @param isFormat true for a field of the format root
	 */
	StructuredFieldModel createFieldModel(String type, boolean isFormat);

	/**
	 * Tells the editor that a format field takes its value from a structure field.
	 */
	void addFieldLink(StructuredFieldModel formatField, StructuredFieldModel structuredField);

	/**
	 * Recomputes the start points of the fields of parentModel, starting at x.
	 */
	void refreshFieldStartPoint(ClientContainerModel parentModel, int x);
}
