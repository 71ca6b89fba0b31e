/*
 * Configures the launch of an external command: the command, a working directory, an ordered
 * argument list, a timeout string, and three flags for asynchronous running, exit status checking
 * and holding stdout. All of these are kept in the base attributes. getModelVariables declares
 * what a launch produces: exit value, stdout, stderr and the shared error fields. getExecutionArgs
 * packs the settings into seven positional arguments for RuntimeLaunch.
 */
package com.zenlatix.ds.script.model;

import com.zenlatix.ds.common.fw.memento.Attributes;
import com.zenlatix.ds.script.runtime.RuntimeLaunch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>This class is a model element for the launch action, and is responsible
 * for getting the parameters and passing them to the runtime element.</p>
 *
 */
public class LaunchComponent extends BusinessComponent {
    
    //================================================================================
    // Class members
    //================================================================================
    
    //------------------------------------------------------------------------------
    // Private fields
    //------------------------------------------------------------------------------

    private static final long serialVersionUID = 5383492456048712475L;

    private static final String KEY_COMMAND = "command";
    
    private static final String KEY_WORKING_DIRECTORY = "workingDirectory";
    
    private static final String KEY_ARGS = "args";
    
    private static final String KEY_ASYNCHRONOUS = "asynchronous";
    
    /**
     * Each argument is stored inside the nested args attribute set under this prefix plus its
     * index, for example arg_0 and arg_1.
     */
    private static final String KEY_ARG_PREFIX = "arg_";

	private static final String KEY_CHECK_EXIT_STATUS_ENABLED = "checkExitStatusEnabled";

	private static final String KEY_HOLD_STDOUT = "holdStdout";

	/**
	 * The timeout is stored and passed on as text; this class does no parsing of it.
	 */
	private static final String KEY_TIMEOUT = "timeout";
    
    //================================================================================
    // Instance members
    //================================================================================
    
    //------------------------------------------------------------------------------
    // Constructors and initializers
    //------------------------------------------------------------------------------

    public LaunchComponent() {
        super();
    }

    LaunchComponent(Script script, Memento memento)
            throws ScriptModelException {
        super(script, memento);
    }
    
    //------------------------------------------------------------------------------
    // Public methods
    //------------------------------------------------------------------------------

    public String getCommand() {
        return getBaseAttributes().getString(KEY_COMMAND);
    }

    public void setCommand(String newCommand) {
        // The command is stored as given, separately from its arguments, which live in their own
        // indexed list.
        getBaseAttributes().setString(KEY_COMMAND, newCommand);
    }

    public String getWorkingDirectory() {
        return getBaseAttributes().getString(KEY_WORKING_DIRECTORY);
    }

    public void setWorkingDirectory(String newWorkingDirectory) {
        getBaseAttributes().setString(KEY_WORKING_DIRECTORY, newWorkingDirectory);
    }

    public String[] getArgs() {
        Attributes argsAttr = getBaseAttributes().getAttributes(KEY_ARGS);
        List       list     = new ArrayList();
        
        // Arguments are stored as arg_0, arg_1, ... up to the first missing index
        for (int i = 0; ; i++) {
            String arg = argsAttr.getString(KEY_ARG_PREFIX + i);
            // A missing index ends the list, so a gap at arg_1 hides arg_2 and any later entries.
            if (arg == null) {
                break;
            }
            list.add(arg);
        }
        return (String[])list.toArray(new String[0]);
    }

    public void setArgs(String[] newArgs) {
        // Clearing first drops every old arg_N, so a shorter new array leaves no stale trailing
        // entries; a null array leaves the args attribute cleared.
        getBaseAttributes().setNull(KEY_ARGS);

        if (newArgs == null) {
            return;
        }
        
        // The nested set is fetched again after the clear, then filled in array order starting at
        // arg_0.
        Attributes argsAttr = getBaseAttributes().getAttributes(KEY_ARGS);
        
        for (int i = 0; i < newArgs.length; i++) {
            argsAttr.setString(KEY_ARG_PREFIX + i, newArgs[i]);
        }
    }

