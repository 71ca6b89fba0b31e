/*
 * Keeps one drag payload in a static slot shared across the program: set replaces and returns it,
 * get reads it, clear empties it and contains tests it for null.
 */
package com.zenlatix.ds.gui.comp.dnd;

public final class DraggingObjectPool {
    private static DraggingObjectModel selection;

    public static DraggingObjectModel set(DraggingObjectModel selection) {
        DraggingObjectPool.selection = selection;
        return DraggingObjectPool.selection;
    }

    public static DraggingObjectModel get() {
        return selection;
    }

    public static void clear() {
        selection = null;
    }

    public static boolean contains() {
        return selection != null;
    }

    /**
     * creates an object.
     */
    private DraggingObjectPool() {
        super();
    }
}
