/*
 * Declares what a mapper GUI mediator offers its panels and actions: selecting objects and setting
 * the actions for that selection, running, reaching the input and output schema trees, pasting
 * icons or layers, undo/redo and transaction upkeep, expanding and collapsing schema tree nodes,
 * and handing out the mapping, modification manager and services. Input and output schema panels
 * are passed in through their own register methods, apart from the tree getters.
 */
package com.zenlatix.ds.mapper.gui;

import com.zenlatix.ds.designer.model.ModelModificationManager;
import com.zenlatix.ds.gui.core.Services;
import com.zenlatix.ds.mapper.gui.actions.LoadSchemaAction;
import com.zenlatix.ds.mapper.model.IXMLIcon;
import com.zenlatix.ds.mapper.model.Layer;
import com.zenlatix.ds.mapper.model.Link;
import com.zenlatix.ds.mapper.model.Mapping;

import javax.swing.Action;
import javax.swing.JTree;

public interface IMediator
{

    void select(Object[] objects);
    
    /**
     * All six actions after the selection have the type Action, so only their order (basic, loop,
     * filter, map, sort, property) tells them apart; swapping two arguments still compiles.
     */
    void selectAndSetActions(Object[] objects, Action  actionBasic,
            Action actionLoop, Action actionFilter,
            Action actionMap, Action actionSort, Action property);

    String getDefaultTitleString();

    void run();

    void runWithoutCheck();

    JTree getInputSchemaTree();
    
    JTree getOutputSchemaTree();
    
    
    void updateUndoRedoAction();

    /**
     * @param handler - paste handler
     */
    void setPasteHandler(PasteHandler handler);
    
    /**
     * @param icon
     * @return can paste
     */
    boolean canPaste(IXMLIcon icon);
    
    /**
     * @param layer - layer layer to paste
     * @param x     - x position x Position
     * @param y     - y position y Position
     * @return can paste
     */
    boolean canPaste(Layer layer, int x, int y);
    
    /**
     * @param icon icon to paste
     */
    void paste(IXMLIcon icon);
    
    /**
     * 
     * @param layer
     * @param x
     * @param y
     */
    void paste(Layer layer, int x, int y);
    
    /**
     * repaint
     */
    void repaint();
    
    void saveTransaction();
    
    void setLoadSchemaAction(LoadSchemaAction action);
    
    
    LoadSchemaAction getLoadSchemaAction();
    
    
    /**
     * The result is a boxed Integer, so a caller that unboxes it into an int fails with an
     * exception if null comes back.
     */
    Integer showOutputSchemaElementDuplicateDialog();

	void updateLinks();

	void registerInputSchemaPanel(InputSchemaPanel inputSchemaPanel);
	
	void collapseSelectedInputTreeNode();
	
	void collapseAllInputTreeNodes();
	
	void expandSelectedInputTreeNode();
	
	void expandAllInputTreeNodes();

	void registerOutputSchemaPanel(OutputSchemaPanel outputSchemaPanel);
	
	void collapseSelectedOutputTreeNode();
	
	void collapseAllOutputTreeNodes();
	
	void expandSelectedOutputTreeNode();
	
	void expandAllOutputTreeNodes();
	
	ModelModificationManager getModelModificationManager();
	
	Mapping getMappingInformation();

	void focusByLinkInput(Link link);

    Services getServices();
}
