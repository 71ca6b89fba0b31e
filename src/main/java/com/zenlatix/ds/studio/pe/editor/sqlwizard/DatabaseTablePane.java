/*
 * Shows one database table as a movable box in the SQL wizard diagram: a two-column JTable with a
 * checkbox column and a column-name column, and a header holding a table icon and the table's
 * display name. Ticking a checkbox adds or removes that column in the SQLWizardModel. Dragging the
 * header moves the pane, reports the move to the DiagramComponentListener and stores the final
 * location in the Table. Dragging a row onto a row of another pane sends a "name.alias.row"
 * string; the drop side parses it and reports a join to the listener. The editable and readMode
 * flags gate editing, the popup menu and drag and drop, and row 0 is skipped for selection and
 * joins while the model is in read mode.
 */
package com.zenlatix.ds.studio.pe.editor.sqlwizard;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.gui.comp.BooleanCellRenderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceAdapter;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;
import javax.swing.event.CellEditorListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Scrollbars are turned off and the pane is sized to the table's preferred size, so the whole
 * table is always visible inside its one-pixel border.
 */
@SuppressWarnings("serial")
class DatabaseTablePane extends JScrollPane {

	/**
	 * Border colour used while the mouse is outside the table.
	 */
	private static final Color DEFAULT = Color.DARK_GRAY;

	/**
	 * Translucent blue (alpha 100 of 255) border shown while the mouse is over the table.
	 */
	private static final Color MOUSE_ENTERED = new Color(50, 50, 200, 100);

	/**
	 * Separator in the drag transfer string; it is regex-escaped when the string is split again on
	 * drop.
	 */
	private static final String DOT = ".";

	/**
	 * Used both as the header's preferred height and as the header part of the table's preferred
	 * height, so the two stay consistent.
	 */
	private static final int TABLE_HEADER_HEIGHT = 18;

	private final SQLWizardModel model;

	private final DiagramComponentListener listener;

	/**
	 * Header-relative point of the last left-button press on the header; mouseDragged subtracts it
	 * so the pane keeps the offset at which it was grabbed.
	 */
	private Point dragFrom;

	private final DatabaseTable databaseTable;

	/**
	 * When false, checkbox editing, the right-click popup and drag and drop all do nothing; the
	 * constructor starts it as true.
	 */
	private boolean editable;

	/**
	 * Drag and drop only act while this is true; it is separate from model.isReadMode(), which
	 * decides whether row 0 is skipped.
	 */
	private boolean readMode;

	/**
	 * The table must be in the viewport before adjustSize reads its preferred size, and the alias
	 * is applied afterwards so the header shows the display name.
	 */
	DatabaseTablePane(SQLWizardModel model, Table table, DiagramComponentListener listener) {
		super();
		this.model = model;
		this.listener = listener;

		databaseTable = new DatabaseTable(table);
		getViewport().setView(databaseTable);

		setHorizontalScrollBarPolicy(HORIZONTAL_SCROLLBAR_NEVER);
		setVerticalScrollBarPolicy(VERTICAL_SCROLLBAR_NEVER);

		setBorder(new LineBorder(DEFAULT));
		adjustSize();

		final String alias = table.getTableAlias();
		if (alias != null) {
			setTableAlias(alias);
		}
		setEditable(true);
	}

	/**
	 * Fixed one-pixel insets matching the LineBorder; adjustSize adds them, so the pane ends up 2
	 * pixels wider and taller than the table.
	 */
	public Insets getInsets() {
		return new Insets(1, 1, 1, 1);
	}

	/**
	 * Two panes are equal when their table names match and their aliases match; a null alias
	 * equals only another null alias, e.g. customer/c equals customer/c, but customer/null differs
	 * from customer/c.
	 */
	public boolean equals(Object object) {
		if (object == null)
			return false;
		if (!(object instanceof DatabaseTablePane))
			return false;
		DatabaseTablePane tablePane = (DatabaseTablePane)object;

		if (getTableName().equals(tablePane.getTableName()) == false)
			return false;

		final String alias = getTableAlias();
		if (alias == null) {
			if (tablePane.getTableAlias() == null) {
				return true;
			}
		} else {
			if (tablePane.getTableAlias() == null)
				return false;
			if (alias.equals(tablePane.getTableAlias())) {
				return true;
			}
		}
		return false;
	}

	void clearSelection() {
		databaseTable.clearSelection();
	}

