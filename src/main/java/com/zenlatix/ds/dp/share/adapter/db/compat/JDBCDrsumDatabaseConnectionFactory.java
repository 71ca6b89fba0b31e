/*
 * Abstract factory that builds JDBCDrsumDatabaseConnection resources from connections obtained
 * through the holder's GetJDBCConnection action, and supplies a connection test handler. It
 * matches JDBCDatabaseConnectionFactory except that failure dialogs get a title and the product
 * name and version are trimmed before display. The handler reads the action field at call time, so
 * setActionHolder also changes later tests and later resource creation.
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

public abstract class JDBCDrsumDatabaseConnectionFactory extends
		BaseDatabaseConnectionFactory {

	/**
	 * The same type string as JDBCDatabaseConnectionFactory, so getType gives the same value for
	 * both factories.
	 */
	private static final String CONNECTION_TYPE_JDBC = "CONNECTION_TYPE_JDBC";

	/**
	 * Each factory starts with its own holder; replacing it through setActionHolder is seen by
	 * createResource and by every handler of this instance.
	 */
	private JDBCActionHolder action = new JDBCActionHolder();
	private final DataProcessingModuleContext context;

	public JDBCDrsumDatabaseConnectionFactory(DataProcessingModuleContext context) throws Exception {
		super(context);
		this.context = context;
	}

	public JDBCActionHolder getActionHolder() {
		return action;
	}

	public void setActionHolder(JDBCActionHolder v) {
		Assert.notNull(v, "ActionHolder");

		this.action = v;
	}

	@Override
	protected String getType() {

		return CONNECTION_TYPE_JDBC;
	}

	public Resource createResource(ResourceConfiguration conf, ResourceContext resourcecontext)
			throws Exception {

		// The connection is obtained first, so a failing connect action throws before the wrapper
		// is constructed.
		return new JDBCDrsumDatabaseConnection(this.action, this.action
				.getGetConnectionAction().run(this.action, conf, resourcecontext), conf, context);
	}
	
	
	/**
     *  Creates the action parameter that runs a connection test
     */
    protected ActionParameter createConnectTestActionParameter(String key) {
    	ConnectTestAction constraint = new ConnectTestAction();
    	
    	ActionParameter param =  new ActionParameter(key, constraint);
    	
    	return param;
    }

    protected class ConnectTestActionHandler implements ParameterActionHandler {

		private final ResourceConfiguration conf;
		/**
		 * Shadows the outer DataProcessingModuleContext field, so context.log() below goes through
		 * the ResourceContext.
		 */
		private final ResourceContext context;
		
		public ConnectTestActionHandler(ResourceConfiguration conf, ResourceContext context){
			this.conf = conf;
			this.context = context;
		}

		public ParameterActionResponse actionPerformed(Object arg,
				ParameterObject parameter, Configurator configurator) throws Exception {
			ParameterActionResponse response = new ParameterActionResponse();

			Connection conn = null;
			try {
				// A failure in connecting, in the availability check or in building the summary
				// falls to the catch and produces a failure dialog rather than an exception.
				conn = action.getGetConnectionAction().run(action, conf, context);
				action.getCheckAvailabilityAction().run(action, conf, conn);
				
				
				// The success dialog uses code 0 with a localized title and the metadata summary
				// as its message.
				DialogResponse dialogResponse = new DialogResponse(0);
				dialogResponse.setTitle(Messages
						.getString("JDBCDrsumDatabaseConnectionFactory.3")); //$NON-NLS-1$
				dialogResponse.setMessage(informationMessage(conn));
				

				response.setActionResponse(dialogResponse);
			} catch (Throwable t) {
				context.log().error("Connect Test Failed.", t);
				
				// The failure dialog uses code 1 with its own localized title, the throwable's
				// message and the throwable itself.
				DialogResponse dialogResponse = new DialogResponse(1);
				
				dialogResponse.setTitle(Messages
						.getString("JDBCDrsumDatabaseConnectionFactory.2")); //$NON-NLS-1$
				dialogResponse.setMessage(t.getMessage());
				
				dialogResponse.setThrowable(t);				
				response.setActionResponse(dialogResponse);
			} finally {
				// Runs on success and failure alike; an exception from close escapes
				// actionPerformed and replaces the response.
				if (conn != null) {
					conn.close();
				}
			}

			return response;
		}

        /**
         * Produces blank lines, a heading with 'name (version)', then a heading with 'driver
         * (version)'; for instance a product name '  X ' with version ' 1 ' is shown as 'X (1)'.
         */
        private String informationMessage(Connection conn) throws SQLException {
        	final String LF = "\n";
	        // Called outside the section guards, so a failure here propagates and makes the whole
	        // test a failure.
	        DatabaseMetaData dbMetaData = conn.getMetaData();
	
	        
	        StringBuilder builder = new StringBuilder();
	        
        	builder.append(LF).append(LF);

			// "Database Product"
			try {
	            String databaseProductName = dbMetaData.getDatabaseProductName();
				// Trimming is applied only when the value is non-null; a null name or version
				// still prints as null.
				databaseProductName = (databaseProductName!=null) ? databaseProductName.trim() : databaseProductName;  
	            String databaseProductVer = dbMetaData.getDatabaseProductVersion();
				databaseProductVer = (databaseProductVer!=null) ? databaseProductVer.trim() : databaseProductVer;  
			
				builder.append(Messages
		                .getString("JDBCDrsumDatabaseConnectionFactory.4")).append(LF); //$NON-NLS-1$
	            builder.append(databaseProductName).append(" (").append(databaseProductVer).append(")").append(LF); //$NON-NLS-1$ //$NON-NLS-2$
            } catch (Throwable x) {
                // skip....
            }
			
			// "JDBC Driver"
            try {
                // The driver section reads both values before appending, so a getter failure drops
                // only this section; driver strings are not trimmed.
                String driverName = dbMetaData.getDriverName();
                String driverVer = dbMetaData.getDriverVersion();
	
    	        builder.append(LF).append(Messages
    	                .getString("JDBCDrsumDatabaseConnectionFactory.7")).append(LF); //$NON-NLS-1$
                builder.append(driverName).append(" (").append(driverVer).append(")"); //$NON-NLS-1$ //$NON-NLS-2$
			} catch (Throwable x) {
				// skip...
			}
			
			builder.append(LF).append(LF);
	        
	        return builder.toString();
        }
    }
	
}
