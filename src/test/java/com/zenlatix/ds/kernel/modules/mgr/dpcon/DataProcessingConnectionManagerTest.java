/*
 * Tests the data processing connection manager without a running kernel: the licence, session,
 * file and environment managers are replaced by dynamic proxies, and the server's file system is a
 * directory under a temporary home. Adapter modules are declared by writing module.properties
 * files under plugin/data_processing/modules, and load() builds the manager, creates each child
 * the same way the kernel does, skips those whose init throws a licence error, then inits and
 * starts the manager. The test then runs an operation against a connection's own resource and
 * against a pooled global resource, and checks that the pool definition is written to disk, read
 * by a second manager and removed again. The static counters and the static home are shared by
 * every part of this and must be set before anything else runs.
 */
package com.zenlatix.ds.kernel.modules.mgr.dpcon;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenlatix.ds.common.auth.DSUser;
import com.zenlatix.ds.common.dp.connection.DataProcessingConnection;
import com.zenlatix.ds.common.dp.connection.DataProcessingOperation;
import com.zenlatix.ds.common.io.DSFile;
import com.zenlatix.ds.common.io.FilePath;
import com.zenlatix.ds.common.io.FileType;
import com.zenlatix.ds.common.kernel.ModuleConfiguration;
import com.zenlatix.ds.common.kernel.ModuleContext;
import com.zenlatix.ds.common.kernel.ModuleName;
import com.zenlatix.ds.common.kernel.ModuleObject;
import com.zenlatix.ds.common.kernel.RemoteKernelContext;
import com.zenlatix.ds.common.kernel.Session;
import com.zenlatix.ds.common.kernel.modules.EnvironmentManager;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.kernel.modules.LicenseManager;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderSessionManager;
import com.zenlatix.ds.common.license.LicenseException;
import com.zenlatix.ds.common.spi.PlugInException;
import com.zenlatix.ds.common.spi.config.PoolConf;
import com.zenlatix.ds.common.spi.config.PoolInfo;
import com.zenlatix.ds.common.spi.config.prop.PropertiesConfigurationImpl;
import com.zenlatix.ds.dp.mgr.DataProcessingComponentManager;
import com.zenlatix.ds.dp.spi.AbstractResourceFactory;
import com.zenlatix.ds.dp.spi.AdapterModuleComponent;
import com.zenlatix.ds.dp.spi.GetDataOperationFactory;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.OperationFactory;
import com.zenlatix.ds.dp.spi.OperationIO;
import com.zenlatix.ds.dp.spi.Resource;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceConfigurator;
import com.zenlatix.ds.dp.spi.ResourceContext;
import com.zenlatix.ds.dp.spi.ResourceFactory;
import com.zenlatix.ds.dp.spi.ResourceMetaData;
import com.zenlatix.ds.kernel.ModuleContainerHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.Writer;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * The data processing connection manager finds the adapter modules under
 * &lt;home&gt;/plugin/data_processing/modules, and a connection of it runs an operation of an adapter
 * with a resource of the connection and with a resource of a global resource (pool). The kernel
 * parts it uses (licence, session, file and environment managers) are small stand-ins here; the
 * adapter module whose licence check fails is not loaded, and the other one still runs.
 */
class DataProcessingConnectionManagerTest {

	/**
	 * One temporary home for the whole class; the module directories, the /etc/dpc pool files and
	 * the fake file system all live below it.
	 */
	static final File HOME;

	static {
		try {
			// A failure here has to be wrapped, since a static initializer may not throw checked
			// exceptions.
			HOME = Files.createTempDirectory("dpcon-home").toFile();
		} catch (Exception e) {
			throw new ExceptionInInitializerError(e);
		}
		// one JVM per test class: the home must be set before the first use of LocalSystem
		System.setProperty("dataspider.home", HOME.getAbsolutePath());
	}

	/** Resources created and destroyed so far. */
	static int created;

	/**
	 * Counts destroy calls of every PrefixResource; like created it is static, so it adds up
	 * across all adapters and both managers.
	 */
	static int destroyed;

	/** A resource holding a prefix; it counts its set-ups. */
	public static class PrefixResource implements Resource {
		final String prefix;

		int setups;

		PrefixResource(String prefix) {
			this.prefix = prefix;
		}

		public void setup() {
			setups++;
		}

		public void cleanup() {
		}

		public void destroy() {
			destroyed++;
		}
	}

