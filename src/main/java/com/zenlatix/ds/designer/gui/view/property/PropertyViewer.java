/*
 * Shows the properties of the selected ClientModel and routes undo and redo to the script that
 * model belongs to. Selection events drive everything. For a model that adapts to PropertySource,
 * the previous model's dispose and history listeners are removed, a new PropertyEditor is built,
 * and listeners are attached to the new model and its script. A model without that adapter clears
 * the panel. currentModel is the shared state: getRelationScript derives from it the script that
 * the undo and redo actions use and whose history sets their enabled flags. contentPane comes from
 * createContent and is used by every handler, so that method must have run before a selection
 * arrives.
 */
package com.zenlatix.ds.designer.gui.view.property;

import com.zenlatix.ds.client.common.DisposeEvent;
import com.zenlatix.ds.client.common.DisposeListener;
import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.client.common.model.ClientModel;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.designer.gui.PropertySource;
import com.zenlatix.ds.designer.gui.view.Viewer;
import com.zenlatix.ds.designer.model.ComponentModelUtil;
import com.zenlatix.ds.designer.model.OperationHistoryList;
import com.zenlatix.ds.designer.model.ProjectModel;
import com.zenlatix.ds.designer.model.ScriptModel;
import com.zenlatix.ds.designer.model.VariableModel;
import com.zenlatix.ds.designer.resource.ResourceManager;
import com.zenlatix.ds.designer.service.ActionService;
import com.zenlatix.ds.designer.service.DesignerService;
import com.zenlatix.ds.gui.comp.dialog.ErrorDialogUtil;
import com.zenlatix.ds.gui.comp.selection.Selection;
import com.zenlatix.ds.gui.comp.selection.SelectionListener;
import com.zenlatix.ds.gui.comp.selection.SelectionService;

import java.awt.Container;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JPanel;

@SuppressWarnings("serial")
public class PropertyViewer extends Viewer {

	/**
	 * A single instance shared across selections, so the same object can be detached from the
	 * previous model when the selection moves on.
	 */
	private final DisposeListener disposeListener = new DisposeListenerImpl();

	/**
	 * The source shown now; initializeContentPane disposes it when a new one replaces it.
	 */
	private PropertySource propertySource;

	private JPanel contentPane;

	/**
	 * Null before the first selection and after clear, in which case getRelationScript returns
	 * null and both actions become disabled.
	 */
	private ClientModel currentModel;

	private final Action undoAction = new UndoAction();
	private final Action redoAction = new RedoAction();

	/**
	 * Fires on history changes of the script being watched; the null guard covers a change that
	 * arrives when no model is current.
	 */
	private final OperationHistoryList.OperationHistoryChangeListener operationHistoryChangeListener = new OperationHistoryList.OperationHistoryChangeListener() {

		@Override
		public void changed(OperationHistoryList list) {
			if (getRelationScript() == null) {
				return;
			}

			undoAction.setEnabled(getRelationScript().isUndoEnabled());
			redoAction.setEnabled(getRelationScript().isRedoEnabled());
		}

	};

	// コンストラクタ
	public PropertyViewer() {
		super(Messages.getString("PropertyViewer.Title"),
				Messages.getString("PropertyViewer.Description"),
				ResourceManager.getImageIcon("PropertyViewer_small.png"));
	}

	@Override
	protected void afterInit() {
		SelectionService selection = getServices().find(SelectionService.class);
		selection.addListener(new SelectionListenerImpl());
	}

	@Override
	public void setupActionDelegates(ActionService service) {
		Assert.notNull(service, "Service");

		// With nothing selected, getRelationScript is null, so both actions start disabled.
		undoAction.setEnabled(isUndoEnabled());
		redoAction.setEnabled(isRedoEnabled());

		service.setDelegateAction("undo", undoAction);
		service.setDelegateAction("redo", redoAction);
	}

	@Override
	public void createContent(Container parent) {

		contentPane = new JPanel();
		// A 1x1 grid makes the single editor fill the whole pane.
		contentPane.setLayout(new GridLayout(1, 1));

		parent.add(contentPane);
	}


	/**
	 * The old source is disposed before its editor is removed, and propertySource is only updated
	 * once the new editor has been added; revalidate lays out the new child.
	 */
	private void initializeContentPane(PropertySource source) throws Exception {

		if (propertySource != null) {
			propertySource.dispose();
		}

		contentPane.removeAll();
		contentPane.setLayout(new GridLayout(1, 1));

		contentPane.add(new PropertyEditor(getServices(), source));
		contentPane.revalidate();

		this.propertySource = source;
	}

	/**
	 * propertySource is left set, so the next initializeContentPane still disposes it; repaint is
	 * needed because removeAll alone does not redraw the emptied area.
	 */
	private void clear() {

		currentModel = null;

		contentPane.removeAll();
		contentPane.repaint();
	}

