/*
 * Shows an internal dialog with a project's general details and, when a repository is available
 * and the studio is not in standalone mode, a sharing tab that edits the project's access rights.
 * The constructor loads groups and users through the shell's UserManager. It builds an ACLModel
 * that ProjectShareSettingPanel also uses, and it decides whether the logged-in user may change
 * sharing. Permission edits go into the model as the user clicks; nothing reaches the proxy until
 * OK, when apply updates the ACL, turns sharing on, turns it off, or does nothing. Callers read
 * the outcome through getReturnValue after the dialog closes.
 */
package com.zenlatix.ds.studio.myapps.projects.dialogs;

import com.zenlatix.ds.common.auth.DSGroup;
import com.zenlatix.ds.common.auth.DSUser;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.kernel.modules.UserManager;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.gui.comp.DataSpiderInternalFrame;
import com.zenlatix.ds.gui.comp.SwingResources;
import com.zenlatix.ds.gui.comp.dialog.ErrorDialog;
import com.zenlatix.ds.script.project.LocalProject;
import com.zenlatix.ds.script.project.LocalProjectUtil;
import com.zenlatix.ds.script.project.ProjectInfo;
import com.zenlatix.ds.studio.LaunchManager;
import com.zenlatix.ds.studio.StudioInternalFrame;
import com.zenlatix.ds.studio.StudioManager;
import com.zenlatix.ds.studio.StudioResources;
import com.zenlatix.ds.studio.myapps.projects.LocalProjectManagerProxy;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.border.EmptyBorder;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

public class ProjectPropertiesDialog extends StudioInternalFrame {

	/**
	 * Tab positions follow the order createCenterPanel adds tabs; the sharing tab exists only when
	 * isRepositoryAvailable is true and isStandalone is false.
	 */
	public static final int TAB_INDEX_GENERAL = 0;

	public static final int TAB_INDEX_SHARING = 1;

	/**
	 * Stored in returnValue by ok and cancel; returnValue stays 0 until one of them runs.
	 */
	public static final int OK = 1;

	public static final int CANCEL = -1;

	/**
	 * Extra pixels added to the preferred width of the OK and Cancel buttons.
	 */
	private static final int BUFFER_WIDTH = 20;

	/**
	 * JGoodies FormLayout column spec: a right-aligned label column, a 5dlu gap, and a value
	 * column at least 150dlu wide that takes any spare width.
	 */
	private static final String columns = "right:pref, 5dlu, 150dlu:grow";

	/**
	 * Nine content rows, each followed by a 5dlu gap, so createGeneralPanel places components only
	 * on odd rows 1 through 17.
	 */
	private static final String rows = "pref, 5dlu, pref, 5dlu, pref, 5dlu, pref, 5dlu, pref, 5dlu, pref, 5dlu, pref, 5dlu, pref, 5dlu, pref, 5dlu";

	private final LaunchManager launchManager;

	private final LocalProjectManagerProxy proxy;

	private final ProjectInfo projectInfo;

	/**
	 * The same instance is handed to shareSettingPanel; checkbox clicks there write permission
	 * modes into it, and apply reads its modified maps.
	 */
	private final ACLModel model;

	/**
	 * Stays null, like sharingCheckBox, when the sharing tab is not built, which is why apply,
	 * addListeners and initialize guard their use of it.
	 */
	private ProjectShareSettingPanel shareSettingPanel;

	private JButton okButton;

	private JButton cancelButton;

	private JCheckBox sharingCheckBox;

	private int returnValue;

	/**
	 * True when the login user is root or owns the project; it is computed once in the constructor
	 * and never refreshed.
	 */
	private final boolean canChange;

	private final boolean isTest;

	public ProjectPropertiesDialog(StudioManager studioManager, LaunchManager launchManager, DataSpiderInternalFrame owner, LocalProjectManagerProxy proxy, ProjectInfo projectInfo) throws Exception {
		this(studioManager, launchManager, owner, proxy, projectInfo, TAB_INDEX_GENERAL);
	}

