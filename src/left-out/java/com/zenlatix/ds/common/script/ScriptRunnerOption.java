/*
 * Holds script runner settings in a raw HashMap keyed by the KEY_ constants, with typed getters
 * that fall back to a default when a key is absent. Setters store boxed Boolean, Integer or String
 * values. Getters also accept String values, so a map of text settings passed to the copy
 * constructor still reads as booleans and ints.
 */
package com.zenlatix.ds.common.script;

import java.util.HashMap;
import java.util.Map;

public class ScriptRunnerOption extends HashMap {

    private static final long serialVersionUID = -5624387172141932348L;

    public static final String KEY_DESCRIPTION = "DESCRIPTION";

    public static final String KEY_TYPE = "TYPE";

    public static final String KEY_ENABLE_TYPE_SWITCH =
            "ENABLE_TYPE_SWITCH";

    public static final String KEY_LOG_LEVEL = "LOG_LEVEL";

    public static final String KEY_ENABLE_XML_LOG =
            "ENABLE_XML_LOG";

    public static final String KEY_PRIORITY =
            "PRIORITY";

    public static final String KEY_ENABLE_ASSERTION =
            "ENABLE_ASSERTION";

    public static final String KEY_XMLFW_CONF =
            "XMLFW_CONF";


    /**
     * --------------------------------------------------------------------<br>
     * Constructors<br>
     * --------------------------------------------------------------------<br>
     */
    public ScriptRunnerOption() {
        super();
    }

    /**
     * Copies the entries of map unchanged, so values may be Strings that the typed getters convert
     * only when read.
     */
    public ScriptRunnerOption(final Map map) {
        super(map);
    }

    /**
     * --------------------------------------------------------------------<br>
     * Accessor Methods<br>
     * --------------------------------------------------------------------<br>
     */
    public void setBoolean(String key, boolean value) {
        put(key, value);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        Object value = this.get(key);

        if (value == null) {
            return defaultValue;
        } else if (value instanceof Boolean) {
            return (Boolean)value;
        } else if (value instanceof String) {
            return Boolean.valueOf((String)value);
        } else {
            return defaultValue;
        }
    }

    public void setInt(String key, int value) {
        put(key, value);
    }

    public int getInt(String key, int defaultValue) {
        Object value = this.get(key);

        if (value == null) {
            return defaultValue;
        } else if (value instanceof Integer) {
            return (Integer)value;
        } else if (value instanceof String) {
            // A non-numeric String such as "high" makes Integer.parseInt throw
            // NumberFormatException instead of returning the default.
            return Integer.parseInt((String)value);
        } else {
            return defaultValue;
        }
    }

    public void setString(String key, String value) {
        put(key, value);
    }

    public String getString(String key, String defaultValue) {
        Object value = this.get(key);

        if (value == null) {
            return defaultValue;
        } else {
            // The cast throws ClassCastException if the key holds a non-String, for example after
            // setBoolean or setInt on the same key.
            return (String)value;
        }
    }

    public void setDescription(String description) {
        setString(KEY_DESCRIPTION, description);
    }

    public String getDescription() {
        return getString(KEY_DESCRIPTION, "");
    }

    public void setType(String type) {
        setString(KEY_TYPE, type);
    }

    public String getType() {
        // Falls back to ExecutionTypes.TYPE_DEFAULT when no type has been set.
        return getString(KEY_TYPE, ExecutionTypes.TYPE_DEFAULT);
    }

    public void setEnableTypeSwitch(boolean enableTypeSwitch) {
        setBoolean(KEY_ENABLE_TYPE_SWITCH, enableTypeSwitch);
    }

    public boolean getEnableTypeSwitch() {
        return getBoolean(KEY_ENABLE_TYPE_SWITCH, false);
    }

    public void setLogLevel(String logLevel) {
        setString(KEY_LOG_LEVEL, logLevel);
    }

    public String getLogLevel() {
        // Returns null when unset, so callers must check before using the level.
        return getString(KEY_LOG_LEVEL, null);
    }

    public void setEnableAssertion(boolean enableAssertion) {
        setBoolean(KEY_ENABLE_ASSERTION, enableAssertion);
    }

    /**
     * Unlike getEnableTypeSwitch, which always falls back to false, the default comes from the
     * caller.
     */
    public boolean getEnableAssertion(boolean defaultVal) {
        return getBoolean(KEY_ENABLE_ASSERTION, defaultVal);
    }

    public void setEnableXMLLog(boolean enableXMLLog) {
        setBoolean(KEY_ENABLE_XML_LOG, enableXMLLog);
    }

    public boolean getEnableXMLLog(boolean defaultVal) {
        return getBoolean(KEY_ENABLE_XML_LOG, defaultVal);
    }

    public int getPriority() {
        return getInt(KEY_PRIORITY, 0);
    }

    public void setPriority(int priority) {
        setInt(KEY_PRIORITY, priority);
    }

    public void setXMLFWConf(String xmlfwConf) {
        setString(KEY_XMLFW_CONF, xmlfwConf);
    }

    public String getXMLFWConf() {
        return getString(KEY_XMLFW_CONF, null);
    }
}
