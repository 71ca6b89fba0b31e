/*
 * Reads module metadata from a module directory's META-INF folder: one method loads
 * module.properties leniently, the other opens any named file there.
 */
package com.zenlatix.ds.common.spi.system;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class MetaDataUtil {

    public static Properties loadModulesProperties(File moduleDir) {
        Properties props = new Properties();
        // I/O errors are swallowed, so the result holds whatever was read before the failure.
        try {
            File modulePropsFile = new File(moduleDir, "./META-INF/module.properties");
            // A missing file yields empty Properties rather than an error.
            if (modulePropsFile.exists()) {
                InputStream in = null;
                try {
                    in = new FileInputStream(modulePropsFile);
                    props.load(in);
                } finally {
                    if (in != null) {
                        in.close();
                    }
                }
            }
        } catch (IOException e) {
        }
        return props;
    }

    /**
     * 取得 META-INF/ 路徑下的檔案。
     * 
     * @param moduleDir
     * @param name
     * @return
     * @throws IOException
     */
    public static InputStream getMetaFileInputStream(File moduleDir, String name)
            throws IOException {
        File metaDir = new File(moduleDir, "META-INF");
        // The caller owns the returned stream and has to close it; a missing file throws
        // FileNotFoundException.
        return new FileInputStream(new File(metaDir, name));
    }

}
