/*
 * Shows the query's tables as panes on a layered, null-layout pane, with join lines between their
 * columns, and keeps SQLWizardModel in step with every change. Tables arrive by dropping a table
 * name or by restoring the model's saved tables. Each add registers the table in the model, and a
 * drop first copies the model table and aliases duplicates through TableAliasUtil's shared
 * counter. Joins go into the model first and get a line only if the model accepts them. Each
 * removal or join-mode change recomputes join expressions in model order, comparing each
 * relationship with the one before it. Panes and lines are found by scanning the child components.
 */
package com.zenlatix.ds.studio.pe.editor.sqlwizard;

import com.zenlatix.ds.common.fw.Assert;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLayeredPane;
import javax.swing.JPanel;

/**
 * Layouts the diagram for SQL Wizard.
 *
 */
class TableDiagramPane extends JLayeredPane implements DiagramComponentListener {
	/**
	 * JLayeredPane paints higher layers on top, so the white canvas is the background, join lines
	 * sit above it and table panes cover the line ends.
	 */
	private static final Integer CANVAS_LAYER = -1;
	private static final Integer JOIN_LAYER = 0;
	private static final Integer TABLE_LAYER = 1;

	private final SQLWizardModel model;
	private JPanel canvas;
	private boolean editable;
	private boolean readMode;

	/**
	 * There are no children yet when setEditable runs, so it only stores the flag the drop
	 * listener checks. Restoring comes last, after the canvas exists.
	 */
	TableDiagramPane(SQLWizardModel model) {
		this.model = model;
		setEditable(true);
		initGUI();
		addListeners();
		restoreDatabaseTablePane();
	}

	/**
	 * The preferred size is the furthest right and bottom edge of any table pane. Example: panes
	 * at (50,20) sized 100x80 and at (10,200) sized 60x40 give 150x240. With no panes it is 0x0.
	 * Join lines do not count.
	 */
	void updatePreferredSize() {
		DatabaseTablePane[] tablePanes = getDatabaseTablePanes();
		int width = 0;
		int height = 0;
		for (int i = 0; i < tablePanes.length; i++) {
			Component comp = tablePanes[i];

			int x = comp.getLocation().x + comp.getSize().width;
			int y = comp.getLocation().y + comp.getSize().height;

			if (x > width) {
				width = x;
			}
			if (y > height) {
				height = y;
			}
		}

		setPreferredSize(new Dimension(width, height));
		revalidate();
		repaint();
	}

	/**
	 * Line endpoints depend on pane positions, so they are recomputed after a move.
	 */
	void updateJoinLines() {
		JoinLine[] joinLines = getJoinLines();
		for (int i = 0; i < joinLines.length; i++) {
			joinLines[i].calculateJoinPoints();
		}
		revalidate();
		repaint();
	}

	/**
	 * This affects only the panes and lines that exist now.
	 */
	void setEditable(boolean editable) {
		this.editable = editable;
		setDatabaseTablePanesEditable();
		setJoinLinesEditable();
	}

	void setReadMode(boolean readMode) {
		this.readMode = readMode;
	}

	void setCheckBoxColumnVisible(boolean visible) {
		DatabaseTablePane[] tablePanes = getDatabaseTablePanes();
		for (int i = 0; i < tablePanes.length; i++) {
			tablePanes[i].setCheckBoxColumnVisible(visible);
		}
	}

	void clearSelection() {
		DatabaseTablePane[] tablePanes = getDatabaseTablePanes();
		for (int i = 0; i < tablePanes.length; i++) {
			tablePanes[i].clearSelection();
		}
	}

	/**
	 * Columns come pane by pane, in child-component order.
	 */
	SelectedColumn[] getSelectedColumns() {
		List<SelectedColumn> list = new ArrayList<SelectedColumn>();

		DatabaseTablePane[] tablePanes = getDatabaseTablePanes();
		for (int i = 0; i < tablePanes.length; i++) {
			List<SelectedColumn> selected = tablePanes[i].getSelectedColumns();
			list.addAll(selected);
		}

		return list.toArray(new SelectedColumn[0]);
	}

