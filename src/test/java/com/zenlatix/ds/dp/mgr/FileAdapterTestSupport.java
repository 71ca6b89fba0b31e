/*
 * Provides the harness the adapter tests extend: a JUnit temporary directory serves as the server
 * file system, and dynamic proxies serve as the file manager, the kernel and the module context. A
 * test builds a context for a module, creates an operation or resource from a factory and
 * initialises it with a settings map, then runs it once through run, which closes it even on
 * failure. Resources go into the shared map, and the connection context looks them up there by
 * reference name when an operation asks, so a resource must be registered before its operation
 * runs. rows and rootCause turn results and failures into values the tests can compare.
 */
package com.zenlatix.ds.dp.mgr;

import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.io.CopyOption;
import com.zenlatix.ds.common.io.DSFile;
import com.zenlatix.ds.common.io.FilePath;
import com.zenlatix.ds.common.io.FileType;
import com.zenlatix.ds.common.io.RemoveOption;
import com.zenlatix.ds.common.kernel.ModuleContext;
import com.zenlatix.ds.common.kernel.ModuleName;
import com.zenlatix.ds.common.kernel.RemoteKernelContext;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.kernel.modules.LicenseManager;
import com.zenlatix.ds.common.kernel.modules.MigrationManager;
import com.zenlatix.ds.common.license.LicenseException;
import com.zenlatix.ds.common.xmlfw.table.Row;
import com.zenlatix.ds.common.xmlfw.table.TableRowIterator;
import com.zenlatix.ds.dp.spi.DataProcessingModuleComponent;
import com.zenlatix.ds.dp.spi.OperationFactory;
import com.zenlatix.ds.dp.spi.ResourceFactory;
import com.zenlatix.ds.xmlfw.DataParserFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the file adapters' operations as the script runtime runs them (an OperationComponent of
 * the data processing manager: init with the settings, execute, close) on a server file system
 * kept in a temporary directory: the path "/a/b.txt" is the file a/b.txt below it. The kernel gives
 * no licence, so operations are created from their factories directly, behind the manager's
 * licence check.
 */
abstract class FileAdapterTestSupport {

	static {
		// the operations' work files go to the JVM's temporary directory instead of <home>/tmp
		if (System.getProperty("ds.system.tmp.dir") == null) {
			// This runs once when the class is loaded and only when the property is unset, so a
			// value given to the JVM takes precedence.
			System.setProperty("ds.system.tmp.dir", System.getProperty("java.io.tmpdir"));
		}
	}

	/**
	 * JUnit makes a new directory for each test and removes it afterwards, and every path helper
	 * resolves against it, so no test sees another test's files.
	 */
	@TempDir
	Path root;

	/** Resources the operations of a test can look up by reference name. */
	final Map<String, ResourceComponent> resources = new HashMap<String, ResourceComponent>();

	/**
	 * Drops one leading slash so that "/a/b.txt" and "a/b.txt" name the same file, and "/"
	 * resolves to the root itself. The argument is cast to String, so any other type throws
	 * ClassCastException.
	 */
	File file(Object path) {
		String p = (String) path;
		return root.resolve(p.startsWith("/") ? p.substring(1) : p).toFile();
	}

	/**
	 * The parent is the path relative to the root with separators turned into forward slashes, or
	 * null for an entry directly under the root. For example, /a/b.txt gives parent "a" and name
	 * "b.txt". Directories report size 0.
	 */
	private DSFile dsFile(File f) throws IOException {
		String rel = root.relativize(f.toPath()).toString().replace(File.separatorChar, '/');
		int slash = rel.lastIndexOf('/');
		DSFile ds = new DSFile(0, new FilePath("/"), slash < 0 ? null : rel.substring(0, slash), f.getName());
		ds.setType(f.isDirectory() ? FileType.DIRECTORY : FileType.FILE);
		ds.setSize(f.isDirectory() ? 0 : f.length());
		ds.setModified(f.lastModified());
		return ds;
	}

	/**
	 * Sorting the walk in reverse puts every entry before the directory that holds it, since "a/b"
	 * sorts after "a". Files.delete needs this because it refuses non-empty directories. The
	 * stream is closed because Files.walk keeps directories open.
	 */
	private static void delete(File f) throws IOException {
		try (Stream<Path> s = Files.walk(f.toPath())) {
			for (Path p : (Iterable<Path>) s.sorted(Comparator.reverseOrder())::iterator) {
				Files.delete(p);
			}
		}
	}

