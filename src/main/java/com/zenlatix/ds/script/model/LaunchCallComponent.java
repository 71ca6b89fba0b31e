/*
 * Configures a call to a named launch with string parameters and an asynchronous flag, all stored
 * in the base attributes. Its model variables are an integer exitValue followed by the shared
 * error fields. getExecutionArgs passes the name, the parameter map and the flag, in that order,
 * to RuntimeLaunch, which is the same runtime class that LaunchComponent names.
 */
package com.zenlatix.ds.script.model;

import com.zenlatix.ds.script.runtime.RuntimeLaunch;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

public class LaunchCallComponent extends BusinessComponent {
    
    //================================================================================
    // Class members
    //================================================================================
    
    //------------------------------------------------------------------------------
    // Private fields
    //------------------------------------------------------------------------------

    private static final long serialVersionUID = 4875020635734163657L;

    private static final String KEY_LAUNCH_NAME = "launchName";
    
    private static final String KEY_LAUNCH_PARAM = "launchParam";
    
    private static final String KEY_ASYNCHRONOUS = "asynchronous";
    
    //================================================================================
    // Instance members
    //================================================================================
    
    //------------------------------------------------------------------------------
    // Constructors and initializers
    //------------------------------------------------------------------------------

    LaunchCallComponent() {
        super();
    }

    LaunchCallComponent(Script script, Memento memento)
            throws ScriptModelException {
        super(script, memento);
    }
    
    //------------------------------------------------------------------------------
    // Public methods
    //------------------------------------------------------------------------------

    public String getLaunchName() {
        return getBaseAttributes().getString(KEY_LAUNCH_NAME);
    }

    public void setLaunchName(String newLaunchName) {
        getBaseAttributes().setString(KEY_LAUNCH_NAME, newLaunchName);
    }

    public Properties getLaunchParam() {
        return getBaseAttributes().getProperties(KEY_LAUNCH_PARAM);
    }

    public void setLaunchParam(Properties newLaunchParam) {
        getBaseAttributes().setProperties(KEY_LAUNCH_PARAM, newLaunchParam);
    }

    public boolean isAsynchronous() {
        // An unset flag means synchronous: it reads false until setAsynchronous(true) is stored.
        return getBaseAttributes().getBoolean(KEY_ASYNCHRONOUS, false);
    }

    public void setAsynchronous(boolean newAsynchronous) {
        getBaseAttributes().setBoolean(KEY_ASYNCHRONOUS, newAsynchronous);
    }
    
    public ValueObject[] getModelVariables() throws ScriptModelException {
        ValueObject[] errorObjects = ErrorValueObjectsUtil.createErrorObjects();
        // With the six error fields, the result has seven entries: exitValue at index 0 and the
        // error fields at indexes 1 through 6.
        ValueObject[] objects      = new ValueObject[1 + errorObjects.length];
        
        objects[0] = new ValueObject(
                Type.INT,
                "exitValue",
                Messages.getString("launch.variable.exit.value.description"));
        // Copying starts at destination index 1 so exitValue is not overwritten, and the error
        // fields keep their shared order.
        System.arraycopy(errorObjects, 0, objects, 1, errorObjects.length);
        return objects;

    }
    
    /* (non-Javadoc)
     * @see com.zenlatix.ds.script.model.BusinessComponent#getRuntimeClass()
     */
    String getRuntimeClass() {
    	return RuntimeLaunch.class.getName();
    }

    /* (non-Javadoc)
     * @see com.zenlatix.ds.script.model.Executable#getExecutionArgs()
     */
    public Argument[] getExecutionArgs() {
        // The slots are positional: launch name, parameter map, asynchronous flag.
        return new Argument[] {
                new Argument(Argument.TYPE_STRING, getLaunchName()),
                new Argument(Argument.TYPE_MAP, createLaunchParamMap()),
                new Argument(Argument.TYPE_BOOLEAN, Boolean.valueOf(isAsynchronous()))
        };
    }

    //------------------------------------------------------------------------------
    // Private methods
    //------------------------------------------------------------------------------
    
    private Map createLaunchParamMap() {
        Map map = new HashMap();
        Properties props = getLaunchParam();
        // Each parameter becomes a string Argument under its own key; keys must be Strings or the
        // cast throws, and a non-string value reads back as null.
        for (Iterator i = props.keySet().iterator(); i.hasNext(); ) {
            String key = (String)i.next();
            String val = props.getProperty(key);
            map.put(key, new Argument(Argument.TYPE_STRING, val));
        }
        return map;
    }
}
