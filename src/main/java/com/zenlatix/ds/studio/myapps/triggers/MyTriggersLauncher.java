package com.zenlatix.ds.studio.myapps.triggers;

import com.zenlatix.ds.gui.comp.DataSpiderInternalFrame;
import com.zenlatix.ds.studio.LaunchManager;
import com.zenlatix.ds.studio.SingleWindowLauncher;
import com.zenlatix.ds.studio.StudioContext;
import com.zenlatix.ds.studio.StudioManager;

/**
 * Launcher for the trigger list window, with titled icons taken from message keys.
 */
public class MyTriggersLauncher extends SingleWindowLauncher {

    /**
     * Create a new instance of MyTriggersLauncher.
     * @param studioManager StudioManager.
     * @param launchManager LaunchManager.
     * @param context StudioContext.
     */
    public MyTriggersLauncher(StudioManager studioManager, LaunchManager launchManager, StudioContext context) {
        super(Messages.getString("mytriggers.title"), studioManager, launchManager, context);
        // IconManager may return null if the image cannot be loaded.
        setIcon(IconManager.getImage("mytriggers.icon"));
        setSmallIcon(IconManager.getImage("mytriggers.icon.small"));
    }

    /**
     * {@inheritDoc}
     * @see com.zenlatix.ds.studio.SingleWindowLauncher#createInternalFrame()
     */
    protected DataSpiderInternalFrame createInternalFrame() throws Exception {

        // Built on demand each time the launcher needs a frame.
        return new MyTriggers(getStudioManager());
    }

    /**
     * Returns MyTriggers help ID.
     * MyTriggers help ID is "studio.mytrigger"
     * @return MyTriggers help ID.
     */
    public String getHelpContentId() {
        // Fixed help topic identifier for this window.
        return "studio.mytrigger";
    }

}
