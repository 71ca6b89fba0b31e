package com.zenlatix.ds.kernel.modules.connector.web.console;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenlatix.ds.common.kernel.ModuleContext;
import com.zenlatix.ds.kernel.modules.mgr.ManagerTestKernel;

import java.io.File;
import java.lang.reflect.Proxy;
import java.net.CookieManager;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import org.apache.catalina.Context;
import org.apache.catalina.startup.Tomcat;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the web console (the WebConsole webapp of 058_modules with its Struts actions and JSP views)
 * in an embedded Tomcat whose servlet context holds a module context of a test kernel (user store,
 * sessions, file and environment managers), and drives it with HTTP requests: the login form with
 * an empty field gives the action's own error, a wrong password is refused, root logs in, adds an
 * environment variable and sees it listed, and the SSL form with SSL on and no port gives the
 * action's own "required" error; the system log settings are read and changed; the server
 * information shows memory and threads, and says that there is no licence.
 */
class WebConsoleActionTest {

	private static final String WEBAPP = "058_modules/src/main/webcontainer/META-INF/catalina/webapps/WebConsole";

	@TempDir
	static Path home;

	private static ManagerTestKernel kernel;

	private static Tomcat tomcat;

	private static String base;

	@BeforeAll
	static void start() throws Exception {
		kernel = ManagerTestKernel.start(home,
				"<module name='dsenvironment' class='com.zenlatix.ds.kernel.modules.mgr.env.DataSpiderEnvironmentManagerImpl'/>"
						+ "<module name='dslogging' class='com.zenlatix.ds.kernel.modules.mgr.logging.DataSpiderLoggingManagerImpl'/>"
						+ "<module name='dslicense' class='com.zenlatix.ds.kernel.DataSpiderLicenseManagerImpl'/>"
						+ "<module name='dssystem' class='com.zenlatix.ds.kernel.modules.mgr.system.DataSpiderSystemManagerImpl'/>"
						+ "<module name='dsversion' class='com.zenlatix.ds.kernel.modules.mgr.version.DataSpiderVersionManagerImpl'/>");
		tomcat = new Tomcat();
		tomcat.setBaseDir(home.resolve("catalina").toString());
		tomcat.setPort(0);
		tomcat.getHost().setAppBase(home.resolve("catalina").toString());
		Context context = tomcat.addWebapp("/WebConsole", new File(WEBAPP).getAbsolutePath());
		// The webapp loads its classes (actions, Struts) from the test's class path, as the web
		// container has it load them from the module's class loader.
		context.setParentClassLoader(WebConsoleActionTest.class.getClassLoader());
		ModuleContext moduleContext = (ModuleContext) Proxy.newProxyInstance(ModuleContext.class.getClassLoader(),
				new Class[] { ModuleContext.class },
				(p, m, a) -> "getModuleProxy".equals(m.getName()) ? kernel.proxy((Class<?>) a[0]) : null);
		context.getServletContext().setAttribute(ModuleContext.class.getName(), moduleContext);
		tomcat.start();
		base = "http://localhost:" + tomcat.getConnector().getLocalPort() + "/WebConsole";
	}

	@AfterAll
	static void stop() throws Exception {
		tomcat.stop();
		tomcat.destroy();
		kernel.stop();
	}

	private static HttpClient client() {
		return HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
	}

	private static HttpResponse<String> post(HttpClient client, String path, String... nameValues) throws Exception {
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < nameValues.length; i += 2) {
			if (body.length() > 0) {
				body.append('&');
			}
			body.append(URLEncoder.encode(nameValues[i], "UTF-8")).append('=')
					.append(URLEncoder.encode(nameValues[i + 1], "UTF-8"));
		}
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
		assertFalse(res.body().contains("is required"), res.body());

		res = post(client, "/env/add.do", "name", "W1_TEST_VAR", "value", "hello-console");
		assertEquals(200, res.statusCode());
		assertTrue(res.body().contains("W1_TEST_VAR") && res.body().contains("hello-console"), res.body());

		res = post(client, "/server/securityUpdate.do", "useSSL", "true", "SSLPort", "", "storeRawPassword", "secret");
		assertEquals(200, res.statusCode());
		assertTrue(res.body().contains("Port number is required."), res.body());

		res = post(client, "/dslog/update.do", "logArchive", "true", "logRetentionPeriod", "17", "logDelete", "false",
				"archiveRetentionPeriod", "45");
		assertEquals(200, res.statusCode());
		res = get(client, "/dslog/read.do");
		assertTrue(res.body().contains("<td>17</td>") && res.body().contains("<td>45</td>"), res.body());

		res = get(client, "/server/info.do");
		assertEquals(200, res.statusCode());
		assertTrue(res.body().contains("Threads: ") && res.body().contains("The server has no valid licence"), res.body());

		res = get(client, "/logout.do");
		assertTrue(res.body().contains("name=\"userName\""), res.body());
	}
}
