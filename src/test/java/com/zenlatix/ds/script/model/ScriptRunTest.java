/*
 * Runs saved scripts end to end outside the server: each is read from a resource or a string,
 * compiled with javac, stored as a class file and run through a RuntimeScriptEntry with a proxy
 * runtime context. setUpHome must run first, as it prepares the home the compiler reads and
 * selects TestProcessorBuilder, whose text models stand in for component work. The context records
 * failures, evaluations and caught exceptions as event strings, and the tests check these
 * alongside the exit status and result data.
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
import com.zenlatix.ds.script.variable.Processor;
import com.zenlatix.ds.script.variable.ProcessorBuilder;
import com.zenlatix.ds.script.variable.ProcessorBuilderFactory;
import com.zenlatix.ds.script.variable.Value;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Reads hand-made scripts in their saved form, compiles them to Java (javac) and runs them through
 * the runtime: variables, a branch, a loop, and a failing step caught by the exception flow.
 */
class ScriptRunTest {

	private static Path home;

	/**
	 * The compiler puts the server's common/lib entries on javac's class path; here that is the
	 * directory (or jar) the runtime classes were loaded from.
	 */
	@BeforeAll
	static void setUpHome() throws Exception {
		// A temp directory outside JUnit's control; the project directories made in run are
		// created under it.
		home = Files.createTempDirectory("s1-home");
		Path lib = Files.createDirectories(home.resolve("system/common/lib"));
		Files.createDirectories(home.resolve("tmp"));
		Path classes = Path.of(RuntimeScript.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		Files.createSymbolicLink(lib.resolve("runtime"), classes);
		// Both are JVM-wide system properties, so they stay set for the rest of the run in this
		// JVM.
		System.setProperty("dataspider.home", home.toString());
		System.setProperty(ProcessorBuilderFactory.PROPERTY_BUILDER_CLASS, TestProcessorBuilder.class.getName());
	}

	@Test
	void assignsVariableAndBranches() throws Exception {
		// The first script is also written, read back and copied, and the copy is what runs.
		Script script = read("AssignAndBranch.script");
		// the saved form written back reads the same
		ByteArrayOutputStream saved = new ByteArrayOutputStream();
		script.serialize(saved);
		script = Script.deserialize(new ByteArrayInputStream(saved.toByteArray()));
		// and so does a copy (new IDs, relations connected to the copies)
		Script copy = new Script();
		script.copyTo(copy, null);
		script = copy;

		List<String> events = new ArrayList<String>();
		ScriptOutput out = run(script, "AssignAndBranch", events);

		// On a nonzero exit status the failure's description is the assertion message.
		assertEquals(0, out.getExitStatus(), String.valueOf(out.getFailure() == null ? null : out.getFailure().get()));
		// count ends at 5 and the branch on count > 3 was taken, giving result "big".
		assertEquals(Integer.valueOf(5), out.getResultData().get("count"));
		assertEquals("big", out.getResultData().get("result"));
		assertTrue(events.contains("evaluation count > 3=true"), events.toString());
	}

	@Test
	void loopsWhileConditionHolds() throws Exception {
		List<String> events = new ArrayList<String>();
		ScriptOutput out = run(read("Loop.script"), "Loop", events);

		assertEquals(0, out.getExitStatus(), String.valueOf(out.getFailure() == null ? null : out.getFailure().get()));
		// The loop body ran twice before the condition count < 3 came out false.
		assertEquals(Integer.valueOf(2), out.getResultData().get("times"));
		assertTrue(events.contains("evaluation count < 3=false"), events.toString());
	}

	@Test
	void failingStepGoesToExceptionFlow() throws Exception {
		List<String> events = new ArrayList<String>();
		ScriptOutput out = run(read("FailureCaught.script"), "FailureCaught", events);

		assertEquals(0, out.getExitStatus(), String.valueOf(out.getFailure() == null ? null : out.getFailure().get()));
		assertEquals("recovered", out.getResultData().get("result"));
		// The exception flow stores the failing step's message, boom, next to its recovered
		// result.
		assertEquals("boom", out.getResultData().get("message"));
		// The first event comes from the context's failure callback, the second from its
		// caught-exception callback.
		assertTrue(events.contains("failed broken: boom"), events.toString());
		assertTrue(events.contains("caught any failure"), events.toString());
	}

	/** A component's decimal result 0.00 reads as false in a condition, as a zero does. */
	@Test
	void decimalZeroResultIsFalse() throws Exception {
		// calc puts a BigDecimal 0.00 under zero; the branch flow r_yes passes calc:zero and
		// returns its booleanValue(), which is false, so the flow leaves through r_3 to end with
		// exit status 0 rather than through c_yes with 1.
		String xml = "<script><memento/><children type=\"components\">"
				+ "<memento id=\"c_start\" type=\"ScriptOriginComponent\"><name>start</name></memento>"
				+ "<memento id=\"c_calc\" type=\"VariableProcessingComponent\"><name>calc</name>"
				+ "<base type=\"attributes\"><model>decimal.zero=0.00</model></base></memento>"
				+ "<memento id=\"c_check\" type=\"BranchComponent\"><name>check</name></memento>"
				+ "<memento id=\"c_yes\" type=\"ReturnComponent\"><name>yes</name><base type=\"attributes\"><exitStatus>1</exitStatus></base></memento>"
				+ "<memento id=\"c_end\" type=\"ReturnComponent\"><name>end</name></memento>"
				+ "</children><children type=\"relations\">"
				+ "<memento id=\"r_1\" type=\"ProcessFlow\"><base type=\"attributes\"><from>c_start</from><to>c_calc</to></base></memento>"
				+ "<memento id=\"r_2\" type=\"ProcessFlow\"><base type=\"attributes\"><from>c_calc</from><to>c_check</to></base></memento>"
				+ "<memento id=\"r_yes\" type=\"BranchFlow\"><name>zero</name><base type=\"attributes\"><from>c_check</from><to>c_yes</to>"
				+ "<branchIndex>0</branchIndex><args type=\"attributes\"><zero>calc:zero</zero></args>"
				+ "<implementation>return zero.booleanValue();</implementation></base></memento>"
				+ "<memento id=\"r_3\" type=\"ProcessFlow\"><base type=\"attributes\"><from>c_check</from><to>c_end</to></base></memento>"
				+ "</children></script>";
		List<String> events = new ArrayList<String>();
		ScriptOutput out = run(Script.deserialize(new ByteArrayInputStream(xml.getBytes("UTF-8"))), "DecimalZero", events);

		// The evaluated name is the branch flow's name, zero.
		assertTrue(events.contains("evaluation zero=false"), events.toString());
		assertEquals(0, out.getExitStatus());
	}

	private static Script read(String name) throws Exception {
		// The resource is looked up relative to this class's package.
		try (InputStream in = ScriptRunTest.class.getResourceAsStream(name)) {
			assertNotNull(in, name);
			return Script.deserialize(in);
		}
	}

	/**
	 * Compiles the script, stores the class as a project archive would hold it and runs it through
	 * a RuntimeScriptEntry.
	 */
	private static ScriptOutput run(Script script, String id, List<String> events) throws Exception {
		// The id is the name the class is compiled under and the name of its class file.
		CompileResult result = script.compile(id);
		// On a javac error the message holds the compiler log and the generated source.
		assertEquals(0, result.getJavacStatus(), result.getJavacLog() + "\n" + new String(result.getSrc(), "UTF-8"));
		Path dir = Files.createTempDirectory(home, "project");
		// Written as <id>.class, e.g. Loop.class, at the root of a fresh project directory.
		Files.write(dir.resolve(id + ".class"), result.getClassData());

		// The loader's parent is the test loader, so the script class shares the runtime classes
		// with the test; the loader is closed after the run.
		try (URLClassLoader cl = new URLClassLoader(new URL[] {dir.toUri().toURL()}, ScriptRunTest.class.getClassLoader())) {
			RuntimeScriptEntry entry = new RuntimeScriptEntry(null, cl);
			entry.setID(id);
			entry.setName(id);
			// The entry is initialised with an empty map, and the script is run with an empty
			// input map.
			entry.init(new HashMap());
			RuntimeContext context = context(events);
			RuntimeScript runtime = entry.loadScript(context);
			return runtime.execute(new HashMap(), context);
		}
	}

	/**
	 * A context without server: no transactions, failures turned into ComponentFailedException as
	 * the server does, notices recorded.
	 */
	private static RuntimeContext context(final List<String> events) {
		return (RuntimeContext) Proxy.newProxyInstance(ScriptRunTest.class.getClassLoader(), new Class[] {RuntimeContext.class},
			(proxy, m, args) -> {
				// Dispatch is by method name only, so overloads of one name are answered alike.
				String n = m.getName();
				switch (n) {
				case "componentFailed":
				case "loopFailed":
				case "branchFailed":
				case "tryFailed":
					RuntimeComponent c = (RuntimeComponent) args[0];
					Throwable t = (Throwable) args[1];
					// Recorded as "failed <component name>: <message>", e.g. "failed broken:
					// boom".
					events.add("failed " + c.getName() + ": " + t.getMessage());
					return new ComponentFailedException(c, c.getName(), null, t);
				case "evaluationSucceeded":
					// The last two arguments are taken as the evaluated name and its result, e.g.
					// "evaluation count > 3=true".
					events.add("evaluation " + args[args.length - 2] + "=" + args[args.length - 1]);
					return null;
				case "tryExceptionCaught":
					// The third argument is what was caught, recorded as "caught <it>", e.g.
					// "caught any failure".
					events.add("caught " + args[2]);
					return null;
				case "beginTransaction":
				case "completeTransaction":
					// Every transaction begins and completes successfully.
					return Boolean.TRUE;
				case "getServerEnv":
					return null;
				case "toString":
					return "TestRuntimeContext";
				case "hashCode":
					// Identity-based hashCode and equals, so the proxy equals only itself.
					return System.identityHashCode(proxy);
				case "equals":
					return proxy == args[0];
				default:
					// Any isXxxEnabled query answers true, turning every such switch on.
					if (n.startsWith("is") && n.endsWith("Enabled")) {
						return Boolean.TRUE;
					}
					return defaultValue(m);
				}
			});
	}

	private static Object defaultValue(Method m) {
		// A handler returning null for a primitive return type would throw on unboxing, so
		// boolean, int and long get false, 0 and 0L; every other return type gets null.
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
	 * Builds processors from models of lines "set.&lt;variable&gt;=&lt;value&gt;",
	 * "copy.&lt;variable&gt;=&lt;component&gt;:&lt;value name&gt;", "fail=&lt;message&gt;" and
	 * "decimal.&lt;value name&gt;=&lt;number&gt;" (a decimal in the component's result data).
	 * A model naming a TYPE of the mapper runtime goes to the real builder (ProcessorBuilderFactory's
	 * default class).
	 */
	public static class TestProcessorBuilder implements ProcessorBuilder {
		public Processor buildProcessor(String model) throws Exception {
			final Properties p = new Properties();
			// The model is read as Properties text, one key=value per line, from its ISO-8859-1
			// bytes.
			p.load(new ByteArrayInputStream(model.getBytes("ISO-8859-1")));
			// Any TYPE key sends the whole model to the default builder class, loaded by name and
			// built through its no-argument constructor.
			if (p.getProperty("TYPE") != null) {
				ProcessorBuilder real = (ProcessorBuilder) Class.forName(ProcessorBuilderFactory.DEFAULT_BUILDER_CLASS)
						.getDeclaredConstructor().newInstance();
				return real.buildProcessor(model);
			}
			// Nothing runs until the processor is called; a fail key throws with its value as
			// message, before any other key is applied.
			return context -> {
				if (p.getProperty("fail") != null) {
					throw new IllegalStateException(p.getProperty("fail"));
				}
				// Only decimal keys reach the result map; set and copy write variables through the
				// context instead.
				Map result = new HashMap();
				// Keys are handled in no set order.
				for (String key : p.stringPropertyNames()) {
					if (key.startsWith("decimal.")) {
						// "decimal.zero=0.00" puts BigDecimal 0.00 under "zero".
						result.put(key.substring(8), new BigDecimal(p.getProperty(key)));
					} else if (key.startsWith("set.")) {
						// "set.count=5" sets the variable count to the string "5".
						context.setString(key.substring(4), p.getProperty(key));
					} else if (key.startsWith("copy.")) {
						// The value is split at its first colon only, e.g. "calc:zero" into
						// component calc and value zero; a value with no colon has no second part
						// and fails here.
						String[] ref = p.getProperty(key).split(":", 2);
						Value v = context.getValue(ref[0], ref[1]);
						// A value that is not there is copied as null.
						context.setString(key.substring(5), v == null ? null : v.stringValue());
					}
				}
				return result;
			};
		}
	}
}
