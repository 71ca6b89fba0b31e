/*
 * Starts one test kernel and one embedded Tomcat for the whole class, then drives the relay
 * servlets over HTTP as a browser client would. start lays out a throwaway server home, boots the
 * kernel modules, mounts the web application, registers each servlet the module declares and puts
 * a proxy module context backed by the kernel into the servlet context; stop shuts Tomcat down
 * before the kernel. The helpers command, post and get send the requests and fail the test on any
 * status but 200, and login returns a client whose cookie manager carries the authenticated
 * session into later calls. The tests share one kernel and repository, so each uses its own
 * project or resource name.
 */
package com.zenlatix.ds.kernel.modules.relayserver;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenlatix.ds.client.common.AdapterFactory;
import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.common.kernel.ModuleContext;
import com.zenlatix.ds.common.spi.config.PoolConf;
import com.zenlatix.ds.common.spi.constraint.DateTime;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.kernel.modules.mgr.ManagerTestKernel;
import com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.AbstractSimpleFieldHandler;
import com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.LogicIconConstraintDefinition;
import com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.adapter.Iso8601DateConstantLogicAdapterFactory;
import com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.adapter.JapanDateConstantLogicAdapterFactory;
import com.zenlatix.ds.script.runtime.RuntimeScript;

import java.io.File;
import java.lang.reflect.Proxy;
import java.net.CookieManager;
import java.net.ServerSocket;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.catalina.Context;
import org.apache.catalina.startup.Tomcat;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;

/**
 * The relay server of the browser Studio behind its licence check: the servlets RelayServerModule
 * adds (with their patterns) and the doc base webapps/RelayServer run in an embedded Tomcat as the
 * /WebStudio context, whose servlet context holds a module context of a test kernel (users,
 * sessions, files, projects, the script runner with the data-processing connections and the
 * authorization adapter). The requests are those the servlets read: XML commands posted to /WebStudio/&lt;manager&gt;
 * and resources at /WebStudio/&lt;manager&gt;/&lt;handler&gt;/&lt;keys&gt;.
 */
class RelayServerTest {

	/**
	 * Relative to the working directory, so the tests must run from the module root; it is made
	 * absolute before Tomcat gets it.
	 */
	private static final String WEBAPP = "src/main/webcontainer/META-INF/catalina/webapps/RelayServer";

	/** A script in its saved form: start (of the ID c_saved), then end. */
	private static final String SCRIPT = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><script><memento/>"
			+ "<children type=\"components\">"
			+ "<memento id=\"c_saved\" type=\"ScriptOriginComponent\"><name><![CDATA[start]]></name></memento>"
			+ "<memento id=\"c_end\" type=\"ReturnComponent\"><name><![CDATA[end]]></name></memento></children>"
			+ "<children type=\"relations\"><memento id=\"r_1\" type=\"ProcessFlow\">"
			+ "<base type=\"attributes\"><from>c_saved</from><to>c_end</to></base></memento></children></script>";

	/**
	 * JUnit fills this static directory before start runs and deletes it after the class; it is
	 * both the kernel home and the Tomcat base.
	 */
	@TempDir
	static Path home;

	/**
	 * Started once in start and stopped last in stop; the module context proxy hands out its
	 * module proxies to the servlets.
	 */
	private static ManagerTestKernel kernel;

	private static Tomcat tomcat;

	private static String base;

