/*
 * Lists the four supported log4j appender kinds, each tied to its appender class name and a
 * message key for its label, with a reverse lookup from class name built once at class load.
 * Descriptions and base names come from message keys derived from the constant name, and every
 * kind uses PatternLayout.
 */
package com.zenlatix.ds.kernel.modules.relayserver.logging;

import com.zenlatix.ds.common.fw.LocalSystem;

import java.util.HashMap;
import java.util.Map;

public enum LoggerType {
    SYSLOG("org.apache.log4j.net.SyslogAppender", "LoggerType.SYSLOG.Label"),
    NTEVENT("org.apache.log4j.nt.NTEventLogAppender", "LoggerType.NTEVENT.Label"),
    ROLLING("org.apache.log4j.RollingFileAppender", "LoggerType.ROLLING.Label"),
    SCHEDULE("org.apache.log4j.DailyRollingFileAppender", "LoggerType.SCHEDULE.Label");

    /**
     * Filled in the static block, which runs after all constants are constructed, so values() is
     * complete when it is read there.
     */
    private static Map<String, LoggerType> fqnToEnum;
    static {
        fqnToEnum = new HashMap<String, LoggerType>();
        for (LoggerType type : values()) {
            fqnToEnum.put(type.appenderClassFqn(), type);
        }
    }

    private final String appenderClassFqn;
    private final String labelKey;
    
    LoggerType(String appenderClassFqn, String labelKey) {
        this.appenderClassFqn = appenderClassFqn;
        this.labelKey = labelKey;
    }

    public String appenderClassFqn() {
        return appenderClassFqn;
    }

    public String label() {
        return Messages.getString(labelKey);
    }

    public String desc() {
        // For SYSLOG the key is "LoggerType.SYSLOG.Desc", and the product abbreviation is passed
        // as a message argument.
        String key = getClass().getSimpleName() + "." + this.toString() + ".Desc";
        return Messages.getString(key, LocalSystem.getProductionAbbreviation());
    }

    public String baseName() {
        String key = getClass().getSimpleName() + "." + this.toString() + ".BaseName";
        return Messages.getString(key);
    }
    
    public String layoutClassFqn() {
    	return "org.apache.log4j.PatternLayout";
    }

    public static LoggerType fromFqn(String appenderClassFqn) {
        // Returns null for a class name that matches no constant.
        return fqnToEnum.get(appenderClassFqn);
    }
}
