package com.zenlatix.ds.studio;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LocalSystem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * The Studio settings of one user (e.g. the desktop colors), kept in
 * <code>&lt;system conf dir&gt;/studio/&lt;user id&gt;.properties</code>.
 */
public class StudioPreferences {

    private final File file;

    /**
     * @param userID the id of the logged-in user
     */
    StudioPreferences(String userID) {
        Assert.notNull(userID, "userID");
        // The path is fixed here from the user id as given, so user "u1" always reads and writes
        // studio/u1.properties under the system conf dir.
        this.file = new File(new File(LocalSystem.getSystemConfDir(), "studio"), userID + ".properties");
    }

    /**
     * Reads the user's settings; a missing or unreadable file gives no settings.
     *
     * @return a new Properties holding the user's settings
     */
    public Properties getProperties() {
        Properties props = new Properties();
        // A missing file is the normal first-use case and gives empty settings without a warning;
        // only a failed read is logged.
        if (file.isFile()) {
            try (InputStream in = new FileInputStream(file)) {
                props.load(in);
            } catch (IOException e) {
                Res.studio().warn("Failed to load " + file, e);
            }
        }
        return props;
    }

    /**
     * Replaces the user's settings; a failure to write is logged.
     *
     * @param props the settings to keep
     */
    public void saveProperties(Properties props) {
        Assert.notNull(props, "Properties");
        File dir = file.getParentFile();
        if (!dir.isDirectory() && !dir.mkdirs()) {
            Res.studio().warn("Failed to create " + dir);
            return;
        }
        // Opening the stream empties an existing file first, so a failure inside store can leave
        // fewer settings than before.
        try (OutputStream out = new FileOutputStream(file)) {
            props.store(out, null);
        } catch (IOException e) {
            Res.studio().warn("Failed to store " + file, e);
        }
    }
}
