/*
 * Translates between the internal execution type codes default, test and production and their
 * localized display names, which are read through Messages. The names are looked up on every call,
 * so both directions follow the current message bundle. A value that matches no known type is
 * returned unchanged in either direction.
 */
package com.zenlatix.ds.common.script;

/**
 * 실행 타입 정의
 */
public abstract class ExecutionTypes {
    public static final String TYPE_DEFAULT = "default";
    public static final String TYPE_TEST = "test";
    public static final String TYPE_PRODUCTION = "production";
    /**
     * Has the same value as TYPE_PRODUCTION, so code using either name compares equal.
     */
    @Deprecated
    public static final String TYPE_PRODUCION = "production";

    private static final String getDefaultDisplayName() {
        return Messages.getString("DeployTypes.DisplayName.Default");
    }

    private static final String getTestDisplayName() {
        return Messages.getString("DeployTypes.DisplayName.Test");
    }

    private static final String getProductionDisplayName() {
        return Messages.getString("DeployTypes.DisplayName.Production");
    }

    /**
     * A null type matches none of the constants and is returned as null.
     */
    public static String toDisplayName(String type) {
        if (TYPE_DEFAULT.equals(type)) {
            return getDefaultDisplayName();
        } else if (TYPE_TEST.equals(type)) {
            return getTestDisplayName();
        } else if (TYPE_PRODUCTION.equals(type)) {
            return getProductionDisplayName();
        }

        return type;
    }

    public static String toType(String displayName) {
        // default type을 사용하기 위해 null 또는 길이가 0 인 String에 대해서는 default로 설정
        if (displayName == null || (displayName.length()) == 0) {
            return TYPE_DEFAULT;
        }

        if (getDefaultDisplayName().equals(displayName)) {
            return TYPE_DEFAULT;
        } else if (getTestDisplayName().equals(displayName)) {
            return TYPE_TEST;
        } else if (getProductionDisplayName().equals(displayName)) {
            return TYPE_PRODUCTION;
        }

        // A display name matching no known type is returned as is, so it acts as a type code of
        // its own.
        return displayName;
    }

    public static String[] getSelectableDisplayNames() {
        // Only test and production are offered, in that order, so the default type never appears
        // in the selectable list.
        String[] types = new String[] { TYPE_TEST, TYPE_PRODUCTION };
        String[] displayNames = new String[types.length];
        for (int i = 0, length = types.length; i < length; ++i) {
            displayNames[i] = toDisplayName(types[i]);
        }
        return displayNames;
    }

}
