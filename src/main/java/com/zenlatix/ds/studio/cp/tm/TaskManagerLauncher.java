/*
 * Registers the task manager as a single-window tool with a localized title, icons and a long
 * description that includes the product abbreviation, and builds a new TaskManager frame when the
 * tool is launched.
 */
package com.zenlatix.ds.studio.cp.tm;

import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.gui.comp.DataSpiderInternalFrame;
import com.zenlatix.ds.studio.LaunchManager;
import com.zenlatix.ds.studio.SingleWindowLauncher;
import com.zenlatix.ds.studio.StudioContext;
import com.zenlatix.ds.studio.StudioManager;

public class TaskManagerLauncher extends SingleWindowLauncher
{

    public TaskManagerLauncher( StudioManager studioManager, LaunchManager launchManager, StudioContext studioContext )
    {
        super( Messages.getString("title.taskmanager.text"), studioManager, launchManager, studioContext ); //$NON-NLS-1$

        setIcon( IconManager.getTaskManagerIcon() );
        setSmallIcon( IconManager.getTastManagerSmallIcon() );

        setLongDescription( Messages.getString("desc.taskmanager.text", LocalSystem.getProductionAbbreviation() ) ); //$NON-NLS-1$
    }

    protected DataSpiderInternalFrame createInternalFrame() throws Exception
    {
        // Any exception from the TaskManager constructor, such as a failed root check, is passed
        // to the caller.
        return new TaskManager( getStudioManager() );
    }
}
