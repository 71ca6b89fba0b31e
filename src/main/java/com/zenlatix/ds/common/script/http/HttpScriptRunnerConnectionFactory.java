/*
 * Holds connection settings and opens logged-in ScriptRunnerConnections from them. The setters for
 * host, port and description fall back to defaults on null or non-positive input, so those fields
 * always hold a usable value. newConnection picks a plain or SSL proxy, logs in, and wraps the
 * proxy only when the server returned a session id. Settings are read at each newConnection call,
 * so a change affects later connections only.
 */
package com.zenlatix.ds.common.script.http;

import com.zenlatix.ds.common.script.ScriptRunnerException;
import com.zenlatix.ds.common.script.ScriptRunnerLoginException;
import com.zenlatix.ds.common.script.runner.ScriptRunnerConnection;
import com.zenlatix.ds.common.script.runner.ScriptRunnerConnectionFactory;
import com.zenlatix.ds.common.script.runner.ScriptRunnerLogger;

import java.io.IOException;
import java.util.Map;

public class HttpScriptRunnerConnectionFactory implements ScriptRunnerConnectionFactory{

    /**
     * Same defaults the setters restore: host on null, port on zero or negative, description on
     * null.
     */
    private String host = "127.0.0.1";
    private int port = 7700;
    private String description = "ScriptRunnerConnection";
    private String user = null;
    private String password = null;
    private boolean sslEnabled = false;
    /**
     * Sent to the server as the login option map; may stay null.
     */
    private Map option = null;
    private ScriptRunnerLogger logger = null;
    
    /* (非 Javadoc)
     * @see com.zenlatix.ds.common.script.runner.ScriptRunnerConnectionFactory#setHost(java.lang.String)
     */
    public void setHost(String host) {
        // Null restores the default host rather than storing null.
        if(host == null){
        	this.host = "127.0.0.1";
        }else{
        	this.host = host;
        }
    }

    /* (非 Javadoc)
     * @see com.zenlatix.ds.common.script.runner.ScriptRunnerConnectionFactory#getHost()
     */
    public String getHost() {
        return host;
    }

    /* (非 Javadoc)
     * @see com.zenlatix.ds.common.script.runner.ScriptRunnerConnectionFactory#setPort(int)
     */
    public void setPort(int port) {
    	// Zero and negatives both reset to the default; setPort(-1) leaves port at 7700.
    	if(port <= 0){
        	this.port = 7700;
        }else{
        	this.port = port;
        }
    }

    /* (非 Javadoc)
     * @see com.zenlatix.ds.common.script.runner.ScriptRunnerConnectionFactory#getPort()
     */
    public int getPort() {
        return port;
    }

    /* (非 Javadoc)
     * @see com.zenlatix.ds.common.script.runner.ScriptRunnerConnectionFactory#setDescription(java.lang.String)
     */
    public void setDescription(String description) {
        if(description == null){
        	this.description = "ScriptRunnerConnection";
        }else{
        	this.description = description;
        }
    }

    /* (非 Javadoc)
     * @see com.zenlatix.ds.common.script.runner.ScriptRunnerConnectionFactory#getDescription()
     */
    public String getDescription() {
        return description;
    }

    /* (非 Javadoc)
     * @see com.zenlatix.ds.common.script.runner.ScriptRunnerConnectionFactory#setUser(java.lang.String)
     */
    public void setUser(String user) {
    	// May stay null; newConnection falls back to it only when its own user argument is null.
    	this.user = user;
    }
    
    /* (非 Javadoc)
     * @see com.zenlatix.ds.common.script.runner.ScriptRunnerConnectionFactory#getUser()
     */
    public String getUser(){
    	return user;
    }

    /* (非 Javadoc)
     * @see com.zenlatix.ds.common.script.runner.ScriptRunnerConnectionFactory#setPassword(java.lang.String)
     */
    public void setPassword(String password) {
    	this.password = password;
    }
    
    /* (非 Javadoc)
     * @see com.zenlatix.ds.common.script.runner.ScriptRunnerConnectionFactory#getPassword()
     */
    public String getPassword(){
    	return password;
    }

    /* (非 Javadoc)
     * @see com.zenlatix.ds.common.script.runner.ScriptRunnerConnectionFactory#setOption(java.util.Map)
     */
    public void setOption(Map option) {
    	this.option = option;
    }
    
    /* (非 Javadoc)
     * @see com.zenlatix.ds.common.script.runner.ScriptRunnerConnectionFactory#getOption()
     */
    public Map getOption(){
    	return option;
    }

    /* (非 Javadoc)
     * @see com.zenlatix.ds.common.script.runner.ScriptRunnerConnectionFactory#getLogger()
     */
    public ScriptRunnerLogger getLogger() {
        return logger;
    }

    /* (非 Javadoc)
     * @see com.zenlatix.ds.common.script.runner.ScriptRunnerConnectionFactory#setLogger(com.zenlatix.ds.common.script.runner.ScriptRunnerLogger)
     */
    public void setLogger(ScriptRunnerLogger logger) {
        this.logger = logger;
    }

    /* (非 Javadoc)
     * @see com.zenlatix.ds.common.script.runner.ScriptRunnerConnectionFactory#newConnection()
     */
    public ScriptRunnerConnection newConnection()
    throws ScriptRunnerException, IOException {
    	return newConnection(null, null);
    }

    /* (非 Javadoc)
     * @see com.zenlatix.ds.common.script.runner.ScriptRunnerConnectionFactory#newConnection(java.lang.String, java.lang.String)
     */
    public ScriptRunnerConnection newConnection(String user, String password)
    throws ScriptRunnerException, IOException {
    	// Null arguments fall back to the stored credentials; both may still be null and are then
    	// sent to the server as null.
    	if(user == null){
    		user = this.user;
    	}
    	if(password == null){
    		password = this.password;
    	}

    	HttpProxy httpProxy = null;
    	// The flag picks the proxy class; both take the same host, port and logger.
    	if(!isSSLEnabled()){
    		httpProxy = new HttpProxy(host, port, logger);
    	}else{
    		httpProxy = new HttpsProxy(host, port, logger);
    	}
    	
        if(logger != null){
        	// Logs server, port, user and SSL flag, but leaves the password out.
        	logger.info("LOGIN_START"
    			+ "|SERVER=" + host
    			+ "|PORT=" + port
    			+ "|USER=" + user
    			+ "|SSL=" + isSSLEnabled());
        }
        
        // Blocks on the network round trip; a timeout here shows up as a null session id rather
        // than an exception.
        String sessionId =
            httpProxy.login(user, password, description, option);
        // A null id covers both a rejected login and an error reply, and both are reported as
        // ScriptRunnerLoginException naming the user.
        if(sessionId == null){
            throw new ScriptRunnerLoginException(user);
        }
        
        if(logger != null){
        	logger.info("LOGGED_IN");
        }
        
        // The connection shares this factory's logger but owns the proxy and its session from here
        // on.
        return new HttpScriptRunnerConnection(httpProxy, logger);
    }

    /* (非 Javadoc)
     * @see com.zenlatix.ds.common.script.runner.ScriptRunnerConnectionFactory#setSSLEnabled(boolean)
     */
	public void setSSLEnabled(boolean v) {
		// Read at each newConnection, so it only affects connections opened afterwards.
		this.sslEnabled = v;
	}
	
    /* (非 Javadoc)
     * @see com.zenlatix.ds.common.script.runner.ScriptRunnerConnectionFactory#isSSLEnabled()
     */
	public boolean isSSLEnabled() {
		return sslEnabled;
	}
}
