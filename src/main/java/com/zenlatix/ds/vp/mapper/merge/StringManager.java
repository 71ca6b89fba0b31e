package com.zenlatix.ds.vp.mapper.merge;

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
import java.util.Set;

/**
 * An abstraction of the properties of a group of locale specific
 * ResourceBundles.
 **/
@SuppressWarnings("unchecked")
public class StringManager implements Serializable{
    private static final long serialVersionUID = 4919702066729447931L;
    public final static String RESOURCE_CLASS = ".LocalStrings";
    /**
     * Outer map is keyed by class loader, inner map by package name followed by the locale string.
     */
    private static transient Map managers
        = Collections.synchronizedMap(new HashMap());
    private static ClassLoader defaultLoader;
    static {
        // The bootstrap loader shows up as null, so the system class loader stands in for it.
        ClassLoader c = StringManager.class.getClassLoader();
        if(c == null){
            c = ClassLoader.getSystemClassLoader();
        }
        defaultLoader = c;
    }
    private Map stringMap;
    private String baseName;
    private Locale locale;


    protected StringManager(){}
    /**
     * Creates a StringManager.
     */
    private StringManager(String packageName, Locale locale, ClassLoader loader){
        // For example, package "a.b" loads the bundle "a.b.LocalStrings".
        baseName = packageName + RESOURCE_CLASS;
        ResourceBundle bundle =
            ResourceBundle.getBundle(baseName, locale, loader);
        // Bundle entries are copied into a map once, so later lookups never go back to the bundle.
        stringMap = new HashMap(toProperties(bundle));
        this.locale = locale;
    }
    // ------------------ statics -------------- //
    /**
     * This method will return all entries in the input resource bunlde.
     * @param rb The input resource bundle.
     * @exception IllegalArgumentException when the input resource bundle was null.
     */
    public static Properties toProperties(ResourceBundle rb){
        if(rb == null) throw new IllegalArgumentException(
            "Input resource bunlde is null."
        );

        Properties p = new Properties();
        for(Enumeration keys = rb.getKeys(); keys.hasMoreElements();){
            String key = (String)keys.nextElement();
            String value = rb.getString(key);
            p.setProperty(key, value);
        }
        return p;
    }
    // ------------------ statics -------------- //

