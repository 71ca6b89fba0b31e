/*
 * Wraps a list of ProjectInfo objects as an AWT Transferable and ClipboardOwner, offering one
 * flavor built from List.class. A sender builds it from an array or a list; a receiver asking
 * getTransferData with that flavor gets back the stored list instance itself, and any other flavor
 * is refused.
 */
package com.zenlatix.ds.studio.common.datatransfer;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.script.project.ProjectInfo;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public class ProjectInfoListSelection implements Transferable, ClipboardOwner {

    /**
     * The representation class is List, as in the DSFile flavor; the DSFile flavor's own MIME
     * subtype keeps the two flavors distinct, since flavor equality ignores the name.
     */
    public static final DataFlavor projectInfoListFlavor = new DataFlavor(List.class, "Project List");

    private final DataFlavor[] flavors = { ProjectInfoListSelection.projectInfoListFlavor };
    private final List projectInfoList;

    public ProjectInfoListSelection(ProjectInfo[] infos) {
        // Arrays.asList yields a fixed-size view backed by the array, so changes to the array's
        // slots appear in the transferred list.
        this(Arrays.asList(infos));
    }

    public ProjectInfoListSelection(List projectInfoList) {
        Assert.notNull(projectInfoList, "projectInfoList");
        // The list is stored by reference; later changes by the caller are visible to whoever
        // receives the transfer.
        this.projectInfoList = projectInfoList;
    }

    @Override
    public DataFlavor[] getTransferDataFlavors() {
        return flavors;
    }

    @Override
    public boolean isDataFlavorSupported(DataFlavor flavor) {
        return flavor.equals(ProjectInfoListSelection.projectInfoListFlavor);
    }

    @Override
    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
        if (flavor.equals(ProjectInfoListSelection.projectInfoListFlavor)) {
            return projectInfoList;
        } else {
            // Every flavor other than the single supported one ends here with
            // UnsupportedFlavorException.
            throw new UnsupportedFlavorException(flavor);
        }
    }

    @Override
    public void lostOwnership(Clipboard c, Transferable t) {
        /* intentionally blank */
    }
}
