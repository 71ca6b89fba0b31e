package com.zenlatix.ds.common.script.runner;

import com.zenlatix.ds.common.script.ScriptRunnerParam;

import java.io.File;
import java.util.Properties;

/**
 * Configuration of one ScriptRunner command run: the connection factory, the scripts to run and
 * further settings such as "debug".
 */
public interface ScriptRunnerConfig {

    /**
     * Reads the configuration.
     * @param confFile the configuration file
     * @param args the command line arguments, used for %{n} variables
     * @throws Exception if the file cannot be read or is not of this format
     */
    void init(File confFile, String[] args) throws Exception;

    /** @return the factory for the connection to the server */
    ScriptRunnerConnectionFactory getFactory();

    /** @return further settings of the run (for example "debug") */
    Properties getConfigProperties();

    /** @return the scripts to run, in order */
    ScriptRunnerParam[] getParams();
}
