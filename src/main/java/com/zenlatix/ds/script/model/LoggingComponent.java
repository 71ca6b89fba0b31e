/*
 * Configures a log action: logger name, category, numeric level and message text, all stored in
 * the base attributes, with RuntimeLogging as the runtime class. getExecutionArgs passes all four
 * values as strings, taking the level through getLevelAsString.
 */
package com.zenlatix.ds.script.model;

import com.zenlatix.ds.script.runtime.RuntimeLogging;

public class LoggingComponent
        extends BusinessComponent {

    //------------------------------------------------------------------------------
    // Constants
    //------------------------------------------------------------------------------

    public static final int LOG_LEVEL_FATAL   = 50000;

    public static final int LOG_LEVEL_ERROR   = 40000;

    public static final int LOG_LEVEL_WARN    = 30000;

    public static final int LOG_LEVEL_INFO    = 20000;

    public static final int LOG_LEVEL_DEBUG   = 10000;

    /**
     * The default constant is INFO, 20000, while getLevel falls back to 0 when no level is stored.
     */
    public static final int LOG_LEVEL_DEFAULT = LOG_LEVEL_INFO;

    /**
     * The list runs from most to least severe, from FATAL at 50000 down to DEBUG at 10000, in
     * steps of 10000.
     */
    public static final int[] LOG_LEVEL_LIST = {
        LOG_LEVEL_FATAL,
        LOG_LEVEL_ERROR,
        LOG_LEVEL_WARN,
        LOG_LEVEL_INFO,
        LOG_LEVEL_DEBUG
    };

    private static final long serialVersionUID = 1064894099600296274L;

    private static final String KEY_LOGGER = "logger";

    private static final String KEY_CATEGORY = "category";

    private static final String KEY_LEVEL = "level";

    private static final String KEY_MESSAGE = "message";

    //------------------------------------------------------------------------------
    // Constructors and initializers
    //------------------------------------------------------------------------------

    public LoggingComponent() {
        super();
    }

    LoggingComponent(Script script, Memento memento)
            throws ScriptModelException {
        super(script, memento);
    }

    //------------------------------------------------------------------------------
    // Public methods
    //------------------------------------------------------------------------------

    public String getLogger() {
        return getBaseAttributes().getString(KEY_LOGGER);
    }

    public void setLogger(String newLogger) {
        getBaseAttributes().setString(KEY_LOGGER, newLogger);
    }

    public String getCategory() {
        return getBaseAttributes().getString(KEY_CATEGORY);
    }

    public void setCategory(String newCategory) {
        getBaseAttributes().setString(KEY_CATEGORY, newCategory);
    }

    public int getLevel() {
        // An unset level reads as 0, which matches none of the listed levels.
        return getBaseAttributes().getInt(KEY_LEVEL, 0);
    }

    public void setLevel(int newLevel) {
        getBaseAttributes().setInt(KEY_LEVEL, newLevel);
    }

    public String getMessage() {
        return getBaseAttributes().getString(KEY_MESSAGE);
    }

    public void setMessage(String newMessage) {
        getBaseAttributes().setString(KEY_MESSAGE, newMessage);
    }

    /* (non-Javadoc)
     * @see com.zenlatix.ds.script.model.BusinessComponent#getRuntimeClass()
     */
    String getRuntimeClass() {
    	return RuntimeLogging.class.getName();
    }

    /* (non-Javadoc)
     * @see com.zenlatix.ds.script.model.Executable#getExecutionArgs()
     */
    public Argument[] getExecutionArgs() {
        // The slots are positional: logger, category, level, message; all four travel as strings.
        return new Argument[] {
                new Argument(Argument.TYPE_STRING, getLogger()),
                new Argument(Argument.TYPE_STRING, getCategory()),
                new Argument(Argument.TYPE_STRING, getLevelAsString()),
                new Argument(Argument.TYPE_STRING, getMessage())
        };
    }

    /**
     * Reads the same level key as text rather than as an int, so the runtime receives the stored
     * level as a string; when nothing is stored it returns "0", which matches getLevel's fallback.
     */
    String getLevelAsString() {
        return getBaseAttributes().getString(KEY_LEVEL, String.valueOf(0));
    }
}
