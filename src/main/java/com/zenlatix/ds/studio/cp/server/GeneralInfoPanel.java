/*
 * Shows the connected server's host, VM id, locale and processor count, plus a button that opens
 * its system properties; all of these are obtained through proxies from the shell. Each lookup
 * catches its own exception and falls back to an empty label or a null property set, so the panel
 * builds even when the server cannot be reached. The panel listens for server state events and
 * disables the properties button once the server reboots or shuts down.
 */
package com.zenlatix.ds.studio.cp.server;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.kernel.modules.NodeModule;
import com.zenlatix.ds.common.kernel.modules.SystemManager;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.gui.comp.SwingUtil;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jidesoft.swing.MultilineLabel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.net.InetAddress;
import java.util.Properties;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * General information panel.
 * 
 */
class GeneralInfoPanel extends JPanel implements DSServerStateListener {

	private static final String TITLE_SYSTEMINFO = Messages
			.getString("title.systeminfo.text");
	private static final String TITLE_PROPERTIES = Messages
			.getString("title.properties.text");

	/**
	 * Used only to register this panel as a server state listener.
	 */
	private final DSServerManagerController controller;
	private final DataSpiderShell shell;

	/**
	 * Kept as a field so that stateChanged can disable it.
	 */
	private JButton showPropsButton;

	GeneralInfoPanel(final DSServerManagerController controller,
			final DataSpiderShell shell) {

		Assert.notNull(controller, "DSServerManagerController");
		Assert.notNull(shell, "DataSpiderShell");

		this.controller = controller;
		this.shell = shell;

		// Built before the listener is registered, so showPropsButton exists before any state
		// event can arrive.
		initGUI();

		controller.addDSServerStateListener(this);
	}

	// override
	public void stateChanged(DSServerStateEvent event) {
		DSServerStateEvent.Type type = event.getType();
		// Any other event type leaves the button as it is; nothing in this class re-enables it.
		if (type == DSServerStateEvent.Type.REBOOT
				|| type == DSServerStateEvent.Type.SHUTDOWN) {
			showPropsButton.setEnabled(false);
		}
	}

	private void initGUI() {
		JPanel systemInfoPanel = new JPanel(new BorderLayout(10, 10));
		systemInfoPanel.setBorder(new TitledBorder(TITLE_SYSTEMINFO));
		systemInfoPanel.add(createLogoPanel(), BorderLayout.WEST);
		systemInfoPanel.add(createInfoPanel(), BorderLayout.CENTER);

		// set maximum size
		systemInfoPanel.setMaximumSize(new Dimension(systemInfoPanel
				.getMaximumSize().width, systemInfoPanel.getPreferredSize().height));

		JPanel propertiesPanel = new JPanel();
		propertiesPanel.setBorder(new TitledBorder(TITLE_PROPERTIES));
		propertiesPanel.setLayout(new BoxLayout(propertiesPanel,
				BoxLayout.Y_AXIS));
		propertiesPanel.add(createPropertiesDescPanel());
		propertiesPanel.add(createPropertiesButtonPanel());

		// set maximum size
		propertiesPanel.setMaximumSize(new Dimension(propertiesPanel
				.getMaximumSize().width, propertiesPanel.getPreferredSize().height));

		setBorder(new EmptyBorder(5, 5, 5, 5));
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		add(systemInfoPanel);
		add(propertiesPanel);
		// The glue absorbs the extra height, because both sections have their maximum height
		// capped at their preferred height; this keeps them packed at the top instead of
		// stretched.
		add(Box.createVerticalGlue());
	}

	private JPanel createLogoPanel() {
		JLabel dataSpiderLogoLabel = new JLabel(IconManager
				.getDataSpiderLogoIcon());
		dataSpiderLogoLabel.setName("GeneralInfoPanel.JLabel.dataSpiderLogoLabel");
		dataSpiderLogoLabel.setBorder(new EtchedBorder(EtchedBorder.LOWERED));

		JLabel zenlatixLogoLabel = new JLabel(IconManager
				.getZenlatixLogoIcon());
		zenlatixLogoLabel.setName("GeneralInfoPanel.JLabel.zenlatixLogoLabel");
		zenlatixLogoLabel.setBorder(new EtchedBorder(EtchedBorder.LOWERED));

		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.setBorder(new EmptyBorder(5, 5, 5, 5));
		panel.add(dataSpiderLogoLabel);
		panel.add(Box.createVerticalStrut(5));
		panel.add(zenlatixLogoLabel);
		return panel;
	}

