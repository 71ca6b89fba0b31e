/*
 * Holds one name and its value, both fixed by the constructor and read back through the getters.
 */
package com.zenlatix.ds.dp.modules.adapter.auth;

import java.io.Serializable;

/**
 * One extra request parameter: a name and its value.
 */
public class KeyValuePair implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String key;

    private final String value;

    public KeyValuePair(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        // Joins the two with '=' and escapes neither, so a null value prints as "null", e.g.
        // ("scope", null) gives "scope=null".
        return key + "=" + value;
    }
}
