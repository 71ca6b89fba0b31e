package com.zenlatix.ds.client.common.structuredtext;

import com.zenlatix.ds.client.common.model.ClientContainerModel;

/**
 * A {@link Mediator} without an editor: makes plain models, keeps no links, lays out start points
 * with {@link MediatorUtil}. Used by the definition-file import.
 */
class DefaultMediator implements Mediator {

	private final boolean write;
	/**
	 * One root per mediator, created with it; every call returns the same instance.
	 */
	private final StructuredRootModel root = new StructuredRootModel();

	DefaultMediator(boolean write) {
		this.write = write;
	}

	public boolean isWriteOperation() {
		return write;
	}

	public StructuredRootModel getStructuredRoot() {
		return root;
	}

	/**
	 * The type is not used: every group, record and field comes out as a plain structured model.
	 */
	public StructuredGroupModel createGroupModel(String type) {
		return StructuredGroupModel.createStructuredGroup();
	}

	public StructuredRecordModel createRecordModel(String type) {
		return StructuredRecordModel.createStructuredRecord();
	}

	public StructuredFieldModel createFieldModel(String type, boolean isFormat) {
		return StructuredFieldModel.createStructuredField(type);
	}

	public void addFieldLink(StructuredFieldModel formatField, StructuredFieldModel structuredField) {
	}

	/**
	 * The x position is not used; MediatorUtil recomputes the start points from the parent model
	 * alone.
	 */
	public void refreshFieldStartPoint(ClientContainerModel parentModel, int x) {
		MediatorUtil.refreshFieldStartPoint(parentModel);
	}
}
