/*
 * Lists the licensed server components and option components in two tables and opens a
 * LicenseDetailsDialog for a row when it is double-clicked. The constructor gets a LicenseManager
 * proxy from the studio shell and records whether the package type code is 0. It then builds the
 * UI and finally attaches mouse listeners. That order matters because the column model reads the
 * flag and the listeners need the tables that initGUI creates. When the flag is set, the package
 * type label and the type column are left out, although the table model still reports all three
 * columns.
 */
package com.zenlatix.ds.studio.cp.server;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.kernel.modules.LicenseManager;
import com.zenlatix.ds.common.license.Component;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.gui.comp.DataSpiderInternalFrame;
import com.zenlatix.ds.studio.LaunchManager;
import com.zenlatix.ds.studio.StudioManager;
import com.jidesoft.swing.MultilineLabel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

class LicenseInfoPanel extends JPanel {

	/**
	 * These indexes serve both as model column indexes and as positions in the columns header
	 * array.
	 */
	private static final int INDEX_COMPONENT_COL = 0;
	private static final int INDEX_VERSION_COL = 1;
	private static final int INDEX_TYPE_COL = 2;

	/**
	 * Headers are resolved once when the class is loaded and are shared by every instance.
	 */
	private static final String columns[] = {
			Messages.getString("table.col.component"),
			Messages.getString("table.col.version"),
			Messages.getString("table.col.type") };

	private final StudioManager studioManager;
	private final LaunchManager launchManager;
	private final DataSpiderInternalFrame owner;

	private final LicenseManager licenseManager;

	private JTable serverComponentsTable;
	private JTable optionComponentsTable;
	
	/**
	 * True only when the package type code is 0; it then hides the package type label and the type
	 * column.
	 */
	private boolean isOemPackage = false;
	
	LicenseInfoPanel(StudioManager studioManager, LaunchManager launchManager,
			DataSpiderInternalFrame owner) throws Exception {
		Assert.notNull(studioManager, "StudioManager");
		Assert.notNull(launchManager, "LaunchManager");
		Assert.notNull(owner, "DataSpiderInternalFrame");

		this.studioManager = studioManager;
		this.launchManager = launchManager;
		this.owner = owner;

		// Any exception from getting the proxy or querying the package type propagates out of the
		// constructor.
		DataSpiderShell shell = studioManager.getStudioContext().getShell();
		licenseManager = shell.getProxy(LicenseManager.class);
		com.zenlatix.ds.common.license.Package licensePackage = licenseManager.getLicensePackageType();
		if (licensePackage.getType() == 0) {
			isOemPackage = true;
		}
		
		// initGUI must follow the flag assignment, and addListeners must follow initGUI, which
		// creates both tables.
		initGUI();
		addListeners();
	}

	private void initGUI() throws Exception {
		setBorder(new EmptyBorder(10, 10, 10, 10));
		setLayout(new BorderLayout(10, 10));

		JPanel descriptionPanel = createDescriptionPanel();
		JPanel tablePanel = createLicenseTablePanel();

		add(descriptionPanel, BorderLayout.NORTH);
		add(tablePanel, BorderLayout.CENTER);
	}

	private JPanel createDescriptionPanel() throws Exception {
		MultilineLabel descLabel = new MultilineLabel(Messages
				.getString("label.components.desc"));

		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout());

		panel.add(descLabel, BorderLayout.CENTER);