	/**
	 * Panes are looked up among the children, so the tables must already be restored, or leftTable
	 * receives null panes.
	 */
	void restoreJoinRelationships() {
		JoinRelationship[] joins = model.getRestoreJoinRelationships();
		for (int i = 0; i < joins.length; i++) {
			Table leftTable = joins[i].getLeftTable();
			String leftTableName = leftTable.getTableName();
			String leftTableAlias = leftTable.getTableAlias();

			Table rightTable = joins[i].getRightTable();
			String rightTableName = rightTable.getTableName();
			String rightTableAlias = rightTable.getTableAlias();

			databaseTableColumnJoined(leftTableName, leftTableAlias, joins[i].getLeftRow(), rightTableName, rightTableAlias, joins[i].getRightRow(), joins[i].getJoinMode());
		}
	}

	/**
	 * Read mode is taken from the model before each add. An exception stops the remaining tables
	 * and shows the error dialog. The alias counter is then set to the saved values either way, so
	 * later aliases continue after the restored ones.
	 */
	void restoreDatabaseTablePane() {
		try {
			Table[] tables = model.getRestoreSelectedTables();
			for (int i = 0; i < tables.length; i++) {
				setReadMode(model.isRestoreStatementTypeSelect());
				addDatabaseTablePane(tables[i]);
			}
		} catch(Exception e) {
			showErrorDialog(e);
		}

		// Restore the initial index.
		TableAliasUtil.setInitialIndex(model.getSaveAliasFirstCharIndex(), model.getSaveAliasIndex());
	}

	private void setDatabaseTablePanesEditable() {
		DatabaseTablePane[] tablePanes = getDatabaseTablePanes();
		for (int i = 0; i < tablePanes.length; i++) {
			tablePanes[i].setEditable(editable);
		}
	}

	private void setJoinLinesEditable() {
		JoinLine[] joinLines = getJoinLines();
		for (int i = 0; i < joinLines.length; i++) {
			joinLines[i].setEditable(editable);
		}
	}

	private void initGUI() {
		canvas = new JPanel();
		canvas.setName("TableDiagramPane.canvas");
		canvas.setBackground(Color.WHITE);

		// With a null layout, children keep the bounds they are given. The canvas is sized by the
		// resize listener, and panes take their location from the drop point or the saved point.
		setLayout(null);
		add(canvas, CANVAS_LAYER);
	}

