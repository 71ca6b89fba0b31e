package com.zenlatix.ds.gui.comp.selection;

import com.zenlatix.ds.common.fw.Assert;

/**
 * Selection class.
 * In order to select multiple items, selections parameter is used.
 */
public final class Selection {

    /** Empty selection instance */
    public static final Selection EMPTY = new Selection((Object)null);

    /**
     * Never null; an empty selection holds a zero-length array.
     */
    private final Object[] selections;
    private final Object owner;
    
    /**
     * Ctor. The selected object of this selection is set to only object of the selections.
     * The owner is null.
     * @param selection the selection object. can be null
     */
    public Selection(Object selection) {
        this(selection, null);
    }

    /**
     * Ctor. The selected objects of this selection is only one of the selections.
     * @param selection the selection object. may be null
     * @param owner the owner object of the Selection. may be null
     */
    public Selection(Object selection, Object owner) {
        // A null selection becomes an empty array, so EMPTY reports no items rather than one null
        // item.
        this(selection!=null? new Object[]{selection} : new Object[0], owner);
    }
    
    /**
     * Ctor. The selected objects are the selections values. The owner is null.
     * @param selections the selection objects. cannot be null
     */
    public Selection(Object[] selections) {
        this(selections, null);
    }

    /**
     * Ctor. The selected objects are the selections values.
     * @param selections the selection objects. cannot be null
     * @param owner the owner object of the Selection. may be null
     */
    public Selection(Object[] selections, Object owner) {
        // Rejects null up front so every accessor can read selections.length without a null check.
        Assert.notNull(selections, "selections");
        // The caller's array is kept as given, so later changes to it show through this selection.
        this.selections = selections;
        this.owner = owner;
    }

    @Override
    public String toString() {
        StringBuilder r = new StringBuilder();
        for(int i = 0, length = selections.length; i < length; i++) {
            // Each item goes on its own line; an empty selection prints as an empty string.
            r.append(selections[i] + "\n");
        }
        return r.toString();
    }
    
    /**
     * @return Returns the selection value.
     * When multiple objects are selected, first value is returned or null if none is selected.
     */
    public Object getSelection() {
        // Only the first item is reported; the rest are reachable only through getSelections.
        if(selections.length != 0) return selections[0];
        return null;
    }

    /**
     * Returns the selection value depending on the given type.
     * When multiple objects are selected, first value is returned or null if none is selected.
     * Or the type of the first value is not instanceof of the given type, null is returned.
     * @param type The expected selection type
     * @return the selection value
     */
    public Object getSelection(Class type) {
        Object selection = getSelection();
        if(selection != null) {
            // Matches subclasses and implementers too, e.g. type Object accepts any non-null
            // selection.
            if(type.isAssignableFrom(selection.getClass())) {
                return selection;
            }
        }
        return null;
    }

    /**
     * Returns all selections. Returns Object[0] if none is selected.
     * @return the selection value.
     */
    public Object[] getSelections() {
        // Returns the internal array itself, so callers should not modify it.
        return selections;
    }
  
    /**
     * @return Returns the owner instance or null.
     */
    public Object getOwner() {
        return owner;
    }
}
