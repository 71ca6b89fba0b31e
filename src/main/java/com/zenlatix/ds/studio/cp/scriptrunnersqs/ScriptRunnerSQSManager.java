/*
 * Lets a user view and edit the settings of an SQS-based script runner service in an internal
 * Studio frame: an enabled flag, AWS access key, secret key, region code and polling queue name.
 * The constructor gets proxies for the launcher manager and the user manager from the shell,
 * copies the current settings into fields, and then builds the GUI. The configuration panel is
 * handed this frame as its controller, and the frame's setters change only those local fields. The
 * manager is updated only when applyChanges runs from OK or Apply; Cancel just disposes the frame.
 * The Apply button starts disabled and is switched through setCanApplyChanges.
 */
package com.zenlatix.ds.studio.cp.scriptrunnersqs;

import com.zenlatix.ds.common.auth.LoginIsRequiredException;
import com.zenlatix.ds.common.kernel.modules.AmazonSQSServiceLauncherManager;
import com.zenlatix.ds.common.kernel.modules.UserManager;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.gui.comp.SwingResources;
import com.zenlatix.ds.gui.comp.SwingUtil;
import com.zenlatix.ds.gui.comp.dialog.ErrorDialog;
import com.zenlatix.ds.studio.StudioInternalFrame;
import com.zenlatix.ds.studio.StudioManager;
import com.zenlatix.ds.studio.common.help.HelpCommand;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;

