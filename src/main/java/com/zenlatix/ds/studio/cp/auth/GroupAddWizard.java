/*
 * Shows a single-page JIDE wizard inside an internal frame where the user enters a group name and
 * a description, then asks UserManagerProxy to add the group. The constructor checks its
 * collaborators and sets up the page list and the Finish and Cancel actions. showWizard then wraps
 * the pane in a new frame, builds the components and hands the frame to LaunchManager. Edits to
 * either field fire FINISH button events. Finish calls ok(), while Cancel or closing the frame
 * calls cancel(); both record retValue, which showWizard returns.
 */
package com.zenlatix.ds.studio.cp.auth;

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

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/**
 * The Wizard-like Group Add Dialog for specifying group name and description.
 * 
 * @see GroupModifyWizard
 * @see GroupDeleteDialog
 * 
 */
@SuppressWarnings("serial")
class GroupAddWizard extends WizardDialogPane {
	
	/** The option value which indicates the OK button was clicked. */
	static final int OK_OPTION = 1;

	/** The option value which indicates the Cancel button was clicked. */
	static final int CANCEL_OPTION = -1;
	
	/**
	 * All four collaborators are required; the constructor rejects null through Assert before
	 * storing them.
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
	
	private GroupAddPage page;
	
	/** The value selected by the user. */
	private int retValue;
	
	/**
	 * Form columns: labels at their preferred width, a 5dlu gap, then fields at least 150dlu wide
	 * that take any extra width.
	 */
	private static final String columns =
		"pref, 5dlu, 150dlu:grow";
	
	/**
	 * Form rows: a 20dlu top margin, the name row (2), a 5dlu gap, the description row (4) and a
	 * 20dlu bottom margin, matching the rows used by cc.xy in createGroupAddPanel.
	 */
	private static final String rows =
		"20dlu, " +
		"pref, " +
		"5dlu, " +
		"pref, " +
		"20dlu";
	
	/**
	 * Constructs and Creates a GroupAddWizard for adding a group.
	 * 
	 * @param owner the parent frame.
	 * @param studioManager the StudioManager to use.
	 * @param launchManager the LaunchManager to use.
	 * @param proxy the UserManagerProxy to use.
	 */
	GroupAddWizard(DataSpiderInternalFrame owner,
		StudioManager studioManager,
		LaunchManager launchManager, UserManagerProxy proxy) {
		
		Assert.notNull(owner, "DataSpiderInternalFrame");
		Assert.notNull(studioManager, "StudioManager");
		Assert.notNull(launchManager, "LaunchManager");
		Assert.notNull(proxy, "UserManagerProxy");
		
		this.owner = owner;
		this.studioManager = studioManager;
		this.launchManager = launchManager;
		this.proxy = proxy;
		
		initGUI();
	}
	
	/** @see WizardDialogPane#createBannerPanel(). */
	@Override
	public JComponent createBannerPanel() {
		JComponent banner = super.createBannerPanel();
		// Fixes the banner's preferred height at 80 pixels; the zero width means the banner asks
		// for no width of its own.
		banner.setPreferredSize(new Dimension(0, 80));
		return banner;
	}
	
	int showWizard() {
		frame =
			new DataSpiderInternalFrame(
				Messages.getString("title.wizard.groupadd"),
				owner);
		
		frame.setFrameIcon(getGroupSmallIcon());
		frame.addInternalFrameListener(new GroupAddWizardInternalFrameListener());
		frame.setName(getName());
		
		Container contentPane = frame.getContentPane();
		contentPane.setLayout(new BorderLayout());
		// The pane is placed in the frame and its components are built before pack, so pack sizes
		// the frame to the finished content.
		contentPane.add(GroupAddWizard.this, BorderLayout.CENTER);
		
		super.initComponents();
		
		frame.pack();
		
		launchManager.showInternalDialog(frame, 1);
		
		// Returns retValue as it stands when showInternalDialog returns: OK_OPTION after a
		// successful ok(), CANCEL_OPTION after cancel(), or the default 0 if neither has run.
		return retValue;
	}
	
	private ImageIcon getGroupSmallIcon() {
		StudioResources resources =
			studioManager.getStudioContext().getStudioResources();
		return resources.getGroupSmallIcon();
	}
	
	private void initGUI() {
		setName("GroupAddWizard");
	
		WizardStyle.setStyle(0);
	
		PageList model = new PageList();
		page = new GroupAddPage();
		model.append(page);
		
		setPageList(model);
		
		// Finish runs ok(); Cancel runs cancel(), the same method the frame-closing listener
		// calls.
		setFinishAction(new OKAction());
		setCancelAction(new CancelAction());
	}
	
	private void ok() {
		String groupName = page.getGroupName();
		String groupDesc = page.getGroupDescription();
		
		// When addGroup reports failure, the frame stays open and retValue is left untouched, so
		// the user can correct the input and press Finish again.
		boolean added = proxy.addGroup(groupName, groupDesc);
		if (added) {
			frame.dispose();
			retValue = OK_OPTION;
		}
	}
	
