/*
 * Looks up localized strings in one resource bundle, which is loaded once when the class
 * initializes. The plain lookup handles missing keys itself, while the argument-taking lookup
 * hands bundle, key and arguments to MessageUtil.
 */
package com.zenlatix.ds.vp_compat.mapper.fastconverter;

import com.zenlatix.ds.common.fw.i18n.MessageUtil;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {
    private static final String bundleName = "com.zenlatix.ds.vp_compat.mapper.fastconverter.messages";
    private static final ResourceBundle bundle = ResourceBundle
    .getBundle(Messages.bundleName);
    
    private Messages() {
    }
    
    public static String getString(String key) {
        try {
            return Messages.bundle.getString(key);
        } catch (MissingResourceException e) {
            // A missing key does not throw but comes back wrapped in exclamation marks, so "title"
            // yields "!title!".
            return '!' + key + '!';
        }
    }
    
    public static String getString(String messageKey, Object... arguments) {
        return MessageUtil.getString(bundle, messageKey, arguments);
    }
}
