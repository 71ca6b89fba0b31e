/*
 * Shared base for the mapper's mediator, which links the input and output schema panels, the paste
 * handler, the mapping model and the undo and redo actions. Panels, mapping and managers are
 * handed in through the register and set methods after construction, and the tree, paste and
 * compile methods dereference them, so those calls must come first. Edits go through the global
 * UndoRedoManager, and each undo, redo or saved transaction ends with updateUndoRedoAction so the
 * two Swing actions show the current history. Selection, delegate actions and help are looked up
 * in Services at call time and silently skipped when a service is absent.
 */
package com.zenlatix.ds.mapper.gui;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.designer.model.ModelModificationManager;
import com.zenlatix.ds.designer.service.ActionService;
import com.zenlatix.ds.gui.comp.selection.Selection;
import com.zenlatix.ds.gui.comp.selection.SelectionListener;
import com.zenlatix.ds.gui.comp.selection.SelectionService;
import com.zenlatix.ds.gui.core.Services;
import com.zenlatix.ds.mapper.gui.actions.LoadSchemaAction;
import com.zenlatix.ds.mapper.model.IXMLIcon;
import com.zenlatix.ds.mapper.model.Layer;
import com.zenlatix.ds.mapper.model.Link;
import com.zenlatix.ds.mapper.model.LogicIcon;
import com.zenlatix.ds.mapper.model.Mapping;
import com.zenlatix.ds.mapper.undoredo.UndoRedoManager;
import com.zenlatix.ds.studio.service.StudioService;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JTree;

public abstract class AbstractMediator implements IMediator {

	private Services services;
	private Mapping mappingInformation;
	private InputSchemaPanel inputSchemaPanel;
	private OutputSchemaPanel outputSchemaPanel;
	/**
	 * One handler serves every paste and canPaste call; each call first sets its target (icon or
	 * layer position) on it, so the target from the last call stays set.
	 */
	private PasteHandler pasteAction = new PasteHandler(this);
	private ModelModificationManager modelModificationManager;
	private LoadSchemaAction loadSchemaAction;

	private Action undoAction;
	private Action redoAction;

	/**
	 * The undo and redo actions are built here and start disabled; they only become enabled once
	 * updateUndoRedoAction sees history to replay.
	 */
	public AbstractMediator(Services services) {
		super();
		Assert.notNull(services, "Services");
		this.services = services;
		registerUndoAction(new UndoAction());
		registerRedoAction(new RedoAction());

	}

	public Services getServices() {
		return services;
	}

	/**
	 * Does nothing when no SelectionService is registered.
	 */
	public void select(Object[] items) {
		if (services != null) {
			SelectionService selService = (SelectionService) services
					.find(SelectionService.class);
			if (selService != null) {
				selService.select(new Selection(items));
			}
		}
	}

	/**
	 * Copy, cut, paste, delete, select-all and property delegates are installed even when items is
	 * null; only the selection step is skipped then.
	 */
	public void selectAndSetActions(final Object[] items, Action copy,
			Action cut, Action paste, Action deleteAct, Action selectAll,Action property) {
		if (getServices() == null)
			return;

		ActionService actionService = (ActionService) getServices().find(
				ActionService.class);
		final SelectionService selectionService = (SelectionService) getServices()
				.find(SelectionService.class);

		if (actionService == null || selectionService == null) {
			return;
		}

		if (items != null) {
			final Selection selection = new Selection(items);
			selectionService.select(selection);

			// The listener removes itself on the first selected or activated selection that
			// differs from this one, so it stays registered only while this selection is current.
			selectionService.addListener(new SelectionListener() {
				public void activated(Selection activatedSelection) {
					if (!selection.equals(activatedSelection)) {
						selectionService.removeListener(this);
					}
				}

				public void selected(Selection newSelection) {
					if (!selection.equals(newSelection)) {
						selectionService.removeListener(this);
					}
				}
			});
		}

		actionService.setDelegateAction("copy", copy);
		actionService.setDelegateAction("cut", cut);
		actionService.setDelegateAction("paste", paste);
		actionService.setDelegateAction("delete", deleteAct);
		actionService.setDelegateAction("selectAll", selectAll);
		actionService.setDelegateAction("property", property);
	}

	/**
	 * The help keyword is the mapping's logic help keyword, ".logic." and the icon's keyword, e.g.
	 * "map" and "concat" give "map.logic.concat". The icon is only dereferenced when a
	 * StudioService exists.
	 */
	void showHelp(LogicIcon icon) {

		if (getServices() == null)
			return;

		StudioService studioService = (StudioService) services
				.find(StudioService.class);

		if (studioService != null) {
			Mapping mapping = icon.getMapping();

			studioService.updateHelpContent(mapping.getLogicHelpKeyword()
					+ ".logic." + icon.getKeyword());
		}
	}

	/**
	 * The action labels are refreshed after the manager moves, so they name the next step to redo
	 * or undo.
	 */
	void redo() {
		UndoRedoManager.getInstance().redo();
		this.updateUndoRedoAction();
	}

	void undo() {
		UndoRedoManager.getInstance().undo();
		this.updateUndoRedoAction();
	}

	/**
	 * These expand and collapse calls need the panels registered first; until then the fields are
	 * null.
	 */
	public void collapseSelectedInputTreeNode() {
		inputSchemaPanel.collapse();
	}

	public void collapseAllInputTreeNodes() {
		inputSchemaPanel.collapseAll();
	}

	public void expandSelectedInputTreeNode() {
		inputSchemaPanel.expand();
	}

	public void expandAllInputTreeNodes() {
		inputSchemaPanel.expandAll();
	}

	public void collapseSelectedOutputTreeNode() {
		outputSchemaPanel.collapse();
	}