	private void addListeners() {
		// Set the canvas size to match the outer component.
		addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent event) {
				Component c = event.getComponent();
				canvas.setSize(c.getSize());
			}
		});

		// Constructing the DropTarget with this component attaches it, so no reference needs to be
		// kept.
		new DropTarget(this, new TableDiagramPaneDropTargetListener());
	}

	private DatabaseTablePane[] getDatabaseTablePanes() {
		List<DatabaseTablePane> list = new ArrayList<DatabaseTablePane>();

		Component[] components = getComponents();
		for (int i = 0; i < components.length; i++) {
			if (components[i] instanceof DatabaseTablePane) {
				list.add((DatabaseTablePane) components[i]);
			}
		}

		return list.toArray(new DatabaseTablePane[0]);
	}

	private DatabaseTablePane getDatabaseTablePane(String tableName) {
		return getDatabaseTablePane(tableName, null);
	}

	/**
	 * A null alias matches the first pane with that name whatever its alias. Otherwise name and
	 * alias must both match. Returns null when nothing matches.
	 */
	private DatabaseTablePane getDatabaseTablePane(String tableName, String tableAlias) {
		Assert.notNull(tableName, "tableName");

		Component[] components = getComponents();
		for (int i = 0; i < components.length; i++) {
			if (components[i] instanceof DatabaseTablePane) {
				DatabaseTablePane tablePane = (DatabaseTablePane) components[i];
				if (tablePane.getTableName().equals(tableName)) {
					if (tableAlias == null) {
						return tablePane;
					} else {
						if (tableAlias.equals(tablePane.getTableAlias())) {
							return tablePane;
						}
					}
				}
			}
		}

		return null;
	}

	private DatabaseTablePane[] getDatabaseTablePanes(String tableName) {
		Assert.notNull(tableName, "tableName");

		List<DatabaseTablePane> list = new ArrayList<DatabaseTablePane>();

		Component[] components = getComponents();
		for (int i = 0; i < components.length; i++) {
			if (components[i] instanceof DatabaseTablePane) {
				DatabaseTablePane tablePane = (DatabaseTablePane) components[i];
				if (tablePane.getTableName().equals(tableName)) {
					list.add(tablePane);
				}
			}
		}

		return list.toArray(new DatabaseTablePane[0]);
	}

	/**
	 * A null or empty alias returns null at once, which makes databaseTableColumnJoined fall back
	 * to a name lookup for unaliased tables.
	 */
	private DatabaseTablePane getDatabaseTablePaneByAlias(String tableAlias) {
		if (tableAlias == null || tableAlias.length() == 0) {
			return null;
		}

		Component[] components = getComponents();
		for (int i = 0; i < components.length; i++) {
			if (components[i] instanceof DatabaseTablePane) {
				DatabaseTablePane tablePane = (DatabaseTablePane) components[i];
				if (tableAlias.equals(tablePane.getTableAlias())) {
					return tablePane;
				}
			}
		}

		return null;
	}

	private JoinLine[] getJoinLines() {
		List<JoinLine> list = new ArrayList<JoinLine>();

		Component[] components = getComponents();
		for (int i = 0; i < components.length; i++) {
			if (components[i] instanceof JoinLine) {
				list.add((JoinLine)components[i]);
			}
		}

		return list.toArray(new JoinLine[0]);
	}

	private JoinLine[] getRelatedLines(DatabaseTablePane tablePane) {
		List<JoinLine> list = new ArrayList<JoinLine>();

		Component[] components = getComponents();
		for (int i = 0; i < components.length; i++) {
			if (components[i] instanceof JoinLine) {
				JoinLine line = (JoinLine) components[i];
				if (line.isJoinedTo(tablePane)) {
					list.add(line);
				}
			}
		}

		return list.toArray(new JoinLine[0]);
	}

	/**
	 * Outside read mode only one table is allowed, so a drop onto a diagram that already holds a
	 * pane is silently ignored. Otherwise a copy of the model table is added, which lets the same
	 * table appear several times. The alias is set before the copy is registered. Callers must
	 * update the preferred size themselves.
	 */
	private void addDatabaseTablePane(String tableName, Point location) throws Exception {
		int count = getDatabaseTablePanes().length;
		if ((!readMode) && count == 1) {
			return;
		}

		selectColumnNamesIfNeeded(tableName);

		// The drop handler has already checked containsTable, so getTable returns a table here.
		Table copied = model.getTable(tableName).copy();
		copied.setPoint(location);
		setTableAliasIfNeeded(copied);
		model.addSelectedTable(copied);

		DatabaseTablePane tablePane = new DatabaseTablePane(model, copied, this);
		tablePane.setLocation(location);
		tablePane.setReadMode(readMode);
		tablePane.setCheckBoxColumnVisible(!model.isDelete());
		add(tablePane, TABLE_LAYER);
	}

	/**
	 * Restore path: the saved table is used as is, with no copy and no new alias, at its saved
	 * point, and its saved column check boxes are restored.
	 */
	private void addDatabaseTablePane(Table table) throws Exception {
		selectColumnNamesIfNeeded(table.getTableName());

		model.addSelectedTable(table);

		DatabaseTablePane tablePane = new DatabaseTablePane(model, table, this);
		tablePane.setLocation(table.getPoint());
		tablePane.setReadMode(readMode);
		tablePane.setCheckBoxColumnVisible(!model.isDelete());
		tablePane.setSelectedCheckBox(model.getRestoreSelectedColumns());
		add(tablePane, TABLE_LAYER);

		updatePreferredSize();
	}

	/**
	 * Column names are fetched from the database only while the model table has none. After that,
	 * adds of the same table skip the database call.
	 */
	private void selectColumnNamesIfNeeded(String tableName) throws Exception {
		Table table = model.getTable(tableName);
		if (table != null) {
			if (table.getColumnNames() == null) {
				String[] columnNames = DatabaseConnector.getColumnNamesFor(tableName);
				table.setColumnNames(columnNames, model.isReadMode());
			}
		}
	}

	/**
	 * The first instance of a table stays unaliased until a second one is added. Then the existing
	 * pane gets the next alias and its joins are recomputed, and the copy gets the alias after
	 * that. Example with a fresh counter: EMP becomes "A" and the new EMP "B". A third EMP finds
	 * "A" already set, so only the copy gets "C".
	 */
	private void setTableAliasIfNeeded(Table copied) {
		String tableName = copied.getTableName();

		DatabaseTablePane tablePane = getDatabaseTablePane(tableName);
		if (tablePane == null) {
			return;
		}

		if (tablePane.getTableAlias() == null) {
			tablePane.setTableAlias(TableAliasUtil.nextAlias());
			updateJoinRelationshipsIfNeeded(tablePane.getTable());
		}
		copied.setTableAlias(TableAliasUtil.nextAlias());
	}

	/**
	 * When removal leaves exactly one pane of a table, its alias is cleared and its join
	 * expressions rebuilt. The counter is not rewound, so a later duplicate gets a fresh letter.
	 */
	private void resetTableAliasIfNeeded(String tableName) {
		DatabaseTablePane[] tablePanes = getDatabaseTablePanes(tableName);
		if (tablePanes.length == 1) {
			tablePanes[0].setTableAlias(null);
			updateJoinRelationshipsIfNeeded(tablePanes[0].getTable());
		}
	}

	/**
	 * A line is drawn only when the model accepts the relationship.
	 */
	private void addJoinLine(DatabaseTablePane leftTable, int leftRow, DatabaseTablePane rightTable, int rightRow, int joinMode) {
		boolean joined = model.addJoinRelationship(leftTable.getTable(), leftRow, rightTable.getTable(), rightRow);
		if (joined) {
			JoinLine line = new JoinLine(leftTable, leftRow, rightTable, rightRow, this);
			line.setJoinMode(joinMode);
			add(line, JOIN_LAYER);
		}
	}

	/**
	 * The pane whose table comes earlier in the model becomes the left side of the join. Equal
	 * indexes, such as a pane joined to itself, throw.
	 */
	private DatabaseTablePane leftTable(DatabaseTablePane table1, DatabaseTablePane table2) {
		int index1 = model.indexOf(table1.getTable());
		int index2 = model.indexOf(table2.getTable());

		if (index1 < index2) {
			return table1;
		}
		if (index2 < index1) {
			return table2;
		}

		throw new IllegalStateException("table1 is equals to table2");
	}

	/**
	 * Every relationship is recomputed, each one paired with the relationship before it in model
	 * order, because a join key depends on that neighbour.
	 */
	private void updateJoinRelationships() {
		JoinRelationship[] jrs = model.getJoinRelationships();
		for (int i = 0; i < jrs.length; i++) {
			JoinRelationship jr = jrs[i];
			JoinRelationship prevJr = (i == 0) ? null : jrs[i - 1];

			updateJoinRelationship(jr, prevJr);
		}
	}

	/**
	 * Only relationships involving the table are recomputed, and here the predecessor is the
	 * previous entry in that filtered list.
	 */
	private void updateJoinRelationshipsIfNeeded(Table table) {
		JoinRelationship[] jrs = model.getRelatedJoinRelationships(table);
		for (int i = 0; i < jrs.length; i++) {
			JoinRelationship jr = jrs[i];
			JoinRelationship prevJr = (i == 0) ? null : jrs[i - 1];

			updateJoinRelationship(jr, prevJr);
		}
	}

	/**
	 * The join key is set when this relationship has the same mode and the same aliased right
	 * table as the previous one and the model needs join key expressions. Only the setter for the
	 * current mode runs. The where-clause and bracket settings are asked from the database once
	 * and cached in the model. On an exception the dialog appears and the join key flag may
	 * already be updated.
	 */
	private void updateJoinRelationship(JoinRelationship jr, JoinRelationship prevJr) {
		int joinMode = jr.getJoinMode();

		try {
			String joinTableName = getJoinTableName(jr);
			String leftTableColumn = getLeftTableColumn(jr);
			String rightTableColumn = getRightTableColumn(jr);

			boolean joinKey = false;
			if (prevJr != null && joinMode == prevJr.getJoinMode() &&
				joinTableName.equals(getJoinTableName(prevJr)) &&
				model.needJoinKeyExpression()) {
				joinKey = true;
			}
			jr.setJoinKey(joinKey);

			// Join modes: 1 = inner, 2 = left outer, 3 = right outer.
			if (joinMode == JoinRelationship.INNER_JOIN) {
				String expr = DatabaseConnector.getInnerJoinExpression(joinTableName, leftTableColumn, rightTableColumn, joinKey);
				jr.setInnerJoinExpression(expr);
			}
			if (joinMode == JoinRelationship.LEFT_OUTER_JOIN) {
				String expr = DatabaseConnector.getOuterJoinExpression(joinTableName, leftTableColumn, rightTableColumn, true, joinKey);
				jr.setLeftOuterJoinExpression(expr);
			}
			if (joinMode == JoinRelationship.RIGHT_OUTER_JOIN) {
				String expr = DatabaseConnector.getOuterJoinExpression(joinTableName, leftTableColumn, rightTableColumn, false, joinKey);
				jr.setRightOuterJoinExpression(expr);
			}

			if (!model.wasJoinInWherePhraseAsked()) {
				boolean inWhere = DatabaseConnector.isJoinInWherePhrase();
				boolean needJoinBracket = DatabaseConnector.needJoinBracket();

				model.setJoinInWherePhrase(inWhere);
				model.setNeedJoinBracket(needJoinBracket);
			}
		} catch (Exception e) {
			showErrorDialog(e);
		}
	}

	/**
	 * The right table, named with its alias, is the table being joined.
	 */
	private String getJoinTableName(JoinRelationship jr) {
		return jr.getRightTable().getTableNameWithTableAlias();
	}

	private String getLeftTableColumn(JoinRelationship jr) {
		int leftRow = jr.getLeftRow();
		return jr.getLeftTable().getColumnNameWithTableNameAt(leftRow);
	}

	private String getRightTableColumn(JoinRelationship jr) {
		int rightRow = jr.getRightRow();
		return jr.getRightTable().getColumnNameWithTableNameAt(rightRow);
	}

	private void showErrorDialog(Exception e) {
		SQLWizardUtil.showErrorDialog(
				this,
				Messages.getString("error.dialog.title"),
				Messages.getString("error.dialog.message.database"), e);
	}

	/**
	 * Panes are found by alias first and by name if that fails. The arguments are then reordered
	 * so the earlier-added table is on the left, and each row stays with its own table.
	 */
	private void databaseTableColumnJoined(String tableNameFrom, String tableAliasFrom, int rowFrom, String tableNameTo, String tableAliasTo, int rowTo, int joinMode) {
		DatabaseTablePane tableFrom = getDatabaseTablePaneByAlias(tableAliasFrom);
		DatabaseTablePane tableTo = getDatabaseTablePaneByAlias(tableAliasTo);

		if (tableFrom == null) {
			tableFrom = getDatabaseTablePane(tableNameFrom);
		}
		if (tableTo == null) {
			tableTo = getDatabaseTablePane(tableNameTo);
		}

		DatabaseTablePane leftTable = leftTable(tableFrom, tableTo);

		if (leftTable.equals(tableFrom)) {
			addJoinLine(tableFrom, rowFrom, tableTo, rowTo, joinMode);
		} else {
			addJoinLine(tableTo, rowTo, tableFrom, rowFrom, joinMode);
		}
	}

	public void databaseTablePaneMoved() {
		updatePreferredSize();
		updateJoinLines();
	}

	/**
	 * moveToFront only reorders within the pane's layer, so the pane never rises above its own
	 * layer.
	 */
	public void databaseTablePaneSelected(DatabaseTablePane tablePane) {
		moveToFront(tablePane);
	}

	/**
	 * Joins made by dragging start with join mode 1.
	 */
	public void databaseTableColumnJoined(String tableNameFrom, String tableAliasFrom, int rowFrom, String tableNameTo, String tableAliasTo, int rowTo) {
		databaseTableColumnJoined(tableNameFrom, tableAliasFrom, rowFrom, tableNameTo, tableAliasTo, rowTo, 1);
	}

	/**
	 * The model entry and the component go first. Then each related line is removed, and each
	 * removal updates the model too. The alias reset runs after the pane is gone, so its count
	 * excludes the removed pane.
	 */
	public void removeDatabaseTablePane(DatabaseTablePane tablePane) {
		model.removeSelectedTable(tablePane.getTable());
		remove(tablePane);

		JoinLine[] joinLines = getRelatedLines(tablePane);
		for (int i = 0; i < joinLines.length; i++) {
			removeJoinLine(joinLines[i]);
		}

		resetTableAliasIfNeeded(tablePane.getTableName());

		updatePreferredSize();
	}

	/**
	 * All remaining relationships are recomputed because removing one can change which
	 * relationship comes before another.
	 */
	public void removeJoinLine(JoinLine line) {
		model.removeJoinRelationship(line.getLeftTable().getTable(), line.getLeftRow(), line.getRightTable().getTable(), line.getRightRow());
		remove(line);
		updateJoinRelationships();
		repaint();
	}

	/**
	 * The model is re-sorted before recomputing, because join keys depend on the order of
	 * neighbours. Lines with no model relationship are ignored.
	 */
	public void joinModeChanged(JoinLine line) {
		JoinRelationship jr = model.getJoinRelationship(line.getLeftTable().getTable(), line.getLeftRow(), line.getRightTable().getTable(), line.getRightRow());
		if (jr != null) {
			jr.setJoinMode(line.getJoinMode());
			model.sortJoinRelationships();
			updateJoinRelationships();
			repaint();
		}
	}

	/**
	 * Drags and drops do nothing while the diagram is not editable. A drop carries a table name as
	 * a string.
	 */
	private class TableDiagramPaneDropTargetListener extends DropTargetAdapter {
		public void dragEnter(DropTargetDragEvent event) {
			if (!editable) {
				return;
			}
			event.acceptDrag(DnDConstants.ACTION_COPY | DnDConstants.ACTION_MOVE);
		}

		public void dragOver(DropTargetDragEvent event) {
			if (!editable) {
				return;
			}
			event.acceptDrag(DnDConstants.ACTION_COPY | DnDConstants.ACTION_MOVE);
		}

		public void drop(DropTargetDropEvent event) {
			if (!editable) {
				return;
			}
			Point dropPoint = event.getLocation();
			Transferable tr = event.getTransferable();

			try {
				if (tr.isDataFlavorSupported(DataFlavor.stringFlavor)) {
					event.acceptDrop(DnDConstants.ACTION_COPY | DnDConstants.ACTION_MOVE);
					String tableName = (String)tr.getTransferData(DataFlavor.stringFlavor);
					// Names the model does not know are accepted and completed but add nothing.
					if (model.containsTable(tableName)) {
						try {
							addDatabaseTablePane(tableName, dropPoint);
						} catch (Exception e) {
							showErrorDialog(e);
						}
						// The size is updated even after a failed add.
						updatePreferredSize();
					}
					event.dropComplete(true);
				}
			} catch (UnsupportedFlavorException e) {
			} catch (IOException e) {
			}
		}
	}
}
