/*
 * Registers the version info window as a single-window tool, with icons from this package's
 * IconManager and a long description that includes the product abbreviation.
 */
package com.zenlatix.ds.studio.cp.version;

import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.kernel.modules.VersionManager;
import com.zenlatix.ds.gui.comp.DataSpiderInternalFrame;
import com.zenlatix.ds.studio.LaunchManager;
import com.zenlatix.ds.studio.SingleWindowLauncher;
import com.zenlatix.ds.studio.StudioContext;
import com.zenlatix.ds.studio.StudioManager;

public class ComponentVersionManagerLauncher extends SingleWindowLauncher
{

    public ComponentVersionManagerLauncher( StudioManager studioManager, LaunchManager launchManager,
            StudioContext ctx )
    {
        super( Messages.getString("title.version.info"), studioManager, launchManager, ctx ); //$NON-NLS-1$

        setIcon( IconManager.getVersionIcon() );
        setSmallIcon( IconManager.getVersionSmallIcon() );
        setLongDescription( Messages.getString("desc.version.info", LocalSystem.getProductionAbbreviation()) ); //$NON-NLS-1$
    }

    protected DataSpiderInternalFrame createInternalFrame() throws Exception
    {
        StudioContext ctx = getStudioContext();
        // The VersionManager proxy is fetched each time a frame is created. A failure propagates
        // and no frame is built.
        VersionManager versionManager = ctx.getShell().getProxy( VersionManager.class );
        return new ComponentVersionManager( getStudioManager(), getLaunchManager(), versionManager );
    }
}
