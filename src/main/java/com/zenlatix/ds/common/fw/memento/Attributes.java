package com.zenlatix.ds.common.fw.memento;

import com.zenlatix.ds.common.fw.Assert;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Properties;
import java.util.Set;

/**
 * Attributes class.
 */
public class Attributes implements Serializable {

    private static final long serialVersionUID = 6568718189069845583L;

    private String tagName;

    private String childrenTagName;

    /**
     * Values are String, Attributes or ListAttribute. Insertion order is kept, so serialization
     * writes entries in the order they were first stored.
     */
    private final LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();

    /**
     * Default constructor.
     */
    public Attributes() {
    }

    /**
     * Returns tag name.
     * @return tag name
     */
    public String getTagName() {
        return this.tagName;
    }

    /**
     * Sets tag name.
     * @param newTagName new tag name
     */
    public void setTagName(String newTagName) {
        this.tagName = newTagName;
    }

    /**
     * Returns children's tag name.
     * @return children's tag name
     */
    public String getChildrenTagName() {
        return this.childrenTagName;
    }

    /**
     * Sets children's tag name.
     * @param newChildrenTagName children's tag name
     */
    public void setChildrenTagName(String newChildrenTagName) {
        this.childrenTagName = newChildrenTagName;
    }

    /**
     * Copies Attributes.
     * @param attr Attributes to be copied
     */
    public void copyAttributes(Attributes attr) {
        Assert.notNull(attr, "Attributes");
        this.tagName = attr.tagName;
        this.childrenTagName = attr.childrenTagName;
        // Only references are copied, so nested Attributes and ListAttribute objects become shared
        // by both instances. Keys already present are overwritten, and other existing keys are
        // kept.
        this.map.putAll(attr.map);
    }

    /**
     * Clears data.
     */
    public void clear() {
        // Only the entries are removed; tagName and childrenTagName keep their values.
        map.clear();
    }

    /**
     * Returns a set of keys.
     * @return a set of keys
     */
    public Set<String> keySet() {
        // This is the live key view, so removing through it also removes from this object.
        return map.keySet();
    }

    /**
     * Returns Attributes object.
     * @param key key
     * @return Attributes object
     */
    public Attributes getAttributes(String key) {
        // Get-or-create: a missing key gets a new empty group stored under it, so even a read adds
        // the key. A key holding a String or ListAttribute throws ClassCastException.
        Attributes attr = (Attributes) map.get(key);
        if (attr == null) {
            attr = new Attributes();
            map.put(key, attr);
        }
        return attr;
    }

    /**
     * Returns ListAttribute object.
     * @param key key
     * @return ListAttribute object
     */
    public ListAttribute getListAttribute(String key) {
        // Get-or-create like getAttributes. A key holding another value type throws
        // ClassCastException.
        ListAttribute list = (ListAttribute) map.get(key);
        if (list == null) {
            list = new ListAttribute();
            map.put(key, list);
        }
        return list;
    }

    /**
     * Returns Properties object.
     * @param key key
     * @return Properties object
     */
    public Properties getProperties(String key) {
        Properties props = new Properties();
        // An absent key is created here as an empty group. A nested non-string value makes
        // getString throw ClassCastException.
        Attributes attrs = getAttributes(key);
        for (Iterator i = attrs.keySet().iterator(); i.hasNext();) {
            String k = (String) i.next();
            String v = attrs.getString(k);
            props.setProperty(k, v);
        }
        return props;
    }

    /**
     * Checks whether or not the specified key is Attributes stored.
     * @param key key
     * @return true if the specified key is Attributes stored.
     */
    public boolean isAttributes(String key) {
        Object val = map.get(key);
        return (val != null && val instanceof Attributes);
    }

    /**
     * Checks whether or not the specified key is ListAttribute stored.
     * @param key key
     * @return true if the specified key is ListAttribute stored.
     */
    public boolean isListAttribute(String key) {
        Object val = map.get(key);
        return (val != null && val instanceof ListAttribute);
    }

    /**
     * Sets Properties object.
     * @param key key
     * @param props Properties is grouped by
     */
    public void setProperties(String key, Properties props) {
        // "property" is the default element name for each property when serialized.
        setProperties(key, "property", props);
    }

