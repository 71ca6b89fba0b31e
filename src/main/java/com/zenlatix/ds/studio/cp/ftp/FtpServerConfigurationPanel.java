/*
 * Swing panel that edits the FTP server settings and reports each edit to a
 * FtpServerManagerController. Each setting is held in a field model that an editor displays;
 * validators give each field a status, and change listeners parse the new value, pass it to the
 * controller, and then tell the controller whether every relevant status is OK. The constructor
 * loads the fields from the FtpManager proxy, builds the editors, and enables or disables them
 * depending on whether the logged-in user is root. Listeners are registered last, so the initial
 * load is not forwarded to the controller.
 */
package com.zenlatix.ds.studio.cp.ftp;

import com.zenlatix.ds.client.common.Status;
import com.zenlatix.ds.client.common.model.field.BooleanField;
import com.zenlatix.ds.client.common.model.field.Field;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeEvent;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeListener;
import com.zenlatix.ds.client.common.model.field.FieldValueValidator;
import com.zenlatix.ds.client.common.model.field.ListField;
import com.zenlatix.ds.client.common.model.field.StringField;
import com.zenlatix.ds.common.auth.LoginIsRequiredException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.kernel.modules.FtpManager;
import com.zenlatix.ds.common.kernel.modules.UserManager;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.gui.comp.dialog.ErrorDialog;
import com.zenlatix.ds.gui.comp.fieldeditor.CheckBoxFieldEditor;
import com.zenlatix.ds.gui.comp.fieldeditor.RadioButtonFieldEditor;
import com.zenlatix.ds.gui.comp.fieldeditor.TextFieldFieldEditor;
import com.zenlatix.ds.gui.comp.form.FormPanel;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jidesoft.swing.MultilineLabel;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

/**
 * DataSpider FTPサーバ設定画面パネル。<br>
 * 
 */
public class FtpServerConfigurationPanel extends JPanel {

	/**
	 * Inclusive bounds used by parsePortNumber, also passed into its error message as the allowed
	 * range.
	 */
	private static final int portMin = 1;

	private static final int portMax = 65535;

	private final DataSpiderShell shell;

	private final FtpServerManagerController controller;

	/**
	 * Cached by getFtpManager; it stays null when the proxy lookup fails, so the next call tries
	 * again.
	 */
	private FtpManager ftpManager;

	/**
	 * Field models hold the edited values: numbers as strings, flags as booleans. Each editor
	 * below is bound to one of them in initGUI, and addListeners forwards their changes.
	 */
	private final BooleanField startOptionEnabledField = new BooleanField("startOptionEnabled"); //$NON-NLS-1$

	private final StringField portField = new StringField("port"); //$NON-NLS-1$

	private final StringField activePortField = new StringField("activePort"); //$NON-NLS-1$

	/**
	 * Its items are the AUTO and MANUAL display names, set only when an FtpManager was obtained;
	 * with no selection isPassiveOptionAuto treats the option as AUTO.
	 */
	private final ListField passivePortOptionField = new ListField("passivePortOption"); //$NON-NLS-1$

	private final StringField passivePortFromField = new StringField("passivePortFrom"); //$NON-NLS-1$

	private final StringField passivePortToField = new StringField("passivePortTo"); //$NON-NLS-1$

	private final StringField idleTimeoutField = new StringField("idleTimeout"); //$NON-NLS-1$

	private final StringField maxLoginsField = new StringField("maxLogins"); //$NON-NLS-1$

	private final BooleanField anonymousLoginEnabledField = new BooleanField("anonymousLoginEnabled"); //$NON-NLS-1$

	private final StringField maxAnonymousLoginsField = new StringField("maxAnonymousLogins"); //$NON-NLS-1$

	/**
	 * Editors are created in initGUI and are null before that, so initEnabled and the enable
	 * helpers must not run earlier.
	 */
	private CheckBoxFieldEditor startOptionEnabledEditor;

	private TextFieldFieldEditor portEditor;

	private TextFieldFieldEditor activePortEditor;

	private RadioButtonFieldEditor passivePortOptionEditor;

	private TextFieldFieldEditor passivePortFromEditor;

	private TextFieldFieldEditor passivePortToEditor;

	private TextFieldFieldEditor idleTimeoutEditor;

	private TextFieldFieldEditor maxLoginsEditor;

	private CheckBoxFieldEditor anonymousLoginEnabledEditor;

	private TextFieldFieldEditor maxAnonymousLoginEditor;

