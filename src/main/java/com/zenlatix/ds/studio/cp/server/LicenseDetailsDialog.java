/*
 * Shows the license details of one Component in an internal frame. A header holds the component's
 * icon, name, version and type. Below it are labelled sections for licenser, licensee, restriction
 * and operation groups, then an OK button that disposes the frame. All labels are filled once in
 * the constructor through initGUI from the component and its licenser, licensee, restriction and
 * expire objects, so later changes to those objects do not show. Each value label gets a fixed
 * component name so it can be found by name.
 */
package com.zenlatix.ds.studio.cp.server;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.license.Component;
import com.zenlatix.ds.common.license.Expire;
import com.zenlatix.ds.common.license.Licensee;
import com.zenlatix.ds.common.license.Licenser;
import com.zenlatix.ds.common.license.Restriction;
import com.zenlatix.ds.gui.comp.DataSpiderInternalFrame;
import com.zenlatix.ds.gui.comp.SwingResources;
import com.zenlatix.ds.studio.StudioInternalFrame;
import com.zenlatix.ds.studio.StudioManager;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

class LicenseDetailsDialog extends StudioInternalFrame {

	private final Component component;

	private JButton okButton;

	/**
	 * Header grid: a caption/icon column, a 5dlu gap and a value column; content rows 1, 3 and 5
	 * are separated by 3dlu gaps, with a trailing gap row.
	 */
	private static final String columns_north = "pref, 5dlu, pref";
	private static final String rows_north = "pref, 3dlu, pref, 3dlu, pref, 3dlu";

	/**
	 * Body grid: captions right-aligned in column 1, values in column 3, which is at least 160dlu
	 * wide and takes any spare width.
	 */
	private static final String columns_center = "right:pref, 5dlu, 160dlu:grow";
	/**
	 * 32 rows alternating pref and 3dlu, so content goes only on odd rows. Rows 1 to 25 and 29 to
	 * 31 are used; row 27 stays empty and has no height, which widens the gap before the operation
	 * section.
	 */
	private static final String rows_center = "pref, 3dlu, pref, 3dlu, pref, 3dlu, pref, 3dlu, "
			+ "pref, 3dlu, pref, 3dlu, pref, 3dlu, pref, 3dlu, "
			+ "pref, 3dlu, pref, 3dlu, pref, 3dlu, pref, 3dlu, "
			+ "pref, 3dlu, pref, 3dlu, pref, 3dlu, pref, 3dlu";

	LicenseDetailsDialog(StudioManager studioManager,
			DataSpiderInternalFrame owner, Component component) {
		super(studioManager, Messages.getString("title.license.details"),
				owner, false, true, false, false);

		// The component is read throughout createCenterPanel, so it is checked before initGUI
		// runs.
		Assert.notNull(component, "Component");

		this.component = component;

		initGUI();
	}

	/**
	 * Names the OK button as the focus component; it is non-null because initGUI creates it during
	 * construction.
	 */
	@Override
	protected java.awt.Component getRequestFocusComponent() {
		return okButton;
	}

	private void initGUI() {
		setName("LicenseDetailsDialog");

		setFrameIcon(IconManager.getImage("icon.license.small"));

		JPanel mainPanel = new JPanel();
		// Margins of 10 on top, bottom and right, and 20 on the left.
		mainPanel.setBorder(new EmptyBorder(10, 20, 10, 10));
		mainPanel.setLayout(new BorderLayout());

		/*
		 * Create panels
		 */
		JPanel centerPanel = createCenterPanel();
		JPanel bottomPanel = createBottomPanel();

		/*
		 * Add panels to main panel
		 */
		mainPanel.add(centerPanel, BorderLayout.CENTER);
		mainPanel.add(bottomPanel, BorderLayout.SOUTH);

		/*
		 * Add main panel to dialog
		 */
		Container contentPane = getContentPane();
		// A 1x1 GridLayout stretches the main panel to fill the whole content pane.
		contentPane.setLayout(new GridLayout(1, 1));
		contentPane.add(mainPanel);

		// Sizes the frame from the preferred sizes of the finished panels.
		pack();
	}

