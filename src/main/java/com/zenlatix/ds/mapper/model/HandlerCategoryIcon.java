/*
 * Container for handler icons whose names must be unique. canAddHandler is true only when a linear
 * scan of the child handlers finds none with that name, and a null name matches none. add rethrows
 * any failure from the superclass as IllegalStateException.
 */
package com.zenlatix.ds.mapper.model;

public class HandlerCategoryIcon extends CategoryIcon {

    public HandlerCategoryIcon(String displayName) {
        super("logic", displayName);
    }

    public boolean canAddHandler(String name) {
        return getHandler(name) == null;
    }

    public void add(HandlerIcon added) {
        try {
            super.add(added);
        }
        catch (Exception e) {
            throw new IllegalStateException("Adding handler failed.", e);
        }
    }

    public HandlerIcon[] getAllHandlers() {
        return getChildren(HandlerIcon.class);
    }

    public HandlerIcon getHandler(String name) {
        HandlerIcon[] handlers = getAllHandlers();
        for (HandlerIcon handler : handlers) {
            if (handler.getName().equals(name)) {
                return handler;
            }
        }
        return null;
    }

}
