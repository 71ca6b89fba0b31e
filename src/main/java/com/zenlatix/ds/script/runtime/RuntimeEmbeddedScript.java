package com.zenlatix.ds.script.runtime;

/**
 * An embedded script behaves exactly like a subprocedure.
 */
public class RuntimeEmbeddedScript extends RuntimeSubprocedure {

    private static final long serialVersionUID = -1527804290758563993L;

    /**
     * Constructor.
     *
     * @param script the script in which this embedded script is defined
     */
    public RuntimeEmbeddedScript(RuntimeScript script, String id, String name) {
        super(script, id, name);
    }

}
