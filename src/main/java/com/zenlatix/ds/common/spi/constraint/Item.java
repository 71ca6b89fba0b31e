/*
 * One selectable entry: a stored value, an optional display string, and an enabled flag that
 * defaults to true.
 */
package com.zenlatix.ds.common.spi.constraint;

import java.io.Serializable;

public class Item implements Serializable {

    private static final long serialVersionUID = 250989568159702667L;

    private String value;

    private String displayString;

    private boolean enabled = true;

    public Item(String value) {
        // Leaves the display string null.
        this(value, null);
    }

    public Item(String value, String displayString) {

        this.value = value;
        this.displayString = displayString;
    }

    public String getValue() {

        return value;
    }

    public void setValue(final String value) {

        this.value = value;
    }

    public void setEnabled(boolean enabled) {

        this.enabled = enabled;
    }

    public boolean isEnabled() {

        return enabled;
    }

    public String getDisplayString() {

        return displayString;
    }

    public void setDisplayString(String displayString) {

        this.displayString = displayString;
    }

    /**
     * The value plus a fixed suffix, e.g. "UTF-8@Item"; a null value gives "null@Item".
     */
    public String toString() {
        return value + "@Item";
    }

}
