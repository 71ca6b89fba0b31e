/*
 * Supplies the table pieces for listing what refers to a global schema: a row model over Mapper
 * entries, a four-column column model, a column type holding sort flags, and a header renderer
 * that draws those flags as an icon. The INDEX_* constants tie them together by picking the Mapper
 * getter, the header name, the width and each column's model index. Sort state is kept twice: the
 * model holds the column and direction it compares by, and each ReferersTableColumn holds the
 * flags the renderer reads.
 */
package com.zenlatix.ds.designer.gui.dialog;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.designer.gui.dialog.GlobalSchemaReferers.Mapper;
import com.zenlatix.ds.studio.StudioResources;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

class GlobalSchemaReferersHelpers {

	/**
	 * Model column indexes, which also index COLUMN_NAMES and COLUMN_WIDTHS, so all three must
	 * stay in the same order.
	 */
	static final int INDEX_PROJECT_COL = 0;
	static final int INDEX_SCRIPT_COL = 1;
	static final int INDEX_COMPONENT_COL = 2;
	static final int INDEX_IO_COL = 3;

	static final String[] COLUMN_NAMES;
	static {
		COLUMN_NAMES = new String[] {
				Messages.getString("GlobalSchemaReferersHelpers.ColumnNames.Project"), //$NON-NLS-1$
				Messages.getString("GlobalSchemaReferersHelpers.ColumnNames.Script"), //$NON-NLS-1$
				Messages.getString("GlobalSchemaReferersHelpers.ColumnNames.Component"), //$NON-NLS-1$
				Messages.getString("GlobalSchemaReferersHelpers.ColumnNames.Io") //$NON-NLS-1$
		};
	}

	/**
	 * Preferred pixel widths in INDEX_* order; the IO column gets the narrow 60.
	 */
	static final int[] COLUMN_WIDTHS = new int[] { 150, 150, 150, 60 };

	/**
	 * Sorts its list with itself as the comparator, so sortColumnIndex and ascending must be set
	 * before each Collections.sort call, as sort does.
	 */
	static class RefererTableModel extends AbstractTableModel implements Comparator<Mapper> {

		List<Mapper> referers;
		int sortColumnIndex = -1;
		boolean ascending = false;

		RefererTableModel() {
			this.referers = new ArrayList<>();
		}

		@Override
		public int getRowCount() {
			return referers.size();
		}

		@Override
		public int getColumnCount() {
			return COLUMN_NAMES.length;
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			Mapper referer = referers.get(rowIndex);
			switch (columnIndex) {
			case INDEX_PROJECT_COL:
				return referer.getProjectExpression();
			case INDEX_SCRIPT_COL:
				return referer.getScriptName();
			case INDEX_COMPONENT_COL:
				return referer.getComponentName();
			case INDEX_IO_COL:
				return referer.getCategory();
			default:
				throw new IllegalArgumentException("unexpected columnIndex: " + columnIndex); //$NON-NLS-1$
			}
		}

		@Override
		public int compare(Mapper o1, Mapper o2) {
			// Descending order comes from negating the ascending result, so a result of 1 becomes
			// -1.
			int result = doCompare(o1, o2);
			return ascending ? result : -result;
		}

		int doCompare(Mapper o1, Mapper o2) {
			switch (sortColumnIndex) {
			case INDEX_PROJECT_COL:
				return o1.getProjectExpression().compareTo(o2.getProjectExpression());
			case INDEX_SCRIPT_COL:
				return o1.getScriptName().compareTo(o2.getScriptName());
			case INDEX_COMPONENT_COL:
				return o1.getComponentName().compareTo(o2.getComponentName());
			case INDEX_IO_COL:
				return o1.getCategory().compareTo(o2.getCategory());
			default:
				// With sortColumnIndex at -1 every pair compares equal, and because
				// Collections.sort is stable the rows keep their insertion order.
				return 0;
			}
		}

		void resetReferersModel() {
			// Replaces the list instead of clearing it, so a view taken earlier from getReferers
			// keeps showing the old rows.
			this.referers = new ArrayList<>();
			fireTableDataChanged();
		}

		void sort(int sortColumnIndex, boolean ascending) {
			this.sortColumnIndex = sortColumnIndex;
			this.ascending = ascending;
			Collections.sort(referers, this);
			// A plain TableModelEvent tells the JTable that all rows may have changed, so it
			// redraws them in the new order.
			fireTableChanged(new TableModelEvent(this));
		}

