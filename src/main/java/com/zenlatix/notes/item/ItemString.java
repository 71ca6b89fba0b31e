/*
 * String item that keeps its values in its own array and passes each to native code during
 * construction; Item.getString reads the base list, not this array.
 */
package com.zenlatix.notes.item;

public class ItemString extends Item {

    private native void jniAddString(String nValue);

    public ItemString(String str, int type) {
        super(type);
        m_str = new String[1];
        m_str[0] = str;

        jniAddString(str);
    }

    public ItemString(String[] str, int type) {
        super(type);
        m_str = str;

        for (String s : str) {
            jniAddString(s);
        }
    }

    @Override
    public int length() {
        return m_str.length;
    }

    @Override
    public Object get(int index) {
        return m_str[index];
    }

    @Override
    public String[] getStringArray() {
        return m_str;
    }

    private String[] m_str = null;
};
