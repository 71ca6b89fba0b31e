package com.zenlatix.ds.dp.share.adapter.drsum.wrapper;

/**
 * Connection-level abstraction over a Dr.Sum connection, hiding the underlying client classes.
 */
public interface DWConnectionWrapper {

	public static final String CLIENT_NAME               = "Connect";

	/**
	 * Array of product version strings, holding a single entry.
	 */
	public static final String SECTION_PRODUCT_VERSION[] = { "02.05.0002" };

	public void close() throws Exception;

	public void logout() throws Exception;

	public void destroy() throws Exception;

	public boolean isAlive();

	public boolean isNullCompatible() throws Exception;

	public boolean isBatchSupported() throws Exception;

	public String[] getTableList() throws Exception;

	public DbiConnectionExWrapper createDbiConnectionEx() throws Exception;

	public boolean isSortEncodingSupported();

	public boolean moreThanVersion30();

	/**
	 * Classifies an error code or exception as distributor related.
	 */
	public boolean isDistributor(int errCode);

	public boolean isDistributorError(Exception e);

	/**
	 * Whether the server can run Data Loader updates (bulkBegin with a key column).
	 */
	public enum DataLoaderSupportOption {
		/** the server runs Data Loader updates */
		ENABLED,
		/** the server cannot run them */
		DISABLED
	}

	/**
	 * Tells whether the server can run Data Loader updates.
	 */
	public DataLoaderSupportOption getDataLoaderSupportOption() throws Exception;

	/**
	 * Opens the connection for importing files into tables (vtbImport).
	 */
	public DWXportConnectionWrapper createDWXportConnection() throws Exception;

	/**
	 * Returns a system property of the server, such as "SystemPath".
	 */
	public String getSystemProperty(String name) throws Exception;
}
