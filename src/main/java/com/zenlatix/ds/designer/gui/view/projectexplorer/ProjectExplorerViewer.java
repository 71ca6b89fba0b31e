/*
 * Shows the workspace as a tree in a scroll pane and supplies undo, redo, copy, cut, paste, delete
 * and property actions to an ActionService. Each action's enabled flag is worked out from the tree
 * selection and from the clipboard held by ContextService. It is recomputed when the selection,
 * clipboard, selected project or selected script changes. Cut puts the model on the clipboard and
 * marks it as cutting; paste copies the clipboard into the selected project, folder or script,
 * then disposes the marked originals and clears every mark. Undo, redo and modification
 * notifications go to the script tied to the selection: the selected script itself, or a selected
 * variable's parent script.
 */
package com.zenlatix.ds.designer.gui.view.projectexplorer;

import com.zenlatix.ds.client.common.Adaptable;
import com.zenlatix.ds.client.common.Status;
import com.zenlatix.ds.client.common.model.ClientModel;
import com.zenlatix.ds.client.common.model.ClientModelUtil;
import com.zenlatix.ds.client.common.model.NamedClientModel;
import com.zenlatix.ds.common.auth.DSUser;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.kernel.modules.UserManager;
import com.zenlatix.ds.designer.gui.view.Viewer;
import com.zenlatix.ds.designer.model.Cuttable;
import com.zenlatix.ds.designer.model.FolderModel;
import com.zenlatix.ds.designer.model.ModelModificationManager;
import com.zenlatix.ds.designer.model.ProjectModel;
import com.zenlatix.ds.designer.model.ScriptModel;
import com.zenlatix.ds.designer.model.VariableModel;
import com.zenlatix.ds.designer.model.WorkspaceModel;
import com.zenlatix.ds.designer.resource.ResourceManager;
import com.zenlatix.ds.designer.service.ActionService;
import com.zenlatix.ds.designer.service.ContextService;
import com.zenlatix.ds.designer.service.ContextServiceListenerAdapter;
import com.zenlatix.ds.designer.service.DesignerService;
import com.zenlatix.ds.gui.comp.selection.Selection;
import com.zenlatix.ds.gui.comp.selection.SelectionListener;
import com.zenlatix.ds.gui.comp.selection.SelectionService;
import com.zenlatix.ds.gui.comp.wizard.BasicWizardDialogPane;
import com.zenlatix.ds.studio.service.StudioService;

import java.awt.Container;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.text.MessageFormat;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

public final class ProjectExplorerViewer extends Viewer {

	/**
	 * The tree is where the selection lives: getSelectedObject reads it, so every enablement check
	 * and every action works on the tree's current selection.
	 */
	private final WorkspaceTree tree = new WorkspaceTree();

	/**
	 * The action objects live as long as the viewer, so setEnabled calls made later reach the same
	 * instances the ActionService holds as delegates.
	 */
	private final Action undoAction = new UndoAction();
	private final Action redoAction = new RedoAction();
	private final Action copyAction = new CopyAction();
	private final Action cutAction = new CutAction();
	private final Action pasteAction = new PasteAction();
	private final Action deleteAction = new DeleteAction();

	private final Action propertyAction = new PropertyAction();