	/**
	 * Example: a ProjectModel gives null, so undo is off; a ScriptModel gives itself; a
	 * VariableModel gives its parent script; any other model falls to
	 * ComponentModelUtil.getParentScript.
	 */
	private ScriptModel getRelationScript() {
		if (currentModel == null) {
			return null;
		}

		if (currentModel instanceof ProjectModel) {
			return null;
		}

		if (currentModel instanceof ScriptModel) {
			return (ScriptModel) currentModel;
		}

		if (currentModel instanceof VariableModel) {
			return ((VariableModel) currentModel).getParentScript();
		}

		return ComponentModelUtil.getParentScript(currentModel);
	}

	private boolean isUndoEnabled() {
		ScriptModel script = getRelationScript();
		if (script == null) {
			return false;
		}

		return script.isUndoEnabled();
	}

	private boolean isRedoEnabled() {
		ScriptModel script = getRelationScript();
		if (script == null) {
			return false;
		}

		return script.isRedoEnabled();
	}

	private void refreshActionStatus() {
		undoAction.setEnabled(isUndoEnabled());
		redoAction.setEnabled(isRedoEnabled());
	}

	private class SelectionListenerImpl implements SelectionListener {

		@Override
		public void selected(Selection selection) {

			final Object selected = selection.getSelection();

			// Null or non-ClientModel selections return before refreshActionStatus, leaving the
			// editor, listeners and action state untouched.
			if (selected == null || !(selected instanceof ClientModel)) {
				return;
			}

			ClientModel model = (ClientModel)selected;

			// Detaching must happen before currentModel changes, because getRelationScript reads
			// currentModel to find the old script's history list.
			if (currentModel != null) { // ここは、まだ履歴を監視しているモデルがあるので、リスナーを削除する。
				currentModel.removeDisposeListener(disposeListener);

				ScriptModel script = getRelationScript();
				if (script != null) {
					script.getOperationHistoryList().removeListener(operationHistoryChangeListener);
				}
			}

			if (model.hasAdapter(PropertySource.class)) {

				try {
					PropertySource source = (PropertySource)model.getAdapter(PropertySource.class);

					Services services = getServices();
					SelectionService selection2 = services.find(SelectionService.class);

					// On a null or muted source, the old listeners are already detached but
					// currentModel and the panel still show the old model.
					if (source != null && !selection2.isMuted(source)) {

						// init runs before the editor is built, since PropertyEditor reads the
						// source's type label and table model in its constructor.
						source.init(services);

						initializeContentPane(source);

						model.addDisposeListener(disposeListener);

						// currentModel is set before getRelationScript so the history listener is
						// added to the new model's script.
						currentModel = model;


						ScriptModel script = getRelationScript();
						if (script != null) {
							script.getOperationHistoryList().addListener(operationHistoryChangeListener);
						}
					}

				} catch (Exception e) {
					// Any exception from init or editor construction lands here;
					// refreshActionStatus below still runs.
					ErrorDialogUtil.showDialog(contentPane,
							Messages.getString("PropertyViewer.Error.Property.Title"),
							Messages.getString("PropertyViewer.Error.Property.Message"),
							e);
				}
			} else {
				// clear nulls currentModel, so the refresh below disables both actions.
				clear();
			}

			refreshActionStatus();
		}

		@Override
		public void activated(Selection selection) {
			// Nothing to do.
		}

	}

	/**
	 * When the shown model is disposed, the panel empties and the model is forgotten.
	 */
	private class DisposeListenerImpl implements DisposeListener {

		@Override
		public void disposed(DisposeEvent event) throws Exception {
			clear();
		}

	}


	/**
	 * Undoes on the related script, wraps any failure in IllegalStateException, and repaints all
	 * editors. It recomputes both enabled flags even when there is no script.
	 */
	private class UndoAction extends AbstractAction {

		@Override
		public void actionPerformed(ActionEvent e) {
			ScriptModel script = getRelationScript();
			if (script != null) {
				try {
					script.undo();
				} catch (Exception ex) {
					throw new IllegalStateException(ex);
				}
				DesignerService service = getServices().find(DesignerService.class);
				service.repaintAllEditor();
			}
			undoAction.setEnabled(isUndoEnabled());
			redoAction.setEnabled(isRedoEnabled());
		}

	}

	/**
	 * Mirror of UndoAction, calling redo instead.
	 */
	private class RedoAction extends AbstractAction {

		@Override
		public void actionPerformed(ActionEvent e) {
			ScriptModel script = getRelationScript();
			if (script != null) {
				try {
					script.redo();
				} catch (Exception ex) {
					throw new IllegalStateException(ex);
				}
				DesignerService service = getServices().find(DesignerService.class);
				service.repaintAllEditor();
			}
			undoAction.setEnabled(isUndoEnabled());
			redoAction.setEnabled(isRedoEnabled());
		}

	}

}
