/*
 * Tree of the wizard model's tables. The root is labelled with the database name and has one leaf
 * per Table. Right-clicking the root opens an Add menu, which asks for a name through
 * TableNameInputDialog and appends the table to both the SQLWizardModel and the tree. A
 * case-insensitive duplicate is skipped. Dragging a table leaf with the plain left button carries
 * the table name as a string.
 */
package com.zenlatix.ds.studio.pe.editor.sqlwizard;

import com.zenlatix.ds.common.fw.Assert;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.datatransfer.StringSelection;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceAdapter;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

class TableTree extends JTree {
	/**
	 * Must not be null; it supplies the initial tables and receives every table added through the
	 * popup.
	 */
	private final SQLWizardModel model;
	private final DragSource dragSource = new DragSource();
	/**
	 * Kept so new tables can be inserted under it and so the mouse listener can tell a root click
	 * from a table click.
	 */
	private DefaultMutableTreeNode root;
	
	TableTree(SQLWizardModel model) {
		Assert.notNull(model, "SQLWizardModel");
		
		this.model = model;
		
		setModel(createTableTreeModel());
		setCellRenderer(new TableTreeCellRenderer());
		setRowHeight(18);
		addMouseListener(new TableTreeMouseListener());
		dragSource.createDefaultDragGestureRecognizer(this, DnDConstants.ACTION_COPY_OR_MOVE, new TableTreeDragGestureListener());
	}
	
	private TreeModel createTableTreeModel() {
		// The tree is built once, at construction, from the tables the model holds at that moment.
		String dbName = this.model.getDBName();
		Table[] tables = this.model.getTables();
		root = new DefaultMutableTreeNode(dbName);
		for (int i = 0; i < tables.length; i++) {
			TableTreeNode tableNode = new TableTreeNode(tables[i]);
			root.add(tableNode);
		}
		return new DefaultTreeModel(root);
	}
	
	private void addTable(String tableName) {
		// For example, "orders" is ignored if "ORDERS" is already shown, and then the model is not
		// touched.
		if (contains(tableName)) {
			return;
		}
		Table table = new Table(tableName);
		model.addTable(table);
		TableTreeNode newNode = new TableTreeNode(table);
		DefaultTreeModel treeModel = (DefaultTreeModel)getModel();
		// Using the current child count as the index appends the new node at the end;
		// insertNodeInto notifies the tree so the new row appears.
		int index = treeModel.getChildCount(root);
		treeModel.insertNodeInto(newNode, root, index);
		expandRow(index);
	}
	
	private boolean contains(String tableName) {
		// Only rows currently shown by the tree are compared, because getRowCount and
		// getPathForRow cover displayed rows only.
		int count = getRowCount();
		for (int i = 0; i < count; i++) {
			TreePath path = getPathForRow(i);
			Object comp = path.getLastPathComponent();
			if (comp instanceof TableTreeNode) {
				TableTreeNode tableNode = (TableTreeNode)comp;
				Table table = tableNode.getTable();
				if (tableName.equalsIgnoreCase(table.getTableName())) {
					return true;
				}
			}
		}
		
		return false;
	}
	
	
	private class TableTreeNode extends DefaultMutableTreeNode {
		TableTreeNode(Table table) {
			super.setUserObject(table);
		}
		
		public boolean getAllowsChildred() {
			return false;
		}
		
		/**
		 * Table nodes always report themselves as leaves, so they have no expand handle.
		 */
		public boolean isLeaf() {
			return true;
		}

		Table getTable() {
			return (Table)super.getUserObject();
		}
		
		/**
		 * JTree shows a node's toString as its label, so table nodes display the table name.
		 */
		public String toString() {
			return getTable().getTableName();
		}
	}
	
	
	private class TableTreeCellRenderer extends DefaultTreeCellRenderer {
		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
			JLabel label = (JLabel)super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
			DefaultMutableTreeNode node = (DefaultMutableTreeNode)value;
			// The root gets the database icon and every other node gets the table icon.
			label.setIcon(node.isRoot() ? IconManager.getDatabaseOpenIcon() : IconManager.getTableIcon());
			return label;
		}
	}
	
	
	private class TableTreeDragGestureListener implements DragGestureListener {
		public void dragGestureRecognized(DragGestureEvent event) {
			Point p = event.getDragOrigin();
			TreePath selectionPath = getPathForLocation(p.x, p.y);
			if (selectionPath == null) {
				return;
			}
			
			InputEvent ie = event.getTriggerEvent();
			// The modifiers must equal BUTTON1_MASK exactly, so a left drag with Shift or Ctrl
			// held, or a drag with any other button, starts no drag.
			if (ie.getModifiers() != InputEvent.BUTTON1_MASK) {
				return;
			}
			
			Object comp = selectionPath.getLastPathComponent();
			if (comp instanceof TableTreeNode) {
				TableTreeNode tableNode = (TableTreeNode)comp;
				Table table = tableNode.getTable();
				// The transferable is a plain string holding the table name; it is up to the drop
				// target what to do with it.
				dragSource.startDrag(event, DragSource.DefaultMoveDrop, new StringSelection(table.getTableName()), new TableTreeDragSourceListener());
			}
		}
	}
	
	private class TableTreeDragSourceListener extends DragSourceAdapter {
	}
	
	private class TableTreeMouseListener extends MouseAdapter {
		public void mouseClicked(MouseEvent e) {
			int count = e.getClickCount();
			// Double clicks and other multi-clicks are ignored here.
			if (count != 1) {
				return;
			}
			
			int modifier = e.getModifiers();
			// Only an unmodified right-button click continues; holding a key such as Ctrl also
			// fails the exact comparison.
			if (modifier != InputEvent.BUTTON3_MASK) {
				return;
			}
			
			int x = e.getX();
			int y = e.getY();
			TreePath selectionPath = getPathForLocation(x, y);
			if (selectionPath == null) {
				return;
			}
			
			// The clicked row is selected first, so a right-click on a table node still changes
			// the selection.
			setSelectionPath(selectionPath);
			Object node = selectionPath.getLastPathComponent();
			if (node != null) {
				// The Add menu appears only for the root; right-clicking a table node only selects
				// it.
				if (node.equals(root)) {
					showPopupMenu(x, y);
					return;
				}
			}
		}
		
		private void showPopupMenu(int x, int y) {
			JPopupMenu popupMenu = new JPopupMenu();
			JMenuItem add = new JMenuItem(Messages.getString("menu.add"));
			popupMenu.add(add);
			add.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// The dialog is owned by the enclosing SQLWizard; getAncestorOfClass returns
					// null when there is no such ancestor.
					Container wizard = SwingUtilities.getAncestorOfClass(SQLWizard.class, TableTree.this);
					TableNameInputDialog dialog = new TableNameInputDialog(wizard);
					String tableName = (String)dialog.showDialog();
					// A null result adds nothing.
					if (tableName != null) {
						TableTree.this.addTable(tableName);
					}
				}
			});
			popupMenu.show(TableTree.this, x, y);
		}
	}
}