	/**
	 * Creates missing parent folders and replaces existing target files. Files already in an
	 * existing target folder that the source lacks are kept, so a directory copy merges into the
	 * target.
	 */
	private static void copy(File from, File to) throws IOException {
		if (from.isDirectory()) {
			to.mkdirs();
			for (File child : from.listFiles()) {
				copy(child, new File(to, child.getName()));
			}
		} else {
			to.getParentFile().mkdirs();
			Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
	}

	/** The server's file system, as the file manager gives it to the operations. */
	FileManager fileManager() {
		// Each call is answered by method name, with the first argument, when it is a String,
		// taken as the server path. Any method not listed throws UnsupportedOperationException, so
		// an adapter needing another call fails at once.
		return (FileManager) Proxy.newProxyInstance(FileManager.class.getClassLoader(), new Class[] { FileManager.class },
				(proxy, method, args) -> {
					String name = method.getName();
					File f = args != null && args.length > 0 && args[0] instanceof String ? file(args[0]) : null;
					switch (name) {
					case "exists":
						return f.exists();
					case "isDirectory":
						return f.isDirectory();
					case "canRead":
						return f.canRead();
					// Paths given here are already server paths, so the same path comes back.
					case "toAbsolutePath":
						return args[0];
					case "checkGetInputStream":
					case "checkGetOutputStream":
						return null;
					case "getInputStream":
						// A missing path and a directory both fail as FileNotFoundException, the
						// cause the operation tests look for.
						if (!f.isFile()) {
							throw new FileNotFoundException((String) args[0]);
						}
						return new FileInputStream(f);
					case "getOutputStream":
						f.getParentFile().mkdirs();
						// A second argument that is true opens in append mode. Parents are created
						// first so a file can be written into a new folder.
						return new FileOutputStream(f, args.length > 1 && (Boolean) args[1]);
					case "getLastModified":
						return f.lastModified();
					case "setLastModified":
						f.setLastModified((Long) args[1]);
						return null;
					// touch returns nothing and leaves an existing file as it is; createNewFile
					// reports whether it made a new file.
					case "touch":
					case "createNewFile":
						f.getParentFile().mkdirs();
						boolean created = f.createNewFile();
						return name.equals("touch") ? null : created;
					case "mkdir":
						if (f.exists()) {
							throw new IOException("exists: " + args[0]);
						}
						// The second argument chooses between creating missing parents and
						// creating only the last folder. An existing path is an error in both
						// cases.
						if (!((Boolean) args[1] ? f.mkdirs() : f.mkdir())) {
							throw new IOException("cannot create " + args[0]);
						}
						return null;
					case "getFileFor":
						if (!f.exists()) {
							throw new FileNotFoundException((String) args[0]);
						}
						return dsFile(f);
					case "listNames":
					case "listFiles": {
						if (!f.isDirectory()) {
							throw new FileNotFoundException((String) args[0]);
						}
						// A path that is a plain file was refused above, so listFiles cannot
						// return null here. Sorting by path name keeps both listings in a stable
						// order.
						File[] children = f.listFiles();
						Arrays.sort(children);
						if (name.equals("listNames")) {
							String[] names = new String[children.length];
							for (int i = 0; i < children.length; i++) {
								names[i] = children[i].getName();
							}
							return names;
						}
						DSFile[] files = new DSFile[children.length];
						for (int i = 0; i < children.length; i++) {
							files[i] = dsFile(children[i]);
						}
						return files;
					}
					case "rm":
						if (!f.exists()) {
							throw new FileNotFoundException((String) args[0]);
						}
						// A non-empty directory is removed only when a RemoveOption asks for
						// recursion. Files and empty directories are removed without one.
						if (f.isDirectory() && f.list().length > 0
								&& !(args.length > 1 && args[1] != null && ((RemoveOption) args[1]).isRecursive())) {
							throw new IOException("directory not empty: " + args[0]);
						}
						delete(f);
						return null;
					case "cp":
					case "mv": {
						File to = file(args[1]);
						if (!f.exists()) {
							throw new FileNotFoundException((String) args[0]);
						}
						// As in a shell, an existing target folder receives the source under its
						// own name, so moving /out/sub2 to /in gives /in/sub2.
						if (to.isDirectory()) {
							to = new File(to, f.getName());
						}
						// With no option or a null option the target is overwritten; otherwise the
						// overwrite flag of the CopyOption, or else of the MoveOption, decides.
						boolean overwrite = args.length < 3 || args[2] == null
								|| (args[2] instanceof CopyOption ? ((CopyOption) args[2]).isOverwrite()
										: ((com.zenlatix.ds.common.io.MoveOption) args[2]).isOverwrite());
						if (to.exists() && !overwrite) {
							throw new IOException("exists: " + args[1]);
						}
						copy(f, to);
						// A move is a copy followed by deleting the source, so if the copy throws,
						// the source stays.
						if (name.equals("mv")) {
							delete(f);
						}
						return null;
					}
					case "cpRegex":
					case "mvRegex":
					case "rmRegex": {
						// the last path segment may hold the wildcards * and ?
						String path = (String) args[0];
						int slash = path.lastIndexOf('/');
						String glob = path.substring(slash + 1);
						String regex = glob.replace(".", "\\.").replace("*", ".*").replace("?", ".");
						// A bare name and a name directly under the root both search the root. A
						// missing folder gives no matches, not an error.
						File dir = file(slash <= 0 ? "/" : path.substring(0, slash));
						Map<String, Object> done = new java.util.TreeMap<String, Object>();
						File[] children = dir.isDirectory() ? dir.listFiles() : new File[0];
						for (File child : children) {
							if (child.getName().matches(regex)) {
								String childPath = path.substring(0, slash + 1) + child.getName();
								Object[] a = args.clone();
								a[0] = childPath;
								// Each match goes back through the proxy, so it follows the same
								// overwrite, recursion and not-found rules as a single cp, mv or
								// rm.
								FileManager self = (FileManager) proxy;
								if (name.equals("cpRegex")) {
									self.cp(childPath, (String) a[1], (CopyOption) a[2]);
								} else if (name.equals("mvRegex")) {
									self.mv(childPath, (String) a[1], (com.zenlatix.ds.common.io.MoveOption) a[2]);
								} else {
									self.rm(childPath, (RemoveOption) a[1]);
								}
								done.put(childPath, Boolean.TRUE);
							}
						}
						// The TreeMap returns the matched paths sorted, each mapped to TRUE, and
						// is empty when nothing matched.
						return done;
					}
					default:
						throw new UnsupportedOperationException(name);
					}
				});
	}

	/** A kernel that gives the file manager above, no licence and no migration kit. */
	RemoteKernelContext kernel() {
		final FileManager fm = fileManager();
		return (RemoteKernelContext) Proxy.newProxyInstance(RemoteKernelContext.class.getClassLoader(),
				new Class[] { RemoteKernelContext.class }, (proxy, method, args) -> {
					// The first argument is the requested manager interface. Any request other
					// than the file or migration manager gets the licence stub.
					if (args[0] == FileManager.class) {
						return fm;
					}
					if (args[0] == MigrationManager.class) {
						return Proxy.newProxyInstance(MigrationManager.class.getClassLoader(),
								new Class[] { MigrationManager.class },
								(p, m, a) -> m.getReturnType() == boolean.class ? Boolean.FALSE : null);
					}
					return Proxy.newProxyInstance(LicenseManager.class.getClassLoader(), new Class[] { LicenseManager.class },
							(p, m, a) -> {
								// checkLicense throws every time, and its first argument forms the
								// message that FileAdapterModulesTest compares.
								if (m.getName().equals("checkLicense")) {
									throw new LicenseException("no licence for " + a[0]);
								}
								return m.getReturnType() == boolean.class ? Boolean.FALSE : null;
							});
				});
	}

	ModuleContext moduleContext(final String moduleName, Class<? extends DataProcessingModuleComponent> component)
			throws IOException {
		// The descriptor goes to modules/<name>/META-INF/module.properties in the temporary tree
		// and is rewritten on each call. The context answers four methods and throws for any
		// other.
		final File baseDir = root.resolve("modules/" + moduleName).toFile();
		new File(baseDir, "META-INF").mkdirs();
		try (Writer w = new FileWriter(new File(baseDir, "META-INF/module.properties"))) {
			w.write("component.class=" + component.getName() + "\n");
		}
		final RemoteKernelContext kernel = kernel();
		return (ModuleContext) Proxy.newProxyInstance(ModuleContext.class.getClassLoader(), new Class[] { ModuleContext.class },
				(proxy, method, args) -> {
					switch (method.getName()) {
					case "getBaseDir":
						return baseDir;
					case "getModuleName":
						return new ModuleName(moduleName, "plugin/data_processing");
					case "getModuleClassLoader":
						// The test class loader lets the component class named in the descriptor
						// be found on the test classpath.
						return FileAdapterTestSupport.class.getClassLoader();
					case "getDataSpiderServerKernelContext":
						return kernel;
					default:
						throw new UnsupportedOperationException(method.getName());
					}
				});
	}

	/** The context of the module, with the resources of this test registered for the operations. */
	DataProcessingModuleContextImpl context(String moduleName, Class<? extends DataProcessingModuleComponent> component)
			throws Exception {
		LoggingContext log = ResourceManager.getInstance().createLogAPI("ds.test." + moduleName);
		DataProcessingModuleContextImpl context = new DataProcessingModuleContextImpl(moduleContext(moduleName, component), log);
		// Resources are looked up in the shared map at call time, so a resource registered after
		// this context was built is still found. Options are always null, and attributes last only
		// as long as this context.
		context.setConnectionContext(new ConnectionContext() {
			private final Map<Object, Object> attributes = new HashMap<Object, Object>();

			public LoggingContext getLoggingContext() {
				return log;
			}

			public ResourceComponent getResource(String referenceName) {
				return resources.get(referenceName);
			}

			public String getOption(String key) {
				return null;
			}

			public Object getAttribute(Object key) {
				return attributes.get(key);
			}

			public Object setAttribute(Object key, Object value) {
				return attributes.put(key, value);
			}
		});
		return context;
	}

	/** Creates the operation of the factory and initialises it with the settings. */
	OperationComponent operation(OperationFactory factory, OperationConfigurationImpl settings, String moduleName,
			Class<? extends DataProcessingModuleComponent> component) throws Exception {
		// A new module context is built for each operation, so operations do not share connection
		// attributes, but they do share the test's resources.
		OperationComponent operation = new OperationComponent(factory, context(moduleName, component));
		operation.init(settings.toMap());
		return operation;
	}

	/** Creates a resource of the factory with the settings and registers it under the name. */
	void resource(String referenceName, ResourceFactory factory, ResourceConfigurationImpl settings, String moduleName,
			Class<? extends DataProcessingModuleComponent> component) throws Exception {
		ResourceComponent resource = new ResourceComponent(factory, context(moduleName, component));
		resource.init(settings.toMap());
		// Registering again under the same name replaces the earlier resource.
		resources.put(referenceName, resource);
	}

	/** Runs the operation once and closes it. */
	static Map run(OperationComponent operation, Map input) throws Exception {
		try {
			// A null input becomes an empty map, and the finally block closes the operation even
			// when execute throws.
			return operation.execute(input == null ? new HashMap() : input);
		} finally {
			operation.close();
		}
	}

	/** The rows of a table data result as strings. */
	static List<List<String>> rows(Object tableData) throws Exception {
		List<List<String>> rows = new ArrayList<List<String>>();
		// Each column is read as its string value; the file system test expects null for a
		// directory's empty content column.
		try (TableRowIterator i = DataParserFactory.newTableRowIterator(tableData)) {
			while (i.hasNext()) {
				Row row = i.next();
				List<String> values = new ArrayList<String>();
				for (int c = 0; c < row.getColumnCount(); c++) {
					values.add(row.getColumn(c).getStringValue());
				}
				rows.add(values);
			}
		}
		return rows;
	}

	/** The cause an operation failure stands for (operation exceptions wrap it). */
	static Throwable rootCause(Throwable t) {
		// Follows causes until one has none or reports itself as its cause; that check stops an
		// endless loop. An OperationException wrapping a FileNotFoundException yields the
		// FileNotFoundException.
		while ((t instanceof InvocationTargetException || t.getCause() != null) && t.getCause() != t && t.getCause() != null) {
			t = t.getCause();
		}
		return t;
	}
}
