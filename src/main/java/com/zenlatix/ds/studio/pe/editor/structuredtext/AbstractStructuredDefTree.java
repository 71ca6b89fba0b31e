package com.zenlatix.ds.studio.pe.editor.structuredtext;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.client.common.model.ClientContainerModel;
import com.zenlatix.ds.client.common.model.ClientModel;
import com.zenlatix.ds.client.common.structuredtext.StructuredFieldModel;
import com.zenlatix.ds.client.common.structuredtext.StructuredGroupModel;
import com.zenlatix.ds.client.common.structuredtext.StructuredRecordModel;
import com.zenlatix.ds.client.common.structuredtext.StructuredRootModel;
import com.zenlatix.ds.client.common.structuredtext.StructuredTextConstants;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.gui.comp.DataSpiderInternalFrame;
import com.zenlatix.ds.studio.StudioContext;
import com.zenlatix.ds.studio.service.StudioService;

import java.awt.ComponentOrientation;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

/**
 * The tree of the structure definition (structure root, groups, records and their fields) of the
 * structured-text wizards. Selecting a node shows its table through the mediator; the popup menus
 * add groups, records and fields, copy, cut, paste, delete and open the property dialogs.
 */
public abstract class AbstractStructuredDefTree extends StructuredDefTree {

	private static final long serialVersionUID = 1L;

	private final WizardMediator mediator;

	private final AddGroupAction addGroup = new AddGroupAction();

	private final AddRecordAction addRecord = new AddRecordAction();

	private final GroupPropertyAction groupProps = new GroupPropertyAction();

	/**
	 * @param model the tree model over the structure root
	 * @param mediator the wizard's mediator
	 * @param context the studio context (icons)
	 * @param textType "fixedLength" or "variableLength"
	 * @param orientation the orientation of the tree (where its root is drawn)
	 */
	protected AbstractStructuredDefTree(StructuredDefTreeModel model, WizardMediator mediator, StudioContext context,
			String textType, ComponentOrientation orientation) {
		super(model, mediator, context, textType, orientation, false);
		this.mediator = mediator;
		// The mediator gets this tree before the listeners are added and before any subclass
		// constructor has run.
		mediator.registerStructuredDefTree(this);
		addTreeSelectionListener(new TreeSelectionListenerImpl());
		addMouseListener(new PopupListener());
	}

