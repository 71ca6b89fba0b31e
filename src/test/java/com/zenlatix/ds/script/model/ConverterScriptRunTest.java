package com.zenlatix.ds.script.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.xmlfw.table.Column;
import com.zenlatix.ds.common.xmlfw.table.Row;
import com.zenlatix.ds.common.xmlfw.table.TableData;
import com.zenlatix.ds.common.xmlfw.table.TableRowIterator;
import com.zenlatix.ds.script.runtime.ComponentFailedException;
import com.zenlatix.ds.script.runtime.RuntimeComponent;
import com.zenlatix.ds.script.runtime.RuntimeContext;
import com.zenlatix.ds.script.runtime.RuntimeScript;
import com.zenlatix.ds.script.runtime.RuntimeScriptEntry;
import com.zenlatix.ds.script.runtime.ScriptOutput;
import com.zenlatix.ds.script.variable.Processor;
import com.zenlatix.ds.script.variable.ProcessorBuilder;
import com.zenlatix.ds.script.variable.ProcessorBuilderFactory;
import com.zenlatix.ds.xmlfw.table.MemoryTableData;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;
import java.util.stream.Stream;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Runs a hand-made script that sorts and aggregates table data with the converter components and
 * maps the result with the mapper runtime: the compiled script builds RuntimeSortConverter and
 * RuntimeAggregateConverter, which get their converters (com.zenlatix.ds.converter) through
 * ConverterBuilderFactory, the data flows hand the table from component to component, and the data
 * mapper (com.zenlatix.ds.vp) reads the aggregated table.
 */
class ConverterScriptRunTest {

	private static Path home;

