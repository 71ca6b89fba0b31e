package com.zenlatix.ds.script.runtime;

/**
 * RuntimeGroup is an object type for wrapping subcomponents.
 */
public class RuntimeGroup extends RuntimeSubprocedure {

    private static final long serialVersionUID = 8687859041488665083L;

    /**
     * Constructor.
     *
     * @param script the script in which this group is defined
     */
    public RuntimeGroup(RuntimeScript script, String id, String name) {
        // A group runs its subcomponents exactly as a subprocedure does.
        super(script, id, name);
    }
}
