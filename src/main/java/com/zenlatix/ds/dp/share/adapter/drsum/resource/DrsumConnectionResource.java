/*
 * Turns a resource configuration into an outer connection plus an inner connection, and manages
 * both over the resource's lifetime. The constructor reads and checks the settings, then opens the
 * outer connection at once. setup reopens the outer connection if it is gone and creates an inner
 * one. cleanup closes the inner connection, and destroy tears down the outer one. The transaction
 * resource works on these same two fields and rebuilds them when they fail. Type-specific actions
 * come from the factory passed in. Subclasses supply connection creation, error handling and the
 * lists of supported table types.
 */
package com.zenlatix.ds.dp.share.adapter.drsum.resource;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.dp.share.adapter.drsum.Actions;
import com.zenlatix.ds.dp.share.adapter.drsum.DrSumColumnObject;
import com.zenlatix.ds.dp.share.adapter.drsum.wrapper.DWColumnInfoWrapper;
import com.zenlatix.ds.dp.share.adapter.drsum.wrapper.DWConnectionWrapper;
import com.zenlatix.ds.dp.share.adapter.drsum.wrapper.DbiConnectionExWrapper;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.dp.spi.Resource;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceContext;
import com.zenlatix.ds.dp.spi.TransactionResource;
import com.zenlatix.ds.dp.spi.Transactional;

import java.util.Map;

public abstract  class DrsumConnectionResource implements Resource, Transactional{
	private final ResourceContext context;
	private final DrSumResourceFactoryImpl factory;
	/**
	 * Outer connection. It is opened by the constructor and replaced by setup or begin when it is
	 * no longer alive.
	 */
	private  DWConnectionWrapper dwConn;
	/**
	 * Inner connection. It stays null until setup, the transaction begin's reconnect, or
	 * setDbiConnectionEx assigns it.
	 */
	private  DbiConnectionExWrapper conn;
	private String host;
	private int port;
	private String databaseName;
	private String user;
	private String password;
	private String timeout;

	/**
	 * Settings are read in a fixed order, and the first required value that is empty stops
	 * construction before any connection attempt. createDWConnection is called from this
	 * constructor, so an implementation must not depend on subclass fields that the subclass
	 * constructor has not yet assigned.
	 */
	public DrsumConnectionResource(ResourceContext context, ResourceConfiguration conf, DrSumResourceFactoryImpl factory) throws Exception{
		this.context = context;
		this.factory = factory;
		setHost(conf);
    setPort(conf);
    setDatabaseName(conf);
    setUser(conf);
    setPassword(conf);
    setTimeout(conf);
		try {
			this.dwConn = createDWConnection();
		} catch (Exception e){
			// The failure is logged and then rethrown, so the caller still receives the original
			// exception.
			context.log().warn(Res.getString(Res.MSG_CONNECT_SERVER_FAIL));
			throw e;
		}

	}


	public abstract DWConnectionWrapper createDWConnection() throws Exception;
	public abstract void handleException(Exception parentEx, Map data);


	/**
	 * Each method returns the table type codes a subclass accepts for one operation. The meaning
	 * of the codes is defined by the subclass.
	 */
	public abstract int [] getSupportsTableType4BulkInsert();
	public abstract int [] getSupportsTableType4BGetTableData();
	public abstract int [] getSupportsTableType4PutTableData();
	public abstract int [] getSupportsTableType4ExecuteSelectQuery();
	public abstract int [] getSupportsTableType4ExecuteUpdateQuery();
	public abstract int [] getSupportsTableType4Truncate();
	public abstract int [] getSupportsTableType4DataLoaderUpdate();
	public abstract int [] getSupportsTableType4VTBImport();
	public abstract int [] getSupportsTableType4DBUtil(boolean isSyncTable);


  private void setHost(ResourceConfiguration conf)
          throws InvalidPropertyConfigurationException {
      host = conf.getValue(DrSumResourceFactoryImpl.KEY_HOST).toString();
      checkRequiredPropertyValue(host, Messages.getString("HostNameConstraint.Label"));
  }

