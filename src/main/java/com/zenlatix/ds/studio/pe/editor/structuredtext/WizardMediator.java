package com.zenlatix.ds.studio.pe.editor.structuredtext;

import com.zenlatix.ds.client.common.Disposable;
import com.zenlatix.ds.client.common.model.ClientContainerModel;
import com.zenlatix.ds.client.common.model.ClientModel;
import com.zenlatix.ds.client.common.model.ClientModelUtil;
import com.zenlatix.ds.client.common.model.field.Field;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeEvent;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeListener;
import com.zenlatix.ds.client.common.structuredtext.FieldContainerModel;
import com.zenlatix.ds.client.common.structuredtext.FormatRootModel;
import com.zenlatix.ds.client.common.structuredtext.StructuredFieldModel;
import com.zenlatix.ds.client.common.structuredtext.StructuredGroupModel;
import com.zenlatix.ds.client.common.structuredtext.StructuredRecordModel;
import com.zenlatix.ds.client.common.structuredtext.StructuredRootModel;
import com.zenlatix.ds.gui.comp.dialog.ErrorDialogUtil;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.TreePath;

/**
 * The hub of a structured-text wizard (read or write): it knows the wizard, the structure
 * definition tree, the format column tree, their tree models and the two table panes, and carries
 * out what one of them asks on the others (show the table of the selected node, move fields to
 * the format, keep link lines, field paths and start points in step, delete, edit, reorder).
 */
public class WizardMediator extends AbstractMediator {

	/**
	 * Each collaborator below is set by its register method and may still be null; every use
	 * checks for that first.
	 */
	private AbstractStructuredTextWizrad wizard;

	private JPanel structuredTablePane;

	private JPanel formatTablePane;

	private StructuredDefTreeModel structuredDefTreeModel;

	private FormatColumnTreeModel formatColumnTreeModel;

	private AbstractStructuredDefTree structuredDefTree;

	private AbstractFormatColumnTree formatColumnTree;

	/** the tables now shown in the two panes */
	private JComponent structuredTable;

	private JComponent formatTable;

	/** where moveTo inserts into the format root: the index of the selected format field, -1 = at the end */
	private int toIndex = -1;

	private String importFilePath;

	private String exportFilePath;

	/**
	 * Structure and format fields get separate listeners because only a renamed structure field
	 * passes its path on to linked format fields.
	 */
	private final FieldValueChangeListener structuredFieldListener = new FieldValueChangeListenerImpl(false);

	private final FieldValueChangeListener formatFieldListener = new FieldValueChangeListenerImpl(true);

	/**
	 * @param textType "fixedLength" or "variableLength"
	 * @param write true for the write (put) wizard
	 */
	public WizardMediator(String textType, boolean write) {
		super(textType, write);
	}

	// ------------------------------------------------------------------ registration

	void registerWizrad(AbstractStructuredTextWizrad wizard) {
		this.wizard = wizard;
	}

	void registerStructuredTablePane(JPanel pane) {
		this.structuredTablePane = pane;
	}

	void registerFormatTablePane(JPanel pane) {
		this.formatTablePane = pane;
	}

	void registerStructuredDefinitionTreeModel(StructuredDefTreeModel model) {
		this.structuredDefTreeModel = model;
	}

	void registerFormatColumnTreeModel(FormatColumnTreeModel model) {
		this.formatColumnTreeModel = model;
	}

	void registerStructuredDefTree(AbstractStructuredDefTree tree) {
		this.structuredDefTree = tree;
	}

	void registerFormatColumnTree(AbstractFormatColumnTree tree) {
		this.formatColumnTree = tree;
	}

	/**
	 * @return the wizard frame (owner of error dialogs), null before it is registered
	 */
	AbstractStructuredTextWizrad getWizard() {
		return wizard;
	}

	// ------------------------------------------------------------------ roots

	public StructuredRootModel getStructuredRoot() {
		// Once the wizard is registered, its roots are used instead of those of the tree models.
		if (wizard != null) {
			return wizard.getStructuredRoot();
		}
		return structuredDefTreeModel == null ? null : (StructuredRootModel) structuredDefTreeModel.getRoot();
	}

	public FormatRootModel getFormatRoot() {
		if (wizard != null) {
			return wizard.getFormatRoot();
		}
		return formatColumnTreeModel == null ? null : (FormatRootModel) formatColumnTreeModel.getRoot();
	}

