/*
 * Loads the data processing resource configuration for a project entry and fills in variables in
 * its properties. init reads the resource named by the entry's ID plus ".conf" from the entry's
 * class loader and deserializes it into the configuration object. It then resolves each property
 * value against the given environment, using '%' as the marker character, and writes the
 * properties back. getConf hands out the same configuration object each time.
 */
package com.zenlatix.ds.script.runtime;

import com.zenlatix.ds.common.fw.ResourceNotFoundException;
import com.zenlatix.ds.common.fw.var.VariableUtil;
import com.zenlatix.ds.script.share.DataProcessingResourceConfig;

import java.io.InputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

public class RuntimeDataProcessingResourceConfigEntry extends RuntimeEntry {

    /**
     * Appended to the entry ID to form the resource name, e.g. ID "orders" gives "orders.conf".
     */
    public static final String CONFIG_FILE_SUFFIX = ".conf";
    private final DataProcessingResourceConfig conf;

    /**
     * Constructor.
     *
     * @param project the project this entry belongs to
     * @param cl      the class loader used to load the configuration resource
     */
    public RuntimeDataProcessingResourceConfigEntry(RuntimeProject project, ClassLoader cl) {
        super(project, cl);
        conf = new DataProcessingResourceConfig();
    }

    @Override
    public void init(Map env) throws Exception {
        InputStream in = null;
        try {
            in = getClassLoader().getResourceAsStream(getID() + CONFIG_FILE_SUFFIX);
            // A missing resource fails init with ResourceNotFoundException; the finally block
            // still runs, but has no stream to close.
            if (in == null) {
                throw new ResourceNotFoundException(getID() + CONFIG_FILE_SUFFIX);
            }
            conf.deserialize(in);
        } finally {
            if (in != null) {
                in.close();
            }
        }
        Properties props = conf.getResourceProperties();
        // Only values of keys already present are replaced, so putting while iterating leaves the
        // key set unchanged.
        for (Iterator i = props.keySet().iterator(); i.hasNext(); ) {
            String key = (String) i.next();
            props.put(key, VariableUtil.resolveString(props.getProperty(key), '%', env));
        }
        conf.setResourceProperties(props);
    }

    public DataProcessingResourceConfig getConf() throws Exception {
        return conf;
    }
}
