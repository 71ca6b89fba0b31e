/*
 * Turns a flat properties file into one script run. The server address and credentials become
 * connection properties for a factory, the script path and name become a script key, and the
 * numbered arguments become the input map. init must run before the getters; until then getFactory
 * returns null and getParams an empty array. Each init call appends another parameter rather than
 * replacing the first.
 */
package com.zenlatix.ds.common.script.runner;

import com.zenlatix.ds.common.migration.MigrationUtil;
import com.zenlatix.ds.common.script.ScriptPK;
import com.zenlatix.ds.common.script.ScriptRunnerParam;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

class CompatibleConf implements ScriptRunnerConfig{

    private static final String SECURITY_CREDENTIALS    =  "dataspider.naming.security.credentials";
    private static final String SCRIPT_PATH             =  "dataspider.runner.script.path";
    private static final String SERVER_URI              =  "dataspider.naming.server.uri";
    private static final String SECURITY_PRINCIPAL      =  "dataspider.naming.security.principal";
    private static final String SCRIPT_ARGS             =  "dataspider.runner.script.args";
    private static final String SCRIPT_NAME             =  "dataspider.runner.script.name";
    private static final String OPTION_LOG              =  "dataspider.runner.script.option.log.xml";

    private ScriptRunnerConnectionFactory factory;
    private final List params = new ArrayList();
    /**
     * Returned to callers as is; nothing in this class adds entries, so a lookup of the debug key
     * finds nothing and falls back to the caller's default.
     */
    private final Properties configProperties = new Properties();


    CompatibleConf() throws Exception{

    }

    @Override
    public Properties getConfigProperties() {
        return configProperties;
    }

    @Override
    public ScriptRunnerConnectionFactory getFactory() {
        return factory;
    }

    @Override
    public ScriptRunnerParam[] getParams() {
        return (ScriptRunnerParam[])params.toArray(new ScriptRunnerParam[0]);
    }

    @Override
    public void init(File confFile, String[] args) throws Exception {
        // An empty or absent script name makes MigrationUtil put the script in the migration
        // project under the converted path.
        Properties conf = load(confFile);
                
        ScriptPK scriptPK = MigrationUtil.toServistaScriptPK(
                conf.getProperty(SCRIPT_PATH),
                conf.getProperty(SCRIPT_NAME));
        
        // The factory comes from the shared ScriptRunnerConnectionManager instance and is built
        // from the translated properties, not from the raw file.
        factory = ScriptRunnerConnectionManager.getInstance()
                .createConnectionFactory(createScriptRunnerProperties(conf));

        ScriptRunnerParam param = new ScriptRunnerParam();
        param.setScriptPK(scriptPK);
        param.setInput(createArgumentMap(conf));
        param.setOption(createOptionMap(conf));
        
        params.add(param);        
    }
    
    /**
     * A missing or unreadable file throws here, with the stream still closed in finally, and the
     * exception propagates to init's caller.
     */
    Properties load(File confFile) 
    throws IOException {
        InputStream in = null;
        Properties conf = new Properties();
        try {
            in = new BufferedInputStream(new FileInputStream(confFile));
            conf.load(in);
        } finally {
            if (in != null) {
                in.close();
            }
        }
         return conf;       
    }
    
    private Map createArgumentMap(Properties conf) {
        // The args key gives the count, defaults to 0 and must parse as an integer. With args=2,
        // args.0=a and args.1=b the map is {argument1=a, argument2=b}, because variable names
        // start at 1; a missing args.i entry maps to null.
        int size = Integer.parseInt(conf.getProperty(SCRIPT_ARGS, "0"));
        Map argumentMap = new HashMap();
        for (int i = 0; i < size; i++) {
            argumentMap.put(
                    MigrationUtil.toScriptArgumentVariableName(i),
                    conf.getProperty(SCRIPT_ARGS + "." + i));
        }
        
        return argumentMap;
    }

    private Map createOptionMap(Properties conf) {
        Map optionMap = new HashMap();
        // Boolean.valueOf is true only for true in any letter case, so a missing key gives false
        // and no option.
        if (Boolean.valueOf(conf.getProperty(OPTION_LOG))) {
            optionMap.put("ENABLE_XML_LOG", "true");            
        }
        
        return optionMap;
    }

    private Properties createScriptRunnerProperties(Properties conf) {

        Properties configProperties = new Properties();

        configProperties.put("ds.runner.host",        getHost(conf));
        configProperties.put("ds.runner.port",        getPort(conf));
        // Properties is a Hashtable, which rejects null values, so the principal and credentials
        // keys must be present.
        configProperties.put("ds.runner.user",        getUser(conf));
        configProperties.put("ds.runner.password",    getPassword(conf));
        configProperties.put("ds.runner.description", 
                "ScriptRunner 1.5 Compatible");
        return configProperties;
    }

    private boolean isProjectReserved(Properties conf) {

        return conf.getProperty(SCRIPT_PATH, "").endsWith(".zip");
    }

    private String getHost(Properties conf) {

        // Host is the text before the first colon, so server:8080 gives server; a URI without a
        // colon makes substring(0, -1) throw.
        String uri = conf.getProperty(SERVER_URI, "");
        return uri.substring(0, uri.indexOf(":"));
    }

    private String getPort(Properties conf) {

        // Port is everything after the first colon, so server:8080 gives 8080; with no colon
        // indexOf gives -1 and the whole URI is returned.
        String uri = conf.getProperty(SERVER_URI, "");
        return uri.substring(uri.indexOf(":") + 1, uri.length());
    }
    
    private String getUser(Properties conf) {

        return conf.getProperty(SECURITY_PRINCIPAL);
    }

    private String getPassword(Properties conf) {

        return conf.getProperty(SECURITY_CREDENTIALS);
    }

    private String getProjectName(Properties conf) {

        if(isProjectReserved(conf)){
            
            String path = conf.getProperty(SCRIPT_PATH, "");
            String projName = path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf(".zip"));
            String userName = getUser(conf);
            return userName  + "@" + projName;
        } 
        throw new UnsupportedOperationException("Script file.");
    }

    private String getScriptName(Properties conf){
        
        String scriptName = conf.getProperty(SCRIPT_NAME);
        
        if(scriptName.startsWith("/")){
            
            return scriptName.substring(1);
        }
        
        return scriptName;        
    }

}
