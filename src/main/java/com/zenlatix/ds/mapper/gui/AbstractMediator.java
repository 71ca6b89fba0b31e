/*
 * Base class for the mapper's mediator, which routes GUI requests to the shared services, the
 * mapping model, the two schema panels, a paste handler and the undo/redo actions. Selection and
 * help requests look up a service by class and do nothing if it is absent. Tree expand and
 * collapse calls go to the panel registered for that side. Paste calls first set a target on one
 * shared paste handler and then act on it. Undo, redo and saveTransaction act on the
 * UndoRedoManager singleton and then call updateUndoRedoAction, so the action labels and enabled
 * state follow its stacks.
 */
package com.zenlatix.ds.mapper.gui;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.designer.model.ModelModificationManager;
import com.zenlatix.ds.designer.service.ActionService;
import com.zenlatix.ds.gui.comp.selection.Selection;
import com.zenlatix.ds.gui.comp.selection.SelectionListener;
import com.zenlatix.ds.gui.comp.selection.SelectionService;
import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.mapper.gui.actions.AddRootElementAction;
import com.zenlatix.ds.mapper.gui.actions.LoadSchemaAction;
import com.zenlatix.ds.mapper.gui.actions.SetTemporarySchemaAction;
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

/**
 * Abstract because repaint, updateLinks and showOutputSchemaElementDuplicateDialog from IMediator
 * are not implemented here and are left to subclasses.
 */
public abstract class AbstractMediator implements IMediator {

    private ModelModificationManager modelModificationManager;
    private Services                 services;
    private Mapping                  mappingInformation;
    private InputSchemaPanel         inputSchemaPanel;
    private OutputSchemaPanel        outputSchemaPanel;
    private Action                   undoAction;
    private Action                   redoAction;
    /**
     * Built during field initialization, before the constructor body runs, so the handler receives
     * this mediator before services is assigned. It can be replaced later through setPasteHandler.
     */
    private PasteHandler             pasteAction         = new PasteHandler(
                                                                 this);
    private SetTemporarySchemaAction setTemporarySchemaAction;
    private LoadSchemaAction         loadSchemaAction;
    private AddRootElementAction     addRootElementAction;

    /**
     * Creates fresh undo and redo actions, which start disabled. They stay disabled until
     * updateUndoRedoAction runs.
     */
    public AbstractMediator(Services services) {
        Assert.notNull(services, "Services");
        this.services = services;

        registerUndoAction(new UndoAction());
        registerRedoAction(new RedoAction());
    }

    public Services getServices() {
        return services;
    }

    /**
     * select area icon
     * 
     * @param selected
     */
    @Override
    public void select(final Object[] selected) {
        // Does nothing when no SelectionService is registered, so callers get no error for a
        // missing service.
        if (services != null) {
            SelectionService selectionService = services
                    .find(SelectionService.class);
            if (selectionService != null) {
                selectionService.select(new Selection(selected));
            }
        }
    }

    /**
     * Pushes the selection to the SelectionService and installs the six given actions as delegates
     * for the shared copy, cut, paste, delete, selectAll and property commands.
     */
    public void selectAndSetActions(final Object[] selected, Action copy,
            Action cut, Action paste, Action delete, Action selectAll,
            Action property) {
        if (getServices() == null) {
            return;
        }
        ActionService actionService = getServices().find(
                ActionService.class);
        final SelectionService selectionService = getServices()
                .find(SelectionService.class);
        // If either service is missing, it returns before selecting or installing any delegate, so
        // the previous delegates stay in place.
        if (actionService == null || selectionService == null) {
            return;
        }

        // A null selection skips the selection step, but the delegates below are still installed.
        if (selected != null) {
            final Selection selection = new Selection(selected);
            selectionService.select(selection);
            // The listener stays attached while events carry a selection equal to the one made
            // here. It detaches itself on the first activated or selected event with a different
            // selection.
            selectionService.addListener(new SelectionListener() {
                @Override
                public void activated(Selection newSelection) {
                    if (!selection.equals(newSelection)) {
                        selectionService.removeListener(this);
                    }
                }

                @Override
                public void selected(Selection newSelection) {
                    if (!selection.equals(newSelection)) {
                        selectionService.removeListener(this);
                    }
                }
            });
        }

        // The delegates are set even when some of the given actions are null, since each one is
        // passed as given.
        actionService.setDelegateAction("copy", copy);
        actionService.setDelegateAction("cut", cut);
        actionService.setDelegateAction("paste", paste);
        actionService.setDelegateAction("delete", delete);
        actionService
                .setDelegateAction("selectAll", selectAll);
        actionService
                .setDelegateAction("property", property);

    }

