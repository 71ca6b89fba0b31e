package com.zenlatix.ds.studio;

import com.zenlatix.ds.common.fw.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * A utility for handling external tool extension of the control panel.
 * <P>
 * Internal use only. Please do not use this.
 */
final class ControlPanelToolExtensionUtil {

    private static final String PROPS_FILE_NAME = "controlpaneltoolextension.properties";

    // Each launcher is described by a pair of indexed key and class entries.
    private static final String KEY_LAUNCHER_KEY = "launcher.%d.key";
    /**
     * For example, "launcher.0.key=a" and "launcher.0.class=x.Y" give the map entry a -> x.Y.
     * Indexes start at 0.
     */
    private static final String KEY_LAUNCHER_CLASS = "launcher.%d.class";

    private ControlPanelToolExtensionUtil() {
    }

    static Properties loadProperties() {
        Properties props = new Properties();
        try {
            // A missing resource is not an error and yields empty properties. Only a read failure
            // is logged, and the partly loaded properties are still returned.
            try (InputStream in = ControlPanelToolExtensionUtil.class.getClassLoader().getResourceAsStream(PROPS_FILE_NAME)) {
                if (in != null) {
                    props.load(in);
                }
            }
        }
        catch (IOException e) {
            Res.studio().fwarn(String.format("Failed to load %s.", PROPS_FILE_NAME), e);
        }
        return props;
    }

    static Map<String, String> toLauncherMap(Properties props) {
        Assert.notNull(props, "ControlPanelToolExtensionProperties");
        Map<String, String> launcherMap = new HashMap<>();
        // Assumes the file holds nothing but key/class pairs numbered consecutively from 0. Six
        // properties give indexes 0 to 2. A gap in the numbering or an extra property produces
        // null keys or values, and a later index overwrites an earlier one with the same key.
        int size = props.size() / 2;
        for (int i = 0; i < size; i++) {
            String key = props.getProperty(String.format(KEY_LAUNCHER_KEY, i));
            String launcherClass = props.getProperty(String.format(KEY_LAUNCHER_CLASS, i));
            launcherMap.put(key, launcherClass);
        }
        return launcherMap;
    }

}