	/**
	 * コンストラクタ
	 * 
	 * @param controller {@link FtpServerManagerController}、未指定はエラー
	 * @param shell {@link DataSpiderShell}、未指定はエラー
	 */
	public FtpServerConfigurationPanel(final FtpServerManagerController controller, final DataSpiderShell shell) {
		Assert.notNull(controller, "FtpServerManagerController"); //$NON-NLS-1$
		Assert.notNull(shell, "DataSpiderShell"); //$NON-NLS-1$
		this.shell = shell;
		this.controller = controller;
		// initModel runs before initGUI so initEnabled sees the loaded passive option and
		// anonymous flag; addListeners runs last so the setValue calls made while loading never
		// reach the controller.
		initModel();
		initGUI();
		addListeners();
	}

	/**
	 * Each listener follows the same pattern: convert the new value, pass it to the controller if
	 * conversion succeeds, then call afterFieldValueChanged so the controller learns whether the
	 * whole form is valid.
	 */
	private void addListeners() {
		startOptionEnabledField.addFieldValueChangeListener(new FieldValueChangeListener() {
			public void fieldValueChanged(final FieldValueChangeEvent e) {
				// A null new value becomes the string "null", which parses to false.
				final boolean startOptionEnabled = Boolean.parseBoolean(String.valueOf(e.getNewValue()));
				controller.setStartOptionEnabled(startOptionEnabled);
				afterFieldValueChanged();
			}
		});
		portField.addFieldValueChangeListener(new FieldValueChangeListener() {
			public void fieldValueChanged(final FieldValueChangeEvent e) {
				// Text that is not an integer is not forwarded, so the controller keeps its
				// previous port while the validator's ERROR status blocks isStatusAllOk; text that
				// parses but is out of range, such as 70000, is still forwarded.
				try {
					final int port = Integer.parseInt(String.valueOf(e.getNewValue()));
					controller.setPort(port);
				} catch (final NumberFormatException e1) {
					// pass
				}
				afterFieldValueChanged();
			}
		});
		activePortField.addFieldValueChangeListener(new FieldValueChangeListener() {
			public void fieldValueChanged(final FieldValueChangeEvent e) {
				try {
					final int activeLocalPort = Integer.parseInt(String.valueOf(e.getNewValue()));
					controller.setActiveLocalPort(activeLocalPort);
				} catch (final NumberFormatException e1) {
					// pass
				}
				afterFieldValueChanged();
			}
		});
		passivePortOptionField.addFieldValueChangeListener(new FieldValueChangeListener() {
			public void fieldValueChanged(final FieldValueChangeEvent e) {
				// The mode is read from the field's current selection rather than from the event
				// value; in MANUAL the from and to editors become editable, and in AUTO they are
				// disabled.
				final boolean passivePortOptionAuto = isPassiveOptionAuto();
				setPassivePortsEditorEnabled(true, passivePortOptionAuto);
				if (passivePortOptionAuto) {
					controller.setPassivePortOption(PassivePortOption.AUTO.type);
				} else {
					controller.setPassivePortOption(PassivePortOption.MANUAL.type);
				}
				afterFieldValueChanged();
			}
		});
		passivePortFromField.addFieldValueChangeListener(new FieldValueChangeListener() {
			public void fieldValueChanged(final FieldValueChangeEvent e) {
				// The range is checked and sent only when both ends are valid ports. The
				// comparison result is written to both fields, so an order error appears on both
				// and clears on both. Example: from 5000 and to 4000 give ERROR on both; changing
				// from to 3000 gives OK on both and sends "3000-4000".
				Status status = e.getSourceField().getStatus();
				if (status == Status.STATUS_OK) {
					// 正常な場合(AUTO以外の場合正常なはず)
					status = parsePortNumber(passivePortToField.getValue());
					if (status == Status.STATUS_OK) {
						// Both parses succeed here because both values passed the port checks
						// above.
						final int passivePortFrom = Integer.parseInt(String.valueOf(e.getNewValue()));
						final int passivePortTo = Integer.parseInt(passivePortToField.getValueAsString());
						status = parsePassivePorts(passivePortFrom, passivePortTo);
						passivePortFromField.setStatus(status);
						passivePortToField.setStatus(status);
						final String passivePorts = createPassivePorts();
						// The controller receives the joined string even when the comparison just
						// returned ERROR; it is skipped only when one end is not a valid port.
						controller.setPassivePorts(passivePorts);
					}
				}
				afterFieldValueChanged();
			}
		});
		passivePortToField.addFieldValueChangeListener(new FieldValueChangeListener() {
			public void fieldValueChanged(final FieldValueChangeEvent e) {
				// Mirror of the passivePortFrom listener with the roles swapped: this field's new
				// value is the upper end, and the other field supplies the lower end.
				Status status = e.getSourceField().getStatus();
				if (status == Status.STATUS_OK) {
					// 正常な場合(AUTO以外の場合正常なはず)
					status = parsePortNumber(passivePortFromField.getValue());
					if (status == Status.STATUS_OK) {
						final int passivePortFrom = Integer.parseInt(passivePortFromField.getValueAsString());
						final int passivePortTo = Integer.parseInt(String.valueOf(e.getNewValue()));
						status = parsePassivePorts(passivePortFrom, passivePortTo);
						passivePortFromField.setStatus(status);
						passivePortToField.setStatus(status);
						final String passivePorts = createPassivePorts();
						controller.setPassivePorts(passivePorts);
					}
				}
				afterFieldValueChanged();
			}
		});
		idleTimeoutField.addFieldValueChangeListener(new FieldValueChangeListener() {
			public void fieldValueChanged(final FieldValueChangeEvent e) {
				try {
					final int idleTimeout = Integer.parseInt(String.valueOf(e.getNewValue()));
					controller.setIdleTimeout(idleTimeout);
				} catch (final NumberFormatException e1) {
					// pass
				}
				afterFieldValueChanged();
			}
		});
		maxLoginsField.addFieldValueChangeListener(new FieldValueChangeListener() {
			public void fieldValueChanged(final FieldValueChangeEvent e) {
				try {
					final int maxLogins = Integer.parseInt(String.valueOf(e.getNewValue()));
					controller.setMaxLogins(maxLogins);
				} catch (final NumberFormatException e1) {
					// pass
				}
				afterFieldValueChanged();
			}
		});
		anonymousLoginEnabledField.addFieldValueChangeListener(new FieldValueChangeListener() {
			public void fieldValueChanged(final FieldValueChangeEvent e) {
				final boolean anonymousLoginEnabled = Boolean.parseBoolean(String.valueOf(e.getNewValue()));
				// Passing true for userRoot is acceptable here because a non-root user cannot tick
				// the checkbox, which initEnabled disabled.
				setMaxAnonymousLoginEditorEnabled(true, anonymousLoginEnabled);
				controller.setAnonymousLoginEnabled(anonymousLoginEnabled);
				afterFieldValueChanged();
			}
		});
		maxAnonymousLoginsField.addFieldValueChangeListener(new FieldValueChangeListener() {
			public void fieldValueChanged(final FieldValueChangeEvent e) {
				try {
					final int maxAnonymousLogins = Integer.parseInt(String.valueOf(e.getNewValue()));
					controller.setMaxAnonymousLogins(maxAnonymousLogins);
				} catch (final NumberFormatException e1) {
					// pass
				}
				afterFieldValueChanged();
			}
		});
	}

