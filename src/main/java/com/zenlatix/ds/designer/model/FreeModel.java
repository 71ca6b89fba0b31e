/*
 * Designer model for a free-work component that mirrors a boolean "all" flag and a string array of
 * targets onto its FreeComponent server model. The constructor copies both values from the server
 * model and only then registers a change listener, so the initial load is not written back. After
 * that, each edit to either field is pushed to the server model with setAll or setTargets.
 */
package com.zenlatix.ds.designer.model;

import com.zenlatix.ds.client.common.model.field.BooleanField;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeEvent;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeListener;
import com.zenlatix.ds.client.common.model.field.StringArrayField;
import com.zenlatix.ds.designer.resource.ResourceManager;
import com.zenlatix.ds.script.model.FreeComponent;

import javax.swing.Icon;

/**
 * フリーワークを示すComponentModel
 */
public class FreeModel extends ProcessComponentModel {

	/**
	 * ラベル
	 */
	public static final String LABEL = Messages.getString("FreeModel.Label"); //$NON-NLS-1$

	/**
	 * ベース名
	 */
	public static final String BASE_NAME = Messages.getString("FreeModel.BaseName"); //$NON-NLS-1$

	public static final String HELP_CONTENT_ID = "adapter.basic.free"; //$NON-NLS-1$

	/**
	 * ICON
	 */
	public static final Icon ICON = ResourceManager
			.getImageIcon(FreeModel.class);

	/**
	 * オペレーション表示ラベル
	 */
	public static final String OPERATION_LABEL = Messages
			.getString("FreeModel.OperationLabel"); //$NON-NLS-1$

	public static final String FIELD_ALL = "all"; //$NON-NLS-1$

	public static final String FIELD_TARGETS = "targets"; //$NON-NLS-1$

	/**
	 * Bound to FIELD_ALL; the change listener copies its value to the server model's all flag.
	 */
	private final BooleanField all = addField(new BooleanField(
			FIELD_ALL));

	/**
	 * Bound to FIELD_TARGETS; the change listener copies its value to the server model's targets.
	 */
	private final StringArrayField targets = addField(new StringArrayField(
			FIELD_TARGETS));

	FreeModel(FreeComponent serverModel) throws Exception {
		super(serverModel);

		// プロパティの初期化
		setAll(serverModel.isAll());
		// Both values are set before the listener is added; moving the listener above these calls
		// would echo the loaded values back to the server model.
		setTargets(serverModel.getTargets());

		// フィールド値変更リスナー登録
		addFieldValueChangeListener(new FieldValueChangeListener() {
			@Override
			public void fieldValueChanged(FieldValueChangeEvent e) {
				// Events are routed by field ID; changes to any other field are not forwarded.
				if (FIELD_ALL.equals(e.getId())) {
					serverModel.setAll(isAll());
				} else if (FIELD_TARGETS.equals(e.getId())) {
					serverModel.setTargets(getTargets());
				}
			}
		});
	}

	@Override
	public boolean canCreateInputFlow(ComponentModel source) {
		return true;
	}

	@Override
	public boolean canCreateOutputFlow(ComponentModel target) {
		return true;
	}

	/**
	 * Unlike the optional fields, the component's name must be filled in.
	 */
	@Override
	public boolean isNameRequired() {
		return true;
	}

	@Override
	public String getLabel() {
		return LABEL;
	}

	public void setAll(boolean all) {
		this.all.setValue(all);
	}

	public boolean isAll() {
		return this.all.getValue();
	}

	public void setTargets(String[] targets) {
		this.targets.setValue(targets);
	}

	public String[] getTargets() {
		return this.targets.getValue();
	}

	@Override
	public String getHelpContentID() {
		return HELP_CONTENT_ID;
	}

}
