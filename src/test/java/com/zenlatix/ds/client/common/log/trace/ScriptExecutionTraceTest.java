/*
 * Replays one fixed XML execution log through ScriptExecutionTrace twice. The first test sends it
 * to a dynamic proxy that records every player call with its arguments. The second sends it to the
 * buffered text converter writing into memory. Each test builds its own trace from a fresh stream.
 * The expected call list fixes which player method and arguments each log element maps to, and the
 * text test checks the lines written for the same events and the log file name helper.
 */
package com.zenlatix.ds.client.common.log.trace;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Replays an execution log in the form the script runner's XML log handler writes it, to a
 * recording player and to the text converters (the text log download of the web Studio and the
 * log search).
 */
class ScriptExecutionTraceTest {

	/**
	 * One script runs two components: c1 with a message and a variable, and c2 with no name and a
	 * failure carrying a code, type, message and two-line detail. The transaction ends with a
	 * rollback, and both the script and the execution end with status 10.
	 */
	private static final String LOG = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n"
			+ "<exec>\n"
			+ "  <executionStart time=\"1000\" production-version=\"1.0\" />\n"
			+ "  <scriptStart time=\"1001\" id=\"s1\" version=\"3\" name=\"load\" project=\"sales\" enableTypeSwitch=\"false\" repository=\"/proj/sales\" supportsLargeData=\"false\" psp=\"false\" />\n"
			+ "  <transactionStart />\n"
			+ "  <start time=\"1002\" id=\"c1\" name=\"read_csv\" />\n"
			+ "  <log level=\"info\">\n    <msg><![CDATA[reading a.csv]]></msg>\n  </log>\n"
			+ "  <var id=\"v1\" name=\"count\"><![CDATA[42]]></var>\n"
			+ "  <end time=\"1003\" id=\"c1\" />\n"
			+ "  <eval id=\"r1\" name=\"has data\" result=\"true\" />\n"
			+ "  <start time=\"1004\" id=\"c2\" />\n"
			+ "  <end time=\"1005\" id=\"c2\">\n    <failure>\n      <code><![CDATA[E01]]></code>\n"
			+ "      <type><![CDATA[java.io.IOException]]></type>\n      <message><![CDATA[disk full]]></message>\n"
			+ "      <detail><![CDATA[java.io.IOException: disk full\n\tat X.y(X.java:1)]]></detail>\n    </failure>\n  </end>\n"
			+ "  <log level=\"warn\">\n    <msg><![CDATA[after]]></msg>\n  </log>\n"
			+ "  <transactionEnd time=\"1006\" type=\"rollback\" />\n"
			+ "  <scriptEnd time=\"1007\" status=\"10\" />\n"
			+ "  <executionEnd time=\"1008\" status=\"10\" />\n"
			+ "</exec>\n";

	/**
	 * A new stream over LOG is built on each call, so each test reads the log from its start.
	 */
	private static ScriptExecutionTrace trace() {
		return new ScriptExecutionTrace("sales", "load", new ByteArrayInputStream(LOG.getBytes(StandardCharsets.UTF_8)));
	}

	@Test
	void playsEachEventInOrder() throws Exception {
		List<String> calls = new ArrayList<String>();
		// Each call is recorded as the method name followed by its arguments in brackets, so the
		// list fixes both order and values.
		ScriptRunnerEventPlayer recorder = (ScriptRunnerEventPlayer) Proxy.newProxyInstance(
				getClass().getClassLoader(), new Class[] { ScriptRunnerEventPlayer.class }, (proxy, method, args) -> {
					List<Object> shown = new ArrayList<Object>();
					for (Object a : args == null ? new Object[0] : args) {
						// A FailureInfo is shown as code|type|message, for example
						// E01|java.io.IOException|disk full for c2, so the expected list can name
						// it as text.
						shown.add(a instanceof FailureInfo ? ((FailureInfo) a).getMessageCode() + "|"
								+ ((FailureInfo) a).getType() + "|" + ((FailureInfo) a).getMessage() : a);
					}
					calls.add(method.getName() + shown);
					return null;
				});
		ScriptExecutionTrace trace = trace();
		trace.addEventPlayer(recorder);
		trace.replay();

		// setMode[1] comes first with no log element of its own. The rollback arrives as false,
		// c2's missing name as null, and info carries c1 even though the log element has no id.
		assertEquals(Arrays.asList(
				"setMode[1]",
				"executionStarted[1000]",
				"scriptStarted[1001, s1, 3, /proj/sales, sales, load]",
				"transactionStarted[]",
				"componentStarted[1002, c1, read_csv]",
				"info[c1, reading a.csv, null]",
				"variableSet[v1, count, 42]",
				"componentEnded[1003, c1, null]",
				"evaluationSucceeded[r1, has data, true]",
				"componentStarted[1004, c2, null]",
				"componentEnded[1005, c2, E01|java.io.IOException|disk full]",
				"warn[after, null]",
				"transactionEnded[1006, false, null]",
				"scriptEnded[1007, 10]",
				"executionEnded[1008, 10, null]"), calls);
	}

	@Test
	void textConverterWritesOneLinePerEvent() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ScriptExecutionTrace trace = trace();
		trace.addEventPlayer(new BufferedScriptExecutionTraceTextConverter(null, out));
		trace.replay();
		String text = out.toString("UTF-8");

		assertTrue(text.contains("Script started: sales/load (version 3)"), text);
		assertTrue(text.contains("Started: read_csv"), text);
		assertTrue(text.contains("[INFO] read_csv: reading a.csv"), text);
		assertTrue(text.contains("Variable count = 42"), text);
		// c2 has no name in the log and no project is at hand: its ID is shown
		assertTrue(text.contains("Failed: c2"), text);
		assertTrue(text.contains("Failure [E01] java.io.IOException: disk full"), text);
		// The detail's second line appears after four spaces of indent, with its tab kept.
		assertTrue(text.contains("    \tat X.y(X.java:1)"), text);
		assertTrue(text.contains("[WARN] after"), text);
		assertTrue(text.contains("Transaction rolled back"), text);
		assertTrue(text.contains("Execution ended (exit status 10)"), text);
		// The slash becomes a dot, then an underscore, the ID and .log are added, so folder/load
		// with 42 gives folder.load_42.log.
		assertEquals("folder.load_42.log", ScriptExecutionTraceTextConverter.createTextLogFileName("folder/load", "42"));
	}
}
