/*
 * Provides an editable Swing tree for structured-text definitions (roots, groups, records and
 * fields) with add, delete, copy, cut, paste and property actions that work on the current tree
 * selection. Changes to the model go through the WizardMediator, which also refreshes the table
 * view and field start points after each change. Copy and cut store deep copies in the shared
 * copiedModels buffer, and paste inserts them under the selected container. The isFormat flag
 * chosen at construction sets which paste targets are accepted, which menu items appear and how
 * pasted fields get link IDs. Node icons come from studio resources, keyed by each node's class
 * name.
 */
package com.zenlatix.ds.studio.pe.editor.structuredtext;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.client.common.model.ClientContainerModel;
import com.zenlatix.ds.client.common.model.ClientModel;
import com.zenlatix.ds.client.common.model.ClientModelUtil;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeListener;
import com.zenlatix.ds.client.common.structuredtext.FieldContainerModel;
import com.zenlatix.ds.client.common.structuredtext.FormatRootModel;
import com.zenlatix.ds.client.common.structuredtext.StructuredFieldModel;
import com.zenlatix.ds.client.common.structuredtext.StructuredGroupModel;
import com.zenlatix.ds.client.common.structuredtext.StructuredRecordModel;
import com.zenlatix.ds.client.common.structuredtext.StructuredRootModel;
import com.zenlatix.ds.client.common.structuredtext.StructuredTextConstants;
import com.zenlatix.ds.common.fw.util.NamingManager;
import com.zenlatix.ds.gui.comp.DataSpiderInternalFrame;
import com.zenlatix.ds.gui.comp.clientmodeltree.ClientModelTree;
import com.zenlatix.ds.studio.StudioContext;
import com.zenlatix.ds.studio.service.StudioService;

import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;

public abstract class StructuredDefTree extends ClientModelTree {
	private final FieldLinkLineManger linkLineManager;
	private final WizardMediator mediator;
	private final StudioContext context;
	private final String textType;
	/**
	 * The renderer is shared with the cell editor, so a cell shows the same icon whether it is
	 * rendered or being edited.
	 */
	private final ResourceTreeCellRenderer renderer = new ResourceTreeCellRenderer();
	private final DefaultTreeCellEditor editor = new StructuredDefTreeCellEditor(renderer);
	// tree actions
	protected final AddFieldAction add;
	protected final PasteAction paste;
	protected final DeleteAction delete;
	protected final CopyAction copy;
	protected final CutAction cut;
	protected final FieldPropertyAction props;
	protected final FieldParentPropertyAction parentProps;

	private Services services;
	private boolean initialized = false;
	/**
	 * Stays null until the first copy or cut, and canPaste refuses while it is null. It holds deep
	 * copies, so later edits to the source nodes do not reach the buffer.
	 */
	private ClientModel[] copiedModels;

	/**
	 * The actions are built before initActioMap runs, so a subclass can bind the action fields
	 * there.
	 */
	public StructuredDefTree(StructuredTreeModel treeModel, WizardMediator mediator, StudioContext context, String textType, ComponentOrientation comOrientation, boolean isFormat) {
		super(treeModel);
		this.mediator = mediator;
		this.context = context;
		this.textType = textType;
		this.linkLineManager = mediator.getFieldLinkLineManager();
		// Editing uses StructuredDefTreeCellEditor, which refreshes icons first, so the cell being
		// edited keeps its node-specific icon.
		setEditable(true);
		setCellRenderer(renderer);
		setCellEditor(editor);
		setComponentOrientation(comOrientation);

		add = new AddFieldAction(isFormat);
		paste = new PasteAction(isFormat);
		delete = new DeleteAction(isFormat);
		copy = new CopyAction();
		cut = new CutAction(isFormat);
		props = new FieldPropertyAction(isFormat);
		parentProps = new FieldParentPropertyAction();

		initActioMap(isFormat);
	}

