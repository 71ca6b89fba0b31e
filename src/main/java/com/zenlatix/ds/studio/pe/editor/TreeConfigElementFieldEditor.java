/*
 * Shows a property's tree of NodeValue elements in a scrollable JTree and keeps it in step with
 * the PropertyValueHolder. The inner TreeModel reads children straight from each NodeValue, and
 * edits arriving through valueForPathChanged are written back to the holder as its new tree. When
 * the holder reports an update, a fresh model is built from its tree values and set on the tree.
 * Replacing the model drops the JTree's expansion state. To restore it, recordExpansion snapshots
 * which rows are open, keyed by getAbsolutePath, and expandTree reopens the matching rows; the
 * snapshot must be taken before the model is replaced and applied after.
 */
package com.zenlatix.ds.studio.pe.editor;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.spi.config.NodeValue;
import com.zenlatix.ds.studio.pe.PropertyValueHolder;
import com.zenlatix.ds.studio.pe.PropertyValueListener;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class TreeConfigElementFieldEditor extends JPanel {

    private final JTree tree;
    private final TreeConfigElementTreeModel model;
    private final PropertyValueHolder valueHolder;
    /**
     * Maps each visible row's path key to whether that row was expanded. It stays null until
     * recordExpansion first runs, and expandTree does nothing while it is null.
     */
    private Map<String, Boolean> recordExpansionMap;

    public TreeConfigElementFieldEditor(final PropertyValueHolder valueHolder)throws Exception {
        Assert.notNull(valueHolder, "PropertyValueHolder");
        this.valueHolder = valueHolder;
        this.tree = new JTree();
        // This field keeps the model made here; valueUpdated later sets new models on the tree
        // without updating this field.
        this.model = new TreeConfigElementTreeModel(valueHolder.getTreeValues());
        tree.setModel(model);
        tree.setCellRenderer(new TreeConfigElementTreeCellRenderer());
        tree.setEnabled(valueHolder.isEnabled());
        setLayout(new GridLayout(1, 1));
        JScrollPane pane = new JScrollPane(tree);
        // The pane is not laid out yet, so getWidth returns 0 here. Only the 200-pixel preferred
        // height matters, since GridLayout(1, 1) stretches the pane over the whole panel.
        pane.setPreferredSize(new Dimension(pane.getWidth(), 200));
        add(pane);
        valueHolder.addValueListener(new PropertyValueListener() {

			public void valueUpdating(Object oldValue, Object newValue) {

			}

			public void valueUpdated(Object oldValue, Object newValue) {
			    // A whole new model is used because the holder may return a different root object.
			    // JTree.setModel collapses every row, which recordExpansion and expandTree work
			    // around.
			    tree.setModel(new TreeConfigElementTreeModel(valueHolder.getTreeValues()));
				repaint();
			}
        });
    }

    protected JTree getTree() {
        return tree;
    }

	/**
	 * Walks the rows from the top and expands each one whose key is recorded as expanded.
	 * Expanding a row inserts its children directly below it, so the same loop reaches them later
	 * and can expand them in turn.
	 */
	protected void expandTree() {
	    if ( recordExpansionMap == null) return;
	    Set<String> pathSet = recordExpansionMap.keySet();
	    int rowCount = tree.getRowCount();
        for (int i = 0; i < rowCount; i++) {
            TreePath path = tree.getPathForRow(i);

            String absolutePath = getAbsolutePath(path.getPath());
            for(String expandPath : pathSet){
                if(expandPath.equals(absolutePath)){
            	    Boolean isExpanded = recordExpansionMap.get(absolutePath);
                    if(isExpanded){
                        tree.expandPath(path);
                    }
                    // Refreshing the bound after a match lets the outer loop reach rows the
                    // expansion just made visible; otherwise children lying past the old row count
                    // would be skipped.
                    rowCount = tree.getRowCount();
                }
            }
        }

	}

	/**
	 * Replaces any earlier snapshot with one entry per visible row. Collapsed subtrees are not
	 * visited, so the expansion state inside them is not kept. Rows that share a key overwrite
	 * each other, and the lower row wins.
	 */
	protected void recordExpansion(){
		recordExpansionMap = new HashMap<String, Boolean>();
        int rowCount = tree.getRowCount();
        for (int i = 0; i < rowCount; i++) {
            TreePath path = tree.getPathForRow(i);
            NodeValue node = (NodeValue) path.getLastPathComponent();
            String absolutePath = getAbsolutePath(path.getPath());
            recordExpansionMap.put(absolutePath, tree.isExpanded(i));
        }
	}

    /**
     * Appends name=value/ for each node on the path whose value is non-null; nodes with a null
     * value add nothing. Example: config (value null) → table (A) → column (id) gives
     * "table=A/column=id/". Different paths with the same named values therefore produce the same
     * key.
     */
    protected String getAbsolutePath(Object[] pathArray) {
        StringBuilder builder = new StringBuilder();
        for (Object path : pathArray) {
            NodeValue node = (NodeValue) path;
            String name = node.getName();
            String value = node.getValue();
            if(value != null) {
            	builder.append(name);
            	builder.append("=");
            	builder.append(value);
            	builder.append("/");
            }
        }
        return builder.toString();
    }


    /**
     * Adapts the NodeValue tree for JTree without caching, so every query calls getChildren on the
     * node again. Each method that takes a node rejects a null or non-NodeValue argument.
     */
    protected class TreeConfigElementTreeModel implements TreeModel {

        private final EventListenerList listenerList = new EventListenerList();
        private final NodeValue root;

        public TreeConfigElementTreeModel(NodeValue root) {
            Assert.notNull(root, "Root");
            this.root = root;
        }

        public Object getRoot() {
            try {
                return root;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        public Object getChild(Object parent, int index) {
            Assert.notNull(parent, "Parent");
            if (!(parent instanceof NodeValue)) {
                throw new IllegalArgumentException("Parent is not a NodeValue.: " + parent.getClass());
            }
            NodeValue value = (NodeValue) parent;
            NodeValue[] children = value.getChildren();
            // Only indexes past the end are checked here: with 3 children, index 3 gives 2 < 3 and
            // throws. A negative index fails in the array access instead.
            if (children.length - 1 < index) {
                throw new IllegalArgumentException(
                        "Index is larger than children length.: index=" + index + ", children=" + children.length);
            }
            return children[index];
        }

        public int getChildCount(Object parent) {
            Assert.notNull(parent, "Parent");
            if (!(parent instanceof NodeValue)) {
                throw new IllegalArgumentException("Parent is not a NodeValue.: " + parent.getClass());
            }
            NodeValue value = (NodeValue) parent;
            NodeValue[] children = value.getChildren();
            return children.length;
        }

        public boolean isLeaf(Object node) {
            Assert.notNull(node, "Node");
            if (!(node instanceof NodeValue)) {
                throw new IllegalArgumentException("Node is not a NodeValue.: " + node.getClass());
            }
            NodeValue value = (NodeValue) node;
            // A node counts as a leaf when its children array is either null or empty.
            return value.getChildren() == null ? true : value.getChildren().length == 0;
        }

        public void valueForPathChanged(TreePath path, Object newValue) {
            TreeModelEvent event = new TreeModelEvent(tree, path);
            for (TreeModelListener listener : listenerList.getListeners(TreeModelListener.class)) {
                listener.treeNodesChanged(event);
            }
            try {
				// Listeners have already been notified by this point. A newValue that is not a
				// NodeValue makes the cast throw, which is caught and reported through the
				// holder's handler.
				valueHolder.setTreeValues((NodeValue) newValue);
			} catch (Exception e) {
				valueHolder.getExceptionHandler().error(Messages.getString("TreeConfigElementFieldEditor.3"), e);
			}
        }

        /**
         * Not part of TreeModel; it lets callers tell listeners that the subtree under
         * selectedPath was rebuilt.
         */
        public void nodeStructureChanged(TreePath selectedPath) {
            TreeModelEvent event = new TreeModelEvent(tree, selectedPath);
            for (TreeModelListener listener : listenerList.getListeners(TreeModelListener.class)) {
                listener.treeStructureChanged(event);
            }
        }

        public int getIndexOfChild(Object parent, Object child) {
            Assert.notNull(parent, "Parent");
            if (!(parent instanceof NodeValue)) {
                throw new IllegalArgumentException("Parent is not a NodeValue.: " + parent.getClass());
            }
            NodeValue value = (NodeValue) parent;
            NodeValue[] children = value.getChildren();
            int length = children.length;
            for (int i = 0; i < length; i++) {
                // Children are matched by identity, not equals, and -1 is returned when the child
                // is not found under parent.
                if (children[i] == child) {
                    return i;
                }
            }
            return -1;
        }

        public void addTreeModelListener(TreeModelListener l) {
            listenerList.add(TreeModelListener.class, l);
        }

        public void removeTreeModelListener(TreeModelListener l) {
            listenerList.remove(TreeModelListener.class, l);
        }
    }

    /**
     * Labels each row with the node's name only, so its value does not appear in the tree.
     */
    private class TreeConfigElementTreeCellRenderer extends DefaultTreeCellRenderer {

        public Component getTreeCellRendererComponent(
			JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {

		    Assert.notNull(value, "Value");
		    if (!(value instanceof NodeValue)) {
                throw new IllegalArgumentException("Value is not a NodeValue.: " + value.getClass());
            }
            NodeValue nodeValue = (NodeValue)value;
            return super.getTreeCellRendererComponent(tree, nodeValue.getName(), sel, expanded, leaf, row,
                    hasFocus);
        }
    }
}
