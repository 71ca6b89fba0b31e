package com.zenlatix.ds.studio;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * The desktop's selection as the studio reads it back (e.g. for context help): a click on the
 * empty desktop clears it, Select All selects every icon.
 */
class DesktopModelTest {

    @Test
    void selectAllAndClearSelectionShowInTheSelectedIcons() {
        DesktopModel model = new DesktopModel();
        DesktopIconModel first = new DesktopIconModel(null, null, "first");
        DesktopIconModel second = new DesktopIconModel(null, null, "second");
        model.addDesktopIconModel(first);
        model.addDesktopIconModel(second);

        model.addSelected(first);
        model.clearSelection();
        assertEquals(0, model.getSelected().length);

        model.selectAll();
        assertEquals(2, model.getSelected().length);
    }
}