	/**
	 * Creates the editors, sets checkbox labels and mnemonics, applies root-based enabling, and
	 * then lays out a titled box whose form rows follow the order of the settings.
	 */
	private void initGUI() {
		// 1つ1つ使うので初期化はここでも構わない
		startOptionEnabledEditor = new CheckBoxFieldEditor(startOptionEnabledField);
		portEditor = new TextFieldFieldEditor(portField);
		activePortEditor = new TextFieldFieldEditor(activePortField);
		passivePortOptionEditor = new RadioButtonFieldEditor(passivePortOptionField);
		passivePortFromEditor = new TextFieldFieldEditor(passivePortFromField);
		passivePortToEditor = new TextFieldFieldEditor(passivePortToField);
		idleTimeoutEditor = new TextFieldFieldEditor(idleTimeoutField);
		maxLoginsEditor = new TextFieldFieldEditor(maxLoginsField);
		anonymousLoginEnabledEditor = new CheckBoxFieldEditor(anonymousLoginEnabledField);
		maxAnonymousLoginEditor = new TextFieldFieldEditor(maxAnonymousLoginsField);
		// widgetを設定
		startOptionEnabledEditor.setText(Messages.getString("FtpServerConfigurationPanel.label.startOption", LocalSystem.getProductionAbbreviation())); //$NON-NLS-1$
		startOptionEnabledEditor.setMnemonic('s');
		anonymousLoginEnabledEditor.setText(Messages.getString("FtpServerConfigurationPanel.label.anonymousLoginEnabled")); //$NON-NLS-1$
		anonymousLoginEnabledEditor.setMnemonic('n');
		// Must follow editor creation, since initEnabled touches every editor.
		initEnabled();
		// パネル自体のレイアウトを作成
		final JPanel panel = new JPanel();
		panel.setBorder(new TitledBorder(Messages.getString("FtpServerConfigurationPanel.title.basic"))); //$NON-NLS-1$
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		// widgetの物理的に配置する
		final FormPanel formPanel = new FormPanel();
		formPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		formPanel.append(new MultilineLabel(Messages.getString("FtpServerConfigurationPanel.desc.basic"))); //$NON-NLS-1$
		formPanel.append(startOptionEnabledEditor);
		formPanel.append(Messages.getString("FtpServerConfigurationPanel.label.port"), portEditor); //$NON-NLS-1$
		formPanel.append(Messages.getString("FtpServerConfigurationPanel.label.activePort"), activePortEditor); //$NON-NLS-1$
		formPanel.appendWithTopLabel(Messages.getString("FtpServerConfigurationPanel.label.passivePort"), createPassivePortsPanel()); //$NON-NLS-1$
		formPanel.append(Messages.getString("FtpServerConfigurationPanel.label.idleTimeout"), idleTimeoutEditor); //$NON-NLS-1$
		formPanel.append(Messages.getString("FtpServerConfigurationPanel.label.maxLogins"), maxLoginsEditor); //$NON-NLS-1$
		formPanel.append(anonymousLoginEnabledEditor);
		formPanel.append(Messages.getString("FtpServerConfigurationPanel.label.maxAnonymousLogins"), maxAnonymousLoginEditor); //$NON-NLS-1$
		// Fixes the preferred width at 500 while keeping the height the form computed from its
		// rows.
		formPanel.setPreferredSize(new Dimension(500, formPanel.getPreferredSize().height));
		// パネル自体に配置
		panel.add(formPanel);
		// this のレイアウトを作成
		setBorder(new EmptyBorder(5, 5, 5, 5));
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		// this に配置
		add(panel);
		// Glue takes up the extra vertical space so the titled panel stays at the top.
		add(Box.createVerticalGlue());
	}

