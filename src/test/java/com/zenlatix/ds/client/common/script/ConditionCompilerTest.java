/*
 * Builds a branch condition from SubConditionCompiler parts held by a ConditionCompiler and checks
 * three of its outputs. It checks the argument names that tie generated parameters to script
 * variables, and the generated return statement, which is compiled at run time with the system
 * Java compiler and invoked through reflection on stub Value objects. It also checks that
 * serialize followed by deserialize on a fresh compiler gives back the same compiled and display
 * strings. Every compiler and sub-compiler here is built with the same VARIABLES lookup, so the
 * restored condition sees the same variable types.
 */
package com.zenlatix.ds.client.common.script;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenlatix.ds.script.model.Type;
import com.zenlatix.ds.script.variable.Value;

import java.io.File;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.tools.JavaCompiler;
import javax.tools.ToolProvider;

import org.junit.jupiter.api.Test;

/**
 * A condition of a branch as the web Studio sends it (compileConditional, serializeConditional):
 * the generated evaluation code is compiled and run against variable values, its arguments name
 * the script variables, and the saved form gives the same condition back.
 */
class ConditionCompilerTest {

	/**
	 * Maps each variable name to its script type; a name not put here, such as the "result" target
	 * of the XPath test, gets null from the map.
	 */
	private static final VariableContainer VARIABLES = name -> {
		Map<String, Type> types = new HashMap<String, Type>();
		types.put("count", Type.INT);
		types.put("name", Type.STRING);
		types.put("other", Type.STRING);
		return types.get(name);
	};

	/** A variable value of the script runtime. */
	static Value value(Object v) {
		// Every accessor works from String.valueOf(v), so value(null) has isNull true and
		// stringValue "null". intValue and decimalValue throw NumberFormatException for
		// non-numeric input, so pass numbers only where the condition compares numerically.
		return new Value() {
			public int getType() { return 0; }
			public boolean isNull() { return v == null; }
			public String stringValue() { return String.valueOf(v); }
			public int intValue() { return Integer.parseInt(String.valueOf(v)); }
			public BigDecimal decimalValue() { return new BigDecimal(String.valueOf(v)); }
			public long dateValue() { return 0; }
			public boolean booleanValue() { return Boolean.parseBoolean(String.valueOf(v)); }
			public Object bytesValue() { return null; }
			public Object xmlValue() { return null; }
		};
	}

	/**
	 * Builds the condition count > 3 OR name equals other. The first part compares count with the
	 * constant 3, the second compares name with the variable other, and setAnd(false) joins the
	 * second part with OR instead of AND.
	 */
	private static ConditionCompiler condition() throws Exception {
		ConditionCompiler compiler = new ConditionCompiler(VARIABLES);
		SubConditionCompiler first = new SubConditionCompiler(VARIABLES);
		first.setMethod(SubConditionCompiler.METHOD_COMPARE_WITH_CONSTANT);
		first.setTarget("count");
		first.setRelationExpr(SubConditionCompiler.RELATION_LARGER_THAN);
		first.setCompareTo("3");
		compiler.addSubCompiler(first);
		SubConditionCompiler second = new SubConditionCompiler(VARIABLES);
		second.setMethod(SubConditionCompiler.METHOD_COMPARE_WITH_VARIABLE);
		second.setTarget("name");
		second.setRelationExpr(SubConditionCompiler.RELATION_EQUALS);
		second.setCompareTo("other");
		second.setAnd(false);
		compiler.addSubCompiler(second);
		return compiler;
	}

