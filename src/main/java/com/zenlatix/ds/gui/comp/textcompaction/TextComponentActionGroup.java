package com.zenlatix.ds.gui.comp.textcompaction;

import com.zenlatix.ds.common.fw.Assert;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;

/**
 * Grouping of TextComponent Actions.
 */
public class TextComponentActionGroup {
    /**
     * Keeps actions in the order they were added; duplicates are allowed.
     */
    private final List<Action> actionList = new ArrayList<Action>();
    private final String groupLabel;

    /**
     * Ctor for TextComponentActionGroup
     * @param groupLabel the label of the group
     * @param actions the array of actions
     */
    public TextComponentActionGroup(String groupLabel, Action[] actions) {
        this.groupLabel = groupLabel;
        // A null array yields an empty group; a null element inside the array fails the check in
        // addAction.
        if (actions != null) {
        	for(Action action : actions) {
                addAction(action);
            }
        }
    }
    
    /**
     * Ctor for TextComponentActionGroup
     * @param groupLabel the label of the group
     */
    public TextComponentActionGroup(String groupLabel) {
        // The label is not checked here, so it may be null or blank.
        this.groupLabel = groupLabel;
    }

    /**
     * Add action to this group       
     * @param action action to add. a non-null instance
     */
    public void addAction(Action action) {
        Assert.notNull(action, "Action"); //$NON-NLS-1$
        actionList.add(action);
    }
    
    /**
     * @return Returns the added actions in this group
     */
    public Action[] getActions() {
        // Returns a new array each call, so changing it does not alter the group.
        return actionList.toArray(new Action[0]);
    }
    
    /**
     * @return the group label 
     */
    public String getGroupLabel() {
        return groupLabel;
    }
}
