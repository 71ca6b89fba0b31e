package com.zenlatix.ds.studio;

import java.awt.Dimension;
import java.awt.Point;
import java.io.Serializable;
import java.util.EventListener;
import java.util.Random;

import javax.swing.Icon;
import javax.swing.event.EventListenerList;

/**
 * This class represents a model for a desktop icon.
 * 
 * It holds values for a icon, text and other properties corresponding to a
 * desktop icon.
 * 
 */
class DesktopIconModel implements Serializable {

    private final String id;
    private final DesktopIcon desktopIcon;
    private Icon icon;
    private String text;
    private Point iconLocation;
    private Point textLocation;
    private Dimension iconSize;
    private Dimension textSize;
    private boolean selected;

    private final EventListenerList listenerList = new EventListenerList();
    private static Random random = new Random();

    /**
     * Constructs a new instance with the specified arguments.
     * 
     * @param desktopIcon
     *            the desktop icon
     * @param icon
     *            the icon
     * @param text
     *            the text
     */
    DesktopIconModel(DesktopIcon desktopIcon, Icon icon, String text) {
        // The ID is a random float rendered as a string; it is not checked against other icons, so
        // uniqueness is only probable.
        id = Float.toString(random.nextFloat());
        this.desktopIcon = desktopIcon;
        // These calls fire update events, but no listener can be registered yet during
        // construction, so nothing is notified.
        setIcon(icon);
        setText(text);
    }

    /**
     * Adds the specified listener.
     * 
     * @param l
     *            the listener to be added
     */
    void addDesktopIconModelListener(DesktopIconModelListener l) {
        listenerList.add(DesktopIconModelListener.class, l);
    }

    /**
     * Removes the specified listener.
     * 
     * @param l
     *            the listener to be removed
     */
    void removeDesktopIconModelListener(DesktopIconModelListener l) {
        listenerList.remove(DesktopIconModelListener.class, l);
    }

    /**
     * Returns the desktop icon of this model.
     * 
     * @return the desktop icon
     */
    DesktopIcon getDesktopIcon() {
        return desktopIcon;
    }

    /**
     * Returns the id of this icon.
     * 
     * @return the id
     */
    String getID() {
        return id;
    }

    /**
     * Sets the icon of this model.
     * 
     * @param icon
     *            the icon
     */
    void setIcon(Icon icon) {
        // Every call notifies listeners, even when the icon is unchanged.
        this.icon = icon;
        fireIconUpdated();
    }

    /**
     * Returns the icon of this model.
     * 
     * @return the icon
     */
    Icon getIcon() {
        return icon;
    }

    /**
     * Sets the text of this model.
     * 
     * @param text
     *            the text
     */
    void setText(String text) {
        this.text = text;
        fireTextUpdated();
    }

    /**
     * Returns the text of this model.
     * 
     * @return the text
     */
    String getText() {
        return text;
    }

    /**
     * Sets the location of the icon.
     * 
     * @param iconLocation
     *            the location of the icon
     */
    void setIconLocation(Point iconLocation) {
        this.iconLocation = iconLocation;
    }

    /**
     * Returns the location of the icon.
     * 
     * @return the location of the icon
     */
    Point getIconLocation() {
        return iconLocation;
    }

    /**
     * Sets the location of the text.
     * 
     * @param textLocation
     *            the location of the text
     */
    void setTextLocation(Point textLocation) {
        this.textLocation = textLocation;
    }

    /**
     * Returns the location of the text.
     * 
     * @return the location of the text
     */
    Point getTextLocation() {
        return textLocation;
    }

    /**
     * Sets the size of the icon.
     * 
     * @param iconSize
     *            the size of the icon
     */
    void setIconSize(Dimension iconSize) {
        this.iconSize = iconSize;
    }

    /**
     * Returns the size of the icon.
     * 
     * @return the size of the icon
     */
    Dimension getIconSize() {
        return iconSize;
    }

    /**
     * Sets the size of the text.
     * 
     * @param textSize
     *            the size of the text
     */
    void setTextSize(Dimension textSize) {
        this.textSize = textSize;
    }

    /**
     * Returns the size of the text.
     * 
     * @return the size of the text
     */
    Dimension getTextSize() {
        return textSize;
    }

    /**
     * Sets the selection state of this model.
     * 
     * @param selected
     *            the selection state
     */
    void setSelected(boolean selected) {
        // This only sets the flag; it fires no event and does not repaint, so the caller must
        // repaint the icon.
        this.selected = selected;
    }

    /**
     * Returns the selection state of this model.
     * 
     * @return the selection state
     */
    boolean isSelected() {
        return selected;
    }

    /**
     * Notifies listeners that the icon is updated.
     */
    private void fireIconUpdated() {
        EventListener[] listeners = listenerList.getListeners(DesktopIconModelListener.class);
        for (int i = 0; i < listeners.length; i++) {
            DesktopIconModelListener listener = (DesktopIconModelListener) listeners[i];
            // A new event object is created for each listener, so listeners cannot share or alter
            // one instance.
            listener.iconUpdated(new DesktopIconModelEvent(this));
        }
    }

    /**
     * Notifies listeners that the text is updated.
     */
    private void fireTextUpdated() {
        EventListener[] listeners = listenerList.getListeners(DesktopIconModelListener.class);
        for (int i = 0; i < listeners.length; i++) {
            DesktopIconModelListener listener = (DesktopIconModelListener) listeners[i];
            listener.textUpdated(new DesktopIconModelEvent(this));
        }
    }

}