	/**
	 * Replaces the structure root (after an import): the wizard and the definition tree show the new
	 * root from now on.
	 */
	void setStructuredRootModel(StructuredRootModel root) {
		if (wizard != null) {
			wizard.setStructuredRoot(root);
		}
		if (structuredDefTree != null) {
			// A new tree model is built so the definition tree shows the new root; it gets an
			// exception handler with the wizard as owner.
			StructuredDefTreeModel model = new StructuredDefTreeModel(root, this);
			model.setExceptionHandler(new ExceptionHandlerImpl(wizard));
			structuredDefTree.setModel(model);
		}
		updateTable(root);
	}

	// ------------------------------------------------------------------ file paths

	String getImportFilePath() {
		return importFilePath;
	}

	void setImportFilePath(String path) {
		this.importFilePath = path;
	}

	String getExportFilePath() {
		return exportFilePath;
	}

	void setExportFilePath(String path) {
		this.exportFilePath = path;
	}

	// ------------------------------------------------------------------ tables

	/**
	 * Shows the table of model (root, group, record, field, format root) in its pane: the format
	 * pane for the format root and its fields, else the structure pane.
	 */
	void updateTable(ClientModel model) {
		if (model == null) {
			return;
		}
		// The pane is chosen by the model's own root, not by the caller.
		boolean isFormat = isFormatModel(model);
		JComponent table = createTable(model, isFormat);
		if (table == null) {
			return;
		}
		if (isFormat) {
			// The old table is disposed before it is replaced, so its listeners stop once it is no
			// longer shown.
			disposeTable(formatTable);
			formatTable = table;
			showTable(formatTablePane, table);
		} else {
			disposeTable(structuredTable);
			structuredTable = table;
			showTable(structuredTablePane, table);
			if (wizard != null) {
				// The flag passed is false only for the structure root.
				wizard.changeStructuredTextField(ClientModelUtil.getName(model), !(model instanceof StructuredRootModel));
			}
		}
	}

	/**
	 * After format fields were deleted: shows the format root's table again.
	 */
	void updateTableAfterFormatFieldDeletion() {
		FormatRootModel root = getFormatRoot();
		if (root != null) {
			updateTable(root);
		}
	}

	private JComponent createTable(ClientModel model, boolean isFormat) {
		String textType = getTextType();
		boolean fixed = isFixedLength();
		if (model instanceof StructuredRootModel) {
			return StructuredRootTable.createStructuredRootTable(this, (StructuredRootModel) model, textType);
		} else if (model instanceof StructuredGroupModel) {
			StructuredGroupModel group = (StructuredGroupModel) model;
			return fixed ? new FixedlengthGroupTable(this, group) : new VariablelengthGroupTable(this, group);
		} else if (model instanceof FieldContainerModel) {
			return FieldContainerTable.createFieldContainerTable(this, (FieldContainerModel) model, textType, isFormat);
		} else if (model instanceof StructuredFieldModel) {
			return StructuredFieldTable.createStructuredFieldTable(this, (StructuredFieldModel) model, textType, isFormat);
		}
		// Other model kinds have no table, and updateTable then leaves both panes as they are.
		return null;
	}

	private void showTable(JPanel pane, JComponent table) {
		if (pane == null) {
			return;
		}
		// Each table gets a fresh scroll pane and removeAll drops the previous one. revalidate and
		// repaint are needed because the pane's children changed after it was shown.
		pane.removeAll();
		pane.add(new JScrollPane(table));
		pane.revalidate();
		pane.repaint();
	}

	private void disposeTable(JComponent table) {
		if (table instanceof Disposable) {
			try {
				((Disposable) table).dispose();
			} catch (Exception e) {
				// the table only removes its listeners; nothing to undo
			}
		}
	}

	/**
	 * Tells the shown tables that their models' values changed.
	 */
	private void refreshTables() {
		for (JComponent table : new JComponent[] { structuredTable, formatTable }) {
			if (table instanceof JTable && ((JTable) table).getModel() instanceof AbstractTableModel) {
				// A table being edited is skipped so the refresh does not disturb its open cell
				// editor.
				if (((JTable) table).isEditing()) {
					continue;
				}
				((AbstractTableModel) ((JTable) table).getModel()).fireTableDataChanged();
			}
		}
	}

	private static boolean isFormatModel(ClientModel model) {
		ClientModel[] path = model.getPath();
		// A model whose path starts at the format root belongs to the format side; an empty path
		// counts as structure.
		return path.length > 0 && path[0] instanceof FormatRootModel;
	}

	// ------------------------------------------------------------------ text fields, selection