	/**
	 * Called once, as the last step of the constructor; the subclass binds the protected actions
	 * here.
	 */
	abstract void initActioMap(boolean isFormat);

	/**
	 * With a null path, every currently selected node is removed; otherwise only the node at the
	 * given path. Each node is removed from its own container through disposeClientModel, which
	 * also moves the selection. DeleteAction and CutAction always pass an explicit path, so each
	 * of their calls removes one node.
	 */
	public void dispose(TreePath selectionPath, boolean isFormat) {
		if (selectionPath == null) {
			final TreePath[] paths = this.getSelectionPaths();
			if (paths == null) {
				return;
			}
			for (TreePath path : paths) {
				Object selected = path.getLastPathComponent();
				ClientModel model = (ClientModel) selected;
				disposeClientModel(model.getContainer(), model, isFormat);
			}
		} else {
			Object selected = selectionPath.getLastPathComponent();
			ClientModel model = (ClientModel) selected;
			disposeClientModel(model.getContainer(), model, isFormat);
		}
	}

	/**
	 * Until this runs, getServices returns null, so both dialog methods need init to have been
	 * called first.
	 */
	protected void init(Services services, boolean initialized) {
		this.services = services;
		this.initialized = initialized;
	}

	protected Services getServices() {
		return services;
	}

	protected String getTextType() {
		return textType;
	}

	protected FieldLinkLine[] getFieldLinkLines() {
		return linkLineManager.getFieldLinkLines();
	}

	/**
	 * isCreate picks the create or edit dialog factory. Both get the same services, parent,
	 * mediator and text type. The dialog is then wrapped in an internal frame owned by the current
	 * one and shown through StudioService.
	 */
	protected void showFieldDialog(ClientContainerModel parent, StructuredFieldModel field, boolean isCreate, boolean isFormat) {
		StudioService desktopService = getServices().find(StudioService.class);
		StructuredFieldDialog dialog = null;
		if (isCreate) {
			dialog = StructuredFieldDialog.createFieldDefinitionDialog(getServices(), parent, field, mediator, getTextType(), isFormat);
		} else {
			dialog = StructuredFieldDialog.editFieldDefinitionDialog(getServices(), parent, field, mediator, getTextType(), isFormat);
		}
		dialog.init(getServices());

		DataSpiderInternalFrame frame = dialog.createInternalFrame(desktopService.getCurrentInternalFrame());
		desktopService.showInternalDialog(frame, 1);
	}

	/**
	 * The path's last component must be a ClientModel, because the cast fails on any other object.
	 */
	protected boolean isFieldModel(TreePath path) {
		ClientModel model = (ClientModel) path.getLastPathComponent();
		return (model instanceof StructuredFieldModel);
	}

	protected void showRecordDialog(ClientContainerModel containerModel, StructuredRecordModel record, boolean isCreate) {
		StudioService desktopService = getServices().find(StudioService.class);
		StructuredRecordDialog dialog = null;
		if (isCreate) {
			dialog = StructuredRecordDialog.createRecordDefinitionDialog(getServices(), containerModel, record, mediator, getTextType());
		} else {
			dialog = StructuredRecordDialog.editRecordDefinitionDialog(getServices(), containerModel, record, mediator, getTextType());
		}
		dialog.init(getServices());
		DataSpiderInternalFrame frame = dialog.createInternalFrame(desktopService.getCurrentInternalFrame());

		desktopService.showInternalDialog(frame, 1);
	}

	/**
	 * Integer division truncates, so avg(3, 6) is 9 / 2 = 4.
	 */
	protected int avg(int n1, int n2) {
		return (n1 + n2) / 2;
	}

