/*
 * Shows a single-page wizard in an internal frame for an existing group: its name and icon, a
 * description field, and Details buttons that open separate dialogs for the group's users and
 * owners. The login user's rights are checked through UserManagerProxy. Only root may change the
 * description, users may be changed by root or an owner of this group, and owners only by root.
 * Finish calls ok(), which sends a changed description through the proxy and closes the frame;
 * Cancel or closing the frame calls cancel(). showWizard returns the recorded retValue.
 */
package com.zenlatix.ds.studio.cp.auth;

import com.zenlatix.ds.common.auth.DSGroup;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.gui.comp.DataSpiderInternalFrame;
import com.zenlatix.ds.gui.comp.SwingResources;
import com.zenlatix.ds.studio.LaunchManager;
import com.zenlatix.ds.studio.StudioManager;
import com.zenlatix.ds.studio.StudioResources;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jidesoft.dialog.PageList;
import com.jidesoft.wizard.AbstractWizardPage;
import com.jidesoft.wizard.WizardDialogPane;
import com.jidesoft.wizard.WizardStyle;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.beans.Transient;

import javax.swing.AbstractAction;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/**
 * The Wizard-like Group Modify Dialog which handle group description,
 * who are the group owners and who are the users within the group.
 * 
 * @see GroupAddWizard
 * @see GroupDeleteDialog
 * 
 */
@SuppressWarnings("serial")
class GroupModifyWizard extends WizardDialogPane {
	
	/** The option value which indicates the OK button was clicked. */
	static final int OK_OPTION = 1;

	/** The option value which indicates the Cancel button was clicked. */
	static final int CANCEL_OPTION = -1;
	
	/**
	 * All collaborators and the target group are required; the constructor rejects null through
	 * Assert.
	 */
	private final DataSpiderInternalFrame owner;
	private final StudioManager studioManager;
	private final LaunchManager launchManager;
	private final UserManagerProxy proxy;
	
	/**
	 * A new frame is created by each showWizard call and disposed by ok() or cancel(), so those
	 * two need showWizard to have run first.
	 */
	private DataSpiderInternalFrame frame;
	
	/**
	 * Supplies the name used for every proxy call and permission check, and the description that
	 * ok() compares against.
	 */
	private final DSGroup targetGroup;
	
	private GroupModifyPage page;
	
	/** The value selected by the user. */
	private int retValue;
	
	/**
	 * Columns shared by the three section panels: 5dlu margins at both ends, a growing column 2, a
	 * fixed 75dlu column 3 and a preferred-width column 4. Labels span columns 2 to 4, and a
	 * button in column 4 sits at the right edge.
	 */
	private static final String columns =
		"5dlu, pref:grow, 75dlu, pref, 5dlu";
	
	/**
	 * Rows: 3dlu margins around a label row (2) and a control row (4).
	 */
	private static final String rows =
		"3dlu, pref, 3dlu, pref, 3dlu";
	
	/**
	 * Constructs and Creates a GroupModifyWizard to modify group description,
	 * group owners and group users within the group.
	 * 
	 * @param owner the parent frame.
	 * @param studioManager the StudioManager to use.
	 * @param launchManager the LaunchManager to use.
	 * @param proxy the UserManagerProxy to use.
	 * @param targetGroup the DSGroup to use.
	 */
	GroupModifyWizard(DataSpiderInternalFrame owner,
		StudioManager studioManager,
		LaunchManager launchManager, UserManagerProxy proxy,
		DSGroup targetGroup) {
		
		Assert.notNull(owner, "DataSpiderInternalFrame");
		Assert.notNull(studioManager, "StudioManager");
		Assert.notNull(launchManager, "LaunchManager");
		Assert.notNull(proxy, "UserManagerProxy");
		Assert.notNull(targetGroup, "DSGroup");
		
		this.owner = owner;
		this.studioManager = studioManager;
		this.launchManager = launchManager;
		this.proxy = proxy;
		this.targetGroup = targetGroup;
		
		initGUI();
	}
	
