/*
 * Loads localized strings from a resource bundle named by appending ".LocalStrings" to a package
 * name, copies them into a map, and formats them with MessageFormat. The static getManager
 * factories keep one instance per class loader and per package-plus-locale key, building it on
 * first request under a lock. The array overloads instead return a new MultipleBundleStringManager
 * on every call, without caching. Lookups of absent keys throw MissingResourceException, while a
 * pattern that MessageFormat rejects is returned unformatted.
 */
package com.zenlatix.ds.vp_compat.mapper.merge;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;

public class StringManager
        implements Serializable {

    private static final long serialVersionUID = 4919702066729447931L;
    public static final String RESOURCE_CLASS = ".LocalStrings";
    /**
     * Outer map keyed by ClassLoader; each value is a plain HashMap from package name plus locale
     * text to a manager, guarded by locking this map.
     */
    private static transient Map managers = Collections
            .synchronizedMap(new HashMap());
    private static ClassLoader defaultLoader;
    private Map strings;
    private String bundleName;
    private Locale locale;

    static {
        // The class loader is null when the bootstrap loader loaded this class, so the system
        // loader is used and defaultLoader is never null, which the getManager null check
        // requires.
        ClassLoader l = StringManager.class.getClassLoader();
        if(l == null)
            l = ClassLoader.getSystemClassLoader();
        defaultLoader = l;
    }

    /**
     * Leaves strings, bundleName and locale null.
     */
    protected StringManager() {
    }

    private StringManager(String packageName, Locale locale,
            ClassLoader loader) {
        bundleName = (new StringBuilder()).append(packageName)
                .append(RESOURCE_CLASS).toString();
        ResourceBundle bundle = ResourceBundle.getBundle(bundleName, locale,
                loader);
        // ResourceBundle.getKeys also yields keys from parent bundles, so locale fallback entries
        // end up in this map too.
        strings = new HashMap(toProperties(bundle));
        this.locale = locale;
    }

    public static Properties toProperties(ResourceBundle bundle) {
        if(bundle == null)
            throw new IllegalArgumentException("Input resource bunlde is null.");
        Properties properties = new Properties();
        for(Enumeration ekey = bundle.getKeys(); ekey.hasMoreElements();) {
            String key = (String)ekey.nextElement();
            properties.setProperty(key, bundle.getString(key));
        }

        return properties;
    }

    public Locale getLocale() {
        return locale;
    }

    public Properties getProperties() {
        Properties properties = new Properties();
        // Returns a fresh copy, unlike getStringMap, which hands out the live map that getString
        // reads.
        properties.putAll(strings);
        return properties;
    }

    public Map getStringMap() {
        return strings;
    }

    public String getString(String key) {
        if(key == null)
            throw new IllegalArgumentException("key cannot be null.");
        String str = (String)strings.get(key);
        if(str == null)
            throw new MissingResourceException((new StringBuilder())
                    .append(key).append(" is not defined.").toString(),
                    bundleName, key);
        else
            return str;
    }

    public String getString(String key, Object arg) {
        // Wraps one argument in an array; a null argument is printed as "null".
        Object arg2[] = { arg };
        return getString(key, arg2);
    }

    public String getString(String key, Object args[]) {
        String pattern = getString(key);
        String message;
        try {
            Object nargs[] = args;
            for(int i = 0; i < args.length; i++)
                if(args[i] == null) {
                    // The caller's array is cloned only at the first null, and never changed. For
                    // example, {null, 5} becomes {"null", 5}.
                    if(nargs == args)
                        nargs = args.clone();
                    nargs[i] = "null";
                }

            // A malformed pattern makes MessageFormat throw IllegalArgumentException; the raw
            // pattern is then returned instead of a message.
            message = MessageFormat.format(pattern, nargs);
        } catch(IllegalArgumentException iae) {
            message = pattern;
        }
        return message;
    }

    /**
     * Will be very very very slow.
     * 
     * @throws KeyNotFoundForValueException - if the value is not found for any
     *         Key.
     */
    public String retrieveKeyFor(String value)
            throws KeyNotFoundForValueException {
        // Linear scan over every entry. When several keys share a value, the key returned depends
        // on HashMap iteration order.
        Iterator iter = strings.entrySet().iterator();

        java.util.Map.Entry entry;
        do {
            if(!iter.hasNext())
                break;
            entry = (java.util.Map.Entry)iter.next();
            if(entry.getValue().equals(value))
                return (String)entry.getKey();
        } while(true);

        throw new KeyNotFoundForValueException(value);
    }

    public static StringManager getManager(String packageName) {
        return getManager(packageName, Locale.getDefault(), defaultLoader);
    }

    public static StringManager getManager(String packageName, Locale locale) {
        return getManager(packageName, locale, defaultLoader);
    }

    public static StringManager getManager(String packageName, ClassLoader loader) {
        return getManager(packageName, Locale.getDefault(), loader);
    }

    /**
     * 
     * @param packageName like "com.acme.Test"
     */
    public static StringManager getManager(String packageName, Locale locale,
            ClassLoader loader) {
        // A null or empty name is rejected, and the message says "null" or "blank" to match.
        if(packageName == null || packageName.equals(""))
            throw new IllegalArgumentException((new StringBuilder())
                    .append("packageName cannot be ").append(
                            packageName != null ? "blank" : "null").toString());
        if(locale == null)
            throw new IllegalArgumentException("locale cannot be null.");
        if(loader == null)
            throw new IllegalArgumentException("loader cannot be null.");
        // The map for each loader is created and read while holding the lock on managers.
        synchronized(managers) {
            // The first request for a loader creates its inner map, and requests for other loaders
            // never share entries with it.
            Map loaderMap = (Map)managers.get(loader);
            if(loaderMap == null) {
                loaderMap = new HashMap();
                managers.put(loader, loaderMap);
            }
            // For package "com.acme.Test" and locale en_US, the key is "com.acme.Testen_US" and
            // the bundle is "com.acme.Test.LocalStrings".
            StringManager manager = (StringManager)loaderMap.get((new StringBuilder())
                    .append(packageName).append(locale.toString()).toString());
            if(manager == null) {
                // If the bundle cannot be found, the constructor throws MissingResourceException
                // before the put, so nothing is cached and a later call tries again.
                manager = new StringManager(packageName, locale, loader);
                loaderMap.put((new StringBuilder()).append(packageName).append(
                        locale.toString()).toString(), manager);
            }

            return manager;
        }
    }

    public static StringManager getManager(String bundleNames[]) {
        return getManager(bundleNames, Locale.getDefault(), defaultLoader);
    }

    public static StringManager getManager(String bundleNames[], Locale locale) {
        return getManager(bundleNames, locale, defaultLoader);
    }

    public static StringManager getManager(String bundleNames[],
            ClassLoader loader) {
        return getManager(bundleNames, Locale.getDefault(), loader);
    }

    public static StringManager getManager(String bundleNames[], Locale locale,
            ClassLoader loader) {
        // No cache lookup is done, so each call builds a new manager.
        return new MultipleBundleStringManager(bundleNames, locale, loader);
    }

}