	/**
	 * Shows in the wizard's path field the structure path of the selected format field.
	 */
	void changeFormatTextField(ClientModel model) {
		if (wizard == null) {
			return;
		}
		if (model instanceof StructuredFieldModel) {
			wizard.changeFormatTextField(((StructuredFieldModel) model).getStructuredFieldPath());
		} else {
			wizard.changeFormatTextField(null);
		}
	}

	void setToIndex(int index) {
		this.toIndex = index;
	}

	/**
	 * Selects model in the tree that holds it (the format tree for the format root and its fields,
	 * else the definition tree) and shows its table. The flag of the callers says which tree they
	 * expect; the model's own root decides.
	 */
	void setSelectedFieldPath(ClientModel model, boolean isFormat) {
		if (model == null) {
			return;
		}
		// The isFormat argument is not used here; the model's root picks the tree.
		StructuredDefTree tree = isFormatModel(model) ? formatColumnTree : structuredDefTree;
		if (tree != null) {
			TreePath path = new TreePath(model.getPath());
			tree.setSelectionPath(path);
			tree.scrollPathToVisible(path);
		}
		updateTable(model);
	}

	/**
	 * Remembers the fields just added to the format root: lays out their start points and selects
	 * them in the format tree.
	 */
	void setFieldList(List<StructuredFieldModel> fields) {
		FormatRootModel root = getFormatRoot();
		if (root != null) {
			// Start points are laid out before the selection, so the tables refreshed at the end
			// show them.
			refreshFieldStartPoint(root, 1);
		}
		if (formatColumnTree != null && !fields.isEmpty()) {
			List<TreePath> paths = new ArrayList<TreePath>();
			for (StructuredFieldModel field : fields) {
				// Fields no longer in a container are left out of the selection.
				if (field.getContainer() != null) {
					paths.add(new TreePath(field.getPath()));
				}
			}
			formatColumnTree.setSelectMovedTreePath(paths.toArray(new TreePath[paths.size()]));
		}
		refreshTables();
	}

	// ------------------------------------------------------------------ repaint, link line geometry

	void repaintDefTree() {
		if (structuredDefTree != null) {
			structuredDefTree.repaint();
		}
	}

	void repaintFormatColumnTree() {
		if (formatColumnTree != null) {
			formatColumnTree.repaint();
		}
	}

	void repaintTree() {
		repaintDefTree();
		repaintFormatColumnTree();
	}

	/**
	 * Lays the format tree out again after fields moved between the trees, so the link lines are
	 * drawn at the new rows.
	 */
	void initFormatColumnTreeLocation() {
		if (formatColumnTree != null) {
			formatColumnTree.revalidate();
		}
		repaintTree();
	}

	/**
	 * @return the location of the definition tree in its viewport (negative when scrolled), or null
	 */
	Point getDestLocation() {
		return structuredDefTree == null ? null : structuredDefTree.getLocation();
	}

	/**
	 * @param formatField a field of the format root
	 * @return the bounds, in the definition tree, of the row of the structure field linked to it, or
	 *         of its nearest shown ancestor when it is collapsed; null when it has no link
	 */
	Rectangle getDestTreePathRect(StructuredFieldModel formatField) {
		if (structuredDefTree == null) {
			return null;
		}
		for (FieldLinkLine line : getFieldLinkLineManager().getFieldLinkLines()) {
			if (line.getFormatField() == formatField) {
				TreePath path = line.getStructuredPath();
				while (path != null && !structuredDefTree.isVisible(path)) {
					path = path.getParentPath();
				}
				return path == null ? null : structuredDefTree.getPathBounds(path);
			}
		}
		return null;
	}

	/**
	 * @return whether the row at rect in the definition tree is a collapsed group, record or root
	 */
	boolean isStructuredTreeCollapsed(Rectangle rect) {
		TreePath path = getDefTreePath(rect);
		// Field rows are leaves, so only group, record or root rows count as collapsed.
		return path != null && !(path.getLastPathComponent() instanceof StructuredFieldModel)
				&& structuredDefTree.isCollapsed(path);
	}

	/**
	 * @return whether the row at rect in the definition tree is the collapsed structure root
	 */
	boolean isRootPathCollapsed(Rectangle rect) {
		TreePath path = getDefTreePath(rect);
		// A path of one element is the structure root.
		return path != null && path.getPathCount() == 1 && structuredDefTree.isCollapsed(path);
	}