	public ProjectPropertiesDialog(StudioManager studioManager, LaunchManager launchManager, DataSpiderInternalFrame owner, LocalProjectManagerProxy proxy, ProjectInfo projectInfo, int selectedTabIndex) throws Exception {
		super(studioManager, Messages.getString("properties.title", projectInfo.getRepositoryName()), owner, false, true, false, false);
		Assert.notNull(launchManager, "LaunchManager");
		Assert.notNull(proxy, "LocalProjectManagerProxy");
		Assert.notNull(projectInfo, "ProjectInfo");
		this.launchManager = launchManager;
		this.proxy = proxy;
		this.projectInfo = projectInfo;
		// model must be assigned before canChangeProjectSharingSettings runs, because that method
		// reads the owner from it.
		this.model = new ACLModel(getDSGroups(), getDSUsers(), projectInfo.getACL(), LocalProjectUtil.isShared(proxy.getLocalProject(projectInfo)));
		this.canChange = canChangeProjectSharingSettings();
		// isTest must be set before initGUI, which picks the frame icon and the general-tab icon
		// from it.
		this.isTest = proxy.getLocalProject(projectInfo).isTestProject();
		// initGUI creates sharingCheckBox, addListeners attaches to it, and initialize then sets
		// its state, so this order must be kept.
		initGUI(selectedTabIndex);
		addListeners();
		initialize();
	}

	/**
	 * Returns OK or CANCEL, or 0 if it is read before the dialog has closed.
	 */
	public int getReturnValue() {
		return returnValue;
	}

	/**
	 * Users who cannot change sharing skip apply and close with OK; otherwise a false result from
	 * apply keeps the dialog open so the user can retry or cancel.
	 */
	private void ok() {
		if (canChange) {
			boolean canGoOn = apply();
			if (!canGoOn) {
				return;
			}
		}
		returnValue = OK;
		dispose();
	}

	private void cancel() {
		returnValue = CANCEL;
		dispose();
	}

	/**
	 * Compares the state at load (model.isShared) with the checkbox: shared and still checked
	 * updates the ACL, shared and unchecked unshares, unshared and checked shares, and anything
	 * else changes nothing. Any exception shows an error dialog and returns false, so ok leaves
	 * the dialog open.
	 */
	private boolean apply() {
		try {
			if (model.isShared() && sharingCheckBox != null) {
				if (sharingCheckBox.isSelected()) {
					LocalProject project = proxy.getLocalProject(projectInfo);
					updateACL(project);
					return true;
				} else {
					disableShared();
					return true;
				}
			} else {
				if (sharingCheckBox != null && sharingCheckBox.isSelected()) {
					LocalProject project = enableShared();
					if (project != null) {
						return true;
					}
					// enableShared returns null when the user cancelled the rename prompt, so the
					// dialog stays open.
					return false;
				} else {
					return true;
				}
			}
		} catch (Exception e) {
			new ErrorDialog(this, Messages.getString("sharing.error.title"), Messages.getString("sharing.error.message"), e, true).setVisible(true);
			return false;
		}
	}

	/**
	 * Sends only the modified group and user entries. The reset runs only after the proxy call
	 * returns, so a thrown exception leaves the changes pending for another attempt.
	 */
	private void updateACL(LocalProject project) throws Exception {
		proxy.updateACL(project, model.getModifiedGroupMap(), model.getModifiedUserMap());
		model.resetModified();
	}

	private LocalProject enableShared() throws Exception {
		String projectName = projectInfo.getRepositoryName(); // proposed new project name.
		// A shared project with this name already exists, so the user is asked for another; a null
		// answer means cancel, and nothing is shared.
		if (proxy.shareProjectExists(projectName)) {
			projectName = showNewProjectNameInputDialog(projectName, true);
			if (projectName == null) {
				return null;
			}
		}
		// Passes the model's modified entries so that the new shared project starts with the edits
		// made before OK.
		return proxy.enableShared(projectInfo.getPath(), projectName, model.getModifiedGroupMap(), model.getModifiedUserMap());
	}

