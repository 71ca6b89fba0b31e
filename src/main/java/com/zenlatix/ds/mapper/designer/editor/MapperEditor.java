/*
 * Editor for a mapper model that ties together compilation of its mapping, the model's operation
 * history and the undo/redo actions. The constructor captures the mapping. init creates the
 * undo/redo actions and then listens to the history. createContent installs the load-schema
 * action, a data-flow listener that flushes the palette, and the compilation listener. dispose
 * removes the compilation and history listeners again. setupActionDelegates publishes undo/redo to
 * the ActionService under "undo" and "redo". Data and merge mapper models also get tool actions
 * that add links, each run as one TransactionalAction.
 */
package com.zenlatix.ds.mapper.designer.editor;

import com.zenlatix.ds.designer.gui.view.palette.PaletteContentProvider;
import com.zenlatix.ds.designer.model.ComponentModelUtil;
import com.zenlatix.ds.designer.model.DataMapperModel;
import com.zenlatix.ds.designer.model.MapperModel;
import com.zenlatix.ds.designer.model.MergeMapperModel;
import com.zenlatix.ds.designer.model.OperationHistoryList;
import com.zenlatix.ds.designer.service.ActionService;
import com.zenlatix.ds.designer.service.DesignerService;
import com.zenlatix.ds.designer.service.PaletteService;
import com.zenlatix.ds.gui.comp.ScaledIcon;
import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.mapper.designer.TransactionalAction;
import com.zenlatix.ds.mapper.gui.actions.LoadSchemaAction;
import com.zenlatix.ds.mapper.model.DataFlowChangedListener;
import com.zenlatix.ds.mapper.model.DocumentMapping;
import com.zenlatix.ds.mapper.model.Mapping;
import com.zenlatix.ds.mapper.model.MappingCompilationListener;
import com.zenlatix.ds.mapper.model.VariableMapping;
import com.zenlatix.ds.studio.service.StudioService;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JComponent;

public final class MapperEditor extends MappingEditor {

    /**
     * Captured once, so dispose removes the compilation listener from the same instance that
     * createContent registered it on.
     */
    private final Mapping mapping;

    /**
     * A single instance, so the remove in dispose matches the add in createContent.
     */
    private final CompilationListener compilationListener = new CompilationListener();

    private final OperationHistoryList.OperationHistoryChangeListener operationHistoryChangeListener = new OperationHistoryList.OperationHistoryChangeListener() {

        // Runs on every history change and re-reads both enable states; it relies on init having
        // created the actions before registering this listener.
        public void changed(OperationHistoryList operationHistoryList) {
            undoAction.setEnabled(modelModificationManager.isUndoEnabled());
            redoAction.setEnabled(modelModificationManager.isRedoEnabled());
        }

    };

    /**
     * Null until init runs; createContent, setupActionDelegates and the history listener all
     * depend on it being set.
     */
    private Action undoAction;

    private Action redoAction;

    public MapperEditor(final MapperModel input) {
        super(input, ComponentModelUtil.getParentScript(input), "name");
        this.mapping = getMapping();
    }

    public void init(Services services) {
        super.init(services);
        this.undoAction = new UndoAction();
        this.redoAction = new RedoAction();
        // Registered only after both actions exist, so changed never sees a null action.
        this.modelModificationManager.getOperationHistoryList().addListener(operationHistoryChangeListener);
    }

    public void dispose() {
        super.dispose();
        // These removals mirror the registrations made in createContent and init.
        mapping.removeCompilationListener(compilationListener);
        this.modelModificationManager.getOperationHistoryList().removeListener(operationHistoryChangeListener);
    }

    protected Mapping getMapping() {
        // Read from the model on each call; a mapping that is not a Mapping fails here with
        // ClassCastException.
        return (Mapping) getMapperModel().getMapping();
    }

    public MapperModel getMapperModel() {
        return (MapperModel) getInput();
    }

    public String getTitle() {
        return getMapperModel().getName();
    }

    public Icon getIcon() {
        return ScaledIcon.createSmallIcon(getMapperModel().getIcon());
    }

    public JComponent createContent() {
        JComponent component = super.createContent();
        // Each call to createContent installs a fresh load-schema action on the mediator.
        getMediator().setLoadSchemaAction(new LoadSchemaActionImpl());
        getMediator().getMappingInformation().addDataFlowChangedListener(new DataFlowChangedListener() {

            public void dataFlowChanged() {
                // The service is looked up on every data-flow change; if it is absent, no flush
                // happens.
                PaletteService paletteService = getServices().find(PaletteService.class);
                if (paletteService != null) {
                    paletteService.flush();
                }
            }

        });
        mapping.addCompilationListener(compilationListener);
        return component;
    }

    public void setupActionDelegates(ActionService actionService) {
        super.setupActionDelegates(actionService);
        // Here undo is also enabled while an edit is in progress (isEditingNow); later history
        // changes refresh it from isUndoEnabled alone.
        this.undoAction.setEnabled(this.modelModificationManager.isUndoEnabled() || this.modelModificationManager.getOperationHistoryList().isEditingNow());
        this.redoAction.setEnabled(this.modelModificationManager.isRedoEnabled());
        actionService.setDelegateAction("undo", this.undoAction);
        actionService.setDelegateAction("redo", this.redoAction);
    }

