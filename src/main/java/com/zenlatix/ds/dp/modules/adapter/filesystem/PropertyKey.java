/*
 * Describes a configuration property by name, description and required flag.
 */
package com.zenlatix.ds.dp.modules.adapter.filesystem;

public interface PropertyKey {
    public String getName();

    public String getDescription();

    public boolean isRequired();

}
