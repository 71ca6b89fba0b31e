package com.zenlatix.ds.studio.pe.editor.structuredtext;

import com.zenlatix.ds.client.common.model.ClientModel;
import com.zenlatix.ds.client.common.structuredtext.StructuredFieldModel;
import com.zenlatix.ds.client.common.structuredtext.StructuredTextConstants;
import com.zenlatix.ds.studio.StudioContext;

import java.awt.ComponentOrientation;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.tree.TreePath;

/**
 * The JTree of data format columns of the "Record Field Fine Adjustment" view page at the GET Node definition wizard.
 * This JTree contains both Format Columns and Format Fields, although it is formated as a tabular
 * by this JTree's renderer.
 * 
 */
public class ReadFormatColumnTree extends AbstractFormatColumnTree {

	private final ReadFormatFieldDeleteAction delete;

	private final WizardMediator mediator;

	private final FormatFieldPopupMenu fieldPopupMenu;

	/**
	 * Constructor.
	 * @param model
	 * @param mediator
	 * @param context
	 * @param textType
	 */
	public ReadFormatColumnTree(FormatColumnTreeModel model, WizardMediator mediator, StudioContext context, String textType) {
		super(model, mediator, context, ComponentOrientation.LEFT_TO_RIGHT, textType);
		this.fieldPopupMenu = new FormatFieldPopupMenu();
		this.delete = new ReadFormatFieldDeleteAction();
		this.mediator = mediator;
	}

	/* (non-Javadoc)
	 * @see com.zenlatix.ds.studio.pe.editor.structuredtext.AbstractFormatColumnTree#showFieldMenu(java.awt.event.MouseEvent)
	 */
	@Override
	protected void showFieldMenu(MouseEvent e) {
		// The menu is rebuilt on every show, so items never pile up across repeated right-clicks.
		fieldPopupMenu.removeAll();
		fieldPopupMenu.addFormatFieldMenuAction();
		fieldPopupMenu.show(this, e.getX(), e.getY());
	}

	/**
	 * Shows the field popup menu for the field nearest to the mouse location.
	 * @param e
	 */
	@Override
	protected void showPopup(MouseEvent e) {
		if (e.isPopupTrigger()) {
			// Uses the closest path rather than the exact hit, so a click on a row's blank area
			// still selects that row.
			TreePath path = getClosestPathForLocation(e.getX(), e.getY());
			if (path == null) {//throw comment:because mouse click location doesn't exist path.
				return;
			}
			setSelectionPath(path);

			ClientModel model = (ClientModel) path.getLastPathComponent();

			// Only format fields get a menu. Right-clicking a column still selects it but shows
			// nothing.
			if (model instanceof StructuredFieldModel) {
				showFieldMenu(e);
			}
		}
	}

	/**
	 * No link line is drawn for this tree.
	 */
	@Override
	protected Rectangle getLinkFieldRect(StructuredFieldModel field) {
		return null;
	}

	/**
	 * The popup menu for FormatFields
	 */
	private class FormatFieldPopupMenu extends JPopupMenu {

		/**
		 * Constructor.
		 */
		public FormatFieldPopupMenu() { }

		/**
		 * Add Delete Action
		 */
		void addFormatFieldMenuAction() {
			add(new JMenuItem(delete));
		}
	}

	/**
	 * Delete(FormatField)
	 */
	protected class ReadFormatFieldDeleteAction extends AbstractAction {
		ReadFormatFieldDeleteAction() {
			super(StructuredTextConstants.DELETE_ACTION);
			putValue(MNEMONIC_KEY, KeyEvent.VK_D);
		}

		public void actionPerformed(ActionEvent e) {
			// In write mode the action does nothing, so fields in this tree can be deleted only
			// for a read operation.
			if (mediator.isWriteOperation()) {
				return;
			}
			// Each selected path is disposed in turn, and the start point and table are refreshed
			// after every deletion, not once at the end.
			for (TreePath selectedPath : getSelectionPaths()) {
				dispose(selectedPath, true);
				mediator.refreshStartPoint(null, null, false, true);
				mediator.updateTableAfterFormatFieldDeletion();
			}
		}
	}

}
