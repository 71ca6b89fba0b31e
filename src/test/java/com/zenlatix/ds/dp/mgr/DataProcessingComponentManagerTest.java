/*
 * Loads a small adapter through the component manager from a module folder written in a JUnit
 * temporary directory. The module context is a proxy whose server kernel answers every lookup with
 * a recording proxy. Each recording proxy appends its calls to the shared calls list and refuses
 * every licence check, so a test reads from calls which kernel services the manager used and in
 * what order. The first test runs the upper operation end to end, the second shows a failed
 * licence check leaving no operations, and the third checks variable resolution in configurations
 * alone.
 */
package com.zenlatix.ds.dp.mgr;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenlatix.ds.common.kernel.ModuleContext;
import com.zenlatix.ds.common.kernel.ModuleName;
import com.zenlatix.ds.common.kernel.RemoteKernelContext;
import com.zenlatix.ds.common.kernel.modules.LicenseManager;
import com.zenlatix.ds.common.license.LicenseException;
import com.zenlatix.ds.dp.spi.AdapterModuleComponent;
import com.zenlatix.ds.dp.spi.GetDataOperationFactory;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.OperationFactory;
import com.zenlatix.ds.dp.spi.OperationIO;

import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.lang.reflect.Proxy;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The data processing component manager loads a module component named in the module's
 * META-INF/module.properties, and runs its operations through the SPI.
 */
class DataProcessingComponentManagerTest {

	/** Calls made on the kernel proxies, as "Interface.method(arg)". */
	static final List<String> calls = new ArrayList<String>();

	/** Operations destroyed so far. */
	static int destroyed;

	/** A small adapter: one operation "upper" that upper-cases main_data and appends the suffix setting. */
	public static class UpperAdapter extends AdapterModuleComponent {
		@Override
		public OperationFactory[] getOperationFactories() {
			// Two factories with the same operation name; the manager keeps one, as the first test
			// asserts.
			return new OperationFactory[] { new UpperFactory(), new UpperFactory() };
		}
	}

	/** The same adapter with a licence check of its own, as real adapters declare it. */
	public static class LicensedUpperAdapter extends UpperAdapter {
		public void checkLicense() throws Exception {
			// The lookup goes through the module context, whose server kernel answers with a
			// recorder, so this always throws LicenseException with the product name in its
			// message.
			getContext().getProxy(LicenseManager.class).checkLicense("Upper Adapter", new int[] { 4 });
		}
	}

	static class UpperFactory extends GetDataOperationFactory {
		@Override
		public String getOperationName() {
			return "upper";
		}

		public OperationConfigurator createOperationConfigurator(OperationConfiguration conf, OperationContext context) {
			return new OperationConfigurator(conf, context);
		}

		public OperationIO createOperationIO(OperationConfiguration conf, OperationContext context) {
			return new OperationIO();
		}

		public Operation createOperation(final OperationConfiguration conf, final OperationContext context) {
			return new Operation() {
				public Map execute(Map inputData) throws Exception {
					// Checked first, so an interrupted operation fails before producing output.
					context.checkInterrupted();
					Map out = new HashMap();
					// For example main_data abc with suffix ! gives ABC!; a missing main_data or
					// suffix would throw NullPointerException.
					out.put("main_data", ((String) inputData.get("main_data")).toUpperCase() + conf.getValue("suffix").toString());
					// The module name comes from the operation context; the test compares it with
					// the name the module context gives.
					out.put("module", context.getModuleName());
					return out;
				}

				public void destroy() {
					// Counts destroy calls in the shared static counter, which the first test
					// resets before use.
					destroyed++;
				}
			};
		}
	}

