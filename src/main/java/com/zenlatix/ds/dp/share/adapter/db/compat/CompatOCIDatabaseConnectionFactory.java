/*
 * Creates database resources over either a plain JDBC connection or an XA connection, chosen per
 * call by a pluggable IsXAConnection action. The initial action throws
 * UnsupportedOperationException, so a working action must be set through setIsXAConnectionAction
 * before createResource or the connect test is used. createResource leaves the choice and the
 * connection in instance fields, and getType reports the type from that last choice. The inner
 * connect-test handler repeats the choice with local variables, opens its own connection and
 * returns a dialog holding product and driver details or the error.
 */
package com.zenlatix.ds.dp.share.adapter.db.compat;

import com.zenlatix.ds.common.dp.action.DialogResponse;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.spi.constraint.internal.ConnectTestAction;
import com.zenlatix.ds.common.spi.param.ActionParameter;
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

/**
 *
 * @model
 * @extends
 */
public abstract class CompatOCIDatabaseConnectionFactory extends
		BaseDatabaseConnectionFactory {

	public final static String KEY_ISXACONNECTION = "XACONNECTION"; //$NON-NLS-1$

	/**
	 * The two type strings returned by getType.
	 */
	private final static String CONNECTION_TYPE_JDBC = "CONNECTION_TYPE_JDBC"; //$NON-NLS-1$

	private final static String CONNECTION_TYPE_XA = "CONNECTION_TYPE_XA"; //$NON-NLS-1$

	/**
	 * jdbc holder
	 */
	private JDBCActionHolder jdbcaction = new JDBCActionHolder();

	/**
	 * xa holder
	 */
	private XAActionHolder xaaction = new XAActionHolder();
	
	private final DataProcessingModuleContext modulecontext;

	public CompatOCIDatabaseConnectionFactory(
			DataProcessingModuleContext modulecontext) throws Exception {
		super(modulecontext);
		this.modulecontext = modulecontext;
	}

	/**
	 * Written by createResource and read by getType. Before any resource is created it is false,
	 * so getType reports the JDBC type.
	 */
	private boolean isXAConnection;

	/**
	 * Each createResource call overwrites this; on the XA path it holds the logical connection of
	 * the new XAConnection.
	 */
	private Connection con;
	
	private String driver;

	public Resource createResource(ResourceConfiguration conf,
			ResourceContext context) throws Exception {

		// The action's answer picks the branch, and it is kept so that getType matches the
		// resource just returned.
		isXAConnection = getIsXAConnectionAction().run(conf, context, this);

		if (isXAConnection == false) {
			// JDBC path: the holder's GetConnection action opens the connection, and the holder
			// travels into the resource.
			con = jdbcaction.getGetConnectionAction().run(jdbcaction, conf,
					context);
			return new OCIJDBCDatabaseConnection(this.jdbcaction, con, conf,
					this.modulecontext);
		} else {
			// XA path: the XA holder supplies the data source, which must not be null.
			XADataSource xaDataSource = xaaction.getGetXADataSourceAction()
					.run(xaaction, conf, context);
			Assert.notNull(xaDataSource, "XADataSource"); //$NON-NLS-1$
			
			XAConnection xaCon = null;
			// A connection without arguments is tried first; on SQLException it is retried with
			// the USER and PASSWORD configuration values.
			try{
				xaCon = xaDataSource.getXAConnection();
				con = xaCon.getConnection();
			}catch(SQLException e){
				xaCon = xaDataSource.getXAConnection(conf.getValue("USER").toString(), conf.getValue("PASSWORD").toString());
				con = xaCon.getConnection();		
			}
			Assert.notNull(xaCon, "XAConnection"); //$NON-NLS-1$

			return new OCIXADatabaseConnection(this.xaaction, xaCon, conf,
					this.modulecontext);
		}
	}

	/**
	 * action method - IsXAConnection.
	 */
	private Actions.OCIIsXAConnection isXAConnectionAction = new CompatOCIDefaultIsXAConnectionAction();

	/**
	 * @return
	 */
	public Actions.OCIIsXAConnection getIsXAConnectionAction() {
		return isXAConnectionAction;
	}

	/**
	 * @param newIsXAConnection
	 */
	public void setIsXAConnectionAction(Actions.OCIIsXAConnection newIsXAConnection) {
		isXAConnectionAction = newIsXAConnection;
	}

	/**
	 * @return JDBC Action Holder
	 * @model
	 */
	public JDBCActionHolder getJDBCActionHolder() {
		return jdbcaction;
	}

	/**
	 * set JDBC Action Holder
	 *
	 * @param v
	 * @model inner
	 */
	public void setJDBCActionHolder(JDBCActionHolder v) {
		// Null is rejected, so createResource and the connect test always find a holder.
		Assert.notNull(v, "JDBCActionHolder"); //$NON-NLS-1$
		jdbcaction = v;
	}

	/**
	 * @return XA Action Holder
	 * @model
	 */
	public XAActionHolder getXAActionHolder() {
		return xaaction;
	}

	/**
	 * set XA Action Holder
	 *
	 * @param v
	 * @model inner
	 */
	public void setXAActionHolder(XAActionHolder v) {
		// Null is rejected for the same reason as the JDBC holder.
		Assert.notNull(v, "XAActionHolder"); //$NON-NLS-1$
		xaaction = v;
	}

	/**
	 * connection type for jdbc
	 *
	 * @return
	 * @model bussinessMethod
	 */
	private String getJDBCType() {
		return CONNECTION_TYPE_JDBC;
	}

	/**
	 * connection type for xa
	 *
	 * @return
	 * @model bussinessMethod
	 */
	private String getXAType() {
		return CONNECTION_TYPE_XA;
	}

	/**
	 * connection type of the last created resource
	 *
	 * @return
	 * @model bussinessMethod
	 */
	@Override
	protected String getType() {
		// Reflects the most recent createResource call, not a fixed property of the factory.
		if (isXAConnection == false) {
			return getJDBCType();
		} else {
			return getXAType();
		}
	}

	/**
	 * Unlike createResource, this always takes the XA path, with the same
	 * no-argument-then-credentials fallback, and wraps the result in XADatabaseConnection.
	 */
	protected DatabaseConnection createBaseDatabaseConnection(
			ResourceConfiguration conf, ResourceContext context)
			throws Exception {

		XADataSource xaDataSource = xaaction.getGetXADataSourceAction().run(
				xaaction, conf, context);
		Assert.notNull(xaDataSource, "XADataSource"); //$NON-NLS-1$
		
		// fall back to the configured user and password
    		XAConnection xaCon = null;
		try{
			xaCon = xaDataSource.getXAConnection();
			con = xaCon.getConnection();
		}catch(SQLException e){
			xaCon = xaDataSource.getXAConnection(conf.getValue("USER").toString(), conf.getValue("PASSWORD").toString());
			con = xaCon.getConnection();		
		}
        
		Assert.notNull(xaCon, "XAConnection"); //$NON-NLS-1$
		
		return new XADatabaseConnection(this.xaaction, xaCon, conf, this.modulecontext);
	}	

	/**
	 * Wraps a new ConnectTestAction under the given key.
	 */
	protected ActionParameter createConnectTestActionParameter(String key) {

		ConnectTestAction constraint = new ConnectTestAction();

		ActionParameter param = new ActionParameter(key, constraint);

		return param;
	}

	/**
	 * Holds the configuration and context the test connection is opened with.
	 */
	protected class ConnectTestActionHandler implements ParameterActionHandler {

		private final ResourceConfiguration conf;

		private final ResourceContext context;

		public ConnectTestActionHandler(ResourceConfiguration conf,
				ResourceContext context) {

			this.conf = conf;
			this.context = context;

		}

		/**
		 * @see com.zenlatix.ds.common.spi.param.ParameterActionHandler#actionPerformed(Object,
		 *      com.zenlatix.ds.common.spi.param.ParameterObject,com.zenlatix.ds.common.spi.param.Configurator)
		 * @model
		 */
		public ParameterActionResponse actionPerformed(Object arg,
				ParameterObject parameter, Configurator configurator)
				throws Exception {

			// A success yields DialogResponse(0) with title and details; any Throwable yields
			// DialogResponse(1) carrying its message and the throwable. Connections opened here
			// are closed in finally.
			ParameterActionResponse response = new ParameterActionResponse();
			Connection conn = null;
			XAConnection xaConn = null;

			try {

				DialogResponse dialogResponse = new DialogResponse(0);
				// A local variable, so running the test leaves the factory's isXAConnection and
				// getType untouched.
				boolean isXAConnection = getIsXAConnectionAction().run(conf,
						context, CompatOCIDatabaseConnectionFactory.this);
				if (isXAConnection == false) {
					conn = jdbcaction.getGetConnectionAction().run(jdbcaction,
							conf, context);
					// Only the JDBC path runs the holder's availability check before reporting.
					jdbcaction.getCheckAvailabilityAction().run(jdbcaction,
							conf, conn);
					dialogResponse
							.setTitle(Messages
									.getString("CompatOCIDatabaseConnectionFactory.16")); //$NON-NLS-1$
					dialogResponse.setMessage(informationMessage(conn));

					response.setActionResponse(dialogResponse);

				} else {

					XADataSource xaDataSource = xaaction
							.getGetXADataSourceAction().run(xaaction, conf,
									context);

					// The XA path here always passes USER and PASSWORD and never tries the
					// no-argument call first.
					xaConn = xaDataSource.getXAConnection(conf.getValue("USER").toString(), conf.getValue("PASSWORD").toString());
					
					dialogResponse
							.setTitle(Messages
									.getString("CompatOCIDatabaseConnectionFactory.15")); //$NON-NLS-1$

					dialogResponse.setMessage(informationMessage(xaConn
							.getConnection()));
					response.setActionResponse(dialogResponse);

				}
			} catch (Throwable t) {
				DialogResponse dialogResponse = new DialogResponse(1);
				dialogResponse.setMessage(t.getMessage());
				dialogResponse.setThrowable(t);
				response.setActionResponse(dialogResponse);
			} finally {

				// Each connection is closed only if it was opened, so a failure before opening
				// skips the close.
				if (conn != null) {
					conn.close();
				}

				if (xaConn != null) {
					xaConn.close();
				}
			}

			return response;
		}

		/**
		 * @model bussinessMethod
		 */
		private String informationMessage(Connection conn) throws SQLException {

			// Output is two newlines, the product header with "name (version)", a newline, the
			// driver header with "name (version)", then two more newlines.
			String LF = "\n"; //$NON-NLS-1$

			DatabaseMetaData dbMetaData = conn.getMetaData();

			StringBuilder builder = new StringBuilder();

			builder.append(LF).append(LF);

			// product
			try {
				// Both values are read before anything is appended, so if either call fails the
				// whole product section is left out.
				String databaseProductName = dbMetaData.getDatabaseProductName();
				String databaseProductVer = dbMetaData.getDatabaseProductVersion();

				builder.append(Messages.getString("CompatOCIDatabaseConnectionFactory.17")) //$NON-NLS-1$
					.append(LF); 

				builder.append(databaseProductName)
					.append(" (").append(databaseProductVer).append(")") //$NON-NLS-1$ //$NON-NLS-2$
					.append(LF);

			} catch (Throwable e) {
				//no operation
			}

			// driver
			try {
				// The driver section has its own try, so a failing product lookup does not hide
				// the driver details.
				String driverName = dbMetaData.getDriverName();
				String driverVer = dbMetaData.getDriverVersion();

				builder.append(LF).append(Messages.getString("CompatOCIDatabaseConnectionFactory.20")) //$NON-NLS-1$
					.append(LF); 

				builder.append(driverName)
					.append(" (").append(driverVer).append(")"); //$NON-NLS-1$ //$NON-NLS-2$

			} catch (Throwable e) {
				//no operation
			}

			builder.append(LF).append(LF);

			return builder.toString();
		}
	}
}
