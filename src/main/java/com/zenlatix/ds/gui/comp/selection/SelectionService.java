package com.zenlatix.ds.gui.comp.selection;

import com.zenlatix.ds.client.common.Service;

/**
 * SelectionService interface.
 */
public interface SelectionService extends Service {
    
    /**
     * @return Returns the current selection object.
     */
    Selection getCurrent();
    
    /**
     * Selects.
     * @param newSelection the new selection object
     */
    void select(Selection newSelection);
    
    /**
     * Selects and activates.
     * @param selection the new selection object
     */
    void activate(Selection selection);
    
    /**
     * Adds a selection listener to receive events about changes in selections.
     * @param listener the listener to add
     */
    void addListener(SelectionListener listener);
    
    /**
     * Removes a selection listener.
     * @param listener the listener to remove
     */
    void removeListener(SelectionListener listener);
    
    /**
     * Adds adapter muter.
     * @param muter the muter to add
     */
    default void addAdapterMuter(AdapterMuter muter) {}

    /**
     * Removes adapter muter.
     * @param muter the muter to remove
     */
    default void removeAdapterMuter(AdapterMuter muter) {}

    /**
     * To judge adapter is muted or not.
     * @param target adapter
     * @return true: muted, false: not muted.
     */
    default boolean isMuted(Object target) { return false; }
    
    /**
     * Decides whether an adapter is muted.
     */
    interface AdapterMuter {
        /**
         * Return true if target is muted.
         * @param target object to be muted.
         * @return true: target is muted, false: target is not muted.
         */
        boolean isMuted(Object target);
    }
}
