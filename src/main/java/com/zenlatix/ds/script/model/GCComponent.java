/*
 * A business component with no settings of its own: it names RuntimeGC as its runtime class and
 * supplies no execution arguments. It can be created empty or restored from a memento through
 * BusinessComponent.
 */
package com.zenlatix.ds.script.model;

import com.zenlatix.ds.script.runtime.RuntimeGC;

public class GCComponent
        extends BusinessComponent {

    //================================================================================
    // Class members
    //================================================================================
    
    //------------------------------------------------------------------------------
    // Private fields
    //------------------------------------------------------------------------------

    private static final long serialVersionUID = 1658998734082482105L;
        
    //================================================================================
    // Instance members
    //================================================================================
    
    //------------------------------------------------------------------------------
    // Constructors and initializers
    //------------------------------------------------------------------------------

    public GCComponent() {
        super();
    }

    GCComponent(Script script, Memento memento)
            throws ScriptModelException {
        super(script, memento);
    }
    
    /* (non-Javadoc)
     * @see com.zenlatix.ds.script.model.BusinessComponent#getRuntimeClass()
     */
    String getRuntimeClass() {
    	return RuntimeGC.class.getName();
    }

    /* (non-Javadoc)
     * @see com.zenlatix.ds.script.model.Executable#getExecutionArgs()
     */
    public Argument[] getExecutionArgs() {
        // Null stands for no execution arguments, in the same way FreeComponent returns null when
        // its all flag is set.
        return null;
    }
}