	/** @see JComponent#getPreferredSize(). */
	@Override
	@Transient
	public Dimension getPreferredSize() {
		Dimension pref = super.getPreferredSize();
		// Adds the preferred heights of the banner and the button panel to the pane's own, giving
		// the taller size that showWizard sets on the frame before pack. Example: a base height of
		// 200 with an 80-pixel banner and a 40-pixel button panel gives 320.
		pref.height += getBannerPanel().getPreferredSize().height;
		pref.height += getButtonPanel().getPreferredSize().height;
		return pref;
	}
	
	/** @see WizardDialogPane#createBannerPanel(). */
	@Override
	public JComponent createBannerPanel() {
		JComponent banner = super.createBannerPanel();
		// Fixes the banner's preferred height at 80 pixels, with no width of its own.
		banner.setPreferredSize(new Dimension(0, 80));
		return banner;
	}
	
	int showWizard() {
		frame =
			new DataSpiderInternalFrame(
				Messages.getString("title.wizard.groupmodify"),
				owner);
		
		frame.setFrameIcon(getGroupSmallIcon());
		frame.addInternalFrameListener(new GroupModifyWizardInternalFrameListener());
		frame.setName(getName());
		
		Container contentPane = frame.getContentPane();
		contentPane.setLayout(new BorderLayout());
		contentPane.add(GroupModifyWizard.this, BorderLayout.CENTER);
		
		super.initComponents();
		
		// The frame's preferred size is taken from getPreferredSize, so pack uses the enlarged
		// height rather than measuring the frame's contents.
		frame.setPreferredSize(getPreferredSize());
		frame.pack();
		
		launchManager.showInternalDialog(frame, 1);
		
		// Returns OK_OPTION after a successful ok(), CANCEL_OPTION after cancel(), or 0 if neither
		// has run by the time showInternalDialog returns.
		return retValue;
	}
	
	private ImageIcon getGroupSmallIcon() {
		StudioResources resources =
			studioManager.getStudioContext().getStudioResources();
		return resources.getGroupSmallIcon();
	}
	
	private ImageIcon getGroupIcon() {
		StudioResources resources =
			studioManager.getStudioContext().getStudioResources();
		return resources.getGroupIcon();
	}
	
	private void initGUI() {
		setName("GroupModifyWizard");
	
		WizardStyle.setStyle(0);
	
		PageList model = new PageList();
		page = new GroupModifyPage();
		model.append(page);
		
		setPageList(model);
		
		setFinishAction(new OKAction());
		setCancelAction(new CancelAction());
	}
	
	private void ok() {
		boolean updated = false;
		
		// The group's name serves as its ID for the proxy.
		String groupID = targetGroup.getName();
		
		String newDesc = page.getNewDescription();
		String oldDesc = targetGroup.getDescription();
		// The update is sent only when the stored description is non-null and differs from the
		// field. Example: old "Sales" with field "Sales team" calls updateGroupDescription; an
		// unchanged field skips the call and just closes the frame.
		if (oldDesc != null && !newDesc.equals(oldDesc)) {
			updated = proxy.updateGroupDescription(groupID, newDesc);
			// A failed update returns early, leaving the frame open and retValue unchanged so the
			// user can retry or cancel.
			if (!updated) {
				return;
			}
		}
		
		frame.dispose();
		retValue = OK_OPTION;
	}
	
	private void cancel() {
		frame.dispose();
		retValue = CANCEL_OPTION;
	}
	
	private boolean isLoginUserRoot() {
		// Both checks ask the proxy for the login user on each call rather than caching it.
		return proxy.getLoginUser().isRoot();
	}
	
	private boolean isLoginUserOwner() {
		return proxy.getLoginUser().isOwnerOf(targetGroup.getName());
	}
	
	/**
	 * GroupModifyPage lets you change the group description, group users
	 * and group owners.
	 *
	 */
	@SuppressWarnings("synthetic-access")
	private class GroupModifyPage extends AbstractWizardPage {
		
		JTextField descriptionField;
		JButton groupUserDetailsButton;
		JButton groupOwnerDetailsButton;
		
		private GroupModifyPage() {
			super(
				Messages.getString("title.banner.groupmodify"),
				Messages.getString("title.banner.groupmodify.desc"));
		}
		