	@Override
	void initActioMap(boolean isFormat) {
		ActionMap actionMap = getActionMap();
		// Unlike the format tree, these bindings are installed whatever isFormat is. The keys come
		// from the action classes' constants.
		actionMap.put(PasteAction.KEY_PASTE, paste);
		actionMap.put(DeleteAction.KEY_DELETE, delete);
		actionMap.put(CopyAction.KEY_COPY, copy);
		actionMap.put(CutAction.KEY_CUT, cut);

		InputMap inputMap = getInputMap();
		inputMap.put(KeyStroke.getKeyStroke("ctrl V"), PasteAction.KEY_PASTE); //$NON-NLS-1$
		// The true flag binds Delete to key release, while the other shortcuts fire on press.
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0, true), DeleteAction.KEY_DELETE);
		inputMap.put(KeyStroke.getKeyStroke("ctrl C"), CopyAction.KEY_COPY); //$NON-NLS-1$
		inputMap.put(KeyStroke.getKeyStroke("ctrl X"), CutAction.KEY_CUT); //$NON-NLS-1$
	}

	/**
	 * Sets the services the tree's dialogs use; must be called before the tree is shown.
	 * @param services the services
	 */
	public void init(Services services) {
		Assert.notNull(services, "IServices"); //$NON-NLS-1$
		super.init(services, true);
	}

	/**
	 * @return the selected model, or null
	 */
	ClientModel getSelectedModel() {
		TreePath path = getSelectionPath();
		// The cast assumes every node of the tree is a ClientModel.
		return path == null ? null : (ClientModel) path.getLastPathComponent();
	}

	/**
	 * Opens the property dialog of the selected node (field, record or group).
	 */
	void editSelected() {
		// Fields, records and groups each open their own dialog. The root and an empty selection
		// do nothing. The actions are called with a null event.
		ClientModel model = getSelectedModel();
		if (model instanceof StructuredFieldModel) {
			props.actionPerformed(null);
		} else if (model instanceof StructuredRecordModel) {
			parentProps.actionPerformed(null);
		} else if (model instanceof StructuredGroupModel) {
			groupProps.actionPerformed(null);
		}
	}

	private void showGroupDialog(StructuredRootModel root, StructuredGroupModel group, boolean isCreate) {
		StudioService desktopService = getServices().find(StudioService.class);
		// The same dialog class either creates the group or edits the given one. init must run
		// before the internal frame is created from it.
		StructuredGroupDialog dialog = isCreate
				? StructuredGroupDialog.createGroupDefinitionDialog(getServices(), root, group, mediator, getTextType())
				: StructuredGroupDialog.editGroupDefinitionDialog(getServices(), root, group, mediator, getTextType());
		dialog.init(getServices());
		DataSpiderInternalFrame frame = dialog.createInternalFrame(desktopService.getCurrentInternalFrame());
		desktopService.showInternalDialog(frame, 1);
	}

	private void showPopup(MouseEvent e) {
		// Both press and release come here. isPopupTrigger is true for only one of them, depending
		// on the platform, so the menu opens once per click.
		if (!e.isPopupTrigger()) {
			return;
		}
		TreePath path = getClosestPathForLocation(e.getX(), e.getY());
		if (path == null) {
			return;
		}
		setSelectionPath(path);
		// The node is selected first, so the menu actions, which read getSelectedModel, act on the
		// clicked node.
		ClientModel model = (ClientModel) path.getLastPathComponent();
		JPopupMenu menu;
		if (model instanceof StructuredFieldModel) {
			// A fresh menu is built on every show, so no items are left over from an earlier node.
			FieldPopupMenu fieldMenu = new FieldPopupMenu();
			fieldMenu.addFieldMenuAction(false);
			menu = fieldMenu;
		} else if (model instanceof StructuredRecordModel) {
			FieldParentPopupMenu recordMenu = new FieldParentPopupMenu();
			recordMenu.addFieldParentMenuAction(false);
			menu = recordMenu;
		} else {
			// root and groups: add records (and, under the root, groups), paste, properties, delete
			menu = new JPopupMenu();
			JMenu addMenu = new JMenu(StructuredTextConstants.ADD_ACTION);
			addMenu.setMnemonic('A');
			// Groups can only be added directly under the root, which matches GroupPropertyAction
			// accepting only groups whose container is the root.
			if (model instanceof StructuredRootModel) {
				addMenu.add(new JMenuItem(addGroup));
			}
			addMenu.add(new JMenuItem(addRecord));
			menu.add(addMenu);
			menu.addSeparator();
			// The root cannot be copied, cut, edited or deleted from this menu. Only groups get
			// those items.
			if (model instanceof StructuredGroupModel) {
				menu.add(new JMenuItem(copy));
				menu.add(new JMenuItem(cut));
			}
			menu.add(new JMenuItem(paste));
			if (model instanceof StructuredGroupModel) {
				menu.addSeparator();
				menu.add(new JMenuItem(groupProps));
				menu.addSeparator();
				menu.add(new JMenuItem(delete));
			}
		}
		menu.show(this, e.getX(), e.getY());
	}

	private class TreeSelectionListenerImpl implements TreeSelectionListener {
		public void valueChanged(TreeSelectionEvent e) {
			TreePath path = e.getNewLeadSelectionPath();
			if (path == null) {
				return;
			}
			// Unlike the format tree, a selection here only refreshes the table. A cleared
			// selection leaves the table as it is.
			mediator.updateTable((ClientModel) path.getLastPathComponent());
		}
	}

	private class PopupListener extends MouseAdapter {
		@Override
		public void mousePressed(MouseEvent e) {
			showPopup(e);
		}

		@Override
		public void mouseReleased(MouseEvent e) {
			showPopup(e);
		}

		@Override
		public void mouseClicked(MouseEvent e) {
			// a double click opens the property dialog of the node
			if (e.getClickCount() == 2 && getPathForLocation(e.getX(), e.getY()) != null) {
				editSelected();
			}
		}
	}

	/**
	 * Adds a group under the selected structure root.
	 */
	private class AddGroupAction extends AbstractAction {
		AddGroupAction() {
			super(Messages.getString("AbstractStructuredDefTree.0")); //$NON-NLS-1$
			putValue(MNEMONIC_KEY, Integer.valueOf(KeyEvent.VK_G));
		}

		public void actionPerformed(ActionEvent e) {
			ClientModel model = getSelectedModel();
			// The action does nothing unless the root is selected, whatever invokes it.
			if (model instanceof StructuredRootModel) {
				showGroupDialog((StructuredRootModel) model, mediator.createGroupModel(getTextType()), true);
			}
		}
	}

	/**
	 * Adds a record under the selected structure root or group.
	 */
	private class AddRecordAction extends AbstractAction {
		AddRecordAction() {
			super(Messages.getString("AbstractStructuredDefTree.1")); //$NON-NLS-1$
			putValue(MNEMONIC_KEY, Integer.valueOf(KeyEvent.VK_R));
		}

		public void actionPerformed(ActionEvent e) {
			ClientModel model = getSelectedModel();
			// The new record is only offered to the root or a group. Any other selection is
			// ignored.
			if (model instanceof StructuredRootModel || model instanceof StructuredGroupModel) {
				showRecordDialog((ClientContainerModel) model, mediator.createRecordModel(getTextType()), true);
			}
		}
	}

	/**
	 * Opens the property dialog of the selected group.
	 */
	private class GroupPropertyAction extends AbstractAction {
		GroupPropertyAction() {
			super(StructuredTextConstants.PROPERTY_ACTION);
			putValue(MNEMONIC_KEY, Integer.valueOf(KeyEvent.VK_P));
		}

		public void actionPerformed(ActionEvent e) {
			ClientModel model = getSelectedModel();
			// Only groups directly under the structure root can be edited. The cast of the
			// container depends on this check.
			if (model instanceof StructuredGroupModel && model.getContainer() instanceof StructuredRootModel) {
				showGroupDialog((StructuredRootModel) model.getContainer(), (StructuredGroupModel) model, false);
			}
		}
	}
}
