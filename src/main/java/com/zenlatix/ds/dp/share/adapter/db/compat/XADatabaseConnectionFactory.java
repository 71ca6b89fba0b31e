/*
 * Builds database resources from an XADataSource and supplies a connect-test action for the
 * configuration UI. The data source comes from the lookup action in the shared XAActionHolder.
 * Both createBaseDatabaseConnection and the inner ConnectTestActionHandler call that action with a
 * resource configuration and context. createResource delegates to createBaseDatabaseConnection,
 * which first tries a connection without credentials and then falls back to the USER and PASSWORD
 * values, decrypting the password when it is stored encrypted. The test handler opens an
 * XAConnection with those credentials, reports database and driver metadata in a dialog response,
 * and closes the connection afterwards.
 */
package com.zenlatix.ds.dp.share.adapter.db.compat;

import com.zenlatix.ds.common.dp.action.DialogResponse;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.spi.constraint.internal.ConnectTestAction;
import com.zenlatix.ds.common.spi.param.ActionParameter;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.common.spi.param.ParameterActionHandler;
import com.zenlatix.ds.common.spi.param.ParameterActionResponse;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.dp.spi.DataProcessingModuleContext;
import com.zenlatix.ds.dp.spi.Resource;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceContext;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;

import javax.sql.XAConnection;
import javax.sql.XADataSource;