		void add(Mapper referer) {
			this.referers.add(referer);
			// Each addition re-sorts the whole list by project ascending, whatever column was
			// chosen before.
			sort(INDEX_PROJECT_COL, true);
		}

		List<Mapper> getReferers() {
			return Collections.unmodifiableList(referers);
		}

	}

	static class ReferersTableColumnModel extends DefaultTableColumnModel {

		/**
		 * Each column gets its own header renderer sharing one StudioResources, and the addColumn
		 * order sets the view order to match the INDEX_* constants.
		 */
		ReferersTableColumnModel(Services services) {
			StudioResources studioResources = DialogUtil.getStudioResources(services);
			ReferersTableColumn projectCol = new ReferersTableColumn(INDEX_PROJECT_COL, COLUMN_NAMES[INDEX_PROJECT_COL]) {
				{
					setHeaderRenderer(new ReferersTableHeaderRenderer(studioResources));
					setPreferredWidth(COLUMN_WIDTHS[INDEX_PROJECT_COL]);
				}
			};
			ReferersTableColumn scriptCol = new ReferersTableColumn(INDEX_SCRIPT_COL, COLUMN_NAMES[INDEX_SCRIPT_COL]) {
				{
					setHeaderRenderer(new ReferersTableHeaderRenderer(studioResources));
					setPreferredWidth(COLUMN_WIDTHS[INDEX_SCRIPT_COL]);
				}
			};
			ReferersTableColumn componentCol = new ReferersTableColumn(INDEX_COMPONENT_COL, COLUMN_NAMES[INDEX_COMPONENT_COL]) {
				{
					setHeaderRenderer(new ReferersTableHeaderRenderer(studioResources));
					setPreferredWidth(COLUMN_WIDTHS[INDEX_COMPONENT_COL]);
				}
			};
			ReferersTableColumn ioCol = new ReferersTableColumn(INDEX_IO_COL, COLUMN_NAMES[INDEX_IO_COL]) {
				{
					setHeaderRenderer(new ReferersTableHeaderRenderer(studioResources));
					setPreferredWidth(COLUMN_WIDTHS[INDEX_IO_COL]);
				}
			};
			addColumn(projectCol);
			addColumn(scriptCol);
			addColumn(componentCol);
			addColumn(ioCol);
		}

	}

	/**
	 * These flags only drive the header icon; the rows are ordered by the model's own fields, and
	 * callers keep the two in step.
	 */
	static class ReferersTableColumn extends TableColumn {

		private boolean ascending;
		private boolean sortColumn;

		ReferersTableColumn(int modelIndex, String headerValue) {
			super(modelIndex);
			setHeaderValue(headerValue);
		}

		void setAscending(boolean ascending) {
			this.ascending = ascending;
		}

		boolean isAscending() {
			return ascending;
		}

		void setSortColumn(boolean sortColumn) {
			this.sortColumn = sortColumn;
		}

		boolean isSortColumn() {
			return sortColumn;
		}
	}

	static class ReferersTableHeaderRenderer extends DefaultTableCellRenderer {

		private final StudioResources studioResources;

		public ReferersTableHeaderRenderer(StudioResources studioResources) {
			this.studioResources = studioResources;
		}

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			// Starts from the header's default renderer so the header keeps its look-and-feel text
			// and border, then adds the sort icon.
			TableCellRenderer renderer = table.getTableHeader().getDefaultRenderer();
			JLabel label = (JLabel) renderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			// Placing the text left of the icon puts the arrow to the right of the title, 5 pixels
			// away.
			label.setHorizontalTextPosition(SwingConstants.LEFT);
			label.setIconTextGap(5);
			TableColumnModel columnModel = table.getColumnModel();
			ReferersTableColumn tableColumn = (ReferersTableColumn) columnModel.getColumn(column);
			if (tableColumn.isSortColumn()) {
				label.setIcon(tableColumn.isAscending() ? studioResources.getAscendingIcon() : studioResources.getDescendingIcon());
			} else {
				// The default header renderer hands back one shared label, so without clearing it
				// an arrow set for one column would also appear on the next.
				label.setIcon(null);
			}
			return label;
		}

	}

}