    /**
     * Returns the locale of this StringManager.
     * According to the locale, the resources is selected.
     **/
    public Locale getLocale(){
        return this.locale;
    }
    /**
     * Returns all entries for this StringManger. All keys and values are <code>String</code>
     * type.
     **/
    public Properties getProperties(){
        // Returns a fresh Properties copy, so changes to it do not reach this manager.
        Properties p = new Properties();
        p.putAll(this.stringMap);
        return p;
    }
    /**
     * Returns a Map for this StringManager. All keys and values are <code>String</code>
     * type.
     **/
    public Map getStringMap(){
        // Returns the live internal map, not a copy.
        return stringMap;
    }
    /**
     * Returns the property corresponding to the key.
     *
     * @param key String value as a key.
     */
    public String getString (String key){
        if (key == null) {
            String msg = "key cannot be null.";
            throw new IllegalArgumentException(msg);
        }
        String str = (String)stringMap.get(key);
        if(str == null){
        	// An unknown key throws instead of returning null or the key.
        	throw new MissingResourceException(key + " is not defined.", baseName, key);
        }
        return str;
    }
    /**
     * Returns the property corresponding to the key.
     * A String resource must include "{n}" parts with <i>n</i>.
     * @param key
     * @param obj single value that replace "{0}" string.
     **/
    public String getString(String key, Object obj){
        return getString(key, new Object[]{obj});
    }
    /**
     * Returns the property corresponding to the key.
     * A String resource must include "{0..n}" parts with <i>0 ~ n </i>.
     * @param key
     * @param objs values that replace the "{0..n}" parts.
     **/
    public String getString(String key, Object[] objs){
        String str = getString(key);
        try{
            try{
                Object cloneArray[] = objs;
                for(int i=0; i < objs.length; i++){
                    if(objs[i] == null){
                        // The array is cloned only on the first null found, so the caller's array
                        // is never changed; nulls are shown as the text "null".
                        if(cloneArray == objs){
                            cloneArray = objs.clone();
                        }
                        cloneArray[i] = "null";
                    }
                }
                return MessageFormat.format(str, cloneArray);
            }catch(IllegalArgumentException iae){
                return str;
            }
        }catch(NullPointerException nfe){
            throw nfe;
        }
    }
    /**
     * Returns the key corresponding to the value.
     */
    public String retrieveKeyFor(String value)
        throws KeyNotFoundForValueException{

        Set entries = stringMap.entrySet();
        for (Iterator it = entries.iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            // Linear scan; with duplicate values, whichever key the HashMap iterates to first is
            // returned.
            if (entry.getValue().equals(value)) {
                return (String)entry.getKey();
            }
        }
        throw new KeyNotFoundForValueException(value);
    }
    /**
     * Returns the StringManager corresponding to the package and the default locale.
     *
     * @param packageName package name corresponding to resource bundle.
     **/
    public static StringManager getManager(String packageName){
        return getManager(
            packageName,
            Locale.getDefault(),
            defaultLoader
        );
    }
    /**
     * Returns the StringManager with the package and the input locale.
     *
     * @param packageName package name corresponding to resource bundle.
     * @param locl
     **/
    public static StringManager getManager(String packageName, Locale locl){
        return getManager(
            packageName,
            locl,
            defaultLoader
        );
    }
    /**
     * Returns the StringManager with the default locale and the input classloader.
     *
     * @param packageName package name corresponding to resource bundle.
     * @param loader class loader for loading the resource.
     **/
    public static StringManager getManager(String packageName, ClassLoader loader){
        return getManager(
            packageName,
            Locale.getDefault(),
            loader
        );
    }
    /**
     * Returns the StringManager with the input package name, the input locale
     * and the input classloader.
     *
     * @param packageName The package that has resource to be used by this StringManager.
     * @param loader any class loader for loading the resource.
     * @exception IllegalArgumentException if the packages is null, or  blank.
     * @exception IllegalArgumentException if the locale is null.
     * @exception IllegalArgumentException if the loader is null.
     **/
    public static StringManager getManager(String packageName, Locale locl, ClassLoader loader){
        if (packageName == null || packageName.equals("")) {
            String msg = "packageName cannot be "
                   + ((packageName == null) ? "null" : "blank");
            throw new IllegalArgumentException(msg);
        }
        if(locl == null){
            String msg = "locale cannot be null.";
            throw new IllegalArgumentException(msg);
        }
        if(loader == null){
            String msg = "loader cannot be null.";
            throw new IllegalArgumentException(msg);
        }

        // Check and insert run while holding the lock on managers, so one instance is built.
        synchronized(managers){
            Map perLoaderMgrs = (Map)managers.get(loader);
            if( perLoaderMgrs == null){
                perLoaderMgrs = new HashMap();
                managers.put(loader, perLoaderMgrs);
            }
            // The cache key is the package name joined directly to the locale, for example "a.b" +
            // "en_US" gives "a.b" + "en_US" with no separator.
            StringManager instance = (StringManager)perLoaderMgrs.get(packageName+locl.toString());
            if(instance == null){
                instance = new StringManager(packageName, locl, loader);
                perLoaderMgrs.put(packageName+locl.toString(), instance);
            }
            return instance;
        }
    }
    /**
     * Returns the StringManager for the input package list.
     * This returns StringManager based on the default locale corresponding
     * to the input packages.
     * @param packageList The package list that has resources. The order of the list is
     * important. Resources that has the first package name will be the highest priority
     * for the returned StringManager. And resources that has the second package name
     * will be the second highest priority.
     * @return the new StringManager.
     */
    public static StringManager getManager(String[] packageList){
        return getManager(packageList, Locale.getDefault(), defaultLoader);
    }
    /**
     * Returns the StringManager for the input package list.
     * This returns StringManager based on the input locale corresponding
     * to the input packages.
     * @param packageList The package list that has resources. The order of the list is
     * important. Resources that has the first package name will be the highest priority
     * for the returned StringManager. And resources that has the second package name
     * will be the second highest priority.
     * @param locl
     * @return the new StringManager.
     */
    public static StringManager getManager(String[] packageList, Locale locl){
        return getManager(packageList, locl, defaultLoader);
    }
    /**
     * Returns the StringManager for the input package list.
     * This returns StringManager based on the default locale corresponding
     * to the input packages with the input classloader.
     * @param packageList The package list that has resources. The order of the list is
     * important. Resources that has the first package name will be the highest priority
     * for the returned StringManager. And resources that has the second package name
     * will be the second highest priority.
     * @param loader a class loader that has the packageList.
     * @return the new StringManager.
     */
    public static StringManager getManager(String[] packageList, ClassLoader loader){
        return getManager(packageList, Locale.getDefault(), loader);
    }
    /**
     * Returns the StringManager for the input package list.
     * This returns StringManager based on the input locale corresponding
     * to the input packages with the input classloader.
     * @param packageList The package list that has resources. The order of the list is
     * important. Resources that has the first package name will be the highest priority
     * for the returned StringManager. And resources that has the second package name
     * will be the second highest priority.
     * @param locl
     * @param loader a class loader that has the packageList.
     * @return the new StringManager.
     */
    public static StringManager getManager(String[] packageList, Locale locl,
            ClassLoader loader)
    {
        // Package-list managers are not cached; each call builds a new instance.
        return new MultipleBundleStringManager(packageList, locl, loader);
    }
}
