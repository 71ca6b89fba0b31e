/*
 * Looks up texts by key in the bundle loaded under the messages base name, formatting any
 * arguments through MessageUtil.
 */
package com.zenlatix.ds.dp.share.adapter.db.operation.compat;

import com.zenlatix.ds.common.fw.i18n.MessageUtil;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {

    private static final String bundleName = "com.zenlatix.ds.dp.share.adapter.db.operation.compat.messages"; //$NON-NLS-1$

    /**
     * Loaded once at class initialization; if no such bundle exists, getBundle throws and the
     * class fails to initialize.
     */
    private static final ResourceBundle bundle = ResourceBundle.getBundle(bundleName);

    private Messages() {}

    /**
     * @param key
     * @return String
     */
    public static String getString(String key) {
        try {
            return bundle.getString(key);
        } catch (MissingResourceException e) {
            // A missing key yields the key wrapped in exclamation marks instead of an exception,
            // so "foo" gives "!foo!".
            return '!' + key + '!';
        }
    }

    /**
     * @param key
     * @param args
     * @return String
     */
    public static String getString(String key, Object... args) {
        // A call with only a key resolves to the one-argument overload above, not to this one.
        return MessageUtil.getString(bundle, key, args);
    }

}
