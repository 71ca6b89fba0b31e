/*
 * Builds a Swing form for the SFTP server settings and keeps it in step with a controller. The
 * constructor loads the current values from an SftpManager proxy into six field models, attaches
 * validators, builds editors that are enabled only for a root login, and then registers change
 * listeners. Each edit parses the text, hands the value to the controller as a staged setting, and
 * then tells the controller whether the port, idle timeout, max logins and passphrase statuses are
 * all OK. The panel fetches its own SftpManager proxy, separate from the one the controller holds.
 */
package com.zenlatix.ds.studio.cp.ftp;

import com.zenlatix.ds.client.common.Status;
import com.zenlatix.ds.client.common.model.field.BooleanField;
import com.zenlatix.ds.client.common.model.field.Field;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeEvent;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeListener;
import com.zenlatix.ds.client.common.model.field.FieldValueValidator;
import com.zenlatix.ds.client.common.model.field.StringField;
import com.zenlatix.ds.common.auth.LoginIsRequiredException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.kernel.modules.SftpManager;
import com.zenlatix.ds.common.kernel.modules.UserManager;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.gui.comp.dialog.ErrorDialog;
import com.zenlatix.ds.gui.comp.fieldeditor.CheckBoxFieldEditor;
import com.zenlatix.ds.gui.comp.fieldeditor.PasswordFieldFieldEditor;
import com.zenlatix.ds.gui.comp.fieldeditor.TextFieldFieldEditor;
import com.zenlatix.ds.gui.comp.form.FormPanel;
import com.jidesoft.swing.MultilineLabel;

import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

public class SftpServerConfigurationPanel extends JPanel {
	private final static int portMin = 1;
	/**
	 * 2 << 15 is 65536, so the upper bound is 65535; together with portMin this gives the
	 * inclusive range 1..65535 checked in parsePortNumber.
	 */
	private final static int portMax = (2 << 15) - 1; // 65535

	private final DataSpiderShell shell;
	private final SftpServerManagerController controller;
	/**
	 * Fetched lazily by getSftpManager and cached; stays null if the proxy lookup fails.
	 */
	private SftpManager sftpManager;

	/**
	 * Models holding the edited values; the numeric settings are kept as strings so any typed text
	 * can be stored and given an error status.
	 */
	private final BooleanField startOptionEnabledField = new BooleanField("startOptionEnabled"); //$NON-NLS-1$
	private final StringField portField = new StringField("port"); //$NON-NLS-1$
	private final StringField idleTimeoutField = new StringField("idleTimeout"); //$NON-NLS-1$
	private final StringField maxLoginsField = new StringField("maxLogins"); //$NON-NLS-1$
	private final StringField hostKeyPassphraseField = new StringField("hostKeyPassphrase"); //$NON-NLS-1$
	private final BooleanField loginWithPasswordEnabledField = new BooleanField("loginWithPasswordEnabled"); //$NON-NLS-1$

	private CheckBoxFieldEditor startOptionEnabledEditor;
	private TextFieldFieldEditor portEditor;
	private TextFieldFieldEditor idleTimeoutEditor;
	private TextFieldFieldEditor maxLoginsEditor;
	private PasswordFieldFieldEditor hostKeyPassphraseEditor;
	private CheckBoxFieldEditor loginWithPasswordEnabledEditor;

	/**
	 * Order matters: initModel fills the fields before initGUI binds editors to them, and
	 * listeners are added last so loading the initial values neither pushes them to the controller
	 * nor sends a config-changed notice.
	 */
	public SftpServerConfigurationPanel(final SftpServerManagerController controller, final DataSpiderShell shell) {
		super();
		Assert.notNull(controller, "SftpServerManagerController"); //$NON-NLS-1$
		Assert.notNull(shell, "DataSpiderShell"); //$NON-NLS-1$
		this.shell = shell;
		this.controller = controller;
		initModel();
		initGUI();
		addListeners();
	}

