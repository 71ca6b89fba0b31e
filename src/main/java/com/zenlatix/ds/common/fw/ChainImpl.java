/*
 * Singly linked chain of non-null values: each node holds one value and a link to the next, add
 * appends at the tail by recursing one node per call, and null values are dropped.
 */
package com.zenlatix.ds.common.fw;

public class ChainImpl<T> implements Chain<T> {

    T t;

    ChainImpl<T> next;

    @Override
    public T get() {
        return t;
    }

    @Override
    public Chain<T> next() {
        return next;
    }

    public void add(T value) {
        if (value == null) return;
        if (this.t == null) {
            this.t = value;
        } else if (next == null) {
            next = new ChainImpl<T>();
            next.add(value);
        } else {
            next.add(value);
        }
    }

    /**
     * Copies another chain's values in order, walking next() until it reaches null.
     */
    public void add(Chain<T> chain) {
        for (Chain<T> c = chain; c != null; c = c.next()) {
            add(c.get());
        }
    }

}
