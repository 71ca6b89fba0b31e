/*
 * Loads this package's icons by file name and caches them in a static map keyed by path.
 */
package com.zenlatix.ds.studio.cp.ftp;

import com.zenlatix.ds.gui.comp.ImageIconUtil;

import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;

/**
 * Manager of resources.
 */
public class ResourceManager {

    /**
     * Raw map from path to ImageIcon that stores only successful loads.
     */
    private static final Map ICONMAP = new HashMap();

    /**
     * @return
     */
    static ImageIcon getFtpIcon() {
        return getImage("FtpServer.png"); //$NON-NLS-1$
    }

    /**
     * @return
     */
    static ImageIcon getSftpIcon() {
        return getImage("SftpServer.png"); //$NON-NLS-1$
    }

    /**
     * @return
     */
    static ImageIcon getFtpSmallIcon() {
        return getImage("FtpServer_small.png"); //$NON-NLS-1$
    }


    /**
     * 
     * @param key
     * @return
     */
    static ImageIcon getImage(String key) {
        // Each key is prefixed with the package's resource folder; for example, "FtpServer.png"
        // becomes "cp/ftp/FtpServer.png".
        String name = "cp/ftp/"+key;
        ImageIcon img = (ImageIcon) ICONMAP.get(name);
        if (img == null) {
            synchronized (ICONMAP) {
                try {
                    img = ImageIconUtil.createLocalImageIcon(name);
                    ICONMAP.put(name, img);
                } catch(Exception e) {
                	// A failed load is logged and nothing is cached, so null is returned and the
                	// next call tries to load the image again.
                	Res.studio().finfo("Couldn't load images.: "+name, e);
                }
            }
        }
        return img;
    }

}