	/**
	 * Only root may edit. If the UserManager proxy cannot be fetched, or the user is not logged
	 * in, userRoot is false and every editor is disabled.
	 */
	private void initEnabled() {
		final UserManager userManager = getUserManager();
		final boolean userRoot = isLoginUserRoot(userManager);
		startOptionEnabledEditor.setEnabled(userRoot);
		portEditor.setEnabled(userRoot);
		portEditor.setEditable(userRoot);
		activePortEditor.setEnabled(userRoot);
		activePortEditor.setEditable(userRoot);
		// passiveportsはenabledとeditableを分けて管理
		setPassivePortsEditorEnabled(userRoot, isPassiveOptionAuto());
		idleTimeoutEditor.setEnabled(userRoot);
		idleTimeoutEditor.setEditable(userRoot);
		maxLoginsEditor.setEnabled(userRoot);
		maxLoginsEditor.setEditable(userRoot);
		anonymousLoginEnabledEditor.setEnabled(userRoot);
		// max anonymous loginsはenabledとeditableを分けて管理
		setMaxAnonymousLoginEditorEnabled(userRoot, anonymousLoginEnabledField.getValue());
	}

	private JPanel createPassivePortsPanel() {
		// Nine columns: the radio buttons in column 1, the from editor in column 3 with its label
		// in column 5, and the to editor in column 7 with its label in column 9. The dlu columns
		// are fixed gaps, and the pref:grow columns share any extra width.
		final FormLayout layout = new FormLayout("pref:grow, pref, pref:grow, 3dlu, pref, 10dlu, pref:grow, 3dlu, pref", "pref"); //$NON-NLS-1$ //$NON-NLS-2$
		final PanelBuilder builder = new PanelBuilder(layout);
		final CellConstraints cc = new CellConstraints();
		builder.add(passivePortOptionEditor, cc.xy(1, 1));
		builder.add(passivePortFromEditor, cc.xy(3, 1));
		builder.addLabel(Messages.getString("FtpServerConfigurationPanel.label.passivePortFrom"), cc.xy(5, 1)); //$NON-NLS-1$
		builder.add(passivePortToEditor, cc.xy(7, 1));
		builder.addLabel(Messages.getString("FtpServerConfigurationPanel.label.passivePortTo"), cc.xy(9, 1)); //$NON-NLS-1$
		return builder.getPanel();
	}

