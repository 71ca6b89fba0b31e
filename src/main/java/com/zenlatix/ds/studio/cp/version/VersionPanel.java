/*
 * Builds a titled panel with an icon, a description and a four-column table of jar metadata
 * (specification title, implementation title, implementation version, patch name), and lets the
 * user sort and copy its rows. A header click goes through sortComponent and doSortComponent,
 * which sort the model's array in place with the model as its own Comparator and then flag the
 * clicked column so the header renderer draws a direction icon. Sort state is kept twice: the
 * model holds the column and direction used for sorting, and each VersionTableColumn holds the
 * flags that the renderer and the toggle logic read. Selected rows become comma-separated lines
 * through buildModuleInfoString and reach the system clipboard either by the copy keystroke on the
 * table or by a right-click popup menu.
 */
package com.zenlatix.ds.studio.cp.version;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.version.JarInfo;
import com.zenlatix.ds.studio.StudioManager;
import com.zenlatix.ds.studio.StudioResources;
import com.jidesoft.swing.MultilineLabel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * 버전 정보 다이얼로그 안에 들어가는 패널.
 * 
 */
@SuppressWarnings("serial")
abstract class VersionPanel extends JPanel {

	/**
	 * Shared by every right-click; the text it copies is replaced just before each show, so it
	 * never carries rows from an earlier click.
	 */
	private final CopyToClipboardPopupMenu copyMenu = new CopyToClipboardPopupMenu();

	private final String listTitle;
	private final String listDesc;
	private final StudioManager studioManager;

	/**
	 * Created inside initGUI, so it is null until the constructor has run initGUI; addListeners
	 * and the header renderer both depend on it.
	 */
	private VersionTable versionTable;

	/**
	 * Model column indexes; they must match the order of the columns array and the switch cases in
	 * getValueAt and compare.
	 */
	private static final int INDEX_COL_SPEC_NAME = 0;
	private static final int INDEX_COL_IMPL_NAME = 1;
	private static final int INDEX_COL_VERSION = 2;
	private static final int INDEX_COL_PATCH_NAME = 3;

	VersionPanel(StudioManager studioManager, JarInfo[] jarInfos, String listDesc, String listTitle) {
		Assert.notNull(studioManager, "StudioManager");
		this.studioManager = studioManager;
		this.listTitle = listTitle;
		this.listDesc = listDesc;
		// The order matters: addListeners attaches to versionTable, which only exists after
		// initGUI.
		initGUI(jarInfos);
		addListeners();
	}

	private void initGUI(JarInfo[] jarInfos) {
		JPanel versionPanel = new JPanel(new BorderLayout());
		versionPanel.setBorder(new TitledBorder(this.listTitle));
		versionPanel.add(createVersionTablePanel(jarInfos), BorderLayout.CENTER);
		setBorder(new EmptyBorder(5, 5, 5, 5));
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		add(versionPanel);
	}

	private JPanel createVersionTablePanel(JarInfo[] jarInfos) {

		JLabel iconLabel = new JLabel(IconManager.getVersionIcon());
		MultilineLabel descLabel = new MultilineLabel(this.listDesc);

		JPanel labelPanel = new JPanel(new BorderLayout(5, 5));
		labelPanel.add(iconLabel, BorderLayout.WEST);
		labelPanel.add(descLabel, BorderLayout.CENTER);

		this.versionTable = new VersionTable(jarInfos);

		JScrollPane scrollPane = new JScrollPane(versionTable);
		scrollPane.getViewport().setBackground(Color.WHITE);

		// Adjust preferred width for each column.
		adjustColumnPreferredWidths();

		JPanel tablePanel = new JPanel(new BorderLayout());

		tablePanel.add(Box.createHorizontalStrut(5), BorderLayout.WEST);
		tablePanel.add(scrollPane, BorderLayout.CENTER);
		tablePanel.add(Box.createHorizontalStrut(5), BorderLayout.EAST);

		JPanel panel = new JPanel(new BorderLayout(5, 5));
		panel.add(labelPanel, BorderLayout.NORTH);
		panel.add(tablePanel, BorderLayout.CENTER);

		return panel;
	}

