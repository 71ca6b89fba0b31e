/*
 * Abstract base for structured field dialogs. It holds the parent container, the field model and
 * the format and write flags. Two static factories pick the fixed-length or variable-length
 * subclass from a text type string. The create path first gives the field a unique default name
 * among the parent's names; the edit path keeps the name and sets the model again after
 * construction. Subclasses get duplicate-name checks, a record path string and the icon chosen at
 * construction.
 */
package com.zenlatix.ds.studio.pe.editor.structuredtext;

import com.zenlatix.ds.client.common.ExceptionHandler;
import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.client.common.model.ClientContainerModel;
import com.zenlatix.ds.client.common.model.ClientModelUtil;
import com.zenlatix.ds.client.common.structuredtext.StructuredFieldModel;
import com.zenlatix.ds.client.common.structuredtext.StructuredGroupModel;
import com.zenlatix.ds.client.common.structuredtext.StructuredRecordModel;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.util.NamingManager;
import com.zenlatix.ds.gui.comp.wizard.BasicWizardDialogPane;
import com.zenlatix.ds.studio.StudioContext;
import com.zenlatix.ds.studio.service.StudioService;

import javax.swing.ImageIcon;
import javax.swing.tree.TreePath;

/**
 * 構造化フィールド定義ダイアログクラスです。<br>
 */
public abstract class StructuredFieldDialog extends BasicWizardDialogPane {

	/**
	 * Container whose field children validateName checks; the create factory also takes its
	 * defined child names when making the default name.
	 */
	private final ClientContainerModel parent;

	private final Services services;

	private final ExceptionHandler exceptionHandler;

	private final boolean isFormat;

	private final boolean isWrite;

	/**
	 * Not final: setModel replaces it, and editFieldDefinitionDialog calls setModel after
	 * construction.
	 */
	private StructuredFieldModel field;

	/**
	 * コンストラクタです。
	 * 
	 * @param services
	 *            <code>Services</code>
	 * @param parent
	 *            親モデル
	 * @param isFormat
	 * @param field
	 */
	public StructuredFieldDialog(Services services, ClientContainerModel parent,
			StructuredFieldModel field, boolean isFormat, boolean isWrite) {
		super(Messages.getString("StructuredFieldDialog.0")); //$NON-NLS-1$
		this.services = services;
		this.parent = parent;
		this.field = field;
		this.isFormat = isFormat;
		this.isWrite = isWrite;
		// Error reporting is bound to this dialog; validateName uses it to show the duplicate-name
		// error.
		exceptionHandler = new ExceptionHandlerImpl(this);
		// getImageIcon needs non-null services and field, and it runs before any subclass
		// constructor body.
		setIcon(getImageIcon(services, field, isFormat, isWrite));
	}

	/**
	 * <code>StructuredFieldDialog</code>を作成します。
	 * 
	 * @param services
	 *            <code>Services</code>
	 * @param parent
	 *            親モデル
	 * @param fieldModel
	 *            <code>StructuredFieldModel</code>
	 * @param textType
	 *            テキストタイプ
	 * @param isFormat
	 * @return <code>StructuredFieldDialog</code>
	 */
	static StructuredFieldDialog createFieldDefinitionDialog(Services services, // IGNORE:GeneratedMethodBody
			ClientContainerModel parent, StructuredFieldModel fieldModel, WizardMediator mediator,
			String textType, boolean isFormat) {
		// NamingManager receives the names already defined in the parent and derives a new one
		// from BASE_NAME; the model is renamed before any dialog is built.
		String defaultName = new NamingManager(ClientModelUtil.getDefinedChildNames(parent))
				.newName(StructuredFieldModel.BASE_NAME);
		fieldModel.setName(defaultName);
		StructuredFieldDialog dialog = null;
		if ("fixedLength".equals(textType)) { //$NON-NLS-1$
			// CONFIG_TYPE_CREATE marks a new field and CONFIG_TYPE_EDIT an existing one. Only the
			// fixedLength and variableLength text types are accepted; any other type throws.
			dialog = new FixedlengthFieldDialog(services, parent, fieldModel, CONFIG_TYPE_CREATE,
					mediator, isFormat);
		} else if ("variableLength".equals(textType)) { //$NON-NLS-1$
			dialog = new VariablelengthFieldDialog(services, parent, fieldModel,
					CONFIG_TYPE_CREATE, mediator, isFormat);
		} else {
			throw new IllegalArgumentException("Not supported text type.:" + textType); //$NON-NLS-1$
		}

		return dialog;
	}