	/**
	 * The order matters: the home must hold the lib link, the auth adapter and boot.properties
	 * before the kernel boots, and the module context attribute must be set before Tomcat starts
	 * the context so it is in place for the first request.
	 */
	@BeforeAll
	static void start() throws Exception {
		// the script compiler puts the server's common/lib entries on javac's class path
		Path lib = Files.createDirectories(home.resolve("system/common/lib"));
		Files.createDirectories(home.resolve("tmp"));
		// The link target is the class path root RuntimeScript came from, a directory or a jar; on
		// a file system without symbolic links this call throws and no test in the class runs.
		Files.createSymbolicLink(lib.resolve("runtime"),
				Path.of(RuntimeScript.class.getProtectionDomain().getCodeSource().getLocation().toURI()));
		// the adapter of the global resource (one that needs no licence)
		Path auth = Files.createDirectories(home.resolve("plugin/data_processing/modules/auth_adapter/META-INF"));
		// Copied from the source tree by a relative path, so this also depends on the working
		// directory.
		Files.copy(Path.of("server/plugin/data_processing/modules/auth_adapter/META-INF/module.properties"),
				auth.resolve("module.properties"));
		int port;
		// Binding port 0 lets the operating system pick a free port; the socket is closed at once
		// and only the number is kept for boot.properties.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		// ISO-8859-1 is the byte encoding of Properties files; port 50123 gives the text
		// "server.host=localhost\nserver.port=50123\n".
		Files.write(Files.createDirectories(home.resolve("conf")).resolve("boot.properties"),
				("server.host=localhost\nserver.port=" + port + "\n").getBytes(StandardCharsets.ISO_8859_1));
		// Each module is one XML element with a name and implementing class; the web container
		// module gets the absolute path of src/main/webcontainer, and the data-processing
		// connection module is typed as a script runner module.
		kernel = ManagerTestKernel.start(home,
				"<module name='dslicense' class='com.zenlatix.ds.kernel.DataSpiderLicenseManagerImpl'/>"
						+ "<module name='dslogging' class='com.zenlatix.ds.kernel.modules.mgr.logging.DataSpiderLoggingManagerImpl'/>"
						+ "<module name='dsenvironment' class='com.zenlatix.ds.kernel.modules.mgr.env.DataSpiderEnvironmentManagerImpl'/>"
						+ "<module name='dssystem' class='com.zenlatix.ds.kernel.modules.mgr.system.DataSpiderSystemManagerImpl'/>"
						+ "<module name='dsproject' class='com.zenlatix.ds.kernel.modules.mgr.project.DataSpiderProjectRepositoryManagerImpl'/>"
						+ "<module name='dswebcontainer' class='com.zenlatix.ds.kernel.modules.connector.web.DataSpiderWebContainerImpl' dir='"
						+ new File("src/main/webcontainer").getAbsolutePath() + "'/>"
						+ "<module name='dsscriptrunner' class='com.zenlatix.ds.kernel.modules.container.sr.DataSpiderScriptRunnerContainerImpl'/>"
						+ "<module name='dsdpcon' type='scriptRunnerModule' class='com.zenlatix.ds.kernel.modules.mgr.dpcon.DataSpiderDataProcessingConnectionManagerImpl'/>");
		tomcat = new Tomcat();
		tomcat.setBaseDir(home.resolve("catalina").toString());
		// Port 0 makes Tomcat bind a free port of its own, read back from the connector after
		// start.
		tomcat.setPort(0);
		// The base dir and the app base both sit under the temp home, so Tomcat's work files are
		// deleted with it.
		tomcat.getHost().setAppBase(home.resolve("catalina").toString());
		Context context = tomcat.addWebapp("/WebStudio", new File(WEBAPP).getAbsolutePath());
		// Makes the web application's loader delegate to the test class path, so classes such as
		// ModuleContext that the servlets use are the very ones the proxy below implements and the
		// cast in the servlets succeeds.
		context.setParentClassLoader(RelayServerTest.class.getClassLoader());
		// as the web container adds the servlets of the component "Studio for Web"
		for (Map.Entry<String, Class> servlet : RelayServerModule.getServlets().entrySet()) {
			// The map's key is the URL pattern and its value the servlet class; the class name
			// serves as both the servlet name and the class Tomcat instantiates.
			String name = servlet.getValue().getName();
			Tomcat.addServlet(context, name, name);
			context.addServletMappingDecoded(servlet.getKey(), name);
		}
		// The handler answers only getModuleProxy, passing its class argument to kernel.proxy; any
		// other method call returns null.
		ModuleContext moduleContext = (ModuleContext) Proxy.newProxyInstance(ModuleContext.class.getClassLoader(),
				new Class[] { ModuleContext.class },
				(p, m, a) -> "getModuleProxy".equals(m.getName()) ? kernel.proxy((Class<?>) a[0]) : null);
		// Stored under the interface's fully qualified name as the attribute key.
		context.getServletContext().setAttribute(ModuleContext.class.getName(), moduleContext);
		tomcat.start();
		// getLocalPort returns the port actually bound, since 0 was requested.
		base = "http://localhost:" + tomcat.getConnector().getLocalPort() + "/WebStudio";
	}

