/*
 * Loads this package's icons by message key and caches them by resolved path.
 */
package com.zenlatix.ds.studio.cp.version;

import com.zenlatix.ds.gui.comp.ImageIconUtil;

import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;

public class IconManager
{

    private static final Map ICONMAP = new HashMap();

    static ImageIcon getVersionIcon()
    {
        return getImage( "icon.version"); //$NON-NLS-1$
    }

    static ImageIcon getVersionSmallIcon()
    {
        return getImage( "icon.version.small"); //$NON-NLS-1$
    }

    private static ImageIcon getImage( String key )
    {
        // The key resolves through Messages to a file name, which is then placed under
        // cp/version/.
        String name = "cp/version/" + Messages.getString( key ); //$NON-NLS-1$
        ImageIcon icon = (ImageIcon) ICONMAP.get( name );
        if ( icon == null )
        {
            synchronized ( ICONMAP )
            {
                try
                {
                    // On failure the error is logged and null is returned, and nothing is cached,
                    // so the next call tries again.
                    icon = ImageIconUtil.createLocalImageIcon( name );
                    ICONMAP.put( name, icon );
                }
                catch ( Exception e )
                {
                    Res.studio().finfo( "Couldn't load images.: " + name, e ); //$NON-NLS-1$
                }
            }
        }

        return icon;
    }
}