  private void setPort(ResourceConfiguration conf)
          throws InvalidPropertyConfigurationException {
      // The empty check runs before parsing. An empty port therefore raises the configuration
      // exception, while a non-numeric one such as "abc" raises NumberFormatException from
      // parseInt.
      String strPort = conf.getValue(DrSumResourceFactoryImpl.KEY_PORT).toString();
      checkRequiredPropertyValue(strPort, Messages.getString("PortConstraint.Label"));
      port = Integer.parseInt(strPort);
  }

  private void setDatabaseName(ResourceConfiguration conf)
          throws InvalidPropertyConfigurationException {
      databaseName = conf.getValue(DrSumResourceFactoryImpl.DB_SERVICE).toString();
      checkRequiredPropertyValue(databaseName, Messages.getString("DatabaseNameConstraint.Label"));
  }

  private void setUser(ResourceConfiguration conf)
          throws InvalidPropertyConfigurationException {
      user = conf.getValue(DrSumResourceFactoryImpl.KEY_USER).toString();
      checkRequiredPropertyValue(user, Messages.getString("UserNameConstraint.Label"));
  }

  private void setPassword(ResourceConfiguration conf)
          throws InvalidPropertyConfigurationException {
      // Unlike the other fields, the password is not checked for emptiness. An encrypted value is
      // decrypted here and kept in plain form for getPassword.
      Configuration.Value passwordValue = conf.getValue(DrSumResourceFactoryImpl.KEY_PASSWORD);
      if (passwordValue.isEncrypted()) {
          password = passwordValue.decryptPassword();
      } else {
          password = passwordValue.toString();
      }
  }

  private void setTimeout(ResourceConfiguration conf) {
      // The timeout is kept as text and is neither validated nor converted.
      timeout = conf.getValue(DrSumResourceFactoryImpl.KEY_TIMEOUT).toString();
  }

  private void checkRequiredPropertyValue(String value, String label)
          throws InvalidPropertyConfigurationException {
      // Null and empty are both rejected. The message is the localized prefix followed by the
      // field's label.
      if (value == null || "".equals(value)) {
        throw new InvalidPropertyConfigurationException(
        		Messages.getString("InvalidResourcePropertyException") + label);
      }
  }

	private String[] getTableList() throws Exception{
		return dwConn.getTableList();
	}


	/**
	 * Pair each setup with a cleanup. setup assigns a new inner connection without closing the
	 * previous one, and getDbiConnectionEx returns null before the first setup.
	 */
	public void setup() throws Exception {
		if (dwConn == null || !dwConn.isAlive()){
			dwConn = createDWConnection();			
		}
		conn = dwConn.createDbiConnectionEx();
	}


	/**
	 * Closes only the inner connection. The outer one stays open so the next setup can reuse it if
	 * it is still alive.
	 */
	public void cleanup() throws Exception {
		if( conn != null) {
			conn.close();
		}
	}


	public void destroy() throws Exception {
		closeConnection();
	}

	public DWConnectionWrapper getDWConnection(){
		return dwConn;
	}

	public DbiConnectionExWrapper getDbiConnectionEx(){
		return conn;
	}


	/**
	 * Fetches a fresh table list on every call and compares names exactly, so case must match. A
	 * null list counts as not found.
	 */
	public boolean existsTable(String tableName) throws Exception {
    String existTableNames[] = getTableList();
    if(existTableNames == null) return false;
    for (String existTableName : existTableNames) {
      if (existTableName.equals(tableName)) {
        return true;
      }
    }
    return false;
	}

	/**
	 * Requires an inner connection from setup. It closes and reopens the configured database, then
	 * starts a new transaction on it.
	 */
	public void refreshConnection() throws Exception{
		conn.closeDatabase();
		conn.openDatabase(databaseName);
		conn.begin();
	}

	public boolean isBatchSupported() throws Exception{
		return dwConn.isBatchSupported();
	}
	
	public boolean isSortEncodingSupported() {
		return dwConn.isSortEncodingSupported();
	}

	public boolean moreThanVersion30() {
		return dwConn.moreThanVersion30();
	}
	
