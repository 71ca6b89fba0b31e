/*
 * Builds the settings tab for a script runner that polls an SQS queue: an enable checkbox, access
 * key, secret key, region and queue name, each held in a Field model and shown through a field
 * editor. initModel loads the controller's stored values, initGUI builds the editors and layout,
 * and only then are change listeners and validators attached. Every edit goes straight back to the
 * controller, and afterFieldValueChanged then re-checks all field statuses to decide whether
 * changes may be applied and whether Test Connect is enabled. The region is shown by name but
 * stored by code, translated both ways through the controller's region map.
 */
package com.zenlatix.ds.studio.cp.scriptrunnersqs;

import com.zenlatix.ds.client.common.Status;
import com.zenlatix.ds.client.common.model.field.BooleanField;
import com.zenlatix.ds.client.common.model.field.Field;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeEvent;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeListener;
import com.zenlatix.ds.client.common.model.field.FieldValueValidator;
import com.zenlatix.ds.client.common.model.field.ListField;
import com.zenlatix.ds.client.common.model.field.StringField;
import com.zenlatix.ds.gui.comp.dialog.XInputDialog;
import com.zenlatix.ds.gui.comp.fieldeditor.CheckBoxFieldEditor;
import com.zenlatix.ds.gui.comp.fieldeditor.ComboBoxFieldEditor;
import com.zenlatix.ds.gui.comp.fieldeditor.PasswordFieldFieldEditor;
import com.zenlatix.ds.gui.comp.fieldeditor.TextFieldFieldEditor;
import com.zenlatix.ds.gui.comp.form.FormPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

public class GeneralConfigurationPanel extends JPanel {

	/**
	 * Supplies the initial values, the region map and the login role, and receives every edited
	 * value and the apply flag.
	 */
	private final ScriptRunnerSQSManagerContoroller controller;

	// Field
	private final BooleanField enabledField = new BooleanField("enabled");
	private final StringField awsAccessKeyField = new StringField("awsAccessKey");
	private final StringField awsSecretKeyField = new StringField("awsSecretKey");
	private final ListField awsRegionNamesField = new ListField("awsRegion");
	private final StringField pollingQueueNameField = new StringField("pollingQueueName");

	// FieldEditor
	private CheckBoxFieldEditor enabledFieldEditor;
	/**
	 * Editors are created in initGUI and read by the listeners and initEditorState, so they stay
	 * null until initGUI runs.
	 */
	private TextFieldFieldEditor awsAccessKeyFieldEditor;
	private PasswordFieldFieldEditor awsSecretKeyFieldEditor;
	private ComboBoxFieldEditor awsRegionFieldEditor;
	private TextFieldFieldEditor pollingQueueNameFieldEditor;
	private JButton testConnectButton;

	/**
	 * The order matters: initGUI builds editors from the fields that initModel filled. The
	 * listeners touch those editors, so they are attached last; the initial setValue calls
	 * therefore reach no listener and cannot hit null editors or write back to the controller.
	 */
	public GeneralConfigurationPanel(ScriptRunnerSQSManagerContoroller controller) {
		this.controller = controller;

		// モデルを初期化
		initModel();
		// GUIを初期化
		initGUI();

		// イベントとリスナを追加
		addFieldValueChangeListener();
		addFieldValueValidator();
	}

