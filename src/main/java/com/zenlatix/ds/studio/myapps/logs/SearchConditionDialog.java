/*
 * Wizard pane with a single SearchConditionPage, shown in its own internal frame, that runs in
 * three modes: create a condition (condition null), modify one, or run a search (search true). The
 * constructor builds the frame and page, and showDialog must then be called to lay out the frame
 * and show it. Finish calls ok(), which first warns if every criterion is deselected. It then
 * either saves through the proxy or marks runSearch, which the caller reads with canRunSearch()
 * after the dialog closes. Cancel and closing the frame both clear runSearch.
 */
package com.zenlatix.ds.studio.myapps.logs;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.kernel.modules.UserManager;
import com.zenlatix.ds.common.logsearch.LogSearchCondition;
import com.zenlatix.ds.gui.comp.DataSpiderInternalFrame;
import com.zenlatix.ds.gui.comp.SwingResources;
import com.zenlatix.ds.gui.comp.SwingUtil;
import com.zenlatix.ds.gui.comp.dialog.ErrorDialog;
import com.zenlatix.ds.gui.comp.wizard.WizardUtil;
import com.zenlatix.ds.studio.LaunchManager;
import com.zenlatix.ds.studio.StudioManager;
import com.zenlatix.ds.studio.common.explorer.StudioFile;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.PageList;
import com.jidesoft.wizard.WizardDialogPane;
import com.jidesoft.wizard.WizardStyle;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

class SearchConditionDialog extends WizardDialogPane {

	private final DataSpiderInternalFrame owner;

	private final StudioManager studioManager;

	private final LaunchManager launchManager;

	private final LogSearchConditionManagerProxy proxy;

	private final UserManager userManager;

	/**
	 * Null selects create mode; otherwise its name is the key for the update.
	 */
	private final LogSearchCondition condition;

	private final boolean search;

	private final DataSpiderInternalFrame frame;

	private SearchConditionPage page;

	/**
	 * Set to true only by a successful ok() in search mode; cancel and save paths leave it false.
	 */
	private boolean runSearch = false;

	SearchConditionDialog(
		DataSpiderInternalFrame owner, StudioManager studioManager,
		LaunchManager launchManager, LogSearchConditionManagerProxy proxy,
		UserManager userManager, LogSearchCondition condition)
		throws Exception
	{
		// Delegates with search set to false, so it opens in create or modify mode.
		this(owner, studioManager, launchManager, proxy,
			userManager, condition, false);
	}

	SearchConditionDialog(
		DataSpiderInternalFrame owner, StudioManager studioManager,
		LaunchManager launchManager, LogSearchConditionManagerProxy proxy,
		UserManager userManager, LogSearchCondition condition, boolean search)
		throws Exception
	{
		// condition is not checked because null is a valid value that means create mode.
		Assert.notNull(owner, "Owner component");
		Assert.notNull(studioManager, "StudioManager");
		Assert.notNull(launchManager, "LaunchManager");
		Assert.notNull(proxy, "LogSearchConditionManagerProxy");
		Assert.notNull(userManager, "UserManager");
		this.owner = owner;
		this.studioManager = studioManager;
		this.launchManager = launchManager;
		this.proxy = proxy;
		this.userManager = userManager;
		this.condition = condition;
		this.search = search;
		// getDialogTitle reads search and condition, so both must be assigned before the frame is
		// built.
		frame = new DataSpiderInternalFrame(getDialogTitle(), owner);
		initGUI();
	}

	/**
	 * Order matters: the pane is added and initComponents runs before sizing and pack, and the
	 * FINISH and CANCEL buttons are looked up by name only after that.
	 */
	void showDialog() {
		frame.setFrameIcon(getDialogIcon());
		frame.addInternalFrameListener(new SearchConditionDialogListener());

		frame.setName("SearchConditionDialog.frame");

		// Fill content to frame
		Container contentPane = frame.getContentPane();
		contentPane.setLayout(new BorderLayout());
		contentPane.add(this, BorderLayout.CENTER);

		super.initComponents();
		calculatePreferredSize();
		frame.pack();

		setFinishButtonAsDefault();
		addEnterKeyListeners();

		// Show dialog
		launchManager.showInternalDialog(frame, 1);
	}

	/**
	 * Read by the caller after the dialog closes; true only when the user confirmed in search
	 * mode.
	 */
	boolean canRunSearch() {
		return runSearch;
	}