	private JPanel createCenterPanel() {
		// These objects are used below without null checks. The component must supply a licenser,
		// licensee and restriction, and the restriction must supply an expire.
		Licenser licenser = component.getLicenser();
		Licensee licensee = component.getLicensee();
		Restriction restriction = component.getRestriction();
		Expire expire = restriction.getExpire();

		JLabel iconLabel = new JLabel(IconManager.getImage("icon.license"));

		String version = Messages.getString("label.version");
		String type = Messages.getString("label.type");

		String licenserSeparator = Messages.getString("separator.licenser");
		String licenseeSeparator = Messages.getString("separator.licensee");

		String company = Messages.getString("label.company");
		String division = Messages.getString("label.division");
		String name = Messages.getString("label.name");
		String restrictionSeparator = Messages
				.getString("separator.restriction");
		String expireStart = Messages.getString("label.expire.start");
		String expireEnd = Messages.getString("label.expire.end");
		String client = Messages.getString("label.client");
		String cpu = Messages.getString("label.cpu");
		String operationSeparator = Messages.getString("separator.operation");

		// With no operations the text is the no-limit message. Otherwise the groups are joined
		// with '/': groups "A", "B", "C" give "A/B/C", and a single group "A" gives just "A".
		StringBuilder operationGroup = new StringBuilder();
		if (!component.hasOperations()) {
			operationGroup.append(Messages.getString("operation.no.limit"));
		} else {
			for (String group : component.getOperationGroups()) {
				// The separator goes before each group except when nothing has been appended yet.
				if (operationGroup.length() > 0) {
					operationGroup.append('/');
				}
				operationGroup.append(group);
			}
		}

		FormLayout layout = new FormLayout(columns_north, rows_north);
		PanelBuilder builder = new PanelBuilder(layout);
		CellConstraints cc = new CellConstraints();

		// Header layout: the icon sits beside the name on row 1, then the version and type
		// captions in column 1 with their values in column 3.
		builder.add(iconLabel, cc.xy(1, 1));
		builder.addLabel(component.getName(), cc.xy(3, 1)).setName(
				"LicenseDetailsDialog.JLabel.name");
		builder.addLabel(version, cc.xy(1, 3));
		builder.addLabel(component.getVersion(), cc.xy(3, 3)).setName(
				"LicenseDetailsDialog.JLabel.version");
		builder.addLabel(type, cc.xy(1, 5));
		builder.addLabel(component.getType(), cc.xy(3, 5)).setName(
				"LicenseDetailsDialog.JLabel.type");

		JPanel northPanel = builder.getPanel();

		// Fresh builder on the body grid; the header panel has already been taken from the
		// previous builder.
		layout = new FormLayout(columns_center, rows_center);
		builder = new PanelBuilder(layout);
		cc = new CellConstraints();

		/*
		 * Add licenser components
		 */
		builder.addSeparator(licenserSeparator, cc.xyw(1, 1, 3));
		// The company, division and name captions are reused for both the licenser and licensee
		// sections.
		builder.addLabel(company, cc.xy(1, 3));
		builder.addLabel(licenser.getCompany(), cc.xy(3, 3)).setName(
				"LicenseDetailsDialog.JLabel.licenserCompany");
		builder.addLabel(division, cc.xy(1, 5));
		builder.addLabel(licenser.getDivision(), cc.xy(3, 5)).setName(
				"LicenseDetailsDialog.JLabel.licenserDivision");
		builder.addLabel(name, cc.xy(1, 7));
		builder.addLabel(licenser.getName(), cc.xy(3, 7)).setName(
				"LicenseDetailsDialog.JLabel.licenserName");

		/*
		 * Add licensee components
		 */
		builder.addSeparator(licenseeSeparator, cc.xyw(1, 9, 3));
		builder.addLabel(company, cc.xy(1, 11));
		builder.addLabel(licensee.getCompany(), cc.xy(3, 11)).setName(
				"LicenseDetailsDialog.JLabel.licenseeCompany");
		builder.addLabel(division, cc.xy(1, 13));
		builder.addLabel(licensee.getDivision(), cc.xy(3, 13)).setName(
				"LicenseDetailsDialog.JLabel.licenseeDivision");
		builder.addLabel(name, cc.xy(1, 15));
		builder.addLabel(licensee.getName(), cc.xy(3, 15)).setName(
				"LicenseDetailsDialog.JLabel.licenseeName");

		/*
		 * Add restriction components
		 */
		builder.addSeparator(restrictionSeparator, cc.xyw(1, 17, 3));
		builder.addLabel(expireStart, cc.xy(1, 19));
		builder.addLabel(expire.getStart(), cc.xy(3, 19)).setName(
				"LicenseDetailsDialog.JLabel.expireStart");
		builder.addLabel(expireEnd, cc.xy(1, 21));
		builder.addLabel(expire.getEnd(), cc.xy(3, 21)).setName(
				"LicenseDetailsDialog.JLabel.expireEnd");
		builder.addLabel(client, cc.xy(1, 23));
		// Client and CPU may be null and then show as empty text; the other values are passed as
		// they are.
		builder.addLabel(restriction.getClient() == null ? "" : restriction
				.getClient(), cc.xy(3, 23)).setName(
				"LicenseDetailsDialog.JLabel.client");
		builder.addLabel(cpu, cc.xy(1, 25));
		builder.addLabel(
				restriction.getCpu() == null ? "" : restriction.getCpu(),
				cc.xy(3, 25)).setName("LicenseDetailsDialog.JLabel.cpu");

		/*
		 * Add operation components
		 */
		builder.addSeparator(operationSeparator, cc.xyw(1, 29, 3));
		// The joined operation text sits in the right-aligned caption column rather than the value
		// column.
		builder.addLabel(operationGroup.toString(), cc.xy(1, 31));

		JPanel centerPanel = builder.getPanel();
		// Indents the body 20 pixels further left than the header.
		centerPanel.setBorder(new EmptyBorder(5, 20, 0, 0));

		// The header takes its preferred height at NORTH, and the body gets the remaining space in
		// CENTER.
		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout());
		panel.add(northPanel, BorderLayout.NORTH);
		panel.add(centerPanel, BorderLayout.CENTER);

		return panel;
	}

	private JPanel createBottomPanel() {
		// One listener object handles both the button's action and its key presses.
		OkButtonListener okListener = new OkButtonListener();

		okButton = new JButton(SwingResources.OK_BUTTON_TEXT);
		okButton.addActionListener(okListener);
		okButton.addKeyListener(okListener);

		JPanel panel = new JPanel();
		panel.setLayout(new FlowLayout(FlowLayout.RIGHT));
		panel.add(okButton);

		return panel;
	}

	private void ok() {
		dispose();
	}

	/**
	 * Enter is handled in keyPressed as well as through actionPerformed; both paths call ok, which
	 * disposes the dialog.
	 */
	private class OkButtonListener extends KeyAdapter implements ActionListener {
		public void actionPerformed(final ActionEvent event) {
			ok();
		}

		@Override
		public void keyPressed(final KeyEvent event) {
			// Only Enter closes the dialog from the keyboard listener; other keys are ignored.
			if (event.getKeyCode() == KeyEvent.VK_ENTER) {
				ok();
			}
		}
	}

}
