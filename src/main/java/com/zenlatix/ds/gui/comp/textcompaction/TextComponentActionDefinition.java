package com.zenlatix.ds.gui.comp.textcompaction;

import com.zenlatix.ds.common.fw.Assert;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;

/**
 * Internal model of text component actions.
 */
public class TextComponentActionDefinition {

    /**
     * Holds Action, TextComponentActionSeparator and TextComponentActionGroup entries in the order
     * they were added.
     */
    private final ArrayList itemList = new ArrayList();
    /**
     * Resolved once when the class loads, so every definition built with the default constructor
     * shares this label.
     */
    private static final String DEFAULT_TITLE_LABEL = Messages.getString("TextComponentActionDefinition.Advanced"); //$NON-NLS-1$
	private final String titleLabel;
    
    /**
     * Default Ctor
     */
    public TextComponentActionDefinition() {
        this(DEFAULT_TITLE_LABEL);
    }
    
    /**
     * Ctor.
     * @param titleLabel the title label
     */
    public TextComponentActionDefinition(String titleLabel) {
		// The label is stored as given, without any null or blank check.
		this.titleLabel = titleLabel;
	}
    
    /**
     * @return the title label
     */
    public String getTitleLabel() {
        return titleLabel;
    }
    
    /**
     * Adds an Action into model.
     * @param action the action to add
     */
    public void addAction(Action action) {
        // Null actions are rejected so the item list never holds null.
        Assert.notNull(action, "Action"); //$NON-NLS-1$
        itemList.add(action);
    }
    
    /**
     * Adds a separator into model
     */
    public void addSeparator() {
        itemList.add(new TextComponentActionSeparator());
    }
    
    /**
     * Adds an action group into model
     * @param label the label
     * @param actions the array of actions
     */
    public void addGroup(String label, Action[] actions) {
        // Unlike the group constructor, this path requires a non-blank label.
        Assert.notNullNorBlank(label, "Label"); //$NON-NLS-1$
        addGroup(new TextComponentActionGroup(label, actions));
    }

    /**
     * Adds an action group into model
     * @param group the action group
     */
    public void addGroup(TextComponentActionGroup group) {
        // Null groups are rejected so the item list never holds null.
        Assert.notNull(group, "Group");     //$NON-NLS-1$
        itemList.add(group);
    }

    /**
     * @return a list of items
     */
    public List getItemList() {
        // Returns a shallow copy: callers may reorder or trim it without changing the model, but
        // the items themselves are shared.
        return (List) itemList.clone();
    }
    
    /**
     * @return true if the action list is empty
     */
    public boolean isEmpty() {
        // Separators count as items, so a definition holding only separators is not empty.
        return itemList.size() == 0;
    }
}