	/**
	 * Non-root disables the radio buttons and both port editors regardless of mode. Root leaves
	 * the radio buttons as they are and enables the port editors only in MANUAL. Example: root and
	 * AUTO give disabled from and to editors; root and MANUAL give editable ones.
	 */
	private void setPassivePortsEditorEnabled(final boolean userRoot, final boolean passivePortAuto) {
		if (userRoot == false) {
			// Each child component of the radio editor is disabled individually rather than the
			// editor itself.
			for (final Component component : passivePortOptionEditor.getComponents()) {
				// rootの場合はそのまま
				component.setEnabled(false);
			}
			passivePortFromEditor.setEnabled(false);
			passivePortFromEditor.setEditable(false);
			passivePortToEditor.setEnabled(false);
			passivePortToEditor.setEditable(false);
		} else {
			final boolean enabled = passivePortAuto == false;
			passivePortFromEditor.setEnabled(enabled);
			passivePortFromEditor.setEditable(enabled);
			passivePortToEditor.setEnabled(enabled);
			passivePortToEditor.setEditable(enabled);
		}
	}

	private void setMaxAnonymousLoginEditorEnabled(final boolean userRoot, final boolean anonymousLoginEnabled) {
		// enabledはuserRole × anonymousLoginEnabled
		if (userRoot == false) {
			// rootの場合はそのまま、rootで無い場合は無効かつ編集不可
			maxAnonymousLoginEditor.setEnabled(false);
			maxAnonymousLoginEditor.setEditable(false);
		} else {
			// For root, the editor simply follows the anonymous-login flag: ticked means enabled
			// and editable.
			maxAnonymousLoginEditor.setEnabled(anonymousLoginEnabled);
			maxAnonymousLoginEditor.setEditable(anonymousLoginEnabled);
		}
	}

	/**
	 * Validators are registered before the values are loaded. Fields are filled only when the
	 * proxy lookup succeeds, but statuses are recomputed for every field either way, so
	 * isStatusAllOk has a status for each field before any listener runs.
	 */
	private void initModel() {
		addValidater();
		// Local variable shadows the field; getFtpManager stores the proxy in the field as well.
		final FtpManager ftpManager = getFtpManager();
		if (ftpManager != null) {
			startOptionEnabledField.setValue(ftpManager.isStartOptionEnabled());
			portField.setValue(String.valueOf(ftpManager.getPort()));
			activePortField.setValue(String.valueOf(ftpManager.getActiveLocalPort()));
			// サーバのデータから表示
			initPassivePortOptionField(ftpManager);
			initPassivePortsField(ftpManager, ftpManager.getPassivePortOption());
			idleTimeoutField.setValue(String.valueOf(ftpManager.getIdleTimeout()));
			maxLoginsField.setValue(String.valueOf(ftpManager.getMaxLogins()));
			anonymousLoginEnabledField.setValue(ftpManager.isAnonymousLoginEnabled());
			maxAnonymousLoginsField.setValue(String.valueOf(ftpManager.getMaxAnonymousLogins()));
		}
		// 再計算
		recalculateStatus(portField);
		recalculateStatus(activePortField);
		recalculateStatus(passivePortOptionField);
		recalculateStatus(passivePortFromField);
		recalculateStatus(passivePortToField);
		recalculateStatus(idleTimeoutField);
		recalculateStatus(maxLoginsField);
		recalculateStatus(anonymousLoginEnabledField);
		recalculateStatus(maxAnonymousLoginsField);
	}

	/**
	 * Recomputes the status from the field's current string and stores it, so the status matches
	 * the value without relying on an edit.
	 */
	private void recalculateStatus(final Field field) {
		final String valueString = field.getValueAsString();
		final Status status = field.calculateStatus(valueString);
		field.setStatus(status);
	}

	/**
	 * Items are listed AUTO first, then MANUAL. A server option code other than 0 or 1 makes
	 * toDisplayName throw IllegalArgumentException, which propagates out of the constructor.
	 */
	private void initPassivePortOptionField(final FtpManager ftpManager) {
		passivePortOptionField.setItems(new String[] { PassivePortOption.AUTO.displayName, PassivePortOption.MANUAL.displayName });
		final int passivePortOption = ftpManager.getPassivePortOption();
		final String displayName = PassivePortOption.toDisplayName(passivePortOption);
		passivePortOptionField.setSelectedItem(displayName);
	}

