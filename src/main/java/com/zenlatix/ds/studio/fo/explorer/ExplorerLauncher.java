package com.zenlatix.ds.studio.fo.explorer;

import com.zenlatix.ds.gui.comp.DataSpiderInternalFrame;
import com.zenlatix.ds.studio.AbstractLauncher;
import com.zenlatix.ds.studio.LaunchManager;
import com.zenlatix.ds.studio.StudioContext;
import com.zenlatix.ds.studio.StudioManager;

/**
 * The <code>ExplorerLauncher</code> class provides a way to launch
 * a file explorer.
 */
public class ExplorerLauncher extends AbstractLauncher {

    //////////////////////////////////////////////////////////////
    //
    //  Constructor
    //
    //////////////////////////////////////////////////////////////

    /**
     * Constructs a launcher for launching a file explorer.
     * @param studioManager the studio manager
     * @param launchManager the launch manager
     * @param context the global context
     */
    public ExplorerLauncher(StudioManager studioManager,
                            LaunchManager launchManager,
                            StudioContext context) {
        // The title comes from the message bundle key title.explorer.
        super(Messages.getString("title.explorer"), studioManager, launchManager, context);
        setIcon(IconManager.getExplorerIcon());
        setSmallIcon(IconManager.getExplorerSmallIcon());
    }

    /**
     * The user object, when present, must be a String path. A null object gives a null path, which
     * goes as-is to the explorer.
     */
    protected DataSpiderInternalFrame createInternalFrame() throws Exception {
        Object userObject = getUserObject();
        String path = (userObject != null) ? (String) userObject : null;
        return new DataSpiderExplorer(getStudioManager(), path);
    }

    public String getHelpContentId() {
        // The identifier of this launcher's help content.
        return "studio.explorer";
    }
}