	private void addListeners() {
		startOptionEnabledField.addFieldValueChangeListener(new FieldValueChangeListener() {
			@Override
			public void fieldValueChanged(final FieldValueChangeEvent e) {
				// The new value is turned into text and parsed, so anything other than a
				// case-insensitive "true" yields false.
				boolean startOptionEnabled = Boolean.parseBoolean(String.valueOf(e.getNewValue()));
				controller.setStartOptionEnabled(startOptionEnabled);
				afterFieldValueChanged();
			}
		});
		portField.addFieldValueChangeListener(new FieldValueChangeListener() {
			@Override
			public void fieldValueChanged(final FieldValueChangeEvent e) {
				// Text that is not an integer, such as "80a", leaves the controller's previous
				// port unchanged, yet the change notice is still sent; range checking is left to
				// the validator added in addValidater.
				try {
					int port = Integer.parseInt(String.valueOf(e.getNewValue()));
					controller.setPort(port);
				} catch (NumberFormatException e2) {
					// none
				}
				afterFieldValueChanged();
			}
		});
		idleTimeoutField.addFieldValueChangeListener(new FieldValueChangeListener() {
			@Override
			public void fieldValueChanged(final FieldValueChangeEvent e) {
				// Same pattern as the port: unparsable text keeps the last value in the
				// controller, while a negative such as "-5" still parses and is passed on, leaving
				// its rejection to parseIntValue.
				try {
					int idleTimeout = Integer.parseInt(String.valueOf(e.getNewValue()));
					controller.setIdleTimeout(idleTimeout);
				} catch (NumberFormatException e2) {
					// none
				}
				afterFieldValueChanged();
			}
		});
		maxLoginsField.addFieldValueChangeListener(new FieldValueChangeListener() {
			@Override
			public void fieldValueChanged(final FieldValueChangeEvent e) {
				// Handled the same way as the idle timeout.
				try {
					int maxLogins = Integer.parseInt(String.valueOf(e.getNewValue()));
					controller.setMaxLogins(maxLogins);
				} catch (NumberFormatException e2) {
					// none
				}
				afterFieldValueChanged();
			}
		});
		hostKeyPassphraseField.addFieldValueChangeListener(new FieldValueChangeListener() {
			@Override
			public void fieldValueChanged(final FieldValueChangeEvent e) {
				// No parsing or validation here; the text is passed on as is.
				String hostKeyPassphrase = String.valueOf(e.getNewValue());
				controller.setHostKeyPassphrase(hostKeyPassphrase);
				afterFieldValueChanged();
			}
		});
		loginWithPasswordEnabledField.addFieldValueChangeListener(new FieldValueChangeListener() {
			@Override
			public void fieldValueChanged(final FieldValueChangeEvent e) {
				boolean loginWithPasswordEnabled = Boolean.parseBoolean(String.valueOf(e.getNewValue()));
				controller.setLoginWithPasswordEnabled(loginWithPasswordEnabled);
				afterFieldValueChanged();
			}
		});
	}

