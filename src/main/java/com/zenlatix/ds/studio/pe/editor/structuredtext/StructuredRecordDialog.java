/*
 * Base dialog for defining or editing one record of a structured text definition; it holds the
 * record model, the container that owns it, and the services. Two static factories choose the
 * fixed- or variable-length subclass from the text type. The create path first gives the record a
 * default name and flags, while the edit path keeps the record as it is. Subclasses call
 * validateName to reject a name already used by a sibling record, reporting through an error
 * handler bound to this dialog, and call getFields to read the record's field children.
 */
package com.zenlatix.ds.studio.pe.editor.structuredtext;

import com.zenlatix.ds.client.common.ExceptionHandler;
import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.client.common.model.ClientContainerModel;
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

import javax.swing.ImageIcon;

/**
 * <code>StructuredRecordDialog</code> は、構造化定義のレコードを定義するためのダイアログを提供します。
 */
public abstract class StructuredRecordDialog extends BasicWizardDialogPane {

    /**　サービスです。 */
    private final Services services;
    /** 所属するモデル */
    private final ClientContainerModel containerModel;
	/** 定義するモデル */
	private StructuredRecordModel recordModel;
	/** 例外を処理します。 */
    private final ExceptionHandler exceptionHandler;

    /**
     * <code>StructuredRecordDialog</code> オブジェクトを構築します。
     * @param services サービス・インタフェース
     * @param containerModel 親モデル
     * @param recordModel レコード・モデル
     * @param configType ConfigType
     */
    public StructuredRecordDialog(Services services, ClientContainerModel containerModel, StructuredRecordModel recordModel, int configType) {
        // Only services and recordModel are asserted non-null; containerModel may be null, in
        // which case validateName finds no siblings and returns true.
        super(Messages.getString("StructuredRecordDialog.0")); //$NON-NLS-1$
        Assert.notNull(services, "IServices"); //$NON-NLS-1$
        Assert.notNull(recordModel, "RecordModel"); //$NON-NLS-1$

        this.services = services;
        this.containerModel = containerModel;
        this.recordModel = recordModel;
        // Errors raised by validateName are routed through this handler so they are reported in
        // relation to this dialog.
        this.exceptionHandler = new ExceptionHandlerImpl(this);

        setConfigType(configType);
        setIcon(getImageIcon(services));
    }

    /**
     * レコード定義ダイアログを作成します。
     * @param services サービス・インタフェース
     * @param containerModel 親モデル
     * @param recordModel レコード・モデル
     * @param mediator ミディエータ
     * @param textType 構造化テキスト種別
     * @return レコード定義ダイアログを返します。
     */
    public static StructuredRecordDialog createRecordDefinitionDialog(Services services, ClientContainerModel containerModel,
    		StructuredRecordModel recordModel, WizardMediator mediator, String textType) {
    	// The default name is built from StructuredRecordModel.BASE_NAME, with the names already
    	// defined under the container given to NamingManager.
    	String defaultName = new NamingManager(ClientModelUtil.getDefinedChildNames(containerModel)).newName(StructuredRecordModel.BASE_NAME);
        recordModel.setName(defaultName);
        // Required follows whether the mediator is in write mode, and unlimited defaults to true;
        // these changes reach the caller's model even if the text type is then rejected.
        recordModel.setRequired(mediator.isWriteOperation());
        recordModel.setUnlimited(true);

        // Create mode passes CONFIG_TYPE_CREATE and edit mode passes CONFIG_TYPE_EDIT; the name and
        // flags above are set only in create mode.
        StructuredRecordDialog dialog = null;
        // Only fixedLength and variableLength are accepted; null and any other value throw
        // IllegalArgumentException.
        if ("fixedLength".equals(textType)) {
        	dialog = new FixedlengthRecordDialog(services, containerModel, recordModel, CONFIG_TYPE_CREATE, mediator);
        } else if ("variableLength".equals(textType)) {
        	dialog = new VariablelengthRecordDialog(services, containerModel, recordModel, CONFIG_TYPE_CREATE, mediator);
        } else {
        	throw new IllegalArgumentException("Not supported text type.:" + textType);
        }
        return dialog;
    }

