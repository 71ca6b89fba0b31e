/*
 * Loads the calendar module's icons on demand and caches them in a shared static map keyed by
 * path. Each public getter passes a message key to getImage. getImage turns the key into a file
 * name under cp/calendar/ through Messages, returns the cached icon if there is one, and otherwise
 * loads the icon, stores it and returns it.
 */
package com.zenlatix.ds.studio.cp.calendar;

import com.zenlatix.ds.gui.comp.ImageIconUtil;

import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;

class IconManager {

    private static final Map ICONMAP = new HashMap();

    static ImageIcon getHolidaySettingsIcon() {
        return getImage("icon.holiday.settings"); //$NON-NLS-1$
    }

    static ImageIcon getHolidaySettingsSmallIcon() {
        return getImage("icon.holiday.settings.small"); //$NON-NLS-1$
    }

    static ImageIcon getCalendarSmallIcon() {
        return getImage("icon.calendar.small"); //$NON-NLS-1$
    }

    static ImageIcon getAddCalendarSmallIcon() {
        return getImage("icon.add.calendar.small"); //$NON-NLS-1$
    }

    private static ImageIcon getImage(final String name) {
        String path = "cp/calendar/" + Messages.getString(name); //$NON-NLS-1$
        ImageIcon icon = (ImageIcon) ICONMAP.get(path);
        // A load failure is logged and null is returned. Nothing is stored for that path, so the
        // next call for it tries to load again.
        if (icon == null) {
            synchronized (ICONMAP) {
                try {
                    icon = ImageIconUtil.createLocalImageIcon(path);
                    ICONMAP.put(path, icon);
                } catch (Exception e) {
                    Res.studio().finfo("Couldn't load images.: " + path, e);
                }
            }
        }
        return icon;
    }
}
