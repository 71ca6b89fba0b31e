/*
 * Converts between a stored logger configuration and the flat property form exchanged with the
 * client. Going out, every appender property, every layout property and the threshold each become
 * two entries: "name::type" set to "simple" and "name::value" holding the value. Coming in,
 * createLoggerConf reads only the "::value" entries and sorts them by name into the threshold, the
 * layout properties or the appender properties.
 */
package com.zenlatix.ds.kernel.modules.relayserver.logging;

import com.zenlatix.ds.common.logging.LoggerConf;
import com.zenlatix.ds.common.logging.LoggerInfo;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Param;

import java.util.Properties;

public class LoggerUtil {
	private LoggerUtil() {
	}

	public static Param toLoggerParam(LoggerInfo info) {
        Param param = new Param("logger")
            .attr("name", info.getConf().getName())
            .attr("owner", info.getOwner());
        // The type parameter comes from looking up the stored appender class name in LoggerType.
        param.addParam(toSimpleTypeParam(LoggerType.fromFqn(info.getConf().getAppenderType())));
        
        Properties props = createSimpleProperties(info.getConf());
        for (String key : props.stringPropertyNames()) {
            param.addParam(new Param("property", props.getProperty(key)).attr("key", key));
        }
        return param;
	}

	public static Param toSimpleTypeParam(LoggerType loggerType) {
        return new Param("type")
            .attr("name", loggerType.toString())
            .attr("label", loggerType.label());
	}
    
    /**
     * Extends the simple type parameter, which has name and label, with description and base name.
     */
    public static Param toTypeParam(LoggerType loggerType) {
        return toSimpleTypeParam(loggerType)
            .attr("desc", loggerType.desc())
            .attr("baseName", loggerType.baseName());
    }
    
    private static Properties createSimpleProperties(LoggerConf conf) {
        Properties props = new Properties();
        Properties appenderProps = conf.getAppenderProps();
        for (String key : appenderProps.stringPropertyNames()) {
            addSimplePropertyEntry(props, key, appenderProps.getProperty(key));
        }
        Properties layoutProps = conf.getLayoutProps();
        for (String key : layoutProps.stringPropertyNames()) {
        	addSimplePropertyEntry(props, key, layoutProps.getProperty(key));
        }
        // Threshold is added last, so it overwrites any appender or layout property also named
        // "Threshold".
        addSimplePropertyEntry(props, "Threshold", String.valueOf(conf.getThreshold()));
        return props;
    }

    private static void addSimplePropertyEntry(Properties props, String key, String value) {
        props.setProperty(key + "::type", "simple");
        props.setProperty(key + "::value", value);
    }
	
    public static LoggerConf createLoggerConf(String name, LoggerType type, Properties properties) {
        LoggerConf conf = new LoggerConf(name);
        conf.setAppenderType(type.appenderClassFqn());
        conf.setLayoutType(type.layoutClassFqn());
        Properties appenderProps = new Properties();
        Properties layoutProps = new Properties();
        for (String key : properties.stringPropertyNames()) {
            // Entries that do not end with "::value", such as the "::type" markers, are skipped.
            if (key.endsWith("::value")) {
                String value = properties.getProperty(key);
                // The part before the first "::" is the property name. For "File::value" it is
                // "File", which falls through to the appender properties.
                String propName = key.split("::")[0];
                if (propName.equals("Threshold")) {
                    // A non-numeric threshold makes Integer.parseInt throw NumberFormatException
                    // before any conf is returned.
                    conf.setThreshold(Integer.parseInt(value));
                } else if (propName.endsWith("ConversionPattern")) {
                	layoutProps.setProperty(propName, value);
                } else {
                	appenderProps.setProperty(propName, value);
                }
            }
        }
        conf.setAppenderProps(appenderProps);
        conf.setLayoutProps(layoutProps);
        return conf;
    }    
}
