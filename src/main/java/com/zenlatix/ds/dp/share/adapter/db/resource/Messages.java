package com.zenlatix.ds.dp.share.adapter.db.resource;

import com.zenlatix.ds.common.fw.i18n.MessageUtil;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Message lookup for the messages bundle in this package, loaded once with the default locale when
 * the class is initialized.
 */
public class Messages {
    private final static String bundleName = "com.zenlatix.ds.dp.share.adapter.db.resource.messages";

    private static final ResourceBundle resourceBundle = ResourceBundle.getBundle(bundleName);
    
    private Messages() {}

    /** resource bundle에서 문자열을 가져온다.
     * @param key 문자열의 키
     * @return resource bundle에서 가져온 문자열, 없을 경우 '!'로 감싼 key값을 반환한다.
     */
    public static String getString(String key) {
        // A missing key does not throw; it returns the key wrapped in '!', for example "!A.B!" for
        // key "A.B", so a missing translation shows up on screen.
        try {
            return resourceBundle.getString(key);
        } catch (MissingResourceException e) {
            return '!' + key + '!';
        } 
   }    
    
    /** resource bundle에서 문자열을 가져온다. 
     * @param key resource bundle의 키
     * @param args 치환 변수들 
     * @return resource bundle에서 가져온 문자열
     */
    public static String getString(String key, Object... args) {
        // Unlike the one-argument form, this delegates to MessageUtil and has no '!' fallback
        // here.
        return MessageUtil.getString(resourceBundle, key, args);
    }
}
