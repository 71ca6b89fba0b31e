/*
 * Loop component that adds nothing to RuntimeLoop beyond its constructor.
 */
package com.zenlatix.ds.script.runtime;

public class RuntimeConditionalLoop extends RuntimeLoop {

    private static final long serialVersionUID = -4648018023074423327L;

    public RuntimeConditionalLoop(RuntimeScript script, String id, String name) {
        super(script, id, name);
    }
}
