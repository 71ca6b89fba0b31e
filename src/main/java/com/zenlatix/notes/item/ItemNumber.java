/*
 * Number item that stores its values in its own double array and hands each one to native code as
 * it is built.
 */
package com.zenlatix.notes.item;

public class ItemNumber extends Item {

    private native void jniAddDouble(double nValue);

    public ItemNumber(double num, int type) {
        // The type argument is not read; every ItemNumber has type TYPE_NUMBER.
        super(ItemNumber.TYPE_NUMBER);
        m_number = new double[1];
        m_number[0] = num;

        jniAddDouble(num);
    }

    public ItemNumber(double[] num, int type) {
        super(ItemNumber.TYPE_NUMBER);
        m_number = num;

        for (double i : num) {
            jniAddDouble(i);
        }
    }

    @Override
    public int length() {
        return m_number.length;
    }

    @Override
    public Object get(int index) {
        return new Double(m_number[index]);
    }

    @Override
    public double[] getNumberArray() {
        // Returns the stored array itself, so callers share it.
        return m_number;
    }

    private double[] m_number = new double[0];
};
