/*
 * One kernel and one Tomcat are started once for the class and shared by every test, so
 * environment variables, users, groups and log settings made by one test stay for the others. Each
 * test therefore works with its own names, such as W_EDIT, sched_w or anna_w. Requests go through
 * post and get, which prepend base and read the body as UTF-8. Each client's own cookie manager
 * carries its session, and root() returns one already logged in. Assertions look for fixed strings
 * in the returned HTML and pass the body as the failure message, so a failing test shows the page.
 */
package com.zenlatix.ds.kernel.modules.connector.web.console;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenlatix.ds.common.kernel.ModuleContext;
import com.zenlatix.ds.common.kernel.modules.LoggingManager;
import com.zenlatix.ds.common.logging.LoggerConf;
import com.zenlatix.ds.common.logsearch.LogSearchCondition;
import com.zenlatix.ds.kernel.modules.mgr.ManagerTestKernel;
import com.zenlatix.ds.lsc.LogSearchConditionManager;

import java.io.File;
import java.lang.reflect.Proxy;
import java.net.CookieManager;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.apache.catalina.Context;
import org.apache.catalina.startup.Tomcat;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the web console (the WebConsole webapp with its Struts actions and JSP views)
 * in an embedded Tomcat whose servlet context holds a module context of a test kernel (user store,
 * sessions, file, environment, logging, script runner, connection, export and import managers, the
 * web container, the server's auth and FTP adapters), and drives it with HTTP requests: the login form with
 * an empty field gives the action's own error, a wrong password is refused, root logs in, adds an
 * environment variable and sees it listed, and the SSL form with SSL on and no port gives the
 * action's own "required" error; the system log settings are read and changed; the server
 * information shows memory, threads and the modules, and says that there is no licence. Root
 * changes and deletes an environment variable; adds, lists and deletes a global resource (the FTP
 * adapter, refused without a licence, offers none); adds schedule and syslog logs, lists them and
 * changes them through their change forms; sets the maximum of running scripts and ends sessions;
 * adds and deletes users and groups; exports a variable and imports the file.
 */
class WebConsoleActionTest {

	/**
	 * Relative to the working directory, so the tests must run from the project root; the adapter
	 * copy in start relies on the same.
	 */
	private static final String WEBAPP = "src/main/webcontainer/META-INF/catalina/webapps/WebConsole";

	/**
	 * JUnit fills this static field before start runs and removes the directory after the last
	 * test; it is the kernel's home, with conf, plugin, logs and catalina below it.
	 */
	@TempDir
	static Path home;

	/**
	 * Set once in start and used by every test: it is the back end of the module context and also
	 * lets tests act directly as root through asRoot and proxy.
	 */
	private static ManagerTestKernel kernel;

	private static Tomcat tomcat;

	private static String base;

	/**
	 * The order matters: boot.properties and the adapters must exist before the kernel starts, and
	 * the kernel must be running before Tomcat, because the module context hands every module
	 * proxy request to it.
	 */
	@BeforeAll
	static void start() throws Exception {
		// The script runner's work directory is named after the server port, on which the web
		// container listens.
		Files.write(Files.createDirectories(home.resolve("conf")).resolve("boot.properties"),
				("server.port=" + freePort() + "\n").getBytes(StandardCharsets.ISO_8859_1));
		// Adapter modules of the server (the connection manager finds them under the home): one
		// without a licence check and one that refuses without a licence.
		for (String adapter : new String[] { "auth_adapter", "ftp_adapter" }) {
			// Copies from the project's server folder into the temporary home; Files.copy throws
			// if a target file exists, which cannot happen here because start runs once per class
			// on an empty directory.
			copy(Path.of("server/plugin/data_processing/modules", adapter),
					home.resolve("plugin/data_processing/modules").resolve(adapter));
		}
		// The modules are given as XML elements, each naming an implementation class; dsdpcon
		// carries the type scriptRunnerModule.
		kernel = ManagerTestKernel.start(home,
				"<module name='dsenvironment' class='com.zenlatix.ds.kernel.modules.mgr.env.DataSpiderEnvironmentManagerImpl'/>"
						+ "<module name='dslogging' class='com.zenlatix.ds.kernel.modules.mgr.logging.DataSpiderLoggingManagerImpl'/>"
						+ "<module name='dslicense' class='com.zenlatix.ds.kernel.DataSpiderLicenseManagerImpl'/>"
						+ "<module name='dssystem' class='com.zenlatix.ds.kernel.modules.mgr.system.DataSpiderSystemManagerImpl'/>"
						+ "<module name='dsversion' class='com.zenlatix.ds.kernel.modules.mgr.version.DataSpiderVersionManagerImpl'/>"
						// The web container (its own Tomcat, without the licensed web console) takes the
						// redirect servlet of the OAuth 2.0 global resource of the auth adapter.
						+ "<module name='dswebcontainer' class='com.zenlatix.ds.kernel.modules.connector.web.DataSpiderWebContainerImpl' dir='"
						+ new File("src/main/webcontainer").getAbsolutePath() + "'/>"
						+ "<module name='dscalendar' class='com.zenlatix.ds.kernel.modules.mgr.calendar.DataSpiderCalendarManagerImpl'/>"
						+ "<module name='dsproject' class='com.zenlatix.ds.kernel.modules.mgr.project.DataSpiderProjectRepositoryManagerImpl'/>"
						+ "<module name='dsscriptrunner' class='com.zenlatix.ds.kernel.modules.container.sr.DataSpiderScriptRunnerContainerImpl'/>"
						+ "<module name='dsdpcon' type='scriptRunnerModule' class='com.zenlatix.ds.kernel.modules.mgr.dpcon.DataSpiderDataProcessingConnectionManagerImpl'/>"
						+ "<module name='dslogsearch' class='com.zenlatix.ds.kernel.modules.mgr.logsearch.DataSpiderLogSearchManagerImpl'/>"
						+ "<module name='dslogsearchcondition' class='com.zenlatix.ds.kernel.modules.mgr.logsearch.DataSpiderLogSearchConditionManagerImpl'/>"
						+ "<module name='dsexport' class='com.zenlatix.ds.kernel.modules.exp.ExportManagerImpl'/>"
						+ "<module name='dsimport' class='com.zenlatix.ds.kernel.modules.imp.ImportManagerImpl'/>");
		tomcat = new Tomcat();
		// Both the base and the app base lie inside the temporary home, so Tomcat's work files go
		// away with it.
		tomcat.setBaseDir(home.resolve("catalina").toString());
		tomcat.setPort(0);
		tomcat.getHost().setAppBase(home.resolve("catalina").toString());
		// The webapp is served from the source tree, not from a packaged archive.
		Context context = tomcat.addWebapp("/WebConsole", new File(WEBAPP).getAbsolutePath());
		// The webapp loads its classes (actions, Struts) from the test's class path, as the web
		// container has it load them from the module's class loader.
		context.setParentClassLoader(WebConsoleActionTest.class.getClassLoader());
		// Answers only getModuleProxy, by passing the requested interface to kernel.proxy; every
		// other method gets null, which would make the proxy throw for a method with a primitive
		// return type.
		ModuleContext moduleContext = (ModuleContext) Proxy.newProxyInstance(ModuleContext.class.getClassLoader(),
				new Class[] { ModuleContext.class },
				(p, m, a) -> "getModuleProxy".equals(m.getName()) ? kernel.proxy((Class<?>) a[0]) : null);
		// Stored before start so the attribute is already there for the webapp's first request.
		context.getServletContext().setAttribute(ModuleContext.class.getName(), moduleContext);
		tomcat.start();
		// Read after start because port 0 leaves the choice of port to the system.
		base = "http://localhost:" + tomcat.getConnector().getLocalPort() + "/WebConsole";
	}

	@AfterAll
	static void stop() throws Exception {
		// Tomcat goes down before the kernel so no request can reach stopped modules.
		tomcat.stop();
		tomcat.destroy();
		kernel.stop();
	}

	/**
	 * Binds a socket to port 0, reads the number the system assigned and closes the socket again
	 * before returning that number.
	 */
	private static int freePort() throws Exception {
		try (java.net.ServerSocket s = new java.net.ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	/**
	 * Files.walk lists a directory before its contents, so every parent directory is created
	 * before the files that go into it.
	 */
	private static void copy(Path from, Path to) throws Exception {
		try (java.util.stream.Stream<Path> files = Files.walk(from)) {
			for (Path f : (Iterable<Path>) files::iterator) {
				// For the root itself relativize gives an empty path, so t equals to and the
				// target directory is created first.
				Path t = to.resolve(from.relativize(f).toString());
				if (Files.isDirectory(f)) {
					Files.createDirectories(t);
				} else {
					Files.copy(f, t);
				}
			}
		}
	}

	/** A client logged in as root. */
	private static HttpClient root() throws Exception {
		HttpClient client = client();
		// The cookie manager keeps the session cookie set by the login, so later requests through
		// this client act as root.
		post(client, "/login.do", "userName", "root", "password", ManagerTestKernel.ROOT_PASSWORD);
		return client;
	}

	private static HttpClient client() {
		// A new CookieManager per client gives each one its own server session.
		return HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
	}

	/**
	 * nameValues alternate name and value; an odd count throws on the missing value. For example
	 * ("userName", "root", "password", "x") becomes userName=root&password=x, with each part
	 * URL-encoded as UTF-8.
	 */
	private static HttpResponse<String> post(HttpClient client, String path, String... nameValues) throws Exception {
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < nameValues.length; i += 2) {
			if (body.length() > 0) {
				body.append('&');
			}
			body.append(URLEncoder.encode(nameValues[i], "UTF-8")).append('=')
					.append(URLEncoder.encode(nameValues[i + 1], "UTF-8"));
		}
		// The body is decoded as UTF-8 whatever charset the response declares.
		return client.send(HttpRequest.newBuilder(URI.create(base + path))
				.header("Content-Type", "application/x-www-form-urlencoded")
				.POST(HttpRequest.BodyPublishers.ofString(body.toString())).build(),
				HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
	}

	private static HttpResponse<String> get(HttpClient client, String path) throws Exception {
		return client.send(HttpRequest.newBuilder(URI.create(base + path)).build(),
				HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
	}

	@Test
	void loginPageIsShown() throws Exception {
		HttpResponse<String> res = get(client(), "/");
		assertEquals(200, res.statusCode());
		assertTrue(res.body().contains("name=\"userName\""), res.body());
	}

	@Test
	void emptyUserNameGivesTheRequiredError() throws Exception {
		// The empty name must produce the action's own message on a 200 page, not a redirect or an
		// error status.
		HttpResponse<String> res = post(client(), "/login.do", "userName", "", "password", "x");
		assertEquals(200, res.statusCode());
		assertTrue(res.body().contains("User name is required."), res.body());
	}

	@Test
	void wrongPasswordIsRefused() throws Exception {
		HttpResponse<String> res = post(client(), "/login.do", "userName", "root", "password", "wrong");
		assertTrue(res.body().contains("The user name or the password is wrong."), res.body());
	}

	@Test
	void loginGivesTheBrowserANewSessionId() throws Exception {
		CookieManager cookies = new CookieManager();
		HttpClient client = HttpClient.newBuilder().cookieHandler(cookies).build();
		get(client, "/");
		// The GET has already created a session, so a JSESSIONID cookie exists to compare against.
		String before = sessionCookie(cookies);
		post(client, "/login.do", "userName", "root", "password", ManagerTestKernel.ROOT_PASSWORD);
		// The id after login must differ from the one the browser held before it, and the new
		// session must still be logged in.
		assertNotEquals(before, sessionCookie(cookies));
		assertTrue(get(client, "/env/list.do").body().contains("<h1>Environment variables</h1>"));
	}

	private static String sessionCookie(CookieManager cookies) {
		// get() throws NoSuchElementException if no JSESSIONID cookie was set.
		return cookies.getCookieStore().getCookies().stream().filter(c -> "JSESSIONID".equals(c.getName()))
				.findFirst().get().getValue();
	}

	@Test
	void aPortThatIsNoNumberGivesTheFormsError() throws Exception {
		// 80a is not a number, so the form's range message is expected instead of a change to the
		// port.
		HttpResponse<String> res = post(root(), "/server/portUpdate.do", "port", "80a");
		assertEquals(200, res.statusCode());
		assertTrue(res.body().contains("Port number must be between 1 and 65535."), res.body());
	}

	@Test
	void actionWithoutLoginShowsTheLoginForm() throws Exception {
		HttpResponse<String> res = get(client(), "/env/list.do");
		assertTrue(res.body().contains("name=\"userName\""), res.body());
	}

	@Test
	void rootAddsAnEnvironmentVariableAndGetsTheSslFormsOwnError() throws Exception {
		HttpClient client = client();
		HttpResponse<String> res = post(client, "/login.do", "userName", "root", "password",
				ManagerTestKernel.ROOT_PASSWORD);
		assertTrue(res.body().contains("Web console"), res.body());
		// A successful login shows the console and none of the form's required-field messages.
		assertFalse(res.body().contains("is required"), res.body());

		res = post(client, "/env/add.do", "name", "W1_TEST_VAR", "value", "hello-console");
		assertEquals(200, res.statusCode());
		assertTrue(res.body().contains("W1_TEST_VAR") && res.body().contains("hello-console"), res.body());

		// With useSSL on and SSLPort empty, the action rejects the form with its own required
		// message.
		res = post(client, "/server/securityUpdate.do", "useSSL", "true", "SSLPort", "", "storeRawPassword", "secret");
		assertEquals(200, res.statusCode());
		assertTrue(res.body().contains("Port number is required."), res.body());

		res = post(client, "/dslog/update.do", "logArchive", "true", "logRetentionPeriod", "17", "logDelete", "false",
				"archiveRetentionPeriod", "45");
		assertEquals(200, res.statusCode());
		res = get(client, "/dslog/read.do");
		// The values 17 and 45 sent to update must come back as table cells on the read page.
		assertTrue(res.body().contains("<td>17</td>") && res.body().contains("<td>45</td>"), res.body());

		res = get(client, "/server/info.do");
		assertEquals(200, res.statusCode());
		// The licence manager runs without a licence in the home, so the information page states
		// that there is none.
		assertTrue(res.body().contains("Threads: ") && res.body().contains("The server has no valid licence"), res.body());
		// Memory, and the modules table (empty: no module jar under the home's system folder).
		assertTrue(res.body().contains("<td>Used</td>") && res.body().contains("<th>Name</th><th>Type</th><th>Version</th>"), res.body());

		res = get(client, "/logout.do");
		assertTrue(res.body().contains("name=\"userName\""), res.body());
	}

	@Test
	void rootChangesAndDeletesAnEnvironmentVariable() throws Exception {
		HttpClient client = root();
		post(client, "/env/add.do", "name", "W_EDIT", "value", "one");
		// An update of an existing name replaces its value in the listed row.
		HttpResponse<String> res = post(client, "/env/update.do", "name", "W_EDIT", "value", "two");
		assertTrue(res.body().contains("<td>W_EDIT</td><td>two</td>"), res.body());
		res = post(client, "/env/remove.do", "name", "W_EDIT");
		assertFalse(res.body().contains("W_EDIT"), res.body());
		res = get(client, "/env/list.do");
		// After the remove the list page reports a reload and no longer shows the variable.
		assertTrue(res.body().contains("Reloaded.") && !res.body().contains("W_EDIT"), res.body());
	}

	@Test
	void rootAddsTestsListsAndDeletesAGlobalResource() throws Exception {
		HttpClient client = root();
		// The FTP adapter refuses to load without a licence: its settings form cannot be made.
		HttpResponse<String> res = post(client, "/gr/createConfig.do", "type", "ftp_adapter.ftp[FTP{FTP}][true,false]");
		// The adapter's refusal reaches the client as a 500 page naming ModuleNotFoundException.
		assertEquals(500, res.statusCode());
		assertTrue(res.body().contains("ModuleNotFoundException: ftp_adapter"), res.body());

		res = post(client, "/gr/createConfig.do", "type", "auth_adapter.oauth2[OAuth2{OAuth2}][false,true]");
		// The settings form must have the CLIENT_ID field and post to add.do.
		assertTrue(res.body().contains("name=\"CLIENT_ID\"") && res.body().contains("action=\"/WebConsole/gr/add.do\""), res.body());
		// The OAuth 2.0 resource has no connection test: the page shows no result.
		res = post(client, "/gr/testConnect.do", "tabName", "default", "CLIENT_ID", "console-client");
		assertEquals(200, res.statusCode());
		assertFalse(res.body().contains("Succeeded") || res.body().contains("Failed"), res.body());
		// The resource is saved under poolConfName with the default execution type and listed as
		// such.
		res = post(client, "/gr/add.do", "poolConfName", "oauth_w", "executionType", "default", "CLIENT_ID", "console-client");
		assertTrue(res.body().contains("<td>oauth_w</td><td>default</td>"), res.body());

		// list.do with removeName and removeType deletes that entry and shows the list without it.
		res = post(client, "/gr/list.do", "removeName", "oauth_w", "removeType", "default");
		assertFalse(res.body().contains("oauth_w"), res.body());
	}

	@Test
	void rootAddsScheduleAndSyslogLogsAndSeesTheSystemLogForm() throws Exception {
		HttpClient client = root();
		HttpResponse<String> res = get(client, "/applogs/scheduleAddForm.do");
		// The add form offers schedule_log as the default name.
		assertTrue(res.body().contains("name=\"scheLogName\" value=\"schedule_log\""), res.body());
		res = post(client, "/applogs/scheduleAdd.do", "scheLogName", "sched_w", "file", "logs/sched_w.log", "schedule",
				"'.'yyyy-MM-dd", "layout", "%m%n", "logLevel", "20000");
		assertTrue(res.body().contains("<td>sched_w</td><td>org.apache.log4j.DailyRollingFileAppender</td>"), res.body());
		res = post(client, "/applogs/sysLogAdd.do", "sysLogName", "sys_w", "host", "localhost", "facility", "USER",
				"layout", "%m%n", "logLevel", "30000");
		assertTrue(res.body().contains("<td>sched_w</td>")
				&& res.body().contains("<td>sys_w</td><td>org.apache.log4j.net.SyslogAppender</td>"), res.body());

		res = get(client, "/dslog/edit.do");
		assertTrue(res.body().contains("name=\"logRetentionPeriod\""), res.body());

		// Changed: the schedule log under a new name, the syslog log refused a name in use.
		res = get(client, "/applogs/scheduleEdit.do?name=sched_w");
		assertTrue(res.body().contains("value=\"logs/sched_w.log\""), res.body());
		// Posting an update with a new name replaces the old entry, so sched_w disappears from the
		// list and sched_w2 appears.
		res = post(client, "/applogs/scheduleUpdate.do", "scheLogName", "sched_w2", "file", "logs/sched_w.log", "schedule",
				"'.'yyyy-MM", "layout", "%m%n", "logLevel", "40000");
		assertTrue(res.body().contains("<td>sched_w2</td>") && !res.body().contains("<td>sched_w</td>"), res.body());
		res = get(client, "/applogs/sysLogEdit.do?name=sys_w");
		assertTrue(res.body().contains("value=\"localhost\""), res.body());
		// The syslog entry may not take sched_w2, which the schedule log now uses.
		res = post(client, "/applogs/sysLogUpdate.do", "sysLogName", "sched_w2", "host", "localhost", "facility", "USER",
				"layout", "%m%n", "logLevel", "30000");
		assertTrue(res.body().contains("A log setting of this name already exists."), res.body());
	}

	@Test
	void rootListsTheApplicationLogsAndChangesARotatingLog() throws Exception {
		// The logger is defined through the logging manager as root, outside the web console, so
		// the console must list and edit a setting it did not create itself.
		kernel.asRoot(() -> {
			LoggerConf conf = new LoggerConf("rotate_w");
			Properties props = new Properties();
			props.setProperty("File", "logs/rotate_w.log");
			props.setProperty("MaxFileSize", "2MB");
			props.setProperty("MaxBackupIndex", "10");
			conf.setAppenderType("org.apache.log4j.RollingFileAppender");
			conf.setAppenderProps(props);
			conf.setLayoutType("org.apache.log4j.PatternLayout");
			Properties layout = new Properties();
			layout.setProperty("ConversionPattern", "%m%n");
			conf.setLayoutProps(layout);
			conf.setThreshold(20000);
			kernel.proxy(LoggingManager.class).defineLogger(conf);
			return null;
		});
		HttpClient client = root();
		HttpResponse<String> res = get(client, "/applogs/list.do");
		assertTrue(res.body().contains("/WebConsole/applogs/rotateEdit.do?name=rotate_w"), res.body());
		res = get(client, "/applogs/rotateEdit.do?name=rotate_w");
		assertTrue(res.body().contains("value=\"2MB\""), res.body());
		// maxBackupIndex is given as the word three, so the update is rejected with the form's
		// number message.
		res = post(client, "/applogs/rotateUpdate.do", "rotateLogName", "rotate_w", "file", "logs/rotate_w.log",
				"maxFileSize", "5MB", "maxBackupIndex", "three", "layout", "%m%n", "logLevel", "20000");
		assertTrue(res.body().contains("three is not a number."), res.body());
	}

	@Test
	void rootManagesTasksAndSessions() throws Exception {
		HttpClient client = root();
		HttpResponse<String> res = post(client, "/tm/scriptMaxExec.do", "maxExecCount", "7");
		assertTrue(res.body().contains("Maximum running scripts: 7"), res.body());

		// The second client is dropped but its session stays open on the server, so the list holds
		// at least two sessions.
		root(); // a second session
		res = get(client, "/tm/list.do");
		java.util.List<String> ids = new java.util.ArrayList<>();
		// Every session row carries its id in a sessionId value attribute; the ids are collected
		// from the page.
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("name=\"sessionId\" value=\"([^\"]+)\"").matcher(res.body());
		while (m.find()) {
			ids.add(m.group(1));
		}
		assertTrue(ids.size() >= 2 && res.body().contains("<td>root</td><td>127.0.0.1</td><td>WebConsole</td>"), res.body());
		// Ending every listed session: the own one is refused with the service's message.
		int refused = 0;
		for (String id : ids) {
			if (post(client, "/tm/invalidate.do", "sessionId", id).body().contains("You cannot end your own session.")) {
				refused++;
			}
		}
		// Of all listed sessions exactly one, this client's own, is refused.
		assertEquals(1, refused);
		res = get(client, "/tm/list.do");
		m = java.util.regex.Pattern.compile("name=\"sessionId\" value=\"([^\"]+)\"").matcher(res.body());
		int left = 0;
		while (m.find()) {
			left++;
		}
		// Only the own session is left.
		assertEquals(1, left, res.body());
	}

	@Test
	void rootManagesUsersAndGroups() throws Exception {
		HttpClient client = root();
		HttpResponse<String> res = get(client, "/user/list.do");
		assertTrue(res.body().contains("<td>root</td><td>root</td>"), res.body());
		res = post(client, "/user/addGroup.do", "name", "console_w", "description", "console group");
		assertTrue(res.body().contains("<td>console_w</td><td>console group</td>"), res.body());
		res = post(client, "/user/addUser.do", "name", "anna_w", "password", "anna-secret", "primaryGroup", "console_w");
		assertTrue(res.body().contains("<td>anna_w</td><td>console_w</td>"), res.body());

		// The new user logs in, and is refused a root-only page.
		HttpClient anna = client();
		// A user who is not in the root group can log in but gets the root-only message on the
		// user list.
		assertTrue(post(anna, "/login.do", "userName", "anna_w", "password", "anna-secret").body().contains("Web console"));
		assertTrue(get(anna, "/user/list.do").body().contains("Only a user of the root group can do this."));

		res = post(client, "/user/removeUser.do", "name", "anna_w");
		assertFalse(res.body().contains("anna_w"), res.body());
		res = post(client, "/user/removeGroup.do", "name", "console_w");
		assertFalse(res.body().contains("console_w"), res.body());
	}

	@Test
	void rootExportsAnEnvironmentVariableAndImportsTheFile() throws Exception {
		HttpClient client = root();
		assertTrue(get(client, "/server/exportForm.do").body().contains("name=\"env\""));
		post(client, "/env/add.do", "name", "W_EXPORTED", "value", "kept");
		// The body is kept as bytes because the export is a binary archive; env=on selects the
		// environment variables.
		HttpResponse<byte[]> export = client.send(HttpRequest.newBuilder(URI.create(base + "/server/export.do"))
				.header("Content-Type", "application/x-www-form-urlencoded")
				.POST(HttpRequest.BodyPublishers.ofString("env=on")).build(), HttpResponse.BodyHandlers.ofByteArray());
		assertEquals(200, export.statusCode());
		// Only the first byte is checked: a zip archive starts with the letter P, and the body is
		// later posted back as export.zip.
		assertEquals('P', export.body()[0]);
		assertFalse(post(client, "/env/remove.do", "name", "W_EXPORTED").body().contains("W_EXPORTED"));

		// The multipart body is written by hand; nanoTime makes the boundary unlikely to appear in
		// the archive bytes.
		String boundary = "----console" + System.nanoTime();
		java.io.ByteArrayOutputStream body = new java.io.ByteArrayOutputStream();
		body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"filename\"; filename=\"export.zip\"\r\n"
				+ "Content-Type: application/zip\r\n\r\n").getBytes(StandardCharsets.UTF_8));
		body.write(export.body());
		body.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
		HttpResponse<String> res = client.send(HttpRequest.newBuilder(URI.create(base + "/server/import.do"))
				.header("Content-Type", "multipart/form-data; boundary=" + boundary)
				.POST(HttpRequest.BodyPublishers.ofByteArray(body.toByteArray())).build(),
				HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
		// The import page must name the variable it restored after the remove above.
		assertTrue(res.body().contains("<li>Imported Environment variables: [W_EXPORTED]</li>"), res.body());
	}

	@Test
	void rootSearchesTheExecutionLogsWithASavedCondition() throws Exception {
		// exec.log of a day in the logging manager's directory: two runs, of two projects.
		Path day = Files.createDirectories(home.resolve("logs/20261130"));
		// CREATE and APPEND keep any lines already in the day's file. Run w_e1 belongs to project
		// w_sales and run w_e2 to w_hr, both with script w_daily.
		Files.write(day.resolve("exec.log"), ("|2026/11/30 10:00:00|-|ID=w_e1|VMID=vm1|OWNER=root|PROJECT=w_sales|SCRIPT=w_daily\n"
				+ "|2026/11/30 10:00:05|0|ID=w_e1|TOTAL=5000|EXIT_STATUS=0\n"
				+ "|2026/11/30 10:01:00|-|ID=w_e2|VMID=vm1|OWNER=root|PROJECT=w_hr|SCRIPT=w_daily\n").getBytes(StandardCharsets.UTF_8),
				java.nio.file.StandardOpenOption.CREATE, java.nio.file.StandardOpenOption.APPEND);
		// Saved under the name w_sales_runs, which search.do takes as its only parameter.
		LogSearchCondition condition = new LogSearchCondition("w_sales_runs");
		condition.setScriptNameCondition(new LogSearchCondition.ScriptNameCondition("w_sales", ""));
		kernel.asRoot(() -> {
			kernel.proxy(LogSearchConditionManager.class).addLogSearchCondition(condition);
			return null;
		});
		HttpResponse<String> res = post(root(), "/mylogs/search.do", "name", "w_sales_runs");
		assertEquals(200, res.statusCode());
		// The page must show the condition's name and run w_e1, and must not contain w_e2 of the
		// other project.
		assertTrue(res.body().contains("<p>w_sales_runs</p>") && res.body().contains("<td>w_e1</td><td>w_sales</td><td>w_daily</td>")
				&& !res.body().contains("w_e2"), res.body());
	}
}
