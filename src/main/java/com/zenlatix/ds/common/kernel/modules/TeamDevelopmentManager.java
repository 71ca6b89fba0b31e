/*
 * Contract for reading and switching one boolean flag, with a string key constant for storing it.
 */
package com.zenlatix.ds.common.kernel.modules;

public interface TeamDevelopmentManager {
    public final static String ATTR_TEAM_DEVELOPMENT_ENABLED="teamDevelopmentEnabled ";

    boolean isTeamDevelopmentEnabled();
    void setTeamDevelopmentEnabled(boolean enabled);
}