    public PaletteContentProvider getPaletteContentProvider() {
        try {
            // Custom-logic palette entries are offered only when canHaveCustomLogic holds; any
            // failure building the palette surfaces as IllegalStateException.
            return new MapperPaletteContentProvider(getMapping(), getServices(), canHaveCustomLogic(getMapping()));
        } catch (Exception e) {
            throw new IllegalStateException("can't create palette", e);
        }
    }

    private boolean canHaveCustomLogic(Mapping mapping) {
        // For example, a DocumentMapping or VariableMapping gives true; any other mapping type
        // gives false.
        return (mapping instanceof DocumentMapping || mapping instanceof VariableMapping);
    }

    public void setupToolMenus(ActionService actionService) {
        // For other model types setToolActions is not called at all, so whatever tool actions were
        // set before stay.
        if ((getInput() instanceof DataMapperModel) || ((Object) getInput() instanceof MergeMapperModel)) {
            Action actions[] = new Action[] {
                    new AddLinksByNameAction(),
                    new AddLinksByOrderAction()
            };
            actionService.setToolActions(actions);
        }
    }

    public void repaintEditor() {
        super.repaintEditor();
        getMediator().updateLinks();
    }

    /**
     * Adds links by name inside a start/end modification bracket supplied by TransactionalAction.
     */
    private final class AddLinksByNameAction extends TransactionalAction {
        AddLinksByNameAction() {
            super(Messages.getString("MapperEditor.AddLinksByName.Name"), getMediator());
            putValue(MNEMONIC_KEY, new Integer('N'));
        }

        protected void doActionPerformed(ActionEvent e) {
            getMediator().addLinksByName();
        }

    }

    /**
     * Same as AddLinksByNameAction, but adds links by order.
     */
    private final class AddLinksByOrderAction extends TransactionalAction {
        AddLinksByOrderAction() {
            super(Messages.getString("MapperEditor.AddLinksByOrder.Name"), getMediator());
            putValue(MNEMONIC_KEY, new Integer('O'));
        }

        protected void doActionPerformed(ActionEvent e) {
            getMediator().addLinksByOrder();
        }

    }

    /**
     * Shows the schema dialog modally, then tells the data icon its schema changed and restores
     * tree expansions on the side matching the icon's category.
     */
    private class LoadSchemaActionImpl extends LoadSchemaAction {

        public void actionPerformed(ActionEvent actionEvent) {
            // Looked up before the try so that the catch block can report errors through it.
            final StudioService studioService = getServices().find(StudioService.class);
            try {
                SelectSchemaDialogPane dialogPane;
                dialogPane = new SelectSchemaDialogPane(getMapperModel().getParentScript(), getDataIcon());
                dialogPane.init(getServices());
                studioService.showModalInternalDialog(dialogPane);
                // Reached whenever the modal dialog returns without throwing; the code does not
                // check how the dialog was closed.
                getDataIcon().schemaChanged();
                if (getDataIcon().isInputCategory()) {
                    getMediator().restoreInputTreeExpansions();
                } else {
                    getMediator().restoreOutputTreeExpansions();
                }
            } catch (Exception e) {
                // Any exception from building, initialising or showing the dialog, or from the
                // follow-up updates, ends up in this error dialog.
                studioService.showErrorMessageDialog(Messages.getString("MapperEditor.LoadSchema.Error.Titile"), Messages.getString("MapperEditor.LoadSchema.Error.Message"), e);
            }
        }

    }

    private class CompilationListener implements MappingCompilationListener {

        /**
         * After each compilation, links are recomputed before the repaint so that the repaint
         * shows the new links.
         */
        public void compiled() {
            getMediator().updateLinks();
            getMediator().repaint();
        }

    }

    private class UndoAction extends AbstractAction {

        public void actionPerformed(ActionEvent e) {
            try {
                // After undo, both enable states are refreshed, since an undo can make redo
                // possible. Every editor is then repainted, not just this one. Any failure is
                // rethrown unchecked.
                modelModificationManager.undo();
                undoAction.setEnabled(modelModificationManager.isUndoEnabled());
                redoAction.setEnabled(modelModificationManager.isRedoEnabled());
                DesignerService designerService = getServices().find(DesignerService.class);
                designerService.repaintAllEditor();
            } catch (Exception e2) {
                throw new IllegalStateException(e2);
            }
        }

    }

    private class RedoAction extends AbstractAction {

        public void actionPerformed(ActionEvent e) {
            try {
                // Mirrors UndoAction: after redo, both enable states are refreshed and every
                // editor is repainted.
                modelModificationManager.redo();
                undoAction.setEnabled(modelModificationManager.isUndoEnabled());
                redoAction.setEnabled(modelModificationManager.isRedoEnabled());
                DesignerService designerService = getServices().find(DesignerService.class);
                designerService.repaintAllEditor();
            } catch (Exception e2) {
                throw new IllegalStateException(e2);
            }
        }

    }
}
