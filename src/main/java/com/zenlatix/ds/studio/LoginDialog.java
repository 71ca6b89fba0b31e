/*
 * Shows the login window: it picks a server from a saved list, takes a user name and password, and
 * optionally a display language, then writes the chosen host, port and language back to local
 * property files. The constructor loads the server list file and boot.properties, reconciles them
 * so the boot server sits at the top of the list, then builds the form and fills the server combo.
 * Typing into the user and password fields enables the login button. Changing the server or
 * language updates a red notice when the choice differs from what the running process booted with.
 * Submitting then either logs in or, if a restart is needed and the user confirms, saves the
 * settings and ends the process.
 */
package com.zenlatix.ds.studio;

import com.zenlatix.ds.client.common.model.field.ListField;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.kernel.modules.UserManager;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.gui.comp.SwingResources;
import com.zenlatix.ds.gui.comp.SwingUtil;
import com.zenlatix.ds.gui.comp.actioncombo.ActionComboBox;
import com.zenlatix.ds.gui.comp.actioncombo.ComboBoxActionProvider;
import com.zenlatix.ds.gui.comp.dialog.ErrorDialog;
import com.zenlatix.ds.gui.comp.dialog.XInputDialog;
import com.zenlatix.ds.gui.comp.dialog.XSimpleInputDialog;
import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.FormLayout;
import com.jidesoft.swing.MultilineLabel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BoxLayout;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class LoginDialog extends XInputDialog {

	/**
	 * Server list file, read into the ServerInfoManager by loadFromListFile and written back by
	 * saveIntoListFile only after the edit dialog is accepted.
	 */
	final static String LOGINSERVERLIST_FILEPATH = LocalSystem.getSystemConfFile("loginserverlist.xml"); //$NON-NLS-1$

	final static String BOOTPROPERTIES_FILEPATH = LocalSystem.getConfFile("boot.properties"); //$NON-NLS-1$

	final static String LOCALEPROPERTIES_FILEPATH = LocalSystem.getConfFile("locale.properties"); //$NON-NLS-1$

	final static String KEY_SERVER_HOST = "server.host"; //$NON-NLS-1$

	final static String KEY_SERVER_PORT = "server.port"; //$NON-NLS-1$
	
	final static String KEY_USER_LANGUAGE = "user.language"; //$NON-NLS-1$

	private final static String KEY_USER_LANGUAGE_OPTION_HIDDEN = "user.language.option.hidden"; //$NON-NLS-1$
	
	/**
	 * Name given to a list entry created when the host and port in boot.properties match no saved
	 * entry.
	 */
	final static String LOGIN_LAST_CONFIG = Messages.getString("login.last.config"); //$NON-NLS-1$

	/**
	 * Boolean.getBoolean reads a JVM system property and is true only for the text "true",
	 * ignoring case. When it is set, languageCombo is never created, and every use of that combo
	 * checks this flag first.
	 */
	private final boolean userLanguageOptionHidden = Boolean.getBoolean(KEY_USER_LANGUAGE_OPTION_HIDDEN);

	private final StudioManager studioManager;

	private JButton loginButton;

	private JButton cancelButton;

	private JComboBox serverCombo;

	private JTextField userField;

	private JPasswordField passwordField;

	private JComboBox languageCombo;

	private MultilineLabel infoLabel;
	
	private final ServerInfoManager infoManager;
	
	/**
	 * Contents of boot.properties as loaded at start-up; the reboot checks compare the selected
	 * server against it, and saveIntoBootProp updates and rewrites it.
	 */
	private Properties bootProp;
	
	/**
	 * The order matters: the manager must be initialised before setUp loads into it, setUp must
	 * run before initGUI because createServerCombo reads the manager's list, and the combo model
	 * can only be set once initGUI has created serverCombo.
	 */
	LoginDialog(Component owner, StudioManager studioManager) throws Exception {
		super(owner, Messages.getString("login.title", LocalSystem.getProductionAbbreviation())); //$NON-NLS-1$
		super.setResizable(false);
		Assert.notNull(studioManager, "StudioManager"); //$NON-NLS-1$
		this.studioManager = studioManager;
		infoManager = ServerInfoManager.getInstance();
		infoManager.init();
		ServerInfo info = setUp();
		initGUI();
		setServerComboModel(infoManager.getServerInfos(), info.getName());
		setShowAsInternalFrame(false);
	}

	/**
	 * Copies the typed user ID and password into the shared LoginInfo, then saves the selected
	 * server and language. A save failure is only shown in an error dialog; TRUE is still
	 * returned.
	 */
	@SuppressWarnings("boxing")
	protected Object handleUserInput() {
		LoginInfo loginInfo = this.studioManager.getLoginInfo();
		loginInfo.setUserID(this.userField.getText());
		loginInfo.setPassword(this.passwordField.getPassword());

		try {
			saveIntoBootProp();
			saveLocaleProps();
		} catch (Exception e) {
			new ErrorDialog(this, Messages.getString("login.error.dialog.title"), Messages.getString("login.error.dialog.saveprop.message"), e, true) //$NON-NLS-1$ //$NON-NLS-2$
					.setVisible(true);
		}

		return Boolean.TRUE;
	}

	/**
	 * Keeps whatever was typed in LoginInfo even when the dialog is cancelled.
	 */
	protected void preCancel() {
		LoginInfo loginInfo = this.studioManager.getLoginInfo();
		loginInfo.setUserID(this.userField.getText());
		loginInfo.setPassword(this.passwordField.getPassword());
	}

	/**
	 * Loads both sources and returns the entry matching boot.properties, moved to the top of the
	 * list. For example, with host db1 and port 8080 in boot.properties: an empty list gets a new
	 * entry under the default boot name; a list holding db1:8080 returns that entry; a list
	 * without it gets a new entry named LOGIN_LAST_CONFIG.
	 */
	private ServerInfo setUp() throws Exception {
		loadFromListFile();
		
		bootProp = new Properties();
		loadFromBootProp(bootProp);
		
		String host = bootProp.getProperty(KEY_SERVER_HOST);
		String sport = bootProp.getProperty(KEY_SERVER_PORT);
		Assert.notNullNorBlank(host, "No property found [file:" + BOOTPROPERTIES_FILEPATH + "; KEY:" + KEY_SERVER_HOST + "]"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		Assert.notNullNorBlank(sport, "No property found [file:" + BOOTPROPERTIES_FILEPATH + "; KEY:" + KEY_SERVER_PORT + "]"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		
		// A port such as "80a" fails to parse and is reported through Assert.fail with the file
		// and key.
		int port = 0;
		try {
			port = Integer.parseInt(sport);
		} catch (NumberFormatException e) {
			Assert.fail("Please fill in the port property in number charcter [file:" + BOOTPROPERTIES_FILEPATH + "; KEY:" + KEY_SERVER_PORT + "]"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}

		ServerInfo[] infosList = infoManager.getServerInfos();
		if (infosList == null || infosList.length == 0) {
			ServerInfo info = new ServerInfo();
			info.setName(Messages.getString("login.default.bootinfo.name")); //$NON-NLS-1$
			info.setIPAddress(host);
			info.setPort(port);
			infoManager.addServerInfo(info);
			infoManager.upServerInfoToTop(info);
			return info;
		}
		
		ServerInfo info = infoManager.getServerInfoByHostPort(host, port);
		if (info != null) {
			infoManager.upServerInfoToTop(info);
			return info;
		}

		ServerInfo latestInfo = new ServerInfo();
		latestInfo.setName(LOGIN_LAST_CONFIG);
		latestInfo.setIPAddress(host);
		latestInfo.setPort(port);
		infoManager.addServerInfo(latestInfo);
		infoManager.upServerInfoToTop(latestInfo);

		return latestInfo;
	}

	private void initGUI() {

		Container contentPane = this.getContentPane();
		contentPane.setLayout(new BoxLayout(contentPane, BoxLayout.Y_AXIS));

		contentPane.add(createLogoPanel());
		contentPane.add(createCenterPanel());
		contentPane.add(createButtonPanel());
		contentPane.add(createInfoPanel());

		addListeners();

		infoLabel.setVisible(false);
		setName("LoginDialog"); //$NON-NLS-1$
		pack();
		userField.requestFocusInWindow();
	}

	/**
	 * The combo's model is a ListField of server names, not ServerInfo objects, so other code
	 * looks entries up again by name through the manager. The action provider adds the entry that
	 * opens the server list editor.
	 */
	private JComboBox createServerCombo() {
		ListField listField = new ListField("serverList"); //$NON-NLS-1$
		ServerInfo[] infos = infoManager.getServerInfos();
		for (ServerInfo info : infos) {
			listField.addElement(info.getName());
		}
		ComboBoxActionProvider provider = new ComboBoxActionProvider() {
			@Override
			public Action[] createActions(ComboBoxModel comboBoxModel) {
				return new Action[] { new EditServerListAction() };
			}
		};
		JComboBox comboBox = new ActionComboBox(listField, provider);
		comboBox.addItemListener(new ServerListItemListener());
		comboBox.setRenderer(new ServerListCellRenderer());
		return comboBox;
	}

	/**
	 * Asks the server for its user names through the shell's UserManager proxy. On any exception
	 * it logs the error and uses the single name "root". An empty string is put first, so users a
	 * and b become "", "a", "b".
	 */
	@SuppressWarnings("unchecked")
	private Vector createItems() {
		DataSpiderShell shell = this.studioManager.getStudioContext().getShell();
		String[] users = null;
		try {
			UserManager userManager = shell.getProxy(UserManager.class);
			users = userManager.selectUsers();
		} catch (Exception e) {
			Res.studio().finfo("Failed to get user list.", e);
			users = new String[] { "root" };
		}
		Vector items = new Vector(Arrays.asList(users));
		items.add(0, ""); //$NON-NLS-1$

		return items;
	}

	private JPasswordField createPasswordField() {
		JPasswordField passwordField = new JPasswordField(15);
		passwordField.setMargin(new Insets(1, 1, 1, 1));
		return passwordField;
	}

	/**
	 * The first entry is English when the default locale's language is English, and Japanese for
	 * any other default. isLocalePropsRebootRequired treats index 0 as "unchanged", so this order
	 * decides what counts as a language change.
	 */
	private JComboBox createLanguageCombo() {
		
		UserLanguage english = new UserLanguage(Messages.getString("login.language.english"), Locale.ENGLISH.getLanguage()); //$NON-NLS-1$
		UserLanguage japanese = new UserLanguage(Messages.getString("login.language.japanese"), Locale.JAPANESE.getLanguage()); //$NON-NLS-1$

		// the current default language comes first
		UserLanguage[] languages = Locale.getDefault().getLanguage().equals(Locale.ENGLISH.getLanguage()) ? new UserLanguage[] { english, japanese }
				: new UserLanguage[] { japanese, english };

		return new JComboBox(languages);
	}

	private JPanel createLogoPanel() {
		StudioContext context = this.studioManager.getStudioContext();
		StudioResources resources = context.getStudioResources();

		JLabel logo = new JLabel(resources.getLoginLogoImage());
		JPanel panel = new JPanel();
		panel.setLayout(new GridLayout(1, 1));
		panel.add(logo);
		return panel;
	}

	private JPanel createCenterPanel() {
		serverCombo = createServerCombo();
		this.userField = new JTextField();
		this.userField.setName("LoginDialog.userField"); //$NON-NLS-1$
		this.passwordField = createPasswordField();
		this.passwordField.setName("LoginDialog.passwordField"); //$NON-NLS-1$
		
		if (!userLanguageOptionHidden) {
			languageCombo = createLanguageCombo();
		}

		// Five columns: right-aligned labels, a gap, a field column that grows from 100 dialog
		// units, another gap, and a trailing default column.
		DefaultFormBuilder builder = new DefaultFormBuilder(new FormLayout("right:pref, 5dlu, fill:100dlu:grow, 5dlu, default", "")); //$NON-NLS-1$ //$NON-NLS-2$
		builder.append(Messages.getString("login.serverlist.title"), serverCombo); //$NON-NLS-1$
		builder.nextRow();
		builder.append(Messages.getString("login.label.user"), this.userField); //$NON-NLS-1$
		builder.nextRow();
		builder.append(Messages.getString("login.label.password"), this.passwordField); //$NON-NLS-1$
		if (!userLanguageOptionHidden) {
			builder.nextRow();
			builder.append(Messages.getString("login.language.title"), languageCombo); //$NON-NLS-1$
		}

		JPanel pane = builder.getPanel();
		pane.setBorder(new EmptyBorder(10, 10, 10, 10));

		return pane;
	}

	private JPanel createButtonPanel() {

		this.loginButton = new JButton(Messages.getString("login.button.login")); //$NON-NLS-1$
		SwingUtil.addEnterKeyListener(this.loginButton);
		this.loginButton.setName("LoginDialog.loginButton"); //$NON-NLS-1$
		// Starts disabled because both fields are empty; DocumentListenerImpl enables it once both
		// have text.
		this.loginButton.setEnabled(false);

		this.cancelButton = new JButton(SwingResources.CANCEL_BUTTON_TEXT);
		SwingUtil.addEnterKeyListener(this.cancelButton);

		JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 0));
		panel.setBorder(new EmptyBorder(0, 0, 0, 12));

		// Gives both buttons the wider preferred width plus 10 pixels, so they match. For example,
		// widths 70 and 80 both become 90.
		int wid = this.loginButton.getPreferredSize().width > this.cancelButton.getPreferredSize().width ? this.loginButton.getPreferredSize().width + 10
				: this.cancelButton.getPreferredSize().width + 10;
		this.loginButton.setPreferredSize(new Dimension(wid, this.loginButton.getPreferredSize().height));
		this.cancelButton.setPreferredSize(new Dimension(wid, this.cancelButton.getPreferredSize().height));

		panel.add(this.loginButton);
		panel.add(this.cancelButton);

		return panel;
	}

	private JPanel createInfoPanel() {

		JPanel pane = new JPanel(new BorderLayout(5, 5));
		pane.setBorder(new EmptyBorder(5, 5, 5, 5));
		infoLabel = new MultilineLabel(Messages.getString("login.requirereboot.message.server")); //$NON-NLS-1$
		infoLabel.setForeground(Color.RED);
		pane.add(infoLabel, BorderLayout.CENTER);

		return pane;
	}

	/**
	 * Two LoginButtonListener instances are registered, one as an action listener for clicks and
	 * one as a key listener that reacts to Enter while the button has focus.
	 */
	private void addListeners() {
		CancelListener cancelListener = new CancelListener(this);

		DocumentListenerImpl documentListenerImpl = new DocumentListenerImpl();
		this.userField.getDocument().addDocumentListener(documentListenerImpl);
		this.passwordField.getDocument().addDocumentListener(documentListenerImpl);

		this.loginButton.addActionListener(new LoginButtonListener());
		this.loginButton.addKeyListener(new LoginButtonListener());
		this.loginButton.setMnemonic(KeyEvent.VK_L);

		this.cancelButton.addActionListener(cancelListener);
		this.cancelButton.setMnemonic(KeyEvent.VK_C);

		this.userField.addKeyListener(new FieldEnterKeyListener());
		this.userField.addFocusListener(new UserFieldFocusListener());
		this.passwordField.addKeyListener(new FieldEnterKeyListener());
		this.passwordField.addFocusListener(new PasswordFieldFocusListener());
		if (!userLanguageOptionHidden) {
			this.languageCombo.addActionListener(new LanguageComboListener());
		}
	}

	/**
	 * Rebuilds the combo's names with topName first, if given, followed by every other name in
	 * manager order.
	 */
	private void setServerComboModel(ServerInfo[] infos, String topName) {
		Assert.notNull(infos, "ServerInfo"); //$NON-NLS-1$
		ListField listField = (ListField) this.serverCombo.getModel();
		
		List<String> nameList = new ArrayList<String>();
		if (topName != null) {
			nameList.add(topName);
		}
		
		for (ServerInfo info : infos) {
			String name = info.getName();
			if (!name.equals(topName)) {
				nameList.add(name);
			}
		}
		
		listField.setItems(nameList.toArray(new String[0]));
		// Selecting the last item and then item 0 makes item 0 count as a new selection when there
		// are two or more items, so the item listener runs and refreshes the reboot notice even if
		// item 0 was already selected.
		if (this.serverCombo.getItemCount() != 0) {
			this.serverCombo.setSelectedIndex(this.serverCombo.getItemCount() - 1);
			this.serverCombo.setSelectedIndex(0);
		}
	}

	private boolean isRebootRequired() {
		return isBootPropsRebootRequired() || isLocalePropsRebootRequired();
	}

	/**
	 * True when the selected server's address or port differs from what boot.properties held at
	 * start-up, or when the selected name has no entry. The port is compared as text, so "08080"
	 * in the file differs from 8080.
	 */
	private boolean isBootPropsRebootRequired() {
		ServerInfo info = infoManager.getServerInfoByName((String)serverCombo.getSelectedItem());

		if (info == null) {
			return true;
		}

		return !info.getIPAddress().equals(bootProp.getProperty(KEY_SERVER_HOST)) ||
				!String.valueOf(info.getPort()).equals(bootProp.getProperty(KEY_SERVER_PORT));
	}

	/**
	 * With the language row hidden, a language change can never require a restart.
	 */
	private boolean isLocalePropsRebootRequired() {
		if (userLanguageOptionHidden) {
			return false;
		}
		return this.languageCombo.getSelectedIndex() != 0;
	}

	/**
	 * Creates the parent directories and the file if needed, then lets the manager write the whole
	 * list and closes the stream even if writing fails.
	 */
	private void saveIntoListFile() throws Exception {
		OutputStream out = null;
		try {
			File file = new File(LOGINSERVERLIST_FILEPATH);
			File dir = file.getParentFile();
			if (!dir.exists()) {
				dir.mkdirs();
			}
			if (!file.exists()) {
				file.createNewFile();
			}
			out = new FileOutputStream(file);
			infoManager.save(out);
		} finally {
			if (out != null) {
				out.close();
			}
		}
	}
	
	/**
	 * Returns false without touching the manager when the list file does not exist, leaving
	 * whatever init() set up.
	 */
	private boolean loadFromListFile() throws Exception {
		InputStream in = null;
		try {
			File file = new File(LOGINSERVERLIST_FILEPATH);
			if (!file.exists()) {
				return false;
			}
			in = new FileInputStream(file);
			infoManager.load(in);
		} finally {
			if (in != null) {
				in.close();
			}
		}
		return true;
	}
	
	/**
	 * Looks up the selected combo name in the manager and copies its address and port into
	 * bootProp before rewriting boot.properties.
	 */
	private void saveIntoBootProp() throws java.io.IOException {
		ServerInfo selectedInfo = infoManager.getServerInfoByName((String)this.serverCombo.getSelectedItem());

		bootProp.setProperty(KEY_SERVER_HOST, selectedInfo.getIPAddress());
		bootProp.setProperty(KEY_SERVER_PORT, String.valueOf(selectedInfo.getPort()));

		save(bootProp, BOOTPROPERTIES_FILEPATH);
	}

	/**
	 * Writes a fresh Properties holding only user.language with the selected language code, for
	 * example "en" or "ja".
	 */
	private void saveLocaleProps() throws IOException {
		if (userLanguageOptionHidden) {
			return;
		}
		String lang = ((UserLanguage) this.languageCombo.getSelectedItem()).getValue();
		Properties props = new Properties();
		props.setProperty(KEY_USER_LANGUAGE, lang);

		save(props, LOCALEPROPERTIES_FILEPATH);
	}

	/**
	 * Writes with Properties.store, and the whole file is overwritten on each save.
	 */
	private void save(Properties props, String path) throws IOException {
		OutputStream writer = null;
		try {
			File file = new File(path);
			File dir = file.getParentFile();
			// Creates missing parent directories so the first save on a new install can succeed.
			if (!dir.exists()) {
				dir.mkdirs();
			}
			writer = new FileOutputStream(file);
			props.store(writer, null);
		} finally {
			if (writer != null) {
				writer.close();
			}
		}
	}
	
	/**
	 * Unlike the list file, boot.properties has no existence check here, so a missing file makes
	 * opening the stream throw and the dialog cannot be built.
	 */
	private void loadFromBootProp(Properties prop) throws IOException {
		InputStream in = null;
		try {
			in = new FileInputStream(new File(BOOTPROPERTIES_FILEPATH));
			prop.load(in);
		} finally {
			if (in != null) {
				in.close();
			}
		}
	}

	/**
	 * Picks the notice text from the two checks: both changed gives the combined message,
	 * otherwise the server or language message alone, otherwise the label is hidden.
	 */
	private void resetInfoLabel() {
		boolean visible = false;
		if (isBootPropsRebootRequired() && isLocalePropsRebootRequired()) {
			this.infoLabel.setText(Messages.getString("login.requirereboot.message")); //$NON-NLS-1$
			visible = true;
		} else if (isBootPropsRebootRequired()) {
			this.infoLabel.setText(Messages.getString("login.requirereboot.message.server")); //$NON-NLS-1$
			visible = true;
		} else if (isLocalePropsRebootRequired()) {
			this.infoLabel.setText(Messages.getString("login.requirereboot.message.language")); //$NON-NLS-1$
			visible = true;
		} else {
			visible = false;
		}

		this.infoLabel.setVisible(visible);
		// Repacks because showing or hiding the label changes the dialog's height.
		this.pack();
	}

	// --------------------------------------------------------------------
	// DocumentListenerImpl Inner class
	// --------------------------------------------------------------------

	private class DocumentListenerImpl implements DocumentListener {

		@Override
		public void changedUpdate(DocumentEvent e) {
			checkLoginButtonStatus();
		}

		@Override
		public void insertUpdate(DocumentEvent e) {
			checkLoginButtonStatus();
		}

		@Override
		public void removeUpdate(DocumentEvent e) {
			checkLoginButtonStatus();
		}

		/**
		 * Enables the login button only when both the user ID and the password have at least one
		 * character, and changes the state only when it actually differs.
		 */
		private void checkLoginButtonStatus() {
			String userID = LoginDialog.this.userField.getText();
			char[] password = LoginDialog.this.passwordField.getPassword();

			if ((userID.length() < 1) || (password.length < 1)) {
				if (LoginDialog.this.loginButton.isEnabled()) {
					LoginDialog.this.loginButton.setEnabled(false);
				}
			} else {
				if (!LoginDialog.this.loginButton.isEnabled()) {
					LoginDialog.this.loginButton.setEnabled(true);
				}
			}
		}
	}

	/**
	 * Click and Enter both go through the restart check first and submit only when it returns
	 * true.
	 */
	private class LoginButtonListener extends SubmitListener {

		private LoginButtonListener() {
			super(LoginDialog.this);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			if (showRebootConfirmDialog()) {
				LoginDialog.this.submit();
			}
		}

		@Override
		public void keyPressed(KeyEvent e) {
			if (e.getKeyCode() == KeyEvent.VK_ENTER) {
				if (showRebootConfirmDialog()) {
					LoginDialog.this.submit();
				}
			}
		}
	}

	/**
	 * Returns true at once when nothing requires a restart. Otherwise it asks; declining returns
	 * false and saves nothing. On confirmation it saves both settings and ends the JVM with
	 * System.exit, which does not return normally. A save error is shown and returns false, so the
	 * login does not go ahead.
	 */
	private boolean showRebootConfirmDialog() {
		if (!isRebootRequired()) {
			return true;
		}

		Object result = new RebootConfirmDialog(getParent()).showDialog();
		// not confirmed: nothing is saved
		if (!Boolean.TRUE.equals(result)) {
			return false;
		}
		
		try {
			saveIntoBootProp();
			saveLocaleProps();
		} catch (Exception e) {
			new ErrorDialog(this, Messages.getString("login.error.dialog.title"), Messages.getString("login.error.dialog.saveprop.message"), e, true) //$NON-NLS-1$ //$NON-NLS-2$
					.setVisible(true);

			return false;
		}
		System.exit(0);
		return true;
	}

	/**
	 * A yes/no confirmation whose accepted result is TRUE; showRebootConfirmDialog treats any
	 * other result as a refusal.
	 */
	private class RebootConfirmDialog extends XSimpleInputDialog {

		private RebootConfirmDialog(Component owner) {
			super(owner, Messages.getString("login.dialog.rebootconfirm.title")); //$NON-NLS-1$
			initGUI();
			setShowAsInternalFrame(false);
		}

		/*
		 * (非 Javadoc)
		 *
		 * @see com.zenlatix.ds.gui.comp.dialog.XInputDialog#handleUserInput()
		 */
		protected Object handleUserInput() {
			return Boolean.TRUE;
		}

		private void initGUI() {
			getCenterPanel().setLayout(new BorderLayout(5, 5));
			MultilineLabel label = new MultilineLabel(Messages.getString("login.dialog.rebootconfirm.message")); //$NON-NLS-1$
			label.setBorder(new EmptyBorder(10, 10, 10, 10));
			getCenterPanel().add(label, BorderLayout.CENTER);
			// Widens the packed size by 140 and heightens it by 60 pixels so the multi-line
			// message has room.
			setPreferredSize(new Dimension(getPreferredSize().width + 140, getPreferredSize().height + 60));
			pack();
		}
	}

	/**
	 * Opens the server list editor against the live manager data, restoring a snapshot if the edit
	 * is abandoned.
	 */
	private class EditServerListAction extends AbstractAction {

		private EditServerListAction() {
			super(Messages.getString("login.serverlist.editlist.title"),
					LoginDialog.this.studioManager.getStudioContext().getStudioResources().getImage(Messages.getString("icon.login.editserverinfo")));
		}

		/*
		 * (非 Javadoc)
		 * 
		 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
		 */
		@SuppressWarnings("boxing")
		public void actionPerformed(ActionEvent e) {
			// Copies each entry with getCopy before the editor runs, because the editor can change
			// the manager's entries in place.
			ServerInfo[] infos = infoManager.getServerInfos();
			ServerInfo[] temp = new ServerInfo[infoManager.getServerInfos().length];
			int counter = 0;
			for (ServerInfo info : infos) {
				try {
					temp[counter] = info.getCopy();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				counter++;
			}

			EditServerInfoListDialog dialog = new EditServerInfoListDialog(LoginDialog.this);
			dialog.setShowAsInternalFrame(false);
			Object result = dialog.showDialog();
			// A null or FALSE result means the edit was cancelled, so the snapshot replaces the
			// manager's list and nothing is written to disk. Any other result saves the edited
			// list to the list file.
			if ((result == null) || (result.equals(Boolean.FALSE))) {

				try {
					infoManager.setServerInfos(temp);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			} else {
				try {
					saveIntoListFile();
				} catch (Exception ex) {
					ex.printStackTrace();
				}

			}
			// Passes no top name, so the combo follows the manager's order and then selects its
			// first entry.
			setServerComboModel(infoManager.getServerInfos(), null);

		}
	}

	// --------------------------------------------------------------------
	// ServerListCellRenderer Inner class
	// --------------------------------------------------------------------
	private class ServerListCellRenderer extends DefaultListCellRenderer {
		@SuppressWarnings("unchecked")
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			// Reuses the default label and gives every row the same server icon.
			setIcon(LoginDialog.this.studioManager.getStudioContext().getStudioResources().getImage("Server.png")); //$NON-NLS-1$
			return this;
		}
	}

	// --------------------------------------------------------------------
	// ServerListItemListener Inner class
	// --------------------------------------------------------------------
	private class ServerListItemListener implements ItemListener {

		/*
		 * (非 Javadoc)
		 * 
		 * @see java.awt.event.ItemListener#itemStateChanged(java.awt.event.ItemEvent)
		 */
		public void itemStateChanged(ItemEvent e) {
			// Fires on both deselection and selection, so resetInfoLabel can run twice for one
			// change.
			resetInfoLabel();
		}

	}

	// --------------------------------------------------------------------
	// LanguageComboListener Inner class
	// --------------------------------------------------------------------
	private class LanguageComboListener implements ActionListener {

		/*
		 * (非 Javadoc)
		 * 
		 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
		 */
		public void actionPerformed(ActionEvent e) {
			// Updates the notice and then asks about a restart right away; a confirmed restart
			// saves and exits from here.
			resetInfoLabel();
			showRebootConfirmDialog();
		}

	}

	// --------------------------------------------------------------------
	// FieldEnterKeyListener Inner class
	// --------------------------------------------------------------------
	private class FieldEnterKeyListener extends KeyAdapter {

		/*
		 * (non-Javadoc)
		 * 
		 * @see java.awt.event.KeyListener#keyTyped(java.awt.event.KeyEvent)
		 */
		public void keyTyped(KeyEvent e) {
			// Enter in the user or password field takes the same restart check and submit path as
			// the login button.
			if ((e.getKeyChar() == '\n') || (e.getKeyChar() == '\r')) {
				if (showRebootConfirmDialog()) {
					LoginDialog.this.submit();
				}
			}
		}
	}

	// --------------------------------------------------------------------
	// PasswordFieldFocusListener Inner class
	// --------------------------------------------------------------------
	private class PasswordFieldFocusListener extends FocusAdapter {

		/*
		 * (non-Javadoc)
		 * 
		 * @see java.awt.event.FocusAdapter#focusGained(java.awt.event.FocusEvent)
		 */
		public void focusGained(FocusEvent e) {
			// Selects the whole password when the field gains focus, so typing replaces it.
			LoginDialog.this.passwordField.setSelectionStart(0);
			LoginDialog.this.passwordField.setSelectionEnd(LoginDialog.this.passwordField.getPassword().length);
		}
	}

	// --------------------------------------------------------------------
	// UserFieldFocusListener Inner class
	// --------------------------------------------------------------------
	private class UserFieldFocusListener extends FocusAdapter {

		/*
		 * (non-Javadoc)
		 * 
		 * @see java.awt.event.FocusAdapter#focusGained(java.awt.event.FocusEvent)
		 */
		public void focusGained(FocusEvent e) {
			// Selects the whole user ID when the field gains focus, so typing replaces it.
			LoginDialog.this.userField.setSelectionStart(0);
			LoginDialog.this.userField.setSelectionEnd(LoginDialog.this.userField.getText().length());
		}
	}

	// --------------------------------------------------------------------
	// UserLanguage Inner class
	// --------------------------------------------------------------------
	private class UserLanguage {

		/**
		 * Text shown in the combo, returned by toString.
		 */
		private final String name;

		/**
		 * Language code written under user.language, taken from Locale.getLanguage.
		 */
		private final String value;

		/**
		 * @param name
		 * @param value
		 */
		public UserLanguage(String name, String value) {
			super();
			Assert.notNullNorBlank(name, "name");
			Assert.notNullNorBlank(value, "value");
			this.name = name;
			this.value = value;
		}

		/**
		 * @return Returns the name.
		 */
		public String getName() {
			return this.name;
		}

		/**
		 * @return Returns the value.
		 */
		public String getValue() {
			return this.value;
		}

		/**
		 * Return the string of user language.
		 *
		 * @see java.lang.Object#toString()
		 */
		public String toString() {
			return this.name;
		}

	}
}
