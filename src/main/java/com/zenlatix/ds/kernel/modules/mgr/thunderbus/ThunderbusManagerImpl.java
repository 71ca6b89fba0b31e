/*
 * Configures a file-system module: when given its context it reads OEM product information and
 * numeric module attributes, tests WebDAV connections on request, and lazily builds one shared
 * file-system worker. setModuleContext must run before getWorker, because getWorker passes the
 * product name, connection info manager and settings captured there into the worker it creates.
 */
package com.zenlatix.ds.kernel.modules.mgr.thunderbus;

import com.zenlatix.ds.common.io.DSFile;
import com.zenlatix.ds.common.io.FilePath;
import com.zenlatix.ds.common.kernel.ModuleAttributes;
import com.zenlatix.ds.common.kernel.ModuleContext;
import com.zenlatix.ds.thunderbus.InvalidServerException;
import com.zenlatix.ds.thunderbus.ThunderbusFileSystemWorker;
import com.zenlatix.ds.thunderbus.ThunderbusManager;
import com.zenlatix.ds.thunderbus.WebdavConnectionInfo;
import com.github.sardine.impl.SardineException;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class ThunderbusManagerImpl implements ThunderbusManager {

	private static final String RESOURCE_NAME = "thunderbus";

	// OEM product info read from the module class loader
	private static final String OEM_PROPETIES_FILE = "META-INF/oem.properties";
	private static final String PRODUCT_NAME_KEY = "product.name";
	private static final String PRODUCT_NAME_DEFAULT = "Thunderbus";
	private static final String MOUNT_DIR_NAME_KEY = "mount.dir.name";
	private static final String MOUNT_DIR_NAME_DEFAULT = "thunderbus";

	// module attribute keys and their defaults
	private static final String KEY_ENABLED = "enabled";
	private static final String KEY_FILE_LIST_CACHE_SIZE = "file.list.cache.size";
	private static final int DEFAULT_FILE_LIST_CACHE_SIZE = 1000;
	private static final String KEY_STREAM_BUFFER_SIZE = "stream.buffer.size";
	private static final int DEFAULT_STREAM_BUFFER_SIZE = 8192;
	private static final String KEY_CONNECTION_TIMEOUT = "connection.timeout";
	private static final int DEFAULT_CONNECTION_TIMEOUT = 600000;
	private static final String KEY_SO_TIMEOUT = "so.timeout";
	private static final int DEFAULT_SO_TIMEOUT = 600000;

	private ModuleContext context;

	private boolean enabled = false;
	private ConnectionInfoManager connectionInfoManager;
	private String productName;
	private String mountDirName;
	private String mountDirPath;

	/**
	 * These defaults hold only until setModuleContext overwrites each one from the module
	 * attributes, which fall back to the same defaults.
	 */
	private int fileListCacheSize = DEFAULT_FILE_LIST_CACHE_SIZE;
	private int streamBufferSize = DEFAULT_STREAM_BUFFER_SIZE;
	private int connectionTimeout = DEFAULT_CONNECTION_TIMEOUT;
	private int soTimeout = DEFAULT_SO_TIMEOUT;

	/**
	 * Created on the first getWorker call and reused afterwards; connectTest hands whatever this
	 * currently holds to its accessor.
	 */
	private ThunderbusFileSystemWorkerImpl worker;

	public ThunderbusManagerImpl() throws IOException {
	}

	@Override
	public void destroy() throws Exception {
	}

	@Override
	public void init() throws Exception {
	}

	@Override
	public boolean isEnabled() {
		return enabled;
	}

	@Override
	public void setModuleContext(ModuleContext context) throws Exception {
		this.context = context;
		// Built from the new context and later handed to the worker's constructor.
		this.connectionInfoManager = new ConnectionInfoManager(context);
		// Runs after the context is stored, since it loads through the context's module class
		// loader.
		setOEMPropertiesValues();
		ModuleAttributes attributes = context.getAttributes();
		// A missing attribute leaves the module disabled.
		enabled = attributes.getBoolean(KEY_ENABLED, false);
		fileListCacheSize = attributes.getInt(KEY_FILE_LIST_CACHE_SIZE, DEFAULT_FILE_LIST_CACHE_SIZE);
		streamBufferSize = attributes.getInt(KEY_STREAM_BUFFER_SIZE, DEFAULT_STREAM_BUFFER_SIZE);
		connectionTimeout = attributes.getInt(KEY_CONNECTION_TIMEOUT, DEFAULT_CONNECTION_TIMEOUT);
		soTimeout = attributes.getInt(KEY_SO_TIMEOUT, DEFAULT_SO_TIMEOUT);
	}

	private void setOEMPropertiesValues() throws IOException {
		Properties props = new Properties();
		try (InputStream in = context.getModuleClassLoader().getResourceAsStream(OEM_PROPETIES_FILE)) {
			// If the resource is absent, props stays empty and both getProperty calls below return
			// their defaults.
			if (in != null) {
				props.load(in);
			}
		}
		productName = props.getProperty(PRODUCT_NAME_KEY, PRODUCT_NAME_DEFAULT);
		mountDirName = props.getProperty(MOUNT_DIR_NAME_KEY, MOUNT_DIR_NAME_DEFAULT);
		// With no OEM override, the default directory name gives the path "/thunderbus".
		mountDirPath = "/" + mountDirName;
	}

	@Override
	public ModuleContext getModuleContext() {
		return context;
	}

	@Override
	public String getResourceName() {
		return RESOURCE_NAME;
	}

	@Override
	public String getProductName() {
		return productName;
	}

	@Override
	public String getMountDirName() {
		return mountDirName;
	}

	@Override
	public String getMountDirPath() {
		return mountDirPath;
	}

	@Override
	public void connectTest(WebdavConnectionInfo info) throws Exception {
		ThunderbusFileAccessor accessor = new ThunderbusFileAccessor(worker, info);
		try {
			// An empty path is checked for existence; false means the server answered but has no
			// usable root, which is reported as an invalid server.
			boolean existed = accessor.exist("");
			if (!existed) {
				throw new InvalidServerException(Messages.getString("ThunderbusManagerImpl.error.invalid.server"));
			}
		} catch (SardineException e) {
			// Sardine failures are rethrown as IOException with the HTTP status appended, e.g.
			// "msg (404 Not Found)".
			throw new IOException(e.getMessage() + " (" + e.getStatusCode() + " " + e.getResponsePhrase() + ")");
		}
	}

	@Override
	public synchronized ThunderbusFileSystemWorker getWorker(long virtialFileINumber, FilePath mountPoint, String device, DSFile mountPointFile, boolean systemMount, boolean startUp,
			boolean disableToLowerCase) throws IOException {
		// Synchronization ensures concurrent first calls build only one worker; later calls ignore
		// their arguments and return the existing instance.
		if (worker == null) {
			worker = new ThunderbusFileSystemWorkerImpl(productName, connectionInfoManager, virtialFileINumber, mountPoint, device, mountPointFile, systemMount, startUp, disableToLowerCase,
					fileListCacheSize, streamBufferSize, connectionTimeout, soTimeout);
		}
		return worker;
	}

}
