package com.zenlatix.ds.studio;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.EventListener;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.swing.event.EventListenerList;

/**
 * This class represents a model for a desktop.
 * 
 * It holds values for the desktop's icons, selected icons, and others relevant
 * to desktop.
 * 
 */
class DesktopModel implements Serializable {

    /**
     * The list order is the icons' display order, which moveDesktopIconModel changes; duplicate
     * entries are not prevented.
     */
    private final List iconModelList = new LinkedList();
    /**
     * selectedSet is kept by addSelected, removeSelected, selectAll, clearSelection and the
     * removeDesktopIconModel methods; selectAll and clearSelection fire no events.
     */
    private final Set selectedSet = new HashSet();

    private final EventListenerList listenerList = new EventListenerList();

    /**
     * Constructs a new instance.
     */
    DesktopModel() {
    }

    /**
     * Returns the icon model list.
     * 
     * @return the icon model list
     */
    List getIconModelList() {
        return iconModelList;
    }

    /**
     * Adds the specified listener.
     * 
     * @param l
     *            the listener to be added
     */
    void addDesktopModelListener(DesktopModelListener l) {
        listenerList.add(DesktopModelListener.class, l);
    }

    /**
     * Removes the specified listener.
     * 
     * @param l
     *            the listener to be removed
     */
    void removeDesktopModelListener(DesktopModelListener l) {
        listenerList.remove(DesktopModelListener.class, l);
    }

    /**
     * Adds a desktop icon.
     * 
     * @param iconModel
     *            the model of the icon to be added
     */
    void addDesktopIconModel(DesktopIconModel iconModel) {
        iconModelList.add(iconModel);
        fireDesktopIconAdded(iconModel);
    }

    /**
     * Removes a desktop icon.
     * 
     * @param iconModel
     *            the model of the icon to be removed
     * @return true if removed successfully
     */
    boolean removeDesktopIconModel(DesktopIconModel iconModel) {
        // An event is fired only when the model was actually in the list.
        boolean removed = iconModelList.remove(iconModel);
        if (removed) {
            selectedSet.remove(iconModel);
            fireDesktopIconRemoved(iconModel);
        }
        return removed;
    }

    /**
     * Removes a desktop icon.
     * 
     * @param index
     *            the index of the icon to be removed
     * @return the model of the removed icon
     */
    DesktopIconModel removeDesktopIconModel(int index) {
        // An index out of range throws before any event is fired.
        DesktopIconModel iconModel = (DesktopIconModel) iconModelList.remove(index);
        selectedSet.remove(iconModel);
        fireDesktopIconRemoved(iconModel);
        return iconModel;
    }

    /**
     * Removes all desktop icons.
     * 
     * @return true if successfully removed
     */
    boolean removeAllDesktopIconModels() {
        // The list is copied to an array first because removing while iterating over the
        // LinkedList would throw ConcurrentModificationException.
        DesktopIconModel[] iconModels = (DesktopIconModel[]) iconModelList.toArray(new DesktopIconModel[0]);
        for (int i = 0; i < iconModels.length; i++) {
            // Removed models are also dropped from selectedSet.
            removeDesktopIconModel(iconModels[i]);
        }
        return true;
    }

    /**
     * Moves a desktop icon.
     * 
     * @param from
     *            moves from this index
     * @param to
     *            moves to this index
     * @return the moved desktop icon
     */
    DesktopIconModel moveDesktopIconModel(int from, int to) {
        // The index "to" refers to the list after the removal, so moving from 0 to 2 in [A, B, C,
        // D] gives [B, C, A, D].
        DesktopIconModel iconModel = (DesktopIconModel) iconModelList.remove(from);
        iconModelList.add(to, iconModel);
        fireDesktopIconMoved(iconModel);
        return iconModel;
    }

    /**
     * Adds a desktop icon to the selected set.
     * 
     * @param iconModel
     *            the model of the desktop icon to be added.
     */
    void addSelected(DesktopIconModel iconModel) {
        // The flag on the model and the set membership are changed together, and listeners see
        // both already updated.
        iconModel.setSelected(true);
        selectedSet.add(iconModel);
        fireDesktopIconSelectionChanged(iconModel);
    }

    /**
     * Removes a desktop icon from the selected set.
     * 
     * @param iconModel
     *            the model of the desktop icon to be removed
     */
    void removeSelected(DesktopIconModel iconModel) {
        iconModel.setSelected(false);
        selectedSet.remove(iconModel);
        fireDesktopIconSelectionChanged(iconModel);
    }