	public ProjectExplorerViewer() {
		super(Messages.getString("ProjectExplorerViewer.Title"), Messages
				.getString("ProjectExplorerViewer.Description"), ResourceManager
				.getImageIcon("ProjectExplorerViewer_small.png"));
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see Viewer#setupActionDelegates(ActionService)
	 */
	public void setupActionDelegates(ActionService service) {
		Assert.notNull(service, "Service");

		// Flags are set before the actions are registered, so the service sees the current state
		// at once; these calls must stay in step with refreshActionStatus.
		undoAction.setEnabled(isUndoEnabled());
		redoAction.setEnabled(isRedoEnabled());
		copyAction.setEnabled(isCopyEnabled());
		cutAction.setEnabled(isCutEnabled());
		deleteAction.setEnabled(isDeleteEnabled());
		pasteAction.setEnabled(isPasteEnabled());
		propertyAction.setEnabled(isPropertyEnabled());

		// Each action is registered under a fixed key; renaming a key detaches the action from
		// whatever the service binds to that key.
		service.setDelegateAction("undo", undoAction);
		service.setDelegateAction("redo", redoAction);
		service.setDelegateAction("copy", copyAction);
		service.setDelegateAction("cut", cutAction);
		service.setDelegateAction("delete", deleteAction);
		service.setDelegateAction("paste", pasteAction);
		service.setDelegateAction("property", propertyAction);
	}

	@Override
	protected void afterInit() {
		// The tree gets the same service registry the viewer uses, before any listener is added
		// here.
		tree.init(getServices());

		SelectionService selectionService = getServices().find(SelectionService.class);
		selectionService.addListener(new SelectionListener() {
			// Activation opens the property dialog only for a variable; activating a project,
			// folder or script does nothing here.
			public void activated(Selection selection) {
				Object selected = selection.getSelection();
				if (!(selected instanceof VariableModel)) {
					return;
				}
				showPropertyConfigDialog();
			}

			// A plain selection change only recomputes which actions are enabled.
			public void selected(Selection selection) {
				refreshActionStatus();
			}
		});

		ContextService contextService = getServices().find(ContextService.class);
		// Clipboard, project and script changes each alter what paste, undo and redo allow, so all
		// three trigger a refresh; the adapter's other callbacks keep their default.
		contextService.addListener(new ContextServiceListenerAdapter() {
			@Override
			public void clipboardContentChanged(ClientModel[] clipboardContent) {
				refreshActionStatus();
			}

			@Override
			public void selectedProjectChanged(ProjectModel newProject) {
				refreshActionStatus();
			}

			@Override
			public void selectedScriptChanged(ScriptModel newScript) {
				refreshActionStatus();
			}
		});
	}

	/**
	 * Called from the listeners registered in afterInit; it repeats the checks from
	 * setupActionDelegates.
	 */
	private void refreshActionStatus() {
		undoAction.setEnabled(isUndoEnabled());
		redoAction.setEnabled(isRedoEnabled());
		copyAction.setEnabled(isCopyEnabled());
		cutAction.setEnabled(isCutEnabled());
		deleteAction.setEnabled(isDeleteEnabled());
		propertyAction.setEnabled(isPropertyEnabled());
		pasteAction.setEnabled(isPasteEnabled());
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see Viewer#createContent(Container)
	 */
	public void createContent(Container parent) {
		// A 1x1 GridLayout makes the single scroll pane fill the whole parent.
		parent.setLayout(new GridLayout(1, 1));
		JScrollPane scrollPane = new JScrollPane(tree);
		tree.setAutoscrolls(true);
		scrollPane.setAutoscrolls(true);

		parent.add(scrollPane);
	}

	/**
	 * With no script or variable selected there is no related script, so undo and redo are both
	 * disabled.
	 */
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

	/**
	 * Copy is allowed for folders, scripts and variables; projects are excluded, and a null
	 * selection fails the type check.
	 */
	private boolean isCopyEnabled() {
		Object selected = getSelectedObject();

		if (selected instanceof ProjectModel) {
			return false;
		}
		return isSupportedClassType(selected);
	}

	/**
	 * Cut also needs canDispose to report STATUS_OK, because a later paste disposes the cut
	 * original.
	 */
	private boolean isCutEnabled() {
		Object selected = getSelectedObject();

		if (!isSupportedClassType(selected)) {
			return false;
		}
		if (selected instanceof ProjectModel) {
			return false;
		}
		if (selected instanceof ClientModel) {
			ClientModel clientModel = (ClientModel) selected;
			if (clientModel.canDispose() != Status.STATUS_OK) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Unlike cut, delete accepts projects here; whether the user may delete a project is checked
	 * only inside delete().
	 */
	private boolean isDeleteEnabled() {
		Object selected = getSelectedObject();

		if (!isSupportedClassType(selected)) {
			return false;
		}
		if (selected instanceof ClientModel) {
			ClientModel clientModel = (ClientModel) selected;
			if (clientModel.canDispose() != Status.STATUS_OK) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Null clipboard disables paste; an empty array passes both loops. Example: script selected
	 * with clipboard [variable] gives true, with [folder] gives false; a selected variable always
	 * gives false.
	 */
	private boolean isPasteEnabled() {
		ClientModel[] clipboardContent = getClipboardContent();

		if (clipboardContent == null) {
			return false;
		}
		for (ClientModel model : clipboardContent) {
			if (!isSupportedClassType(model)) {
				return false;
			}
		}
		Object selected = getSelectedObject();
		if (selected instanceof ProjectModel) {
			for (ClientModel model : clipboardContent) {
				if (!((model instanceof FolderModel) || (model instanceof ScriptModel))) {
					return false;
				}
			}
		} else if (selected instanceof FolderModel) {
			for (ClientModel model : clipboardContent) {
				if (!((model instanceof FolderModel) || (model instanceof ScriptModel))) {
					return false;
				}
			}
		} else if (selected instanceof ScriptModel) {
			for (ClientModel model : clipboardContent) {
				if (!(model instanceof VariableModel)) {
					return false;
				}
			}
		} else if (selected instanceof VariableModel) {
			return false;
		}
		return true;
	}

	/**
	 * Enabled when the selection is Adaptable and offers a BasicWizardDialogPane adapter; any
	 * exception from the check prints its trace and disables the action.
	 */
	private boolean isPropertyEnabled() {
		try {
			return hasAdapter(BasicWizardDialogPane.class);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	private void copy() throws Exception {
		// Clears earlier cut marks across the workspace, so only a pending cut can still be
		// disposed by a later paste.
		resetCutting();

		// The cast relies on the action being enabled only for the supported model types.
		ClientModel selected = (ClientModel) getSelectedObject();
		ContextService contextService = getServices().find(ContextService.class);
		contextService.setClipboardContent(new ClientModel[] { selected });
	}

	private void cut() throws Exception {
		// Marks are reset before the lock check, so a failed lock leaves the old clipboard in
		// place but no longer marked as cut.
		resetCutting();

		ClientModel selected = (ClientModel) getSelectedObject();
		if (selected instanceof ScriptModel) {
			ScriptModel script = (ScriptModel) selected;
			try {
				script.verifyScriptLock();
			} catch (Exception e) {
				StudioService studioService = getServices().find(StudioService.class);
				studioService.showErrorMessageDialog(Messages
						.getString("ProjectExplorerViewer.Script.Cut.Title"), Messages
						.getString("ProjectExplorerViewer.Script.Cut.Failed"), e);
				return;
			}
		}
		ContextService contextService = getServices().find(ContextService.class);
		contextService.setClipboardContent(new ClientModel[] { selected });
		// Paste later disposes only clipboard entries whose cutting flag is set, so this flag is
		// what turns a copy into a move.
		Cuttable cuttable = (Cuttable) selected;
		cuttable.setCutting(true);
	}

	private void delete() throws Exception {
		// Steps run in order: resolve a display name, check project permission, check the script
		// lock, confirm, then dispose; any failed step returns before anything is removed.
		Object object = getSelectedObject();
		if (object == null) {
			return;
		}

		// The name fills the confirmation message; objects that are not NamedClientModel fall back
		// to String.valueOf.
		String name = "";
		if (object instanceof NamedClientModel) {
			name = ((NamedClientModel) object).getName();
		} else {
			name = String.valueOf(object);
		}

		// The project permission check uses canDeleteProjects; a refusal shows an error and
		// deletes nothing.
		StudioService studioService = getServices().find(StudioService.class);

		// check project permission

		if (object instanceof ProjectModel && !canDeleteProjects(studioService, (ProjectModel) object)) {
			studioService.showErrorMessageDialog(Messages
					.getString("ProjectExplorerViewer.cannot.delete.project.title"), Messages
					.getString("ProjectExplorerViewer.cannot.delete.project.message"));
			return;
		}

		if (object instanceof ScriptModel) {
			ScriptModel script = (ScriptModel) object;
			try {
				script.verifyScriptLock();
			} catch (Exception e) {
				studioService.showErrorMessageDialog(Messages
						.getString("ProjectExplorerViewer.Script.Delete.Title"), Messages
						.getString("ProjectExplorerViewer.Script.Delete.Failed"), e);
				return;
			}
		}

		// Any answer other than OK_OPTION, such as cancel or closing the dialog, aborts the
		// delete.
		int result = studioService.showConfirmationDialog(Messages
				.getString("ProjectExplorerViewer.Confirmation.Delete.Title"), MessageFormat
				.format(Messages.getString("ProjectExplorerViewer.Confirmation.Delete.Message"), name));
		if (result != JOptionPane.OK_OPTION) {
			return;
		}

		if (object instanceof ClientModel) {
			ClientModel clientModel = (ClientModel) object;

			// Removing a variable is wrapped in start and end notifications on its parent script,
			// both tagged "delete variable"; if dispose throws, the end call is not reached and
			// the exception goes to DeleteAction.
			ScriptModel scriptModel = null;
			if (clientModel instanceof VariableModel) {
				scriptModel = ((VariableModel) clientModel).getParentScript();
				scriptModel.notifyModelModificationStart("delete variable");
			}
			clientModel.dispose();
			if (clientModel instanceof VariableModel) {
				scriptModel.notifyModelModificationEnd("delete variable");
			}
			if (object instanceof ProjectModel) {
				ContextService contextService = getServices().find(ContextService.class);
				// context service need close operation after project delete.
				contextService.closeProject((ProjectModel) object);
			}
		} else {
			Res.designer().warn("Trying to delete unsupported object.: " + object.getClass());
		}
	}
	
	/**
	 * Root users may delete any project; anyone else only a project whose ACL owner equals their
	 * user name, e.g. user "a" may delete a project owned by "a" but not one owned by "b".
	 */
	private boolean canDeleteProjects(StudioService studioService, ProjectModel project) throws Exception {
		DSUser user = studioService.getShell().getProxy(UserManager.class).getUser();
		
		return user.isRoot() || user.getName().equals(project.getServerModel().getACL().getOwner());
	}

	private void paste() throws Exception {
		// Dispatches on the selection type; for any other selection nothing is copied, but the cut
		// cleanup below still runs.
		Object selected = getSelectedObject();

		ContextService contextService = getServices().find(ContextService.class);

		ClientModel[] clipboardContent = contextService.getClipboardContent();
		if (selected instanceof ProjectModel) {
			pasteToProject((ProjectModel) selected, clipboardContent);
		} else if (selected instanceof FolderModel) {
			FolderModel folder = (FolderModel) selected;

			// Compares by identity each model on the folder's path with each clipboard entry, so a
			// folder cannot be pasted under a path that contains it.
			ClientModel[] parentModels = folder.getPath();
			for (ClientModel parent : parentModels) {
				for (ClientModel content : clipboardContent) {
					if (parent == content) {
						StudioService studioService = getServices().find(
								StudioService.class);
						studioService.showErrorMessageDialog(Messages
								.getString("ProjectExplorerViewer.Error.Paste.SameFolder.Title"),
								Messages
										.getString("ProjectExplorerViewer.Error.Paste.SameFolder.Message"));
						return;
					}
				}
			}
			pasteToFolder(folder, clipboardContent);
		} else if (selected instanceof ScriptModel) {
			pasteToScript((ScriptModel) selected, clipboardContent);
		}

		// Disposals of cut originals are wrapped in "cut" notifications on the parent script of
		// the first variable on the clipboard, if there is one.
		ModelModificationManager modelModificationManager = findModelModificationManagerFromVariable(clipboardContent);

		if (modelModificationManager != null) {
			modelModificationManager.notifyModelModificationStart("cut");
		}
		for (ClientModel model : clipboardContent) {
			if (!(model instanceof Cuttable)) {
				continue;
			}
			Cuttable cuttable = (Cuttable) model;
			if (!cuttable.isCutting()) {
				continue;
			}
			// Entries that are not Cuttable, not marked, or no longer in a container are skipped,
			// so only marked originals still in place are disposed.
			if (model.getContainer() == null) {
				continue;
			}
			if (model instanceof ScriptModel) {
				ScriptModel script = (ScriptModel) model;
				try {
					script.verifyScriptLock();
				} catch (Exception e) {
					StudioService studioService = getServices().find(StudioService.class);
					studioService.showErrorMessageDialog(Messages
							.getString("ProjectExplorerViewer.Script.Paste.Title"), Messages
							.getString("ProjectExplorerViewer.Script.Paste.Failed"), e);
					// Returns at once: originals disposed earlier in the loop stay disposed, and
					// later entries keep their cutting marks.
					return;
				}
			}
			model.dispose();
		}
		if (modelModificationManager != null) {
			modelModificationManager.notifyModelModificationEnd("cut");
		}

		// Clearing the marks means pasting the same clipboard again makes further copies but
		// disposes nothing more.
		resetCutting();
	}

	/**
	 * Returns the parent script of the first VariableModel found, or null when the clipboard holds
	 * no variable.
	 */
	private ModelModificationManager findModelModificationManagerFromVariable(ClientModel[] clipboardContent) {
		for (ClientModel clientModel : clipboardContent) {
			if (clientModel instanceof VariableModel) {
				return ((VariableModel) clientModel).getParentScript();
			}
		}
		return null;
	}

	/**
	 * Walks every descendant of the workspace, not just the clipboard, then repaints so no node is
	 * still drawn as cut.
	 */
	private void resetCutting() {
		ContextService contextService = getServices().find(ContextService.class);
		WorkspaceModel workspace = contextService.getWorkspace();
		ClientModel[] allChildren = ClientModelUtil.getAllChildren(workspace);
		for (ClientModel model : allChildren) {
			if (model instanceof Cuttable) {
				Cuttable cuttable = (Cuttable) model;
				cuttable.setCutting(false);
			}
		}
		// clean cutting state
		tree.repaint();
	}

	/**
	 * Only folders and scripts are copied into the project; other entries are skipped.
	 */
	private void pasteToProject(ProjectModel project, ClientModel[] clipboardContent) throws Exception {
		for (ClientModel content : clipboardContent) {
			if (content instanceof FolderModel) {
				FolderModel original = (FolderModel) content;
				project.createCopy(original);
			} else if (content instanceof ScriptModel) {
				ScriptModel original = (ScriptModel) content;
				project.createCopy(original);
			}
		}
	}

	/**
	 * Copies are created by the folder's parent project, with the folder passed as the target.
	 */
	private void pasteToFolder(FolderModel folder, ClientModel[] clipboardContent) throws Exception {
		ProjectModel project = folder.getParentProject();
		for (ClientModel content : clipboardContent) {
			if (content instanceof FolderModel) {
				project.createCopy(folder, (FolderModel) content);
			} else if (content instanceof ScriptModel) {
				project.createCopy(folder, (ScriptModel) content);
			}
		}
	}

	/**
	 * Only variables are copied into the script; other entries are skipped.
	 */
	private void pasteToScript(ScriptModel script, ClientModel[] clipboardContent) throws Exception {
		for (ClientModel content : clipboardContent) {
			if (content instanceof VariableModel) {
				script.createCopy((VariableModel) content);
			}
		}
	}

	/**
	 * Any exception from copy is shown in an error dialog rather than passed on.
	 */
	private class CopyAction extends AbstractAction {
		/**
		 * @see java.awt.event.ActionListener#actionPerformed(ActionEvent)
		 */
		public void actionPerformed(ActionEvent e) {
			try {
				copy();
			} catch (Exception ex) {
				StudioService studioService = getServices().find(StudioService.class);

				studioService.showErrorMessageDialog(Messages
						.getString("ProjectExplorerViewer.Error.Copy.Title"), Messages
						.getString("ProjectExplorerViewer.Error.Copy.Message"), ex);
			}
		}
	}

	/**
	 * Any exception from cut, other than a failed script lock which cut reports itself, is shown
	 * in an error dialog.
	 */
	private class CutAction extends AbstractAction {
		/**
		 * @see java.awt.event.ActionListener#actionPerformed(ActionEvent)
		 */
		public void actionPerformed(ActionEvent e) {
			try {
				cut();
			} catch (Exception ex) {
				StudioService studioService = getServices().find(StudioService.class);

				studioService.showErrorMessageDialog(Messages
						.getString("ProjectExplorerViewer.Error.Cut.Title"), Messages
						.getString("ProjectExplorerViewer.Error.Cut.Message"), ex);
			}
		}
	}

	/**
	 * The whole paste is wrapped in notifications on the selection's related script; the finally
	 * block sends the end call even after an error.
	 */
	private class PasteAction extends AbstractAction {
		/**
		 * @see java.awt.event.ActionListener#actionPerformed(ActionEvent)
		 */
		public void actionPerformed(ActionEvent e) {
			if (getRelationScript() != null) {
				getRelationScript().notifyModelModificationStart("project explorer paste");
			}
			try {
				paste();
			} catch (Exception ex) {
				StudioService studioService = getServices().find(StudioService.class);

				studioService.showErrorMessageDialog(Messages
						.getString("ProjectExplorerViewer.Error.Paste.Title"), Messages
						.getString("ProjectExplorerViewer.Error.Paste.Message"), ex);
				return;
			} finally {
				if (getRelationScript() != null) {
					getRelationScript().notifyModelModificationEnd("project explorer paste");
				}
			}
		}
	}

	/**
	 * The service is looked up before the try so the catch block can show the error dialog.
	 */
	private class DeleteAction extends AbstractAction {
		/**
		 * @see java.awt.event.ActionListener#actionPerformed(ActionEvent)
		 */
		public void actionPerformed(ActionEvent e) {
			StudioService studioService = getServices().find(StudioService.class);

			try {
				delete();
			} catch (Exception ex) {
				studioService.showErrorMessageDialog(Messages
						.getString("ProjectExplorerViewer.Error.Delete.Title"), Messages
						.getString("ProjectExplorerViewer.Error.Delete.Message"), ex);
			}
		}
	}

	/**
	 * Runs the same dialog path as activating a variable in the tree.
	 */
	private class PropertyAction extends AbstractAction {
		public void actionPerformed(ActionEvent e) {
			showPropertyConfigDialog();
		}
	}

	/**
	 * A missing adapter becomes an IllegalStateException, caught here and shown as an error
	 * dialog; the dialog is initialised with the services before it is shown modally.
	 */
	private void showPropertyConfigDialog() {
		StudioService desktopService = getServices().find(StudioService.class);
		try {
			BasicWizardDialogPane dialog = (BasicWizardDialogPane) getAdapter(BasicWizardDialogPane.class);
			if (dialog == null) {
				throw new IllegalStateException("PropertyConfigDialog for UserObject is not found.: uesrObject="
						+ getSelectedObject());
			}
			dialog.init(getServices());

			desktopService.showModalInternalDialog(dialog);
		} catch (Exception ex) {
			desktopService.showErrorMessageDialog(Messages
					.getString("ProjectExplorerViewer.Error.Property.Title"), Messages
					.getString("ProjectExplorerViewer.Error.Property.Message"), ex);
		}
	}

	/**
	 * An undo failure is rethrown unchecked with no dialog; on success all editors are repainted,
	 * then only the undo and redo flags are recomputed.
	 */
	private class UndoAction extends AbstractAction {
		/**
		 * @see java.awt.event.ActionListener#actionPerformed(ActionEvent)
		 */
		public void actionPerformed(ActionEvent e) {
			ScriptModel script = getRelationScript();
			if (script != null) {
				try {
					script.undo();
				} catch (Exception exception) {
					throw new IllegalStateException(exception);
				}

				DesignerService service = getServices().find(DesignerService.class);
				service.repaintAllEditor();
			}

			undoAction.setEnabled(isUndoEnabled());
			redoAction.setEnabled(isRedoEnabled());
		}
	}

	/**
	 * Mirrors UndoAction: a failure is rethrown unchecked, success repaints all editors, and both
	 * flags are recomputed afterwards.
	 */
	private class RedoAction extends AbstractAction {
		/**
		 * @see java.awt.event.ActionListener#actionPerformed(ActionEvent)
		 */
		public void actionPerformed(ActionEvent e) {
			ScriptModel script = getRelationScript();
			if (script != null) {
				try {
					script.redo();
				} catch (Exception exception) {
					throw new IllegalStateException(exception);
				}

				DesignerService service = getServices().find(DesignerService.class);
				service.repaintAllEditor();
			}

			undoAction.setEnabled(isUndoEnabled());
			redoAction.setEnabled(isRedoEnabled());
		}
	}

	/**
	 * A selection that is not Adaptable, including null, has no adapters.
	 */
	private boolean hasAdapter(Class type) {
		Object selected = getSelectedObject();

		if (selected instanceof Adaptable) {
			Adaptable adaptable = (Adaptable) selected;
			return adaptable.hasAdapter(type);
		}
		return false;
	}

	/**
	 * Returns null for a selection that is not Adaptable; showPropertyConfigDialog turns that null
	 * into an error.
	 */
	private Object getAdapter(Class type) throws Exception {
		Object selected = getSelectedObject();

		if (selected instanceof Adaptable) {
			Adaptable adaptable = (Adaptable) selected;
			return adaptable.getAdapter(type);
		}
		return null;
	}

	private Object getSelectedObject() {
		return tree.getSelectedObject();
	}

	private ClientModel[] getClipboardContent() {
		ContextService contextService = getServices().find(ContextService.class);
		return contextService.getClipboardContent();
	}

	/**
	 * Only these four model types count as supported; null and any other object give false.
	 */
	private boolean isSupportedClassType(Object object) {
		if (object instanceof ProjectModel) {
			return true;
		}
		if (object instanceof FolderModel) {
			return true;
		}
		if (object instanceof ScriptModel) {
			return true;
		}
		if (object instanceof VariableModel) {
			return true;
		}
		return false;
	}

	/**
	 * A selected script is its own related script, and a variable maps to its parent script; for
	 * anything else there is none.
	 */
	private ScriptModel getRelationScript() {
		if (getSelectedObject() instanceof ScriptModel) {
			return (ScriptModel) getSelectedObject();
		} else if (getSelectedObject() instanceof VariableModel) {
			return ((VariableModel) getSelectedObject()).getParentScript();
		}
		return null;
	}
}

/*
 * vim:ts=4:sts=4:sw=4:noexpandtab:ft=java
 */