	public boolean isDistributor(int btype) {
		return dwConn.isDistributor(btype);
	}


	public boolean isDistributorError(Exception e) {
		return dwConn.isDistributorError(e);
	}

	public boolean isNullCompatible() throws Exception{
  	return dwConn.isNullCompatible();
	}

	@Override
	public TransactionResource initTransactionResource() throws Exception {
		// The transaction resource acts on whatever connections the enclosing fields hold at call
		// time, including ones replaced after it was created.
		return new TransactionResource(){

			@Override
			public void begin() throws Exception {
				try {
					// If the outer connection is dead, both connections are rebuilt. The
					// configured database is then removed and reopened before the transaction
					// begins.
					if ( !dwConn.isAlive() ){
						dwConn = createDWConnection();
						conn = dwConn.createDbiConnectionEx();
						conn.removeConnectDB(databaseName);
						conn.openDatabase(databaseName);
					}
				conn.begin();
				} catch (Exception e){
					// release the old handles, then reconnect from scratch and retry once
					try {
						if (conn != null) {
							conn.close();
						}
					} catch (Exception ignored) {
					}
					try {
						if (dwConn != null) {
							dwConn.destroy();
						}
					} catch (Exception ignored) {
					}
					dwConn = createDWConnection();
					conn =  dwConn.createDbiConnectionEx();
					conn.begin();
				}
			}

			@Override
			public boolean commit() throws Exception {
				// Always returns true on success. Failures surface only as exceptions from the
				// inner connection.
				conn.commit();
				return true;
			}

			@Override
			public boolean rollback() throws Exception {
				conn.rollback();
				return true;
			}
			
		};
	}


// getter setter
public  String getDatabaseName() {
	return databaseName;
}
public  String getHost() {
	return host;
}
public  int getPort() {
	return port;
}
public  String getUser() {
	return user;
}
public  String getPassword() {
	return password;
}
public  String getTimeout() {
	return timeout;
}
public ResourceContext getContext() {
	return context;
}
// end getter setter




protected void closeConnection() throws Exception {
	// Destroys only the outer connection. The inner one is closed by cleanup, not here.
	dwConn.destroy();
}

/**
 * Lets a subclass install its own inner connection. cleanup, refreshConnection and the transaction
 * methods then use it.
 */
protected void setDbiConnectionEx(DbiConnectionExWrapper c) {
	this.conn = c;
}


/**
 * Runs the factory's current action on every call. Nothing is cached here.
 */
public DrSumColumnObject[] getColumnObjects() {
	return factory.getGetColumnObjects().run();
}



/**
 * These lookups pass through to the factory, so the type-selection order described there applies
 * here.
 */
public Actions.GetParamObject getGetParamObjectAction(DWColumnInfoWrapper colInfo) {
	return factory.getGetParamObjectAction(colInfo);
}
public Actions.SetParamObject getSetParamObjectAction(DWColumnInfoWrapper colInfo) {
	return factory.getSetParamObjectAction(colInfo);
}

public Actions.GetColumnValue getGetColumnValueAction() {
	return factory.getGetColumnValueAction();
}
public Actions.Jdbc2NativeType getJdbc2NativeTypeAction(){
	return factory.getJdbc2NativeType();
}

public Actions.ConvertPrecision getConvertPrecisionAction(){
	return factory.getConvertPrecision();
}
public Actions.ConvertPrecision getConvertPrecisionForCreateAction(){
	return factory.getConvertPrecisionForCreate();
}

/**
 * Uses the subclass's int-code mapping in the factory, not the column-info predicates.
 */
public Actions.SetParamObject getSetParamObjectAction(int type) {
	return factory.getSetParamObjectAction(type);
}
public Actions.AddEnablePrecision getAddEnablePrecision() {
	return factory.getAddEnablePrecision();
}
public Actions.IsPrecisionEnabledType getIsPrecisionEnabledType() {
	return factory.getIsPrecisionEnabledType();
}
/**
 * Always true here. A subclass can override it to return false.
 */
public boolean needJoinBracket(){
	return true;
}

}
