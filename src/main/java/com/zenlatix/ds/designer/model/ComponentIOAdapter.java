/*
 * Empty implementation of every ComponentIOListener callback, so a listener can extend it and
 * override only the input or output events it cares about.
 */
package com.zenlatix.ds.designer.model;

public class ComponentIOAdapter implements ComponentIOListener {

    public void componentInputAdded(ComponentIOEvent e) {
    }

    public void componentInputRemoved(ComponentIOEvent e) {
    }

    public void componentInputChanged(ComponentIOEvent e) {
    }

    public void componentOutputAdded(ComponentIOEvent e) {
    }

    public void componentOutputRemoved(ComponentIOEvent e) {
    }

    public void componentOutputChanged(ComponentIOEvent e) {
    }
}