	private static <T> T recorder(final Class<T> type) {
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class[] { type }, (proxy, method, args) -> {
			// Only the first argument is recorded: checkLicense("Upper Adapter", new int[] { 4 })
			// is logged as LicenseManager.checkLicense(Upper Adapter), and a call without
			// arguments as method().
			calls.add(type.getSimpleName() + "." + method.getName() + (args == null ? "()" : "(" + args[0] + ")"));
			if (method.getName().equals("checkLicense")) {
				// no licence is installed in a test
				throw new LicenseException("no licence for " + args[0]);
			}
			// Every other call returns null, which suits void methods such as prepareCheckLicense.
			return null;
		}));
	}

	/** A module context as the kernel gives it: base directory, module name, class loader, server kernel. */
	private static ModuleContext moduleContext(final File baseDir) {
		// Each server kernel call returns a new recorder for the interface class given as its
		// first argument; all recorders share the calls list.
		final RemoteKernelContext server = (RemoteKernelContext) Proxy.newProxyInstance(RemoteKernelContext.class.getClassLoader(),
				new Class[] { RemoteKernelContext.class }, (proxy, method, args) -> recorder((Class) args[0]));
		return (ModuleContext) Proxy.newProxyInstance(ModuleContext.class.getClassLoader(), new Class[] { ModuleContext.class },
				(proxy, method, args) -> {
					switch (method.getName()) {
					case "getBaseDir":
						return baseDir;
					case "getModuleName":
						// The module is upper_adapter, the same name as the folder moduleDir
						// writes; it appears in the recorded calls and in the metadata.
						return new ModuleName("upper_adapter", "plugin/data_processing");
					case "getModuleClassLoader":
						return DataProcessingComponentManagerTest.class.getClassLoader();
					case "getDataSpiderServerKernelContext":
						return server;
					default:
						// Any other context method is unsupported, so a new need of the manager
						// fails by name.
						throw new UnsupportedOperationException(method.getName());
					}
				});
	}

	private static File moduleDir(Path home, Class component) throws Exception {
		// The folder is named after the module and holds META-INF/module.properties naming the
		// component class to load.
		File baseDir = home.resolve("upper_adapter").toFile();
		new File(baseDir, "META-INF").mkdirs();
		try (Writer w = new FileWriter(new File(baseDir, "META-INF/module.properties"))) {
			w.write("component.class=" + component.getName() + "\n");
		}
		return baseDir;
	}

	@Test
	void runsAnOperationOfTheModuleNamedInModuleProperties(@TempDir Path home) throws Exception {
		File baseDir = moduleDir(home, UpperAdapter.class);
		// Reset because both counters are static and shared by every test in the class.
		calls.clear();
		destroyed = 0;

		DataProcessingComponentManager manager = new DataProcessingComponentManager();
		manager.setModuleContext(moduleContext(baseDir));
		manager.init();

		// the duplicated factory is dropped, the licence manager was asked to prepare for this module
		assertArrayEquals(new String[] { "upper" }, manager.getOperationNames());
		assertEquals(0, manager.getResourceNames().length);
		// The failure message shows the whole list of calls when the expected one is missing.
		assertTrue(calls.contains("LicenseManager.prepareCheckLicense(upper_adapter)"), calls.toString());
		assertEquals("upper_adapter", manager.getMetaData().getInfo().getModuleName());

		// operation settings arrive in the configuration's map form ("suffix::type", "suffix::value")
		OperationConfigurationImpl settings = new OperationConfigurationImpl();
		settings.setValue("suffix", "!");
		Map props = settings.toMap();
		// Operations are created by name; a name the module lacks throws, as checked below.
		OperationComponent operation = manager.createOperationComponent("upper", null);
		// init takes the map form of the settings, not the configuration object.
		operation.init(props);
		Map in = new HashMap();
		in.put("main_data", "abc");
		Map out = operation.execute(in);
		assertEquals("ABC!", out.get("main_data"));
		assertEquals("upper_adapter", out.get("module"));
		operation.close();
		// close destroyed the adapter's operation exactly once.
		assertEquals(1, destroyed);

		assertThrows(OperationNotDefinedException.class, () -> manager.createOperationComponent("lower", null));
		manager.destroy();
		// After destroy the manager lists no operations.
		assertEquals(0, manager.getOperationNames().length);
	}

	@Test
	void aModuleWhoseLicenceCheckFailsIsNotLoaded(@TempDir Path home) throws Exception {
		File baseDir = moduleDir(home, LicensedUpperAdapter.class);
		calls.clear();

		DataProcessingComponentManager manager = new DataProcessingComponentManager();
		manager.setModuleContext(moduleContext(baseDir));
		// init passes the licence failure on to the caller.
		LicenseException e = assertThrows(LicenseException.class, manager::init);
		assertEquals("no licence for Upper Adapter", e.getMessage());
		// No operation is registered when the check fails.
		assertEquals(0, manager.getOperationNames().length);
		// prepared before the check and again after it, also when it fails
		assertEquals("[LicenseManager.prepareCheckLicense(upper_adapter), LicenseManager.checkLicense(Upper Adapter), "
				+ "LicenseManager.prepareCheckLicense(upper_adapter)]", calls.toString());
	}

	@Test
	void configuratorSettingsResolveEnvironmentVariables() throws Exception {
		Map env = new HashMap();
		env.put("OUT_DIR", "/data/out");
		// Variables are looked up in the map given here, so OUT_DIR needs no real environment.
		VariableResolvableConfigurationImpl conf = new VariableResolvableConfigurationImpl(env);
		conf.setValue("file", "%{OUT_DIR}/a.csv");
		conf.setValue("plain", "no variables");
		// %{OUT_DIR} is replaced when read: %{OUT_DIR}/a.csv becomes /data/out/a.csv.
		assertEquals("/data/out/a.csv", conf.getValue("file").toString());
		// Text without a reference reads back unchanged.
		assertEquals("no variables", conf.getValue("plain").toString());
		// the stored text keeps the reference; only the value read is resolved
		assertEquals("%{OUT_DIR}/a.csv", conf.getRawString("file"));
	}
}
