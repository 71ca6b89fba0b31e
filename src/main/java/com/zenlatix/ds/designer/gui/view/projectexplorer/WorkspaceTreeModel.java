/*
 * Supplies the workspace tree with its nodes and its move rules. The filter given to the
 * superclass keeps only projects, folders, scripts and variables. canMove and canMoveTo decide
 * whether a move is allowed, and moveTo carries it out through the project and script models,
 * selecting each moved result in SelectionService. Variable renames and variable moves are
 * bracketed with modification start and end notifications on the scripts involved.
 */
package com.zenlatix.ds.designer.gui.view.projectexplorer;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.client.common.Status;
import com.zenlatix.ds.client.common.model.ClientContainerModel;
import com.zenlatix.ds.client.common.model.ClientModel;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.designer.model.FolderModel;
import com.zenlatix.ds.designer.model.ProjectModel;
import com.zenlatix.ds.designer.model.ScriptModel;
import com.zenlatix.ds.designer.model.VariableModel;
import com.zenlatix.ds.designer.model.WorkspaceModel;
import com.zenlatix.ds.gui.comp.clientmodeltree.ClientModelTreeModel;
import com.zenlatix.ds.gui.comp.clientmodeltree.ClientModelTreeModelFilter;
import com.zenlatix.ds.gui.comp.selection.Selection;
import com.zenlatix.ds.gui.comp.selection.SelectionService;
import com.zenlatix.ds.studio.service.StudioService;

import javax.swing.tree.TreePath;

public class WorkspaceTreeModel extends ClientModelTreeModel {

    /**
     * Used to reach SelectionService after moves and StudioService for error dialogs.
     */
    private final Services services;

    public WorkspaceTreeModel(WorkspaceModel workspace, Services services) {
        // Children are passed through Filter, which delegates to isSupportedModel.
        super(workspace, new Filter());
        Assert.notNull(services, "Services");
        this.services = services;
    }

    /**
     * Rejects the whole move if any selected path ends in a project; for example, a folder plus a
     * project gives STATUS_NOT_SUPPORTED. An empty array gives STATUS_OK.
     */
    public Status canMove(TreePath[] moved) {
        // projects cannot be moved.
        for (TreePath path : moved) {
            if (path.getLastPathComponent() instanceof ProjectModel) {
                return Status.STATUS_NOT_SUPPORTED;
            }
        }
        return Status.STATUS_OK;
    }

    /**
     * Decides by the target container's type: a variable accepts nothing, a script accepts only
     * variables, and folders and projects accept anything except variables. Any other container
     * returns STATUS_OK. For example, dropping a folder and a variable onto a folder fails because
     * of the variable.
     */
    public Status canMoveTo(TreePath[] moved, TreePath toContainer, int toIndex) {
        Object container = toContainer.getLastPathComponent();
        if (container instanceof VariableModel) {
            return Status.STATUS_NOT_SUPPORTED;
        } else if (container instanceof ScriptModel) {
            for (TreePath path : moved) {
                if (!(path.getLastPathComponent() instanceof VariableModel)) {
                    return Status.STATUS_NOT_SUPPORTED;
                }
            }
        } else if (container instanceof FolderModel) {
            for (TreePath path : moved) {
                if (path.getLastPathComponent() instanceof VariableModel) {
                    return Status.STATUS_NOT_SUPPORTED;
                }
            }
        } else if (container instanceof ProjectModel) {
            for (TreePath path : moved) {
                if (path.getLastPathComponent() instanceof VariableModel) {
                    return Status.STATUS_NOT_SUPPORTED;
                }
            }
        }
        return Status.STATUS_OK;
    }

