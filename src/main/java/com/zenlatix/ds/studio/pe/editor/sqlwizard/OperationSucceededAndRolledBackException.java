/*
 * Checked exception that carries, besides its message, a return value, which getReturnValue hands
 * back to the catcher.
 */
package com.zenlatix.ds.studio.pe.editor.sqlwizard;

public class OperationSucceededAndRolledBackException extends Exception {
    
    private final Object ret;
    
    public OperationSucceededAndRolledBackException(String name, Object ret) {
        super(name);
        this.ret = ret;
    }
    
    public Object getReturnValue() {
        return ret;
    }

}
