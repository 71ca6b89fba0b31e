/*
 * Reuses the radio-button menu item UI and changes only the property prefix, so check-box menu
 * items read their "CheckBoxMenuItem.*" UIManager defaults.
 */
package com.zenlatix.plaf.zenlatix;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

public class ZenlatixCheckBoxMenuItemUI extends ZenlatixRadioButtonMenuItemUI {

    @Override
    protected String getPropertyPrefix() {
        return "CheckBoxMenuItem";
    }

    public static ComponentUI createUI(JComponent c) {
        return new ZenlatixCheckBoxMenuItemUI();
    }
}
