/*
 * UNID item that only stores the array it is given; length and get treat a null array as empty,
 * and getUNIDArray returns it as is, which Item.getUNID checks for null.
 */
package com.zenlatix.notes.item;

import com.zenlatix.notes.UNID;

public class ItemUNID extends Item {

    public ItemUNID(UNID[] unid, int type) {
        super(type);
        m_UNIDList = unid;
    }

    public ItemUNID(UNID unid, int type) {
        super(type);
        m_UNIDList = new UNID[1];
        m_UNIDList[0] = unid;
    }

    public int length() {
        return (m_UNIDList == null) ? 0 : m_UNIDList.length;
    }

    public Object get(int index) {
        return (m_UNIDList == null) ? null : m_UNIDList[index];
    }

    public UNID[] getUNIDArray() {
        return m_UNIDList;
    }

    UNID[] m_UNIDList = new UNID[0];
}
