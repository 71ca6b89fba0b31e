/*
 * Holds the connection settings for a Datalizer server and the latest response from it. The
 * constructor validates the configuration values and then sends a request at once, so building an
 * instance already contacts the server. Each request goes through DatalizerRequest with this
 * resource passed in. The cached response supplies the status, message and access code.
 * checkAvailability, getaCode and setup refill it after cleanup clears it. File-name conversion,
 * evaluations and layout filter ids are delegated to actions held by the factory.
 */
package com.zenlatix.ds.dp.share.adapter.drsum.resource;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.dp.share.adapter.drsum.DatalizerConstants;
import com.zenlatix.ds.dp.share.adapter.drsum.DatalizerException;
import com.zenlatix.ds.dp.share.adapter.drsum.DatalizerRequest;
import com.zenlatix.ds.dp.share.adapter.drsum.DatalizerResponseModel;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.Resource;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;

import java.util.Map;

public class DatalizerResource implements Resource, DatalizerConstants {

  private final DatalizerResourceFactory factory;
	private String server;
	private int port;
	private String contextName;
	private String user;
	private String password;
  /**
   * Latest server response; null after cleanup until getaCode or setup requests a new one.
   */
  private DatalizerResponseModel responseModel;

	public DatalizerResource(ResourceConfiguration conf, DatalizerResourceFactory factory) throws Exception {
		server = conf.getValue("SERVER_NAME").toString();

		// An empty value fails validation; the message joins a generic invalid-property text with
		// the offending field's label.
		if(server == null || server.equals("")) {
			throw new InvalidPropertyConfigurationException(Messages.getString("InvalidResourcePropertyException") + Messages.getString("HostNameConstraint.Label"));
		}
		String strPort = conf.getValue("PORT").toString();

		if(strPort == null || strPort.equals("")) {
			throw new InvalidPropertyConfigurationException(Messages.getString("InvalidResourcePropertyException") + Messages.getString("PortConstraint.Label"));
		}
		// A non-numeric value makes parseInt throw NumberFormatException instead of the
		// configuration exception.
		port = Integer.parseInt(strPort);

		contextName = conf.getValue("CONTEXT").toString();
		if(contextName == null || contextName.equals("")) {
			throw new InvalidPropertyConfigurationException(Messages.getString("InvalidResourcePropertyException") + Messages.getString("ContextNameConstraint.Label"));
		}

		user = conf.getValue("USER").toString();
		if(user == null || user.equals("")) {
			throw new InvalidPropertyConfigurationException(Messages.getString("InvalidResourcePropertyException") + Messages.getString("UserNameConstraint.Label"));
		}
		Configuration.Value passwordValue = conf.getValue("PASSWORD");
		// Encrypted values are decrypted so requests get the plain password; an empty password
		// passes, since only null is rejected.
		if (passwordValue.isEncrypted())
			password = passwordValue.decryptPassword();
		else password = passwordValue.toString();

		if (password == null) {
			throw new InvalidPropertyConfigurationException(Messages.getString("InvalidResourcePropertyException") + Messages.getString("PasswordConstraint.Label"));
		}
    // Any exception from this first request propagates out of the constructor, before factory is
    // assigned.
    responseModel = requestResponseModel();
    this.factory = factory;
	}

	/**
	 * Asks the server for a new access code (the xqacd request).
	 *
	 * @return the response, holding the access code
	 */
	public DatalizerResponseModel xQAcd() throws Exception {
		return requestResponseModel();
	}

	/**
	 * Returns the locale the requests ask the server for; the requests send "ja".
	 */
	public String getRequestLocale() {
		return ATTR_LOCALE_VALUE;
	}

	/**
	 * Returns a fresh response without caching it; callers decide whether to store it.
	 */
	public DatalizerResponseModel requestResponseModel() throws Exception {
		DatalizerRequest request = DatalizerRequest.newInstance(0, this);
		return request.doRequest();
	}

	/**
	 * Re-requests only when the cached status is non-zero, treating 0 as available; a still
	 * non-zero status throws with the server's message.
	 */
	public void checkAvailability() throws Exception {
		if (getStatus() !=0) {
			DatalizerResponseModel responseModel = requestResponseModel();
			if (responseModel.getStatus() != 0) {
				throw new DatalizerException(responseModel.getMessage());
			}
			setResponseModel(responseModel);
		}
	}

	public void setResponseModel(DatalizerResponseModel responseModel) {
		this.responseModel = responseModel;
	}

	/**
	 * Requests and caches a new response when none is cached or it holds no access code.
	 */
	public String getaCode() throws Exception {
		if (responseModel == null || responseModel.getaCode() == null)
			responseModel = requestResponseModel();
		return responseModel.getaCode();
	}


	/**
	 * Needs a cached response, so after cleanup call setup or getaCode first.
	 */
	public int getStatus() {
		return responseModel.getStatus();
	}

	public String getMessage() {
		return responseModel.getMessage();
	}


	public String getUser() {
		return user;
	}

	public String getPassword() {
		return password;
	}

	public String getBasicURL() {
		return "http://"+ server + ":" + port + contextName;
	}

	public void setup() throws Exception {
		// getaCode already requests when the code is missing; this runs only if that response also
		// lacks one.
		if(getaCode() == null) {
			this.responseModel = requestResponseModel();
		}
	}

	public void cleanup() throws Exception {
		this.responseModel = null;
	}

	public void destroy() throws Exception {

	}

	public int getVersion() {
		return 25;
	}
	
	  /**
	   * Delegates to the factory's replaceable action, as do the next two methods.
	   */
	  public String convertDefinitionFileName(String definitionFileName) {
			return factory.getConvertDefinitionFileName().run(definitionFileName);
		}

	  public Map<String, String> getEvaluationMap() {
		  return factory.getGetSupportEvaluation().run();
	  }
	  public String[] getLayoutFilterIds(OperationConfiguration conf){
		  return factory.getGetLayoutFilterIds().run(conf);
	  }
}
