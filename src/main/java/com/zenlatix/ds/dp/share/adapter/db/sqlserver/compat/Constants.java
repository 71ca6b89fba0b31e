/*
 * Holds a package-level StringManager, looked up by this package's name and this class's own class
 * loader.
 */
package com.zenlatix.ds.dp.share.adapter.db.sqlserver.compat;

import com.zenlatix.tools.lang.StringUtil;
import com.zenlatix.tools.util.StringManager;

public final class Constants {

    static final StringManager SM = StringManager.getManager(StringUtil.toPackageName(Constants.class), Constants.class.getClassLoader());
    
}