    /**
     * Moves each item to the target at toIndex, selects the new model returned for it, and reports
     * any exception in a dialog instead of throwing.
     */
    public void moveTo(TreePath[] moved, TreePath toContainer, int toIndex) {
        try {
            ClientModel targetObject = (ClientModel) toContainer.getLastPathComponent();
            
            // can not move object into its descendant.
            for (ClientModel parent : targetObject.getPath()) {
                // The target's path runs from the root to the target itself. Dropping a folder
                // onto itself or onto any node beneath it therefore returns without moving or
                // reporting anything.
                for (TreePath path : moved) {
                    if (parent == path.getLastPathComponent()) {
                        return;
                    }
                }
            }
            
            SelectionService selectionService = services.find(SelectionService.class);
            // Dropping on a project puts folders and scripts at the project's root at toIndex. The
            // project methods return the moved model, which is what gets selected; variables are
            // skipped here.
            if (targetObject instanceof ProjectModel) {
                ProjectModel project = (ProjectModel) targetObject;
                for (TreePath path : moved) {
                    Object moveObject = path.getLastPathComponent();
                    if (moveObject instanceof FolderModel) {
                        FolderModel moveFolder = (FolderModel) moveObject;
                        FolderModel newFolder = project.moveFolderToRoot(toIndex, moveFolder);
                        selectionService.select(new Selection(newFolder));
                    } else if (moveObject instanceof ScriptModel) {
                        ScriptModel moveScript = (ScriptModel) moveObject;
                        ScriptModel newScript = project.moveScriptToRoot(toIndex, moveScript);
                        selectionService.select(new Selection(newScript));
                    }
                }
            } else if (targetObject instanceof FolderModel) {
                FolderModel targetFolder = (FolderModel) targetObject;
                // Moves into a folder are still carried out by the target folder's owning project.
                ProjectModel project = targetFolder.getParentProject();
                // Every item is moved at the same toIndex in turn and each result is selected, so
                // the last moved item ends up selected.
                for (TreePath path : moved) {
                    Object moveObject = path.getLastPathComponent();
                    if (moveObject instanceof FolderModel) {
                        FolderModel moveFolder = (FolderModel) moveObject;
                        FolderModel newFolder = project.moveFolder(targetFolder, toIndex, moveFolder);
                        selectionService.select(new Selection(newFolder));
                    } else if (moveObject instanceof ScriptModel) {
                        ScriptModel moveScript = (ScriptModel) moveObject;
                        ScriptModel newScript = project.moveScript(targetFolder, toIndex, moveScript);
                        selectionService.select(new Selection(newScript));
                    }
                }
            } else if (targetObject instanceof ScriptModel) {
                // A script target accepts only variables; folders and scripts dropped on it are
                // skipped.
                ScriptModel script = (ScriptModel) targetObject;
                for (TreePath path : moved) {
                    Object moveObject = path.getLastPathComponent();
                    if (moveObject instanceof VariableModel) {
                        VariableModel moveVariable = (VariableModel) moveObject;
                        ScriptModel fromScript = moveVariable.getParentScript();
                        
                        // The target script, and the source script when it is a different one, are
                        // told a modification is starting before the move. The finally block sends
                        // the matching ends even if moveVariable throws.
                        script.notifyModelModificationStart("variable move");
                        if (fromScript != script) {
                            fromScript.notifyModelModificationStart("variable move");
                        }
                        try {
                            VariableModel newVariable = script.moveVariable(toIndex, moveVariable);
                            
                            selectionService.select(new Selection(newVariable));
                        } finally {
                            script.notifyModelModificationEnd("variable move");
                            if (fromScript != script) {
                                fromScript.notifyModelModificationEnd("variable move");
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Items moved earlier in the same call are not undone here; the failure is only shown
            // to the user.
            StudioService studioService = services.find(StudioService.class);
            studioService.showErrorMessageDialog(
                    Messages.getString("WorkspaceTreeModel.Error.MoveIcon.Title"), 
                    Messages.getString("WorkspaceTreeModel.Error.MoveIcon.Message"), 
                    e);
        }
    }

    /**
     * A variable rename is wrapped in modification start and end notifications on its script, with
     * the end sent in finally so the pair stays balanced if the superclass update throws. Other
     * node types go straight to the superclass.
     */
    @Override
    public void valueForPathChanged(TreePath path, Object newValue) {
        if (path.getLastPathComponent() instanceof VariableModel) {
            ((VariableModel) path.getLastPathComponent()).getParentScript().notifyModelModificationStart("var name change");
        }
        try {
            super.valueForPathChanged(path, newValue);
        } finally {
            if (path.getLastPathComponent() instanceof VariableModel) {
                ((VariableModel) path.getLastPathComponent()).getParentScript().notifyModelModificationEnd("var name change");
            }
        }
    }

    /**
     * Shared by Filter and by WorkspaceTree's selection listener, so the nodes shown and the
     * selections mirrored use the same four types.
     */
    static boolean isSupportedModel(Object model) {
        return (model instanceof ProjectModel) 
            || (model instanceof FolderModel) 
            || (model instanceof ScriptModel)
            || (model instanceof VariableModel);
    }

    /**
     * Ignores the tree and container arguments and decides by the model's type alone.
     */
    private static class Filter implements ClientModelTreeModelFilter {
    
        /** @see com.zenlatix.ds.gui.comp.clientmodeltree.ClientModelTreeModelFilter#accept(com.zenlatix.ds.gui.comp.clientmodeltree.ClientModelTreeModel, com.zenlatix.ds.client.common.model.ClientContainerModel, com.zenlatix.ds.client.common.model.ClientModel) */
        public boolean accept(ClientModelTreeModel tree, ClientContainerModel container, ClientModel model) {
            return isSupportedModel(model);
        }
        
    }

}
