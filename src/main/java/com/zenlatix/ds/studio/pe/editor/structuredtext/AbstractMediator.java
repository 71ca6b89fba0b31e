package com.zenlatix.ds.studio.pe.editor.structuredtext;

import com.zenlatix.ds.client.common.model.ClientContainerModel;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeListener;
import com.zenlatix.ds.client.common.structuredtext.FormatRootModel;
import com.zenlatix.ds.client.common.structuredtext.Mediator;
import com.zenlatix.ds.client.common.structuredtext.MediatorUtil;
import com.zenlatix.ds.client.common.structuredtext.StructuredFieldModel;
import com.zenlatix.ds.client.common.structuredtext.StructuredGroupModel;
import com.zenlatix.ds.client.common.structuredtext.StructuredRecordModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The model side of the structured-text wizards' mediator: the text type, read or write, the link
 * lines between format and structure fields and the models it creates.
 */
public abstract class AbstractMediator implements Mediator {

	private final String textType;

	private final boolean write;

	private final FieldLinkLineManger linkLineManager;

	/** records whose fields were disposed with a link line; their start points are recomputed */
	private final List<StructuredRecordModel> disposeFieldParents = new ArrayList<StructuredRecordModel>();

	/**
	 * @param textType "fixedLength" or "variableLength"
	 * @param write true for the write (put) wizard
	 */
	protected AbstractMediator(String textType, boolean write) {
		this.textType = textType;
		this.write = write;
		this.linkLineManager = new FieldLinkLineManger(this);
	}

	/**
	 * @return "fixedLength" or "variableLength"
	 */
	public String getTextType() {
		return textType;
	}

	/**
	 * @return whether the text type is fixed length (fields have start points)
	 */
	protected boolean isFixedLength() {
		return StructuredFieldModel.TEXT_TYPE_FIXED_LENGTH.equals(textType);
	}

	public boolean isWriteOperation() {
		return write;
	}

	/**
	 * @return the link lines between format and structure fields
	 */
	public FieldLinkLineManger getFieldLinkLineManager() {
		return linkLineManager;
	}

	/**
	 * @param isFormat true for fields of the format root
	 * @return the listener that keeps paths, start points and tables up to date when a field
	 *         value changes
	 */
	public abstract FieldValueChangeListener getFieldValueChangeListenerImpl(boolean isFormat);

	/**
	 * @return the current format root
	 */
	public abstract FormatRootModel getFormatRoot();

	public StructuredGroupModel createGroupModel(String type) {
		return StructuredGroupModel.createStructuredGroup();
	}

	public StructuredRecordModel createRecordModel(String type) {
		return StructuredRecordModel.createStructuredRecord();
	}

	/**
	 * Makes a field of the text type that reports its value changes to this mediator.
	 */
	public StructuredFieldModel createFieldModel(String type, boolean isFormat) {
		StructuredFieldModel field = StructuredFieldModel.createStructuredField(type);
		field.addFieldValueChangeListener(getFieldValueChangeListenerImpl(isFormat));
		return field;
	}

	public void addFieldLink(StructuredFieldModel formatField, StructuredFieldModel structuredField) {
		linkLineManager.addLinkLine(new FieldLinkLine(formatField, structuredField));
	}

	public void refreshFieldStartPoint(ClientContainerModel parentModel, int x) {
		if (isFixedLength()) {
			MediatorUtil.refreshFieldStartPoint(parentModel);
		}
	}

	/**
	 * @param structuredField a field of the structure
	 * @return the format field a link line joins to it (same link ID), or null
	 */
	public StructuredFieldModel getLinkedFormatField(StructuredFieldModel structuredField) {
		return linkLineManager.getLinkedFormatField(structuredField.getLinkID());
	}

	/**
	 * @param structuredField a field of the structure
	 * @return the field of the format root with the same link ID, linked or not, or null
	 */
	public StructuredFieldModel getFormatField(StructuredFieldModel structuredField) {
		String linkID = structuredField.getLinkID();
		FormatRootModel formatRoot = getFormatRoot();
		if (linkID == null || formatRoot == null) {
			return null;
		}
		for (StructuredFieldModel formatField : formatRoot.getChildren(StructuredFieldModel.class)) {
			if (linkID.equals(formatField.getLinkID())) {
				return formatField;
			}
		}
		return null;
	}

	/**
	 * Notes a record that lost a field through its link line, so its start points are recomputed.
	 */
	void addDisposeFieldParent(StructuredRecordModel record) {
		if (record != null && !disposeFieldParents.contains(record)) {
			disposeFieldParents.add(record);
		}
	}

	/**
	 * @return the records noted by {@link #addDisposeFieldParent}, and forgets them
	 */
	protected StructuredRecordModel[] takeDisposeFieldParents() {
		StructuredRecordModel[] records = disposeFieldParents.toArray(new StructuredRecordModel[0]);
		disposeFieldParents.clear();
		return records;
	}
}
