/*
 * Contract between the mapper GUI parts and the mediator that coordinates them. It covers
 * selection and delegate actions, compiling the mapping, the input and output schema trees, paste
 * checks and pastes at an icon or a layer position, undo and redo, and access to the shared
 * services and model.
 */
package com.zenlatix.ds.mapper.gui;

import com.zenlatix.ds.designer.model.ModelModificationManager;
import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.mapper.gui.actions.AddRootElementAction;
import com.zenlatix.ds.mapper.gui.actions.LoadSchemaAction;
import com.zenlatix.ds.mapper.gui.actions.SetTemporarySchemaAction;
import com.zenlatix.ds.mapper.model.IXMLIcon;
import com.zenlatix.ds.mapper.model.Layer;
import com.zenlatix.ds.mapper.model.Link;
import com.zenlatix.ds.mapper.model.Mapping;

import javax.swing.Action;
import javax.swing.JTree;

public interface IMediator {

    public abstract void select(Object[] selected);
    
    /**
     * Selects the given objects and installs the six actions as the delegates for the shared edit
     * and property commands.
     */
    public abstract void selectAndSetActions(final Object[] selected, Action copy, Action cut, Action paste, Action delete, Action selectAll, Action property);

    public abstract String getDefaultTitleString();

    public abstract void run();
    
    public abstract void runWithoutCheck();

    public abstract JTree getInputSchemaTree();

    public abstract JTree getOutputSchemaTree();

    public abstract void updateUndoRedoAction();

    /**
     * Replaces the handler that all four canPaste and paste methods share.
     */
    public abstract void setPasteHandler(PasteHandler action);

    /**
     * The canPaste overloads match the paste overloads one to one, either by icon or by layer plus
     * x and y position.
     */
    public abstract boolean canPaste(IXMLIcon xmlIcon);

    public abstract boolean canPaste(Layer area, int x, int y);

    public abstract void paste(IXMLIcon xmlIcon);

    public abstract void paste(Layer area, int x, int y);

    public abstract void repaint();

    /**
     * Commits the current temporary undo step and brings the dependent state up to date.
     */
    public abstract void saveTransaction();

    public void setSetTemporarySchemaAction(
            SetTemporarySchemaAction setTemporarySchemaAction);

    public SetTemporarySchemaAction getSetTemporarySchemaAction();

    public void setLoadSchemaAction(LoadSchemaAction loadSchemaAction);

    public LoadSchemaAction getLoadSchemaAction();

    public void setAddRootElementAction(
            AddRootElementAction setAddRootElementAction);

    public AddRootElementAction getAddRootElementAction();

    /**
     * Returns an Integer, so an implementation can report the user's choice as a boxed value, or
     * as null.
     */
    public abstract Integer showOutputSchemaElementDuplicateDialog();

    public void updateLinks();

    /**
     * Each side's panel must be registered before its expand, collapse or tree calls are used.
     */
    public void registerInputSchemaPanel(InputSchemaPanel inputSchemaPanel);

    public void collapseSelectedInputTreeNode();

    public void collapseAllInputTreeNodes();

    public void expandSelectedInputTreeNode();

    public void expandAllInputTreeNodes();

    public void registerOutputSchemaPanel(OutputSchemaPanel outputSchemaPanel);

    public void collapseSelectedOutputTreeNode();

    public void collapseAllOutputTreeNodes();

    public void expandSelectedOutputTreeNode();

    public void expandAllOutputTreeNodes();

    public ModelModificationManager getModelModificationManager();

    public Mapping getMappingInformation();

    public void focusByLinkInput(Link link);

    public Services getServices();
}