	private void initGUI() {
		startOptionEnabledEditor = new CheckBoxFieldEditor(startOptionEnabledField);
		portEditor = new TextFieldFieldEditor(portField);
		idleTimeoutEditor = new TextFieldFieldEditor(idleTimeoutField);
		maxLoginsEditor = new TextFieldFieldEditor(maxLoginsField);
		hostKeyPassphraseEditor = new PasswordFieldFieldEditor(hostKeyPassphraseField);
		loginWithPasswordEnabledEditor = new CheckBoxFieldEditor(loginWithPasswordEnabledField);

		// The start-option label text is filled with the product abbreviation from LocalSystem.
		startOptionEnabledEditor.setText(Messages.getString("SftpServerConfigurationPanel.label.startOption", LocalSystem.getProductionAbbreviation())); //$NON-NLS-1$
		startOptionEnabledEditor.setMnemonic('s');
		loginWithPasswordEnabledEditor.setText(Messages.getString("SftpServerConfigurationPanel.label.loginWithPassword")); //$NON-NLS-1$
		loginWithPasswordEnabledEditor.setMnemonic('l');

		// Must run after the editors above exist, since it calls each of them.
		initEnabled();

		JPanel panel = new JPanel();
		panel.setBorder(new TitledBorder(Messages.getString("SftpServerConfigurationPanel.title.basic"))); //$NON-NLS-1$
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

		// init properties
		FormPanel formPanel = new FormPanel();
		formPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		formPanel.append(new MultilineLabel(Messages.getString("SftpServerConfigurationPanel.desc.basic"))); //$NON-NLS-1$
		formPanel.append(startOptionEnabledEditor);
		formPanel.append(Messages.getString("SftpServerConfigurationPanel.label.port"), portEditor); //$NON-NLS-1$
		formPanel.append(Messages.getString("SftpServerConfigurationPanel.label.idleTimeout"), idleTimeoutEditor); //$NON-NLS-1$
		formPanel.append(Messages.getString("SftpServerConfigurationPanel.label.maxLogins"), maxLoginsEditor); //$NON-NLS-1$
		formPanel.append(Messages.getString("SftpServerConfigurationPanel.label.hostKeyPassphrase"), hostKeyPassphraseEditor); //$NON-NLS-1$
		formPanel.append(loginWithPasswordEnabledEditor);
		// Sets the preferred width to 500 pixels but keeps the height computed from the appended
		// rows.
		formPanel.setPreferredSize(new Dimension(500, formPanel.getPreferredSize().height));
		panel.add(formPanel);

		this.setBorder(new EmptyBorder(5, 5, 5, 5));
		this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		this.add(panel);
		// Vertical glue takes up extra height so the titled panel stays at the top.
		this.add(Box.createVerticalGlue());
	}

	/**
	 * Everything is disabled unless the logged-in user is root; a failed UserManager lookup or a
	 * missing login counts as non-root. The three text editors are also made non-editable, while
	 * the passphrase and check-box editors are only disabled.
	 */
	private void initEnabled() {
		UserManager userManager = getUserManager();
		boolean userRoot = isLoginUserRoot(userManager);
		startOptionEnabledEditor.setEnabled(userRoot);
		portEditor.setEnabled(userRoot);
		portEditor.setEditable(userRoot);
		idleTimeoutEditor.setEnabled(userRoot);
		idleTimeoutEditor.setEditable(userRoot);
		maxLoginsEditor.setEnabled(userRoot);
		maxLoginsEditor.setEditable(userRoot);
		hostKeyPassphraseEditor.setEnabled(userRoot);
		loginWithPasswordEnabledEditor.setEnabled(userRoot);
	}

	private void initModel() {
		// Validators go in first so they are registered before any status is computed below.
		addValidater();

		// If the proxy lookup fails the fields keep their defaults, but the statuses below are
		// still computed from whatever text the fields hold.
		SftpManager sftpManager = getSftpManager();
		if (sftpManager != null) {
			startOptionEnabledField.setValue(sftpManager.isStartOptionEnabled());
			portField.setValue(String.valueOf(sftpManager.getPort()));
			idleTimeoutField.setValue(String.valueOf(sftpManager.getIdleTimeout()));
			maxLoginsField.setValue(String.valueOf(sftpManager.getMaxLogins()));
			hostKeyPassphraseField.setValue(String.valueOf(sftpManager.getHostKeyPassphrase()));
			loginWithPasswordEnabledField.setValue(sftpManager.isLoginWithPasswordEnabled());
		}
		recalculateStatus(portField);
		recalculateStatus(idleTimeoutField);
		recalculateStatus(maxLoginsField);
		recalculateStatus(hostKeyPassphraseField);
	}

	/**
	 * Computes a field's status from its current text and stores it; used at start-up, where
	 * values are set before any listener exists.
	 */
	private void recalculateStatus(final Field field) {
		String valueString = field.getValueAsString();
		Status status = field.calculateStatus(valueString);
		field.setStatus(status);
	}

