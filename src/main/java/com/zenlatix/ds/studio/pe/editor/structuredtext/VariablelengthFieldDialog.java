/*
 * Runs the one-page dialog that creates or edits a variable-length field and, on finish, copies
 * the page values into the StructuredFieldModel. In create mode the field is added to its parent
 * and given an attribute code and link ID that depend on the tree side and the write mode. Edit
 * mode applies changes only when something differs. Both modes then tell the mediator which field
 * is now selected.
 */
package com.zenlatix.ds.studio.pe.editor.structuredtext;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.client.common.model.ClientContainerModel;
import com.zenlatix.ds.client.common.model.ClientModelUtil;
import com.zenlatix.ds.client.common.structuredtext.FieldContainerModel;
import com.zenlatix.ds.client.common.structuredtext.FieldTypes;
import com.zenlatix.ds.client.common.structuredtext.FormatRootModel;
import com.zenlatix.ds.client.common.structuredtext.StructuredFieldModel;
import com.zenlatix.ds.client.common.structuredtext.StructuredRecordModel;
import com.zenlatix.ds.common.fw.util.NamingManager;
import com.zenlatix.ds.gui.comp.dialog.ErrorDialogUtil;
import com.zenlatix.ds.gui.comp.wizard.BasicPageList;

/**
 * Dialog for creating (CONFIG_TYPE_CREATE) or editing (CONFIG_TYPE_EDIT) a variable-length field
 * in either the structured tree or the format tree.
 */
public class VariablelengthFieldDialog extends StructuredFieldDialog {
	private final WizardMediator mediator;

	private VariablelengthFieldPage page;

	public VariablelengthFieldDialog(Services services,
			ClientContainerModel parent, StructuredFieldModel fieldModel,
			int configType, WizardMediator mediator, boolean isFormat) {
		super(services, parent, fieldModel, isFormat,mediator.isWriteOperation());
		this.mediator = mediator;
		setConfigType(configType);
	}

	/**
	 * Before the dialog opens, it names the new field with a name built from BASE_NAME that is
	 * unique among the record's defined children, so the page shows that name as its default.
	 */
	public static VariablelengthFieldDialog createFieldDefinitionDialog(
			Services services, StructuredRecordModel recordModel,
			StructuredFieldModel fieldModel, WizardMediator mediator,
			boolean isFormat) {
		String defaultName = new NamingManager(ClientModelUtil
				.getDefinedChildNames(recordModel))
				.newName(StructuredFieldModel.BASE_NAME);

		fieldModel.setName(defaultName);

		return new VariablelengthFieldDialog(
				services, recordModel, fieldModel, CONFIG_TYPE_CREATE, mediator, isFormat);
	}

	public static VariablelengthFieldDialog editFieldDefinitionDialog(
			Services services, StructuredRecordModel recordModel,
			StructuredFieldModel fieldModel, WizardMediator mediator,
			boolean isFormat) {
		VariablelengthFieldDialog dialog = new VariablelengthFieldDialog(
				services, recordModel, fieldModel, CONFIG_TYPE_EDIT, mediator, isFormat);
		dialog.setModel(fieldModel);
		return dialog;
	}

	/**
	 * The page receives the parent, the field and both side and mode flags so it can show and
	 * validate the matching inputs.
	 */
	protected boolean init(BasicPageList list) {
		page = new VariablelengthFieldPage(getServices(), getParentModel(),
				getFieldModel(), isFormat(),isWrite());

		list.append(page);
		return true;
	}

	protected boolean finish() {
		StructuredFieldModel field = getFieldModel();
		int type = getConfigType();

		// Config type 0 takes the create branch; any other value is handled as an edit.
		if (type == 0) {
			try {
				String name = page.getFieldName();
				if (validateName(name)) {
					field.setName(name);
					setFieldModel(field);
					((FieldContainerModel) getParentModel()).add(field);
					// Attribute codes: structured write gives 0 with no link ID, structured read
					// gives 1 with the record's link ID, and format gives 2 with the format root's
					// link ID.
					if (!isFormat()) {
						if (isWrite()) {
							field.setAttr(0);
						} else {
							StructuredRecordModel record = (StructuredRecordModel) getParentModel();
							field.registerLinkID(record.getFieldLinkID());
							field.setAttr(1);
						}
					} else {
						FormatRootModel root = (FormatRootModel)getParentModel();
						field.registerLinkID(root.getFieldLinkID());
						field.setAttr(2);
					}
					mediator.setSelectedFieldPath(field, isFormat());
					return true;
				} else {
					return false;
				}
			} catch (Exception e) {
				ErrorDialogUtil.showDialog(
						this, 
						Messages.getString("VariablelengthFieldDialog.0"),
						Messages.getString("VariablelengthFieldDialog.1"),
						e);
				// Returning true after the error dialog counts the dialog as finished, even though
				// the field may be only partly added.
				return true;
			}

		} else {
			boolean isUpdate = false;

			if (field == null)
				throw new IllegalStateException("Model is not set.");

			String oldName = field.getName();
			String newName = null;
			// A rename is applied only if it validates; otherwise false is returned so the dialog
			// stays open and the field is left unchanged.
			if (!oldName.equals(page.getFieldName())) {
				newName = page.getFieldName();
				if (validateName(newName)) {
					field.setName(newName);
					isUpdate = true;
				} else {
					return false;
				}
			}

			// Type, date format and tag are compared only when the name did not change, since a
			// rename already forces the update.
			if (!isUpdate) {
				if (!field.getType().equals(page.getFieldType())
						|| !field.getDateFormat().equals(
								page.getDateFormatValue())
						|| !field.getTagValue().equals(page.getTagValue())) {
					isUpdate = true;
				}
			}

			if (isUpdate) {
				setFieldModel(field);
				mediator.updateTable(field);
				// Field paths are refreshed only on a rename, because the path depends on the
				// name.
				if (newName != null) {
					mediator.updateStructuredFieldpath(new StructuredFieldModel[]{field});
				}
			}
			mediator.setSelectedFieldPath(field, isFormat());
		}

		return true;
	}

	protected void setFieldModel(StructuredFieldModel field) {
		FieldTypes type = page.getFieldType();
		field.setType(type);

		// Only the value that matches the type is written; the other keeps its previous value.
		if (FieldTypes.isDate(type)) {
			field.setDateFormat(page.getDateFormatValue());
		} else if (FieldTypes.isTag(type)) {
			field.setTagValue(page.getTagValue());
		}
	}
}
