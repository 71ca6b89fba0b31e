/*
 * Edits a structured-text definition shown as a tree of NodeValue name/value pairs. A double-click
 * on a node opens a JOptionPane dialog chosen by the node's display name, and the answer is
 * written back with setValue. Choosing a date, tag, zoned-decimal or packed-decimal field type
 * swaps in child attribute nodes that are cached per TreePath, so returning to that type brings
 * back the earlier child values. Each edit sits between recordExpansion and expandTree around a
 * model notification. The renderer loads icons through the StudioService that init looks up, so
 * init must run before cells are painted.
 */
package com.zenlatix.ds.studio.pe.editor;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.client.common.structuredtext.StructuredTextConstants;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.util.NamingManager;
import com.zenlatix.ds.common.spi.config.NodeValue;
import com.zenlatix.ds.gui.comp.Serviceable;
import com.zenlatix.ds.studio.pe.PropertyValueHolder;
import com.zenlatix.ds.studio.pe.editor.structuredtext.DateFormatField;
import com.zenlatix.ds.studio.service.StudioService;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;

import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;

class CompatStructuredTextTreeConfigElementFieldEditor extends
		TreeConfigElementFieldEditor implements Serviceable {

	private static final long serialVersionUID = -4636604996782086973L;

	/**
	 * Child arrays for tag-typed field nodes, keyed by the TreePath of the field-type node;
	 * entries are added on first use and never removed in this class, so they outlive type
	 * changes.
	 */
	private final Map<TreePath, NodeValue[]> tagNodeMap;
	
	/**
	 * Same per-path cache as tagNodeMap, holding the date-format children.
	 */
	private final Map<TreePath, NodeValue[]> dateFormatNodeMap;
	
	/**
	 * Same per-path cache, holding the zoned-decimal attribute children.
	 */
	private final Map<TreePath, NodeValue[]> zoneDecimalNodeMap;
	
	/**
	 * Same per-path cache, holding the packed-decimal attribute children.
	 */
	private final Map<TreePath, NodeValue[]> packedDecimalNodeMap;
	
	private static final String NODE_NAME_ROOT = Messages.getString("CompatStructuredTextTreeEditorFactory.0"); //$NON-NLS-1$
	
	private static final String NODE_NAME_TRANSACTION = Messages.getString("CompatStructuredTextTreeEditorFactory.1"); //$NON-NLS-1$
	
	private static final String NODE_NAME_GROUP = Messages.getString("CompatStructuredTextTreeEditorFactory.2"); //$NON-NLS-1$
	
	private static final String NODE_NAME_RECORD = Messages.getString("CompatStructuredTextTreeEditorFactory.3"); //$NON-NLS-1$
	
	private static final String NODE_NAME_FIELD = Messages.getString("CompatStructuredTextTreeEditorFactory.4"); //$NON-NLS-1$
	
	/**
	 * Choices offered by the field-type dialog, in display order; the last four are the types that
	 * get child nodes in showFieldTypeDialog.
	 */
	private static final String[] FIELD_TYPES = new String[] {
		StructuredTextConstants.TYPE_STRING_DISPNAME,
		StructuredTextConstants.TYPE_NUMERIC_DISPNAME,
		StructuredTextConstants.TYPE_DATE_DISPNAME,
		StructuredTextConstants.TYPE_TAG_DISPNAME,
		StructuredTextConstants.TYPE_ZONED_DECIMAL_DISPNAME,
		StructuredTextConstants.TYPE_PACKED_DECIMAL_DISPNAME,
	};

	/**
	 * Base name passed to NamingManager when a column-name node has no value yet.
	 */
	private static final String DEFAULT_COLUMN_NAME = Messages.getString("CompatStructuredTextTreeEditorFactory.5"); //$NON-NLS-1$
	
	/**
	 * Gates editing of the column-name node in showPopup; it starts false, and while false a
	 * double-click on that node returns before the model refresh.
	 */
	private boolean isColumnName;

	/**
	 * Set by init; null until then, and the renderer dereferences it for every icon.
	 */
	private StudioService desktopService;
	
	public CompatStructuredTextTreeConfigElementFieldEditor(PropertyValueHolder valueHolder) throws Exception {
		super(valueHolder);
		// These calls rely on super(valueHolder) having already built the tree that getTree
		// returns.
		getTree().setCellRenderer(new TreeConfigElementTreeCellRenderer());
		getTree().addMouseListener(new StructuredTreeMouseListener());
		// Caches start empty; each is filled lazily by its matching get...Node method.
		tagNodeMap = new HashMap<>();		
		dateFormatNodeMap = new HashMap<>();
		zoneDecimalNodeMap = new HashMap<>();
		packedDecimalNodeMap = new HashMap<>();
	}
	
	@Override
	public void init(Services services) throws Exception {
		// Only stores the StudioService; the renderer's icon lookup depends on it.
		desktopService = services.find(StudioService.class);
	}
	
	private class StructuredTreeMouseListener extends MouseAdapter {
		@Override
		public void mouseClicked(MouseEvent e) {
			// Only a double click opens an editor; single clicks keep the tree's normal selection
			// behaviour.
			if (e.getClickCount() == 2) {
				showPopup(e);
			}
		}
	}
	
	/**
	 * Dispatches on the selected node's name. Each branch's dialog mutates the node itself and
	 * returns null on cancel, leaving the value as it was. Names that match no branch open no
	 * dialog but still reach the refresh at the end.
	 */
	private void showPopup(MouseEvent e) {
		JTree tree = (JTree)e.getSource();
		// Works on the tree's selection, not the node under the pointer; with nothing selected the
		// click is ignored.
		if (tree.isSelectionEmpty()) return;
		
		TreePath selectedPath = tree.getSelectionPath();
		Object o = selectedPath.getLastPathComponent();
		if (!(o instanceof NodeValue)) return;
        
        NodeValue node = (NodeValue)o;
		String name = node.getName();

		// Runs before every branch, including the column-name early return, and is paired with
		// expandTree after the model notification.
		recordExpansion();
		String newValue = null;
		if (name.equals(Messages.getString("CompatStructuredTextTreeEditorFactory.6"))) { //$NON-NLS-1$
			if (!isColumnName) {
				return;
			}
			newValue = showFieldColumnNameDialog(node, selectedPath);
		} else if (name.equals(Messages.getString("CompatStructuredTextTreeEditorFactory.7"))) { //$NON-NLS-1$
			newValue = showNameInputDialog(node);
		} else if (name.equals(Messages.getString("CompatStructuredTextTreeEditorFactory.8"))) { //$NON-NLS-1$
			newValue = showNameInputDialog(node);
		} else if (name.equals(Messages.getString("CompatStructuredTextTreeEditorFactory.9"))) { //$NON-NLS-1$
			newValue = showNameInputDialog(node);
		} else if (name.equals(StructuredTextConstants.FIELD_TYPE_DISPNAME)) {
			newValue = showFieldTypeDialog(node, selectedPath);
		} else if (name.equals(StructuredTextConstants.FIELD_LENGTH_DISPNAME)) {
			newValue = showDefaultInputDialog(node, selectedPath);
		} else if (name.equals(StructuredTextConstants.FIELD_PADDING_MODE_DISPNAME)) {
			newValue = showPaddingModeInputDialog(node, selectedPath);
		} else if (name.equals(StructuredTextConstants.FIELD_PADDING_DISPNAME)) {
			newValue = showPaddingInputDialog(node, selectedPath);
		} else if (name.equals(StructuredTextConstants.FIELD_JUSTIFICATION_DISPNAME)) {
			newValue = showJustificationInputDialog(node);
		} else if (name.equals(Messages.getString("CompatStructuredTextTreeEditorFactory.10"))) { //$NON-NLS-1$
			newValue = showDefaultInputDialog(node, selectedPath);
		} else if (name.equals(Messages.getString("CompatStructuredTextTreeEditorFactory.11"))) { //$NON-NLS-1$
			newValue = showDefaultInputDialog(node, selectedPath);
		} else if (name.equals(Messages.getString("CompatStructuredTextTreeEditorFactory.12"))) { //$NON-NLS-1$
			newValue = showDefaultInputDialog(node, selectedPath);
		} else if (name.equals(Messages.getString("CompatStructuredTextTreeEditorFactory.13"))) { //$NON-NLS-1$
			newValue = showDefaultInputDialog(node, selectedPath);
		} else if (name.equals(Messages.getString("CompatStructuredTextTreeEditorFactory.14"))) { //$NON-NLS-1$
			newValue = showDateFormatDialog(node);
		} else if (name.equals(StructuredTextConstants.SCALE_DISPNAME)) {
			newValue = showDefaultInputDialog(node, selectedPath);		
		} else if (name.equals(StructuredTextConstants.ZONE_NIBBLE_DISPNAME)) {
			newValue = showDefaultInputDialog(node, selectedPath);		
		} else if (name.equals(StructuredTextConstants.SIGN_TYPE_DISPNAME)) {
			newValue = showSignTypeDialog(node);
		} else if (name.equals(StructuredTextConstants.PLUS_ZONE_NIBBLE_DISPNAME)) {
			newValue = showDefaultInputDialog(node, selectedPath);		
		} else if (name.equals(StructuredTextConstants.MINUS_ZONE_NIBBLE_DISPNAME)) {
			newValue = showDefaultInputDialog(node, selectedPath);		
		}
		// Notifies the model that the selected path changed, passing the root as the value, then
		// expandTree runs; this happens even when the dialog was cancelled.
		tree.getModel().valueForPathChanged(selectedPath, tree.getModel().getRoot());
		expandTree();		
	}
	
	/**
	 * Free-text editor for numeric-style attributes. The prompt names both the parent node and
	 * this node, so the selected node must have a parent. Unlike the other dialogs, an empty
	 * answer is stored; only cancel (null) leaves the value unchanged.
	 */
	private String showDefaultInputDialog(NodeValue node, TreePath selectedPath) {
		Object o = selectedPath.getParentPath().getLastPathComponent();
		NodeValue parentNode = (NodeValue)o;
		String newName = (String)JOptionPane.showInputDialog(
			getTree(),
			Messages.getString("CompatStructuredTextTreeEditorFactory.15", parentNode.getName(), node.getName()), //$NON-NLS-1$
			Messages.getString("CompatStructuredTextTreeEditorFactory.16", parentNode.getName(), node.getName()), //$NON-NLS-1$
			JOptionPane.PLAIN_MESSAGE, null, null, node.getValue());
		if (newName == null) return null;
		node.setValue(newName);
		return newName;
	}
	
	/**
	 * Offers FIELD_TYPES with the current value preselected. For the date, tag, zoned-decimal and
	 * packed-decimal types, the node's children are replaced by that type's cached array, the
	 * model is told that the structure under the path changed, and the path is expanded. For
	 * example, picking the date type on a fresh path gives one date-format child holding the first
	 * entry of DateFormatField.dateFormats(). Any other type drops the children when the node is
	 * not a leaf.
	 */
	private String showFieldTypeDialog(NodeValue node, TreePath selectedPath) {
		String newType = (String)JOptionPane.showInputDialog(
			getTree(),
			Messages.getString("CompatStructuredTextTreeEditorFactory.17", node.getName()), //$NON-NLS-1$
			Messages.getString("CompatStructuredTextTreeEditorFactory.18", node.getName()), //$NON-NLS-1$
			JOptionPane.PLAIN_MESSAGE, null, FIELD_TYPES, node.getValue());
		if (newType == null || newType.trim().equals("")) return null; //$NON-NLS-1$

		TreeConfigElementTreeModel model = (TreeConfigElementTreeModel)getTree().getModel();
		if (newType.equals(StructuredTextConstants.TYPE_DATE_DISPNAME)) {
			node.setChildren(getDateFormatNode(selectedPath));
			// nodeStructureChanged comes before expandPath so the tree has read the new children
			// it is about to show.
			model.nodeStructureChanged(selectedPath);
			getTree().expandPath(selectedPath);
		} else if (newType.equals(StructuredTextConstants.TYPE_TAG_DISPNAME)) {
			node.setChildren(getTagNode(selectedPath));
			model.nodeStructureChanged(selectedPath);
			getTree().expandPath(selectedPath);
		} else if (newType.equals(StructuredTextConstants.TYPE_ZONED_DECIMAL_DISPNAME)) {
			node.setChildren(getZoneDecimalNode(selectedPath));
			model.nodeStructureChanged(selectedPath);
			getTree().expandPath(selectedPath);
		} else if (newType.equals(StructuredTextConstants.TYPE_PACKED_DECIMAL_DISPNAME)) {
			node.setChildren(getPackedDecimalNode(selectedPath));
			model.nodeStructureChanged(selectedPath);
			getTree().expandPath(selectedPath);
		} else {
			// String and numeric types carry no child attributes, so existing children are
			// cleared; their arrays stay in the caches and return if the same type is chosen again
			// for this path.
			if (!model.isLeaf(node)) {
				NodeValue[] children = node.getChildren();
				for (NodeValue child : children) {
					child = null;					
				}
				node.setChildren(null);
			}
		}

		node.setValue(newType);
		return newType;
	}
	
	/**
	 * Returns the same array object on every call for a path, so edits to its nodes persist across
	 * type switches; the first call creates one tag node whose value is "tag".
	 */
	private NodeValue[] getTagNode(TreePath selectedPath) {
		if (tagNodeMap.containsKey(selectedPath)) {
			return tagNodeMap.get(selectedPath);
		}
		NodeValue[] newTagNode = new NodeValue[] {
			new NodeValue(Messages.getString("CompatStructuredTextTreeEditorFactory.20"), "tag"), //$NON-NLS-1$ //$NON-NLS-2$
		};
		tagNodeMap.put(selectedPath, newTagNode);
		return newTagNode;
	}

	/**
	 * Cached like getTagNode; a new array holds one date-format node that defaults to the first
	 * format DateFormatField offers.
	 */
	private NodeValue[] getDateFormatNode(TreePath selectedPath) {
		if (dateFormatNodeMap.containsKey(selectedPath)) {
			return dateFormatNodeMap.get(selectedPath);
		}
		NodeValue[] newDateFormatNode = new NodeValue[] {
			new NodeValue(Messages.getString("CompatStructuredTextTreeEditorFactory.22"), //$NON-NLS-1$
				DateFormatField.dateFormats()[0]), 
		};
		dateFormatNodeMap.put(selectedPath, newDateFormatNode);
		return newDateFormatNode;
	}
	
	/**
	 * Cached per path; a new array holds five attributes: scale "0", zone nibble, sign type none,
	 * and the plus and minus zone nibbles, with the defaults written below.
	 */
	private NodeValue[] getZoneDecimalNode(TreePath selectedPath) {
		if (zoneDecimalNodeMap.containsKey(selectedPath)) {
			return zoneDecimalNodeMap.get(selectedPath);
		}
		NodeValue[] newZoneDecimalNode = new NodeValue[] {
			new NodeValue(StructuredTextConstants.SCALE_DISPNAME, "0"), //$NON-NLS-1$
			new NodeValue(StructuredTextConstants.ZONE_NIBBLE_DISPNAME, "0011"), //$NON-NLS-1$
			new NodeValue(StructuredTextConstants.SIGN_TYPE_DISPNAME, StructuredTextConstants.SIGN_TYPE_NONE_DISPNAME), 
			new NodeValue(StructuredTextConstants.PLUS_ZONE_NIBBLE_DISPNAME, "1100"), //$NON-NLS-1$
			new NodeValue(StructuredTextConstants.MINUS_ZONE_NIBBLE_DISPNAME, "1101"), //$NON-NLS-1$
		};
		zoneDecimalNodeMap.put(selectedPath, newZoneDecimalNode);
		return newZoneDecimalNode;
	}
	
	/**
	 * Like getZoneDecimalNode, but with four attributes and no zone-nibble entry.
	 */
	private NodeValue[] getPackedDecimalNode(TreePath selectedPath) {
		if (packedDecimalNodeMap.containsKey(selectedPath)) {
			return packedDecimalNodeMap.get(selectedPath);
		}
		NodeValue[] newPackedDecimalNode = new NodeValue[] {
			new NodeValue(StructuredTextConstants.SCALE_DISPNAME, "0"), //$NON-NLS-1$
			new NodeValue(StructuredTextConstants.SIGN_TYPE_DISPNAME, StructuredTextConstants.SIGN_TYPE_NONE_DISPNAME), 
			new NodeValue(StructuredTextConstants.PLUS_ZONE_NIBBLE_DISPNAME, "1100"), //$NON-NLS-1$
			new NodeValue(StructuredTextConstants.MINUS_ZONE_NIBBLE_DISPNAME, "1101"), //$NON-NLS-1$
		};
		packedDecimalNodeMap.put(selectedPath, newPackedDecimalNode);
		return newPackedDecimalNode;
	}
	
	/**
	 * Limits the choice to DateFormatField.dateFormats(); a cancelled or blank answer returns null
	 * and leaves the node unchanged.
	 */
	private String showDateFormatDialog(NodeValue node) {
		String newDateFormat = (String)JOptionPane.showInputDialog(
			getTree(),
			Messages.getString("CompatStructuredTextTreeEditorFactory.30", node.getName()), //$NON-NLS-1$
			Messages.getString("CompatStructuredTextTreeEditorFactory.31", node.getName()), //$NON-NLS-1$
			JOptionPane.PLAIN_MESSAGE, null, DateFormatField.dateFormats(), node.getValue());
		if (newDateFormat == null || newDateFormat.trim().equals("")) return null; //$NON-NLS-1$
		node.setValue(newDateFormat);
		return newDateFormat;
	}
	
	/**
	 * Same pattern for sign type, restricted to five sign-type choices with none first.
	 */
	private String showSignTypeDialog(NodeValue node) {
		String newSignType = (String)JOptionPane.showInputDialog(
			getTree(),
			Messages.getString("CompatStructuredTextTreeEditorFactory.33", node.getName()), //$NON-NLS-1$
			Messages.getString("CompatStructuredTextTreeEditorFactory.34", node.getName()), //$NON-NLS-1$
			JOptionPane.PLAIN_MESSAGE, null, 
			new Object[] {StructuredTextConstants.SIGN_TYPE_NONE_DISPNAME, 
				          StructuredTextConstants.SIGN_TYPE_LEADING_DISPNAME,
				          StructuredTextConstants.SIGN_TYPE_LEADING_SEPARATE_DISPNAME, 
				          StructuredTextConstants.SIGN_TYPE_TRAILING_DISPNAME, 
				          StructuredTextConstants.SIGN_TYPE_TRAILING_SEPARATE_DISPNAME}, 
			node.getValue());
		if (newSignType == null || newSignType.trim().equals("")) return null; //$NON-NLS-1$
		node.setValue(newSignType);
		return newSignType;
	}

	/**
	 * The padding node sits under the padding-mode node, so the mode is read from the parent's
	 * value. List mode offers four single- and double-byte space/zero choices, and any other mode
	 * takes free text. The empty check here is not trimmed, so a typed single space " " is kept as
	 * the padding value.
	 */
	private String showPaddingInputDialog(NodeValue node, TreePath selectedPath) {
		Object parent = selectedPath.getParentPath().getLastPathComponent();
		NodeValue paddingModeNode = (NodeValue)parent;
		String paddingMode = paddingModeNode.getValue();
		String newPaddingChar = null;
		if (StructuredTextConstants.PADDING_MODE_LIST_DISPNAME.equals(paddingMode)) {
			newPaddingChar = (String)JOptionPane.showInputDialog(
				getTree(),
				Messages.getString("CompatStructuredTextTreeEditorFactory.36", node.getName(), paddingMode), //$NON-NLS-1$
				Messages.getString("CompatStructuredTextTreeEditorFactory.37", node.getName()), //$NON-NLS-1$
				JOptionPane.PLAIN_MESSAGE, null, 
				new Object[] {StructuredTextConstants.PADDING_SINGLE_BYTE_SPACE_DISPNAME,
							  StructuredTextConstants.PADDING_SINGLE_BYTE_ZERO_DISPNAME,
							  StructuredTextConstants.PADDING_DOUBLE_BYTE_SPACE_DISPNAME,
							  StructuredTextConstants.PADDING_DOUBLE_BYTE_ZERO_DISPNAME,
				}, node.getValue());
		} else {
			newPaddingChar = (String)JOptionPane.showInputDialog(
				getTree(),
				Messages.getString("CompatStructuredTextTreeEditorFactory.38", node.getName(), paddingMode), //$NON-NLS-1$
				Messages.getString("CompatStructuredTextTreeEditorFactory.39", node.getName()), //$NON-NLS-1$
				JOptionPane.PLAIN_MESSAGE, null, null, node.getValue());
		}
		if (newPaddingChar == null || newPaddingChar.equals("")) return null; //$NON-NLS-1$
		node.setValue(newPaddingChar);
		return newPaddingChar;
	}
	
	/**
	 * After the chosen mode is stored, switching to list mode resets the first child (the padding
	 * node) to single-byte space so its value matches a list choice. This requires the mode node
	 * to have at least one child. Other modes leave the padding value as it is.
	 */
	private String showPaddingModeInputDialog(NodeValue node, TreePath selectedPath) {
		String newPaddingMode = (String)JOptionPane.showInputDialog(
			getTree(),
			Messages.getString("CompatStructuredTextTreeEditorFactory.41", node.getName()), //$NON-NLS-1$
			Messages.getString("CompatStructuredTextTreeEditorFactory.42", node.getName()), //$NON-NLS-1$
			JOptionPane.PLAIN_MESSAGE, null, 
			new Object[] {StructuredTextConstants.PADDING_MODE_LIST_DISPNAME,
						  StructuredTextConstants.PADDING_MODE_DIRECT_DISPNAME,
						  StructuredTextConstants.PADDING_MODE_CHARCODE_DISPNAME
			}, node.getValue());
		if (newPaddingMode == null || newPaddingMode.trim().equals("")) return null; //$NON-NLS-1$
		node.setValue(newPaddingMode);
		if (StructuredTextConstants.PADDING_MODE_LIST_DISPNAME.equals(newPaddingMode)) {
			NodeValue paddingNode = node.getChildren()[0];
			paddingNode.setValue(StructuredTextConstants.PADDING_SINGLE_BYTE_SPACE_DISPNAME);
		}
		return newPaddingMode;
	}
	
	/**
	 * Restricts justification to left or right; a blank answer or cancel keeps the old value.
	 */
	private String showJustificationInputDialog(NodeValue node) {
		String newName = (String)JOptionPane.showInputDialog(
			getTree(),
			Messages.getString("CompatStructuredTextTreeEditorFactory.44", node.getName()), //$NON-NLS-1$
			Messages.getString("CompatStructuredTextTreeEditorFactory.45", node.getName()), //$NON-NLS-1$
			JOptionPane.PLAIN_MESSAGE, null, 
			new Object[] {StructuredTextConstants.JUSTIFICATION_LEFT_DISPNAME,
						  StructuredTextConstants.JUSTIFICATION_RIGHT_DISPNAME,
			}, 
			node.getValue());
		if (newName == null || newName.trim().equals("")) return null; //$NON-NLS-1$
		node.setValue(newName);
		return newName;
	}
	
	/**
	 * Shared by three name-type nodes in showPopup; a blank answer or cancel keeps the old value.
	 */
	private String showNameInputDialog(NodeValue node) {
		String newName = (String)JOptionPane.showInputDialog(
			getTree(),
			Messages.getString("CompatStructuredTextTreeEditorFactory.47", node.getName()), //$NON-NLS-1$
			Messages.getString("CompatStructuredTextTreeEditorFactory.48", node.getName()), //$NON-NLS-1$
			JOptionPane.PLAIN_MESSAGE, null, null, node.getValue());
		if (newName == null || newName.trim().equals("")) return null; //$NON-NLS-1$
		node.setValue(newName);
		return newName;
	}

	/**
	 * Gathers the values of every child of the parent record node, this node included, as names
	 * already in use. An empty current value is replaced by a name NamingManager derives from
	 * DEFAULT_COLUMN_NAME that avoids those names. That name is only the dialog's default and is
	 * stored only if the user confirms it.
	 */
	private String showFieldColumnNameDialog(NodeValue node, TreePath selectedPath) {
		Object parent = selectedPath.getParentPath().getLastPathComponent();
		NodeValue recordNode = (NodeValue)parent;
		NodeValue[] fieldNodes = recordNode.getChildren();
		String[] existNames = new String[fieldNodes.length];
		int index = 0;
		for (NodeValue fieldNode : fieldNodes) {
			existNames[index] = fieldNode.getValue();
			index++;
		}
		String defaultName = node.getValue();
		if (defaultName == null || defaultName.equals("")) { //$NON-NLS-1$
			defaultName = new NamingManager(existNames).newName(DEFAULT_COLUMN_NAME);
		}		
		String newColumnName = (String)JOptionPane.showInputDialog(
			getTree(),
			Messages.getString("CompatStructuredTextTreeEditorFactory.51"), //$NON-NLS-1$
			Messages.getString("CompatStructuredTextTreeEditorFactory.52"), //$NON-NLS-1$
			JOptionPane.PLAIN_MESSAGE, null, null, defaultName);
		if (newColumnName == null || newColumnName.trim().equals("")) return null; //$NON-NLS-1$
		node.setValue(newColumnName);
		return newColumnName;
	}
	
	/**
	 * Allows editing only on a triple-click while a NodeValue is selected and its name matches the
	 * message key checked at the end. Any other event, including null, is refused, and every
	 * non-null event is cast to MouseEvent.
	 */
	private class FieldTypeCellEditor extends DefaultCellEditor {
		
		private static final long serialVersionUID = 3961155918940740764L;
		
		private final JTree tree;
		
		public FieldTypeCellEditor(JTree tree, JComboBox comboBox) {
			super(comboBox);
			this.tree = tree;
		}
		
		@Override
		public boolean isCellEditable(EventObject e) {
			if (e == null) return false;
			MouseEvent me = (MouseEvent)e;
	        if (me.getClickCount() == 3) {// FIXME:JTreeテーブルだとセルが選択されないので選択されているかどうか調べる方法がわからない
	        	TreePath selectionPath = tree.getSelectionPath();
	        	if (selectionPath == null) return false; // 選択されていない
	        } else {
	        	return false;
	        }

			TreePath selectionPath = tree.getSelectionPath();
			if (selectionPath == null) return false;
			Object o = selectionPath.getLastPathComponent();
			if (!(o instanceof NodeValue)) return false;
	        
	        NodeValue node = (NodeValue)o;
			String name = node.getName();
			return name.equals(Messages.getString("CompatStructuredTextTreeEditorFactory.54")); //$NON-NLS-1$
		}
	}

	/**
	 * Draws each node as its name, a space and its value. Root, transaction, group, record and
	 * field nodes each get their own icon, chosen by name, and everything else gets a shared
	 * attribute icon.
	 */
	private class TreeConfigElementTreeCellRenderer extends DefaultTreeCellRenderer {
		
		private static final long serialVersionUID = -6494331729674367958L;

		public TreeConfigElementTreeCellRenderer() {
		}
		
		@Override
		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
			// Anything other than a non-null NodeValue is rejected with an exception rather than
			// drawn.
			Assert.notNull(value, "Value"); //$NON-NLS-1$
			if (!(value instanceof NodeValue)) {
				throw new IllegalArgumentException("Value is not a NodeValue.: " + value.getClass()); //$NON-NLS-1$
			}
			NodeValue nodeValue = (NodeValue)value;
			String nodeName = nodeValue.getName();
			if (NODE_NAME_ROOT.equals(nodeName)) {
				setImageIcon("StructuredTextRoot"); //$NON-NLS-1$
			} else if (NODE_NAME_TRANSACTION.equals(nodeName)) {
				setImageIcon("StructuredRootModel"); //$NON-NLS-1$
			} else if (NODE_NAME_GROUP.equals(nodeName)) {
				setImageIcon("StructuredGroupModel"); //$NON-NLS-1$
			} else if (NODE_NAME_RECORD.equals(nodeName)) {
				setImageIcon("StructuredRecordModel"); //$NON-NLS-1$
			} else if (NODE_NAME_FIELD.equals(nodeName)) {
				setImageIcon("StructuredFieldModel"); //$NON-NLS-1$
			} else {
				setImageIcon("StructuredTextAttr");				 //$NON-NLS-1$
			}
			// A null value appears as the text "null" through string concatenation.
			String nodeLabel = nodeValue.getName() + " " + nodeValue.getValue(); //$NON-NLS-1$
			// Passes the composed label instead of the node, so DefaultTreeCellRenderer shows that
			// text.
			return super.getTreeCellRendererComponent(tree, nodeLabel, selected, expanded, leaf, row, hasFocus);
		}

		/**
		 * Loads iconName plus "_small.png" from the studio resources and sets it for every icon
		 * state, so open, closed and leaf nodes of one kind look the same. It reads
		 * desktopService, so init must have run.
		 */
		private void setImageIcon(String iconName) {
			ImageIcon icon = desktopService.getStudioContext().getStudioResources().getImage(iconName + "_small.png"); //$NON-NLS-1$
			setIcon(icon);
			setClosedIcon(icon);
			setOpenIcon(icon);
			setLeafIcon(icon);
		}
	}
}
