/*
 * Keeps named global resources, each a set of pool configurations keyed by type, stored as XML
 * files at /etc/dpc/<name>/<type> and held in memory both as GlobalResource entries and as Pool
 * objects in poolMap under the key "name/type". init loads every file (turning a legacy single
 * file into <name>/default) and schedules a periodic pool gc. startService then builds the
 * per-component licence counters, drops pools over their limit and starts the rest. definePool,
 * updatePool and undefinePool change the file, the GlobalResource and poolMap together while
 * holding mutex. Reads are filtered by file read permission on each type file.
 */
package com.zenlatix.ds.kernel.modules.mgr.dpcon;

import com.zenlatix.ds.common.auth.DSUser;
import com.zenlatix.ds.common.dp.DataProcessingException;
import com.zenlatix.ds.common.dp.connection.DataProcessingConnection;
import com.zenlatix.ds.common.spi.config.GlobalResource;
import com.zenlatix.ds.common.spi.config.PoolAlreadyDefinedException;
import com.zenlatix.ds.common.spi.config.PoolConf;
import com.zenlatix.ds.common.spi.config.PoolInfo;
import com.zenlatix.ds.common.spi.config.PoolNotDefinedException;
import com.zenlatix.ds.common.spi.config.ResourceIdentifier;
import com.zenlatix.ds.common.spi.system.DataProcessingModuleUtil;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.fw.memento.MementoObject;
import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.common.io.DSFile;
import com.zenlatix.ds.common.io.FileIsNotDirectoryException;
import com.zenlatix.ds.common.io.FilePath;
import com.zenlatix.ds.common.io.RemoveOption;
import com.zenlatix.ds.common.kernel.ModuleConfiguration;
import com.zenlatix.ds.common.kernel.ModuleContainer;
import com.zenlatix.ds.common.kernel.ModuleContext;
import com.zenlatix.ds.common.kernel.ModuleNotFoundException;
import com.zenlatix.ds.common.kernel.ModuleObject;
import com.zenlatix.ds.common.kernel.modules.DataProcessingConnectionManager;
import com.zenlatix.ds.common.kernel.modules.EnvironmentManager;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.kernel.modules.LicenseManager;
import com.zenlatix.ds.common.license.Component;
import com.zenlatix.ds.common.license.LicenseException;
import com.zenlatix.ds.common.license.Restriction;
import com.zenlatix.ds.dp.mgr.ConnectionContext;
import com.zenlatix.ds.dp.mgr.DataProcessingComponentManager;
import com.zenlatix.ds.dp.mgr.ResourceComponent;
import com.zenlatix.ds.dp.mgr.ResourceNotUsedException;
import com.zenlatix.ds.kernel.ModuleContainerHelper;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderSessionManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Timer;
import java.util.TimerTask;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The DataProcessingConnectionManager deals with pool管理
 */
