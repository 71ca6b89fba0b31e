/*
 * Calls the private runScripts of Main against a local HttpServer that answers every request with
 * a serialized map. The first script execution succeeds and the second gets an exception. The test
 * expects runScripts to return STATUS_UNKNOWN rather than the earlier success, and the server to
 * have seen both executions. Together these show that the failure of a later script is neither
 * skipped nor hidden.
 */
package com.zenlatix.ds.common.script.runner;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zenlatix.ds.common.script.ScriptRunnerException;
import com.zenlatix.ds.common.script.ScriptRunnerResult;
import com.zenlatix.ds.common.script.http.HttpProxy;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The ScriptRunner command exits with the status of its last script, and with a failure status
 * when a script cannot be run.
 */
class MainTest {

	@TempDir
	Path dir;

	/** The first script succeeds, the server refuses the second: the run does not end with 0. */
	@Test
	void failingLaterScriptGivesFailureStatus() throws Exception {
		// A one-element array, because the handler lambda cannot assign to a local int but can
		// change an array slot.
		int[] executions = new int[1];
		// Port 0 lets the system pick a free port, which is read back into the configuration file
		// below.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			exchange.getRequestBody().readAllBytes();
			Map response = new HashMap();
			// Every reply carries a session id, so requests to the other paths also get a usable
			// answer.
			response.put(HttpProxy.KEY_SESSION_ID, "session");
			if (exchange.getRequestURI().getPath().equals(HttpProxy.SCRIPT_RUNNER_CONNECTION_SERVLET_PATH)) {
				// Post-increment: the first execution compares 0 and succeeds, and each later one
				// gets the wrapped exception.
				if (executions[0]++ == 0) {
					ScriptRunnerResult result = new ScriptRunnerResult();
					result.setExitStatus(ScriptRunnerResult.STATUS_SUCCEEDED);
					response.put(HttpProxy.KEY_SCRIPT_RUNNER_RESULT, result);
				} else {
					response.put(HttpProxy.KEY_SCRIPT_RUNNER_EXCEPTION, new ScriptRunnerException(new IllegalStateException("refused")));
				}
			}
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			// The map is serialized fully into memory first, so its exact length can be sent as
			// the content length.
			try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
				out.writeObject(response);
			}
			exchange.sendResponseHeaders(200, bytes.size());
			try (OutputStream body = exchange.getResponseBody()) {
				bytes.writeTo(body);
			}
		});
		server.start();
		try {
			Path conf = dir.resolve("scriptrunner.xml");
			Files.write(conf, ("<scriptrunner><connection><host>127.0.0.1</host><port>"
					+ server.getAddress().getPort() + "</port><user>admin</user><password>p</password>"
					+ "</connection><params><param project=\"svc\" script=\"first\"/>"
					+ "<param project=\"svc\" script=\"second\"/></params></scriptrunner>")
					.getBytes(StandardCharsets.UTF_8));
			// runScripts is private, so it is reached through reflection; the static call takes
			// null as its target.
			Method runScripts = Main.class.getDeclaredMethod("runScripts", String[].class, boolean.class);
			runScripts.setAccessible(true);

			assertEquals(ScriptRunnerResult.STATUS_UNKNOWN,
					runScripts.invoke(null, new String[] { conf.toString() }, false));
			// A count of 2 shows that the second script was sent after the first one succeeded.
			assertEquals(2, executions[0]);
		} finally {
			server.stop(0);
		}
	}
}