public class ScriptRunnerSQSManager extends StudioInternalFrame implements
		ScriptRunnerSQSManagerContoroller {

	/**
	 * Fixed preferred width of each of the three dialog buttons; their height still comes from the
	 * normal Swing preferred size.
	 */
	static final int BUTTON_WIDTH_SMALL = 100;
	static final int BUTTON_WIDTH_LARGE = 175;
	/**
	 * Key that links the F1 entry in the input map to the HelpAction in the action map.
	 */
	private static final String HELP_ACTION = "help";

	private final AmazonSQSServiceLauncherManager amazonSQSServiceLauncherManager;

	private final UserManager userManager;

	/**
	 * Read from the manager once at construction; getAwsRegionMap returns this same instance on
	 * every call.
	 */
	private final Map<String, String> awsRegionMap;

	private JButton applyButton;

	/**
	 * Working copy of the settings, changed only through the setters below and sent to the manager
	 * by applyChanges, so closing with Cancel leaves the manager's values as they were.
	 */
	private boolean enabled;
	private String awsAccessKey;
	private String awsSecretKey;
	private String awsRegionCode;
	private String pollingQueueName;
	/**
	 * Decides whether OK applies the settings before closing; it starts true even though the Apply
	 * button starts disabled.
	 */
	private boolean canApplyChanges = true;

	public ScriptRunnerSQSManager(StudioManager studioManager)
			throws Exception {
		super(studioManager, Messages
				.getString("ScriptRunnerSQSManager.scriptrunnersqs.title"),
				true, true, false, true);

		this.amazonSQSServiceLauncherManager = getAmazonSQSServiceLauncherManager();

		this.userManager = getUserManager();

		this.awsRegionMap = amazonSQSServiceLauncherManager.getAwsRegionMap();
		
		// The settings are loaded before initGUI, so they are already set when the configuration
		// panel receives this frame.
		this.enabled = amazonSQSServiceLauncherManager.isEnabled();
		this.awsAccessKey = amazonSQSServiceLauncherManager.getAwsAccessKey();
		this.awsSecretKey = amazonSQSServiceLauncherManager.getAwsSecretKey();
		this.awsRegionCode = amazonSQSServiceLauncherManager.getAwsRegionCode();
		this.pollingQueueName = amazonSQSServiceLauncherManager.getPollingQueueName();

		initGUI(studioManager);
	}

	@Override
	public Map<String, String> getAwsRegionMap() {
		return awsRegionMap;
	}
	
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;		
	}
	
	public void setAwsAccessKey(String awsAccessKey) {
		this.awsAccessKey = awsAccessKey;
	}
	
	public void setAwsSecretKey(String awsSecretKey) {
		this.awsSecretKey = awsSecretKey;
	}
	
	public void setPollingQueueName(String pollingQueueName) {
		this.pollingQueueName = pollingQueueName;
	}
	
	public void setAwsRegionCode(String awsRegionCode) {
		this.awsRegionCode = awsRegionCode;
	}
	
	public boolean isScriptRunnerSQSEnabled() {
		return this.enabled;
	}
	
	public String getAwsAccessKey() {
		return this.awsAccessKey;
	}
	
	public String getAwsSecretKey() {
		return this.awsSecretKey;
	}
	
	public String getAwsRegionCode() {
		return this.awsRegionCode;
	}
	
	public String getPollingQueueName() {
		return this.pollingQueueName;
	}
	
	/**
	 * Tests the values passed as arguments rather than the stored fields, so input that has not
	 * been applied can be tried; any exception is shown in an error dialog and the result is
	 * false.
	 */
	public boolean testConnect(String awsAccessKey, String awsSecretKey, String awsRegionCode, String pollingQueueName) {
		try {
			getAmazonSQSServiceLauncherManager().testConnect(awsAccessKey, awsSecretKey, awsRegionCode, pollingQueueName);
			return true;
		} catch (Exception e) {
			new ErrorDialog(
					this,
					Messages
					.getString("ScriptRunnerSQSManager.error.title"),
					Messages
					.getString("ScriptRunnerSQSManager.error.message"),
					e, true).setVisible(true);
			return false;
		}
	}
	
	/**
	 * applyButton is assigned in createButtonPanel during initGUI, so this needs to run after
	 * that; it keeps the button state and the OK flag in step.
	 */
	@Override
	public void setCanApplyChanges(boolean canApplyChanges) {
		this.applyButton.setEnabled(canApplyChanges);
		this.canApplyChanges = canApplyChanges;
	}	

	/**
	 * Returns false instead of failing when no user is logged in.
	 */
	public boolean isLoginUserRoot() {
		try {
			return userManager.getUser().isRoot();
		} catch (LoginIsRequiredException e) {
			return false;
		}
	}

	private void initGUI(StudioManager studioManager) {
		getActionMap().put(HELP_ACTION, new HelpAction());
		// WHEN_ANCESTOR_OF_FOCUSED_COMPONENT makes F1 open help while focus is in any child
		// component of this frame.
		getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(
				KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0), HELP_ACTION);
		
		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(new EmptyBorder(5, 5, 5, 5));
		panel.add(new GeneralConfigurationPanel(this), BorderLayout.CENTER);
		panel.add(createButtonPanel(), BorderLayout.SOUTH);

		getContentPane().add(panel);

		pack();
	}

	private AmazonSQSServiceLauncherManager getAmazonSQSServiceLauncherManager() throws Exception {
		final DataSpiderShell shell = studioManager.getStudioContext().getShell();
		AmazonSQSServiceLauncherManager amazonSQSServiceLauncherManager = shell
				.getProxy(AmazonSQSServiceLauncherManager.class);

		return amazonSQSServiceLauncherManager;
	}

	private UserManager getUserManager() throws Exception {
		final DataSpiderShell shell = studioManager.getStudioContext().getShell();
		UserManager userManager = shell.getProxy(UserManager.class);

		return userManager;
	}

	private JPanel createButtonPanel() {
		// Each anonymous subclass keeps Swing's preferred height but forces the width to 100, so
		// all three buttons are the same width whatever their labels are.
		JButton okButton = new JButton(new OKAction()) {
			public Dimension getPreferredSize() {
				Dimension pref = super.getPreferredSize();
				return new Dimension(BUTTON_WIDTH_SMALL, pref.height);
			}
		};
		JButton cancelButton = new JButton(new CancelAction()) {
			public Dimension getPreferredSize() {
				Dimension pref = super.getPreferredSize();
				return new Dimension(BUTTON_WIDTH_SMALL, pref.height);
			}
		};
		applyButton = new JButton(new ApplyAction()) {
			public Dimension getPreferredSize() {
				Dimension pref = super.getPreferredSize();
				return new Dimension(BUTTON_WIDTH_SMALL, pref.height);
			}
		};
		// Apply stays disabled until setCanApplyChanges(true) is called.
		applyButton.setEnabled(false);

		SwingUtil.addEnterKeyListener(okButton);
		SwingUtil.addEnterKeyListener(cancelButton);
		SwingUtil.addEnterKeyListener(applyButton);

		JPanel panel = new JPanel((new FlowLayout(FlowLayout.RIGHT, 0, 5)));
		panel.add(okButton);
		panel.add(Box.createHorizontalStrut(5));
		panel.add(cancelButton);
		panel.add(Box.createHorizontalStrut(5));
		panel.add(applyButton);

		return panel;
	}

	/**
	 * All five setters run before restartObserve; if the restart throws, the new values are
	 * already stored on the manager and only an error dialog reports the failure. Apply is
	 * disabled before the restart in either case.
	 */
	private void applyChanges() {
		amazonSQSServiceLauncherManager.setEnabled(enabled);
		amazonSQSServiceLauncherManager.setAwsAccessKey(awsAccessKey);
		amazonSQSServiceLauncherManager.setAwsSecretKey(awsSecretKey);
		amazonSQSServiceLauncherManager.setAwsRegionCode(awsRegionCode);
		amazonSQSServiceLauncherManager.setPollingQueueName(pollingQueueName);

		applyButton.setEnabled(false);

		try {
			amazonSQSServiceLauncherManager.restartObserve();
		} catch (Exception e) {
			new ErrorDialog(
					this,
					Messages
					.getString("ScriptRunnerSQSManager.error.title"),
					Messages
					.getString("ScriptRunnerSQSManager.error.message"),
					e, true).setVisible(true);
		}
	}

	private class OKAction extends AbstractAction {

		private OKAction() {
			super(SwingResources.OK_BUTTON_TEXT);
		}

		@Override
		public void actionPerformed(ActionEvent event) {
			// OK applies whenever the flag is true, even if the Apply button is disabled, and then
			// closes the frame whether or not the restart succeeded.
			if (canApplyChanges) {
				applyChanges();
			}
			dispose();
		}
	}

	private class CancelAction extends AbstractAction {

		private CancelAction() {
			super(SwingResources.CANCEL_BUTTON_TEXT);
		}

		@Override
		public void actionPerformed(ActionEvent event) {
			dispose();
		};
	}

	private class ApplyAction extends AbstractAction {

		private ApplyAction() {
			super(
					Messages
					.getString("ScriptRunnerSQSManager.apply.button.label"));
			// Makes Alt+A trigger Apply.
			this.putValue(Action.MNEMONIC_KEY, KeyEvent.VK_A);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			applyChanges();
		}
	}

	private class HelpAction extends AbstractAction {

		@Override
		public void actionPerformed(ActionEvent event) {
			studioManager.launch("Help", new HelpCommand(
					"studio.control_panel.scriptrunnersqs", false));
		}
	}
}
