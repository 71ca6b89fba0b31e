/*
 * Wraps a list of DSFile objects as an AWT Transferable for the clipboard or drag-and-drop,
 * offering a single custom flavor whose representation class is java.util.List. A sender builds it
 * from an array or a list and hands it over; a receiver asking getTransferData with that flavor
 * gets back the very list instance stored here.
 */
package com.zenlatix.ds.studio.common.datatransfer;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.io.DSFile;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public class DSFileListSelection implements Transferable, ClipboardOwner {

    /**
     * Both this and the project list flavor wrap java.util.List, so this one carries its own MIME
     * subtype to tell them apart.
     */
    public static final DataFlavor dsFileListFlavor =
            new DataFlavor("application/x-ds-file-list; class=java.util.List", "DSFile List");

    private final DataFlavor[] flavors = { DSFileListSelection.dsFileListFlavor };
    private final List dsFileList;

    /**
     * Arrays.asList gives a fixed-size list backed by the array, so later writes into the array
     * show through the transferred list.
     */
    public DSFileListSelection(DSFile[] files) {
        this(Arrays.asList(files));
    }

    public DSFileListSelection(List dsFileList) {
        // The list is checked before it is stored and is then kept by reference, not copied.
        Assert.notNull(dsFileList, "dsFileList");
        this.dsFileList = dsFileList;
    }

    @Override
    public DataFlavor[] getTransferDataFlavors() {
        return flavors;
    }

    @Override
    public boolean isDataFlavorSupported(DataFlavor flavor) {
        return flavor.equals(DSFileListSelection.dsFileListFlavor);
    }

    @Override
    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
        // Any other flavor is rejected, including the project list flavor, whose MIME subtype
        // differs even though it also uses List.
        if (flavor.equals(DSFileListSelection.dsFileListFlavor)) {
            return dsFileList;
        } else {
            throw new UnsupportedFlavorException(flavor);
        }
    }

    @Override
    public void lostOwnership(Clipboard c, Transferable t) {
        /* intentionally blank */
    }
}