	private void disableShared() throws Exception {
		String projectName = projectInfo.getRepositoryName(); // proposed new project name.
		// If the name is already taken for the project's owner, the user is asked for another; a
		// null answer returns without calling the proxy.
		if (proxy.homeProjectExists(projectName, projectInfo.getOwner())) {
			projectName = showNewProjectNameInputDialog(projectName, false);
			if (projectName == null) {
				return;
			}
		}
		proxy.disableShared(projectInfo.getPath(), projectName);
	}

	/**
	 * Reads the name as soon as showInternalDialog returns; both callers treat null as a cancel.
	 */
	private String showNewProjectNameInputDialog(String projectName, boolean share) {
		NewProjectNameInputDialog dialog = new NewProjectNameInputDialog(studioManager, this, projectName, share);
		launchManager.showInternalDialog(dialog, 1);
		return dialog.getNewProjectName();
	}

	private void initGUI(int selectedTabIndex) {
		setName("ProjectPropertiesDialog");
		setFrameIcon(isTest ? getStudioResources().getTestProjectSmallIcon() : getStudioResources().getProjectSmallIcon());
		Container contentPane = getContentPane();
		contentPane.setLayout(new BorderLayout());
		contentPane.add(createCenterPanel(selectedTabIndex), BorderLayout.CENTER);
		contentPane.add(createBottomPanel(), BorderLayout.SOUTH);
		pack();
	}

	private JPanel createCenterPanel(int selectedTabIndex) {
		JTabbedPane tabbedPane = new JTabbedPane();
		tabbedPane.setName("ProjectPropertiesDialog.JTabbedPane.tabbedPane");
		// JTabbedPane.add(Component) titles each tab with the component's name, which
		// createGeneralPanel and createSharingPanel set from Messages.
		tabbedPane.add(createGeneralPanel());// index = 0
		if (isRepositoryAvailable() && !isStandalone()) {
			tabbedPane.add(createSharingPanel());// index = 1
		}
		// When the sharing tab is absent only index 0 exists, and JTabbedPane rejects a larger
		// index, so callers should pass TAB_INDEX_SHARING only when sharing is available.
		tabbedPane.setSelectedIndex(selectedTabIndex);

		JPanel panel = new JPanel();
		// A 1x1 GridLayout makes the tabbed pane fill the whole panel inside the 5-pixel border.
		panel.setLayout(new GridLayout(1, 1));
		panel.setBorder(new EmptyBorder(5, 5, 5, 5));
		panel.add(tabbedPane);
		return panel;
	}

	private JPanel createBottomPanel() {
		Action okAction = new OKAction();
		okButton = new JButton(okAction);
		okButton.setName("ProjectPropertiesDialog.okButton");

		Action cancelAction = new CancelAction();
		cancelButton = new JButton(cancelAction);
		cancelButton.setName("ProjectPropertiesDialog.cancelButton");

		// For example, a 60-pixel OK button becomes 80; the 1x2 GridLayout then gives both cells
		// the width of the larger button.
		okButton.setPreferredSize(new Dimension(okButton.getPreferredSize().width + BUFFER_WIDTH, okButton.getPreferredSize().height));
		cancelButton.setPreferredSize(new Dimension(cancelButton.getPreferredSize().width + BUFFER_WIDTH, cancelButton.getPreferredSize().height));

		JPanel buttonPanel = new JPanel(new GridLayout(1, 2, 5, 5)); // (rows,cols,hgap,vgap)
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);