	/** An adapter with a resource "prefix" and an operation "greet" (prefix of its resource + main_data). */
	public static class GreetAdapter extends AdapterModuleComponent {
		@Override
		public ResourceFactory[] getResourceFactories() {
			return new ResourceFactory[] { new AbstractResourceFactory() {
				public String getResourceName() {
					return "prefix";
				}

				public ResourceMetaData getResourceMetaData(ResourceContext context) {
					return null;
				}

				public ResourceConfigurator createResourceConfigurator(ResourceConfiguration conf, ResourceContext context) {
					return new ResourceConfigurator(conf, context);
				}

				public Resource createResource(ResourceConfiguration conf, ResourceContext context) {
					created++;
					return new PrefixResource(conf.getValue("prefix").toString());
				}
			} };
		}

		@Override
		public OperationFactory[] getOperationFactories() {
			return new OperationFactory[] { new GetDataOperationFactory() {
				public String getOperationName() {
					return "greet";
				}

				public OperationConfigurator createOperationConfigurator(OperationConfiguration conf, OperationContext context) {
					return new OperationConfigurator(conf, context);
				}

				public OperationIO createOperationIO(OperationConfiguration conf, OperationContext context) {
					return new OperationIO();
				}

				public Operation createOperation(final OperationConfiguration conf, final OperationContext context) {
					return new Operation() {
						public Map execute(Map in) throws Exception {
							// The resource is looked up by reference name in the operation's
							// context, so the operation fails if that name was not initialized on
							// the connection.
							PrefixResource res = context.getResource(conf.getValue("resource").toString());
							Map out = new HashMap();
							out.put("main_data", res.prefix + in.get("main_data"));
							// The setup count goes into the result so the test can see whether a
							// pooled resource was reused.
							out.put("setups", Integer.valueOf(res.setups));
							return out;
						}

						public void destroy() {
						}
					};
				}
			} };
		}
	}

	/** The same adapter with a licence check of its own, as real adapters declare it. */
	public static class LicensedGreetAdapter extends GreetAdapter {
		public void checkLicense() throws Exception {
			getContext().getProxy(LicenseManager.class).checkLicense("Greet Adapter", new int[] { 4 });
		}
	}

	/** The server file system: DataSpider paths below HOME/fs. */
	private static File file(Object path) {
		return new File(new File(HOME, "fs"), path.toString());
	}

	/**
	 * A directory becomes a DSFile of its own path; anything else is built from the parent path
	 * and the name and marked as a FILE.
	 */
	private static DSFile dsFile(File f, String path) throws Exception {
		if (f.isDirectory())
			return new DSFile(0, new FilePath(path));
		String parent = new FilePath(path).getParentAbsolutePath();
		DSFile d = new DSFile(0, new FilePath(parent), null, f.getName());
		d.setType(FileType.FILE);
		return d;
	}

	/**
	 * The FileManager stub works on the real files below HOME/fs; getFileFor throws
	 * FileNotFoundException for a missing path as the manager expects, and permission calls have
	 * no effect.
	 */
	private static Object fileManager(Method m, Object[] a) throws Exception {
		switch (m.getName()) {
		case "getFileFor":
			if (!file(a[0]).exists())
				throw new FileNotFoundException(a[0].toString());
			return dsFile(file(a[0]), a[0].toString());
		case "mkdir":
			file(a[0]).mkdirs();
			return null;
		case "listFiles": {
			List<DSFile> list = new ArrayList<DSFile>();
			// A trailing slash is added only when missing, so both "/etc" and "/etc/" give child
			// paths like "/etc/dpc".
			String dir = a[0].toString().endsWith("/") ? a[0].toString() : a[0] + "/";
			for (File f : file(a[0]).listFiles())
				list.add(dsFile(f, dir + f.getName()));
			return list.toArray(new DSFile[0]);
		}
		case "exists":
			return file(a[0]).exists();
		case "isDirectory":
			return file(a[0]).isDirectory();
		case "getOutputStream":
			return new FileOutputStream(file(a[0]));
		case "getInputStream":
			return new FileInputStream(file(a[0]));
		case "rm":
			// Removal deletes direct children only before the directory itself, which is enough
			// for the one-level pool directories used here.
			for (File f : file(a[0]).isDirectory() ? file(a[0]).listFiles() : new File[0])
				f.delete();
			file(a[0]).delete();
			return null;
		case "canRead":
		case "canWrite":
			// Read and write access are both granted just when the file exists.
			return file(a[0]).exists();
		default: // chmod, chown, chgrp
			return null;
		}
	}

