package com.zenlatix.ds.common.script.runner;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.Properties;

/**
 * ScriptRunner configuration read from a properties file in the 1.5 compatible format (see
 * {@link CompatibleConf}: dataspider.naming.server.uri, dataspider.runner.script.path, ...).
 * Before the values are used, each %{n} in them is replaced by the n-th command line argument
 * (see {@link VariableParser}), as with {@link XmlScriptRunnerConfig}.
 */
public class PropertiesScriptRunnerConfig extends CompatibleConf {

    /**
     * Empty rather than null, so load can pass it to VariableParser when init gets null args or
     * has not run.
     */
    private String[] args = new String[0];

    /**
     * Creates an empty configuration; {@link #init(File, String[])} reads it.
     */
    public PropertiesScriptRunnerConfig() throws Exception {
        super();
    }

    /**
     * Reads confFile, resolving %{n} with args.
     */
    @Override
    public void init(File confFile, String[] args) throws Exception {
        if (args != null) {
            // Assigned before super.init so that any load during that call resolves %{n} with
            // these arguments.
            this.args = args;
        }
        super.init(confFile, args);
    }

    /**
     * Loads the file and replaces the %{n} variables of every value.
     */
    @Override
    Properties load(File confFile) throws IOException {
        Properties conf = super.load(confFile);
        // Only values of keys already present are rewritten. The key set being iterated does not
        // change.
        for (Iterator i = conf.keySet().iterator(); i.hasNext();) {
            String key = (String) i.next();
            conf.setProperty(key, VariableParser.resolve(conf.getProperty(key), args));
        }
        return conf;
    }
}