	/**
	 * 小ポート(passivePortFrom)と大ポート(passivePortTo)の初期化を行います。<br>
	 * passivePortsはFtpManager#getPassivePorts()で取得したものです。<br>
	 * passivePortsは、以下の4ケースを想定して処理します。<br>
	 * 
	 * <pre>
	 *	1. [数値]				から始まる場合 
	 *	2. [数値][区切り文字]	を含む
	 *	3. [区切り文字][数値]	から始まる場合
	 *	4. [区切り文字]			から始まる場合
	 * </pre>
	 * 
	 * @param ftpManager FtpManager
	 * @param passivePortOption passivePortOption、パラメタ検証は行いません。
	 */
	private void initPassivePortsField(final FtpManager ftpManager, final int passivePortOption) {
		// A null or empty string leaves both fields unchanged. Examples: "2000" puts 2000 in both
		// fields, "-3000" gives from empty and to 3000, "2000-" gives from 2000 and to empty, and
		// "2000-3000" splits at the hyphen.
		final String passivePorts = ftpManager.getPassivePorts();
		if ((passivePorts != null) && (passivePorts.length() != 0)) {
			// Only the first hyphen is used, so "1-2-3" yields from "1" and to "2-3".
			final int separatorIndex = passivePorts.indexOf('-');
			// 正常の場合は存在するということ
			if (separatorIndex < 0) {
				// 1つの区切り文字もない場合はportFromとportToの両方に
				passivePortFromField.setValue(passivePorts);
				passivePortToField.setValue(passivePorts);
			} else if (separatorIndex == 0) {
				// 最初が区切り文字の場合は、それ以降の値がportToに
				passivePortFromField.setValue(""); //$NON-NLS-1$
				passivePortToField.setValue(passivePorts.substring(1));
			} else if (separatorIndex == (passivePorts.length() - 1)) {
				// 最後が区切り文字の場合は、それより前の値がportFromに
				passivePortFromField.setValue(passivePorts.substring(0, separatorIndex));
				passivePortToField.setValue(""); //$NON-NLS-1$
			} else {
				// 途中に区切り文字がある場合
				final String passivePortFrom = passivePorts.substring(0, separatorIndex);
				final String passivePortTo = passivePorts.substring(separatorIndex + 1);
				passivePortFromField.setValue(passivePortFrom);
				passivePortToField.setValue(passivePortTo);
			}
		}
	}

	/**
	 * passivePortFromとpassivePortToからpassivePorts文字列を組み立てます。
	 */
	private String createPassivePorts() {
		// Reverses initPassivePortsField: null ends are treated as empty, equal ends give a single
		// value, and otherwise the non-empty ends are joined around a hyphen. Examples: 2000 and
		// 2000 give "2000", 2000 and 3000 give "2000-3000", 2000 and empty give "2000-", empty and
		// 3000 give "-3000".
		String passivePortFrom = passivePortFromField.getValueAsString();
		String passivePortTo = passivePortToField.getValueAsString();
		if (passivePortFrom == null) {
			passivePortFrom = ""; //$NON-NLS-1$
		}
		if (passivePortTo == null) {
			passivePortTo = ""; //$NON-NLS-1$
		}
		final StringBuilder builder = new StringBuilder();
		// Checked first so that two equal ports are sent as one port rather than a range, and two
		// empty ends return an empty string.
		if (passivePortFrom.equals(passivePortTo)) {
			return passivePortFrom;
		} else if (passivePortFrom.length() > 0 && passivePortTo.length() > 0) {
			builder.append(passivePortFrom);
			builder.append('-');
			builder.append(passivePortTo);
		} else if (passivePortFrom.length() == 0 && passivePortTo.length() > 0) {
			builder.append('-');
			builder.append(passivePortTo);
		} else if (passivePortFrom.length() > 0 && passivePortTo.length() == 0) {
			builder.append(passivePortFrom);
			builder.append('-');
		}
		return builder.toString();
	}