	private JPanel createInfoPanel() {
		String hostName = Messages.getString("label.hostname.text");
		String vmid = Messages.getString("label.vmid.text");
		String locale = Messages.getString("label.locale.text");
		String processors = Messages.getString("label.processors.text");

		InetAddress inetAddress = getServerInetAddress();
		// InetAddress.toString gives the host name and the address separated by a slash, for
		// example server01/192.0.2.10.
		String hostNameString = inetAddress == null ? "" : inetAddress
				.toString();

		// One proxy lookup serves all three values; if it fails, each of them becomes an empty
		// string.
		SystemManager systemManager = getSystemManager();
		String vmidString = systemManager == null ? "" : systemManager.getVMID();
		String localeString = systemManager == null ? "" : systemManager
				.getLocale().toString();
		String processorsString = systemManager == null ? "" : String.valueOf(
				systemManager.getAvailableProcessors()).toString();

		CellConstraints cc = new CellConstraints();
		// Columns: the label goes in column 1, a 5dlu gap is column 2, and the value goes in
		// column 3. Rows: 20dlu padding comes first, content sits on rows 2, 4, 6 and 8 with 3dlu
		// gaps on rows 3, 5 and 7, and row 9 is 20dlu padding.
		FormLayout layout = new FormLayout(columns, rows);
		PanelBuilder builder = new PanelBuilder(layout);
		builder.addLabel(hostName, cc.xy(1, 2));
		builder.addLabel(hostNameString, cc.xy(3, 2))
				.setName("GeneralInfoPanel.JLabel.hostName");
		builder.addLabel(vmid, cc.xy(1, 4));
		builder.addLabel(vmidString, cc.xy(3, 4))
				.setName("GeneralInfoPanel.JLabel.vmid");
		builder.addLabel(locale, cc.xy(1, 6));
		builder.addLabel(localeString, cc.xy(3, 6))
				.setName("GeneralInfoPanel.JLabel.locale");
		builder.addLabel(processors, cc.xy(1, 8));
		builder.addLabel(processorsString, cc.xy(3, 8))
				.setName("GeneralInfoPanel.JLabel.processors");

		return builder.getPanel();
	}

	private JPanel createPropertiesDescPanel() {
		MultilineLabel propsDescLabel = new MultilineLabel(Messages
				.getString("label.properties.text"));

		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(new EmptyBorder(5, 5, 5, 5));
		panel.add(propsDescLabel, BorderLayout.CENTER);

		return panel;
	}

	private JPanel createPropertiesButtonPanel() {
		showPropsButton = new JButton(new ShowPropertiesAction()) {
			public Dimension getPreferredSize() {
				Dimension pref = super.getPreferredSize();
				// Keeps the look-and-feel height but fixes the width at 175 pixels.
				return new Dimension(175, pref.height);
			}
		};
		SwingUtil.addEnterKeyListener(showPropsButton);

		// Right-aligns the button within the section.
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		panel.add(showPropsButton);

		return panel;
	}

	private InetAddress getServerInetAddress() {
		InetAddress inetAddress = null;
		try {
			// Any exception from the proxy lookup or the call is reported through the studio log
			// and yields null, which createInfoPanel renders as an empty string.
			NodeModule nodeModule = shell
					.getProxy(NodeModule.class);
			inetAddress = nodeModule.getInetAddress();
		} catch (Exception e) {
			Res.studio()
					.finfo(
							"Exception occurred while trying to get server InetAddress.",
							e);
		}
		return inetAddress;
	}

	private SystemManager getSystemManager() {
		SystemManager systemManager = null;
		try {
			// Looked up fresh on each call; a failure is logged and gives null.
			systemManager = shell
					.getProxy(SystemManager.class);
		} catch (Exception e) {
			Res.studio()
					.finfo(
							"Exception occurred while trying to get SystemManager.",
							e);
		}
		return systemManager;
	}

	private void showSystemPropertiesDialog() {
		// Asks the server again each time the dialog opens, so the properties reflect the current
		// state; when no SystemManager is available, the dialog receives null.
		SystemManager systemManager = getSystemManager();
		Properties props = systemManager == null ? null : systemManager
				.getProperties();

		SystemPropertiesDialog dialog = new SystemPropertiesDialog(this, props);
		dialog.setVisible(true);
	}

	private class ShowPropertiesAction extends AbstractAction {

		private ShowPropertiesAction() {
			super(Messages.getString("button.properties.text"));
		}

		public void actionPerformed(ActionEvent e) {
			showSystemPropertiesDialog();
		}
	}

	/**
	 * Column and row specs for the FormLayout in createInfoPanel.
	 */
	private static final String columns = "45dlu, 5dlu, 100dlu";
	private static final String rows = "20dlu, pref, 3dlu, pref, 3dlu, pref, 3dlu, pref, 20dlu";
}
