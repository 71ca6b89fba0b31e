/*
 * Tests the console's HTTP command context against an in-process HTTP server. The server reads
 * each posted body as a Java-serialized CommandRequest, records it, and replies with a serialized
 * CommandResult that holds either the answer or the exception thrown. The single test makes its
 * calls in the order the context needs them: it opens a session, uses a module proxy under that
 * session ID, and runs a CliConsole over two scripted lines. Then close sends a logout, and the
 * shared request list lets the test check that last request.
 */
package com.zenlatix.ds.console.cli;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.zenlatix.ds.common.auth.DSUser;
import com.zenlatix.ds.common.console.CommandRequest;
import com.zenlatix.ds.common.console.CommandResult;
import com.zenlatix.ds.common.console.InvocationParam;
import com.zenlatix.ds.common.fw.util.StreamUtil;
import com.zenlatix.ds.common.kernel.ModuleName;
import com.zenlatix.ds.common.kernel.WebNames;
import com.zenlatix.ds.common.kernel.modules.UserManager;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The console's side of the command protocol: serialized CommandRequests posted to the server's
 * command path, answered with serialized CommandResults. A small HTTP server here plays the
 * server's command manager (a session, module names, and UserManager.getUser).
 */
class HttpConsoleCommandContextTest {

	private HttpServer server;

	/**
	 * The server's handler thread adds to this list and the test reads it after close; JUnit's
	 * default per-method lifecycle gives each test a fresh list.
	 */
	private final List<CommandRequest> requests = new ArrayList<CommandRequest>();

	@BeforeEach
	void startServer() throws Exception {
		// Port 0 lets the OS pick a free port, which the test reads back from getAddress for the
		// proxy.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext(WebNames.COMMAND_PATH, exchange -> {
			CommandResult result = new CommandResult();
			try {
				CommandRequest request = (CommandRequest) new ObjectInputStream(exchange.getRequestBody()).readObject();
				requests.add(request);
				result.setResult(answer(request));
			} catch (Exception e) {
				// Every failure, including NoSuchMethodException or IllegalStateException from
				// answer, travels back inside the result, so the HTTP status is 200 in every case.
				result.setFailure(e);
			}
			byte[] body = StreamUtil.toByteArray(result);
			// The declared length equals the serialized body, so the client receives a
			// fixed-length response.
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
	}

	/**
	 * Gives the value the server would return for each request type: a fixed session ID, a
	 * ModuleName from the requested interface's simple name, a root user for getUser, and null for
	 * logout.
	 */
	private static Object answer(CommandRequest request) throws Exception {
		switch (request.getType()) {
		case INIT_SESSION:
			return "session-1";
		case GET_MODULE_NAME:
			return new ModuleName(((Class<?>) request.getParam()).getSimpleName());
		case INVOCATION_PARAM:
			InvocationParam param = (InvocationParam) request.getParam();
			// Both the method name and the session must match, so a getUser call made before
			// initServerSession, or under another session, fails with NoSuchMethodException.
			if ("getUser".equals(param.getParam().getMethodName()) && "session-1".equals(request.getSessionID())) {
				DSUser root = new DSUser("root");
				root.addGroup(DSUser.ROOT_GROUP, true, false);
				return root;
			}
			throw new NoSuchMethodException(param.getParam().getMethodName());
		case LOGOUT:
			return null;
		default:
			throw new IllegalStateException(request.getType().toString());
		}
	}

	@AfterEach
	void stopServer() {
		server.stop(0);
	}

	@Test
	void serverSessionModuleCallsAndLogout() throws Exception {
		HttpProxy proxy = new HttpProxy();
		proxy.setPort(server.getAddress().getPort());
		HttpConsoleCommandContext context = new HttpConsoleCommandContext(proxy);
		context.initServerSession();
		assertEquals("session-1", context.getSessionID());

		UserManager um = (UserManager) context.getProxy(UserManager.class);
		assertTrue(um.getUser().isRoot());

		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// The console reads "whoami", then "nosuch", then reaches end of input.
		CliConsole console = new CliConsole(context, new BufferedReader(new StringReader("whoami\nnosuch\n")),
				new PrintStream(output, true, "UTF-8"));
		console.setServerName("127.0.0.1");
		console.setPrompt();
		console.run();
		String out = output.toString("UTF-8");
		// The prompt is user@server built from the session's user and setServerName, and whoami
		// prints the user name right after it.
		assertTrue(out.contains("root@127.0.0.1> root"), out);
		assertTrue(out.contains("nosuch : command not found."), out);

		context.close();
		assertNull(context.getSessionID());
		CommandRequest last = requests.get(requests.size() - 1);
		assertEquals(CommandRequest.Type.LOGOUT, last.getType());
		// The logout request carries the session ID as its parameter, while close clears the
		// context's own copy.
		assertEquals("session-1", last.getParam());
	}
}
