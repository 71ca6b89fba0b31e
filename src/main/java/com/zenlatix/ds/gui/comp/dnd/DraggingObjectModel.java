/*
 * Adapts drag and clipboard transfers to a class-keyed scheme. A static registry of two
 * index-aligned lists pairs each payload class with one DataFlavor, and each instance lists the
 * classes it offers. The constructor registers those classes and getTransferDataFlavors maps them
 * to flavors. An incoming DataFlavor is mapped back to its class before the subclass's
 * getTransferData(Class) supplies the data. The registry is shared by all instances and only
 * grows.
 */
package com.zenlatix.ds.gui.comp.dnd;

import com.zenlatix.ds.common.fw.util.StringUtil;

import java.awt.Image;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public abstract class DraggingObjectModel implements Transferable,
        ClipboardOwner {
    /**
     * Index i of this list and of dataFlavorTable form one pair; both lists are appended together
     * only in addFlavor, which keeps them aligned.
     */
    private static List classFlavorTable = new ArrayList();
    private static List dataFlavorTable = new ArrayList();

    static {
        registerFlavor(Image.class, DataFlavor.imageFlavor);
        registerFlavor(String.class, DataFlavor.stringFlavor);
    }

    private static void registerFlavor(Class classFlavor, DataFlavor dataFlavor) {
        if (!containsFlavor(classFlavor)) {
            addFlavor(classFlavor, dataFlavor);
        }
    }

    /**
     * A new DataFlavor is built on each call, but registerFlavor stores it only when the class is
     * absent, so the first flavor made for a class is the one kept.
     */
    private static void registerFlavor(Class classFlavor) {
        registerFlavor(classFlavor, new DataFlavor(classFlavor, StringUtil
                .toClassName(classFlavor)));
    }

    private static void addFlavor(Class classFlavor, DataFlavor dataFlavor) {
        classFlavorTable.add(classFlavor);
        dataFlavorTable.add(dataFlavor);
    }

    /**
     * Compares classes by identity; at most one entry per class exists because registerFlavor
     * checks this before adding.
     */
    private static boolean containsFlavor(Class classFlavor) {
        int length = classFlavorTable.size();
        for (int i = 0; i < length; i++) {
            if (classFlavorTable.get(i) == classFlavor) {
                return true;
            }
        }
        return false;
    }

    public static DataFlavor getDataFlavor(Class classFlavor) {
        // Registering first guarantees the class is in the table, so the search below always
        // returns and the exception is unreachable.
        registerFlavor(classFlavor);

        int length = classFlavorTable.size();
        for (int i = 0; i < length; i++) {
            if (classFlavorTable.get(i) == classFlavor) {
                return (DataFlavor) dataFlavorTable.get(i);
            }
        }

        throw new IllegalStateException("should not reach here");
    }

    private static Class getClassFlavor(DataFlavor dataFlavor) {
        int length = dataFlavorTable.size();
        for (int i = 0; i < length; i++) {
            // Matched by equals, so an equal but distinct flavor is recognised; an unregistered
            // flavor yields null.
            if (((DataFlavor) dataFlavorTable.get(i)).equals(dataFlavor)) {
                return (Class) classFlavorTable.get(i);
            }
        }

        return null;
    }

    private final Class[] classFlavors;

    /**
     * Registers every offered class up front so later flavor lookups for this instance find a
     * stored pair.
     */
    public DraggingObjectModel(Class[] classFlavors) {
        this.classFlavors = classFlavors;
        int length = classFlavors.length;
        for (int i = 0; i < length; i++) {
            registerFlavor(classFlavors[i]);
        }
    }

    @Override
    public final DataFlavor[] getTransferDataFlavors() {
        DataFlavor[] dataFlavors = new DataFlavor[classFlavors.length];
        int length = classFlavors.length;
        for (int i = 0; i < length; i++) {
            dataFlavors[i] = getDataFlavor(classFlavors[i]);
        }
        return dataFlavors;
    }

    /**
     * Identity check against this instance's classes; a null class, as getClassFlavor gives for an
     * unknown flavor, matches only if the array holds null.
     */
    public final boolean isClassFlavorSupported(Class flavor) {
        int length = classFlavors.length;
        for (int i = 0; i < length; i++) {
            if (flavor == classFlavors[i]) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final boolean isDataFlavorSupported(DataFlavor flavor) {
        // A flavor never registered in the table maps to null and is reported as unsupported.
        return isClassFlavorSupported(getClassFlavor(flavor));
    }

    @Override
    public final Object getTransferData(DataFlavor flavor)
            throws UnsupportedFlavorException, IOException {
        // Delegates to the subclass by class; a flavor this object does not offer, or a subclass
        // returning null, is reported as UnsupportedFlavorException.
        Class classFlavor = getClassFlavor(flavor);
        Object data = isClassFlavorSupported(classFlavor) ? getTransferData(classFlavor) : null;
        if (data == null) {
            throw new UnsupportedFlavorException(flavor);
        }
        return data;
    }

    public abstract Object getTransferData(Class classFlavor);

    /**
     * Nothing is held that needs release when the clipboard contents are replaced.
     */
    @Override
    public void lostOwnership(Clipboard clipboard, Transferable contents) {
    }
}
