/*
 * Holds the FTP connection settings of one resource configuration and manages the client built
 * from them. getFTPClient returns the cached client only when one exists, timeout by resource is
 * not disabled, the client is logged in and it accepts a cwd("."). In every other case it builds a
 * new one. A new client comes from FTPClientCompat, using host, port, user, password, data
 * connection mode and encoding, when compat232 is set, and from FTPClientFactory otherwise. It is
 * then logged in with the stored timeout. cleanup logs out the cached client and clears it, so the
 * next request builds a new one.
 */
package com.zenlatix.ds.dp.modules.adapter.ftp;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.dp.modules.adapter.ftp.compat.FTPClientCompat;
import com.zenlatix.ds.dp.modules.adapter.ftp.edtftpj.FTPClientFactory;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.dp.spi.Resource;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceContext;

class FTPAdapterResource implements Resource {
	private final ResourceContext context;
	private final ResourceConfiguration conf;
	private final boolean disableTimeoutByResorce;
	private final boolean compat232;
	private FTPClient client;
	private int timeout;

	FTPAdapterResource(final ResourceConfiguration conf,
							final ResourceContext context,
							boolean disableTimeoutByResource,
							boolean compat232
							) throws Exception {
		Assert.notNull(context, "ResourceContext");
		Assert.notNull(conf, "ResourceConfiguration");
		this.conf = conf;
		this.context = context;
		this.disableTimeoutByResorce = disableTimeoutByResource;
		// Starts from TIME_OUT_BY_RESOURCE; createFTPClient(int) later overwrites this field, and
		// the new value stays for every client built afterwards.
		this.timeout = getConnectionTimeout();
		this.compat232 = compat232;
	}

	public void setup() throws Exception {
		context.log().finest("Resource setup:Timeout by resource disabled:"+disableTimeoutByResorce);
	}

	public void cleanup() throws Exception {
		if (this.client != null) {
			this.client.logout();
			this.client = null;
			context.log().finest("Resource cleanup:Logout.");
		}
	}

	public void destroy() throws Exception {
	}

	private void login() throws Exception {
		// The client must be set before login, and the timeout is applied before login is called.
		Assert.notNull(client, "FTPClient");
		client.setTimeout(timeout);
		client.login();
	}

	private boolean checkFTPClientAvailability() {
		if (this.client == null) {
			return false;
		}
		if (!client.isLoggedIn()) {
			return false;
		}
		try {
			// Used as a cheap probe: if the server rejects it or the connection is gone, the
			// client counts as unusable.
			client.cwd("."); // this command will not modify current work directory.
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	FTPClient getFTPClient() throws Exception {
		// With timeout by resource disabled, a new client is built on every call rather than
		// reusing the cached one.
		if(this.client == null || disableTimeoutByResorce) {
			createFTPClient();
		}

		// This check also covers a client created just above; if that one fails the probe, one
		// more client is built and returned without a further check.
		if(!checkFTPClientAvailability()) {
			createFTPClient();
		}
		return this.client;
	}

	private String getUserName() {
		Configuration.Value value = conf.getValue("USER");
		Assert.notNull(value, "USER");
		return value.toString();
	}

	private String getPassword() {
		Configuration.Value passwordValue = conf.getValue("PWD");
		// Encrypted passwords are decrypted before use; plain values are used as stored.
		if(passwordValue.isEncrypted()) {
			return passwordValue.decryptPassword();
		} else {
			return passwordValue.toString();
		}
	}

	int getConnectionTimeout() {
		// A missing or unreadable TIME_OUT_BY_RESOURCE gives DEFAULT_TIMEOUT through toInt's
		// fallback argument.
		return conf.getValue("TIME_OUT_BY_RESOURCE")
				.toInt(FTPAdapterOperationFactoryUtil.DEFAULT_TIMEOUT);
	}

	boolean isDisableTimeoutByResource() {
		return disableTimeoutByResorce;
	}

	private FTPClient createFTPClient() throws Exception {

		if(this.compat232){
			String remoteHost = getRemoteHost();
	        String port = getPort();
	        String dcm = getDataConnectionMode();
	        String encName =
	        		EncodingProperty.getEncodingName(getEncoding());

	        // The mode text is compared against the enum names; a value matching neither PASSIVE
	        // nor ACTIVE throws IllegalArgumentException naming DATA_CONNECTION_MODE and the
	        // offending value.
	        if (dcm.equals(DataConnectionMode.PASSIVE.toString())) {
	            // Port is parsed here, so a non-numeric PORT value throws NumberFormatException
	            // before any connection attempt.
	            client = FTPClientCompat.getInstance(remoteHost, Integer
	                    .parseInt(port), getUserName(), getPassword(),
	                   	DataConnectionMode.PASSIVE,encName,context.log());
	        } else if (dcm.equals(DataConnectionMode.ACTIVE.toString())) {
	            client = FTPClientCompat.getInstance(remoteHost, Integer
	                    .parseInt(port), getUserName(), getPassword(),
	                    DataConnectionMode.ACTIVE,encName,context.log());
	        } else {
	        	throw new IllegalArgumentException(
	        			Constants.getString(Res.getString(LocalKeys.ILLEGAL_PROPERTY_VALUE,
	        					new Object[]{PropertyConstants.DATA_CONNECTION_MODE.toString(),dcm})));
	        }

		}else{
			client = FTPClientFactory.createFTPClient(conf, context);
		}

		// Both paths share the login step, so every client returned from here is already logged
		// in.
		login();

		context.log().finest("FTP Client is created.");
		return client;
	}

	FTPClient createFTPClient(int timeout) throws Exception {
		// Stores the operation's timeout on the resource before building, because login reads the
		// field rather than a parameter.
		this.timeout = timeout;
		return createFTPClient();
	}

	private String getRemoteHost() {
		Assert.notNull(conf, "ResourceConfiguration");
		Configuration.Value value = conf.getValue("SERVER");
		Assert.notNull(value, "SERVER");
		return value.toString();
	}

	private String getPort() {
		Configuration.Value value = conf.getValue("PORT");
		Assert.notNull(value, "PORT");
		return value.toString();
	}

	private String getEncoding() {
		Configuration.Value value = conf.getValue("ENCODING_ON_SERVER");
		Assert.notNull(value, "ENCODING_ON_SERVER");
		return value.toString();
	}

	private String getDataConnectionMode() {
		Configuration.Value value = conf.getValue("GET_MODE");
		Assert.notNull(value, "GET_MODE");
		return value.toString();
	}
	public boolean getCompat232() {
		return this.compat232;
	}
}
