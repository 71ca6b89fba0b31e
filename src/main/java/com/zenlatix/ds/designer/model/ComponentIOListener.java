/*
 * Callbacks for a component's inputs and outputs being added, removed or changed, each receiving a
 * ComponentIOEvent with the old and new entry.
 */
package com.zenlatix.ds.designer.model;

import java.util.EventListener;

public interface ComponentIOListener extends EventListener {

    void componentInputAdded(ComponentIOEvent e);

    void componentInputRemoved(ComponentIOEvent e);

    void componentInputChanged(ComponentIOEvent e);

    void componentOutputAdded(ComponentIOEvent e);

    void componentOutputRemoved(ComponentIOEvent e);

    void componentOutputChanged(ComponentIOEvent e);
}