	/**
	 * Builds one SelectedColumn per selected row, in the order JTable reports the rows, pairing
	 * this pane's Table with the column name at that row.
	 */
	List getSelectedColumns() {
		final List selectedRows = new ArrayList();
		final int[] indices = databaseTable.getSelectedRows();
		for (int i = 0; i < indices.length; i++) {
			// Row 0 is left out while the model is in read mode, the same rule the drag and drop
			// code applies.
			if (indices[i] == 0 && model.isReadMode())
				continue;

			SelectedColumn column = new SelectedColumn(getTable(), databaseTable
					.getColumnNameAt(indices[i]));
			selectedRows.add(column);
		}
		return selectedRows;
	}

	void setEditable(boolean editable) {
		this.editable = editable;
	}

	void setReadMode(boolean readMode) {
		this.readMode = readMode;
	}

	void setCheckBoxColumnVisible(boolean visible) {
		databaseTable.setCheckBoxColumnVisible(visible);
	}

	Table getTable() {
		return databaseTable.getTable();
	}

	String getTableName() {
		return databaseTable.getTableName();
	}

	void setTableAlias(String alias) {
		databaseTable.setTableAlias(alias);
	}

	String getTableAlias() {
		return databaseTable.getTableAlias();
	}

	/**
	 * Gives the left edge of the checkbox cell in row, vertically centred, in the parent's
	 * coordinates: the cell rectangle is converted to pane coordinates and then shifted by the
	 * pane location. With the pane at (100,50) and a converted cell at x=1, y=19, height 16, the
	 * result is (101,77).
	 */
	Point getLeftJoinPoint(int row) {
		Rectangle rect = databaseTable.getCellRect(row, 0, true);

		rect = SwingUtilities.convertRectangle(databaseTable, rect, this);
		Point loc = getLocation();
		int x = loc.x + rect.x;
		int y = loc.y + rect.y + rect.height / 2;
		return new Point(x, y);
	}

	/**
	 * Same as getLeftJoinPoint but for the right edge of the column-name cell, so a join line can
	 * leave from either side of the box.
	 */
	Point getRightJoinPoint(int row) {
		Rectangle rect = databaseTable.getCellRect(row, 1, true);
		rect = SwingUtilities.convertRectangle(databaseTable, rect, this);

		Point loc = getLocation();
		int x = loc.x + rect.x + rect.width;
		int y = loc.y + rect.y + rect.height / 2;
		return new Point(x, y);
	}

	void setSelectedCheckBox(SelectedColumn[] selectedColumns) {
		databaseTable.setSelectedCheckBox(selectedColumns);
	}

	/**
	 * Sets the real size rather than only the preferred size, so the pane takes its table's size
	 * as soon as it is built.
	 */
	private void adjustSize() {
		Insets insets = getInsets();
		Dimension tableSize = databaseTable.getPreferredSize();

		int width = tableSize.width + insets.left + insets.right;
		int height = tableSize.height + insets.top + insets.bottom;

		setSize(width, height);
	}

	private void fireDatabaseTablePaneMoved() {
		listener.databaseTablePaneMoved();
	}

	private void fireDatabaseTableColumnJoined(String tableNameFrom,
			String tableAliasFrom, int rowFrom, String tableNameTo, String tableAliasTo, int rowTo) {
		listener.databaseTableColumnJoined(tableNameFrom, tableAliasFrom,
				rowFrom, tableNameTo, tableAliasTo, rowTo);
	}

	/**
	 * JTable with a Boolean checkbox column (0) and a column-name column (1), one row per column
	 * of the Table.
	 */
	@SuppressWarnings("serial")
	private class DatabaseTable extends JTable {
		/**
		 * Each table has its own DragSource; it both recognises drag gestures and starts the drag.
		 */
		private final DragSource dragSource = new DragSource();

		/**
		 * Records the current state so setCheckBoxColumnVisible swaps renderers only when the
		 * state really changes; it starts true because the constructor installs the real renderer.
		 */
		private boolean checkBoxColumnVisible = true;

		private final TableCellRenderer checkBoxColumnCellRenderer;

		private final TableCellRenderer emptyCellRenderer;

		private final TableCellEditor checkBoxColumnCellEditor;

		private final TableCellEditor emptyCellEditor;

