package com.zenlatix.ds.mapper.designer;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

/**
 * {@link LogAPI} resources used in mapper module.
 *
 */
class Res {

    /**
     * Created once when the class loads, so every caller of studio() shares the same "ds.studio"
     * log instance.
     */
    private static final LogAPI studio =
            ResourceManager.getInstance().createLogAPI("ds.studio");

    // do not instantiate me
    private Res() {
    }

    /**
     * Gets the log for the studio.
     *
     * @return the log.
     */
    public static LogAPI studio() {
        return studio;
    }
}