	/**
	 * Chooses the direction: a column that is not the current sort column always starts ascending,
	 * and clicking the current sort column again flips its stored direction. A columnIndex of -1
	 * from a click past the last column is ignored.
	 */
	private void sortComponent(int columnIndex) {
		if (columnIndex < 0) {
			return;
		}

		TableColumnModel cm = this.versionTable.getColumnModel();
		VersionTableColumn column = ((VersionTableColumn) cm.getColumn(columnIndex));

		boolean sortDirection = true;
		if (column.isSortColumn()) {
			sortDirection = !column.isAscending();
		}

		doSortComponent(columnIndex, sortDirection);
	}

	private void doSortComponent(int columnIndex, boolean sortDirection) {
		if (columnIndex < 0) {
			return;
		}

		TableColumnModel cm = this.versionTable.getColumnModel();
		VersionTableColumn column = ((VersionTableColumn) cm.getColumn(columnIndex));
		// The model sorts by model index while the column flags are set by view index; view column
		// 0 shows model column 1 (implementation title), so the two differ.
		int colIndex = versionTable.convertColumnIndexToModel(columnIndex);

		VersionTableModel tableModel = (VersionTableModel) this.versionTable.getModel();
		tableModel.sort(colIndex, sortDirection);
		column.setAscending(sortDirection);
		setSortColumn(columnIndex);
	}

	/**
	 * Leaves exactly one column flagged as the sort column and repaints the header so every
	 * column's icon is redrawn from the new flags.
	 */
	private void setSortColumn(int columnIndex) {
		TableColumnModel cm = this.versionTable.getColumnModel();
		int count = cm.getColumnCount();
		for (int i = 0; i < count; i++) {
			VersionTableColumn col = ((VersionTableColumn) cm.getColumn(i));
			col.setSortColumn(i == columnIndex);
		}

		this.versionTable.getTableHeader().repaint();
	}

	private void addListeners() {
		this.versionTable.getTableHeader().addMouseListener(new VersionTableHeaderMouseListener());
		this.versionTable.addMouseListener(new VersionTableMouseAdapter());
	}

	/**
	 * A null string is ignored; the StringSelection is passed as both the contents and the
	 * clipboard owner.
	 */
	private void copyToClipBoard(String selectedRowInfo) {
		if (selectedRowInfo != null) {
			Clipboard system = Toolkit.getDefaultToolkit().getSystemClipboard();
			StringSelection content = new StringSelection(selectedRowInfo);
			system.setContents(content, content);
		}
	}

	/**
	 * 버전 정보 테이블
	 * 
	 */
	@SuppressWarnings("serial")
	private class VersionTable extends JTable {

