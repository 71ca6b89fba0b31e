/*
 * Holds the settings for a reporting server reached over HTTP with commons HttpClient and performs
 * the logon. Construction only stores host, port, context name and credentials. connectServer
 * builds a client, posts the logon form, treats a redirect reply as success, follows that one
 * redirect, and only then marks the object connected. getClient returns that client, whose state
 * keeps cookies received during logon. terminateServer only clears the flag and sends nothing to
 * the server.
 */
package com.zenlatix.ds.dp.share.adapter.drsum;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.fw.Assert;

import java.util.Properties;

import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.cookie.CookiePolicy;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;

public class DrsumReportingServer implements DrsumServer {

    public static final String INFO_KEY_CONTEXT_NAME = "contextName";

    private HttpClient client;
    
	private final String serverName;
	private final String serverPort;
	private final String contextName;
    private final String user;
    private final String password;
    private boolean isConnected;

    
	/**
	 * Missing or blank properties become empty strings, so incomplete settings are accepted here;
	 * an empty port fails later, when connectServer parses it.
	 */
	public DrsumReportingServer(Properties info) {
		super();
		Assert.notNull(info, "Properties");
		
		this.serverName = getHostProperty(info);
		this.serverPort = getPortProperty(info);
		this.contextName = getContextNmProperty(info);
        this.user = getUserProperty(info);
        this.password = getPasswordProperty(info);
        this.isConnected = false;
	}

    /**
     * Unlike the Properties constructor, nulls are rejected at once and the context name must also
     * be non-blank.
     */
    public DrsumReportingServer(String serverName, String serverPort, String contextName, String user, String password) {
		super();
		Assert.notNull(serverName, "serverName");
		Assert.notNull(serverPort, "serverPort");
		Assert.notNullNorBlank(contextName, "contextName");
		Assert.notNull(user, "user");
		Assert.notNull(password, "password");
		
		this.serverName = serverName;
		this.serverPort = serverPort;
		this.contextName = contextName;
        this.user = user;
        this.password = password;
        this.isConnected = false;
	}


	public void connectServer() throws Exception {

		// A new client is built on every call, replacing any earlier one together with its
		// cookies.
		client = new HttpClient();
		client.getHostConfiguration().setHost(serverName, getIntegerValue(serverPort), "http");
		// Cookies from the logon response stay in the client state under the compatibility policy
		// and are sent with the redirect request.
		client.getState().setCookiePolicy(CookiePolicy.COMPATIBILITY);
		
		PostMethod authpost = null;
		try{
			authpost = new PostMethod(DrsumReaderConstants.URL_SEPARATOR + contextName + DrsumReaderConstants.URL_SEPARATOR + DrsumReaderConstants.REQUEST_LOGON_CLASS);
			// Form fields are MODE=LOGON plus the user and password under the server's parameter
			// names.
			NameValuePair [] data = {
					new NameValuePair(DrsumReaderConstants.REQUEST_MODE_NAME, DrsumReaderConstants.REQUEST_MODE_LOGON),
					new NameValuePair(DrsumReaderConstants.REQUEST_LOGONID_PARAM_NAME,user),
					new NameValuePair(DrsumReaderConstants.REQUEST_PASSWORD_PARAM_NAME,password)
					};
			authpost.setRequestBody(data);
			client.executeMethod(authpost);
			// The body is read before the finally block releases the connection.
			authpost.getResponseBodyAsString();
		}finally{
			if(authpost != null){
				authpost.releaseConnection();
			}
		}
		
		// Only a redirect status counts as success; a 200 reply, for example, is treated as a
		// failed logon.
		int statuscode = authpost.getStatusCode();
		if(statuscode == 302 || statuscode == 301 || statuscode == 303
				|| statuscode == 307){
			Header header = authpost.getResponseHeader("location");
			if(header != null){
				String newuri = header.getValue();
				// An empty Location value falls back to the root path.
				if((newuri == null) || (newuri.equals(""))){
					newuri = DrsumReaderConstants.URL_SEPARATOR;
				}
				// Exactly one redirect is followed and its status is not checked; reaching the end
				// sets isConnected.
				GetMethod redirect = new GetMethod(newuri);
				try{
					client.executeMethod(redirect);
				}finally{
					redirect.releaseConnection();
				}
			}else{
				throw new DrsumException("Connect Failed.");
			}
		}else{
			throw new DrsumException("Connect Failed.");
		}
		isConnected = true;
	}
	
	/**
	 * A non-numeric or empty port, such as "" from the Properties constructor, raises
	 * NumberFormatException.
	 */
	private int getIntegerValue(String port) throws InvalidPropertyConfigurationException {
			int iport = 0;
		try{
			iport = Integer.parseInt(port);
		}catch(NumberFormatException nfe){
			throw new NumberFormatException("Port is null");
		}
		return iport;
	}


	public void terminateServer() throws Exception {
		// Only the flag changes; the client is kept as it is.
		if(isConnected){
			isConnected = false;
		}
	}


    public HttpClient getClient() {return client;}
    public boolean isConnected() {return isConnected;}

	public String getHost() {return serverName;}
	public String getPort() {return serverPort;}
	public String getContextName() {return contextName;}
	public String getUser() {return user;}
	public String getPassword() {return password;}
	public String getVersion() {return null;}

    private String getHostProperty(Properties props) {
        Assert.notNull(props, "Properties");
        String host = props.getProperty(DrsumServer.INFO_KEY_HOST);
        // Blank values become empty strings; non-blank values are returned untrimmed.
        return (host != null && host.trim().length() != 0) ? host : "";
    }

    private String getPortProperty(Properties props) {
        Assert.notNull(props, "Properties");
        String port = props.getProperty(DrsumServer.INFO_KEY_PORT);
        return (port != null && port.trim().length() != 0) ? port : "";
    }
    
    private String getContextNmProperty(Properties props) {
        Assert.notNull(props, "Properties");
        String contextName = props.getProperty(INFO_KEY_CONTEXT_NAME);
        return (contextName != null && contextName.trim().length() != 0) ? contextName : "";
    }
    
    private String getUserProperty(Properties props) {
        Assert.notNull(props, "Properties");
        String user = props.getProperty(DrsumServer.INFO_KEY_USER);
        return (user != null && user.trim().length() != 0) ? user : "";
    }

    private String getPasswordProperty(Properties props) {
        Assert.notNull(props, "Properties");
        String password = props.getProperty(DrsumServer.INFO_KEY_PASSWORD);
        return (password != null && password.trim().length() != 0) ? password : "";
    }
}
