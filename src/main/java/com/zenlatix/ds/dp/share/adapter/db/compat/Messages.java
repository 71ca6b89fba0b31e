package com.zenlatix.ds.dp.share.adapter.db.compat;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
*
* A class for externalizing strings. It contains methods to get the message associated with a specified key.
*
* A static final ResourceBundle initialized with the ResourceBundle whose name is 'messages'.
* Hence, the class uses a ResourceBundle file, messages.properties.
*
*/
public class Messages {

    /** The name of the bundle that contains the strings.*/
    private static final String bundleName = "com.zenlatix.ds.dp.share.adapter.db.compat.messages";

    /** The bundle to use to ge the strings. */
    private static final ResourceBundle bundle =
        ResourceBundle.getBundle(bundleName);

    /**
     * The private constructor keeps this class static-only.
     */
    private Messages() {
        // no instances. Use static methods.
    }

    /**
     * Returns the coorresponging message from the localized Strings.
     *
     * @param key the key which corresponds to a message
     * @return the message, or the key enclosed in '!' if it is missing.
     */
    public static String getString(String key) {
        try {
            // The bundle loads when the class is first used, so a missing bundle fails class
            // initialisation instead of reaching this catch.
            return bundle.getString(key);
        } catch (MissingResourceException e) {
            // A missing key yields the key between exclamation marks, for example "!foo!", rather
            // than an exception, so a lookup gap shows up in the output text. A null key still
            // throws.
            return '!' + key + '!';
        }
    }
}
