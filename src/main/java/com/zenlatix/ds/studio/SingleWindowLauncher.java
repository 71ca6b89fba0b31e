package com.zenlatix.ds.studio;

/**
 * A launcher whose tool has at most one window: launching it again brings the open window
 * forward instead of opening another one.
 */
public abstract class SingleWindowLauncher extends AbstractLauncher {

    /**
     * @param title         the tool's title
     * @param studioManager the {@link StudioManager}
     * @param launchManager the {@link LaunchManager}
     * @param context       the {@link StudioContext}
     */
    protected SingleWindowLauncher(String title, StudioManager studioManager, LaunchManager launchManager,
            StudioContext context) {
        super(title, studioManager, launchManager, context);
        // Set after super(...), so every subclass starts single-window; launching again brings the
        // open window forward.
        setSingleWindow(true);
    }
}
