package com.zenlatix.ds.kernel.modules.exp;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.i18n.ResourceStrings;
import com.zenlatix.ds.common.fw.log.ILogAPI;
import com.zenlatix.ds.common.fw.log.ResourceKey;

/**
 * Static holder for this package's localized strings and its two loggers; the private constructor
 * prevents instances.
 */
class Res implements LocalKeys {
  
    /**
     * Strings load from the "com.zenlatix.ds.kernel.modules.exp" bundle through this class's own
     * loader, so they resolve wherever this class is deployed.
     */
    private static final ResourceStrings res = ResourceManager.getInstance().createResourceStrings(new String[]{"com.zenlatix.ds.kernel.modules.exp"}, Res.class.getClassLoader());
  
    /**
     * Package messages log under "ds.kernel.exp" and resolve their text from the same resource
     * strings.
     */
    private static final ILogAPI log = ResourceManager.getInstance().createLogAPI("ds.kernel.exp", res);
  
    /**
     * A separate "ds.boot" channel lets startup messages from this package go to the boot log.
     */
    private static final ILogAPI boot = ResourceManager.getInstance().createLogAPI("ds.boot", res); 
  
    private Res() { }

  /**
   * Returns a localized string from this resource.
   *   
   * @param aResourceKey the message's resource key
   * @return the language-specific string
   */
    public static String getString(ResourceKey aResourceKey) {
        // ResourceKey overloads only unwrap the key and defer to the String overloads' lookup.
        return res.getString(aResourceKey.key);
    }
  
  /**
   * Returns a localized string from this resource.
   *   
   * @param aResourceKey the message's resource key
   * @param anObject the message parameter
   * @return the language-specific string
   */
    public static String getString(ResourceKey aResourceKey, Object anObject) {
        return res.getString(aResourceKey.key, anObject);
    }

  /**
   * Returns a localized string from this resource.
   *   
   * @param aResourceKey the message's resource key
   * @param anArgsArray the message parameters
   * @return the language-specific string
   */
    public static String getString(ResourceKey aResourceKey, Object[] anArgsArray) {
        return res.getString(aResourceKey.key, anArgsArray);
    }
  
  /**
   * Returns a localized string from this resource.
   *   
   * @param aKey the message's key
   * @return the language-specific string
   */
    public static String getString(String aKey) {
        return res.getString(aKey);
    }
  
  /**
   * Returns a localized string from this resource.
   *   
   * @param aKey the message's key
   * @param anObject the message parameter
   * @return the language-specific string
   */
    public static String getString(String aKey, Object anObject) {
        return res.getString(aKey, anObject);
    }

  /**
   * Returns a localized string from this resource.
   *   
   * @param aKey the message's key
   * @param anArgsArray the message parameters
   * @return the language-specific string
   */
    public static String getString(String aKey, Object[] anArgsArray) {
        return res.getString(aKey, anArgsArray);
    }
  
  /**
   * Returns a reference to this log API.
   *   
   * @return the log API
   */
    public static ILogAPI log() {
        return log;
    }
    
  /**
   * Returns a reference to this bootstrap log API.
   *   
   * @return the bootstrap log API
   */
    public static ILogAPI boot() {
        return boot;
    }
}
