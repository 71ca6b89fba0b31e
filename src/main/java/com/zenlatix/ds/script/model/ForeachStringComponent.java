/*
 * A loop component configured with a loop string and a delimiter, both kept as string entries in
 * the component's base attributes. Its model exposes an integer count variable and a string token
 * variable. At run time, RuntimeForeachString receives the two strings as its execution arguments.
 */
package com.zenlatix.ds.script.model;

import com.zenlatix.ds.script.runtime.RuntimeForeachString;

public class ForeachStringComponent
        extends LoopComponent
        implements Executable {
    
    //================================================================================
    // Class members
    //================================================================================
    
    //------------------------------------------------------------------------------
    // Private fields
    //------------------------------------------------------------------------------

    private static final long serialVersionUID = 5815902793092183074L;

    /**
     * Base attributes travel in the memento, so changing this key or the delimiter key changes
     * where the value is stored and read back.
     */
    private static final String KEY_LOOP_STRING = "loopString";

    private static final String KEY_DELIMITER = "delimiter";
    
    //================================================================================
    // Instance members
    //================================================================================
    
    //------------------------------------------------------------------------------
    // Constructors and initializers
    //------------------------------------------------------------------------------
    
    ForeachStringComponent() {
    }

    ForeachStringComponent(Script script, Memento memento)
            throws ScriptModelException {
        super(script, memento);
    }

    //------------------------------------------------------------------------------
    // Public methods
    //------------------------------------------------------------------------------

    public String getLoopString() {
        return getBaseAttributes().getString(KEY_LOOP_STRING);
    }

    public void setLoopString(String newLoopString) {
        getBaseAttributes().setString(KEY_LOOP_STRING, newLoopString);
    }

    public String getDelimiter() {
        return getBaseAttributes().getString(KEY_DELIMITER);
    }

    public void setDelimiter(String newDelimiter) {
        getBaseAttributes().setString(KEY_DELIMITER, newDelimiter);
    }

    /**
     * A new array is built on each call; KEY_COUNT comes from the loop superclass with a localized
     * description, while the token entry has a fixed description.
     */
    public ValueObject[] getModelVariables() throws ScriptModelException {
        return new ValueObject[] {
                new ValueObject(
                        Type.INT,
                        KEY_COUNT,
                        Messages.getString("loop.variable.count.description")),
                new ValueObject(
                        Type.STRING,
                        "token",
                        "TOKEN")
                };
    }

    String getRuntimeClass() {
    	return RuntimeForeachString.class.getName();
    }

    /* (non-Javadoc)
     * @see com.zenlatix.ds.script.model.Executable#getExecutionArgs()
     */
    public Argument[] getExecutionArgs() {
        // The order is positional, with the loop string first and the delimiter second; values are
        // passed as read, so an unset attribute goes through as whatever getString yields for a
        // missing key.
        return new Argument[] {
                new Argument(Argument.TYPE_STRING, getLoopString()),
                new Argument(Argument.TYPE_STRING, getDelimiter())
        };
    }
}