	/** Compiles the code as the body of boolean eval(Value target0, Value target1, Value compareTo1). */
	private static Method compile(String code) throws Exception {
		// Each call gets its own temporary directory and class loader, so the class name Eval can
		// be reused by every test without clashing.
		File dir = Files.createTempDirectory("cond").toFile();
		String src = "public class Eval { public static boolean eval(com.zenlatix.ds.script.variable.Value target0,"
				+ " com.zenlatix.ds.script.variable.Value target1, com.zenlatix.ds.script.variable.Value compareTo1) throws Exception { "
				+ code + " } }";
		File file = new File(dir, "Eval.java");
		Files.write(file.toPath(), src.getBytes(StandardCharsets.UTF_8));
		JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
		// The compiler's classpath is the jar or folder that holds Value, found from its code
		// source, so the generated code can refer to the Value type.
		String valueClasses = new File(Value.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
		// javac.run returns 0 on success; the null streams use the compiler's standard input,
		// output and error, and the generated code is the failure message.
		assertEquals(0, javac.run(null, null, null, "-cp", valueClasses, "-d",
				dir.getPath(), file.getPath()), code);
		// The test's class loader is the parent, so Value in the loaded eval method is the same
		// class as Value.class in getMethod and in the stubs.
		URLClassLoader loader = new URLClassLoader(new URL[] { dir.toURI().toURL() },
				ConditionCompilerTest.class.getClassLoader());
		return loader.loadClass("Eval").getMethod("eval", Value.class, Value.class, Value.class);
	}

	@Test
	void compiledConditionEvaluates() throws Exception {
		ConditionCompiler compiler = condition();
		Properties args = compiler.getArgs();
		// Arguments are numbered by sub-condition. The first part compares with a constant, so it
		// has only target0; the second has target1 and compareTo1, which is why eval takes three
		// Values.
		assertEquals("count", args.getProperty("target0"));
		assertEquals("name", args.getProperty("target1"));
		assertEquals("other", args.getProperty("compareTo1"));

		String code = compiler.getCompiledString();
		assertTrue(code.startsWith("return "), code);
		Method eval = compile(code);
		// count > 3 || name equals other
		assertEquals(true, eval.invoke(null, value(5), value("a"), value("b")));
		// 2 > 3 is false and "a" differs from "b", so both parts are false.
		assertEquals(false, eval.invoke(null, value(2), value("a"), value("b")));
		// Here count fails again, but the names are equal, so the second part alone makes it true.
		assertEquals(true, eval.invoke(null, value(2), value("a"), value("a")));
	}

	@Test
	void savedFormGivesTheSameCondition() throws Exception {
		ConditionCompiler compiler = condition();
		// The saved form is a string; the restored compiler must be built with the same variable
		// lookup to resolve the same types.
		String saved = compiler.serialize();
		ConditionCompiler restored = new ConditionCompiler(VARIABLES);
		restored.deserialize(saved);
		assertEquals(2, restored.getSubConditionCompilers().length);
		assertEquals(compiler.getCompiledString(), restored.getCompiledString());
		// needToRecompile is false for the compiled string the condition already gives, and true
		// for any other code.
		assertFalse(restored.needToRecompile(compiler.getCompiledString()));
		assertTrue(restored.needToRecompile("return true;"));
		assertEquals(compiler.getDisplayString(), restored.getDisplayString());
	}

	@Test
	void xpathWithQuotesCompilesAndSelects() throws Exception {
		// A single XPath sub-condition: the string the XPath selects from the target's XML value
		// is compared with the constant "found".
		ConditionCompiler compiler = new ConditionCompiler(VARIABLES);
		SubConditionCompiler sub = new SubConditionCompiler(VARIABLES);
		sub.setMethod(SubConditionCompiler.METHOD_COMPARE_STRING_RESULT_WITH_CONSTANT);
		sub.setTarget("result");
		// The double quotes inside the XPath must survive into the generated Java string literal,
		// or compile would fail with the code as its message.
		sub.setXPath("/a/b[@k=\"x\"]");
		sub.setRelationExpr(SubConditionCompiler.RELATION_EQUALS);
		sub.setCompareTo("found");
		compiler.addSubCompiler(sub);
		Method eval = compile(compiler.getCompiledString());
		// Proxy stub: xmlValue returns the document and every other method returns false, so
		// isNull reports false. Only the second b element has k="x", and its text is "found".
		Value xml = (Value) Proxy.newProxyInstance(Value.class.getClassLoader(), new Class[] { Value.class },
				(p, m, a) -> "xmlValue".equals(m.getName()) ? "<a><b k=\"y\">other</b><b k=\"x\">found</b></a>" : false);
		// target1 and compareTo1 are not used by this one-part condition, so null stubs fill the
		// places.
		assertEquals(true, eval.invoke(null, xml, value(null), value(null)));
	}
}