		/** @see WizardPage#createWizardContent(). */
		public JComponent createWizardContent() {
			JPanel panel = createGroupModifyPanel();
			
			panel.setBorder(getContentThinBorder());
			
			return panel;
		}
		
		/** @see WizardPage#setupWizardButtons(). */
		public void setupWizardButtons() {
			fireButtonEvent(7000, "BACK"); 
			fireButtonEvent(7000, "NEXT");
			// FINISH gets only 6999 here; unlike the add wizard, no field edits fire further
			// button events.
			fireButtonEvent(6999, "FINISH"); 
		}
		
		private JPanel createGroupModifyPanel() {
			JPanel panel = new JPanel();
			BoxLayout boxLayout = new BoxLayout(panel, BoxLayout.Y_AXIS);
			panel.setLayout(boxLayout);
			
			// Sections stack from top to bottom in this order: name, users, description, owners.
			panel.add(createGroupNamePanel());
			panel.add(createGroupUserPanel());
			panel.add(createDescriptionPanel());
			panel.add(createGroupOwnerPanel());
			
			return panel;
		}
		
		private JPanel createGroupNamePanel() {
			JPanel panel = new JPanel(new BorderLayout(5, 5));
			panel.add(new JLabel(getGroupIcon()), BorderLayout.WEST);
			
			JLabel nameLabel = new JLabel(targetGroup.getName());
			nameLabel.setName("GroupModifyPage.JLabel.nameLabel");
			
			panel.add(nameLabel, BorderLayout.CENTER);
			
			// In a Y_AXIS BoxLayout, children may stretch up to their maximum size. Capping the
			// height at the preferred height keeps each section from growing vertically while it
			// still widens with the page.
			panel.setMaximumSize(new Dimension(panel.getMaximumSize().width,
				panel.getPreferredSize().height));
			
			return panel;
		}
		
		private JPanel createGroupUserPanel() {
			// The button takes its enabled state from GroupUserAction.isEnabled when it is built
			// from the action, so the permission check is made as the page is created.
			groupUserDetailsButton = new JButton(new GroupUserAction());
			groupUserDetailsButton.setName("GroupModifyPage.groupUserDetailsButton");
			String titleString = Messages.getString("title.groupmodify.groupuser");
			String labelString =
				Messages.getString("label.groupmodify.groupuser", targetGroup.getName());
			CellConstraints cc = new CellConstraints();
			
			FormLayout layout = new FormLayout(GroupModifyWizard.columns,
				GroupModifyWizard.rows);
			PanelBuilder builder = new PanelBuilder(layout);
			builder.addLabel(labelString, cc.xyw(2, 2, 3));
			builder.add(groupUserDetailsButton, cc.xy(4, 4));
			
			JPanel panel = builder.getPanel();
			panel.setBorder(new TitledBorder(titleString));
			
			panel.setMaximumSize(new Dimension(panel.getMaximumSize().width,
				panel.getPreferredSize().height));
			
			return panel;
		}
		
		private JPanel createDescriptionPanel() {
			descriptionField = new JTextField(targetGroup.getDescription());
			// Only root may edit the description; for anyone else the field stays disabled, and
			// ok() finds the text unchanged.
			descriptionField.setEnabled(isLoginUserRoot());
			descriptionField.setName("GroupModifyPage.descriptionField");
			String titleString = Messages.getString("title.groupmodify.description");
			String labelString =
				Messages.getString("label.groupmodify.description", targetGroup.getName());
			CellConstraints cc = new CellConstraints();
			
			FormLayout layout = new FormLayout(GroupModifyWizard.columns,
				GroupModifyWizard.rows);
			PanelBuilder builder = new PanelBuilder(layout);
			builder.addLabel(labelString, cc.xyw(2, 2, 3));
			// The field spans columns 2 to 4 on the control row, the full width between the
			// margins.
			builder.add(descriptionField, cc.xyw(2, 4, 3));
			
			JPanel panel = builder.getPanel();
			panel.setBorder(new TitledBorder(titleString));
			
			panel.setMaximumSize(new Dimension(panel.getMaximumSize().width,
				panel.getPreferredSize().height));
			
			return panel;
		}
		