	private void addFieldValueChangeListener() {
		// Enable(Disable)の変更
		enabledField.addFieldValueChangeListener(new FieldValueChangeListener() {
			@Override
			public void fieldValueChanged(FieldValueChangeEvent e) {

				// Enable(Disable)変更後の値を取得し、AWS設定GUIを変更する
				boolean enabled = Boolean.parseBoolean(String.valueOf(e.getNewValue()));
				awsAccessKeyFieldEditor.setEnabled(enabled);
				awsAccessKeyFieldEditor.setEditable(enabled);
				awsSecretKeyFieldEditor.setEnabled(enabled);
				awsSecretKeyFieldEditor.setEditable(enabled);
				awsRegionFieldEditor.setEnabled(enabled);
				pollingQueueNameFieldEditor.setEnabled(enabled);
				pollingQueueNameFieldEditor.setEditable(enabled);

				// Enable(Disable)変更後の値をセットする
				controller.setEnabled(enabled);

				afterFieldValueChanged();
			}
		});
		// Access Keyの変更
		awsAccessKeyField.addFieldValueChangeListener(new FieldValueChangeListener() {
			// Each text listener follows the same pattern: store the new value on the controller,
			// then re-evaluate the statuses. A null new value would reach the controller as the
			// text "null".
			@Override
			public void fieldValueChanged(FieldValueChangeEvent e) {
				// 変更後の値を取得
				String awsAccessKey = String.valueOf(e.getNewValue());
				// setupに変更後の値をセット
				controller.setAwsAccessKey(awsAccessKey);
				// 変更後の処理
				afterFieldValueChanged();
			}
		});
		// Secret Keyの変更
		awsSecretKeyField.addFieldValueChangeListener(new FieldValueChangeListener() {
			@Override
			public void fieldValueChanged(FieldValueChangeEvent e) {
				// 変更後の値を取得
				String awsSecretKey = String.valueOf(e.getNewValue());
				// setupに変更後の値をセット
				controller.setAwsSecretKey(awsSecretKey);
				// 変更後の処理
				afterFieldValueChanged();
			}
		});
		// Regionの変更
		awsRegionNamesField.addFieldValueChangeListener(new FieldValueChangeListener() {
			// The combo box holds region names, so the selection is mapped back to its code. A
			// name missing from the map makes toAwsRegionCode throw IllegalArgumentException out
			// of this listener.
			@Override
			public void fieldValueChanged(FieldValueChangeEvent e) {
				// 変更後の値をリージョンコードに変換
				String awsRegionName = String.valueOf(e.getNewValue());
				String awsRegionCode = toAwsRegionCode(awsRegionName);
				// setupに変更後の値をセット
				controller.setAwsRegionCode(awsRegionCode);
				// 変更後の処理
				afterFieldValueChanged();
			}
		});
		// Polling Queue Nameの変更
		pollingQueueNameField.addFieldValueChangeListener(new FieldValueChangeListener() {
			@Override
			public void fieldValueChanged(FieldValueChangeEvent e) {
				// 変更後の値を取得
				String pollingQueueName = String.valueOf(e.getNewValue());
				// setupに変更後の値をセット
				controller.setPollingQueueName(pollingQueueName);
				// 変更後の処理
				afterFieldValueChanged();
			}
		});
	}

	/**
	 * Only the three text fields get a non-empty rule, each with its own bundle message; the
	 * checkbox and region fields get no validator here.
	 */
	private void addFieldValueValidator() {
		// Access Keyのバリデーション
		awsAccessKeyField.addFieldValueValidator(
				FieldValueValidator.createNonEmptyStringValidator(
						Messages.getString("GeneralConfigurationPanel.validator.accesskey.message")));
		// Secret Keyのバリデーション
		awsSecretKeyField.addFieldValueValidator(
				FieldValueValidator.createNonEmptyStringValidator(
						Messages.getString("GeneralConfigurationPanel.validator.secretkey.message")));
		// Polling Queue Nameのバリデーション
		pollingQueueNameField.addFieldValueValidator(
				FieldValueValidator.createNonEmptyStringValidator(
						Messages.getString("GeneralConfigurationPanel.validator.pollingqueuename.message")));

		// 入力された設定から状態（バリデーション）を再計算
		recalculateStatus(awsAccessKeyField);
		// Statuses are recomputed because initModel loaded these values before any of the
		// validators existed.
		recalculateStatus(awsSecretKeyField);
		recalculateStatus(pollingQueueNameField);
	}

	/**
	 * Computes the field's status from its current value as text and stores it on the field, where
	 * isStatusAllOk later compares it with STATUS_OK.
	 */
	@SuppressWarnings("rawtypes")
	private void recalculateStatus(Field field) {
		String valueString = field.getValueAsString();
		Status status = field.calculateStatus(valueString);
		field.setStatus(status);
	}

