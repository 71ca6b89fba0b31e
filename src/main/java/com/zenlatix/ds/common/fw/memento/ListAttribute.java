package com.zenlatix.ds.common.fw.memento;

import com.zenlatix.ds.common.fw.Assert;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * ListAttribute class.
 */
public class ListAttribute implements Serializable {

    private static final long serialVersionUID = -4776880287460479646L;

    /**
     * Keeps insertion order, and allows duplicates and null entries.
     */
    private final List list = new ArrayList();

    /**
     * Package-private; instances come from Attributes.getListAttribute.
     */
    ListAttribute() {
    }

    /**
     * Returns the number of entry.
     * @return the number of entry
     */
    public int size() {
        return list.size();
    }

    /**
     * Returns String value.
     * @param index index
     * @return String value
     */
    public String getString(int index) {
        return (String) list.get(index);
    }

    /**
     * Removes a String value.
     * @param index index
     * @return a removed String value
     */
    public String removeString(int index) {
        return (String) list.remove(index);
    }

    /**
     * Removes a String value.
     * @param value a String value
     * @return true if this list contained the specified element
     */
    public boolean removeString(String value) {
        // Removes only the first equal entry.
        return list.remove(value);
    }

    /**
     * Adds a String value.
     * @param value a String value to be added
     */
    public void addString(String value) {
        list.add(value);
    }

    /**
     * Clears data.
     */
    public void clear() {
        list.clear();
    }

    /**
     * Sets a String array.
     * @param values a String array
     */
    public void setStrings(String[] values) {
        Assert.notNull(values, "values");
        // Replaces the whole contents; null elements are copied as they are.
        list.clear();
        for (int i = 0; i < values.length; i++) {
            list.add(values[i]);
        }
    }

    /**
     * Returns a String array.
     * @return a String array
     */
    public String[] toArray() {
        // Returns a new array each call, so changes to it do not affect the list.
        return (String[]) list.toArray(new String[0]);
    }
}