    /**
     * This flag, along with the exit status and stdout flags below, reads false when it has never
     * been set.
     */
    public boolean isAsynchronous() {
        return getBaseAttributes().getBoolean(KEY_ASYNCHRONOUS, false);
    }

    public void setAsynchronous(boolean newAsynchronous) {
        getBaseAttributes().setBoolean(KEY_ASYNCHRONOUS, newAsynchronous);
    }
    
    public boolean isCheckExitStatusEnabled() {
    	return getBaseAttributes().getBoolean(KEY_CHECK_EXIT_STATUS_ENABLED, false);
    }
    
    public void setCheckExitStatusEnabled(boolean newCheckExitStatusEnabled) {
    	getBaseAttributes().setBoolean(KEY_CHECK_EXIT_STATUS_ENABLED, newCheckExitStatusEnabled);
    }
    
    public boolean isHoldStdout() {
    	return getBaseAttributes().getBoolean(KEY_HOLD_STDOUT, false);
    }
    
    public void setHoldStdout(boolean newHoldStdout) {
    	getBaseAttributes().setBoolean(KEY_HOLD_STDOUT, newHoldStdout);
    }
    
    public String getTimeout() {
    	return getBaseAttributes().getString(KEY_TIMEOUT);
    }
    
    public void setTimeout(String newTimeout) {
    	getBaseAttributes().setString(KEY_TIMEOUT, newTimeout);
    }
    
    public ValueObject[] getModelVariables() throws ScriptModelException {
        ValueObject[] errorObjects = ErrorValueObjectsUtil.createErrorObjects();
        // Three launch outputs plus the six error fields give nine entries: exitValue, stdout and
        // stderr at indexes 0 to 2, and the error fields from index 3.
        ValueObject[] objects      = new ValueObject[3 + errorObjects.length];
        
        objects[0] = new ValueObject(
                Type.INT,
                "exitValue",
                Messages.getString("launch.variable.exit.value.description"));
        objects[1] = new ValueObject(
                Type.STRING,
                "stdout",
                Messages.getString("launch.variable.stdout.description"));
        objects[2] = new ValueObject(
                Type.STRING,
                "stderr",
                Messages.getString("launch.variable.stderr.description"));
        // Copying starts at index 3 so the three launch outputs are not overwritten.
        System.arraycopy(errorObjects, 0, objects, 3, errorObjects.length);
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
        // The order is positional: command, argument map, working directory, asynchronous, check
        // exit status, hold stdout, timeout. The working directory comes after the argument map,
        // and the boolean flags are boxed with Boolean.valueOf.
        return new Argument[] {
				new Argument(Argument.TYPE_STRING, getCommand()),
				new Argument(Argument.TYPE_MAP, createArgsMap()),
                new Argument(Argument.TYPE_STRING, getWorkingDirectory()),
                new Argument(Argument.TYPE_BOOLEAN, Boolean.valueOf(isAsynchronous())),
                new Argument(Argument.TYPE_BOOLEAN, Boolean.valueOf(isCheckExitStatusEnabled())),
                new Argument(Argument.TYPE_BOOLEAN, Boolean.valueOf(isHoldStdout())),
                new Argument(Argument.TYPE_STRING, getTimeout())
        };
    }

    //------------------------------------------------------------------------------
    // Private methods
    //------------------------------------------------------------------------------
    
    private Map createArgsMap() {
        // Arguments are keyed by their position as a string, so ["-v","file"] becomes {"0": -v,
        // "1": file}; the HashMap keeps no order, so the keys carry it.
        Map         map  = new HashMap();
        String[] args = getArgs();
        
        if (args != null) {
            for (int i = 0; i < args.length; i++) {
                map.put(
                        String.valueOf(i),
                        new Argument(Argument.TYPE_STRING, args[i]));
            }
        }
        return map;
    }
}