	/**
	 * No listeners are registered yet, so these setValue calls do not write back to the
	 * controller. That is why the region fallback below calls the controller directly.
	 */
	private void initModel() {
		// マップ（key=リージョンコード, value=リージョン名）を取得
		Map<String, String> awsRegionMap = controller.getAwsRegionMap();
		// ScriptRunnerSQSのEnable(Disable)による初期値
		enabledField.setValue(controller.isScriptRunnerSQSEnabled());
		// Access Keyによる初期値
		awsAccessKeyField.setValue(controller.getAwsAccessKey());
		// Secret Keyによる初期値
		awsSecretKeyField.setValue(controller.getAwsSecretKey());

		// Regionによる初期値
		// リージョン名のみの配列を取得
		String[] awsRegionNames = toAwsRegionNames(awsRegionMap);
		// Names appear in the combo box in the map's key iteration order.
		awsRegionNamesField.setItems(awsRegionNames);
		String awsRegionCode = controller.getAwsRegionCode();
		String selectedItem = null;
		// Looks for the stored code among the map keys. A null or unknown code matches nothing and
		// falls through to the fallback below.
		for (String regionCode : awsRegionMap.keySet()) {
			if (regionCode.equals(awsRegionCode)) {
				// リージョンコードから、リージョン名を取得
				selectedItem = awsRegionMap.get(regionCode);
				break;
			}
		}
		// Example: a stored code "c9" that is absent from a map iterating {c1=N1, c2=N2} selects
		// "N1" and stores "c1" on the controller, so the controller matches what the combo box
		// shows. The map must hold at least one region, since the fallback reads index 0.
		if (selectedItem == null) {
			// 設定されたリージョンがマップに存在しなければ、リージョン名のうち先頭のものを設定値とする
			selectedItem = awsRegionNames[0];
			// setupに設定するリージョンコードも合わせて変更
			controller.setAwsRegionCode(toAwsRegionCode(selectedItem));
		}
		awsRegionNamesField.setSelectedItem(selectedItem);

		// Polling Queue Nameによる初期値
		pollingQueueNameField.setValue(controller.getPollingQueueName());
	}

	/**
	 * Editors must exist before initEditorState and the layout helpers read them, and the button
	 * must exist before createTestConnectButtonPanel adds it.
	 */
	private void initGUI() {
		// 各フィールド用のエディタを作成
		enabledFieldEditor = new CheckBoxFieldEditor(enabledField);
		awsAccessKeyFieldEditor = new TextFieldFieldEditor(awsAccessKeyField);
		awsSecretKeyFieldEditor = new PasswordFieldFieldEditor(awsSecretKeyField);
		awsRegionFieldEditor = new ComboBoxFieldEditor(awsRegionNamesField);
		pollingQueueNameFieldEditor = new TextFieldFieldEditor(pollingQueueNameField);

		// Enable用のCheckBoxFieldEditorの設定
		enabledFieldEditor.setText(Messages.getString("GeneralConfigurationPanel.scriptrunnersqs.enabled.text")); //$NON-NLS-1$
		enabledFieldEditor.setMnemonic('s');
		// TestConnectボタンの作成
		testConnectButton = new JButton(new TestConnectAction());

		// Enable　の初期値より有効状態初期化を設定
		initEditorState();

		// 全体レイアウトを作成する。
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.add(createEnabledPanel());
		panel.add(createAwsConfigPanel());
		// Capping the maximum height at the preferred height stops the vertical BoxLayout from
		// stretching this block. The glue added below absorbs the spare height, so the form stays
		// at the top.
		panel.setMaximumSize(new Dimension(panel.getMaximumSize().width, panel.getPreferredSize().height));

		setBorder(new EmptyBorder(5, 5, 5, 5));
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		add(panel);
		add(Box.createVerticalGlue());
	}

	/**
	 * Enable用のエディタを作成する。
	 * @return Enabl用のエディタを配置パネル
	 */
	private JPanel createEnabledPanel() {
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		panel.add(enabledFieldEditor);
		return panel;
	}

