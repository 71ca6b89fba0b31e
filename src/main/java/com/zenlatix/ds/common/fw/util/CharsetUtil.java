package com.zenlatix.ds.common.fw.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.StringTokenizer;

/**
 * CharsetUtil class.
 */
public class CharsetUtil {

    private static final List<String> CHARSET_NAME_LIST;

    private static final String DEFAULT_CHARSET_NAME;

    private static final String[] OS_NAMES = new String[] { //
    "windows", "aix", "solaris", "hpux", "linux", "sunos"//
    };

    private static final String[] NULL_STRING_ARRAY = new String[0];

    static {
        // Names are split on whitespace, and their order is kept.
        StringTokenizer tokenizer = new StringTokenizer(//
                SystemLocaleMessages.getString("charset.list") //
                );
        List<String> cl = new ArrayList(tokenizer.countTokens());
        while (tokenizer.hasMoreTokens()) {
            cl.add(tokenizer.nextToken());
        }
        CHARSET_NAME_LIST = Collections.unmodifiableList(cl);

        String osNameProperty = System.getProperty("os.name").toLowerCase();
        // Resolved once when the class loads, so later changes to os.name have no effect.
        DEFAULT_CHARSET_NAME = getDefaultCharsetName(osNameProperty);
    }

    /**
     * Return all charsets, as listed by the "charset.list" message.
     * @return a string array
     */
    public static String[] getCharsetNames() {
        // Returns a new array on each call; the backing list is unmodifiable.
        return CHARSET_NAME_LIST.toArray(NULL_STRING_ARRAY);
    }

    /**
     * Return default charset name using OS name. The value is looked up with
     * the key "charset.&lt;os&gt;.default", or "charset.default" if the OS is
     * not known.
     * @return default charset name
     */
    public static String getDefaultCharsetName() {
        return DEFAULT_CHARSET_NAME;
    }

    /**
     * Return OS name related default charset name.
     * @param osName OS name
     * @return OS name related default charset name
     */
    public static String getDefaultCharsetName(String osName) {
        StringBuilder buf = new StringBuilder("charset.");
        if (osName != null) {
            osName = osName.toLowerCase();
            // The first matching prefix wins, e.g. "windows 10" gives "charset.windows.default"
            // and "mac os x" gives "charset.default".
            for (String name : OS_NAMES) {
                if (osName.startsWith(name)) {
                    buf.append(name).append(".");
                    break;
                }
            }
        }
        return SystemLocaleMessages.getString(//
                buf.toString() + "default");
    }

    private CharsetUtil() {
    }
}