    /**
     * レコード定義ダイアログを作成します。
     * @param services サービス・インタフェース
     * @param containerModel 親モデル
     * @param recordModel レコード・モデル
     * @param mediator ミディエータ
     * @param textType 構造化テキスト種別
     * @return レコード定義ダイアログを返します。
     */
    public static StructuredRecordDialog editRecordDefinitionDialog(Services services, ClientContainerModel containerModel,
    		StructuredRecordModel recordModel, WizardMediator mediator, String textType) {
        StructuredRecordDialog dialog = null;
        if ("fixedLength".equals(textType)) {
        	dialog = new FixedlengthRecordDialog(services, containerModel, recordModel, CONFIG_TYPE_EDIT, mediator);
        } else if ("variableLength".equals(textType)) {
        	dialog = new VariablelengthRecordDialog(services, containerModel, recordModel, CONFIG_TYPE_EDIT, mediator);
        } else {
        	throw new IllegalArgumentException("Not supported text type.:" + textType);
        }
        // setModel assigns the same record the constructor already stored.
        dialog.setModel(recordModel);
        return dialog;
    }

    /**
     * 親モデルを返します。
     * @return 親モデル
     */
    protected ClientContainerModel getParentModel() {
    	return this.containerModel;
    }
	/**
	 * レコード・モデルを返します。
	 * @return　レコード・モデル
	 */
	protected StructuredRecordModel getRecordModel() {
		return this.recordModel;
	}

	/**
	 * 外部に引き渡すモデルを設定します。
	 * @param record レコード・モデル
	 */
	protected void setModel(StructuredRecordModel record) {
		this.recordModel = record;
	}

    /**
     * 名前が利用可能か調査します。すでに利用されている場合は、ダイアログを表示し、falseを返します。
     * @param name 名前
     * @return 可能な場合はtrue、それ以外はfalseを返します。
     */
    protected boolean validateName(String name) {
    	// Under a root, only children of type GroupRecordModel that are also StructuredRecordModel
    	// are compared; under a group, its StructuredRecordModel children are compared. Any other
    	// container type returns true.
    	if (this.containerModel instanceof StructuredRootModel) {
    		StructuredRootModel root = (StructuredRootModel)this.containerModel;
    		GroupRecordModel[] groupRecords = root.getChildren(GroupRecordModel.class);
        	for (GroupRecordModel groupRecord : groupRecords) {
        		if (groupRecord instanceof StructuredRecordModel) {
        			StructuredRecordModel record = (StructuredRecordModel)groupRecord;
                    // The comparison is case-sensitive, and a null name throws
                    // NullPointerException once there is a record to compare.
                    if (name.equals(record.getName())) {
                        if (this.exceptionHandler != null) {
                            this.exceptionHandler.error(Messages.getString("StructuredRecordDialog.5"), Messages.getString("StructuredRecordDialog.6")); //$NON-NLS-1$
                        }

                        return false;
                    }
        		}
            }
    	} else if (this.containerModel instanceof StructuredGroupModel) {
    		StructuredGroupModel group = (StructuredGroupModel)this.containerModel;
    		StructuredRecordModel[] records = group.getChildren(StructuredRecordModel.class);
    		for (StructuredRecordModel record : records) {
                if (name.equals(record.getName())) {
                    if (this.exceptionHandler != null) {
                        this.exceptionHandler.error(Messages.getString("StructuredRecordDialog.7"), Messages.getString("StructuredRecordDialog.11")); //$NON-NLS-1$
                    }

                    return false;
                }
            }
    	}

        return true;
    }

    /**
     * 配下の定義を取得します。
     * @param model モデル
     * @return 配下の定義
     */
    protected StructuredFieldModel[] getFields(StructuredRecordModel model) {
		StructuredFieldModel[] fields = model.getChildren(StructuredFieldModel.class);
    	return fields;
    }

    /**
     * 構造化定義のイメージを返します。
     * @return イメージ
     */
    private static ImageIcon getImageIcon(Services services) {
    	// The icon is loaded by resource name through the studio context obtained from
    	// StudioService.
    	Assert.notNull(services, "Services"); //$NON-NLS-1$
    	StudioService desktopService = services.find(StudioService.class);
    	StudioContext context = desktopService.getStudioContext();
    	return context.getStudioResources().getImage("StructuredRecordModel_small.png");
    }
}