		/**
		 * Order matters: the model must exist before columns 0 and 1 are read, and the renderers
		 * must be set before sizing because widths are measured through getCellRenderer.
		 */
		DatabaseTable(Table table) {
			super();
			setModel(new DatabaseTableModel(table));
			getTableHeader().setReorderingAllowed(false);
			setRenderers();
			adjustHeaderSize();
			adjustSize();
			addListeners();

			// cache
			TableColumn checkBoxColumn = getColumnModel().getColumn(0);
			// Cached after setRenderers, so the saved renderer is the BooleanCellRenderer and
			// setCheckBoxColumnVisible can restore it after hiding.
			checkBoxColumnCellRenderer = checkBoxColumn.getCellRenderer();
			checkBoxColumnCellEditor = checkBoxColumn.getCellEditor();
			emptyCellRenderer = new EmptyCellRenderer();
			emptyCellEditor = new EmptyCellEditor(checkBoxColumnCellEditor);
		}

		private void setRenderers() {
			TableColumn firstColumn = getColumnModel().getColumn(0);
			firstColumn.setHeaderRenderer(new TableIconHeaderCellRenderer());
			firstColumn.setCellRenderer(new BooleanCellRenderer());

			TableColumn columnNameColumn = getColumnModel().getColumn(1);
			columnNameColumn.setCellRenderer(new ColumnNameCellRenderer());
			columnNameColumn.setHeaderRenderer(new TableNameHeaderCellRenderer());
		}

		/**
		 * Only the height is forced; the width stays whatever the header currently has.
		 */
		private void adjustHeaderSize() {
			final JTableHeader header = getTableHeader();
			Dimension headerSize = header.getSize();
			headerSize.height = TABLE_HEADER_HEIGHT;
			header.setPreferredSize(headerSize);
		}

		/**
		 * The checkbox column is pinned to its widest content, and the name column gets 60 pixels
		 * of slack. With a 20-pixel checkbox column, an 80-pixel name column, 5 rows and a row
		 * height of 16, the preferred size is 160 by 16*5+18 = 98.
		 */
		private void adjustSize() {
			TableColumn checkBoxCol = getColumnModel().getColumn(0);
			int checkBoxWidth = getPreferredWidthForColumn(checkBoxCol);
			checkBoxCol.setMinWidth(checkBoxWidth);
			checkBoxCol.setMaxWidth(checkBoxWidth);

			TableColumn columnCol = getColumnModel().getColumn(1);
			int columnWidth = getPreferredWidthForColumn(columnCol);

			int width = checkBoxWidth + columnWidth + 60;

			int height = getPreferredTableHeight();

			setPreferredSize(new Dimension(width, height));
		}

		/**
		 * Returns the larger of the header width and the widest cell, so neither gets clipped.
		 */
		private int getPreferredWidthForColumn(TableColumn col) {
			int hw = columnHeaderWidth(col);
			int cw = widestCellInColumn(col);

			return hw > cw ? hw : cw;
		}

		/**
		 * Measures with the header's default renderer, not the custom header renderers set in
		 * setRenderers.
		 */
		private int columnHeaderWidth(TableColumn col) {
			TableCellRenderer renderer = getTableHeader().getDefaultRenderer();
			Component comp = renderer.getTableCellRendererComponent(this, col
					.getHeaderValue(), false, false, 0, 0);
			return comp.getPreferredSize().width;
		}

		/**
		 * Asks each row's renderer for its preferred width and keeps the maximum; a table with no
		 * rows gives 0. Model and view indices agree because column reordering is disabled.
		 */
		private int widestCellInColumn(TableColumn col) {
			int width = 0;
			int max = 0;
			TableCellRenderer renderer;
			Component comp;

			for (int row = 0; row < getRowCount(); row++) {
				renderer = getCellRenderer(row, col.getModelIndex());
				comp = renderer.getTableCellRendererComponent(this,
						getValueAt(row, col.getModelIndex()), false, false, row, col.getModelIndex());
				width = comp.getPreferredSize().width;
				max = width > max ? width : max;
			}
			return max;
		}

		private int getPreferredTableHeight() {
			return getRowHeight() * getRowCount() + TABLE_HEADER_HEIGHT;
		}

		/**
		 * Each table is both a drag source and a drop target, which is what allows a column to be
		 * dragged from one pane to another.
		 */
		private void addListeners() {
			addMouseListener(new DatabaseTableMouseListener());
			getTableHeader().addMouseListener(new DatabaseTableHeaderMouseListener());
			getTableHeader().addMouseMotionListener(
					new DatabaseTableHeaderMouseMotionListener());
			dragSource.createDefaultDragGestureRecognizer(this,
					DnDConstants.ACTION_COPY_OR_MOVE,
					new DatabaseTableDragGestureListener());
			new DropTarget(this, new DatabaseTableDropTargetListener());
			addListenerToCheckBox();
		}