		JPanel panel = new JPanel();
		panel.setLayout(new FlowLayout(FlowLayout.RIGHT));
		panel.add(buttonPanel);
		return panel;
	}

	private JPanel createGeneralPanel() {
		FormLayout layout = new FormLayout(columns, rows);
		JLabel iconLabel = new JLabel(isTest ? getStudioResources().getTestProjectIcon() : getStudioResources().getProjectIcon());

		String description = Messages.getString("general.description");
		String location = Messages.getString("general.location");
		String version = Messages.getString("general.version");
		String owner = Messages.getString("general.owner");
		String created = Messages.getString("general.created");
		String modified = Messages.getString("general.modified");

		PanelBuilder builder = new PanelBuilder(layout);
		CellConstraints cc = new CellConstraints(); // It is recommended to share a CellConstraints instance for adding components

		builder.add(iconLabel, cc.xy(1, 1)); // (col,row)
		builder.addLabel(projectInfo.getRepositoryName(), cc.xy(3, 1)).setName("ProjectPropertiesDialog.JLabel.projectName");

		// Spanning columns 1 to 3 makes the separator run across the label, the gap and the value.
		builder.addSeparator("", cc.xyw(1, 3, 3)); // (col,row,span)

		builder.addLabel(description, cc.xy(1, 5));
		builder.addLabel(projectInfo.getDescription(), cc.xy(3, 5)).setName("ProjectPropertiesDialog.JLabel.description");

		builder.addLabel(location, cc.xy(1, 7));
		builder.addLabel(projectInfo.getPath(), cc.xy(3, 7)).setName("ProjectPropertiesDialog.JLabel.repositoryPath");

		builder.addLabel(version, cc.xy(1, 9));
		builder.addLabel(projectInfo.getVersion(), cc.xy(3, 9)).setName("ProjectPropertiesDialog.JLabel.version");

		builder.addSeparator("", cc.xyw(1, 11, 3));

		builder.addLabel(owner, cc.xy(1, 13));
		builder.addLabel(projectInfo.getOwner(), cc.xy(3, 13)).setName("ProjectPropertiesDialog.JLabel.owner");

		builder.addLabel(created, cc.xy(1, 15));
		// df formats the dates; the field initializer creates df before the constructor body calls
		// initGUI.
		builder.addLabel(getCreatedString(), cc.xy(3, 15)).setName("ProjectPropertiesDialog.JLabel.created");

		builder.addLabel(modified, cc.xy(1, 17));
		builder.addLabel(getModifiedString(), cc.xy(3, 17)).setName("ProjectPropertiesDialog.JLabel.modified");

		JPanel panel = builder.getPanel();
		panel.setBorder(new EmptyBorder(10, 10, 10, 10));
		panel.setName(Messages.getString("tab.general"));
		return panel;
	}

	private JPanel createSharingPanel() {
		sharingCheckBox = new JCheckBox(Messages.getString("checkbox.sharing"));
		// Only the first character of the localized mnemonic string is used, and an empty string
		// would throw here.
		sharingCheckBox.setMnemonic(Messages.getString("checkbox.sharing.mnemonic").charAt(0));
		sharingCheckBox.setName("ProjectPropertiesDialog.sharingCheckBox");

		JPanel panel = new JPanel();
		panel.setBorder(new EmptyBorder(10, 10, 10, 10));
		panel.setName(Messages.getString("tab.sharing"));

		panel.setLayout(new BorderLayout(10, 10)); // (hgap,vgap)
		panel.add(sharingCheckBox, BorderLayout.NORTH);

		this.shareSettingPanel = createSharingSettingsPanel();
		panel.add(shareSettingPanel, BorderLayout.CENTER);
		return panel;
	}

	private ProjectShareSettingPanel createSharingSettingsPanel() {
		try {
			// Exceptions from loading groups and users are rethrown unchecked because this runs
			// inside initGUI, which declares none.
			return new ProjectShareSettingPanel(studioManager, getDSGroups(), getDSUsers(), model, canChange);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private void addListeners() {
		addInternalFrameListener(new ProjectPropertiesDialogListener());
		// Uses the same condition as createCenterPanel; without it, sharingCheckBox would be null
		// here.
		if (isRepositoryAvailable() && !isStandalone()) {
			sharingCheckBox.addItemListener(new SharingCheckBoxItemListener());
		}
	}

	private void initialize() {
		if (isRepositoryAvailable() && !isStandalone()) {
			if (model.isShared()) {
				// addListeners has already run, so this fires SharingCheckBoxItemListener, which
				// also enables the settings.
				sharingCheckBox.setSelected(true);
				shareSettingPanel.setPermissionSettingsEnabled(true);
			} else {
				shareSettingPanel.setPermissionSettingsEnabled(false);
			}
			// These two calls override what the branch above set for the permission boxes: they
			// and the sharing checkbox follow canChange, while the user list keeps the enabled
			// state chosen above.
			sharingCheckBox.setEnabled(canChange);
			shareSettingPanel.setPermissionCheckBoxesEnabled(canChange);
		}
	}

	private StudioResources getStudioResources() {
		return studioManager.getStudioContext().getStudioResources();
	}

	/**
	 * Field initializers run after the superclass constructor and before the constructor body, so
	 * df exists when initGUI formats the dates.
	 */
	DateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm", getLocale());

	private String getCreatedString() {
		// getCreated is passed to Date(long), which reads it as milliseconds since the epoch;
		// getModifiedString does the same.
		return df.format(new Date(projectInfo.getCreated()));
	}

	private String getModifiedString() {
		return df.format(new Date(projectInfo.getModified()));
	}

	private boolean isStandalone() {
		int type = studioManager.getStudioContext().getLicensePackageType();
		// License package type 2 hides the sharing tab and skips the sharing listeners and
		// initialization.
		return type == 2;
	}

	private boolean isRepositoryAvailable() {
		return studioManager.getStudioContext().isRepositoryAvailable();
	}

	/**
	 * Root may change any project; any other user may change only a project whose owner name in
	 * the model equals the login name.
	 */
	public boolean canChangeProjectSharingSettings() throws Exception {
		String owner = model.getOwner();
		DSUser loginUser = getUserManager().getUser();

		return loginUser.isRoot() || owner.equals(loginUser.getName());
	}

	private DSGroup[] getDSGroups() throws Exception {
		return getUserManager().selectGroupDetails();
	}

	private DSUser[] getDSUsers() throws Exception {
		return getUserManager().selectDSUsers();
	}

	/**
	 * The groups and users are fetched through this proxy on every call, so the constructor and
	 * createSharingSettingsPanel each run their own query.
	 */
	private UserManager getUserManager() throws Exception {
		DataSpiderShell shell = studioManager.getStudioContext().getShell();
		return shell.getProxy(UserManager.class);
	}

	///////////////
	// INNER CLASS
	///////////////

	private class ProjectPropertiesDialogListener extends InternalFrameAdapter {
		// Closing Method
		@Override
		public void internalFrameClosing(InternalFrameEvent internalFrameEvent) {
			// Closing the frame from its title bar counts as Cancel, so returnValue becomes CANCEL
			// and nothing is applied.
			cancel();
		}
	}

	private class SharingCheckBoxItemListener implements ItemListener {
		public void itemStateChanged(ItemEvent itemEvent) {
			int state = itemEvent.getStateChange();
			// Checking or unchecking only enables or disables the list and permission boxes;
			// sharing itself changes only when apply runs.
			if (state == ItemEvent.SELECTED) {
				shareSettingPanel.setPermissionSettingsEnabled(true);
			}
			if (state == ItemEvent.DESELECTED) {
				shareSettingPanel.setPermissionSettingsEnabled(false);
			}
		}
	}

	private class OKAction extends AbstractAction {

		private OKAction() {
			super(SwingResources.OK_BUTTON_TEXT);
		}

		public void actionPerformed(ActionEvent event) {
			ok();
		}
	}

	private class CancelAction extends AbstractAction {

		private CancelAction() {
			super(SwingResources.CANCEL_BUTTON_TEXT);
		}

		public void actionPerformed(ActionEvent event) {
			cancel();
		}
	}
}