	/**
	 * Port fields use parsePortNumber, and count or timeout fields use parseIntValue; the
	 * start-option, passive-option and anonymous-flag fields get no validator.
	 */
	private void addValidater() {
		portField.addFieldValueValidator(new FieldValueValidator() {
			@Override
			public Status validate(final Object newValue) {
				return parsePortNumber(newValue);
			}
		});
		activePortField.addFieldValueValidator(new FieldValueValidator() {
			@Override
			public Status validate(final Object newValue) {
				return parsePortNumber(newValue);
			}
		});
		passivePortFromField.addFieldValueValidator(new FieldValueValidator() {
			@Override
			public Status validate(final Object newValue) {
				return parsePortNumber(newValue);
			}
		});
		passivePortToField.addFieldValueValidator(new FieldValueValidator() {
			@Override
			public Status validate(final Object newValue) {
				return parsePortNumber(newValue);
			}
		});
		idleTimeoutField.addFieldValueValidator(new FieldValueValidator() {
			@Override
			public Status validate(final Object newValue) {
				return parseIntValue(newValue);
			}
		});
		maxLoginsField.addFieldValueValidator(new FieldValueValidator() {
			@Override
			public Status validate(final Object newValue) {
				return parseIntValue(newValue);
			}
		});
		maxAnonymousLoginsField.addFieldValueValidator(new FieldValueValidator() {
			@Override
			public Status validate(final Object newValue) {
				// While anonymous login is off, any text, even empty or non-numeric, is accepted.
				final boolean anonymousLoginEnabled = anonymousLoginEnabledField.getValue();
				if (!anonymousLoginEnabled) {
					return Status.STATUS_OK;
				} else {
					return parseIntValue(newValue);
				}
			}
		});
	}

	/**
	 * Null or empty gives ERROR with the port description message; text that is not an integer, or
	 * falls outside 1 to 65535, gives ERROR with the range message. Examples: "21" is OK, and "0",
	 * "65536" and "abc" are ERROR. The shared STATUS_OK constant is returned on success.
	 */
	private Status parsePortNumber(final Object newValue) {
		if (newValue != null && String.valueOf(newValue).length() != 0) {
			int port = 0;
			try {
				port = Integer.parseInt(String.valueOf(newValue));
			} catch (final Exception e) {
				return new Status(Status.ERROR, Messages.getString("FtpServerConfigurationPanel.error.message.port", portMin, portMax, newValue)); //$NON-NLS-1$
			}

			if (port < portMin || portMax < port) {
				return new Status(Status.ERROR, Messages.getString("FtpServerConfigurationPanel.error.message.port", portMin, portMax, newValue)); //$NON-NLS-1$
			}
		} else {
			return new Status(Status.ERROR, Messages.getString("FtpServerConfigurationPanel.desc.port")); //$NON-NLS-1$
		}
		return Status.STATUS_OK;
	}

	/**
	 * Accepts any non-negative int: "0" is OK, while "-1", empty text, and numbers beyond the int
	 * range are ERROR, the last because Integer.parseInt throws.
	 */
	private Status parseIntValue(final Object newValue) {
		if (newValue != null && String.valueOf(newValue).length() != 0) {
			try {
				final int value = Integer.parseInt(String.valueOf(newValue));
				if (value < 0) {
					return new Status(Status.ERROR, Messages.getString("FtpServerConfigurationPanel.error.message.integer", newValue)); //$NON-NLS-1$
				}
			} catch (final Exception e) {
				return new Status(Status.ERROR, Messages.getString("FtpServerConfigurationPanel.error.message.integer", newValue)); //$NON-NLS-1$
			}
		} else {
			return new Status(Status.ERROR, Messages.getString("FtpServerConfigurationPanel.error.message.integer", newValue)); //$NON-NLS-1$
		}
		return Status.STATUS_OK;
	}

	/**
	 * Passiveポートでfromがtoから大きい場合は、エラーとします。<br>
	 * 
	 * @param passivePortFrom
	 * @param passivePortTo
	 * @return passivePortFromがpassivePortToよりも大きい場合は、ERROR。さもなければ、OK。
	 */
	private Status parsePassivePorts(final int passivePortFrom, final int passivePortTo) {
		// Equal ends are OK, which allows a range of a single port.
		if (passivePortFrom > passivePortTo) {
			return new Status(Status.ERROR, Messages.getString("FtpServerConfigurationPanel.error.message.passivePort")); //$NON-NLS-1$
		}
		return Status.STATUS_OK;
	}

	/**
	 * No selection counts as AUTO. A selected item that is neither display name makes toType throw
	 * IllegalArgumentException.
	 */
	private boolean isPassiveOptionAuto() {
		final Object selectedItem = passivePortOptionField.getSelectedItem();
		if (selectedItem == null) {
			return true;
		}
		final int type = PassivePortOption.toType(selectedItem.toString());
		return PassivePortOption.AUTO.type == type;
	}

