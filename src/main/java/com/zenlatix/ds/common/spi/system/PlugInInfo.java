/*
 * Serializable bag of typed attributes keyed by string, all held in one map. Each setter returns
 * the value previously stored under the key, or null. Getters cast to their own type, so reading a
 * key with the wrong getter throws ClassCastException.
 */
package com.zenlatix.ds.common.spi.system;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 以 key 存放各種型態擴充屬性的容器。
 */
public class PlugInInfo implements Serializable {

    private static final long serialVersionUID = 4099088095593135880L;
    private final Map map = new HashMap();

    public String getStringAttribute(String key) {
        return (String) map.get(key);
    }

    public Object setStringAttribute(String key, String v) {
        return map.put(key, v);
    }

    public byte[] getBinaryAttribute(String key) {
        return (byte[]) map.get(key);
    }

    public Object setBinaryAttribute(String key, byte[] v) {
        return map.put(key, v);
    }

    /**
     * An absent key reads as false; use hasAttribute to tell it apart from a stored false.
     */
    public boolean getBooleanAttribute(String key) {
        Object _v = map.get(key);
        if (_v == null) {
            return false;
        }

        return false || ((Boolean) _v).booleanValue();
    }

    public Object setBooleanAttribute(String key, boolean v) {
        return map.put(key, v);
    }

    /**
     * An absent key reads as 0. Example: setIntegerAttribute("n", 5) returns null, and a following
     * getIntegerAttribute("n") returns 5.
     */
    public int getIntegerAttribute(String key) {
        Object _v = map.get(key);
        if (_v == null) {
            return 0;
        }

        return 0 + ((Integer) _v).intValue();
    }

    public Object setIntegerAttribute(String key, int v) {
        return map.put(key, v);
    }

    /**
     * The value has to be stored with setLongAttribute; an Integer under the key throws
     * ClassCastException here.
     */
    public long getLongAttribute(String key) {
        Object _v = map.get(key);
        if (_v == null) {
            return 0;
        }

        return 0 + ((Long) _v).longValue();
    }

    public Object setLongAttribute(String key, long v) {
        return map.put(key, v);
    }

    public boolean hasAttribute(String key) {
        return map.containsKey(key);
    }

    protected String getMapAsString() {
        return map.toString();
    }

}