	@BeforeAll
	static void setUpHome() throws Exception {
		// A throwaway home holding system/common/lib and tmp, the directories the runtime looks
		// for.
		home = Files.createTempDirectory("s2-home");
		Path lib = Files.createDirectories(home.resolve("system/common/lib"));
		Files.createDirectories(home.resolve("tmp"));
		Path classes = Path.of(RuntimeScript.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		// Makes the runtime classes appear under lib/runtime; this throws where the file system
		// does not allow symbolic links.
		Files.createSymbolicLink(lib.resolve("runtime"), classes);
		System.setProperty("dataspider.home", home.toString());
		// ProcessorBuilderFactory then builds processors with TableProcessorBuilder instead of its
		// default class.
		System.setProperty(ProcessorBuilderFactory.PROPERTY_BUILDER_CLASS, TableProcessorBuilder.class.getName());
	}

	@Test
	void sortsAggregatesAndMaps() throws Exception {
		Script script;
		try (InputStream in = ConverterScriptRunTest.class.getResourceAsStream("SortAggregate.script")) {
			assertNotNull(in, "SortAggregate.script");
			script = Script.deserialize(in);
		}
		CompileResult result = script.compile("SortAggregate");
		// On a javac failure the message shows the javac log and the generated source.
		assertEquals(0, result.getJavacStatus(), result.getJavacLog() + "\n" + new String(result.getSrc(), "UTF-8"));
		Path dir = Files.createTempDirectory(home, "project");
		Files.write(dir.resolve("SortAggregate.class"), result.getClassData());

		List<String> events = new ArrayList<String>();
		ScriptOutput out;
		// The test class loader is the parent, so the compiled script resolves the runtime
		// classes; the loader is closed after execute.
		try (URLClassLoader cl = new URLClassLoader(new URL[] {dir.toUri().toURL()}, ConverterScriptRunTest.class.getClassLoader())) {
			RuntimeScriptEntry entry = new RuntimeScriptEntry(null, cl);
			entry.setID("SortAggregate");
			entry.setName("SortAggregate");
			entry.init(new HashMap());
			RuntimeContext context = context(events);
			RuntimeScript runtime = entry.loadScript(context);
			out = runtime.execute(new HashMap(), context);
		}

		assertEquals(0, out.getExitStatus(), String.valueOf(out.getFailure() == null ? null : out.getFailure().get()) + " " + events);
		// An empty list means no component reported a failure.
		assertTrue(events.isEmpty(), events.toString());
		// department (mapped to upper case), sum, maximum, first name in the sorted order (the
		// highest amount), row count
		assertEquals("DEV|130|70|gil|4;OPS|25|20|dan|2;SALES|125|50|cid|4", out.getResultData().get("summary"));
	}

	/**
	 * A context without server: no transactions, the test's FileManager, failures recorded and
	 * turned into ComponentFailedException as the server does.
	 */
	private static RuntimeContext context(final List<String> events) {
		FileManager fm = fileManager(home);
		return (RuntimeContext) Proxy.newProxyInstance(ConverterScriptRunTest.class.getClassLoader(), new Class[] {RuntimeContext.class},
			(proxy, m, args) -> {
				String n = m.getName();
				switch (n) {
				case "componentFailed":
					RuntimeComponent c = (RuntimeComponent) args[0];
					Throwable t = (Throwable) args[1];
					events.add("failed " + c.getName() + ": " + t);
					// The exception is returned, not thrown; componentFailed's caller decides what
					// to do with it.
					return new ComponentFailedException(c, c.getName(), null, t);
				case "loadProxy":
					return args[0] == FileManager.class ? fm : null;
				case "beginTransaction":
				case "completeTransaction":
					return Boolean.TRUE;
				case "toString":
					return "TestRuntimeContext";
				case "hashCode":
					// Identity hashCode and equals let the proxy be used as a map key.
					return System.identityHashCode(proxy);
				case "equals":
					return proxy == args[0];
				default:
					// Every isXxxEnabled member answers true.
					if (n.startsWith("is") && n.endsWith("Enabled")) {
						return Boolean.TRUE;
					}
					// A proxy must not return null for a primitive return type or the call throws
					// NullPointerException; defaultValue covers only boolean, int and long.
					return defaultValue(m);
				}
			});
	}

	private static Object defaultValue(Method m) {
		Class<?> r = m.getReturnType();
		if (r == boolean.class) {
			return Boolean.FALSE;
		} else if (r == int.class) {
			return 0;
		} else if (r == long.class) {
			return 0L;
		}
		return null;
	}

	/**
	 * The members of FileManager the converters' temporary files use, on a local directory (the
	 * file manager's "/" is that directory).
	 */
	static FileManager fileManager(Path root) {
		return (FileManager) Proxy.newProxyInstance(ConverterScriptRunTest.class.getClassLoader(), new Class[] {FileManager.class},
			(proxy, m, args) -> {
				// String paths resolve under root, so "/tmp/a" becomes root/tmp/a; f is null when
				// the first argument is not a String.
				File f = args != null && args.length > 0 && args[0] instanceof String ? new File(root.toFile(), (String) args[0]) : null;
				switch (m.getName()) {
				case "exists":
					return f.exists();
				case "mkdir":
					// mkdir creates no parent directories, and its failure is raised as
					// IOException.
					if (!f.mkdir()) {
						throw new java.io.IOException("mkdir " + f);
					}
					return null;
				case "createNewFile":
					return f.createNewFile();
				case "getInputStream":
					return new FileInputStream(f);
				case "getOutputStream":
					// A second argument of TRUE opens the file for appending.
					return new FileOutputStream(f, args.length > 1 && Boolean.TRUE.equals(args[1]));
				case "getLastModified":
					return f.lastModified();
				case "rm":
					// Reverse order deletes children before their directories; failed deletes are
					// ignored.
					try (Stream<Path> s = Files.walk(f.toPath())) {
						s.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
					}
					return null;
				case "toString":
					return "TestFileManager";
				case "hashCode":
					return System.identityHashCode(proxy);
				case "equals":
					return proxy == args[0];
				default:
					// Any other member fails loudly, so a converter needing more of FileManager
					// shows up as an error.
					throw new UnsupportedOperationException(m.getName());
				}
			});
	}

	/**
	 * Builds processors from models of the lines "table=&lt;rows&gt;" (rows separated by ';', of
	 * department,name,amount: String, String, int; the result is that table as main_data) and
	 * "rows.&lt;variable&gt;=&lt;component&gt;:&lt;value name&gt;" (sets the variable to the rows of
	 * the component's table, values separated by '|', rows sorted and separated by ';'). A model
	 * naming a TYPE of the mapper runtime goes to the real builder.
	 */
	public static class TableProcessorBuilder implements ProcessorBuilder {
		public Processor buildProcessor(String model) throws Exception {
			final Properties p = new Properties();
			// Properties.load reads ISO-8859-1, so encoding the model the same way keeps every
			// character as written.
			p.load(new ByteArrayInputStream(model.getBytes("ISO-8859-1")));
			// A model with TYPE is a real mapper model and goes to the default builder.
			if (p.getProperty("TYPE") != null) {
				ProcessorBuilder real = (ProcessorBuilder) Class.forName(ProcessorBuilderFactory.DEFAULT_BUILDER_CLASS)
						.getDeclaredConstructor().newInstance();
				return real.buildProcessor(model);
			}
			return context -> {
				Map result = new HashMap();
				String table = p.getProperty("table");
				if (table != null) {
					// The third column (type 2) is parsed as Integer; the others stay text.
					int[] types = {9, 9, 2};
					List<Row> rows = new ArrayList<Row>();
					for (String line : table.split(";")) {
						// Each row needs three comma-separated values; fewer raise
						// ArrayIndexOutOfBoundsException.
						String[] v = line.split(",");
						Column[] columns = new Column[types.length];
						for (int i = 0; i < types.length; i++) {
							columns[i] = new Column(types[i]);
							columns[i].setData(types[i] == 2 ? (Object) Integer.valueOf(v[i]) : v[i]);
						}
						rows.add(new Row(columns));
					}
					result.put("main_data", new MemoryTableData(types, rows));
				}
				for (String key : p.stringPropertyNames()) {
					if (key.startsWith("rows.")) {
						// The limit of 2 keeps any further colon inside the value name.
						String[] ref = p.getProperty(key).split(":", 2);
						TableData data = (TableData) context.getValue(ref[0], ref[1]).xmlValue();
						// TreeSet sorts the rows and collapses identical rows into one.
						TreeSet<String> lines = new TreeSet<String>();
						TableRowIterator it = data.getTableRowIterator();
						try {
							while (it.hasNext()) {
								StringBuilder b = new StringBuilder();
								for (Object o : it.next().getColumnValues()) {
									// "|" goes only between values, e.g. DEV, 130, 70 becomes
									// "DEV|130|70".
									b.append(b.length() == 0 ? "" : "|").append(o);
								}
								lines.add(b.toString());
							}
						} finally {
							// The iterator is closed even when reading fails.
							it.close();
						}
						// Strips "rows.", so "rows.summary" sets the variable "summary".
						context.setString(key.substring(5), String.join(";", lines));
					}
				}
				return result;
			};
		}
	}
}