	/**
	 * The child's index is read before mediator.dispose, and the selection below is chosen from
	 * that index. If the index was above zero, the previous sibling is selected: with children [a,
	 * b, c], deleting b selects a. If the index was zero, the child now at index zero is selected
	 * when any children remain, otherwise the container itself. If the child was not found (index
	 * below zero), selectPath stays null and the selection is cleared. A null container means the
	 * node has no parent here, so nothing happens.
	 */
	private void disposeClientModel(ClientContainerModel container, ClientModel child, boolean isFormat) {
		if (container == null) {
			return;
		}
		int index = container.indexOf(child);
		mediator.dispose(child, isFormat);
		TreePath selectPath = null;
		ClientModel selectModel = null;
		if (index > 0) {
			selectModel = container.get(index - 1);
			selectPath = new TreePath(selectModel.getPath());
			mediator.updateTable(selectModel);
		} else if (index == 0) {
			// Counted after dispose, so this is the number of siblings still left.
			int childCount = container.getChildren().length;
			if (childCount > 0) {
				selectModel = container.get(index);
				selectPath = new TreePath(selectModel.getPath());
				mediator.updateTable(selectModel);
			} else {
				selectPath = new TreePath(container.getPath());
				mediator.updateTable(container);
			}
		}
		setSelectionPath(selectPath);
	}

	/**
	 * Only field nodes affect start points; groups and records pass through unchanged. isAdd is
	 * true when pasting and false when deleting or cutting.
	 */
	private void refreshFieldStartPoint(ClientModel model, boolean isAdd, boolean isFormat) {
		if (model instanceof StructuredFieldModel) {
			StructuredFieldModel field = (StructuredFieldModel) model;
			mediator.refreshStartPoint(model.getContainer(), field, isAdd, isFormat);
		}
	}

	/**
	 * Acts only when a FieldContainerModel is selected. It creates a new field through the
	 * mediator and passes it with its container to the create dialog; this action does not insert
	 * the field itself.
	 */
	protected class AddFieldAction extends AbstractAction {
		private final boolean isFormat;

		AddFieldAction(boolean isFormat) {
			super(StructuredTextConstants.ADD_FIELD_ACTION);
			putValue(Action.MNEMONIC_KEY, Integer.valueOf(KeyEvent.VK_F));
			this.isFormat = isFormat;
		}

		public void actionPerformed(ActionEvent e) {
			TreePath selectionPath = getSelectionPath();
			if (selectionPath == null) {
				return;
			}
			Object selected = selectionPath.getLastPathComponent();
			ClientModel model = (ClientModel) selected;
			if (model instanceof FieldContainerModel == false) {
				return;
			}
			StructuredFieldModel field = mediator.createFieldModel(getTextType(), isFormat);
			showFieldDialog((ClientContainerModel) model, field, true, isFormat);
		}
	}

	protected class DeleteAction extends AbstractAction {
		final static String KEY_DELETE = "delete";

		private final boolean isFormat;