    /**
     * Sets Properties object.
     * @param key key
     * @param childrenTagName children's tag name which is prepared as a place
     *            holder
     * @param props Properties is grouped by
     */
    public void setProperties(String key, String childrenTagName, Properties props) {
        Attributes attrs = getAttributes(key);
        // The old contents are replaced entirely, but the group's own tagName is left unchanged.
        attrs.clear();
        attrs.setChildrenTagName(childrenTagName);
        // Only keys stored directly in props are copied; defaults chained into props are not. A
        // non-String key throws ClassCastException.
        for (Iterator i = props.keySet().iterator(); i.hasNext();) {
            String k = (String) i.next();
            String v = props.getProperty(k);
            attrs.setString(k, v);
        }
    }

    /**
     * Returns a string.
     * @param key key
     * @return a string
     */
    public String getString(String key) {
        // Returns null for a missing key and throws ClassCastException if the key holds a nested
        // group or list.
        return (String) map.get(key);
    }

    /**
     * Returns a string.
     * @param key key
     * @param defaultValue default value
     * @return a string
     */
    public String getString(String key, String defaultValue) {
        String ret = getString(key);
        if (ret != null) {
            return ret;
        } else {
            return defaultValue;
        }
    }

    /**
     * Returns an integer.
     * @param key key
     * @param defaultValue default value
     * @return a integer
     */
    public int getInt(String key, int defaultValue) {
        String ret = getString(key);
        if (ret != null) {
            try {
                // Unparsable or out-of-range text falls back to the default, e.g. "12a" or
                // "3000000000" returns defaultValue.
                return Integer.parseInt(ret);
            } catch (NumberFormatException e) {
            }
        }
        return defaultValue;
    }

    /**
     * Returns a long.
     * @param key key
     * @param defaultValue default value
     * @return a long
     */
    public long getLong(String key, long defaultValue) {
        String ret = getString(key);
        if (ret != null) {
            try {
                return Long.parseLong(ret);
            } catch (NumberFormatException e) {
            }
        }
        return defaultValue;
    }

    /**
     * Returns a double.
     * @param key key
     * @param defaultValue default value
     * @return a double
     */
    public double getDouble(String key, double defaultValue) {
        String ret = getString(key);
        if (ret != null) {
            try {
                return Double.parseDouble(ret);
            } catch (NumberFormatException e) {
            }
        }
        return defaultValue;
    }

    /**
     * Returns a boolean.
     * @param key key
     * @param defaultValue default value
     * @return a boolean
     */
    public boolean getBoolean(String key, boolean defaultValue) {
        String ret = getString(key);
        if (ret != null) {
            try {
                // Boolean.valueOf never throws: any text other than "true" (ignoring case) gives
                // false. So defaultValue is returned only when the key is absent.
                return Boolean.valueOf(ret);
            } catch (NumberFormatException e) {
            }
        }
        return defaultValue;
    }

    /**
     * Sets a String.
     * @param key key
     * @param value a character string
     */
    public void setString(String key, String value) {
        // The key must be non-null and non-blank. A null value removes the key, so a stored string
        // is never null.
        Assert.notNullNorBlank(key, "key");
        if (value != null) {
            map.put(key, value);
        } else {
            map.remove(key);
        }
    }

    /**
     * Sets an integer.
     * @param key key
     * @param value an integer
     */
    public void setInt(String key, int value) {
        setString(key, String.valueOf(value));
    }

    /**
     * Sets a long.
     * @param key key
     * @param value a long
     */
    public void setLong(String key, long value) {
        setString(key, String.valueOf(value));
    }

    /**
     * Sets a double.
     * @param key key
     * @param value a double
     */
    public void setDouble(String key, double value) {
        setString(key, String.valueOf(value));
    }

    /**
     * Sets a boolean.
     * @param key key
     * @param value a boolean
     */
    public void setBoolean(String key, boolean value) {
        setString(key, String.valueOf(value));
    }

    /**
     * Sets null.
     * @param key key
     */
    public void setNull(String key) {
        setString(key, null);
    }

    /**
     * Removes the key and its stored information.
     * @param key key
     */
    public void remove(String key) {
        map.remove(key);
    }

    /**
     * Returns the string represents Attributes object.
     * 
     * Format:<br>
     * Attribute@ [<i>tagName</i>] ([<i>childrenTagName</i>]) @<i>LinkedHashMap.toString</i>
     * 
     * @return the string represents a state of Attributes object
     */
    @Override
    public String toString() {
        return "Attribute@" + tagName + "(" + childrenTagName + ")@" + map;
    }
}