	private TreePath getDefTreePath(Rectangle rect) {
		if (structuredDefTree == null || rect == null) {
			return null;
		}
		// Probes the vertical centre of rect. For example, y 40 and height 20 probe y 50, so a
		// rectangle from getPathBounds finds its own row.
		return structuredDefTree.getClosestPathForLocation(rect.x, rect.y + rect.height / 2);
	}

	// ------------------------------------------------------------------ paths and start points

	/**
	 * Writes the (new) absolute paths of the given structure fields into the format fields linked
	 * to them.
	 */
	void updateStructuredFieldpath(StructuredFieldModel[] fields) {
		FieldLinkLine[] lines = getFieldLinkLineManager().getFieldLinkLines();
		for (StructuredFieldModel field : fields) {
			for (FieldLinkLine line : lines) {
				if (line.getStructuredField() == field) {
					line.getFormatField().setStructuredFieldPath(field.getAbsolutePath());
				}
			}
		}
		repaintTree();
	}

	/**
	 * Recomputes the start points (fixed length only) after a field was added to, removed from or
	 * resized in container; a null container means every record of the structure (or the format
	 * root when isFormat). Records that lost fields through link lines are done too.
	 *
	 * @param container the container of the field, or null
	 * @param field the field added or removed (not used for the layout)
	 * @param isAdd whether the field was added
	 * @param isFormat whether the container is the format root
	 */
	void refreshStartPoint(ClientContainerModel container, ClientModel field, boolean isAdd, boolean isFormat) {
		if (isFixedLength()) {
			if (container != null) {
				refreshFieldStartPoint(container, 1);
			} else if (isFormat) {
				FormatRootModel root = getFormatRoot();
				if (root != null) {
					refreshFieldStartPoint(root, 1);
				}
			} else {
				StructuredRootModel root = getStructuredRoot();
				if (root != null) {
					// Only records directly under the root or inside a group at the root are
					// collected.
					for (StructuredRecordModel record : getAllRecords(root)) {
						refreshFieldStartPoint(record, 1);
					}
				}
			}
			// Records returned by takeDisposeFieldParents are laid out as well, even when a
			// container was given.
			for (StructuredRecordModel record : takeDisposeFieldParents()) {
				refreshFieldStartPoint(record, 1);
			}
		}
		// Tables are refreshed for variable length too, where no start points are laid out.
		refreshTables();
	}

	private static List<StructuredRecordModel> getAllRecords(StructuredRootModel root) {
		List<StructuredRecordModel> records = new ArrayList<StructuredRecordModel>();
		for (ClientModel child : root.getChildren()) {
			if (child instanceof StructuredRecordModel) {
				records.add((StructuredRecordModel) child);
			} else if (child instanceof StructuredGroupModel) {
				for (StructuredRecordModel record : ((StructuredGroupModel) child).getChildren(StructuredRecordModel.class)) {
					records.add(record);
				}
			}
		}
		return records;
	}

	// ------------------------------------------------------------------ editing

	/**
	 * Deletes the nodes selected in the format tree (isFormat) or the definition tree.
	 */
	void dispose(boolean isFormat) {
		StructuredDefTree tree = isFormat ? formatColumnTree : structuredDefTree;
		if (tree != null) {
			tree.dispose(null, isFormat);
		}
	}

	/**
	 * Deletes child from its tree: first the link lines of its fields (which may delete the linked
	 * fields of the other tree), then the model itself. A failure is shown to the user.
	 */
	void dispose(ClientModel child, boolean isFormat) {
		try {
			for (StructuredFieldModel field : getFields(child)) {
				// Every field under child, at any depth, has its link lines handled before child
				// itself is disposed.
				getFieldLinkLineManager().disposeLinkLine(field, isFormat, isWriteOperation());
			}
			// A model without a container is not disposed.
			if (child.getContainer() != null) {
				child.dispose();
			}
		} catch (Exception e) {
			ErrorDialogUtil.showDialog(wizard, Messages.getString("WizardMediator.0"), //$NON-NLS-1$
					Messages.getString("WizardMediator.1"), e); //$NON-NLS-1$
		}
		// The trees are repainted even after a failure, so they show what was deleted before it.
		repaintTree();
	}

	private static List<StructuredFieldModel> getFields(ClientModel model) {
		List<StructuredFieldModel> fields = new ArrayList<StructuredFieldModel>();
		if (model instanceof StructuredFieldModel) {
			fields.add((StructuredFieldModel) model);
		} else if (model instanceof ClientContainerModel) {
			for (ClientModel child : ((ClientContainerModel) model).getChildren()) {
				fields.addAll(getFields(child));
			}
		}
		return fields;
	}