		DeleteAction(boolean isFormat) {
			super(StructuredTextConstants.DELETE_ACTION);
			putValue(Action.MNEMONIC_KEY, Integer.valueOf(KeyEvent.VK_D));
			// The third argument makes the Delete accelerator fire on key release, not on key
			// press.
			putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0, true));
			this.isFormat = isFormat;
		}

		public void actionPerformed(ActionEvent e) {
			TreePath[] paths = getSelectionPaths();
			if (paths == null) {
				return;
			}
			// The paths were captured before any removal, so each one is still handled after
			// disposeClientModel changes the selection. The model is taken before dispose so the
			// start-point refresh gets the removed node.
			for (final TreePath selectionPath : paths) {
				if (selectionPath == null) {
					return;
				}
				Object selected = selectionPath.getLastPathComponent();
				ClientModel model = (ClientModel) selected;
				dispose(selectionPath, isFormat);
				refreshFieldStartPoint(model, false, isFormat);
			}

		}
	}

	protected class CopyAction extends AbstractAction {
		final static String KEY_COPY = "copy";

		CopyAction() {
			super(StructuredTextConstants.COPY_ACTION);
			putValue(Action.MNEMONIC_KEY, (int) 'C');
			putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke("ctrl C"));
		}

		public void actionPerformed(ActionEvent e) {
			TreePath[] selectionPaths = getSelectionPaths();
			if (selectionPaths == null) {
				return;
			}
			// Each copy replaces the whole buffer, and its size equals the number of selected
			// nodes.
			copiedModels = new ClientModel[selectionPaths.length];
			int index = 0;
			for (TreePath selectionPath : selectionPaths) {
				Object selected = selectionPath.getLastPathComponent();
				ClientModel model = (ClientModel) selected;
				copiedModels[index] = model.deepCopy();
				index++;
			}
		}
	}

	protected class CutAction extends AbstractAction {
		final static String KEY_CUT = "cut";

		private final boolean isFormat;

		CutAction(boolean isFormat) {
			super(StructuredTextConstants.CUT_ACTION);
			putValue(Action.MNEMONIC_KEY, (int) 'T');
			putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke("ctrl X"));
			this.isFormat = isFormat;
		}

		public void actionPerformed(ActionEvent e) {
			TreePath[] selectionPaths = getSelectionPaths();
			if (selectionPaths == null) {
				return;
			}
			// Each node is deep-copied before dispose removes it, so the buffer keeps its full
			// content.
			copiedModels = new ClientModel[selectionPaths.length];
			int index = 0;
			for (TreePath selectionPath : selectionPaths) {
				Object selected = selectionPath.getLastPathComponent();
				ClientModel model = (ClientModel) selected;
				copiedModels[index] = model.deepCopy();
				dispose(selectionPath, isFormat);
				refreshFieldStartPoint(model, false, isFormat);
				index++;
			}
		}
	}

	protected class PasteAction extends AbstractAction {
		final static String KEY_PASTE = "paste";

		private final boolean isFormat;

		PasteAction(boolean isFormat) {
			super(StructuredTextConstants.PASTE_ACTION);
			putValue(Action.MNEMONIC_KEY, (int) 'P');
			putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke("ctrl V"));
			this.isFormat = isFormat;
		}

		/**
		 * For each buffered model, listeners and link IDs are attached first. Next the model gets
		 * a name unique among the target's children, then it is added and start points are
		 * refreshed. definedNames is read again on every pass, so items pasted earlier in the same
		 * batch count as taken names. A name that is already taken is replaced by whatever
		 * NamingManager.newName returns.
		 */
		public void actionPerformed(ActionEvent e) {
			ClientModel selectedModel = getSelectedModel();
			if (canPaste(selectedModel, isFormat)) {
				final int length = copiedModels.length;
				for (int i = 0; i < length; i++) {
					initCopiedModel(selectedModel, copiedModels[i], mediator.getFieldValueChangeListenerImpl(isFormat), isFormat);
					ClientContainerModel parent = (ClientContainerModel) selectedModel;
					String[] definedNames = ClientModelUtil.getDefinedChildNames(parent);
					String originalName = ClientModelUtil.getName(copiedModels[i]);
					NamingManager manager = new NamingManager(definedNames);
					String newName = manager.newName(originalName);
					ClientModelUtil.setName(copiedModels[i], newName);
					try {
						add(parent, copiedModels[i]);
						refreshFieldStartPoint(copiedModels[i], true, isFormat);
					} catch (Exception e1) {
					}
					// The slot is refilled with a fresh deep copy, so the next paste inserts a new
					// instance rather than the node now in the tree.
					copiedModels[i] = copiedModels[i].deepCopy();
				}
			}
		}

		private ClientModel getSelectedModel() {
			TreePath selectionPath = getSelectionPath();
			if (selectionPath == null) {
				return null;
			}
			Object selected = selectionPath.getLastPathComponent();
			return (ClientModel) selected;
		}

		/**
		 * Dispatches on the target type. A record takes fields, a group takes records, a
		 * structured root takes groups or records, and a format root takes fields. A root given
		 * any other child adds nothing but still moves the selection. A child of the wrong type
		 * fails its cast, and the caller's catch absorbs that exception like any other. An unknown
		 * target throws IllegalArgumentException. The selection moves to the target only after an
		 * add that does not throw.
		 */
		private void add(ClientContainerModel target, ClientModel child) throws Exception {
			if (target instanceof StructuredRecordModel) {
				StructuredRecordModel record = (StructuredRecordModel) target;
				StructuredFieldModel field = (StructuredFieldModel) child;
				record.add(field);
			} else if (target instanceof StructuredGroupModel) {
				StructuredGroupModel group = (StructuredGroupModel) target;
				StructuredRecordModel record = (StructuredRecordModel) child;
				group.add(record);
			} else if (target instanceof StructuredRootModel) {
				StructuredRootModel root = (StructuredRootModel) target;
				if (child instanceof StructuredGroupModel) {
					StructuredGroupModel group = (StructuredGroupModel) child;
					root.add(group);
				} else if (child instanceof StructuredRecordModel) {
					StructuredRecordModel record = (StructuredRecordModel) child;
					root.add(record);
				}
			} else if (target instanceof FormatRootModel) {
				FormatRootModel root = (FormatRootModel) target;
				StructuredFieldModel field = (StructuredFieldModel) child;
				root.add(field);
			} else {
				throw new IllegalArgumentException("Cannot add child to target. target=" + target + ", child=" + child);
			}
			setSelectionPath(new TreePath(target.getPath()));
		}

		/**
		 * Groups and records pass the listener down to their fields. A single field gets the
		 * listener directly and then its link ID or attributes, depending on the mode. In format
		 * mode, a field gets a link ID only when pasted under a FormatRootModel. In non-format
		 * write operations it goes through setupFieldAttr, and otherwise it registers the target
		 * record's link ID.
		 */
		private void initCopiedModel(ClientModel selectedModel, ClientModel model, FieldValueChangeListener listener, boolean isFormat) {
			if (model instanceof StructuredGroupModel) {
				StructuredGroupModel group = (StructuredGroupModel) model;
				addFieldValueChangeListenerInGroup(listener, group, isFormat);
			} else if (model instanceof StructuredRecordModel) {
				StructuredRecordModel record = (StructuredRecordModel) model;
				addFieldValueChangeListenerInRecord(listener, record, isFormat);
			} else if (model instanceof StructuredFieldModel) {
				StructuredFieldModel field = (StructuredFieldModel) model;
				field.addFieldValueChangeListener(listener);
				if (isFormat) {
					if (selectedModel instanceof FormatRootModel) {
						FormatRootModel root = (FormatRootModel) selectedModel;
						field.registerLinkID(root.getFieldLinkID());
					}
				} else {
					if (mediator.isWriteOperation()) {
						setupFieldAttr(field);
					} else {
						// Only a record target supplies a link ID to non-format fields.
						if (selectedModel instanceof StructuredRecordModel) {
							final StructuredRecordModel record = (StructuredRecordModel) selectedModel;
							field.registerLinkID(record.getFieldLinkID());
						}
					}
				}
			}
		}

		/**
		 * Fixed fields are left untouched. If a field is already linked to a format field, or no
		 * format field can be found for it, its attr is set to 0. Otherwise a link to the format
		 * field the mediator finds is added.
		 */
		private void setupFieldAttr(StructuredFieldModel field) {
			if (!field.isFixedAttr()) {
				final StructuredFieldModel linkedFormatField = mediator.getLinkedFormatField(field);
				if (linkedFormatField == null) {
					final StructuredFieldModel formatField = mediator.getFormatField(field);
					if (formatField == null) {
						field.setAttr(0);
					} else {
						mediator.addFieldLink(formatField, field);
					}
				} else {
					field.setAttr(0);
				}
			}
		}

		/**
		 * Only the group's direct record children are visited; children of other kinds get no
		 * listener here.
		 */
		private void addFieldValueChangeListenerInGroup(FieldValueChangeListener listener, StructuredGroupModel group, boolean isFormat) {
			final StructuredRecordModel[] records = group.getChildren(StructuredRecordModel.class);
			for (StructuredRecordModel record : records) {
				addFieldValueChangeListenerInRecord(listener, record, isFormat);
			}
		}

		/**
		 * Non-format fields in a write operation go through setupFieldAttr. All other fields
		 * register the record's own link ID instead, so they follow their new parent record.
		 */
		private void addFieldValueChangeListenerInRecord(FieldValueChangeListener listener, StructuredRecordModel record, boolean isFormat) {
			final StructuredFieldModel[] fields = record.getChildren(StructuredFieldModel.class);
			if (mediator.isWriteOperation() && !isFormat) {
				for (StructuredFieldModel field : fields) {
					setupFieldAttr(field);
					field.addFieldValueChangeListener(listener);
				}
			} else {
				for (StructuredFieldModel field : fields) {
					field.registerLinkID(record.getFieldLinkID());
					field.addFieldValueChangeListener(listener);
				}
			}
		}
	}

	/**
	 * The target must be a container and the buffer must be non-null. A record target, in format
	 * mode, needs every buffered model to be a field, and accepts anything otherwise. A group
	 * target, in format mode, needs all records. A structured root needs every model to be a group
	 * or a record in both modes. A format root, in non-format mode, needs all fields, and accepts
	 * anything in format mode. Any other container returns false.
	 */
	private boolean canPaste(ClientModel model, boolean isFormat) {
		if (model instanceof ClientContainerModel == false) {
			return false;
		}
		if (copiedModels == null) {
			return false;
		}
		final ClientContainerModel target = (ClientContainerModel) model;
		if (target instanceof StructuredRecordModel) {
			for (ClientModel copied : copiedModels) {
				if (copied instanceof StructuredFieldModel == false && isFormat) {
					return false;
				}
			}
			return true;
		} else if (target instanceof StructuredGroupModel) {
			for (ClientModel copied : copiedModels) {
				if ((copied instanceof StructuredRecordModel == false) && isFormat) {
					return false;
				}
			}
			return true;
		} else if (target instanceof StructuredRootModel) {
			for (ClientModel copied : copiedModels) {
				if (copied instanceof StructuredGroupModel == false && copied instanceof StructuredRecordModel == false) {
					return false;
				}
			}
			return true;
		} else if (target instanceof FormatRootModel) {
			for (ClientModel copied : copiedModels) {
				if (copied instanceof StructuredFieldModel == false && !isFormat) {
					return false;
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * Each call to addFieldMenuAction appends another full set of items, so it should be called
	 * once per menu.
	 */
	protected class FieldPopupMenu extends JPopupMenu {
		public FieldPopupMenu() {
		}

		void addFieldMenuAction(boolean isFormat) {
			add(new JMenuItem(copy));
			add(new JMenuItem(cut));
			addSeparator();
			add(new JMenuItem(props));
			addSeparator();
			add(new JMenuItem(delete));
		}
	}

	protected class FieldParentPopupMenu extends JPopupMenu {
		public FieldParentPopupMenu() {
		}

		/**
		 * The Add submenu and Paste always appear. Copy, Cut, Properties and Delete appear only in
		 * non-format mode.
		 */
		void addFieldParentMenuAction(boolean isFormat) {
			JMenu addMenu = new JMenu(StructuredTextConstants.ADD_ACTION);
			addMenu.setMnemonic('A');
			addMenu.add(new JMenuItem(add));
			add(addMenu);

			addSeparator();
			if (!isFormat) {
				add(new JMenuItem(copy));
				add(new JMenuItem(cut));
			}
			add(new JMenuItem(paste));

			if (!isFormat) {
				addSeparator();
				add(new JMenuItem(parentProps));
				addSeparator();
				add(new JMenuItem(delete));
			}
		}
	}

	/**
	 * The selection is cast to StructuredFieldModel, so this action expects a field to be
	 * selected. It opens the edit dialog with the field's own container as the parent.
	 */
	protected class FieldPropertyAction extends AbstractAction {

		private final boolean isFormat;

		FieldPropertyAction(boolean isFormat) {
			super(StructuredTextConstants.PROPERTY_ACTION);
			putValue(Action.MNEMONIC_KEY, Integer.valueOf(KeyEvent.VK_P));
			this.isFormat = isFormat;
		}

		public void actionPerformed(ActionEvent e) {
			TreePath selectionPath = getSelectionPath();
			if (selectionPath == null) {
				return;
			}
			Object selected = selectionPath.getLastPathComponent();
			ClientModel model = (ClientModel) selected;
			ClientContainerModel container = model.getContainer();
			showFieldDialog(container, (StructuredFieldModel) model, false, isFormat);
		}
	}

	/**
	 * Only records open a dialog; any other selection does nothing.
	 */
	protected class FieldParentPropertyAction extends AbstractAction {
		FieldParentPropertyAction() {
			super(StructuredTextConstants.PROPERTY_ACTION);
			putValue(Action.MNEMONIC_KEY, Integer.valueOf(KeyEvent.VK_P));
		}

		public void actionPerformed(ActionEvent e) {
			TreePath selectionPath = getSelectionPath();
			if (selectionPath == null) {
				return;
			}
			Object selected = selectionPath.getLastPathComponent();
			ClientModel model = (ClientModel) selected;
			if (model instanceof StructuredRecordModel) {
				ClientContainerModel parent = model.getContainer();
				showRecordDialog(parent, (StructuredRecordModel) model, false);
			}
		}
	}

	private class ResourceTreeCellRenderer extends DefaultTreeCellRenderer {

		@Override
		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean isSelected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
			// Icons are refreshed before super runs, so the label it returns already shows this
			// node's icon.
			refreshIcons(value, isSelected, expanded);
			return super.getTreeCellRendererComponent(tree, value, isSelected, expanded, leaf, row, hasFocus);
		}

		public void refreshIcons(Object value, boolean isSelected, boolean expanded) {
			// Without a context or a value, the icons last set are kept.
			if (context == null) {
				return;
			}

			if (value == null) {
				return;
			}

			// Built from the runtime class name: a node of class StructuredFieldModel gives
			// "StructuredFieldModel_small.png".
			String iconName = value.getClass().getSimpleName() + "_small.png";

			// in a write operation, a fixed field gets its own icon
			if (value instanceof StructuredFieldModel) {
				final StructuredFieldModel field = (StructuredFieldModel) value;
				if (field.isFixedAttr() && mediator.isWriteOperation()) {
					iconName = value.getClass().getSimpleName() + "_Fixed_small.png";
				}
			}

			final Icon icon = context.getStudioResources().getImage(iconName);

			// The same icon is used for the open, closed and leaf states, so a node looks the same
			// whether it is expanded or not.
			setIcon(icon);
			setClosedIcon(icon);
			setOpenIcon(icon);
			setLeafIcon(icon);
		}
	}

	private class StructuredDefTreeCellEditor extends DefaultTreeCellEditor {
		private final ResourceTreeCellRenderer renderer;

		StructuredDefTreeCellEditor(ResourceTreeCellRenderer renderer) {
			super(StructuredDefTree.this, renderer);
			this.renderer = renderer;
		}

		@Override
		public Component getTreeCellEditorComponent(JTree tree, Object value, boolean isSelected, boolean expanded, boolean leaf, int row) {
			// DefaultTreeCellEditor takes its icon from the renderer, so refreshing first makes
			// the editing cell show this node's icon rather than the one last rendered.
			renderer.refreshIcons(value, isSelected, expanded);
			return super.getTreeCellEditorComponent(tree, value, isSelected, expanded, leaf, row);
		}
	}
}