	public void collapseAllOutputTreeNodes() {
		outputSchemaPanel.collapseAll();
	}

	public void expandSelectedOutputTreeNode() {
		outputSchemaPanel.expand();
	}

	public void expandAllOutputTreeNodes() {
		outputSchemaPanel.expandAll();
	}

	public String getDefaultTitleString() {
		return "default title string";
	}

	public void registerInputSchemaPanel(InputSchemaPanel inputSchemaPanel) {
		Assert.notNull(inputSchemaPanel, "inputSchemaPanel");

		this.inputSchemaPanel = inputSchemaPanel;
	}

	public void registerOutputSchemaPanel(OutputSchemaPanel outputSchemaPanel) {
		Assert.notNull(outputSchemaPanel, "outputSchemaPanel");

		this.outputSchemaPanel = outputSchemaPanel;
	}

	public void setModelModificationManager(
			ModelModificationManager modelModificationManager) {
		this.modelModificationManager = modelModificationManager;
	}

	public ModelModificationManager getModelModificationManager() {
		return modelModificationManager;
	}

	public Mapping getMappingInformation() {
		return mappingInformation;
	}

	public void setMappingInformation(Mapping mappingInformation) {
		Assert.notNull(mappingInformation, "mappingInformation");

		this.mappingInformation = mappingInformation;
	}

	public InputSchemaPanel getInputSchemaPanel() {
		return inputSchemaPanel;
	}

	public OutputSchemaPanel getOutputSchemaPanel() {
		return outputSchemaPanel;
	}

	public void run() {
		runWithoutCheck();
	}

	/**
	 * Needs setMappingInformation to have been called, since the mapping is compiled directly.
	 */
	public void runWithoutCheck() {
		mappingInformation.compile();
	}

	/**
	 * Stores the pending changes as a transaction with an empty name, refreshes the undo and redo
	 * labels, then recompiles the mapping so it matches the saved state.
	 */
	public void saveTransaction() {
		UndoRedoManager.getInstance().saveTemporaryTransaction("");
		this.updateUndoRedoAction();
		mappingInformation.compile();
	}

	public void setPasteHandler(PasteHandler action) {
		this.pasteAction = action;
	}

	public JTree getInputSchemaTree() {
		return inputSchemaPanel.getSchemaTree();
	}

	public JTree getOutputSchemaTree() {
		return outputSchemaPanel.getSchemaTree();
	}

	public void paste(IXMLIcon xmlIcon) {
		pasteAction.setXMLIcon(xmlIcon);
		pasteAction.paste();
	}

	public void paste(Layer layer, int row, int col) {
		pasteAction.setPostion(layer, row, col);
		pasteAction.paste();
	}

	/**
	 * Sets the handler's target as a side effect, so a later paste without a new target uses this
	 * one.
	 */
	public boolean canPaste(IXMLIcon xmlIcon) {
		pasteAction.setXMLIcon(xmlIcon);
		return pasteAction.canPaste();
	}

	public boolean canPaste(Layer layer, int row, int col) {
		pasteAction.setPostion(layer, row, col);
		return pasteAction.canPaste();
	}

	/**
	 * When history exists, the label is the localized undo or redo text, a space and the manager's
	 * step name, and the action is enabled. Otherwise the plain text is shown and the action is
	 * disabled.
	 */
	public void updateUndoRedoAction() {
		UndoRedoManager manager = UndoRedoManager.getInstance();
		if (manager.canUndo()) {
			undoAction.putValue(Action.NAME, Res
					.getString(LocalKeys.MAIN_ACTION_UNDO)
					+ " " + manager.getUndoName());
			undoAction.setEnabled(true);
		} else {
			undoAction.putValue(Action.NAME, Res
					.getString(LocalKeys.MAIN_ACTION_UNDO));
			undoAction.setEnabled(false);
		}
		if (manager.canRedo()) {
			redoAction.putValue(Action.NAME, Res
					.getString(LocalKeys.MAIN_ACTION_REDO)
					+ " " + manager.getRedoName());
			redoAction.setEnabled(true);
		} else {
			redoAction.putValue(Action.NAME, Res
					.getString(LocalKeys.MAIN_ACTION_REDO));
			redoAction.setEnabled(false);
		}
	}

	void registerUndoAction(Action undoAction) {
		this.undoAction = undoAction;
	}

	void registerRedoAction(Action redoAction) {
		this.redoAction = redoAction;
	}

	private class UndoAction extends AbstractAction {
		UndoAction() {
			super(Res.getString(LocalKeys.MAIN_ACTION_UNDO));
			// The mnemonic is the first character of the localized mnemonic string, stored as its
			// character code.
			this.putValue(Action.MNEMONIC_KEY, new Integer(Res.getString(
					LocalKeys.MAIN_ACTION_UNDO_MNEMONIC).charAt(0)));
			this.setEnabled(false);
		}

		public void actionPerformed(ActionEvent e) {
			AbstractMediator.this.undo();
		}
	}

	private class RedoAction extends AbstractAction {
		RedoAction() {
			super(Res.getString(LocalKeys.MAIN_ACTION_REDO));
			this.putValue(Action.MNEMONIC_KEY, new Integer(Res.getString(
					LocalKeys.MAIN_ACTION_REDO_MNEMONIC).charAt(0)));
			this.setEnabled(false);
		}

		public void actionPerformed(ActionEvent e) {
			AbstractMediator.this.redo();
		}
	}

	public void focusByLinkInput(Link link) {
	}

	public void setLoadSchemaAction(LoadSchemaAction loadSchemaAction) {
		this.loadSchemaAction = loadSchemaAction;
	}

	public LoadSchemaAction getLoadSchemaAction() {
		return loadSchemaAction;
	}
}
