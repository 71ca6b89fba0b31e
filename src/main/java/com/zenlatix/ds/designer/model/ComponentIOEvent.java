/*
 * Event carrying a component IO entry before and after an add, remove or change, together with the
 * source object kept by EventObject; ComponentIOListener callbacks receive it.
 */
package com.zenlatix.ds.designer.model;

import java.util.EventObject;

public class ComponentIOEvent extends EventObject {

    private final ComponentIO oldIO;

    private final ComponentIO newIO;

    public ComponentIOEvent(Object source, ComponentIO oldIO, ComponentIO newIO) {
        super(source);
        this.oldIO = oldIO;
        this.newIO = newIO;
    }

    public ComponentIO getOldIO() {
        return oldIO;
    }

    public ComponentIO getNewIO() {
        return newIO;
    }
}
