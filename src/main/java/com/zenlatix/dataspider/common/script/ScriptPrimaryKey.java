package com.zenlatix.dataspider.common.script;

import java.io.Serializable;

/**
 * Primary key of a script of the 1.5 server: the script path and, for a named script, the
 * component name. MigrationUtil.toServistaScriptPK turns it into a ScriptPK.
 */
public class ScriptPrimaryKey implements Serializable {

    /**
     * Fixed at 1, so instances serialized with these two fields stay readable.
     */
    private static final long serialVersionUID = 1L;

    /** 1.5 script path, for example "a/b". */
    public String path;

    /** 1.5 component name, or null or "" for an unnamed script. */
    public String name;
}
