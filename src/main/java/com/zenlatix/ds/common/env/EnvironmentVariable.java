package com.zenlatix.ds.common.env;

import java.io.Serializable;

/**
 * An environment variable of the server: a name, its value and a description, kept by the environment manager
 * and referred to from scripts and settings by name.
 */
public class EnvironmentVariable implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Fixed at construction, while value and description stay null until they are set.
     */
    private final String name;

    private String value;

    private String description;

    /**
     * @param name the name of the variable
     */
    public EnvironmentVariable(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * @return the description of the variable, or null when it has none
     */
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        // Leaves out the description and shows "name=null" while no value has been set.
        return name + "=" + value;
    }
}
