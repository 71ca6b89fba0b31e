package com.zenlatix.ds.kernel;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.fw.lang.DataSpiderURLClassLoader;
import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.common.kernel.ModuleConfiguration;
import com.zenlatix.ds.common.kernel.ModuleName;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads the kernel parameter file and holds the module configurations it lists, in file order.
 * <p>
 * The file is XML:
 * </p>
 * <pre>
 * &lt;kernel&gt;
 *   &lt;module name="dsserver_node" class="com.zenlatix.ds.kernel.DataSpiderServerNodeModuleImpl"/&gt;
 *   &lt;module name="..." class="..." type="scriptRunnerModule" dir="system/kernel/modules/..."&gt;
 *     &lt;attribute name="port" value="7700"/&gt;
 *   &lt;/module&gt;
 * &lt;/kernel&gt;
 * </pre>
 * <p>
 * <code>name</code> and <code>class</code> are required. <code>type</code> is the kind of module
 * ({@link #TYPE_MODULE} by default: loaded by the kernel itself; other kinds are loaded by the
 * container that asks for them). <code>dir</code> is the base directory, relative to the home
 * directory; by default <code>system/kernel/modules/&lt;name&gt;</code>. Its <code>classes</code>
 * directory and the jars of its <code>lib</code> directory are the module's own class path.
 * <code>attribute</code> elements give the initial module attributes.
 * </p>
 */
public class ModuleLoader {

	/** The kind of the modules that the kernel loads itself. */
	public static final String TYPE_MODULE = "module"; //$NON-NLS-1$

	private static final String ELEM_MODULE = "module"; //$NON-NLS-1$

	private static final String ELEM_ATTRIBUTE = "attribute"; //$NON-NLS-1$

	/**
	 * One loader per process, created when the class is initialized.
	 */
	private static final ModuleLoader INSTANCE = new ModuleLoader();

	/**
	 * Empty until load() succeeds, so getModulesByType returns an empty array before that.
	 */
	private List<ModuleConfiguration> configurations = Collections.emptyList();

	private File kernelParameterFile;

	/**
	 * Returns the loader of this process.
	 */
	public static ModuleLoader getInstance() {
		return INSTANCE;
	}

	/**
	 * Reads the kernel parameter file; the modules it lists replace those of an earlier call.
	 * 
	 * @param file the kernel parameter file
	 * @throws Exception if the file cannot be read or a module entry lacks its name or class
	 */
	public synchronized void load(File file) throws Exception {
		Assert.notNull(file, "kernelParameterFile"); //$NON-NLS-1$
		// Everything is parsed into a local list first. If a read fails or an entry is bad, the
		// earlier configurations and file stay in place.
		Element root = XMLUtil.parseFile(file).getDocumentElement();
		List<ModuleConfiguration> list = new ArrayList<ModuleConfiguration>();
		NodeList nodes = root.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node node = nodes.item(i);
			// Only direct child elements named "module" count. Text, comments and other elements
			// are skipped, and nested elements are not searched.
			if (node.getNodeType() == Node.ELEMENT_NODE && ELEM_MODULE.equals(node.getNodeName())) {
				list.add(toConfiguration((Element) node, file));
			}
		}
		// The whole list is replaced at once, so a reader sees either the old list or the new one.
		this.configurations = list;
		this.kernelParameterFile = file;
	}

	/**
	 * Returns the kernel parameter file last read, or null.
	 */
	public synchronized File getKernelParameterFile() {
		return kernelParameterFile;
	}

	/**
	 * Returns the configurations of the modules of the given kinds, in file order.
	 * 
	 * @param types kinds of module, such as {@link #TYPE_MODULE} or "scriptRunnerModule"
	 */
	public synchronized ModuleConfiguration[] getModulesByType(String[] types) {
		// Types are matched with equals, and an empty array yields an empty result. A module's
		// type is never empty, because a blank type defaults to TYPE_MODULE.
		List<String> wanted = Arrays.asList(types);
		List<ModuleConfiguration> list = new ArrayList<ModuleConfiguration>();
		for (ModuleConfiguration conf : configurations) {
			if (wanted.contains(conf.getModuleType())) {
				list.add(conf);
			}
		}
		return list.toArray(new ModuleConfiguration[0]);
	}

	private static ModuleConfiguration toConfiguration(Element elem, File file) {
		// DOM returns "" for a missing attribute, so a missing name or class fails the same way as
		// a blank one.
		String name = elem.getAttribute("name").trim(); //$NON-NLS-1$
		String className = elem.getAttribute("class").trim(); //$NON-NLS-1$
		if (name.length() == 0 || className.length() == 0) {
			throw new IllegalArgumentException("A module needs a name and a class: " + file); //$NON-NLS-1$
		}
		String type = elem.getAttribute("type").trim(); //$NON-NLS-1$
		if (type.length() == 0) {
			type = TYPE_MODULE;
		}
		String dir = elem.getAttribute("dir").trim(); //$NON-NLS-1$
		// For example, name "foo" with no dir gives "<system kernel dir>/modules/foo", and dir
		// "ext/foo" gives "<home>/ext/foo". The default path is also prefixed with the home
		// directory if it is relative.
		File baseDir = dir.length() == 0
				? new File(LocalSystem.getSystemKernelDir(), "modules/" + name) //$NON-NLS-1$
				: new File(dir);
		if (!baseDir.isAbsolute()) {
			baseDir = new File(LocalSystem.getDataSpiderHomeDir(), baseDir.getPath());
		}
		// Keeps the order of the file. A repeated name keeps its last value, and an attribute
		// without a name is stored under the key "".
		Map<String, String> attributes = new LinkedHashMap<String, String>();
		NodeList nodes = elem.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node node = nodes.item(i);
			if (node.getNodeType() == Node.ELEMENT_NODE && ELEM_ATTRIBUTE.equals(node.getNodeName())) {
				Element attr = (Element) node;
				attributes.put(attr.getAttribute("name"), attr.getAttribute("value")); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		return new KernelModuleConfiguration(new ModuleName(name), type, className, baseDir, attributes);
	}

	/**
	 * A module entry of the kernel parameter file.
	 */
	static class KernelModuleConfiguration implements ModuleConfiguration {

		private final ModuleName moduleName;

		private final String type;

		private final String className;

		private final File baseDir;

		private final Map<String, String> attributes;

		/**
		 * Created lazily in getModuleClassLoader, guarded by that method's lock.
		 */
		private ClassLoader classLoader;

		KernelModuleConfiguration(ModuleName moduleName, String type, String className, File baseDir, Map<String, String> attributes) {
			this.moduleName = moduleName;
			this.type = type;
			this.className = className;
			this.baseDir = baseDir;
			// A read-only view over a map that only this configuration holds.
			this.attributes = Collections.unmodifiableMap(attributes);
		}

		/** {@inheritDoc} */
		public ModuleName getModuleName() {
			return moduleName;
		}

		/** {@inheritDoc} */
		public String getModuleType() {
			return type;
		}

		/** {@inheritDoc} */
		public String getClassName() {
			return className;
		}

		/** {@inheritDoc} */
		public File getBaseDir() {
			return baseDir;
		}

		/**
		 * Returns a loader over the module's classes and lib directories when it has either, else null (the
		 * kernel class loader). Made once.
		 */
		public synchronized ClassLoader getModuleClassLoader() {
			// While no loader exists, the directories are checked again on each call. A classes or
			// lib directory created later is picked up by a later call.
			if (classLoader == null && (new File(baseDir, "classes").isDirectory() || new File(baseDir, "lib").isDirectory())) { //$NON-NLS-1$ //$NON-NLS-2$
				// The parent is the loader of the kernel classes, so module classes are looked up
				// there first.
				classLoader = new ModuleDirectoryClassLoader(baseDir, ModuleLoader.class.getClassLoader());
			}
			return classLoader;
		}

		/** {@inheritDoc} */
		public Map<String, String> getAttributes() {
			return attributes;
		}
	}

	/**
	 * Loads the classes of a module directory ("classes" and "lib/*.jar"), after its parent.
	 */
	static class ModuleDirectoryClassLoader extends DataSpiderURLClassLoader {

		ModuleDirectoryClassLoader(File baseDir, ClassLoader parent) {
			super(parent);
			setup(baseDir, false);
		}
	}
}
