/*
 * Read-only, serializable view of one licensed component, covering its name, version, type text,
 * licenser, licensee, restriction and operations.
 */
package com.zenlatix.ds.common.license;

import java.io.Serializable;

public interface Component
        extends Serializable {

    public static final long serialVersionUID = -386688311090295606L;

    /**
     * These int codes are separate from the String that getType returns; ComponentImpl stores such
     * a code in its own componentType field.
     */
    public static final int TYPE_STANDARD_COMPONENT = 0;
    public static final int TYPE_OPTION_COMPONENT = 1;
    public static final int TYPE_SERVER_COMPONENT = 2;

    public String getName();

    public String getVersion();

    public String getType();
    
    public Licenser getLicenser();

    public Licensee getLicensee();

    public Restriction getRestriction();

    public Operations getOperations();

    public String[] getOperationGroups();

    public boolean hasOperations();
}