	/**
	 * Looks up the proxy once and caches it. On failure it shows an ErrorDialog and returns null,
	 * and callers such as initModel then skip loading.
	 */
	private FtpManager getFtpManager() {
		if (ftpManager == null) {
			try {
				ftpManager = shell.getProxy(FtpManager.class);
			} catch (final Exception e) {
				new ErrorDialog(this, Messages.getString("FtpServerConfigurationPanel.title.error"), //$NON-NLS-1$
						Messages.getString("FtpServerConfigurationPanel.error.message.ftpManager"), e, true) //$NON-NLS-1$
						.setVisible(true);
			}
		}
		return ftpManager;
	}

	/**
	 * Unlike the FtpManager, this proxy is not cached; a failure shows an ErrorDialog and returns
	 * null.
	 */
	private UserManager getUserManager() {
		UserManager userManager = null;
		try {
			userManager = shell.getProxy(UserManager.class);
		} catch (final Exception e) {
			new ErrorDialog(this, Messages.getString("FtpServerConfigurationPanel.title.error"), //$NON-NLS-1$
					Messages.getString("FtpServerConfigurationPanel.error.message.userManager"), e, true) //$NON-NLS-1$
					.setVisible(true);
		}
		return userManager;
	}

	/**
	 * A missing UserManager or LoginIsRequiredException both count as not root.
	 */
	private boolean isLoginUserRoot(final UserManager userManager) {
		if (userManager != null) {
			try {
				return userManager.getUser().isRoot();
			} catch (final LoginIsRequiredException e) {
				return false;
			}
		} else {
			return false;
		}
	}

	private void afterFieldValueChanged() {
		controller.fireDSFtpServerConfigChanged(isStatusAllOk());
	}

	/**
	 * Compares by identity with Status.STATUS_OK, so only that shared constant counts as OK.
	 * Passive from and to are ignored in AUTO, and max anonymous logins is ignored while anonymous
	 * login is off; the start-option and passive-option fields are never checked.
	 */
	private boolean isStatusAllOk() {
		boolean statusOk = true;
		statusOk &= portField.getStatus() == Status.STATUS_OK;
		statusOk &= activePortField.getStatus() == Status.STATUS_OK;
		statusOk &= idleTimeoutField.getStatus() == Status.STATUS_OK;
		statusOk &= maxLoginsField.getStatus() == Status.STATUS_OK;
		if (isPassiveOptionAuto() == false) {
			// AUTO以外の場合だけチェック
			statusOk &= passivePortFromField.getStatus() == Status.STATUS_OK;
			statusOk &= passivePortToField.getStatus() == Status.STATUS_OK;
		}
		if (anonymousLoginEnabledField.getValue() == true) {
			statusOk &= maxAnonymousLoginsField.getStatus() == Status.STATUS_OK;
		}
		return statusOk;
	}

	/**
	 * パッシブポート時のオプションクラス。<br>
	 * 
	 */
	private static class PassivePortOption {

		/**
		 * The codes 0 and 1 are the values exchanged with FtpManager and the controller; the
		 * display names are localized labels shown as the radio items.
		 */
		private static final PassivePortOption AUTO = new PassivePortOption(0, Messages.getString("FtpServerConfigurationPanel.label.passivePortAuto")); //$NON-NLS-1$

		private static final PassivePortOption MANUAL = new PassivePortOption(1, Messages.getString("FtpServerConfigurationPanel.label.passivePortManual")); //$NON-NLS-1$

		/** オプションタイプ(0 or 1) */
		private final int type;

		/** 表示用文字列 */
		private final String displayName;

		private PassivePortOption(final int type, final String displayName) {
			this.type = type;
			this.displayName = displayName;
		}

		/**
		 * Matches on the localized label, so the string passed in must be one of the items set in
		 * initPassivePortOptionField; anything else throws IllegalArgumentException.
		 */
		private static int toType(final String displayName) {
			if (AUTO.displayName.equals(displayName)) {
				return AUTO.type;
			} else if (MANUAL.displayName.equals(displayName)) {
				return MANUAL.type;
			} else {
				throw new IllegalArgumentException(displayName);
			}
		}

		/**
		 * Codes other than 0 and 1 throw IllegalArgumentException with the code as the message.
		 */
		private static String toDisplayName(final int type) {
			if (AUTO.type == type) {
				return AUTO.displayName;
			} else if (MANUAL.type == type) {
				return MANUAL.displayName;
			} else {
				throw new IllegalArgumentException(String.valueOf(type));
			}
		}
	}
}