	/**
	 * AWS用エディタを作成する。
	 * @return AWS用エディタの配置パネル
	 */
	private JPanel createAwsConfigPanel() {
		FormPanel formPanel = new FormPanel();
		formPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		// エディタに表示するlabelとエディタを追加する
		formPanel.append(Messages.getString("GeneralConfigurationPanel.accesskey.label"), awsAccessKeyFieldEditor);
		formPanel.append(Messages.getString("GeneralConfigurationPanel.secretkey.label"), awsSecretKeyFieldEditor);
		formPanel.append(Messages.getString("GeneralConfigurationPanel.region.label"), awsRegionFieldEditor);
		formPanel.append(Messages.getString("GeneralConfigurationPanel.pollingqueuename.label"), pollingQueueNameFieldEditor);
		formPanel.append(createTestConnectButtonPanel());
		// フォームパネルの幅を指定する
		formPanel.setPreferredSize(new Dimension(500, formPanel.getPreferredSize().height));

		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.setBorder(new TitledBorder(Messages.getString("GeneralConfigurationPanel.scriptrunnersqs.border.title")));
		panel.add(formPanel);
		return panel;
	}

	private JPanel createTestConnectButtonPanel() {
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		panel.add(testConnectButton);
		return panel;
	}

	/**
	 * ログインユーザ権限により有効状態を初期化する。
	 */
	private void initEditorState() {
		// A non-root user gets every editor and the button disabled, whatever the checkbox shows.
		// For root, the AWS editors follow the checkbox state loaded in initModel. This runs
		// before addFieldValueValidator, so the statuses read here predate the validators.
		boolean userRoot = controller.isLoginUserRoot();
		// ログインユーザがrootの場合のみEnable(Disable)可能とする
		enabledFieldEditor.setEnabled(userRoot);
		// Enable(Disable)可能、かつEnableである場合のみ設定の編集とTestConnectを可能にする
		boolean enabled = userRoot && enabledFieldEditor.isSelected();
		awsAccessKeyFieldEditor.setEnabled(enabled);
		awsAccessKeyFieldEditor.setEditable(enabled);
		awsSecretKeyFieldEditor.setEnabled(enabled);
		awsSecretKeyFieldEditor.setEditable(enabled);
		awsRegionFieldEditor.setEnabled(enabled);
		pollingQueueNameFieldEditor.setEnabled(enabled);
		pollingQueueNameFieldEditor.setEditable(enabled);
		testConnectButton.setEnabled(enabled && isStatusAllOk());
	}

	/**
	 * AWS領域のマップを名称のみの配列に変換する。
	 * @param awsRegionMap AWS領域マップ（key=リージョンコード、value=リージョン名）
	 * @return AWS領域名の配列
	 */
	private String[] toAwsRegionNames(Map<String, String> awsRegionMap) {
		// Names are collected one per code, duplicates included, so the array length equals the
		// map size.
		List<String> awsRegionNames = new ArrayList<String>();
		for (String regionCode : awsRegionMap.keySet()) {
			awsRegionNames.add(awsRegionMap.get(regionCode));
		}
		return awsRegionNames.toArray(new String[awsRegionNames.size()]);
	}

	/**
	 * AWS領域名からAWS領域コードを取得する。
	 * @param awsRegionName AWS領域名
	 * @return AWS領域コード
	 * @throws IllegalArgumentException 引数のAWS領域名を持つリージョンコードがない場合に投げられる
	 */
	private String toAwsRegionCode(String awsRegionName) {
		// Reverse lookup by linear scan; if two codes share a name, the first in iteration order
		// wins. Example: with {c1=N1, c2=N2}, "N2" returns "c2", while "N3" matches nothing and
		// throws.
		Map<String, String> awsRegionMap = controller.getAwsRegionMap();
		for (String awsRegionCode : awsRegionMap.keySet()) {
			String regionName = awsRegionMap.get(awsRegionCode);
			if (regionName.equals(awsRegionName)) {
				return awsRegionCode;
			}
		}
		throw new IllegalArgumentException(String.format("Invaid Aws region name %s", awsRegionName));
	}

