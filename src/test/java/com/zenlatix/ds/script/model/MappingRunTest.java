/*
 * Compiles the Mapping.script resource into a class file, loads that class from a temporary
 * directory through its own class loader, runs it against a proxy RuntimeContext and checks its
 * exit status and result variables. setUpHome prepares a temporary home whose
 * system/common/lib/runtime links to the runtime's classes, points dataspider.home at it and
 * clears the builder property, so ProcessorBuilderFactory uses its default builder in both tests.
 * The context proxy records each component failure in a list, and the run passes only if that list
 * stays empty.
 */
package com.zenlatix.ds.script.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenlatix.ds.script.runtime.ComponentFailedException;
import com.zenlatix.ds.script.runtime.RuntimeComponent;
import com.zenlatix.ds.script.runtime.RuntimeContext;
import com.zenlatix.ds.script.runtime.RuntimeScript;
import com.zenlatix.ds.script.runtime.RuntimeScriptEntry;
import com.zenlatix.ds.script.runtime.ScriptOutput;
import com.zenlatix.ds.script.variable.ProcessorBuilder;
import com.zenlatix.ds.script.variable.ProcessorBuilderFactory;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Runs a hand-made script whose variable processing component holds a model of the mapper runtime
 * (com.zenlatix.ds.vp): the runtime builds it with the default builder, com.zenlatix.ds.vp.impl.ProcessorBuilderImpl.
 */
class MappingRunTest {

	private static Path home;

	@BeforeAll
	static void setUpHome() throws Exception {
		home = Files.createTempDirectory("s2-home");
		Path lib = Files.createDirectories(home.resolve("system/common/lib"));
		Files.createDirectories(home.resolve("tmp"));
		// The location the runtime classes were loaded from, a folder or a jar, is linked into the
		// home's lib folder.
		Path classes = Path.of(RuntimeScript.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		Files.createSymbolicLink(lib.resolve("runtime"), classes);
		System.setProperty("dataspider.home", home.toString());
		// the default builder: the mapper runtime's
		System.clearProperty(ProcessorBuilderFactory.PROPERTY_BUILDER_CLASS);
	}

	@Test
	void defaultBuilderIsTheMapperRuntime() throws Exception {
		// With the property cleared in setUpHome, the factory falls back to its default class.
		ProcessorBuilder builder = ProcessorBuilderFactory.createBuilder();
		assertEquals("com.zenlatix.ds.vp.impl.ProcessorBuilderImpl", builder.getClass().getName());
	}

	@Test
	void mapsVariables() throws Exception {
		Script script;
		try (InputStream in = MappingRunTest.class.getResourceAsStream("Mapping.script")) {
			assertNotNull(in, "Mapping.script");
			script = Script.deserialize(in);
		}
		CompileResult result = script.compile("Mapping");
		// On a compile error the message shows javac's log together with the generated source,
		// read as UTF-8.
		assertEquals(0, result.getJavacStatus(), result.getJavacLog() + "\n" + new String(result.getSrc(), "UTF-8"));
		// A fresh folder under the home; the class file takes the script's name so the class
		// loader finds it by that name.
		Path dir = Files.createTempDirectory(home, "project");
		Files.write(dir.resolve("Mapping.class"), result.getClassData());

		List<String> events = new ArrayList<String>();
		ScriptOutput out;
		// The loader's parent is the test's own loader, so the compiled class resolves the runtime
		// classes from there; try-with-resources closes the loader once execute returns.
		try (URLClassLoader cl = new URLClassLoader(new URL[] {dir.toUri().toURL()}, MappingRunTest.class.getClassLoader())) {
			RuntimeScriptEntry entry = new RuntimeScriptEntry(null, cl);
			entry.setID("Mapping");
			entry.setName("Mapping");
			entry.init(new HashMap());
			RuntimeContext context = context(events);
			RuntimeScript runtime = entry.loadScript(context);
			// The script runs with an empty input map, so every value in the result comes from the
			// script itself.
			out = runtime.execute(new HashMap(), context);
		}

		// The failure message carries the script's failure value, or null, followed by the
		// recorded events.
		assertEquals(0, out.getExitStatus(), String.valueOf(out.getFailure() == null ? null : out.getFailure().get()) + " " + events);
		assertTrue(events.isEmpty(), events.toString());
		assertEquals(Integer.valueOf(5), out.getResultData().get("count"));
		assertEquals("Hello WORLD", out.getResultData().get("greeting"));
		assertEquals(Integer.valueOf(11), out.getResultData().get("length"));
		assertEquals("from world", out.getResultData().get("echo"));
	}

	/**
	 * A context without server: no transactions, failures recorded and turned into
	 * ComponentFailedException as the server does.
	 */
	private static RuntimeContext context(final List<String> events) {
		// Only the methods named below get real answers; every other method falls through to
		// defaultValue.
		return (RuntimeContext) Proxy.newProxyInstance(MappingRunTest.class.getClassLoader(), new Class[] {RuntimeContext.class},
			(proxy, m, args) -> {
				String n = m.getName();
				switch (n) {
				// The exception is returned rather than thrown; the caller decides what to do with
				// it.
				case "componentFailed":
					RuntimeComponent c = (RuntimeComponent) args[0];
					Throwable t = (Throwable) args[1];
					events.add("failed " + c.getName() + ": " + t);
					return new ComponentFailedException(c, c.getName(), null, t);
				case "beginTransaction":
				case "completeTransaction":
					return Boolean.TRUE;
				case "toString":
					return "TestRuntimeContext";
				case "hashCode":
					return System.identityHashCode(proxy);
				case "equals":
					return proxy == args[0];
				default:
					// Every isXxxEnabled method reports true.
					if (n.startsWith("is") && n.endsWith("Enabled")) {
						return Boolean.TRUE;
					}
					return defaultValue(m);
				}
			});
	}

	/**
	 * Returns false, 0 or 0L for boolean, int and long return types, and null for any other type,
	 * including the remaining primitives.
	 */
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
}