	@AfterAll
	static void stop() throws Exception {
		// Tomcat is stopped and destroyed before the kernel, so no servlet is still serving a
		// request when the kernel modules go away.
		tomcat.stop();
		tomcat.destroy();
		kernel.stop();
	}

	private static HttpClient client() {
		// Each client has its own cookie manager and so its own HTTP session; two clients never
		// share a login.
		return HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
	}

	/** Posts the commands (XML of command elements) to a manager servlet. */
	private static String command(HttpClient client, String manager, String commands) throws Exception {
		// Posts to base plus "/" plus the manager name, e.g. "login" gives ".../WebStudio/login",
		// with the commands wrapped in one request element.
		return post(client, "/" + manager, "<request>" + commands + "</request>");
	}

	private static String post(HttpClient client, String path, String body) throws Exception {
		// The body is sent as UTF-8 text/xml and read back as UTF-8.
		HttpResponse<String> res = client.send(HttpRequest.newBuilder(URI.create(base + path))
				.header("Content-Type", "text/xml; charset=UTF-8")
				.POST(HttpRequest.BodyPublishers.ofString(body, StandardCharsets.UTF_8)).build(),
				HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
		// The response body is the failure message; a 200 body can still report status="error",
		// which callers check themselves.
		assertEquals(200, res.statusCode(), res.body());
		return res.body();
	}

	private static String get(HttpClient client, String path) throws Exception {
		HttpResponse<String> res = client.send(HttpRequest.newBuilder(URI.create(base + path)).build(),
				HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
		assertEquals(200, res.statusCode(), res.body());
		return res.body();
	}

	private static String attr(String xml, String element, String name) {
		// The \b after the element name keeps "project" from matching "projects", and only the
		// first matching start tag counts; on "<project name=\"p1\" repositoryPath=\"/r/p1\"/>"
		// with "repositoryPath" it returns "/r/p1". The value must be in double quotes.
		Matcher m = Pattern.compile("<" + element + "\\b[^>]*\\b" + name + "=\"([^\"]*)\"").matcher(xml);
		assertTrue(m.find(), element + "@" + name + " in " + xml);
		return m.group(1);
	}

	/**
	 * Logs root in with the test kernel's password and language en; the returned client holds the
	 * session cookie, so later commands on it run as root.
	 */
	private static HttpClient login() throws Exception {
		HttpClient client = client();
		String res = command(client, "login", "<command name=\"login\"><id>root</id><pwd>"
				+ ManagerTestKernel.ROOT_PASSWORD + "</pwd><lang>en</lang></command>");
		assertTrue(res.contains("<login><![CDATA[Authenticated]]></login>") && !res.contains("status=\"error\""), res);
		return client;
	}

	/** Creates a personal project of root with one script and returns its repository path. */
	private static String newProject(HttpClient client, String name) throws Exception {
		// The project is created with one script named s1; the returned path is the repositoryPath
		// of the first project element in the reply.
		String res = command(client, "project", "<command name=\"createNewProject\"><project name=\"" + name
				+ "\"><script name=\"s1\"/></project></command>");
		assertFalse(res.contains("status=\"error\""), res);
		return attr(res, "project", "repositoryPath");
	}

	@Test
	void indexPageIsShown() throws Exception {
		// A fresh client with no login; the page must be served without a session.
		String page = get(client(), "/");
		assertTrue(page.contains("Studio for Web"), page);
	}

	@Test
	void loginAndAWrongPassword() throws Exception {
		// A successful login first, on its own client, so the wrong password below is refused on a
		// client that never had a session.
		login();
		String res = command(client(), "login",
				"<command name=\"login\"><id>root</id><pwd>wrong</pwd><lang>en</lang></command>");
		assertTrue(res.contains("status=\"error\"") && res.contains("Invalid id/password pair."), res);
	}

	@Test
	void aRequestWithoutASessionIsRefused() throws Exception {
		// The client has no session cookie, so the project servlet answers with the session
		// exception's class name and its message.
		String res = command(client(), "project", "<command name=\"getProjectList\"/>");
		assertTrue(res.contains("status=\"error\"") && res.contains(RelayServerSessionException.class.getName())
				&& res.contains("HttpSession has timed out."), res);
	}

	@Test
	void listOpenAndSaveAProjectAndAScript() throws Exception {
		HttpClient client = login();
		String path = newProject(client, "p1");
		String list = command(client, "project", "<command name=\"getProjectList\"/>");
		assertTrue(list.contains("repositoryPath=\"" + path + "\""), list);

		// loadProject names the project by its repositoryPath; the reply lists its scripts, and
		// the first script element is s1.
		String opened = command(client, "project", "<command name=\"loadProject\"><load repositoryPath=\"" + path
				+ "\"/></command>");
		assertFalse(opened.contains("status=\"error\""), opened);
		String scriptId = attr(opened, "script", "id");
		assertEquals("s1", attr(opened, "script", "name"));

		// the script: saved in the form of a script, read back in the web client's form
		String key = "/designer/script/" + scriptId + "?repositoryPath=" + URLEncoder.encode(path, "UTF-8");
		String saved = post(client, key, SCRIPT);
		assertFalse(saved.contains("status=\"error\""), saved);
		String script = get(client, key);
		// the web client's form keeps the start component only (the one of the saved script)
		assertTrue(script.contains("id=\"c_saved\" type=\"ScriptOriginComponent\""), script);

		// storeProject writes the open project with the given company, project and author names;
		// commitProject then commits it with a comment and an empty label.
		String stored = command(client, "project", "<command name=\"storeProject\"><repositoryPath>" + path
				+ "</repositoryPath><specCompanyName>c</specCompanyName><specProjectName>p</specProjectName>"
				+ "<specAuthorName>a</specAuthorName></command>");
		assertFalse(stored.contains("status=\"error\""), stored);
		String committed = command(client, "project", "<command name=\"commitProject\"><repositoryPath>" + path
				+ "</repositoryPath><comment>saved</comment><label></label></command>");
		assertFalse(committed.contains("status=\"error\""), committed);

		// a new session opens the stored and committed project with the saved script
		HttpClient other = login();
		String again = command(other, "project", "<command name=\"loadProject\"><load repositoryPath=\"" + path
				+ "\"/></command>");
		assertTrue(again.contains("id=\"c_saved\" type=\"ScriptOriginComponent\""), again);
	}

	@Test
	void buildAndRunAScript() throws Exception {
		HttpClient client = login();
		String path = newProject(client, "p2");
		String opened = command(client, "project", "<command name=\"loadProject\"><load repositoryPath=\"" + path
				+ "\"/></command>");
		String scriptId = attr(opened, "script", "id");
		// The saved-form script replaces the empty s1 before building; the reply is not checked
		// here.
		post(client, "/designer/script/" + scriptId + "?repositoryPath=" + URLEncoder.encode(path, "UTF-8"), SCRIPT);

		// buildScript compiles s1 of the project; the reply must carry a result element named
		// buildScript and no error status.
		String built = command(client, "designer", "<command name=\"buildScript\"><build scriptName=\"s1\" repositoryPath=\""
				+ path + "\"/></command>");
		assertTrue(built.contains("<result name=\"buildScript\"") && !built.contains("status=\"error\""), built);

		// Starts s1 at log level INFO with test arguments turned off; the reply only confirms the
		// start, and progress comes from the callback resource.
		String started = command(client, "designer", "<command name=\"executeScript\"><execute scriptName=\"s1\""
				+ " mainProjectRepositoryPath=\"" + path + "\"/><option logLevel=\"INFO\"/>"
				+ "<testArgs testArgumentValuesEnabled=\"false\"><args/></testArgs></command>");
		assertTrue(started.contains("status=\"started\""), started);
		StringBuilder events = new StringBuilder();
		// At most 600 polls 100 ms apart, about a minute plus request time; each poll's body is
		// appended, and polling ends as soon as the collected text holds the finished status.
		for (int i = 0; i < 600 && !events.toString().contains("status=\"finished\""); i++) {
			events.append(get(client, "/designer/executeCallback"));
			Thread.sleep(100);
		}
		// Checks the exit status anywhere in the collected events, so it holds whichever poll
		// carried it.
		assertTrue(events.toString().contains("exitStatus=\"0\""), events.toString());
	}

	@Test
	void readAndChangeAGlobalResource() throws Exception {
		HttpClient client = login();
		// The pool conf names the adapter module copied into the home in start and its oauth2
		// resource, with one property; serialized, it is the XML body the config resource takes.
		PoolConf conf = new PoolConf("auth1");
		conf.setModuleName("auth_adapter");
		conf.setResourceName("oauth2");
		Properties props = new Properties();
		props.setProperty("CLIENT_ID", "client-one");
		conf.setResourceProperties(props);
		Document doc = XMLUtil.createDocument();
		doc.appendChild(conf.serialize(doc));
		// The path's keys are the pool name auth1 and default.
		String defined = post(client, "/globalresource/config/auth1/default", XMLUtil.toString(doc, "UTF-8"));
		assertFalse(defined.contains("status=\"error\""), defined);

		String list = command(client, "globalresource", "<command name=\"getGlobalResourceList\"/>");
		assertTrue(list.contains("auth1") && list.contains("auth_adapter"), list);
		assertTrue(get(client, "/globalresource/config/auth1/default").contains("client-one"));

		// Posting the same document with one property value changed must replace the stored value,
		// not add a second one.
		post(client, "/globalresource/config/auth1/default",
				XMLUtil.toString(doc, "UTF-8").replace("client-one", "client-two"));
		String read = get(client, "/globalresource/config/auth1/default");
		assertTrue(read.contains("client-two") && !read.contains("client-one"), read);

		// a body that cannot be read leaves the pool as it was
		client.send(HttpRequest.newBuilder(URI.create(base + "/globalresource/config/auth1/default"))
				.POST(HttpRequest.BodyPublishers.ofString("<poolConf", StandardCharsets.UTF_8)).build(),
				HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
		read = get(client, "/globalresource/config/auth1/default");
		assertTrue(read.contains("client-two"), read);
	}

	/** The date-time constraint of a date constant icon's "constant" field, with the initial value given. */
	private static DateTime dateConstant(AdapterFactory factory, String initialValue) throws Exception {
		// getAdapter is called with no adaptable object; the handler of the field "constant" gets
		// the initial value, then builds the parameter whose constraint is returned.
		AbstractSimpleFieldHandler handler = (AbstractSimpleFieldHandler) ((LogicIconConstraintDefinition) factory
				.getAdapter(null, LogicIconConstraintDefinition.class)).getFieldHandler("constant");
		handler.setInitialValue(initialValue);
		return (DateTime) ((SimpleParameter) handler.createParameterObject("constant", null)).getConstraint();
	}

	@Test
	void dateConstantIconsKeepTheirOwnSettings() throws Exception {
		// Two icons of different factories get values first; the loop then makes a further icon of
		// each factory with no initial value.
		DateTime iso = dateConstant(new Iso8601DateConstantLogicAdapterFactory(), "2020-01-02T03:04:05+09:00");
		String isoLabel = iso.getLabel();
		DateTime japan = dateConstant(new JapanDateConstantLogicAdapterFactory(), "2021-01-02T03:04:05+09:00");
		for (AdapterFactory factory : new AdapterFactory[] { new Iso8601DateConstantLogicAdapterFactory(),
				new JapanDateConstantLogicAdapterFactory() }) {
			// a further icon with no initial value takes none from an earlier icon
			DateTime next = dateConstant(factory, null);
			// A further icon shows an empty initial value, the pattern yyyy-MM-dd'T'HH:mm:ssXXX
			// and no milliseconds, whatever earlier icons were given.
			assertEquals("", next.getInitialValue());
			assertEquals("yyyy-MM-dd'T'HH:mm:ssXXX", next.getDateFormatPattern());
			assertFalse(next.isMilliSecondEnabled());
		}
		// The first constraints, built before the loop, still hold their own label and values
		// afterwards.
		assertEquals(isoLabel, iso.getLabel());
		assertEquals("2020-01-02T03:04:05+09:00", iso.getInitialValue());
		assertEquals("2021-01-02T03:04:05+09:00", japan.getInitialValue());
	}

	@Test
	void listFiles() throws Exception {
		HttpClient client = login();
		// Lists the root of the file system the file manager serves; the root must contain an
		// entry named etc.
		String res = command(client, "file", "<command name=\"getEntryList\"><path>/</path></command>");
		assertTrue(res.contains("<current path=\"/\""), res);
		assertTrue(res.contains("name=\"etc\""), res);
	}
}