		private JPanel createGroupOwnerPanel() {
			// The enabled state comes from GroupOwnerAction.isEnabled, so only root gets a usable
			// owner button.
			groupOwnerDetailsButton = new JButton(new GroupOwnerAction());
			groupOwnerDetailsButton.setName("GroupModifyPage.groupOwnerDetailsButton");
			String titleString = Messages.getString("title.groupmodify.groupowner");
			String labelString =
				Messages.getString("label.groupmodify.groupowner", targetGroup.getName());
			CellConstraints cc = new CellConstraints();
			
			FormLayout layout = new FormLayout(GroupModifyWizard.columns,
				GroupModifyWizard.rows);
			PanelBuilder builder = new PanelBuilder(layout);
			builder.addLabel(labelString, cc.xyw(2, 2, 3));
			builder.add(groupOwnerDetailsButton, cc.xy(4, 4));
			
			JPanel panel = builder.getPanel();
			panel.setBorder(new TitledBorder(titleString));
			
			panel.setMaximumSize(new Dimension(panel.getMaximumSize().width,
				panel.getPreferredSize().height));
			
			return panel;
		}
		
		private String getNewDescription() {
			return descriptionField.getText();
		}
	} // GroupModifyPage
	
	/**
	 * The InternalFrameAdapter of the GroupModifyWizard.
	 * 
	 */
	@SuppressWarnings("synthetic-access")
	private class GroupModifyWizardInternalFrameListener extends InternalFrameAdapter {
		
		@Override
		public void internalFrameClosing(InternalFrameEvent event) {
			// Closing the frame from its title bar counts as Cancel.
			cancel();
		}
	}

	/**
	 * The OK action(Finish action) of the GroupModifyWizard.
	 * 
	 */
	@SuppressWarnings("synthetic-access")
	private class OKAction extends AbstractAction {
		
		private OKAction() {
			super(SwingResources.OK_BUTTON_TEXT);
		}
		
		public void actionPerformed(ActionEvent event) {
			ok();
		}
	}
	
	/**
	 * The Cancel action of the GroupModifyWizard.
	 * 
	 */
	@SuppressWarnings("synthetic-access")
	private class CancelAction extends AbstractAction {
		
		private CancelAction() {
			super(SwingResources.CANCEL_BUTTON_TEXT);
		}
		
		public void actionPerformed(ActionEvent event) {
			cancel();
		}
	}
	
	/**
	 * Shows GroupUserChangeDialog to handle group users.
	 * 
	 */
	@SuppressWarnings("synthetic-access")
	private class GroupUserAction extends AbstractAction {
		
		private GroupUserAction() {
			super(Messages.getString("button.groupmodify.details"));
		}
		
		public void actionPerformed(ActionEvent event) {
			// Each click builds a fresh dialog for the target group and shows it; the fields of
			// this wizard are not refreshed afterwards.
			GroupUserChangeDialog dialog =
				new GroupUserChangeDialog(
					GroupModifyWizard.this,
					studioManager,
					proxy,
					targetGroup);
			
			dialog.showDialog();
		}
		
		@Override
		public boolean isEnabled() {
			// Root may manage the users of any group; other login users may do so only for a group
			// they own, checked by its name.
			return isLoginUserRoot() || isLoginUserOwner();
		}
	}
	
	/**
	 * Shows GroupOwnerChangeDialog to handle group owners.
	 * 
	 */
	@SuppressWarnings("synthetic-access")
	private class GroupOwnerAction extends AbstractAction {
		
		private GroupOwnerAction() {
			super(Messages.getString("button.groupmodify.details"));
		}
		
		public void actionPerformed(ActionEvent event) {
			GroupOwnerChangeDialog dialog =
				new GroupOwnerChangeDialog(
					GroupModifyWizard.this,
					studioManager,
					proxy,
					targetGroup);
			
			dialog.showDialog();
		}
		
		@Override
		public boolean isEnabled() {
			// Owner changes are limited to root, unlike user changes, which group owners may also
			// make.
			return isLoginUserRoot();
		}
	}
}