		return panel;
	}

	private JPanel createLicenseTablePanel() throws Exception {
		// License Package Type
		String licenseType = licenseManager.getLicensePackageType().getTypeName();
		JLabel licenseTypeLabel = new JLabel(Messages.getString(
				"label.license.package.type", licenseType));
		JPanel licenseTypePanel = new JPanel();
		licenseTypePanel.setLayout(new BorderLayout());
		if(!isOemPackage) {
			licenseTypePanel.add(licenseTypeLabel, BorderLayout.CENTER);
		}
		// Caps the height at the preferred height while leaving the width open, so the Y_AXIS
		// BoxLayout fills the width but does not stretch this section vertically.
		licenseTypePanel.setMaximumSize(new Dimension(licenseTypePanel
				.getMaximumSize().width, licenseTypePanel.getPreferredSize().height));

		// Server Components Table
		JLabel serverComponentsLabel = new JLabel(Messages
				.getString("label.server.components"));

		Component[] serverComponents = licenseManager.getServerComponents();
		// Rows follow the order of the array returned by the license manager.
		serverComponentsTable = new JTable(new LicenseTableModel(
				serverComponents));
		serverComponentsTable.setName("LicenseInfoPanel.serverComponentsTable");

		serverComponentsTable.getTableHeader().setReorderingAllowed(false);
		// Replacing the auto-created columns with LicenseTableColumnModel decides which model
		// columns are visible.
		serverComponentsTable
				.setColumnModel(new LicenseTableColumnModel());
		serverComponentsTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		JScrollPane serverComponentsScrollPane = new JScrollPane(
				serverComponentsTable);
		// A white viewport makes the area below the last row match the table background.
		serverComponentsScrollPane.getViewport().setBackground(Color.WHITE);

		JPanel serverComponentsPanel = new JPanel();
		serverComponentsPanel.setLayout(new BorderLayout());
		serverComponentsPanel.add(serverComponentsLabel, BorderLayout.NORTH);
		serverComponentsPanel.add(serverComponentsScrollPane,
				BorderLayout.CENTER);
		serverComponentsPanel
				.setMaximumSize(new Dimension(serverComponentsPanel
						.getMaximumSize().width, serverComponentsPanel
						.getPreferredSize().height));

		// Option Components Table
		JLabel optionComponentsLabel = new JLabel(Messages
				.getString("label.option.components"));
		
		// Set up the same way as the server table, with its own model and column model.
		optionComponentsTable = new JTable(new LicenseTableModel(licenseManager
				.getOptionComponents()));
		optionComponentsTable.setName("LicenseInfoPanel.optionComponentsTable");
		optionComponentsTable.getTableHeader().setReorderingAllowed(false);
		optionComponentsTable
				.setColumnModel(new LicenseTableColumnModel());
		optionComponentsTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		JScrollPane optionComponentsScrollPane = new JScrollPane(
				optionComponentsTable);
		optionComponentsScrollPane.getViewport().setBackground(Color.WHITE);

		JPanel optionComponentsPanel = new JPanel();
		optionComponentsPanel.setLayout(new BorderLayout());
		optionComponentsPanel.add(optionComponentsLabel, BorderLayout.NORTH);
		optionComponentsPanel.add(optionComponentsScrollPane,
				BorderLayout.CENTER);
		optionComponentsPanel
				.setMaximumSize(new Dimension(optionComponentsPanel
						.getMaximumSize().width, optionComponentsPanel
						.getPreferredSize().height));

		// Parent Panel
		JPanel panel = new JPanel();
		// Stacks the package type label, server table and option table top to bottom, with 5, 10
		// and 10 pixel struts before each.
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.setBorder(new CompoundBorder(new BevelBorder(BevelBorder.LOWERED),
				new EmptyBorder(5, 5, 5, 5)));

		panel.add(Box.createVerticalStrut(5));
		panel.add(licenseTypePanel);
		panel.add(Box.createVerticalStrut(10));
		panel.add(serverComponentsPanel);
		panel.add(Box.createVerticalStrut(10));
		panel.add(optionComponentsPanel);

		return panel;
	}

	/**
	 * Each table gets its own listener bound to it, so a double-click resolves rows against the
	 * table that was clicked.
	 */
	private void addListeners() {
		serverComponentsTable
				.addMouseListener(new LicenseTableMouseListener(
						serverComponentsTable));
		optionComponentsTable
				.addMouseListener(new LicenseTableMouseListener(
						optionComponentsTable));
	}

	/**
	 * Each call creates and shows a new dialog, so repeated double-clicks can open several.
	 */
	private void showLicenseDetailsDialog(Component comp) {
		LicenseDetailsDialog dialog = new LicenseDetailsDialog(studioManager,
				owner, comp);
		launchManager.showInternalDialog(dialog);
	}

	/**
	 * Built once per table and reads isOemPackage, so it must be constructed after the flag is
	 * set. Each TableColumn is created with its model index, so the view still reads the right
	 * model column when the type column is left out.
	 */
	private class LicenseTableColumnModel extends DefaultTableColumnModel {
		private LicenseTableColumnModel() {
			TableColumn compColumn = new TableColumn(INDEX_COMPONENT_COL);
			compColumn.setHeaderValue(columns[INDEX_COMPONENT_COL]);
			// Only the component column gets a preferred width; the others use the TableColumn
			// default.
			compColumn.setPreferredWidth(200);

			TableColumn versionColumn = new TableColumn(INDEX_VERSION_COL);
			versionColumn.setHeaderValue(columns[INDEX_VERSION_COL]);

			TableColumn typeColumn = null;
			if (!isOemPackage) {
				typeColumn = new TableColumn(INDEX_TYPE_COL);
				typeColumn.setHeaderValue(columns[INDEX_TYPE_COL]);
			}

			addColumn(compColumn);
			addColumn(versionColumn);
			if(typeColumn != null) {
				addColumn(typeColumn);
			}
		}
	}

	private class LicenseTableModel extends AbstractTableModel {

		private final Component[] comps;

		private LicenseTableModel(Component[] comps) {
			Assert.notNull(comps, "Component[]");

			this.comps = comps;
		}

		@Override
		public int getColumnCount() {
			// Always 3, even when the type column is hidden, because the column model decides what
			// is shown.
			return columns.length;
		}

		@Override
		public int getRowCount() {
			return comps.length;
		}

		@Override
		public Object getValueAt(int row, int col) {
			// A row outside the array raises ArrayIndexOutOfBoundsException.
			Component comp = comps[row];

			switch (col) {
			case INDEX_COMPONENT_COL:
				return comp.getName();

			case INDEX_VERSION_COL:
				return comp.getVersion();

			case INDEX_TYPE_COL:
				return comp.getType();
			}

			// Reached only for a column index outside 0 to 2.
			throw new IllegalArgumentException("unknown col index: " + col);
		}

		/**
		 * AbstractTableModel's isCellEditable returns false, so the table never starts an edit,
		 * and any value set here is discarded.
		 */
		@Override
		public void setValueAt(Object value, int row, int col) {
		}

		/**
		 * Lets the mouse listener map a clicked row back to its Component.
		 */
		private Component getComponentAt(int row) {
			return comps[row];
		}
	}

	private class LicenseTableMouseListener extends MouseAdapter {
		private final JTable table;

		private LicenseTableMouseListener(JTable table) {
			this.table = table;
		}

		@Override
		public void mouseClicked(MouseEvent event) {
			Point point = event.getPoint();
			// rowAtPoint returns -1 when the point lies below the last row.
			int row = table.rowAtPoint(point);

			// Only left-button double-clicks open details; a click on no row is ignored.
			if (SwingUtilities.isLeftMouseButton(event)
					&& event.getClickCount() == 2) {
				if (row == -1) {
					return;
				}
				// The cast holds because both tables are built with a LicenseTableModel. The row
				// is used directly as the model index, which holds as long as no sorter is
				// installed on the table.
				LicenseTableModel model = (LicenseTableModel) table.getModel();
				showLicenseDetailsDialog(model.getComponentAt(row));
			}
		}
	}

}
