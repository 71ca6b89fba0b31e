/*
 * Date item that keeps the given dates in its own array and passes each date's millisecond time to
 * native code as it is built.
 */
package com.zenlatix.notes.item;

import java.util.Date;

public class ItemDate extends Item {

    private native void jniAddDate(long nTime);

    public ItemDate(Date date, int type) {
        super(type);
        m_date = new Date[1];
        m_date[0] = date;

        jniAddDate(date.getTime());
    }

    public ItemDate(Date[] date, int type) {
        super(type);
        // The caller's array is kept, not copied, so later changes to it show through length, get
        // and getDateArray.
        m_date = date;

        for (Date d : date) {
            jniAddDate(d.getTime());
        }
    }

    @Override
    public int length() {
        return m_date.length;
    }

    @Override
    public Object get(int index) {
        return m_date[index];
    }

    @Override
    public Date[] getDateArray() {
        return m_date;
    }
    
    Date[] m_date = new Date[0];
}