    /**
     * Builds the help key from the mapping's logic help keyword, then ".logic.", then the icon
     * keyword. For example, "map" and "concat" give "map.logic.concat".
     */
    void showHelp(LogicIcon icon) {
        if (getServices() == null) {
            return;
        }
        StudioService studioService = services
                .find(StudioService.class);
        if (studioService != null) {
            Mapping mapping = icon.getMapping();
            studioService.updateHelpContent(mapping.getLogicHelpKeyword()
                    + ".logic." + icon.getKeyword());
        }
    }

    /**
     * Undo and redo both refresh the actions afterward, so the menu text names the next step on
     * each stack.
     */
    void redo() {
        UndoRedoManager.getInstance().redo();
        updateUndoRedoAction();
    }

    void undo() {
        UndoRedoManager.getInstance().undo();
        updateUndoRedoAction();
    }

    @Override
    public void collapseSelectedInputTreeNode() {
        // The eight tree expand and collapse calls use the panels directly. The matching register
        // method must therefore run first, or these calls fail on a null panel.
        inputSchemaPanel.collapse();
    }

    @Override
    public void collapseAllInputTreeNodes() {
        inputSchemaPanel.collapseAll();
    }

    @Override
    public void expandSelectedInputTreeNode() {
        inputSchemaPanel.expand();
    }

    @Override
    public void expandAllInputTreeNodes() {
        inputSchemaPanel.expandAll();
    }

    @Override
    public void collapseSelectedOutputTreeNode() {
        outputSchemaPanel.collapse();
    }

    @Override
    public void collapseAllOutputTreeNodes() {
        outputSchemaPanel.collapseAll();
    }

    @Override
    public void expandSelectedOutputTreeNode() {
        outputSchemaPanel.expand();
    }

    @Override
    public void expandAllOutputTreeNodes() {
        outputSchemaPanel.expandAll();
    }

    @Override
    public String getDefaultTitleString() {
        return "default title string";
    }

    /**
     * The panels can be re-registered at any time, and each call replaces the earlier panel.
     */
    @Override
    public void registerInputSchemaPanel(InputSchemaPanel inputSchemaPanel) {
        Assert.notNull(inputSchemaPanel, "inputSchemaPanel");
        this.inputSchemaPanel = inputSchemaPanel;
    }

    @Override
    public void registerOutputSchemaPanel(OutputSchemaPanel outputSchemaPanel) {
        Assert.notNull(outputSchemaPanel, "outputSchemaPanel");
        this.outputSchemaPanel = outputSchemaPanel;
    }

    public void setModelModificationManager(ModelModificationManager manager) {
        this.modelModificationManager = manager;
    }

    @Override
    public ModelModificationManager getModelModificationManager() {
        return modelModificationManager;
    }

    @Override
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

    @Override
    public void run() {
        // Runs the same compile as runWithoutCheck, so both need setMappingInformation to have
        // been called first.
        runWithoutCheck();
    }

    @Override
    public void runWithoutCheck() {
        mappingInformation.compile();
    }

    /**
     * Commits the pending temporary transaction under an empty name. It then refreshes the undo
     * and redo labels so the new step is offered. Finally it recompiles the mapping so it reflects
     * the saved change.
     */
    @Override
    public void saveTransaction() {
        UndoRedoManager.getInstance().saveTemporaryTransaction("");
        updateUndoRedoAction();
        mappingInformation.compile();
    }

    public void setPasteHandler(PasteHandler action) {
        pasteAction = action;
    }

    /**
     * Both tree getters need the matching panel to be registered first.
     */
    @Override
    public JTree getInputSchemaTree() {
        return inputSchemaPanel.getSchemaTree();
    }

    @Override
    public JTree getOutputSchemaTree() {
        return outputSchemaPanel.getSchemaTree();
    }