public class DataSpiderDataProcessingConnectionManagerImpl extends ModuleContainerHelper
		implements DataProcessingConnectionManager, ModuleContainer {
	/**
	 * directory holding the global resource (pool) configurations
	 */
	private static final String DPC_DIRECTORY_PATH = "/etc/dpc/";

	/**
	 * mutex object for connection manager
	 */
	private final Object mutex = new Object();

	/**
	 * pool map for connection manager key is GlobalResourceName + "/" + type
	 * value is {@link com.zenlatix.ds.kernel.modules.mgr.dpcon.Pool}
	 */
	private final Map<String, Pool> poolMap = new LinkedHashMap<String, Pool>();

	/**
	 * ModuleContext object for connection manager
	 */
	private ModuleContext context;

	/**
	 * license manager for the resource count restrictions
	 */
	private LicenseManager licenseManager;

	/**
	 * session manager for global dpc resource
	 */
	private DataSpiderSessionManager sessionManager;

	/**
	 * file manager for global dpc resource
	 */
	private FileManager fileManager;

	/**
	 * env manager for global dpc resource
	 */
	private EnvironmentManager envManager;

	/**
	 * gc interval
	 */
	private long gcInterval = 180000L;

	/**
	 * Timer Task for gc interval
	 */
	private Timer gcTimer = new Timer("DataProcessingConnectionPoolGC", true);

	/**
	 * global resource map
	 */
	private Map<String, GlobalResource> _globalResourceMap = new HashMap<String, GlobalResource>();

	/**
	 * Counter per licensed component, filled only by initComponentResourceCountManager for
	 * components that carry a Restriction; a component with no entry here is treated as unlimited
	 * by isAddResourceAvailable and is never counted.
	 */
	private Map<Component, ResourceCountManager> componentResourceCountManagerMap = new HashMap<Component, ResourceCountManager>();

	/**
	 * Must be called before init, which takes all of its module proxies from this context.
	 */
	public void setModuleContext(final ModuleContext context) throws Exception {
		this.context = context;
	}

	/**
	 * Each subdirectory of the modules directory is loaded through
	 * DataProcessingModuleConfiguration.load; plain files and null results are skipped, and a null
	 * listing (File.listFiles on a missing or unreadable directory) yields an empty array.
	 */
	public ModuleConfiguration[] getChildConfigurations() throws Exception {
		final File[] modules = DataProcessingModuleUtil.getModulesDir().listFiles();
		final List<ModuleConfiguration> list = new ArrayList<ModuleConfiguration>();
		if (modules != null) {
			for (int i = 0; i < modules.length; i++) {
				if (modules[i].isDirectory()) {
					final ModuleConfiguration conf = DataProcessingModuleConfiguration.load(modules[i]);
					if (conf != null)
						list.add(conf);
				}
			}
		}
		return list.toArray(new ModuleConfiguration[0]);
	}

	public void init() throws Exception {
		licenseManager = context.getModuleProxy(LicenseManager.class);
		sessionManager = context.getModuleProxy(DataSpiderSessionManager.class);
		fileManager = context.getModuleProxy(FileManager.class);
		envManager = context.getModuleProxy(EnvironmentManager.class);
		// The loading runs inside sessionManager.doAsRoot, the same wrapper storePool uses for its
		// writes.
		sessionManager.doAsRoot(new DataSpiderSessionManager.Action() {
			public Object run() throws Exception {
				DSFile dir = null;
				try {
					// If the directory is missing, it is created with mkdir(path, true) and looked
					// up again; later failures propagate out of init.
					dir = fileManager.getFileFor(DPC_DIRECTORY_PATH);
				} catch (FileNotFoundException e) {
					Res.mgr().info(Res.DPC_DIRECTORY_NOT_FOUND, DPC_DIRECTORY_PATH);
					fileManager.mkdir(DPC_DIRECTORY_PATH, true);
					dir = fileManager.getFileFor(DPC_DIRECTORY_PATH);
				}
				// A plain file sitting at the directory path aborts init with
				// FileIsNotDirectoryException.
				if (!dir.isDirectory()) {
					throw new FileIsNotDirectoryException(dir.getAbsolutePath());
				}

				// loop to <DATASPIDER_HOME>/etc/dpc directory
				DSFile[] grDirs = fileManager.listFiles(dir.getAbsolutePath());
				for (DSFile grDir : grDirs) {
					// The listing may contain the dot entries, which name no resource.
					if (".".equals(grDir.getName()) || "..".equals(grDir.getName())) {
						continue;
					}
					// Not directory: migrate the single file into <name>/default
					if (!grDir.isDirectory()) {
						// Migrates the old layout: owner, group and mode are saved, the file is
						// moved to a temp path, a directory of the same name is created, and the
						// file is moved back as "default" with its saved owner, group and mode, so
						// /etc/dpc/db1 becomes /etc/dpc/db1/default. Any failure is logged and the
						// entry is skipped for this run.
						try {
							final String owner = grDir.getOwner();
							final String group = grDir.getGroup();
							final int mode = grDir.getMode();
							// The temp name is the current time in milliseconds under /tmp.
							final String tmpFilePath = "/tmp/" + System.currentTimeMillis();
							fileManager.mv(grDir.getAbsolutePath(), tmpFilePath);
							final String migrateGrDir = grDir.getAbsolutePath();
							fileManager.mkdir(migrateGrDir, false);
							// Fixed mode applied to the newly created resource directory.
							final int migrateDirMode = 1911;
							fileManager.chmod(migrateGrDir, migrateDirMode);
							final String migrateGrFile = migrateGrDir + "/" + "default";
							fileManager.mv(tmpFilePath, migrateGrFile);
							fileManager.chown(migrateGrFile, owner);
							fileManager.chgrp(migrateGrFile, group);
							fileManager.chmod(migrateGrFile, mode);
						} catch (Exception e) {
							Res.boot().warn("Dpc migrate failed." + e.getMessage());
							continue;
						}
					}
					// grDir's absolute path now names a directory, so the listing below also finds
					// a just-migrated "default" file.
					String grName = grDir.getName();
					GlobalResource gr = new GlobalResource(grName);

					// loop to each file of resource dir
					for (DSFile grFile : fileManager.listFiles(grDir.getAbsolutePath())) {
						if (".".equals(grFile.getName()) || "..".equals(grFile.getName())) {
							continue;
						}
						// The file name is the pool type, for example "default".
						String type = grFile.getName();
						InputStream in = null;
						try {
							in = fileManager.getInputStream(grFile.getAbsolutePath());
							Res.mgr().info(Res.DPC_FILE_LOAD_START, grFile.getName());
							MementoObject memento = new MementoObject();
							memento.deserialize(XMLUtil.parseStream(in).getDocumentElement());
							// The directory name becomes the resource name, and the file's owner,
							// group and mode are copied onto the conf so storePool can later
							// reapply them.
							PoolConf conf = new PoolConf(gr.getName(), memento);
							conf.setOwner(grFile.getOwner());
							conf.setGroup(grFile.getGroup());
							conf.setMode(grFile.getMode());
							// The file owner's name is passed as the pool's user.
							Pool pool = PoolFactory.createPool(DataSpiderDataProcessingConnectionManagerImpl.this, conf,
									grFile.getOwner());
							// Key is conf name, "/" and type, for example "db1/default".
							poolMap.put(DataSpiderDataProcessingConnectionManagerImpl.createGRKey(conf.getName(), type),
									pool);
							// Each file that loads sets these again, so the last file loaded
							// decides the resource's module and resource name.
							gr.setModuleName(conf.getModuleName());
							gr.setResourceName(conf.getResourceName());
							gr.putPoolConf(type, conf);
							Res.mgr().info(Res.DPC_FILE_LOAD_SUCCEEDED, conf.getName());
						} catch (Throwable t) {
							// ignore broken pool configuration
							Res.mgr().warn(Res.DPC_FILE_LOAD_FAILED, grDir.getName(), t);
						}
					}
					// A directory whose files all failed to load leaves the names unset and is not
					// registered.
					if (gr.getModuleName() != null && gr.getResourceName() != null) {
						_globalResourceMap.put(grName, gr);
					}
				}
				return null;
			}
		});
		// Daemon timer: first run after gcInterval (180000 ms, three minutes), then every
		// gcInterval. It holds mutex so the map cannot change during the sweep, and logs only
		// pools whose gc() returned a positive count.
		gcTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				Res.pool().finfo("GC_START");
				synchronized (mutex) {
					for (Pool pool : poolMap.values()) {
						int ret = pool.gc();
						if (ret > 0) {
							Res.pool().finfo("GC_DONE|NAME=" + pool.getName() + "|SIZE=" + ret);
						}
					}
				}
				Res.pool().finfo("GC_END");
			}
		}, gcInterval, gcInterval);
	}

	/**
	 * For every server, standard and option component with a Restriction, the restriction's
	 * resource string is parsed as the limit; a non-numeric value gives -1, which
	 * isAddResourceAvailable treats as unlimited. A component listed more than once gets a fresh
	 * zero counter each time.
	 */
	private void initComponentResourceCountManager() throws LicenseException, Exception {
		Component[][] components = { this.licenseManager.getServerComponents(),
				this.licenseManager.getStandardComponents(), this.licenseManager.getOptionComponents() };
		for (Component[] componentsList : components) {
			for (Component component : componentsList) {
				Restriction restriction = component.getRestriction();
				if (restriction != null) {
					int max;
					try {
						max = Integer.parseInt(restriction.getResource());
					} catch (Exception e) {
						max = -1;
					}
					this.componentResourceCountManagerMap.put(component, new ResourceCountManager(max));
				}
			}
		}
	}

	/**
	 * Order matters: super.startService first, then the counters, then the pools, because the
	 * licence checks below need the counters to exist.
	 */
	@Override
	public void startService() throws Exception {
		super.startService();
		try {
			// On LicenseException the counter map stays empty, so every licence check below
			// passes.
			this.initComponentResourceCountManager();
		} catch (LicenseException e) {
			// without a valid licence no component is licensed, so there is no resource limit to count
			Res.mgr().warn("NO_LICENSE|RESOURCE_LIMITS_NOT_COUNTED|" + e.getMessage());
		}

		// Iterates a copy of the keys because undefinePoolFromMemory removes entries from poolMap
		// during the loop.
		List<String> keyList = new ArrayList<String>(this.poolMap.keySet());

		for (String key : keyList) {
			Pool pool = this.poolMap.get(key);
			PoolConf conf = pool.getConf();

			// Pools are checked in load order; with a limit of 2 and three pools of one module,
			// the first two are counted and the third is dropped from memory, while its file stays
			// on disk.
			if (!this.isAddResourceAvailable(conf.getModuleName())) {
				Res.mgr().warn(Messages.getString("DataSpiderDataProcessingConnectionManagerImpl.LicenseError.StartService",key));
				// A key such as "db1/default" splits into name "db1" and type "default".
				String[] ss = key.split("/");
				this.undefinePoolFromMemory(ss[0], ss[1]);
				continue;
			}

			// Counted before start, so a pool that fails to start still uses up a licence slot.
			this.resourceDefined(conf.getModuleName());

			try {
				pool.start();
			} catch (Exception e) {
				Res.mgr().warn(
						"POOL_START_FAILED|POOL=" + pool.getName() + "|MODULE=" + pool.getConf().getModuleName()
								+ "|RESOURCE=" + pool.getConf().getResourceName(), e);
			}
		}

	}

	@Override
	public void stopService() {
		super.stopService();
		for (Pool pool : poolMap.values()) {
			try {
				pool.stop();
			} catch (Exception e) {
				Res.mgr().warn(
						"POOL_STOP_FAILED|POOL=" + pool.getName() + "|MODULE=" + pool.getConf().getModuleName()
								+ "|RESOURCE=" + pool.getConf().getResourceName(), e);
			}
		}
	}

	/**
	 * Destroys every pool, logging failures and continuing; entries stay in poolMap.
	 */
	public void destroy() throws Exception {
		for (Pool pool : poolMap.values()) {
			try {
				pool.destroy();
			} catch (Exception e) {
				Res.mgr().warn(
						"POOL_DESTROY_FAILED|POOL=" + pool.getName() + "|MODULE=" + pool.getConf().getModuleName()
								+ "|RESOURCE=" + pool.getConf().getResourceName(), e);
			}
		}
	}

	/**
	 * Each call creates a new connection bound to this manager.
	 */
	public DataProcessingConnection getConnection(final LoggingContext loggingContext) throws IOException,
			DataProcessingException {
		return new DataProcessingConnectionImpl(this, loggingContext);
	}

	/**
	 * Unlike getGlobalResources, these names are not filtered by read permission.
	 */
	public String[] getGlobalResourceNames() {
		return _globalResourceMap.keySet().toArray(new String[0]);
	}

	/**
	 * Collects the names of readable resources whose module and resource name both match some
	 * identifier and that still hold a readable "default" conf, then sorts them; a resource
	 * matching two identifiers is listed twice.
	 */
	public String[] getGlobalResourceNames(ResourceIdentifier[] resourceIdentifiers) {
		List<String> globalResourceNameList = new ArrayList<String>();
		for(GlobalResource globalResource : this.getGlobalResources()) {
			for(ResourceIdentifier id : resourceIdentifiers) {
				if(globalResource.getModuleName().equals(id.getModuleName()) && globalResource.getResourceName().equals(id.getResourceName()) && globalResource.getPoolConf("default") != null) {
					globalResourceNameList.add(globalResource.getName());
				}
			}
		}
		String[] existingNames = globalResourceNameList.toArray(new String[0]);
		Arrays.sort(existingNames);
		return existingNames;
	}

	/**
	 * Resources left with no readable type are omitted.
	 */
	public GlobalResource[] getGlobalResources() {
		List<GlobalResource> list = new ArrayList<GlobalResource>();
		for (GlobalResource globalResource : _globalResourceMap.values()) {
			GlobalResource filtered = filterGlobalResourceByAcl(globalResource);
			if (filtered == null) {
				continue;
			}
			list.add(filtered);
		}
		return list.toArray(new GlobalResource[0]);
	}

	/**
	 * Returns null for an unknown name or when the caller can read none of its types.
	 */
	public GlobalResource getGlobalResource(String name) {
		return filterGlobalResourceByAcl(_globalResourceMap.get(name));
	}

	/**
	 * Works on resource.copy() and drops each type the caller may not read; if the permission
	 * check itself throws, the failure is logged and that type is kept.
	 */
	private GlobalResource filterGlobalResourceByAcl(GlobalResource resource) {
		if (resource == null) {
			return null;
		}
		GlobalResource copiedResource = resource.copy();
		String[] types = copiedResource.getTypes();
		for (String type : types) {
			try {
				if (!canDisplay(copiedResource.getPoolConf(type), type)) {
					copiedResource.removePoolConf(type);
				}
			} catch (Exception e) {
				Res.mgr().warn("POOL_GET_LIST|POOL=" + createGRKey(resource.getName(), type));
			}
		}
		if (copiedResource.getPoolConfs().length == 0) {
			return null;
		}
		return copiedResource;
	}

	/**
	 * Displaying a pool requires only read permission on its type file.
	 */
	private boolean canDisplay(PoolConf conf, String type) throws Exception {
		return canRead(conf, type);
	}

	/**
	 * Returns null both for an unknown pool and for one the caller may not read; errors from the
	 * permission check are wrapped in DataProcessingException.
	 */
	public PoolInfo getPoolInfo(String name, String type) throws IOException, DataProcessingException {

		synchronized (mutex) {
			Pool pool = getPool(name, type);
			if (pool == null) {
				return null;
			}
			try {
				if (!canDisplay(pool.getConf(), type)) {
					return null;
				}
			} catch (Exception e) {
				throw new DataProcessingException(e);
			}
			return pool.getInfo();
		}
	}

	/**
	 * Under mutex: licence check, get or create the GlobalResource, reject an existing type or a
	 * different module/resource name, then create the pool, write its file, record the conf, map
	 * and start the pool, and count it last.
	 */
	public void definePool(final PoolConf conf, String type) throws IOException, DataProcessingException {
		Assert.notNull(conf, "PoolConf");
		try {
			// The session user is read before locking; its name is the pool user and the default
			// owner in storePool.
			DSUser user = sessionManager.getSession().getDSUser();
			synchronized (mutex) {
				if (!this.isAddResourceAvailable(conf.getModuleName())) {
					// The component is non-null here, since isAddResourceAvailable returns true
					// when no component is found; likewise its counter exists.
					Component component = this.licenseManager.getComponentByModuleName(conf.getModuleName());
					throw new DataProcessingException(Messages
							.getString("DataSpiderDataProcessingConnectionManagerImpl.LicenseError.DefinePool",
									component.getName(),
									Integer.valueOf(componentResourceCountManagerMap.get(component)
											.getMaximalResourceLimit())));
				}
				GlobalResource globalResource = _globalResourceMap.get(conf.getName());
				if (globalResource == null) {
					globalResource = new GlobalResource(conf.getName());
					globalResource.setModuleName(conf.getModuleName());
					globalResource.setResourceName(conf.getResourceName());
					_globalResourceMap.put(conf.getName(), globalResource);
				}
				if (globalResource.containsType(type)) {
					throw new PoolAlreadyDefinedException(createGRKey(conf.getName(), type));
				}
				if (!conf.getModuleName().equals(globalResource.getModuleName())
						|| !conf.getResourceName().equals(globalResource.getResourceName())) {
					throw new IllegalArgumentException("Already defined diffent type resource.");
				}

				// The pool is created before storePool, so a creation failure leaves no file
				// behind.
				Pool pool = PoolFactory.createPool(this, conf, user.getName());
				storePool(conf, type, user);
				globalResource.putPoolConf(type, conf);
				poolMap.put(createGRKey(conf.getName(), type), pool);
				pool.start();
				resourceDefined(conf.getModuleName());
			}
		} catch (DataProcessingException e) {
			throw e;
		} catch (Exception e) {
			// Other exceptions, such as the IllegalArgumentException above, are wrapped in
			// DataProcessingException.
			throw new DataProcessingException(e);
		}
	}

	/**
	 * Replaces an existing type's file, conf and pool under mutex and returns the replaced conf;
	 * the licence count is unchanged because one pool replaces another.
	 */
	public PoolConf updatePool(PoolConf conf, String type) throws IOException, DataProcessingException {
		Assert.notNull(conf, "PoolConf");
		try {
			DSUser user = sessionManager.getSession().getDSUser();
			synchronized (mutex) {
				GlobalResource globalResource = _globalResourceMap.get(conf.getName());
				if (globalResource == null) {
					throw new PoolNotDefinedException(conf.getName());
				}
				if (!globalResource.containsType(type)) {
					throw new PoolNotDefinedException(createGRKey(conf.getName(), type));
				}
				if (!conf.getModuleName().equals(globalResource.getModuleName())
						|| !conf.getResourceName().equals(globalResource.getResourceName())) {
					throw new IllegalArgumentException("Already defined diffent type resource.");
				}
				
				// With the directory layout, this deletes only this type's file before storePool
				// writes the new one.
				removePool(conf.getName(), type);
				storePool(conf, type, user);
				globalResource.putPoolConf(type, conf);
				Pool pool = PoolFactory.createPool(this, conf, user.getName());
				// put returns the replaced pool; the new pool is started before the old one is
				// destroyed.
				Pool oldPool = poolMap.put(createGRKey(conf.getName(), type), pool);
				pool.start();
				oldPool.destroy();
				return oldPool.getConf();
			}
		} catch (DataProcessingException e) {
			throw e;
		} catch (Exception e) {
			throw new DataProcessingException(e);
		}
	}

	/**
	 * Under mutex: delete the type file and the conf; if it was the last type, the resource is
	 * unregistered and its directory removed recursively. Only then is the pool removed from
	 * poolMap, destroyed and uncounted, and its conf is returned.
	 */
	public PoolConf undefinePool(String name, final String type) throws IOException, DataProcessingException {
		Assert.notNullNorBlank(name, "name");
		synchronized (mutex) {
			GlobalResource globalResource = _globalResourceMap.get(name);
			if (globalResource == null) {
				throw new PoolNotDefinedException(name);
			}
			if (!globalResource.containsType(type)) {
				throw new PoolNotDefinedException(createGRKey(name, type));
			}

			try {
				removePool(name, type);
				globalResource.removePoolConf(type);
				if (globalResource.getPoolConfs().length == 0) {
					_globalResourceMap.remove(name);
					FilePath path = new FilePath(new FilePath(DPC_DIRECTORY_PATH), name);
					fileManager.rm(path.getAbsolutePath(), new RemoveOption(RemoveOption.RECURSIVE));
				}
			} catch (IOException e) {
				throw e;
			} catch (DataProcessingException e) {
				throw e;
			} catch (Exception e) {
				throw new DataProcessingException(e);
			}
			// Reached only when the file and conf steps succeeded; a failure above leaves the pool
			// mapped.
			Pool oldPool = poolMap.remove(createGRKey(name, type));
			oldPool.destroy();
			PoolConf returnConf = oldPool.getConf();
			this.resourceUndefined(returnConf.getModuleName());
			return returnConf;
		}
	}

	/**
	 * Delete pool info from memory.
	 */
	private PoolConf undefinePoolFromMemory(String name, final String type) throws IOException,
			DataProcessingException {
		// Used by startService for pools over their licence limit; those were neither started nor
		// counted, so they are only dropped from the maps and their file is kept.
		Assert.notNullNorBlank(name, "name");
		synchronized (mutex) {
			GlobalResource globalResource = _globalResourceMap.get(name);
			if (globalResource == null) {
				throw new PoolNotDefinedException(name);
			}
			if (!globalResource.containsType(type)) {
				throw new PoolNotDefinedException(createGRKey(name, type));
			}

			try {
				globalResource.removePoolConf(type);
				if (globalResource.getPoolConfs().length == 0) {
					_globalResourceMap.remove(name);
				}
			} catch (Exception e) {
				throw new DataProcessingException(e);
			}
			Pool oldPool = poolMap.remove(createGRKey(name, type));
			PoolConf returnConf = oldPool.getConf();

			return returnConf;
		}
	}

	/**
	 * True when the module has no component, the component has no counter or the limit is
	 * negative; otherwise the current count must be below the limit, so with limit 3 the counts 0,
	 * 1 and 2 allow another resource and 3 does not.
	 */
	private boolean isAddResourceAvailable(final String moduleName) {
		final Component component = this.licenseManager.getComponentByModuleName(moduleName);
		if (component == null) {
			return true;
		}
		final ResourceCountManager resourceCountManager = this.componentResourceCountManagerMap.get(component);
		if (resourceCountManager == null) {
			return true;
		}
		if (resourceCountManager.getMaximalResourceLimit() < 0) {
			return true;
		}
		return resourceCountManager.getCuurentResourceCount() < resourceCountManager.getMaximalResourceLimit();
	}

	/**
	 * Increments only components that have a counter.
	 */
	private void resourceDefined(final String moduleName) {
		final Component component = this.licenseManager.getComponentByModuleName(moduleName);
		if (component == null) {
			return;
		}
		final ResourceCountManager resourceCountManager = this.componentResourceCountManagerMap.get(component);
		if (resourceCountManager == null) {
			return;
		}
		resourceCountManager.incrementResourceCount();
	}

	/**
	 * Decrements only components that have a counter.
	 */
	private void resourceUndefined(final String moduleName) {
		final Component component = this.licenseManager.getComponentByModuleName(moduleName);
		if (component == null) {
			return;
		}
		final ResourceCountManager resourceCountManager = this.componentResourceCountManagerMap.get(component);
		if (resourceCountManager == null) {
			return;
		}
		resourceCountManager.decrementResourceCount();
	}

	public boolean isPoolDefined(String name, String type) throws Exception {
		synchronized (mutex) {
			return getPool(name, type) != null;
		}
	}

	/**
	 * Under mutex, stops every pool, then starts every pool; each failure is logged by pool class
	 * and the loop continues.
	 */
	public void restartPools() throws IOException, DataProcessingException {
		synchronized (mutex) {
			for (Pool pool : poolMap.values()) {
				try {
					pool.stop();
				} catch (Exception e) {
					Res.mgr().warn("POOL_STOP_FAILED|POOL=" + pool.getClass().getName(), e);
				}
			}
			for (Pool pool : poolMap.values()) {
				try {
					pool.start();
				} catch (Exception e) {
					Res.mgr().warn("POOL_START_FAILED|POOL=" + pool.getClass().getName(), e);
				}
			}
		}
	}

	/**
	 * Only the lookup holds mutex; stop and start run outside it. An unknown name/type throws
	 * NoSuchElementException carrying the key.
	 */
	public void restartPool(String name, String type) throws IOException, DataProcessingException {
		Pool pool = null;
		synchronized (mutex) {
			pool = poolMap.get(createGRKey(name, type));
		}
		if (pool == null) {
			throw new NoSuchElementException(createGRKey(name, type));
		}
		try {
			pool.stop();
		} catch (Exception e) {
			Res.mgr().warn("POOL_STOP_FAILED|POOL=" + pool.getClass().getName(), e);
		}
		try {
			pool.start();
		} catch (Exception e) {
			Res.mgr().warn("POOL_START_FAILED|POOL=" + pool.getClass().getName(), e);
		}
	}

	/**
	 * The conf is serialized to a DOM before doAsRoot; inside it the resource directory is
	 * ensured, the file written and owner, group and mode applied. Empty owner or group on the
	 * conf are filled in place from the user.
	 */
	private void storePool(final PoolConf conf, final String type, final DSUser user) throws IOException,
			DataProcessingException {
		try {
			final Document doc = XMLUtil.createDocument();
			final Element elem = conf.serialize(doc);
			doc.appendChild(elem);
			sessionManager.doAsRoot(new DataSpiderSessionManager.Action() {
				public Object run() throws Exception {
					FilePath path = new FilePath(new FilePath(DPC_DIRECTORY_PATH), conf.getName());

					String grDirPath = path.getAbsolutePath();
					if (!fileManager.exists(grDirPath)) {
						fileManager.mkdir(grDirPath, false);
					}
					// A plain file at the resource path is removed and replaced by a directory.
					if (!fileManager.isDirectory(grDirPath)) {
						fileManager.rm(grDirPath);
						fileManager.mkdir(grDirPath, false);
					}
					// The same literal mode is applied to the resource directory on every store.
					int mode = 0777;
					fileManager.chmod(grDirPath, mode);
					String grFilePath = grDirPath + '/' + type;
					OutputStream out = null;
					try {
						out = fileManager.getOutputStream(grFilePath);
						XMLUtil.print(out, doc);
					} finally {
						if (out != null) {
							out.close();
						}
					}
					// A null or empty owner falls back to the session user's name, and a missing
					// group to the user's primary group.
					if (null == conf.getOwner() || 0 == conf.getOwner().length()) {
						conf.setOwner(user.getName());
					}
					fileManager.chown(grFilePath, conf.getOwner());
					if (null == conf.getGroup() || 0 == conf.getGroup().length()) {
						conf.setGroup(user.getPrimaryGroup());
					}
					fileManager.chgrp(grFilePath, conf.getGroup());
					fileManager.chmod(grFilePath, conf.getMode());
					return null;
				}
			});
			Res.mgr().finfo("POOL_STORED|POOL=" + conf.getName());
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new DataProcessingException(e);
		}
	}

	/**
	 * If the resource path is not a directory, the path itself is removed; otherwise only
	 * /etc/dpc/<name>/<type> is deleted.
	 */
	private void removePool(final String name, final String type) throws IOException, DataProcessingException {
		try {
			FilePath path = new FilePath(new FilePath(DPC_DIRECTORY_PATH), name);
			if (!fileManager.isDirectory(path.getAbsolutePath())) {
				fileManager.rm(path.getAbsolutePath());
			} else {
				fileManager.rm(path.getAbsolutePath() + '/' + type);
			}
			Res.mgr().finfo("POOL_REMOVED|POOL=" + createGRKey(name, type));
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new DataProcessingException(e);
		}
	}

	/**
	 * Permission is that of the type file, checked through fileManager.canRead.
	 */
	public boolean canRead(PoolConf conf, String type) throws Exception {
		return fileManager.canRead(getPoolConfFilePath(conf.getName()) + '/' + type);
	}

	/**
	 * Every type file must be readable; a resource with no types gives true, and an unknown name
	 * throws IllegalArgumentException.
	 */
	public boolean canRead(String globalResourceName) throws Exception {
		GlobalResource gr = _globalResourceMap.get(globalResourceName);
		if (gr == null) {
			throw new IllegalArgumentException(globalResourceName + " not found.");
		}
		for (String type : gr.getTypes()) {
			if (!fileManager.canRead(getPoolConfFilePath(globalResourceName) + '/' + type)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Permission is that of the type file, checked through fileManager.canWrite.
	 */
	public boolean canWrite(PoolConf conf, String type) throws Exception {
		return fileManager.canWrite(getPoolConfFilePath(conf.getName()) + '/' + type);
	}

	/**
	 * Every type file must be writable; a resource with no types gives true, and an unknown name
	 * throws IllegalArgumentException.
	 */
	public boolean canWrite(String globalResourceName) throws Exception {
		GlobalResource gr = _globalResourceMap.get(globalResourceName);
		if (gr == null) {
			throw new IllegalArgumentException(globalResourceName + " not found.");
		}
		for (String type : gr.getTypes()) {
			if (!fileManager.canWrite(getPoolConfFilePath(globalResourceName) + '/' + type)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Joins DPC_DIRECTORY_PATH and the resource name through FilePath.
	 */
	private String getPoolConfFilePath(String name) throws IOException {
		return new FilePath(new FilePath(DPC_DIRECTORY_PATH), name).getAbsolutePath();
	}

	/**
	 * Not synchronized itself; getPoolInfo and isPoolDefined call it while holding mutex.
	 */
	private Pool getPool(String name, String type) {
		return poolMap.get(createGRKey(name, type));
	}

	/**
	 * For name "db1" and type "default" this yields "db1/default".
	 */
	private static String createGRKey(String name, String type) {
		return name + '/' + type;
	}

	/**
	 * Package-level accessors for collaborators in this package.
	 */
	DataSpiderSessionManager getSessionManager() {
		return sessionManager;
	}

	EnvironmentManager getEnvironmentManager() {
		return envManager;
	}

	/**
	 * Looks up the child module by the converted module name; returns null when no such module is
	 * loaded.
	 */
	DataProcessingComponentManager getComponentManager(String moduleName) throws Exception {
		ModuleObject module = getChildModule(DataProcessingModuleUtil.toModuleNameInstance(moduleName));
		if (module == null)
			return null;
		return (DataProcessingComponentManager) module.getObject();
	}

	/**
	 * Builds an unpooled resource: create it, init it with the properties, then set it up with the
	 * connection context, in that order.
	 */
	ResourceComponent getResource(String moduleName, String resourceName, Map resourceProperties,
			ConnectionContext connectionContext) throws Exception {
		DataProcessingComponentManager mgr = getComponentManager(moduleName);
		if (mgr == null)
			throw new ModuleNotFoundException(moduleName);

		ResourceComponent resource = mgr.createResourceComponent(resourceName, connectionContext);
		resource.init(resourceProperties);
		resource.setup(connectionContext);
		return resource;
	}

	/**
	 * Throws PoolNotDefinedException for an unknown pool and ResourceNotUsedException when the
	 * caller may not read the type file; otherwise the pool supplies the component.
	 */
	ResourceComponent getPooledResource(String poolName, String type, ConnectionContext connectionContext)
			throws Exception {
		Pool pool = getPool(poolName, type);
		if (pool == null) {
			throw new PoolNotDefinedException(poolName, type);
		}
		if(!canRead(pool.getConf(), type)) {
			throw new ResourceNotUsedException("resourceName=" + poolName + ", type=" + type);
		}
		return pool.getResourceComponent(connectionContext);
	}

	Map getEnv() throws Exception {
		return envManager.getEnv();
	}

	/**
	 * Plain counter with no locking of its own; the manager changes it while holding mutex in
	 * definePool and undefinePool, and in startService. A negative limit means unlimited.
	 */
	private static class ResourceCountManager {

		private int maximalResourceLimit;

		private int current;

		public ResourceCountManager(final int maximalResourceLimit) {
			this.maximalResourceLimit = maximalResourceLimit;
		}

		public int getMaximalResourceLimit() {
			return maximalResourceLimit;
		}

		public int getCuurentResourceCount() {
			return current;
		}

		public void incrementResourceCount() {
			current++;
		}

		public void decrementResourceCount() {
			current--;
		}
	}
}
