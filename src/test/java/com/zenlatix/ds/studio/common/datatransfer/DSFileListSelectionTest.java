package com.zenlatix.ds.studio.common.datatransfer;

import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.ArrayList;

import org.junit.jupiter.api.Test;

/**
 * Files copied in the explorer and projects copied in My Projects share the Studio's clipboard;
 * each paste takes the contents only when they offer its own flavor, so neither list may be
 * offered as the other.
 */
class DSFileListSelectionTest {

    @Test
    void fileListAndProjectListAreNotTakenForEachOther() {
        // The lists are empty; only the flavors each selection offers are checked.
        assertFalse(new DSFileListSelection(new ArrayList())
                .isDataFlavorSupported(ProjectInfoListSelection.projectInfoListFlavor));
        assertFalse(new ProjectInfoListSelection(new ArrayList())
                .isDataFlavorSupported(DSFileListSelection.dsFileListFlavor));
    }
}
