/*
 * Builds the team development settings panel: a checkbox bound to a BooleanField, a help message
 * whose link opens a help topic, and a warning message. The constructor reads the current setting
 * from the server's TeamDevelopmentManager proxy into the field and builds the widgets. It then
 * registers a listener so each later change of the field is passed to the controller's
 * setUseTeamDevelpment. When a UserManager proxy is available, the checkbox is enabled only for a
 * root user, and it is disabled once the controller reports a reboot or shutdown.
 */
package com.zenlatix.ds.studio.cp.server;

import com.zenlatix.ds.client.common.model.field.BooleanField;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeEvent;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeListener;
import com.zenlatix.ds.common.auth.LoginIsRequiredException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.kernel.modules.TeamDevelopmentManager;
import com.zenlatix.ds.common.kernel.modules.UserManager;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.gui.comp.MessagePane;
import com.zenlatix.ds.gui.comp.fieldeditor.CheckBoxFieldEditor;
import com.zenlatix.ds.studio.StudioManager;
import com.zenlatix.ds.studio.common.help.HelpCommand;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * Dataspider服务器管理控制台のチーム開発パネルです。
 *
 */
class TeamDevelopmentPanel extends JPanel implements DSServerStateListener {

	/**
	 * {@link DSServerManagerController}です。
	 */
	private final DSServerManagerController controller;
	
	/**
	 * {@link StudioManager}です。
	 */
	private final StudioManager studioManager;

	/**
	 * {@link DataSpiderShell}です。
	 */
	private final DataSpiderShell shell;

	/**
	 * チーム開発機能の有効#無効を設定するフィールドです。
	 */
	private final BooleanField teamDevEnabledField = new BooleanField("TeamDevEnabledlEnabled");

	/**
	 * チーム開発機能の有効#無効を設定するフィールドエディタです。
	 */
	private CheckBoxFieldEditor teamDevEnabledFieldEditor;
	
	/**
	 * {@link TeamDevelopmentPanel}を生成します。
	 *
	 * @param controller {@link DSServerManagerController}
	 * @param studioManager {@link StudioManager}
	 * @param shell {@link DataSpiderShell} 
	 */
	TeamDevelopmentPanel(final DSServerManagerController controller,
			final StudioManager studioManager, final DataSpiderShell shell) {
		// studioManager is not checked here; it is used only when the help link's action runs.
		Assert.notNull(controller, "DSServerManagerController");
		Assert.notNull(shell, "DataSpiderShell");
		
		this.controller = controller;
		this.studioManager = studioManager;
		this.shell = shell;
		// initModel runs before addListener, so loading the server's value happens before any
		// change listener exists to forward it to the controller. initGUI creates the editor that
		// stateChanged uses, and the panel registers with the controller only after that.
		initModel();
		initGUI();
		addListener();
		controller.addDSServerStateListener(this);
	}

	/**
	 * {@inheritDoc}
	 */
	public void stateChanged(final DSServerStateEvent event) {
		final DSServerStateEvent.Type type = event.getType();
		// Only reboot and shutdown disable the editor; other event types leave it unchanged, and
		// nothing in this class enables it again.
		if (type == DSServerStateEvent.Type.REBOOT || type == DSServerStateEvent.Type.SHUTDOWN) {
			teamDevEnabledFieldEditor.setEnabled(false);
		}
	}

	/**
	 * モデルを初期化します。
	 */
	private void initModel() {
		final TeamDevelopmentManager tdm = getTeamDevelopmentManager();
		// If the proxy could not be obtained, the field keeps its initial value.
		if (tdm != null) {
			teamDevEnabledField.setValue(tdm.isTeamDevelopmentEnabled());
		}
	}

