/*
 * Tree model of one schema category that decides and performs drag moves of XML nodes. canMove and
 * canMoveTo check a move before it happens: categories never move, all moved nodes must share one
 * container, and the target must be an editable element. The target must also have no attribute or
 * namespace name already present and must not lie inside a moved node. moveTo then moves each node
 * and records undo edits that refresh the mediator's links.
 */
package com.zenlatix.ds.mapper.gui;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.designer.model.OperationHistoryList;
import com.zenlatix.ds.gui.comp.clientmodeltree.ClientModelTreeModel;
import com.zenlatix.ds.client.common.Status;
import com.zenlatix.ds.client.common.model.ClientContainerModel;
import com.zenlatix.ds.client.common.model.ClientModel;
import com.zenlatix.ds.mapper.model.AttributeIcon;
import com.zenlatix.ds.mapper.model.CategoryIcon;
import com.zenlatix.ds.mapper.model.ElementIcon;
import com.zenlatix.ds.mapper.model.IXMLIcon;
import com.zenlatix.ds.mapper.model.NamespaceDeclarationIcon;

import javax.swing.event.UndoableEditEvent;
import javax.swing.tree.TreePath;
import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public final class CategoryTreeModel extends ClientModelTreeModel {

	private final IMediator mediator;

	public CategoryTreeModel(IMediator mediator, CategoryIcon category) {
		super(category);
		Assert.notNull(mediator, "mediator");
		this.mediator = mediator;
	}

	public Status canMove(TreePath[] paths) {

		for (TreePath each : paths) {
			if (each.getLastPathComponent() instanceof CategoryIcon) {
				return Status.STATUS_NOT_SUPPORTED;
			}
		}

		return Status.STATUS_OK;
	}

	/**
	 * Rejects, for example, moving element A onto its own child B: walking up from B reaches A,
	 * which is the moved node.
	 */
	public Status canMoveTo(TreePath[] paths, TreePath parentPath, int toIndex) {
		if (!(parentPath.getLastPathComponent() instanceof ElementIcon)) {
			return Status.STATUS_NOT_SUPPORTED;
		}

		ClientModel[] models = this.toClientModels(paths);
		// With several paths, every node must have the container of the first, so nodes from
		// different parents are refused.
		if (1 < paths.length) {
			ClientContainerModel container = models[0].getContainer();
			for (ClientModel each : models) {
				if (container != each.getContainer()) {
					return Status.STATUS_NOT_SUPPORTED;
				}
			}
		}

		for (ClientModel each : models) {
			if (!canMove(each)) {
				return Status.STATUS_NOT_SUPPORTED;
			}
		}

		ElementIcon toElement = (ElementIcon) parentPath.getLastPathComponent();

		for (ClientModel each : models) {
			if (each instanceof AttributeIcon) {
				String movedAttributeName = ((AttributeIcon) each).getQName();
				for (AttributeIcon toAttribute : toElement.getAttributes()) {
					if (toAttribute.getQName().equals(movedAttributeName)) {
						return Status.STATUS_NOT_SUPPORTED;
					}
				}
			}

			if (each instanceof NamespaceDeclarationIcon) {
				String movedNamespaceDeclarationName = ((NamespaceDeclarationIcon) each)
						.getQName();
				for (NamespaceDeclarationIcon toNamespaceDeclaration : toElement
						.getNamespaceDeclarations()) {
					if (toNamespaceDeclaration.getQName().equals(
							movedNamespaceDeclarationName)) {
						return Status.STATUS_NOT_SUPPORTED;
					}
				}
			}

			ElementIcon current = toElement;
			do {
				if (each == current) {
					return Status.STATUS_NOT_SUPPORTED;
				}
				current = current.getParent();
			} while (current != null);
		}

		return Status.STATUS_OK;
	}

	/**
	 * A node can move only if it is an XML icon, is not the root element and its data icon reports
	 * an editable schema.
	 */
	private boolean canMove(ClientModel model) {
		if (!(model instanceof IXMLIcon)) {
			return false;
		}
		if (model instanceof ElementIcon && ((ElementIcon) model).isRoot()) {
			return false;
		}
		if (!((IXMLIcon) model).getDataIcon().isEditableSchema()) {
			return false;
		}
		return true;
	}

	private ClientModel[] toClientModels(TreePath[] paths) {
		ClientModel[] r = new ClientModel[paths.length];
		for (int i = 0; i < paths.length; i++) {
			r[i] = (ClientModel) paths[i].getLastPathComponent();
		}
		return r;
	}

	/**
	 * Each node goes to toChild plus its position in the array, so the moved nodes keep their
	 * order, e.g. toChild 2 with three paths gives indices 2, 3 and 4. Around each move, one edit
	 * recorded before it refreshes the links on undo and one recorded after it refreshes them on
	 * redo. Any failure is rethrown as IllegalStateException.
	 */
	public void moveTo(TreePath[] paths, TreePath toParent, int toChild) {
		ElementIcon targetElement = (ElementIcon) toParent
				.getLastPathComponent();
		try {
			for (int i = 0; i < paths.length; i++) {
				OperationHistoryList operationList = mediator
						.getModelModificationManager().getOperationHistoryList();

				UndoableEditEvent undoUndoableEditEvent = new UndoableEditEvent(
						paths[i].getLastPathComponent(),
						new AbstractUndoableEdit() {
							public void undo() throws CannotUndoException {
								CategoryTreeModel.this.mediator.updateLinks();
							}

							public void redo() throws CannotRedoException {
							}
						});
				operationList.addOperation(undoUndoableEditEvent);

				((ClientModel) paths[i].getLastPathComponent()).moveTo(
						targetElement, toChild + i, false);

				UndoableEditEvent redoUndoableEditEvent = new UndoableEditEvent(
						paths[i].getLastPathComponent(),
						new AbstractUndoableEdit() {
							public void undo() throws CannotUndoException {
							}

							public void redo() throws CannotRedoException {
								CategoryTreeModel.this.mediator.updateLinks();
							}
						});

				operationList.addOperation(redoUndoableEditEvent);
			}
		} catch (Exception e) {
			throw new IllegalStateException("can't move node to the element", e);
		}
	}

}
