/*
 * A loop component that also acts as a data processing call. Module name, operation name and
 * operation properties are delegated to a DataProcessingCallImpl. The runtime side is
 * RuntimeForeachDataProcessingCall, and the execution arguments are built by
 * DataProcessingCallUtil from this same object.
 */
package com.zenlatix.ds.script.model;

import com.zenlatix.ds.script.runtime.RuntimeForeachDataProcessingCall;

import java.util.Properties;

public class ForeachDataProcessingCallComponent
        extends LoopComponent
        implements DataProcessingCall, Executable {
    
    //------------------------------------------------------------------------------
    // Constants
    //------------------------------------------------------------------------------
    
    private static final long serialVersionUID = -4522551407396169517L;
    
    //------------------------------------------------------------------------------
    // Private fields
    //------------------------------------------------------------------------------
    
    private final DataProcessingCallImpl call = new DataProcessingCallImpl(getBaseAttributes());
    
    //------------------------------------------------------------------------------
    // Constructors/initializers
    //------------------------------------------------------------------------------
    
    ForeachDataProcessingCallComponent() {
    }
    
    ForeachDataProcessingCallComponent(Script script, Memento memento)
            throws ScriptModelException {
        super(script, memento);
    }
    
    //------------------------------------------------------------------------------
    // Public methods
    //------------------------------------------------------------------------------
    
    /**
     * @see com.zenlatix.ds.script.model.DataProcessingCall#getModuleName()
     */
    public String getModuleName() {
        return call.getModuleName();
    }
    
    /**
     * @see com.zenlatix.ds.script.model.DataProcessingCall#getOperationName()
     */
    public String getOperationName() {
        return call.getOperationName();
    }
    
    /**
     * @see com.zenlatix.ds.script.model.DataProcessingCall#getOperationProperties()
     */
    public Properties getOperationProperties() {
        return call.getOperationProperties();
    }

    /**
     * The setters write only through the delegate; this class keeps no copy of the module,
     * operation or properties.
     */
    public void setModuleName(String name) {
        call.setModuleName(name);
    }
    
    public void setOperationName(String newOperationName) {
        call.setOperationName(newOperationName);
    }
    
    public void setOperationProperties(Properties newOperationProperties) {
        call.setOperationProperties(newOperationProperties);
    }
    
    String getRuntimeClass() {
    	return RuntimeForeachDataProcessingCall.class.getName();
    }

    /* (non-Javadoc)
     * @see com.zenlatix.ds.script.model.Executable#getExecutionArgs()
     */
    public Argument[] getExecutionArgs() {
        // Passing this lets the utility read the call settings and also, through its
        // ProcessComponent cast, the data flows wired into this loop.
        return DataProcessingCallUtil.createExecutionArgs(this);
    }
}