    /**
     * paste to area with xmlicon
     * 
     * @param xmlIcon
     */
    @Override
    public void paste(IXMLIcon xmlIcon) {
        // The target is set on the same handler that later calls use, so the handler keeps this
        // icon as its last target.
        pasteAction.setXMLIcon(xmlIcon);
        pasteAction.paste();
    }

    @Override
    public void paste(Layer area, int x, int y) {
        pasteAction.setPostion(area, x, y);
        pasteAction.paste();
    }

    /**
     * Checking can-paste also sets the handler's target, just as paste does, so a query changes
     * the handler's state.
     */
    @Override
    public boolean canPaste(IXMLIcon xmlIcon) {
        pasteAction.setXMLIcon(xmlIcon);
        return pasteAction.canPaste();
    }

    @Override
    public boolean canPaste(Layer area, int x, int y) {
        pasteAction.setPostion(area, x, y);
        return pasteAction.canPaste();
    }

    /**
     * Rebuilds each action name from its resource label plus the manager's step name, and enables
     * the action only when that step exists. For example, with undo label "Undo" and an undo name
     * "Move", the action reads "Undo Move"; with nothing to undo it reads "Undo" and is disabled.
     */
    @Override
    public void updateUndoRedoAction() {
        UndoRedoManager manager = UndoRedoManager.getInstance();
        if (manager.canUndo()) {
            undoAction.putValue(Action.NAME, Res
                    .getString(LocalKeys.MAIN_ACTION_UNDO)
                    + " "
                    + manager.getUndoName());
            undoAction.setEnabled(true);
        } else {
            undoAction.putValue(Action.NAME, Res
                    .getString(LocalKeys.MAIN_ACTION_UNDO));
            undoAction.setEnabled(false);
        }

        if (manager.canRedo()) {
            redoAction.putValue(Action.NAME, Res
                    .getString(LocalKeys.MAIN_ACTION_REDO)
                    + " "
                    + manager.getRedoName());
            redoAction.setEnabled(true);
        } else {
            redoAction.putValue(Action.NAME, Res
                    .getString(LocalKeys.MAIN_ACTION_REDO));
            redoAction.setEnabled(false);
        }
    }

    /**
     * Package-private, so code in this package can swap in its own undo or redo action.
     * updateUndoRedoAction then updates that action instead.
     */
    void registerUndoAction(Action undoAction) {
        this.undoAction = undoAction;
    }

    void registerRedoAction(Action redoAction) {
        this.redoAction = redoAction;
    }

    public void setSetTemporarySchemaAction(
            SetTemporarySchemaAction setTemporarySchemaAction) {
        this.setTemporarySchemaAction = setTemporarySchemaAction;
    }

    public SetTemporarySchemaAction getSetTemporarySchemaAction() {
        return setTemporarySchemaAction;
    }

    public void setLoadSchemaAction(LoadSchemaAction loadSchemaAction) {
        this.loadSchemaAction = loadSchemaAction;
    }

    public LoadSchemaAction getLoadSchemaAction() {
        return loadSchemaAction;
    }

    public void setAddRootElementAction(
            AddRootElementAction addRootElementAction) {
        this.addRootElementAction = addRootElementAction;
    }

    public AddRootElementAction getAddRootElementAction() {
        return addRootElementAction;
    }

    /**
     * Takes its label from resources and its mnemonic from the first character of a separate
     * resource string. An empty mnemonic string makes charAt(0) throw during construction.
     */
    private class UndoAction extends AbstractAction {
        UndoAction() {
            super(Res.getString(LocalKeys.MAIN_ACTION_UNDO));
            super.putValue(MNEMONIC_KEY, new Integer(Res
                    .getString(LocalKeys.MAIN_ACTION_UNDO_MNEMONIC).charAt(0)));
            super.setEnabled(false);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            undo();
        }
    }

    /**
     * Mirrors UndoAction for the redo side, running this mediator's redo on activation.
     */
    private class RedoAction extends AbstractAction {
        RedoAction() {
            super(Res.getString(LocalKeys.MAIN_ACTION_REDO));
            super.putValue(MNEMONIC_KEY, new Integer(Res
                    .getString(LocalKeys.MAIN_ACTION_REDO_MNEMONIC).charAt(0)));
            super.setEnabled(false);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            redo();
        }
    }

    /**
     * Has an empty body here, so nothing happens unless a subclass overrides it.
     */
    @Override
    public void focusByLinkInput(Link link) {
    }
}
