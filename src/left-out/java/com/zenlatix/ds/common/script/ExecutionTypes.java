/*
 * Maps the execution type codes "default", "test" and "production" to display names looked up
 * through Messages on each call, and maps display names back to codes. Values that match none of
 * them pass through unchanged in both directions.
 */
package com.zenlatix.ds.common.script;

/**
 * Definition values of the execution type
 *
 */
public abstract class ExecutionTypes {

    // script execution types

    public final static String TYPE_DEFAULT = "default";
    public final static String TYPE_TEST = "test";
    public final static String TYPE_PRODUCTION = "production";
    /**
     * Holds the same string as TYPE_PRODUCTION, so either constant matches the same values.
     */
    public final static String TYPE_PRODUCION = TYPE_PRODUCTION;

    // display name

    private final static String defaultDisplayName() { return Messages.getString("DeployTypes.DisplayName.Default"); }
    private final static String testDisplayName() { return Messages.getString("DeployTypes.DisplayName.Test"); }
    private final static String productionDisplayName() { return Messages.getString("DeployTypes.DisplayName.Production"); }

    public static String toDisplayName(String type) {
        if (TYPE_DEFAULT.equals(type)) {
            return defaultDisplayName();
        } else if (TYPE_PRODUCTION.equals(type)) {
            return productionDisplayName();
        } else if (TYPE_TEST.equals(type)) {
            return testDisplayName();
        }
        // A null or unrecognised type is returned as given, so "staging" stays "staging".
        return type;
    }

    public static String toType(String displayName) {
        // Null or empty input maps to TYPE_DEFAULT before any display-name lookup.
        if (displayName == null || displayName.length() == 0 || defaultDisplayName().equals(displayName)) {
            return TYPE_DEFAULT;
        } else if (testDisplayName().equals(displayName)) {
            return TYPE_TEST;
        } else if (productionDisplayName().equals(displayName)) {
            return TYPE_PRODUCTION;
        }
        return displayName;
    }

    public static String[] getSelectableDisplayNames() {
        // The default type is left out, so the result has two names: the test name, then the
        // production name.
        String[] types = new String[] {TYPE_TEST, TYPE_PRODUCTION};
        String[] names = new String[types.length];
        for (int i = 0, l = types.length;  i < l; i++) {
            names[i] = toDisplayName(types[i]);
        }
        return names;
    }

}
