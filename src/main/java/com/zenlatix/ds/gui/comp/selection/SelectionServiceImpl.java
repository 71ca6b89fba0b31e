/*
 * Stores the current selection and notifies registered listeners whenever it is replaced. Adapter
 * muters form a set that isMuted consults.
 */
package com.zenlatix.ds.gui.comp.selection;

import java.util.HashSet;
import java.util.Set;

import javax.swing.event.EventListenerList;

public class SelectionServiceImpl implements SelectionService {
    
    private final EventListenerList listenerList = new EventListenerList();
    /**
     * Starting at EMPTY means getCurrent returns a non-null value until the first select call.
     */
    private Selection selected = Selection.EMPTY;
    private final Set<AdapterMuter> muters = new HashSet<AdapterMuter>();

    @Override
    public Selection getCurrent() {
        return selected;
    }

    @Override
    public synchronized void select(Selection selection) {
        selected = selection;
        // getListeners returns an array snapshot, so a listener that adds or removes listeners
        // during its callback does not disturb this loop.
        for(SelectionListener listener : listenerList.getListeners(SelectionListener.class)) {
            listener.selected(selection);
        }
    }

    @Override
    public synchronized void activate(Selection selection) {
        // The monitor is reentrant, so this nested select runs under the same lock. Every listener
        // receives selected before any listener receives activated.
        select(selection);
        for(SelectionListener listener : listenerList.getListeners(SelectionListener.class)) {
            listener.activated(selection);
        }
    }

    @Override
    public synchronized void addListener(SelectionListener listener) {
        listenerList.add(SelectionListener.class, listener);
    }

    @Override
    public synchronized void removeListener(SelectionListener listener) {
        listenerList.remove(SelectionListener.class, listener);
    }

    @Override
    public void addAdapterMuter(AdapterMuter muter) {
        muters.add(muter);
    }

    @Override
    public void removeAdapterMuter(AdapterMuter muter) {
        muters.remove(muter);
    }

    @Override
    public boolean isMuted(Object target) {
        // Returns true as soon as one muter claims the target. An empty set means nothing is
        // muted.
        for (AdapterMuter muter : muters) {
            if (muter.isMuted(target)) return true;
        }
        return false;
    }

}
