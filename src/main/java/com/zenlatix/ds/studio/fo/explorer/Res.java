package com.zenlatix.ds.studio.fo.explorer;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

/**
 * Provides the logging api.
 */
class Res {

    //////////////////////////////////////////////////////////////
    //
    //  Class fields
    //
    //////////////////////////////////////////////////////////////

    private static final LogAPI studio =
        ResourceManager.getInstance().createLogAPI("ds.studio");

    //////////////////////////////////////////////////////////////
    //
    //  Constructor
    //
    //////////////////////////////////////////////////////////////

    /**
     * Constructs a new instance of this class.
     */
    private Res() {}

    //////////////////////////////////////////////////////////////
    //
    //  Accessor methods
    //
    //////////////////////////////////////////////////////////////

    /**
     * Gets the logging api.
     *
     * @return the logging api.
     */
    public static LogAPI studio() {
        // One shared log instance, created when the class loads, for the "ds.studio" category.
        return studio;
    }
}