	/**
	 * Copies the fields selected in the definition tree (or all fields of a selected record or
	 * group) into the format root, linked to them, before the selected format field (or at the
	 * end).
	 */
	void moveTo() {
		if (structuredDefTree == null || formatColumnTreeModel == null) {
			return;
		}
		TreePath[] paths = structuredDefTree.getSelectionPaths();
		FormatRootModel root = getFormatRoot();
		if (paths == null || root == null) {
			return;
		}
		int count = root.getChildren().length;
		// An index outside 0..count appends. For example, toIndex -1 or 9 with 5 children gives 5.
		int index = (toIndex < 0 || toIndex > count) ? count : toIndex;
		formatColumnTreeModel.moveTo(paths, new TreePath(root.getPath()), index);
	}

	/**
	 * Opens the property dialog of the node selected in the format tree (isFormat) or the
	 * definition tree.
	 */
	void edit(boolean isFormat) {
		if (isFormat) {
			// Only a field has a property dialog here; the format root is ignored.
			if (formatColumnTree != null && formatColumnTree.getCurrentModel() instanceof StructuredFieldModel) {
				formatColumnTree.props.actionPerformed(null);
			}
		} else if (structuredDefTree != null) {
			structuredDefTree.editSelected();
		}
	}

	/**
	 * Adds a new field to the format root (write wizard).
	 */
	void add() {
		FormatRootModel root = getFormatRoot();
		if (formatColumnTree == null || root == null) {
			return;
		}
		// The root is selected first so the add action puts the new field into the root.
		formatColumnTree.setSelectionPath(new TreePath(root.getPath()));
		formatColumnTree.add.actionPerformed(null);
	}

	/**
	 * Moves the selected format field one place up.
	 */
	void upField() {
		moveFormatField(-1);
	}

	/**
	 * Moves the selected format field one place down.
	 */
	void downField() {
		moveFormatField(2);
	}

	private void moveFormatField(int offset) {
		if (formatColumnTree == null) {
			return;
		}
		ClientModel model = formatColumnTree.getCurrentModel();
		if (!(model instanceof StructuredFieldModel)) {
			return;
		}
		ClientContainerModel root = model.getContainer();
		int from = root.indexOf(model);
		int to = from + offset;
		// to may equal the child count; below 0 or beyond it, nothing moves.
		if (to < 0 || to > root.getChildren().length) {
			return;
		}
		try {
			root.move(model, root, to);
		} catch (Exception e) {
			ErrorDialogUtil.showDialog(wizard, Messages.getString("WizardMediator.0"), //$NON-NLS-1$
					Messages.getString("WizardMediator.2"), e); //$NON-NLS-1$
			return;
		}
		// Start points are laid out again because the field order changed.
		refreshFieldStartPoint(root, 1);
		setSelectedFieldPath(model, true);
		repaintTree();
	}

	// ------------------------------------------------------------------ field value changes

	public FieldValueChangeListener getFieldValueChangeListenerImpl(boolean isFormat) {
		return isFormat ? formatFieldListener : structuredFieldListener;
	}

	/**
	 * Keeps the wizard in step with edits of a field: a renamed structure field passes its new
	 * path to the linked format fields, a new length moves the start points behind it.
	 */
	private class FieldValueChangeListenerImpl implements FieldValueChangeListener {

		private final boolean isFormat;

		FieldValueChangeListenerImpl(boolean isFormat) {
			this.isFormat = isFormat;
		}

		public void fieldValueChanged(FieldValueChangeEvent e) {
			Field source = e.getSourceField();
			// Changes on anything but a structured field are ignored.
			ClientModel model = source == null ? null : source.getParent();
			if (!(model instanceof StructuredFieldModel)) {
				return;
			}
			StructuredFieldModel field = (StructuredFieldModel) model;
			String id = e.getId();
			// These values are written by the mediator's own layout and path updates; reacting to
			// them would start those updates again.
			if (StructuredFieldModel.START_POINT.equals(id) || StructuredFieldModel.PATH.equals(id)) {
				return;
			}
			// Only a rename in the definition tree updates the paths held by format fields.
			if (StructuredFieldModel.NAME.equals(id) && !isFormat) {
				updateStructuredFieldpath(new StructuredFieldModel[] { field });
			}
			// A field with no container is no longer laid out, so only the tables are refreshed.
			if (StructuredFieldModel.LENGTH.equals(id) && field.getContainer() != null) {
				refreshStartPoint(field.getContainer(), field, false, isFormat);
			} else {
				refreshTables();
			}
			repaintTree();
		}
	}
}
