/*
 * Accepts every DSFile whatever its name or type, and takes its description from a localized
 * message, which makes it the catch-all filter.
 */
package com.zenlatix.ds.studio.fo.chooser;

import com.zenlatix.ds.common.io.DSFile;

/**
 * <p>
 * Acceptall filter.
 * </p>
 * 
 */
public class AcceptAllFileFilter implements DataSpiderFileFilter {

    /**
     * @see com.zenlatix.ds.studio.fo.chooser.DataSpiderFileFilter#accept(com.zenlatix.ds.common.io.DSFile)
     */
    public boolean accept(DSFile f) {
        return true;
    }

    public String getDescription() {
        return Messages.getString("filter.all.description");
    }
}