	/**
	 * <code>StructuredFieldDialog</code>を編集します。
	 * 
	 * @param services
	 *            <code>Services</code>
	 * @param recordModel
	 *            レコードモデル
	 * @param fieldModel
	 *            フィールド
	 * @param textType
	 *            テキストタイプ
	 * @param isFormat
	 * @return <code>StructuredFieldDialog</code>
	 */
	static StructuredFieldDialog editFieldDefinitionDialog(Services services, // IGNORE:GeneratedMethodBody
			ClientContainerModel recordModel, StructuredFieldModel fieldModel, WizardMediator mediator,
			String textType, boolean isFormat) {
		StructuredFieldDialog dialog = null;
		if ("fixedLength".equals(textType)) { //$NON-NLS-1$
			dialog = new FixedlengthFieldDialog(services, recordModel, fieldModel,
					CONFIG_TYPE_EDIT, mediator, isFormat);
		} else if ("variableLength".equals(textType)) { //$NON-NLS-1$
			dialog = new VariablelengthFieldDialog(services, recordModel, fieldModel,
					CONFIG_TYPE_EDIT, mediator, isFormat);
		} else {
			throw new IllegalArgumentException("Not supported text type.:" + textType); //$NON-NLS-1$
		}
		// The field is assigned again after construction, through setModel.
		dialog.setModel(fieldModel);
		return dialog;
	}

	/**
	 * Each concrete dialog supplies how a field model is applied to it.
	 */
	protected abstract void setFieldModel(StructuredFieldModel fieldModel);

	protected ClientContainerModel getParentModel() {
		return parent;
	}

	protected StructuredFieldModel getFieldModel() {
		return field;
	}

	/**
	 * 名前のバリデーションを行います。
	 * 
	 * @param name
	 *            名前
	 * @return 正しい場合はtrue、正しくない場合はfalse
	 */
	protected boolean validateName(String name) {
		// Shows an error through the handler and returns false on the first exact, case-sensitive
		// name match among the parent's field children; a parent with no fields always passes.
		StructuredFieldModel[] fields = parent.getChildren(StructuredFieldModel.class);
		for (StructuredFieldModel fieldModel : fields) {
			if (name.equals(fieldModel.getName())) {
				if (exceptionHandler != null) {
					exceptionHandler.error(Messages.getString("StructuredFieldDialog.3"), Messages.getString("StructuredFieldDialog.4")); //$NON-NLS-1$ //$NON-NLS-2$
				}
				return false;
			}
		}
		return true;
	}

	/**
	 * Builds "/group/record" when the record's parent is a group and "/record" otherwise, using
	 * each component's toString; for example, record R1 in group G1 gives "/G1/R1". The record's
	 * path needs at least two elements, or getParentPath returns null.
	 */
	protected String getRecordModelPath(StructuredRecordModel record) {
		TreePath recordPath = new TreePath(record.getPath());
		TreePath parentPath = recordPath.getParentPath();
		if (parentPath.getLastPathComponent() instanceof StructuredGroupModel) {
			return "/" + parentPath.getLastPathComponent() + "/" //$NON-NLS-1$ //$NON-NLS-2$
					+ recordPath.getLastPathComponent();
		}
		return "/" + recordPath.getLastPathComponent(); //$NON-NLS-1$
	}

	protected void setModel(StructuredFieldModel model) {
		this.field = model;
	}

	protected boolean isFormat() {
		return isFormat;
	}

	protected boolean isWrite() {
		return isWrite;
	}

	private static ImageIcon getImageIcon(Services services, StructuredFieldModel field,
			boolean isFormat, boolean isWrite) {
		Assert.notNull(services, "Services"); //$NON-NLS-1$
		StudioService desktopService = services.find(StudioService.class);
		StudioContext context = desktopService.getStudioContext();
		// The icon file name comes from the field's runtime class, such as
		// "StructuredFieldModel_small.png". Dialogs that are writing and not for a format use the
		// "_Fixed_small.png" variant.
		String iconName = field.getClass().getSimpleName() + "_small.png"; //$NON-NLS-1$
		if (!isFormat && isWrite) {
			iconName = field.getClass().getSimpleName() + "_Fixed_small.png"; //$NON-NLS-1$
		}
		return context.getStudioResources().getImage(iconName);
	}
}