		private VersionTable(JarInfo[] jarInfos) {
			setModel(new VersionTableModel(jarInfos));
			setColumnModel(new VersionTableColumnModel());
			// Header reordering is turned off, so view column positions stay as
			// VersionTableColumnModel adds them.
			setRowHeight(18);
			getTableHeader().setReorderingAllowed(false);

			// Bound to the keystroke named by the copy.keystroke message and fires only while the
			// table has focus; it copies every selected row, one line each, and does nothing when
			// no row is selected.
			registerKeyboardAction(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					int[] rows = getSelectedRows();
					if (null == rows || 0 == rows.length) {
						return;
					}
					StringBuilder rowInfoBuilder = new StringBuilder();
					for (int row : rows) {
						buildModuleInfoString(rowInfoBuilder, row);
					}

					copyToClipBoard(rowInfoBuilder.toString());
				}
			}, KeyStroke.getKeyStroke(Messages.getString("copy.keystroke")), JComponent.WHEN_FOCUSED);
		}
	}

	/**
	 * Serves as its own Comparator so that sort can hand this instance straight to Arrays.sort;
	 * sortColIndex starts at -1, which makes compare treat all rows as equal until sort is first
	 * called.
	 */
	private class VersionTableModel extends AbstractTableModel implements Comparator {
		private int sortColIndex = -1;
		private boolean ascending = false;
		/**
		 * Holds the caller's array itself, so sorting reorders the array passed to the
		 * constructor; null gives an empty table.
		 */
		private final JarInfo[] jarInfos;

		private VersionTableModel(JarInfo[] jarInfos) {
			this.jarInfos = jarInfos;
		}

		public int getColumnCount() {
			return columns.length;
		}

		public int getRowCount() {
			if (this.jarInfos != null) {
				return this.jarInfos.length;
			}
			return 0;
		}

		public Object getValueAt(int row, int col) {
			if (this.jarInfos == null) {
				return null;
			}

			switch (col) {
			case INDEX_COL_SPEC_NAME:
				return jarInfos[row].getSpecTitle();

			case INDEX_COL_IMPL_NAME:
				return jarInfos[row].getImplTitle();

			case INDEX_COL_VERSION:
				return jarInfos[row].getImplVersion();

			case INDEX_COL_PATCH_NAME:
				return jarInfos[row].getImplPatchName();

			default:
				// Only model indexes 0 to 3 exist, since getColumnCount returns the length of the
				// four-entry columns array.
				throw new IllegalArgumentException("unknown col index: " + col);
			}
		}

		/**
		 * Writes are discarded, so the jarInfos array is the only source of cell values.
		 */
		@Override
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		}

		public int compare(Object o1, Object o2) {
			// A null element compares equal to anything, so nulls keep no defined position after
			// sorting.
			if (o1 == null || o2 == null) {
				return 0;
			}

			JarInfo jarInfo1 = (JarInfo) o1;
			JarInfo jarInfo2 = (JarInfo) o2;

			int compVal;
			switch (this.sortColIndex) {
			case INDEX_COL_SPEC_NAME: {
				String specTitle1 = jarInfo1.getSpecTitle();
				String specTitle2 = jarInfo2.getSpecTitle();
				compVal = compareTo(specTitle1, specTitle2);
			}
				break;

			case INDEX_COL_IMPL_NAME: {
				String implTitle1 = jarInfo1.getImplTitle();
				String implTitle2 = jarInfo2.getImplTitle();
				compVal = compareTo(implTitle1, implTitle2);
			}
				break;

			case INDEX_COL_VERSION: {
				String implVersion1 = jarInfo1.getImplVersion();
				String implVersion2 = jarInfo2.getImplVersion();
				compVal = compareTo(implVersion1, implVersion2);
			}
				break;

			case INDEX_COL_PATCH_NAME: {
				String patchName1 = jarInfo1.getImplPatchName();
				String patchName2 = jarInfo2.getImplPatchName();
				compVal = compareTo(patchName1, patchName2);
			}
				break;

			default:
				compVal = 0;
			}

			// The blank-value rule is inverted too: compareTo(null, "a") gives 1, so in ascending
			// order the null row goes last, but descending returns -1 and puts it first.
			return ascending ? compVal : -compVal;
		}

		// 값이 없거나 "$"로 시작하는 문자열은 유효한 값보다 뒤로 정렬한다.
		private int compareTo(String src, String target) {
			// Null, empty and "$"-prefixed values all count as missing; two missing values compare
			// equal, a missing value ranks after a present one, and two present values use
			// String.compareTo.
			if (src == null || "".equals(src) || src.startsWith("$")) {
				if (target == null || "".equals(target) || target.startsWith("$")) {
					return 0;
				}

				if (src == null || "".equals(src) || src.startsWith("$")) {
					return 1;
				}
			} else {
				if (target == null || "".equals(target) || target.startsWith("$")) {
					return -1;
				}
			}

			return src.compareTo(target);
		}

		/**
		 * Stores the column and direction first because compare reads them during Arrays.sort,
		 * then fires a full table change so the view reloads every row.
		 */
		private void sort(int sortColIndex, boolean ascending) {
			if (this.jarInfos == null) {
				return;
			}

			this.sortColIndex = sortColIndex;
			this.ascending = ascending;

			Arrays.sort(this.jarInfos, this);
			fireTableChanged(new TableModelEvent(this));
		}
	}

	/**
	 * Header texts indexed by model column; its length also sets the model's column count.
	 */
	private static final String[] columns = new String[] {
			Messages.getString("column.specification.name"), Messages.getString("column.implementation.name"),
			Messages.getString("column.version.name"), Messages.getString("VersionPanel.0") };

	/**
	 * 버전 정보 테이블의 컬럼모델
	 * 
	 */
	@SuppressWarnings("serial")
	private class VersionTableColumnModel extends DefaultTableColumnModel {
		private VersionTableColumnModel() {
			// Columns are added with the implementation title first, so view order is
			// implementation, specification, version, patch while each column keeps its model
			// index.
			VersionTableColumn colModuleName = new VersionTableColumn(INDEX_COL_IMPL_NAME, columns[INDEX_COL_IMPL_NAME]);
			VersionTableColumn colSpecName = new VersionTableColumn(INDEX_COL_SPEC_NAME, columns[INDEX_COL_SPEC_NAME]);
			VersionTableColumn colSpecVersion = new VersionTableColumn(INDEX_COL_VERSION, columns[INDEX_COL_VERSION]);
			VersionTableColumn colPatchName = new VersionTableColumn(INDEX_COL_PATCH_NAME, columns[INDEX_COL_PATCH_NAME]);

			colSpecName.setHeaderRenderer(new VersionTableHeaderRenderer());
			colModuleName.setHeaderRenderer(new VersionTableHeaderRenderer());
			colSpecVersion.setHeaderRenderer(new VersionTableHeaderRenderer());
			colPatchName.setHeaderRenderer(new VersionTableHeaderRenderer());

			this.addColumn(colModuleName);
			this.addColumn(colSpecName);
			this.addColumn(colSpecVersion);
			this.addColumn(colPatchName);
		}
	}

	/**
	 * 버전 정보 테이블의 컬럼
	 * 
	 */
	@SuppressWarnings("serial")
	private class VersionTableColumn extends TableColumn {
		private boolean ascending;
		private boolean sortColumn;

		/**
		 * modelIndex ties this view column to the model column whose values it shows; both flags
		 * start false, so no icon is drawn before the first sort.
		 */
		private VersionTableColumn(int modelIndex, String headerValue) {
			super(modelIndex);
			setHeaderValue(headerValue);
		}

		private void setAscending(boolean ascending) {
			this.ascending = ascending;
		}

		private boolean isAscending() {
			return this.ascending;
		}

		private void setSortColumn(boolean sortColumn) {
			this.sortColumn = sortColumn;
		}

		private boolean isSortColumn() {
			return this.sortColumn;
		}
	}

	/**
	 * 버전 정보 테이블의 컬럼 헤더 렌더러
	 * 
	 */
	@SuppressWarnings("serial")
	private class VersionTableHeaderRenderer extends DefaultTableCellRenderer {

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
				int row, int column) {
			// Delegates the look to the header's default renderer and only adds the sort icon,
			// placing the text to the left of it with a 5-pixel gap; the cast assumes the delegate
			// returns a JLabel.
			TableCellRenderer realRenderer = versionTable.getTableHeader().getDefaultRenderer();
			JLabel l = (JLabel) realRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			l.setHorizontalTextPosition(SwingConstants.LEFT);
			l.setIconTextGap(5);

			TableColumnModel cm = VersionPanel.this.versionTable.getColumnModel();
			VersionTableColumn col = ((VersionTableColumn) cm.getColumn(column));
			if (col.isSortColumn()) {
				Icon icon = col.isAscending() ? getStudioResources().getAscendingIcon() : getStudioResources().getDescendingIcon();
				l.setIcon(icon);
			} else {
				// The icon is cleared explicitly because the delegate may hand back the same label
				// for every column, which would otherwise keep another column's icon.
				l.setIcon(null);
			}

			return l;
		}

		private StudioResources getStudioResources() {
			return studioManager.getStudioContext().getStudioResources();
		}
	}

	/**
	 * 버전 정보 테이블의 컬럼 헤더 마우스 리스너
	 * 
	 */
	private class VersionTableHeaderMouseListener extends MouseAdapter {
		@Override
		public void mouseClicked(MouseEvent e) {
			TableColumnModel cm = versionTable.getColumnModel();
			// Maps the click's x position to a view column index, or -1 past the last column,
			// which sortComponent ignores.
			int columnIndex = cm.getColumnIndexAtX(e.getX());
			sortComponent(columnIndex);
		}
	}

	private class CopyToClipboardPopupMenu extends JPopupMenu {

		private final CopyToClipboardAction action = new CopyToClipboardAction();

		/**
		 * Forwards the text to the action, which copies it only when the menu item is chosen.
		 */
		void setSelctedModuleInfo(String selectedModuleInfo) {
			action.setSelctedModuleInfo(selectedModuleInfo);
		}

		CopyToClipboardPopupMenu() {
			add(action);
		}
	}

	private class CopyToClipboardAction extends AbstractAction {

		private String selectedModuleInfo;

		CopyToClipboardAction() {
			super(Messages.getString("text.clipboard.menu"));
			putValue(MNEMONIC_KEY, KeyEvent.VK_C);
			// Shows the same keystroke as the table's keyboard copy action in the menu item.
			putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(Messages.getString("copy.keystroke")));
		}

		void setSelctedModuleInfo(String selectedModuleInfo) {
			this.selectedModuleInfo = selectedModuleInfo;
		}

		public void actionPerformed(ActionEvent e) {
			copyToClipBoard(selectedModuleInfo);
		}
	}

	private class VersionTableMouseAdapter extends MouseAdapter {

		@Override
		public void mouseClicked(MouseEvent e) {
			Point p = e.getPoint();
			// Right-clicks do nothing while no row is selected, even when the pointer is over a
			// row.
			int[] rows = versionTable.getSelectedRows();
			if (SwingUtilities.isRightMouseButton(e)) {
				if (null == rows || 0 == rows.length) {
					return;
				}

				StringBuilder moduleInfoBuilder = new StringBuilder();
				// With several rows selected, clicking on one of them copies the whole selection;
				// clicking elsewhere selects only the row under the pointer and copies it, and
				// clicking outside all rows shows no menu.
				if (1 != rows.length) {
					boolean pointedRowSelected = false;
					int row = versionTable.rowAtPoint(p);
					for (int i : rows) {
						if (row == i) {
							pointedRowSelected = true;
							break;
						}
					}
					if (pointedRowSelected) {
						for (int i : rows) {
							buildModuleInfoString(moduleInfoBuilder, i);
						}
					} else {
						if (-1 == row) {
							return;
						}
						versionTable.setRowSelectionInterval(row, row);
						buildModuleInfoString(moduleInfoBuilder, row);
					}
				} else {
					// With one row selected, the row under the pointer replaces the selection; for
					// example, selecting row 2 and right-clicking row 5 selects and copies row 5.
					int row = versionTable.rowAtPoint(p);
					if (-1 == row) {
						return;
					}
					versionTable.setRowSelectionInterval(row, row);
					buildModuleInfoString(moduleInfoBuilder, row);
				}

				copyMenu.setSelctedModuleInfo(moduleInfoBuilder.toString());
				copyMenu.show(e.getComponent(), p.x, p.y);
			}
		}
	}

	/**
	 * JTable.getValueAt takes view columns, so the line follows view order: implementation title,
	 * specification title, version, patch name, e.g. "impl,spec,1.0,p1" then a newline.
	 */
	private void buildModuleInfoString(StringBuilder rowInfoBuilder, int row) {
		rowInfoBuilder.append(versionTable.getValueAt(row, INDEX_COL_SPEC_NAME));
		rowInfoBuilder.append(",");
		rowInfoBuilder.append(versionTable.getValueAt(row, INDEX_COL_IMPL_NAME));
		rowInfoBuilder.append(",");
		rowInfoBuilder.append(versionTable.getValueAt(row, INDEX_COL_VERSION));
		rowInfoBuilder.append(",");
		rowInfoBuilder.append(versionTable.getValueAt(row, INDEX_COL_PATCH_NAME));
		rowInfoBuilder.append("\n");
	}

	/**
	 * Sets each column's preferred width to the widest rendered cell or header plus 10 pixels of
	 * padding; for cells of 80 and 120 pixels and a 60-pixel header the column gets 130.
	 */
	private void adjustColumnPreferredWidths() {
		if (versionTable == null)
			return;

		final int colCount = versionTable.getColumnCount();
		final int rowCount = versionTable.getRowCount();
		final TableColumnModel columnModel = versionTable.getColumnModel();
		for (int col = 0; col < colCount; col++) {
			int maxWidth = 0;
			for (int row = 0; row < rowCount; row++) {
				TableCellRenderer rend = versionTable.getCellRenderer(row, col);
				Object value = versionTable.getValueAt(row, col);
				Component comp = rend.getTableCellRendererComponent(versionTable, value, false, false, row, col);
				maxWidth = Math.max(comp.getPreferredSize().width, maxWidth);
			}

			final TableColumn column = columnModel.getColumn(col);
			TableCellRenderer headerRenderer = column.getHeaderRenderer();
			// The fallback covers columns without their own header renderer; every column built by
			// VersionTableColumnModel has one.
			if (headerRenderer == null) {
				headerRenderer = versionTable.getTableHeader().getDefaultRenderer();
			}

			final Object headerValue = column.getHeaderValue();
			final Component headerComp = headerRenderer.getTableCellRendererComponent(versionTable, headerValue, false, false, 0, col);
			maxWidth = Math.max(maxWidth, headerComp.getPreferredSize().width);

			column.setPreferredWidth(maxWidth + 10);
		}
	}
}