public abstract class XADatabaseConnectionFactory extends
		BaseDatabaseConnectionFactory {

	public static final String CONNECTION_TYPE_XA = "CONNECTION_TYPE_XA";

	/**
	 * The factory and each ConnectTestActionHandler read this field directly, so replacing it
	 * through setActionHolder changes the data source lookup for later tests and later resource
	 * creation alike.
	 */
	private XAActionHolder action = new XAActionHolder();
	private final DataProcessingModuleContext context;
	/**
	 * Overwritten with the plain JDBC connection of the most recent XAConnection opened by
	 * createBaseDatabaseConnection.
	 */
	private Connection con;

	public XADatabaseConnectionFactory(DataProcessingModuleContext context)
			throws Exception {
		// The same context is kept here as well so that it can be handed to each
		// XADatabaseConnection created below.
		super(context);
		this.context = context;
	}

	public XAActionHolder getActionHolder() {
		return action;
	}

	public void setActionHolder(XAActionHolder v) {
		// Rejects null because both connection paths call methods on the holder without checking
		// it.
		Assert.notNull(v, "XAActionHolder");
		this.action = v;
	}

	protected String getType() {
		return CONNECTION_TYPE_XA;
	}

	public Resource createResource(ResourceConfiguration conf,
			ResourceContext context) throws Exception {
		return createBaseDatabaseConnection(conf, context);
	}

	protected ActionParameter createConnectTestActionParameter(String key) {
		ConnectTestAction constraint = new ConnectTestAction();
		return new ActionParameter(key, constraint);
	}

	/**
	 * Bound to one configuration and resource context at construction; as an inner class it uses
	 * the enclosing factory's holder and password decoding.
	 */
	protected class ConnectTestActionHandler implements
			ParameterActionHandler {
	
	    private final ResourceConfiguration conf;
	    private final ResourceContext resourcecontext;
	
	    public ConnectTestActionHandler(ResourceConfiguration conf,
	                                    ResourceContext resourcecontext) {
	        this.conf = conf;
	        this.resourcecontext = resourcecontext;
	    }
	
	    /**
	     * Reports the outcome as a dialog instead of throwing. Any Throwable from the lookup, the
	     * login or the metadata read becomes a code 1 dialog that carries the Throwable and its
	     * message. A connection that opens gives a code 0 dialog with the metadata text.
	     */
	    public ParameterActionResponse actionPerformed(Object arg,
	                                                   ParameterObject parameter,
	                                                   Configurator configurator) throws Exception {
	        ParameterActionResponse response = new ParameterActionResponse();
	        XAConnection xaCon = null;
	        try {
	            // Unlike createBaseDatabaseConnection, the test goes straight to the user and
	            // password and makes no attempt without credentials.
	            XADataSource xaDataSource = action.getGetXADataSourceAction().run(action, conf, resourcecontext);
	            
	            String user = conf.getValue("USER").toString();
	            String password = getPassword(conf);
	            xaCon = xaDataSource.getXAConnection(user, password);
	            DialogResponse dialogResponse = new DialogResponse(0);
	            dialogResponse.setTitle(Messages.getString("XADatabaseConnectionFactory.4"));//$NON-NLS-1$
	            dialogResponse.setMessage(informationMessage(xaCon));
	            response.setActionResponse(dialogResponse);
	        } catch (final Throwable t) {
	            DialogResponse dialogResponse = new DialogResponse(1);
	            dialogResponse.setTitle(Messages.getString("XADatabaseConnectionFactory.3"));//$NON-NLS-1$
	            dialogResponse.setMessage(t.getMessage());
	            dialogResponse.setThrowable(t);
	            response.setActionResponse(dialogResponse);
	            // Returning from inside catch still runs the finally block, so a connection opened
	            // before the failure is closed too.
	            return response;
	        } finally {
	            // xaCon stays null when the lookup or login fails, so only a connection that was
	            // actually opened gets closed.
	            if (xaCon != null) {
	                xaCon.close();
	            }
	        }
	        return response;

	    }
	
	    /**
	     * Builds a product block and a driver block, with two line breaks before them and two
	     * after. Each block reads both values before appending anything, so a block whose metadata
	     * calls throw is left out entirely while the other still appears. Example: product P
	     * version 1 and driver D version 2 give LF LF, heading 5, LF, "P (1)", LF, LF, heading 8,
	     * LF, "D (2)", LF LF.
	     */
	    private String informationMessage(XAConnection conn) throws SQLException {
	        String LF = "\n"; //$NON-NLS-1$
	        // A failure to get the metadata object is not caught here; it reaches the catch in
	        // actionPerformed and produces the failure dialog.
	        DatabaseMetaData dbMetaData = conn.getConnection().getMetaData();
	        StringBuilder builder = new StringBuilder();
	        builder.append(LF).append(LF);
	        try {
	            String databaseProductName = dbMetaData.getDatabaseProductName();
	            String databaseProductVer = dbMetaData.getDatabaseProductVersion();
	            builder.append(Messages.getString("XADatabaseConnectionFactory.5")).append(LF);//$NON-NLS-1$
	            builder.append(databaseProductName).append(" (").append(databaseProductVer).append(")").append(LF);//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	        } catch (Throwable e) {//Nothing to do
	        }
	        try {
	            String driverName = dbMetaData.getDriverName();
	            String driverVer = dbMetaData.getDriverVersion();
	            builder.append(LF).append(Messages.getString("XADatabaseConnectionFactory.8")).append(LF);//$NON-NLS-1$
	            builder.append(driverName).append(" (").append(driverVer).append(")");//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	        } catch (Throwable e) {//Nothing to do
	        }
	
	        builder.append(LF).append(LF);
	        return builder.toString();
	    }
	}	
	
	/**
	 * Asks the data source for a connection with no arguments first. It retries with the
	 * configured user and decoded password only when that attempt throws SQLException. An
	 * SQLException from the retry propagates to the caller. The XAConnection is wrapped in a new
	 * XADatabaseConnection together with the holder, the configuration and the module context.
	 */
	protected BaseDatabaseConnection createBaseDatabaseConnection(
			ResourceConfiguration conf, ResourceContext resourcecontext)
			throws Exception {
		final XADataSource xaDataSource = this.action
				.getGetXADataSourceAction().run(this.action, conf,
						resourcecontext);
		// A null returned by the lookup action fails at this assertion instead of at the first
		// connect call.
		Assert.notNull(xaDataSource, "XADataSource");

		XAConnection xaCon = null;
		try {
			xaCon = xaDataSource.getXAConnection();
			// getConnection runs inside the try, so an SQLException from it also triggers the
			// credential fallback.
			this.con = xaCon.getConnection();
		} catch (SQLException e) {
			String user = conf.getValue("USER").toString();//$NON-NLS-1$
			String password = getPassword(conf);
			xaCon = xaDataSource.getXAConnection(user, password);
			this.con = xaCon.getConnection();
		}
		Assert.notNull(xaCon, "XAConnection");
		return new XADatabaseConnection(this.action, xaCon, conf, this.context);
	}

	/**
	 * Used by both connection paths, so encrypted and plain passwords are treated the same for the
	 * connect test and for real resources.
	 */
	private String getPassword(ResourceConfiguration conf) {
		String password = null;
		Configuration.Value passwordValue = conf
				.getValue("PASSWORD");
		if (passwordValue.isEncrypted()) {
			return passwordValue.decryptPassword();
		}
		return passwordValue.toString();
	}
}
