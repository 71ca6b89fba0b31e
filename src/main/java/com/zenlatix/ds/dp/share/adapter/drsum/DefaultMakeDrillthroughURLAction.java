/*
 * Default drill-through URL builder: it ignores every argument, including the map and the title,
 * and returns "".
 */
package com.zenlatix.ds.dp.share.adapter.drsum;

import java.util.Map;

public class DefaultMakeDrillthroughURLAction implements Actions.MakeDrillthroughURL {

    @Override
    public String run(String contextName, String encodeDefineVal, String downloadType, Map drillthroughs, String drillthroughTitle) throws Exception {
        return "";
    }

}
