/*
 * Stand-in for the print product's property reader (jp.co.welmenia.cvda.printpro.util), which
 * the print adapter (printpro.adapter) uses; the product's library is not served. Called members only.
 */
package jp.co.welmenia.cvda.printpro.util;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Reads values of a properties file on the class path (for example "/CVDB.properties").
 */
public class GetProperty {

    private final String resource;

    private Properties props;

    /**
     * @param resource class path name of the properties file; it is read on the first lookup
     */
    public GetProperty(String resource) {
        this.resource = resource;
    }

    /**
     * The value of the key, or null when the file lacks it.
     *
     * @throws FileNotFoundException when the properties file is not on the class path
     */
    public synchronized String getPropertyData(String key) throws IOException {
        if (props == null) {
            InputStream in = GetProperty.class.getResourceAsStream(resource);
            if (in == null) {
                throw new FileNotFoundException(resource);
            }
            Properties p = new Properties();
            try {
                p.load(in);
            } finally {
                in.close();
            }
            props = p;
        }
        return props.getProperty(key);
    }
}