	/**
	 * Answers a call on a stubbed kernel interface: the file manager goes to fileManager, doAsRoot
	 * just runs its action, the session's user is root, every licence check fails and the
	 * environment is empty. Any other method returns an empty array for array types, FALSE for
	 * boolean and null otherwise.
	 */
	private static Object answer(Class type, Method m, Object[] a) throws Exception {
		if (type == FileManager.class)
			return fileManager(m, a);
		if (type == DataSpiderSessionManager.class) {
			if (m.getName().equals("doAsRoot"))
				return ((DataSpiderSessionManager.Action) a[0]).run();
			if (m.getName().equals("getSession"))
				return proxy(Session.class);
		}
		if (type == Session.class && m.getName().equals("getDSUser"))
			return new DSUser("root");
		if (type == LicenseManager.class && m.getName().equals("checkLicense"))
			throw new LicenseException("no licence for " + a[0]); // no licence is installed in a test
		if (type == EnvironmentManager.class && m.getName().equals("getEnv"))
			return new HashMap();
		Class r = m.getReturnType();
		return r.isArray() ? Array.newInstance(r.getComponentType(), 0) : r == boolean.class ? Boolean.FALSE : null;
	}

	/**
	 * Every stub is a dynamic proxy whose handler passes its interface to answer, so one function
	 * serves all of them.
	 */
	private static <T> T proxy(final Class<T> type) {
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class[] { type },
				(p, m, a) -> answer(type, m, a)));
	}

	/**
	 * Builds the module context given to the manager and to each child; both the server kernel
	 * context and getModuleProxy hand out a stub proxy of the class passed as the first argument.
	 * A method not listed throws UnsupportedOperationException, so an unexpected use by the
	 * manager shows up at once.
	 */
	private static ModuleContext context(final File baseDir, final ModuleName name, final ClassLoader loader) {
		final RemoteKernelContext server = (RemoteKernelContext) Proxy.newProxyInstance(
				RemoteKernelContext.class.getClassLoader(), new Class[] { RemoteKernelContext.class },
				(p, m, a) -> proxy((Class) a[0]));
		return (ModuleContext) Proxy.newProxyInstance(ModuleContext.class.getClassLoader(),
				new Class[] { ModuleContext.class }, (p, m, a) -> {
					switch (m.getName()) {
					case "getBaseDir":
						return baseDir;
					case "getModuleName":
						return name;
					case "getModuleClassLoader":
						return loader;
					case "getDataSpiderServerKernelContext":
						return server;
					case "getModuleProxy":
						return proxy((Class) a[0]);
					default:
						throw new UnsupportedOperationException(m.getName());
					}
				});
	}

	/**
	 * Declares an adapter module by its directory name with only the component class in
	 * META-INF/module.properties.
	 */
	private static void module(String name, Class component) throws Exception {
		File dir = new File(HOME, "plugin/data_processing/modules/" + name + "/META-INF");
		dir.mkdirs();
		try (Writer w = new FileWriter(new File(dir, "module.properties"))) {
			w.write("component.class=" + component.getName() + "\n");
		}
	}

	/** Loads the container and its children as the kernel does: a child whose init fails is left out. */
	private static DataSpiderDataProcessingConnectionManagerImpl load() throws Exception {
		DataSpiderDataProcessingConnectionManagerImpl manager = new DataSpiderDataProcessingConnectionManagerImpl();
		manager.setModuleContext(context(HOME, new ModuleName("dsdpcon"), null));
		// addChild is not reachable from here, so it is called through reflection after being made
		// accessible.
		Method addChild = ModuleContainerHelper.class.getDeclaredMethod("addChild", ModuleObject.class);
		addChild.setAccessible(true);
		List<String> loaded = new ArrayList<String>();
		// Child configurations come from the module directories under the home; each child is
		// instantiated through its own module class loader and given its own context before init.
		for (final ModuleConfiguration conf : manager.getChildConfigurations()) {
			final DataProcessingComponentManager child = (DataProcessingComponentManager) Class
					.forName(conf.getClassName(), false, conf.getModuleClassLoader()).getDeclaredConstructor().newInstance();
			child.setModuleContext(context(conf.getBaseDir(), conf.getModuleName(), conf.getModuleClassLoader()));
			try {
				child.init();
			} catch (LicenseException e) {
				continue;
			}
			addChild.invoke(manager, new ModuleObject() {
				public ModuleName getModuleName() {
					return conf.getModuleName();
				}

				public ModuleConfiguration getConfiguration() {
					return conf;
				}

				public Object getObject() {
					return child;
				}
			});
			loaded.add(conf.getModuleName().getType());
		}
		Collections.sort(loaded);
		// Of the three directories only greet_adapter is expected: the licensed one fails its
		// check and not_a_module has no module.properties.
		assertEquals(List.of("greet_adapter"), loaded);
		// The manager is initialized and started only after every child is added, so it sees the
		// full set of modules.
		manager.init();
		manager.startService();
		return manager;
	}

	/**
	 * Turns one key and value into the map form that initResource and createOperation take as
	 * settings.
	 */
	private static Map settings(String key, String value) {
		PropertiesConfigurationImpl conf = new PropertiesConfigurationImpl();
		conf.setValue(key, value);
		return conf.toMap();
	}

	@Test
	void aConnectionRunsAnOperationOfAnAdapterModule() throws Exception {
		module("greet_adapter", GreetAdapter.class);
		module("licensed_greet_adapter", LicensedGreetAdapter.class);
		new File(HOME, "plugin/data_processing/modules/not_a_module").mkdirs();
		DataSpiderDataProcessingConnectionManagerImpl manager = load();

		// a resource of the connection, found by the operation through its reference name
		DataProcessingConnection con = manager.getConnection(null);
		assertArrayEquals(new String[] { "greet_adapter" }, con.getModuleNames());
		assertArrayEquals(new String[] { "greet" }, con.getMetaData("greet_adapter").getOperationNames());
		assertFalse(con.isResourceInitialized("project", "hello"));
		// initResource with a module and resource name creates a resource owned by the connection
		// under the reference name "hello" of the "project" scope.
		con.initResource("project", "hello", "greet_adapter", "prefix", settings("prefix", "Hello, "));
		assertTrue(con.isResourceInitialized("project", "hello"));
		DataProcessingOperation op = con.createOperation("project", "greet_adapter", "greet", settings("resource", "hello"));
		Map in = new HashMap();
		in.put("main_data", "world");
		assertEquals("Hello, world", op.execute(in).get("main_data"));
		op.close();
		// The licensed adapter was never loaded, so creating its operation fails with
		// PlugInException.
		assertThrows(PlugInException.class, () -> con.createOperation("project", "licensed_greet_adapter", "greet", new HashMap()));

		// a resource of a global resource: taken from its pool and given back on close
		PoolConf conf = new PoolConf("hi_pool");
		conf.setModuleName("greet_adapter");
		conf.setResourceName("prefix");
		PropertiesConfigurationImpl props = new PropertiesConfigurationImpl();
		props.setValue("prefix", "Hi, ");
		conf.setResourceProperties(props.toProperties());
		// definePool stores the pool definition through the file manager, which puts it at
		// HOME/fs/etc/dpc/hi_pool/default.
		manager.definePool(conf, "default");
		assertTrue(file("/etc/dpc/hi_pool/default").isFile());
		assertArrayEquals(new String[] { "hi_pool" }, manager.getGlobalResourceNames());
		// Over two rounds created grows by one only: the first round creates the pooled resource,
		// the second takes the same one back out of the pool.
		int before = created;
		for (int i = 1; i <= 2; i++) {
			// This form of initResource takes a global resource name instead of a module and
			// resource.
			con.initResource("project", "hi", "hi_pool");
			DataProcessingOperation greet = con.createOperation("project", "greet_adapter", "greet", settings("resource", "hi"));
			Map out = greet.execute(in);
			assertEquals("Hi, world", out.get("main_data"));
			// the same pooled resource, set up again for each use
			assertEquals(Integer.valueOf(i), out.get("setups"));
			greet.close();
			// After closeResource the resource is back in the unlimited pool: none in use and one
			// waiting.
			assertTrue(con.closeResource("project", "hi"));
			PoolInfo info = manager.getPoolInfo("hi_pool", "default");
			assertEquals(PoolInfo.TYPE_UNLIMITED, info.getType());
			assertEquals(0, info.getCurrentLoad());
			assertEquals(1, info.getPassiveSize());
		}
		assertEquals(before + 1, created);

		// Closing the connection drops its own resources, so "hello" is no longer initialized.
		con.close();
		assertFalse(con.isResourceInitialized("project", "hello"));

		// the pool definition is read back by a new manager
		manager.stopService();
		manager.destroy();
		// A second manager built from the same home must find the pool from the file written by
		// definePool alone.
		DataSpiderDataProcessingConnectionManagerImpl second = load();
		assertArrayEquals(new String[] { "hi_pool" }, second.getGlobalResourceNames());
		assertEquals("greet_adapter", second.getGlobalResource("hi_pool").getPoolConf("default").getModuleName());
		second.undefinePool("hi_pool", "default");
		assertNull(second.getGlobalResource("hi_pool"));
		// undefinePool removes the global resource and its whole directory under /etc/dpc.
		assertFalse(file("/etc/dpc/hi_pool").exists());
		second.destroy();
	}
}