	/**
	 * GUIコンポーネントを構築します。
	 */
	private void initGUI() {
		final JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.add(createUseTeamDevFieldPanel());
		panel.add(createDescPanel());
		panel.add(createWarningPanel());
		panel.add(Box.createVerticalStrut(10));

		// Caps the maximum height at the preferred height so the vertical BoxLayout of this panel
		// does not stretch the content; the vertical glue added below takes the extra space
		// instead.
		panel.setMaximumSize(new Dimension(panel.getMaximumSize().width, panel.getPreferredSize().height));

		final UserManager um = getUserManager();
		// Without a UserManager proxy, the editor keeps its default enabled state.
		if (um != null) {
			try {
				// If LoginIsRequiredException is thrown, it is ignored and the editor keeps its
				// default state.
				final boolean isRoot = um.getUser().isRoot();
				teamDevEnabledFieldEditor.setEnabled(isRoot);
			} catch (LoginIsRequiredException e) {
				// never here
			}
		}

		setBorder(new EmptyBorder(5, 5, 5, 5));
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		add(panel);
		add(Box.createVerticalGlue());
	}

	/**
	 * チーム開発に関する説明パネルを生成します。
	 * 
	 * @return {@link MessagePane}
	 */
	private JComponent createDescPanel() {
		final MessagePane messagePane = new MessagePane(MessagePane.TYPE_WORD_HELP,
				Messages.getString("TeamDevelopmentPanel.About.TeamDevlopment.Title"),
				Messages.getString("TeamDevelopmentPanel.TeamDevelopment.Description"),
				new AbstractAction(Messages.getString("TeamDevelopmentPanel.Details.Action")) {
			public void actionPerformed(final ActionEvent actionevent) {
				// Opens the help topic with this key through the studio manager's "Help" launcher.
				final HelpCommand command = new HelpCommand("service.practice.team.development");
				studioManager.launch("Help", command);
			}
		});
		return messagePane;
	}

	/**
	 * 警告メッセージパネルを生成します。
	 * 
	 * @return {@link MessagePane}
	 */
	private JComponent createWarningPanel() {
		return new MessagePane(MessagePane.TYPE_WARNING_MESSAGE,
				Messages.getString("TeamDevelopmentPanel.Warning.Title"),
				Messages.getString("TeamDevelopmentPanel.Warning.Message"));
	}

	/**
	 * チーム開発機能を有効#無効を設定するフィールドエディタを生成します。
	 * 
	 * @return チーム開発機能を有効#無効を設定するフィールドエディタ
	 */
	private JPanel createUseTeamDevFieldPanel() {
		// Assigns the editor field that initGUI and stateChanged read later, so this method must
		// run before those uses.
		teamDevEnabledFieldEditor = new CheckBoxFieldEditor(teamDevEnabledField);
		teamDevEnabledFieldEditor.setText(Messages.getString("TeamDevelopmentPanel.UseTeamDevelopment.Label"));
		final JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		panel.add(teamDevEnabledFieldEditor);
		return panel;
	}

	/**
	 * モデルオブジェクトに対するリスナーを登録します。
	 */
	private void addListener() {
		teamDevEnabledField.addFieldValueChangeListener(new FieldValueChangeListener() {

			public void fieldValueChanged(final FieldValueChangeEvent e) {
				// Converts the new value through its string form, so a Boolean true or the string
				// "true" in any case yields true, while null ("null") or any other value yields
				// false.
				final boolean useTeamDev = Boolean.parseBoolean(String.valueOf(e.getNewValue()));
				controller.setUseTeamDevelpment(useTeamDev);
			}
		});
	}

	
	/**
	 * TeamDevelopmentManagerを取得します。
	 *
	 * @return ない場合は<code>null</code>
	 */
	private TeamDevelopmentManager getTeamDevelopmentManager() {
		TeamDevelopmentManager tdm = null;

		try {
			// Any exception from getProxy is logged and turned into a null result, so each caller
			// must check for null.
			tdm = shell.getProxy(TeamDevelopmentManager.class);
		} catch (Exception e) {
			Res.studio().finfo("Exception occurred while trying to get TeamDevelopmentManager.", e);
		}
		return tdm;
	}
	
	/**
	 * {@link UserManager}を取得します。
	 * 
	 * @return ない場合は<code>null</code>
	 */	
	private UserManager getUserManager() {
		UserManager um = null;
		
		try {
			// As with the team development proxy, any failure is logged and null is returned.
			um = shell.getProxy(UserManager.class);
		} catch (Exception e) {
			Res.studio().finfo("Exception occurred while trying to get UserManager.", e);
		}
		return um;
	}

}
