/*
 * Base for the wizard dialog that creates or edits a group under a structured-text root model. Two
 * static factories pick the fixed-length or variable-length subclass by text type and pass the
 * create or edit config type. The create factory first gives the group a default name and marks it
 * not required and unlimited. The constructor rejects null services, root or group, builds an
 * error handler bound to this dialog and loads the dialog icon from the studio resources.
 * Subclasses use validateName to reject a name already held by a sibling group and getFields to
 * gather the group's fields.
 */
package com.zenlatix.ds.studio.pe.editor.structuredtext;

import com.zenlatix.ds.client.common.ExceptionHandler;
import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.client.common.model.ClientModelUtil;
import com.zenlatix.ds.client.common.structuredtext.GroupRecordModel;
import com.zenlatix.ds.client.common.structuredtext.StructuredFieldModel;
import com.zenlatix.ds.client.common.structuredtext.StructuredGroupModel;
import com.zenlatix.ds.client.common.structuredtext.StructuredRecordModel;
import com.zenlatix.ds.client.common.structuredtext.StructuredRootModel;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.util.NamingManager;
import com.zenlatix.ds.gui.comp.wizard.BasicWizardDialogPane;
import com.zenlatix.ds.studio.StudioContext;
import com.zenlatix.ds.studio.service.StudioService;

import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;

/**
 * StructuredGroupModel生成用のWizard
 * 
 * 
 */
public abstract class StructuredGroupDialog extends BasicWizardDialogPane {

	private final Services services;

	private final StructuredRootModel rootModel;

	/**
	 * Not final because setModel can replace it after construction.
	 */
	private StructuredGroupModel groupModel;

	private final ExceptionHandler exceptionHandler;

	public StructuredGroupDialog(Services services,
			StructuredRootModel rootModel, StructuredGroupModel groupModel, int configType) {
		super(Messages.getString("StructuredGroupDialog.0")); //$NON-NLS-1$
		Assert.notNull(services, "Services");
		Assert.notNull(rootModel, "RootModel");
		Assert.notNull(groupModel, "GroupModel");
		this.services = services;
		this.rootModel = rootModel;
		this.groupModel = groupModel;
		this.exceptionHandler = new ExceptionHandlerImpl(this);
		// configType is CONFIG_TYPE_CREATE when the dialog creates a group and CONFIG_TYPE_EDIT
		// when it edits one, as set by the two factory methods.
		this.setConfigType(configType);
		setIcon(getImageIcon(services));
	}

	public static StructuredGroupDialog createGroupDefinitionDialog(final Services services,
			final StructuredRootModel rootModel, final StructuredGroupModel groupModel, WizardMediator mediator,
			final String textType) {
		// The default name is derived from BASE_NAME and the names already defined under the root,
		// and is written into the passed group before any dialog exists, so it remains even when
		// textType is then rejected.
		final String defaultName = new NamingManager(ClientModelUtil
				.getDefinedChildNames(rootModel)).newName(StructuredGroupModel.BASE_NAME);
		groupModel.setName(defaultName);
		groupModel.setRequired(false);
		groupModel.setUnlimited(true);

		StructuredGroupDialog dialog = null;
		if ("fixedLength".equals(textType)) {
			dialog = new FixedlengthGroupDialog(services, rootModel, groupModel,
					CONFIG_TYPE_CREATE,mediator);
		}
		else if ("variableLength".equals(textType)) {
			dialog = new VariablelengthGroupDialog(services, rootModel, groupModel,
					CONFIG_TYPE_CREATE,mediator);
		}
		else {
			// An unknown or null text type throws here.
			throw new IllegalArgumentException("Not supported text type.:" + textType);
		}
		return dialog;
	}

	public static StructuredGroupDialog editGroupDefinitionDialog(final Services services,
			final StructuredRootModel rootModel, final StructuredGroupModel groupModel, WizardMediator mediator,
			final String textType) {
		StructuredGroupDialog dialog = null;
		if ("fixedLength".equals(textType)) {
			dialog = new FixedlengthGroupDialog(services, rootModel, groupModel,
					CONFIG_TYPE_EDIT,mediator);
			
		}
		else if ("variableLength".equals(textType)) {
			dialog = new VariablelengthGroupDialog(services, rootModel, groupModel,
					CONFIG_TYPE_EDIT,mediator);
		}
		else {
			throw new IllegalArgumentException("Not supported text type.:" + textType);
		}

		dialog.setModel(groupModel);
		return dialog;

	}

	protected StructuredRootModel getRootModel() {
		return this.rootModel;
	}
	
	protected StructuredGroupModel getGroupModel() {
		return this.groupModel;
	}

	/**
	 * Returns false and shows an error when any StructuredGroupModel child of the root has exactly
	 * this name, compared case-sensitively; other GroupRecordModel children are skipped, and with
	 * no groups the name is accepted. A null name throws NullPointerException once a group is
	 * compared.
	 */
	protected boolean validateName(final String name) {
		final GroupRecordModel[] groupRecords = this.rootModel
				.getChildren(GroupRecordModel.class);
		for (GroupRecordModel groupRecord : groupRecords) {
			if (groupRecord instanceof StructuredGroupModel) {
				StructuredGroupModel group = (StructuredGroupModel) groupRecord;
				if (name.equals(group.getName())) {
					if (this.exceptionHandler != null) {
						this.exceptionHandler.error(Messages
								.getString("StructuredGroupDialog.6"), //$NON-NLS-1$
								Messages.getString("StructuredGroupDialog.7")); //$NON-NLS-1$
					}
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Flattens the fields of every record child, in record order and then field order; a group
	 * with no records gives an empty array.
	 */
	protected StructuredFieldModel[] getFields(final StructuredGroupModel groupModel) {
		final List<StructuredFieldModel> fieldList = new ArrayList<StructuredFieldModel>();
		final StructuredRecordModel[] records = groupModel
				.getChildren(StructuredRecordModel.class);
		if (records.length > 0) {
			for (StructuredRecordModel record : records) {
				final StructuredFieldModel[] fields = record
						.getChildren(StructuredFieldModel.class);
				for (StructuredFieldModel field : fields) {
					fieldList.add(field);
				}
			}
		}
		return fieldList.toArray(new StructuredFieldModel[0]);
	}

	protected void setModel(final StructuredGroupModel model) {
		this.groupModel = model;
	}

	/**
	 * Static so the constructor can call it for setIcon; it looks up StudioService through
	 * services and reads the small group icon from the studio resources.
	 */
	private static ImageIcon getImageIcon(final Services services) {
		Assert.notNull(services, "Services");
		StudioService desktopService = services.find(StudioService.class);
		StudioContext context = desktopService.getStudioContext();
		return context.getStudioResources().getImage("StructuredGroupModel_small.png");//$NON-NLS-1$
	}

}