	private void addValidater() {
		portField.addFieldValueValidator(new FieldValueValidator() {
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
	}

	/**
	 * Returns an error for null or empty input, for text that is not an int, and for values
	 * outside 1..65535. Example: "22" is OK, while "0", "65536" and "abc" all fail; non-numeric
	 * and out-of-range input share one message naming the bounds and the input.
	 */
	private Status parsePortNumber(final Object newValue) {
		if (null == newValue || 0 == String.valueOf(newValue).length()) {
			return new Status(Status.ERROR, Messages.getString("SftpServerConfigurationPanel.desc.port")); //$NON-NLS-1$
		}

		int port = 0;
		try {
			// Integer.parseInt rejects padded text and values beyond int range, e.g. " 22" or
			// "99999999999", which end up in the catch.
			port = Integer.parseInt(String.valueOf(newValue));
		} catch (Exception e) {
			return new Status(Status.ERROR, Messages.getString("SftpServerConfigurationPanel.error.message.port", //$NON-NLS-1$
					new Integer(portMin), new Integer(portMax), newValue));
		}
		if (!(portMin <= port && portMax >= port)) {
			return new Status(Status.ERROR, Messages.getString("SftpServerConfigurationPanel.error.message.port", //$NON-NLS-1$
					new Integer(portMin), new Integer(portMax), newValue));
		}
		return Status.STATUS_OK;
	}

	/**
	 * Accepts any int of zero or more; null, empty, non-numeric and negative input all get the
	 * same message. Example: "0" and "300" pass, "-1" and "1.5" fail.
	 */
	private Status parseIntValue(final Object newValue) {
		if (null == newValue || 0 == String.valueOf(newValue).length()) {
			return new Status(Status.ERROR, Messages.getString("SftpServerConfigurationPanel.error.message.integer", newValue));
		}

		try {
			int value = Integer.parseInt(String.valueOf(newValue));
			if (value < 0) {
				return new Status(Status.ERROR, Messages.getString("SftpServerConfigurationPanel.error.message.integer", newValue));
			}
		} catch (Exception e) {
			return new Status(Status.ERROR, Messages.getString("SftpServerConfigurationPanel.error.message.integer", newValue));
		}
		return Status.STATUS_OK;
	}

	/**
	 * Looks up the UserManager proxy on each call without caching; on failure it shows an error
	 * dialog owned by this panel and returns null.
	 */
	private UserManager getUserManager() {
		UserManager userManager = null;
		try {
			userManager = shell.getProxy(UserManager.class);
		} catch (Exception e) {
			new ErrorDialog(this, Messages.getString("SftpServerConfigurationPanel.title.error"),
					Messages.getString("SftpServerConfigurationPanel.error.message.userManager"), e, true).setVisible(true);
		}
		return userManager;
	}

	/**
	 * Returns false when there is no manager or when no one is logged in.
	 */
	private boolean isLoginUserRoot(UserManager userManager) {
		if (null != userManager) {
			try {
				return userManager.getUser().isRoot();
			} catch (LoginIsRequiredException err) {
				// none
			}
		}
		return false;
	}

	/**
	 * Caches the proxy after the first successful lookup; a failed lookup leaves the field null,
	 * so the next call tries again and may show the dialog again.
	 */
	private SftpManager getSftpManager() {
		if (null == sftpManager) {
			try {
				sftpManager = shell.getProxy(SftpManager.class);
			} catch (Exception e) {
				new ErrorDialog(this, Messages.getString("SftpServerConfigurationPanel.title.error"),
						Messages.getString("SftpServerConfigurationPanel.error.message.sftpManager"), e, true).setVisible(true);
			}
		}
		return sftpManager;
	}

	/**
	 * Called after every edit, valid or not, so the controller always learns the current overall
	 * validity.
	 */
	private void afterFieldValueChanged() {
		controller.fireDSFtpServerConfigChanged(isStatusAllOk());
	}

	/**
	 * Compares by identity with the shared STATUS_OK instance the validators return. The two check
	 * boxes are left out; the passphrase field is included although no validator is added to it
	 * here.
	 */
	private boolean isStatusAllOk() {
		boolean statusOk = true;
		statusOk &= (portField.getStatus() == Status.STATUS_OK);
		statusOk &= (idleTimeoutField.getStatus() == Status.STATUS_OK);
		statusOk &= (maxLoginsField.getStatus() == Status.STATUS_OK);
		statusOk &= (hostKeyPassphraseField.getStatus() == Status.STATUS_OK);
		return statusOk;
	}
}
