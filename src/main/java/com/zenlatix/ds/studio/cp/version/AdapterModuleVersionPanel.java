/*
 * Tab listing the version of each adapter plugin module, built from the component info map.
 */
package com.zenlatix.ds.studio.cp.version;

import com.zenlatix.ds.client.common.version.JarInfoUtil;
import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.version.ComponentInfo;
import com.zenlatix.ds.common.version.ComponentInfoMap;
import com.zenlatix.ds.common.version.JarInfo;
import com.zenlatix.ds.studio.StudioManager;

import java.util.ArrayList;
import java.util.Collection;

class AdapterModuleVersionPanel extends VersionPanel
{

    AdapterModuleVersionPanel( StudioManager studioManager, ComponentInfoMap compInfoMap )
    {
        super( studioManager, getModuleJarInfo( compInfoMap ), Messages.getString("desc.adapter.version.text", LocalSystem.getProductionAbbreviation() ), Messages //$NON-NLS-1$
                .getString("title.adapter.version.text") );  //$NON-NLS-1$
    }

    /**
     * Returns null for an empty map. Otherwise it keeps only the non-null jar infos that
     * JarInfoUtil treats as plugin modules. For example, components with no jar, a plugin jar and
     * a non-plugin jar yield an array of one, and an array of zero when none qualify.
     */
    private static JarInfo[] getModuleJarInfo( ComponentInfoMap componentInfoMap )
    {
        Collection<ComponentInfo> collection = componentInfoMap.values();
        if ( collection == null || collection.size() == 0 )
            return null;

        ComponentInfo[] infoArray = collection.toArray( new ComponentInfo[0] );
        ArrayList<JarInfo> infoList = new ArrayList<JarInfo>();
        JarInfo jarInfo;
        for ( ComponentInfo compInfo : infoArray )
        {
            jarInfo = compInfo.getJarInfo();
            if ( jarInfo != null && JarInfoUtil.isPluginModule( jarInfo ))
                infoList.add( jarInfo );
        }
        return infoList.toArray( new JarInfo[0] );
    }
}