		/**
		 * ex) select c.userid, c.username from customer c
		 */
		private void setSelectedCheckBox(SelectedColumn[] selectedColumns) {
			// For each selected column whose Table matches this one by name-with-alias, ticks the
			// first row with the same column name; it only sets TRUE and never clears other boxes.
			Table table = getTable();
			for (int i = 0; i < selectedColumns.length; i++) {
				Table selectedTable = selectedColumns[i].getTable();

				if (table.getTableNameWithTableAlias().equals(selectedTable.getTableNameWithTableAlias()) == false)
					continue;

				int count = table.getColumnCount();
				for (int row = 0; row < count; row++) {
					String columnName = selectedColumns[i].getColumnName();
					if (table.getColumnNameAt(row).equals(columnName) == false)
						continue;
					// Written straight into the model, so the checkbox ActionListener does not
					// fire and the SQLWizardModel is not notified again.
					getModel().setValueAt(Boolean.TRUE, row, 0);
					break;
				}
			}
		}

		/**
		 * Takes the component of the default Boolean editor once; Swing's default Boolean editor
		 * reuses one JCheckBox, so this single listener sees every checkbox edit in this table.
		 */
		private void addListenerToCheckBox() {
			TableCellEditor editor = getDefaultEditor(Boolean.class);
			final JCheckBox checkBox = (JCheckBox)editor
					.getTableCellEditorComponent(this, Boolean.FALSE, false, 0, 0);
			checkBox.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					// An editing row of -1 means no cell is being edited, so the click did not
					// come from a table edit.
					int row = DatabaseTable.this.getEditingRow();
					if (row == -1)
						return;

					Table table = DatabaseTable.this.getTable();
					String columnName = table.getColumnNameAt(row);
					if (checkBox.isSelected() == true)
						model.addSelectedColumn(table, columnName);
					else
						model.removeSelectedColumn(table, columnName);

				}
			});
		}

		private DragSource getDragSource() {
			return dragSource;
		}

		private String getTableName() {
			return getDatabaseTableModel().getTableName();
		}

		/**
		 * Row index maps directly onto the Table's column-name array, so rows and names stay
		 * aligned.
		 */
		private String getColumnNameAt(int row) {
			return getColumnNames()[row];
		}

		private String[] getColumnNames() {
			return getDatabaseTableModel().getColumnNames();
		}

		private void setTableAlias(String alias) {
			getDatabaseTableModel().setTableAlias(alias);
		}

		private String getTableAlias() {
			return getDatabaseTableModel().getTableAlias();
		}

		private Table getTable() {
			return getDatabaseTableModel().getTable();
		}

		private DatabaseTableModel getDatabaseTableModel() {
			return (DatabaseTableModel)getModel();
		}

		/**
		 * Swaps in blank renderer/editor instead of removing the column, so column widths and row
		 * positions used for join points stay the same.
		 */
		private void setCheckBoxColumnVisible(boolean visible) {
			if (checkBoxColumnVisible == visible)
				return;

			TableColumn checkBoxColumn = getColumnModel().getColumn(0);
			if (visible == true) {
				checkBoxColumn.setCellRenderer(checkBoxColumnCellRenderer);
				checkBoxColumn.setCellEditor(checkBoxColumnCellEditor);
			} else {
				checkBoxColumn.setCellRenderer(emptyCellRenderer);
				checkBoxColumn.setCellEditor(emptyCellEditor);
			}
			checkBoxColumnVisible = visible;
		}

	}

	/**
	 * One row per table column: column 0 holds Boolean.FALSE flags and column 1 holds the column
	 * names, with headers "" and the table name.
	 */
	@SuppressWarnings("serial")
	private class DatabaseTableModel extends DefaultTableModel {
		private final Table table;

		DatabaseTableModel(Table table) {
			super();
			Assert.notNull(table, "table");
			this.table = table;
			addColumn("", createBooleanData());
			addColumn(getTableName(), getColumnNames());
		}

		/**
		 * Reports the class of the value in row 0, which gives Boolean for the checkbox column and
		 * String for the name column.
		 */
		public Class getColumnClass(int col) {
			Vector rowData = dataVector.elementAt(0);
			return rowData.elementAt(col).getClass();
		}

		/**
		 * Only the Boolean column can be edited, and only while the pane is editable.
		 */
		public boolean isCellEditable(int row, int col) {
			if (editable == false)
				return false;

			final Class columnClass = getColumnClass(col);
			return columnClass == Boolean.class;
		}

		private Object[] createBooleanData() {
			int rowCount = getColumnNames().length;
			Boolean[] data = new Boolean[rowCount];
			for (int i = 0; i < rowCount; i++) {
				data[i] = Boolean.FALSE;
			}
			return data;
		}

		private String getTableName() {
			return table.getTableName();
		}

		private String[] getColumnNames() {
			return table.getColumnNames();
		}

		/**
		 * Besides storing the alias, it rewrites the header of column 1 to the Table's display
		 * name; it reads databaseTable, so it only works once the outer field is assigned.
		 */
		private void setTableAlias(String alias) {
			table.setTableAlias(alias);
			String headerValue = table.getDisplayTableName();
			TableColumn col = databaseTable.getColumnModel().getColumn(1);
			col.setHeaderValue(headerValue);
		}

		private String getTableAlias() {
			return table.getTableAlias();
		}

		private Table getTable() {
			return table;
		}
	}

	/**
	 * Shows the wildcard "*" row as the localized "all columns" text; other values are shown as
	 * they are.
	 */
	@SuppressWarnings("serial")
	private class ColumnNameCellRenderer extends DefaultTableCellRenderer {
		public void setValue(Object value) {
			if (value instanceof String) {
				if (value != null && value.equals("*")) {
					super.setValue(Messages.getString("database.table.all.columns"));
					return;
				}
			}

			super.setValue(value);
		}
	}

	/**
	 * Shows every cell as blank, whatever its value, while the checkbox column is hidden.
	 */
	@SuppressWarnings("serial")
	private class EmptyCellRenderer extends DefaultTableCellRenderer {
		public void setValue(Object value) {
			super.setValue(null);
		}
	}

	private class EmptyCellEditor implements TableCellEditor {
		private final TableCellEditor realEditor;

		EmptyCellEditor(TableCellEditor realEditor) {
			this.realEditor = realEditor;
		}

		/**
		 * Passes null in place of the value, so no checkbox state appears even if the component is
		 * ever requested.
		 */
		public Component getTableCellEditorComponent(final JTable table, Object value,
				boolean isSelected, final int row, final int col) {
			return realEditor.getTableCellEditorComponent(table, null, isSelected,
					row, col);
		}

		public void addCellEditorListener(CellEditorListener l) {
		}

		public void cancelCellEditing() {
			realEditor.cancelCellEditing();
		}

		public Object getCellEditorValue() {
			return null;
		}

		public boolean isCellEditable(EventObject event) {
			return false;
		}

		public void removeCellEditorListener(CellEditorListener l) {
		}

		public boolean shouldSelectCell(EventObject event) {
			return realEditor.shouldSelectCell(event);
		}

		public boolean stopCellEditing() {
			return realEditor.stopCellEditing();
		}
	}

	/**
	 * One reused JLabel with centred text shows the header value, i.e. the table name or display
	 * name.
	 */
	private class TableNameHeaderCellRenderer implements TableCellRenderer {
		private final JLabel tableNameLabel;

		TableNameHeaderCellRenderer() {
			tableNameLabel = new JLabel();
		}

		public Component getTableCellRendererComponent(JTable table, Object value,
				boolean isSelected, boolean hasFocus, int row, int col) {
			tableNameLabel.setText((String)value);
			tableNameLabel.setHorizontalAlignment(JLabel.CENTER);
			return tableNameLabel;
		}
	}

	/**
	 * Always returns the same icon label, whatever value it is given.
	 */
	private class TableIconHeaderCellRenderer implements TableCellRenderer {
		private final JLabel tableIconLabel;

		TableIconHeaderCellRenderer() {
			tableIconLabel = new JLabel(IconManager.getTableIcon());
		}

		public Component getTableCellRendererComponent(JTable table, Object value,
				boolean isSelected, boolean hasFocus, int row, int col) {
			return tableIconLabel;
		}
	}

	/**
	 * Highlights the border while the mouse is over the pane, reports selection on press and opens
	 * the remove popup on a right click.
	 */
	private class DatabaseTableMouseListener extends MouseAdapter {
		public void mouseEntered(MouseEvent event) {
			DatabaseTablePane.this.setBorder(new LineBorder(MOUSE_ENTERED));
		}

		public void mouseExited(MouseEvent event) {
			DatabaseTablePane.this.setBorder(new LineBorder(DEFAULT));
		}

		public void mousePressed(MouseEvent event) {
			DatabaseTablePane.this.listener.databaseTablePaneSelected(DatabaseTablePane.this);
		}

		public void mouseClicked(MouseEvent event) {
			if (editable == false)
				return;

			int count = event.getClickCount();
			if (count != 1)
				return;

			int modifier = event.getModifiers();
			// An exact match on the modifiers, so a right click with Shift or Ctrl held down does
			// not open the popup.
			if (modifier != InputEvent.BUTTON3_MASK)
				return;

			showPopupMenu(event.getX(), event.getY());
		}

		// popup menu

		private void showPopupMenu(int x, int y) {
			// Builds a fresh menu each time; its single item asks the listener to remove this pane
			// from the diagram.
			JPopupMenu popupMenu = new JPopupMenu();
			JMenuItem delete = new JMenuItem(Messages.getString("menu.remove"));

			popupMenu.add(delete);
			delete.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					listener.removeDatabaseTablePane(DatabaseTablePane.this);
				}
			});
			popupMenu.show(DatabaseTablePane.this, x, y);
		}
	}

	/**
	 * Moves the pane by the distance dragged since the press: location + current point − press
	 * point, clamped at 0. With the location at (100,50), a press at (10,5) and a current point of
	 * (30,2), the pane moves to (120,47); a result of −5 would become 0.
	 */
	private class DatabaseTableHeaderMouseMotionListener extends MouseMotionAdapter {
		public void mouseDragged(MouseEvent event) {
			if (event.getModifiers() != InputEvent.BUTTON1_MASK)
				return;

			Point loc = DatabaseTablePane.this.getLocation();
			final Point dragTo = event.getPoint();
			int x = -dragFrom.x + loc.x + dragTo.x;
			int y = -dragFrom.y + loc.y + dragTo.y;

			// under zero
			if (x <= 0) {
				x = 0;
			}
			if (y <= 0) {
				y = 0;
			}
			DatabaseTablePane.this.setLocation(x, y);
			// Sent on every drag step, so the listener gets each intermediate position.
			fireDatabaseTablePaneMoved();
		}
	}

	/**
	 * Adds header behaviour to the table mouse behaviour: a left press records the drag start and
	 * clears the row selection.
	 */
	private class DatabaseTableHeaderMouseListener extends DatabaseTableMouseListener {
		private DatabaseTableHeaderMouseListener() {
			super();
		}

		public void mousePressed(MouseEvent event) {
			super.mousePressed(event);
			if (event.getModifiers() != InputEvent.BUTTON1_MASK)
				return;
			DatabaseTablePane.this.dragFrom = event.getPoint();

			databaseTable.clearSelection();
		}

		/**
		 * Saves the pane's location into the Table on any release, so the position stored in the
		 * model follows the last move.
		 */
		public void mouseReleased(MouseEvent e) {
			final Point loc = DatabaseTablePane.this.getLocation();
			databaseTable.getTable().setPoint(loc);
		}

	}

	private class DatabaseTableDragGestureListener implements DragGestureListener {
		/**
		 * A drag starts only when the pane is editable and in readMode, on a real row (not row 0
		 * while the model is in read mode), and with the left button alone.
		 */
		public void dragGestureRecognized(DragGestureEvent event) {
			if (editable == false)
				return;
			if (readMode == false)
				return;

			Point p = event.getDragOrigin();
			int row = databaseTable.rowAtPoint(p);
			if (row == -1)
				return;

			if (row == 0 && model.isReadMode()) {
				return;
			}
			InputEvent ie = event.getTriggerEvent();
			if (ie.getModifiers() != InputEvent.BUTTON1_MASK)
				return;

			databaseTable.getDragSource().startDrag(event, DragSource.DefaultMoveDrop,
					new StringSelection(createTransferData(row)),
					new DatabaseTableDragSourceListener());
		}

		/**
		 * Encodes name.alias.row; for customer, alias c, row 3 this gives "customer.c.3", and with
		 * no alias it gives "customer..3".
		 */
		private String createTransferData(int row) {
			String alias = databaseTable.getTableAlias();
			if (alias == null)
				alias = "";
			return databaseTable.getTableName() + DOT + alias + DOT + row;
		}
	}

	private class DatabaseTableDragSourceListener extends DragSourceAdapter {
	}

	/**
	 * Accepts drags and drops only while the pane is editable and in readMode.
	 */
	private class DatabaseTableDropTargetListener extends DropTargetAdapter {

		public void dragEnter(DropTargetDragEvent event) {
			if (editable == false)
				return;
			if (readMode == false)
				return;
			event.acceptDrag(DnDConstants.ACTION_COPY_OR_MOVE);
		}

		public void dragOver(DropTargetDragEvent event) {
			if (editable == false)
				return;
			if (readMode == false)
				return;
			event.acceptDrag(DnDConstants.ACTION_COPY_OR_MOVE);
		}

		/**
		 * Drops on no row, or on row 0 while the model is in read mode, are ignored. Strings that
		 * do not split into 3 or 4 parts end the drop before any join.
		 */
		public void drop(DropTargetDropEvent event) {
			if (editable == false)
				return;
			if (readMode == false)
				return;

			Point p = event.getLocation();
			int row = databaseTable.rowAtPoint(p);
			if (row == -1)
				return;

			if (row == 0 && model.isReadMode()) {
				return;
			}

			Transferable tr = event.getTransferable();

			try {
				// String
				if (tr.isDataFlavorSupported(DataFlavor.stringFlavor) == false)
					return;

				event.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE);

				String value = (String)tr.getTransferData(DataFlavor.stringFlavor);

				// "customer.c.3" splits into three parts, giving name customer and alias c;
				// "customer..3" gives alias "".
				String tableNameFrom = getTableName(value);
				String tableAliasFrom = getTableAlias(value);
				if (tableNameFrom == null || tableAliasFrom == null) {
					return;
				}
				// A drop onto the same table is still completed, but no join is reported.
				if (isFromAnotherDiagram(tableNameFrom, tableAliasFrom)) {
					int rowFrom = getRow(value);
					String tableNameTo = databaseTable.getTableName();
					String tableAliasTo = databaseTable.getTableAlias();
					// The target row is read again at the drop point; the row is taken from the
					// string's last part.
					int rowTo = databaseTable.rowAtPoint(p);
					if (rowFrom == -1 || rowTo == -1)
						return;

					fireDatabaseTableColumnJoined(tableNameFrom, tableAliasFrom, rowFrom,
							tableNameTo, tableAliasTo, rowTo);
				}
				event.dropComplete(true);

			} catch (UnsupportedFlavorException fe) {
				return;
			} catch (IOException ie) {
				return;
			}
		}

		/**
		 * @param tableNameFrom String
		 * @param tableAliasFrom String
		 * @return enable to join between two tables. (from, to)
		 */
		private boolean isFromAnotherDiagram(String tableNameFrom, String tableAliasFrom) {
			// With an alias the aliases are compared, so two aliases of the same table can be
			// joined; without one the table names are compared. For "customer..3" dropped on
			// customer this returns false.
			if (tableAliasFrom.length() != 0) {
				return tableAliasFrom.equals(databaseTable.getTableAlias()) == false;
			} else {
				return tableNameFrom.equals(databaseTable.getTableName()) == false;
			}
		}

		/**
		 * The dot is escaped because String.split takes a regular expression.
		 */
		private String getTableName(String value) {
			String[] tokens = value.split("\\" + DOT);
			return getTableName(tokens);
		}

		/**
		 * Three parts mean name.alias.row; four mean a dotted name such as sch.customer.c.3,
		 * giving "sch.customer". Any other count gives null.
		 */
		private String getTableName(String[] tokens) {
			if (tokens.length == 3) {
				return tokens[0];

			} else if (tokens.length == 4) {
				return tokens[0] + DOT + tokens[1];
			}
			return null;
		}

		private String getTableAlias(String value) {
			String[] tokens = value.split("\\" + DOT);
			return getTableAlias(tokens);
		}

		private String getTableAlias(String[] tokens) {
			if (tokens.length == 3) {
				return tokens[1];
			} else if (tokens.length == 4) {
				return tokens[2];
			}
			return null;
		}

		/**
		 * Takes the text after the last dot, so "sch.customer.c.3" gives row 3.
		 */
		private int getRow(String value) {
			int index = value.lastIndexOf(DOT);
			return Integer.parseInt(value.substring(index + 1));
		}

	}
}