	/**
	 * フィールドの値変更後に実行する。
	 */
	private void afterFieldValueChanged() {

		// Runs after every field change. Example: clearing the access key makes its non-empty
		// validator fail, so statusAllOk is false. The controller may then not apply changes, and
		// Test Connect is disabled even with the checkbox ticked.
		boolean statusAllOk = isStatusAllOk();

		// ステータスから反映可能な状態にするかを判断する
		controller.setCanApplyChanges(statusAllOk);
		// testConnectを有効にするかを判断する
		testConnectButton.setEnabled(enabledFieldEditor.isSelected() && statusAllOk);
	}

	/**
	 * バリデーションを行うエディタのステータスが全てOKかを判定する
	 * @return true:全て正常/false:異常な設定値あり
	 */
	private boolean isStatusAllOk() {
		// Uses &= rather than && so every field's status is read; any single non-OK status makes
		// the result false.
		boolean statusOk = true;
		statusOk &= enabledField.getStatus() == Status.STATUS_OK;
		statusOk &= awsAccessKeyField.getStatus() == Status.STATUS_OK;
		statusOk &= awsSecretKeyField.getStatus() == Status.STATUS_OK;
		statusOk &= awsRegionNamesField.getStatus() == Status.STATUS_OK;
		statusOk &= pollingQueueNameField.getStatus() == Status.STATUS_OK;
		return statusOk;
	}

	/**
	 * add test connect.
	 */
	private class TestConnectAction extends AbstractAction {

		/**
		 * The label comes from the bundle, and Alt+T triggers the action.
		 */
		private TestConnectAction() {
			super(Messages.getString("GeneralConfigurationPanel.testconnect.button.label")); //$NON-NLS-1$
			putValue(AbstractAction.MNEMONIC_KEY, Integer.valueOf(KeyEvent.VK_T));
		}

		@Override
		public void actionPerformed(ActionEvent event) {
			// Tests with the values currently in the fields rather than re-reading them from the
			// controller; the displayed region name is converted back to its code.
			String awsAccessKey = awsAccessKeyField.getValue();
			String awsSecretKey = awsSecretKeyField.getValue();
			String awsRegionCode = toAwsRegionCode(awsRegionNamesField.getValue());
			String pollingQueueName = pollingQueueNameField.getValue();
			boolean succeeded = controller.testConnect(awsAccessKey, awsSecretKey, awsRegionCode, pollingQueueName);
			// Only success is reported here; when testConnect returns false, this class shows
			// nothing.
			if (succeeded) {
				TestConnectSucceededDialog dialog = new TestConnectSucceededDialog();
				dialog.showDialog();
			}
		}
	}

	/**
	 * Message-only dialog shown after a successful connection test. It gathers no input, so
	 * handleUserInput returns an empty string.
	 */
	private class TestConnectSucceededDialog extends XInputDialog{

		private TestConnectSucceededDialog() {
			super(GeneralConfigurationPanel.this, Messages.getString("GeneralConfigurationPanel.testconnect.title")); //$NON-NLS-1$
			initGUI();
		}

		@Override
		protected Object handleUserInput() {
			return "";
		}

		private void initGUI() {
			JPanel mainPanel = new JPanel(new BorderLayout(5, 5));
			mainPanel.setBorder(new EmptyBorder(10, 10, 10, 10));
			mainPanel.add(createMessagePanel(), BorderLayout.NORTH);
			mainPanel.add(createButtonPanel(), BorderLayout.CENTER);

			// A 1x1 grid makes the main panel fill the whole content pane. pack then sizes the
			// dialog to its contents, and that size is fixed because resizing is turned off.
			getContentPane().setLayout(new GridLayout(1, 1));
			getContentPane().add(mainPanel);

			pack();
			setResizable(false);
		}

		private JPanel createMessagePanel(){
			JLabel messageLabel = new JLabel(Messages.getString("GeneralConfigurationPanel.testconnect.message"));
			JPanel panel = new JPanel();
			panel.add(messageLabel);
			return panel;
		}

		private JPanel createButtonPanel(){
			JButton okButton = new JButton(UIManager.getString("OptionPane.okButtonText"));
			okButton.addActionListener(new XInputDialog.CancelListener(this));
			okButton.setMnemonic('O');

			JPanel panel = new JPanel();
			panel.add(okButton);
			return panel;
		}

	}

}
