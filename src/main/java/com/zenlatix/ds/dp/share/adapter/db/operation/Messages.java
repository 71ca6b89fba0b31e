/*
 * Loads one resource bundle when the class initializes and returns its messages by key, either as
 * stored or formatted with arguments.
 */
package com.zenlatix.ds.dp.share.adapter.db.operation;

import com.zenlatix.ds.common.fw.i18n.MessageUtil;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {
    private static final String bundleName ="com.zenlatix.ds.dp.share.adapter.db.operation.messages";
    /**
     * If the bundle cannot be found, getBundle throws and class initialization fails.
     */
    static final ResourceBundle bundle = ResourceBundle.getBundle(bundleName);

    private Messages(){}

    public static String getString(String key){
        try {
            return bundle.getString(key);
        }catch(MissingResourceException e){
            // A missing key returns the key wrapped in exclamation marks, so "foo" gives "!foo!".
            return '!' + key + '!';
        }
    }
    
    public static String getString(String key, Object... args) {
        return MessageUtil.getString(bundle, key, args);
    }
}