    /**
     * Returns an array of desktop icon models that are currently selected.
     * 
     * @return an array of desktop icon models
     */
    DesktopIconModel[] getSelected() {
        return (DesktopIconModel[]) selectedSet.toArray(new DesktopIconModel[0]);
    }

    /**
     * Notifies the launcher's editor is about to show.
     * 
     * @param iconModel
     *            the desktop icon model whose editor is showing
     */
    void setEditorShowing(DesktopIconModel iconModel) {
        fireEditorShowing(iconModel);
    }

    /**
     * Marks all icons as selected.
     */
    void selectAll() {
        for (Iterator it = iconModelList.iterator(); it.hasNext();) {
            DesktopIconModel iconModel = (DesktopIconModel) it.next();
            iconModel.setSelected(true);
            selectedSet.add(iconModel);
        }
    }

    /**
     * Marks all icons as not selected.
     */
    void clearSelection() {
        for (Iterator it = iconModelList.iterator(); it.hasNext();) {
            DesktopIconModel iconModel = (DesktopIconModel) it.next();
            iconModel.setSelected(false);
            selectedSet.remove(iconModel);
        }
    }

    /**
     * Returns an array of desktop icons.
     * 
     * @return an array of desktop icons
     */
    DesktopIcon[] getDesktopIcons() {
        List list = new ArrayList();
        for (Iterator it = iconModelList.iterator(); it.hasNext();) {
            DesktopIconModel model = (DesktopIconModel) it.next();
            // Each model refers back to its own view, so this rebuilds the icons in list order.
            DesktopIcon icon = model.getDesktopIcon();
            list.add(icon);
        }
        return (DesktopIcon[]) list.toArray(new DesktopIcon[0]);
    }

    /**
     * Notifies listeners that a new desktop icon is added.
     * 
     * @param iconModel
     *            the model of the desktop icon
     */
    private void fireDesktopIconAdded(DesktopIconModel iconModel) {
        EventListener[] listeners = listenerList.getListeners(DesktopModelListener.class);
        for (int i = 0; i < listeners.length; i++) {
            DesktopModelListener listener = (DesktopModelListener) listeners[i];
            listener.desktopIconAdded(new DesktopModelEvent(iconModel));
        }
    }

    /**
     * Notifies listeners that a desktop icon is removed.
     * 
     * @param iconModel
     *            the model of the desktop icon
     */
    private void fireDesktopIconRemoved(DesktopIconModel iconModel) {
        EventListener[] listeners = listenerList.getListeners(DesktopModelListener.class);
        for (int i = 0; i < listeners.length; i++) {
            DesktopModelListener listener = (DesktopModelListener) listeners[i];
            listener.desktopIconRemoved(new DesktopModelEvent(iconModel));
        }
    }

    /**
     * Notifies listeners that a desktop icon is moved.
     * 
     * @param iconModel
     *            the model of the desktop icon
     */
    private void fireDesktopIconMoved(DesktopIconModel iconModel) {
        EventListener[] listeners = listenerList.getListeners(DesktopModelListener.class);
        for (int i = 0; i < listeners.length; i++) {
            DesktopModelListener listener = (DesktopModelListener) listeners[i];
            listener.desktopIconMoved(new DesktopModelEvent(iconModel));
        }
    }

    /**
     * Notifies listeners that a desktop icon's selection is changed.
     * 
     * @param iconModel
     *            the model of the desktop icon
     */
    private void fireDesktopIconSelectionChanged(DesktopIconModel iconModel) {
        EventListener[] listeners = listenerList.getListeners(DesktopModelListener.class);
        for (int i = 0; i < listeners.length; i++) {
            DesktopModelListener listener = (DesktopModelListener) listeners[i];
            listener.desktopIconSelectionChanged(new DesktopModelEvent(iconModel));
        }
    }

    /**
     * Notifies listeners that the launcher's editor is showing.
     * 
     * @param iconModel
     *            the model of the desktop icon
     */
    private void fireEditorShowing(DesktopIconModel iconModel) {
        EventListener[] listeners = listenerList.getListeners(DesktopModelListener.class);
        for (int i = 0; i < listeners.length; i++) {
            DesktopModelListener listener = (DesktopModelListener) listeners[i];
            listener.editorShowing(new DesktopModelEvent(iconModel));
        }
    }

}
