/*
 * Registers the holiday settings window as a single-window tool with a title, icons and a
 * description. When asked for its frame, it obtains CalendarManager and UserManager proxies from
 * the studio context's shell and passes them, together with the studio and launch managers, to a
 * new HolidaySettings frame.
 */
package com.zenlatix.ds.studio.cp.calendar;

import com.zenlatix.ds.common.kernel.modules.CalendarManager;
import com.zenlatix.ds.common.kernel.modules.UserManager;
import com.zenlatix.ds.gui.comp.DataSpiderInternalFrame;
import com.zenlatix.ds.studio.LaunchManager;
import com.zenlatix.ds.studio.SingleWindowLauncher;
import com.zenlatix.ds.studio.StudioContext;
import com.zenlatix.ds.studio.StudioManager;

public class HolidaySettingsLauncher extends SingleWindowLauncher {

    public HolidaySettingsLauncher( StudioManager studioManager, LaunchManager launchManager, StudioContext context ) {

        super( Messages.getString( "title.holiday.settings" ), studioManager, launchManager, context );

        setIcon( IconManager.getHolidaySettingsIcon() );
        setSmallIcon( IconManager.getHolidaySettingsSmallIcon() );
        setLongDescription( Messages.getString( "desc.holiday.settings" ) );
    }

    public DataSpiderInternalFrame createInternalFrame() throws Exception {

        StudioContext context = getStudioContext();
        // Any failure in these proxy lookups propagates to the caller through the throws clause.
        CalendarManager calendarManager = context.getShell().getProxy( CalendarManager.class );
        UserManager userManager = context.getShell().getProxy( UserManager.class );

        return new HolidaySettings( getStudioManager(), getLaunchManager(), calendarManager, userManager );
    }
}