	/**
	 * Create mode (condition null) gives the create title and modify mode gives the modify title;
	 * search mode always uses the run title.
	 */
	private String getDialogTitle() {
		if (!search) {
			return (condition == null)
				? Messages.getString("create.condition.title")
				: Messages.getString("modify.condition.title");
		} else {
			return Messages.getString("run.search.title");
		}
	}

	private Icon getDialogIcon() {
		if (!search) {
			return (condition == null)
				? IconManager.getImage("new.condition.icon.small")
				: IconManager.getImage("condition.icon.small");
		} else {
			return IconManager.getImage("condition.icon.small");
		}
	}

	private void initGUI() throws Exception {
		WizardStyle.setStyle(0);
		final PageList model = new PageList();
		// The page gets every existing condition name from getAllNames.
		page = new SearchConditionPage(condition, userManager, search,
			getAllNames());
		model.append(page);
		setPageList(model);
		setFinishAction(new OKAction());
		setCancelAction(new CancelAction());
	}

	/**
	 * Caps only the height: a computed 500x800 becomes 500x660, while 500x400 is kept.
	 */
	private void calculatePreferredSize() {
		final Dimension d = WizardUtil.calculatePreferredSize(this);
		if (d.height > 660) {
			d.height = 660;
		}
		setPreferredSize(d);
	}

	/**
	 * Collects the name of each file the proxy returns into a String array, keeping the proxy's
	 * order.
	 */
	private String[] getAllNames() throws Exception {
		final StudioFile[] files = proxy.getFiles("");
		final List list = new ArrayList();
		for (int i = 0, size = files.length; i < size; i++) {
			list.add(files[i].getName());
		}
		return (String[])list.toArray(new String[0]);
	}

	/**
	 * Nothing is saved and the frame stays open unless the user confirms the all-deselected
	 * warning with Yes.
	 */
	private void ok() {
		if (page.isAllConditionDeselected()) {
			final SearchConditionWarningDialog dialog =
				new SearchConditionWarningDialog(studioManager, frame);
			launchManager.showInternalDialog(dialog, 1);
			Object result = dialog.getReturnValue();
			// Null means No, and also the warning closing without Yes, since its return value
			// starts as null.
			if (result == null) {
				return;
			}
		}
		try {
			LogSearchCondition newCondition = page.getLogSearchCondition();
			if (!search) {
				if (condition == null) {
					// Create mode adds the condition as new through the proxy.
					proxy.addNewCondition(newCondition);
					runSearch = false;
				} else {
					// update under the old condition name
					proxy.updateCondition(condition.getName(), newCondition);
					runSearch = false;
				}
			} else {
				runSearch = true;
			}
		} catch (Exception e) {
			new ErrorDialog(frame, Messages.getString("error.dialog.title"),
				Messages.getString("error.dialog.message.general"), e, true)
				.setVisible(true);
			return;
		}
		// Reached only when the save or search flag succeeded.
		frame.dispose();
	}

	/**
	 * Clears runSearch so that a cancelled search dialog never reports it should run.
	 */
	private void cancel() {
		runSearch = false;
		frame.dispose();
	}

	private void setFinishButtonAsDefault() {
		final ButtonPanel buttonPanel = getButtonPanel();
		final JButton finishButton =
			(JButton)buttonPanel.getButtonByName("FINISH");
		getRootPane().setDefaultButton(finishButton);
	}

	private void addEnterKeyListeners() {
		final ButtonPanel buttonPanel = getButtonPanel();
		final JButton finishButton =
			(JButton)buttonPanel.getButtonByName("FINISH");
		final JButton cancelButton =
			(JButton)buttonPanel.getButtonByName("CANCEL");
		SwingUtil.addEnterKeyListener(finishButton);
		SwingUtil.addEnterKeyListener(cancelButton);
	}

	/**
	 * Closing the frame counts as Cancel.
	 */
	private class SearchConditionDialogListener extends InternalFrameAdapter {
		public void internalFrameClosing(InternalFrameEvent e) {
			cancel();
		}
	}

	/**
	 * In search mode the finish button reads "Run"; otherwise it reads OK.
	 */
	private class OKAction extends AbstractAction {
		private OKAction() {
			if (search) {
				putValue(Action.NAME, Messages.getString("button.run.text"));
			} else {
				putValue(Action.NAME, SwingResources.OK_BUTTON_TEXT);
			}
		}
		public void actionPerformed(ActionEvent e) {
			ok();
		}
	}

	private class CancelAction extends AbstractAction {
		private CancelAction() {
			super(SwingResources.CANCEL_BUTTON_TEXT);
		}
		public void actionPerformed(ActionEvent e) {
			cancel();
		}
	}
	
}