	private void cancel() {
		frame.dispose();
		retValue = CANCEL_OPTION;
	}
	
	/**
	 * GroupAddPage lets you specify configuration information
	 * for adding a Group.
	 *
	 */
	@SuppressWarnings("synthetic-access")
	private class GroupAddPage extends AbstractWizardPage {
		
		JTextField groupNameField;
		JTextField descriptionField;
		
		private GroupAddPage() {
			super(
				Messages.getString("title.banner.groupadd"),
				Messages.getString("title.banner.groupadd.desc"));
			
			groupNameField = new JTextField();
			descriptionField = new JTextField();
		}
		
		/** @see WizardPage#createWizardContent(). */
		public JComponent createWizardContent() {
			JPanel panel = createGroupAddPanel();
			
			panel.setBorder(getContentThinBorder());
			
			// Document listeners are registered here, so FINISH events follow edits only once the
			// page content has been created.
			addListeners();
			
			return panel;
		}
		
		/** @see WizardPage#setupWizardButtons(). */
		public void setupWizardButtons() {
			fireButtonEvent(7000, "BACK"); 
			fireButtonEvent(7000, "NEXT");
			// FINISH gets 6999 and then 7002. 7002 is the code setFinishButtonEnabledIfNeeded
			// fires while either field is empty, so the page starts in that state.
			fireButtonEvent(6999, "FINISH"); 
			fireButtonEvent(7002, "FINISH");
		}
		
		private JPanel createGroupAddPanel() {
			String groupName = Messages.getString("label.groupadd.groupname");
			String description = Messages.getString("label.groupadd.description");
			CellConstraints cc = new CellConstraints();
			
			FormLayout layout = new FormLayout(columns, rows);
			PanelBuilder builder = new PanelBuilder(layout);
			
			// setLabelFor ties each label to its field for mnemonics and accessibility; cells are
			// given as (column, row) in the layout above.
			builder.addLabel(groupName, cc.xy(1, 2)).setLabelFor(groupNameField);
			builder.add(groupNameField, cc.xy(3, 2));
			builder.addLabel(description, cc.xy(1, 4)).setLabelFor(descriptionField);
			builder.add(descriptionField, cc.xy(3, 4));
			
			return builder.getPanel();
		}
		
		private void addListeners() {
			groupNameField.getDocument().addDocumentListener(new DocumentListener() {

				// changedUpdate reports attribute changes only, which cannot change the text
				// length, so nothing is checked.
				public void changedUpdate(DocumentEvent e) {}

				public void insertUpdate(DocumentEvent e) {
					setFinishButtonEnabledIfNeeded();
				}

				public void removeUpdate(DocumentEvent e) {
					setFinishButtonEnabledIfNeeded();
				}
			});
			
			descriptionField.getDocument().addDocumentListener(new DocumentListener() {

				public void changedUpdate(DocumentEvent e) {}

				public void insertUpdate(DocumentEvent e) {
					setFinishButtonEnabledIfNeeded();
				}

				public void removeUpdate(DocumentEvent e) {
					setFinishButtonEnabledIfNeeded();
				}
			});
		}
		
		private void setFinishButtonEnabledIfNeeded() {
			String groupName = getGroupName();
			String groupDesc = getGroupDescription();
			// Both fields must hold at least one character, and text is not trimmed, so a single
			// space counts. Example: name "dev" with an empty description fires 7002; typing "x"
			// into the description then fires 7001.
			if ((groupName != null && groupName.length() > 0) &&
				(groupDesc != null && groupDesc.length() > 0)) {
				
				fireButtonEvent(7001, "FINISH");
			} else {
				fireButtonEvent(7002, "FINISH");
			}
		}
		
		private String getGroupName() {
			return groupNameField.getText();
		}
		
		private String getGroupDescription() {
			return descriptionField.getText();
		}
	} // GroupAddPage
	
	/**
	 * The InternalFrameAdapter of the GroupAddWizard.
	 * 
	 */
	@SuppressWarnings("synthetic-access")
	private class GroupAddWizardInternalFrameListener extends InternalFrameAdapter {
		
		/**
		 * Closing the frame from its title bar counts as Cancel.
		 */
		@Override
		public void internalFrameClosing(InternalFrameEvent event) {
			cancel();
		}
	}

	/**
	 * The OK action(Finish action) of the GroupAddWizard.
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
	 * The Cancel action of the GroupAddWizard.
	 * 
	 */
	@SuppressWarnings("synthetic-access")
	private class CancelAction extends AbstractAction {
		
		private CancelAction() {
			super(SwingResources.CANCEL_BUTTON_TEXT);
		}
		
		public void actionPerformed(ActionEvent e) {
			cancel();
		}
	}
}
