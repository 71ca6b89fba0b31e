package com.zenlatix.ds.kernel.modules.mgr.scriptrunner_amazonsqs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.SDKGlobalConfiguration;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.sqs.AmazonSQSClient;
import com.zenlatix.ds.common.fw.memento.Attributes;
import com.zenlatix.ds.common.kernel.ModuleContext;
import com.zenlatix.ds.common.kernel.modules.ScriptRunnerContainer;
import com.zenlatix.ds.common.license.LicenseException;
import com.zenlatix.ds.kernel.modules.mgr.ManagerTestKernel;
import com.zenlatix.ds.kernel.modules.mgr.scriptrunner_amazonsqs.client.ClientMain;
import com.zenlatix.ds.kernel.modules.mgr.scriptrunner_amazonsqs.servicelauncher.AmazonSQSServiceLauncherManagerImpl;
import com.zenlatix.ds.kernel.modules.mgr.scriptrunner_amazonsqs.servicelauncher.MessageController;
import com.zenlatix.ds.kernel.modules.mgr.scriptrunner_amazonsqs.servicelauncher.RunnerRequestObserver;
import com.zenlatix.ds.script.model.CompileResult;
import com.zenlatix.ds.script.model.Script;
import com.zenlatix.ds.script.project.ProjectSchemaXML;
import com.zenlatix.ds.script.runtime.RuntimeScript;
import com.zenlatix.ds.script.variable.Processor;
import com.zenlatix.ds.script.variable.ProcessorBuilder;
import com.zenlatix.ds.script.variable.ProcessorBuilderFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.elasticmq.NodeAddress;
import org.elasticmq.rest.sqs.SQSRestServer;
import org.elasticmq.rest.sqs.SQSRestServerBuilder;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The script runner for Amazon SQS on a local SQS: ElasticMQ behind a TLS front of the test (the
 * SDK speaks HTTPS only), the SDK's region taken there by its regions file override and its
 * certificate-check switch, settings of the JVMs and no code. The client command (ClientMain, in a
 * process of its own as the README starts it) sends a request; the module's observer, made as the
 * module makes it when it starts observing (its init refuses without a licence), takes it and runs
 * the script of a service deployed on a test kernel; the client exits with the script's exit
 * status. The module itself, in the directory dsserver.xml gives it, reads its region list and stops
 * at its licence check.
 */
class ScriptRunnerSQSTest {

	@TempDir
	static Path home;

	private static ManagerTestKernel kernel;

	private static SQSRestServer sqs;

	private static ServerSocket front;

	private static Path regions;

	/** The greeting the script made of its input (set by the script's variable processor). */
	static volatile String greeting;

	/** Builds the Greeting script's processor (model "greet=name"): greeting = "Hello " + the input in upper case. */
	public static class Greeter implements ProcessorBuilder {
		/**
		 * For the model "greet=name" the variable is "name". Without '=', indexOf gives -1 and the
		 * whole model, trimmed, is used.
		 */
		public Processor buildProcessor(String model) {
			final String variable = model.substring(model.indexOf('=') + 1).trim();
			return context -> {
				// The field is set on the observer's thread and read by the test thread, hence
				// volatile.
				greeting = "Hello " + context.getValue(variable).stringValue().toUpperCase();
				context.setString("greeting", greeting);
				return new HashMap();
			};
		}
	}

	@BeforeAll
	static void start() throws Exception {
		// Asks the system for a free port and releases it, so ElasticMQ can bind it; the TLS front
		// needs this number before ElasticMQ starts.
		int port;
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		// The front is made first because ElasticMQ's server address below names the front's port,
		// so the queue URLs it returns lead back through TLS.
		front = tlsFront(port);
		// queue URLs name the front, so every call of the SDK goes through it
		sqs = SQSRestServerBuilder.withInterface(InetAddress.getLoopbackAddress().getHostAddress()).withPort(port)
				.withServerAddress(NodeAddress.apply("https", "localhost", front.getLocalPort(), "")).start();
		// The queues are created next, so ElasticMQ must be accepting requests first.
		sqs.waitUntilStarted();
		regions = home.resolve("regions.xml");
		// Maps us-east-1's sqs endpoint to localhost and the front's port, over HTTPS only, since
		// the SDK speaks nothing else here.
		Files.writeString(regions, "<XmlRegionData><Regions><Region><Name>us-east-1</Name><Endpoint><ServiceName>sqs</ServiceName>"
				+ "<Http>false</Http><Https>true</Https><Hostname>localhost:" + front.getLocalPort()
				+ "</Hostname></Endpoint></Region></Regions></XmlRegionData>");
		// Both switches are set before the client and the Region lookup below read them.
		// Certificate checks are off because the front's certificate is self-signed and made anew
		// each run.
		System.setProperty(SDKGlobalConfiguration.REGIONS_FILE_OVERRIDE_SYSTEM_PROPERTY, regions.toString());
		System.setProperty(SDKGlobalConfiguration.DISABLE_CERT_CHECKING_SYSTEM_PROPERTY, "true");
		AmazonSQSClient client = new AmazonSQSClient(new BasicAWSCredentials("key", "secret"));
		client.setRegion(Region.getRegion(Regions.US_EAST_1));
		// These names must match MessageController's request queue and greet.xml's
		// requestqueuename and receivequeuename.
		client.createQueue("ds-requests");
		client.createQueue("ds-results");
		client.shutdown();

		// the script compiler puts the server's common/lib entries on javac's class path
		Path lib = Files.createDirectories(home.resolve("system/common/lib"));
		Files.createDirectories(home.resolve("tmp"));
		// Links the code source of the script runtime (a jar or a classes directory), so the
		// compiled Greeting script resolves RuntimeScript.
		Files.createSymbolicLink(lib.resolve("runtime"),
				Path.of(RuntimeScript.class.getProtectionDomain().getCodeSource().getLocation().toURI()));
		// the script runner container names its work directory after the server's port
		Files.write(Files.createDirectories(home.resolve("conf")).resolve("boot.properties"), "server.port=7799\n".getBytes(StandardCharsets.ISO_8859_1));
		// Makes Greeter the builder of the script's variable processors; it is set before the
		// kernel starts and the script is deployed.
		System.setProperty(ProcessorBuilderFactory.PROPERTY_BUILDER_CLASS, Greeter.class.getName());
		kernel = ManagerTestKernel.start(home,
				"<module name='dslicense' class='com.zenlatix.ds.kernel.DataSpiderLicenseManagerImpl'/>"
						+ "<module name='dslogging' class='com.zenlatix.ds.kernel.modules.mgr.logging.DataSpiderLoggingManagerImpl'/>"
						+ "<module name='dsenvironment' class='com.zenlatix.ds.kernel.modules.mgr.env.DataSpiderEnvironmentManagerImpl'/>"
						+ "<module name='dsproject' class='com.zenlatix.ds.kernel.modules.mgr.project.DataSpiderProjectRepositoryManagerImpl'/>"
						+ "<module name='dsscriptrunner' class='com.zenlatix.ds.kernel.modules.container.sr.DataSpiderScriptRunnerContainerImpl'/>"
						+ "<module name='dsdpcon' type='scriptRunnerModule' class='com.zenlatix.ds.kernel.modules.mgr.dpcon.DataSpiderDataProcessingConnectionManagerImpl'/>");
		// Compiling happens outside asRoot; only the deploy needs root.
		byte[] jar = projectJar();
		kernel.asRoot(() -> {
			kernel.proxy(ScriptRunnerContainer.class).deploy("greetings", "greetings.jar", jar);
			return null;
		});
	}

	@AfterAll
	static void stop() throws Exception {
		// Each part is checked for null because start can fail partway. The kernel stops first,
		// then the queues, then the front.
		if (kernel != null)
			kernel.stop();
		if (sqs != null)
			sqs.stopAndWait();
		if (front != null)
			front.close();
	}

	/** A TLS server socket of localhost that hands each connection on to the port, in plain. */
	private static ServerSocket tlsFront(int port) throws Exception {
		// Builds a one-day self-signed certificate (86400000 ms = 24 h) for CN=localhost, the host
		// the regions file names.
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(2048);
		KeyPair pair = generator.generateKeyPair();
		X500Name name = new X500Name("CN=localhost");
		KeyStore keys = KeyStore.getInstance("PKCS12");
		// Loading from null makes an empty keystore, which must happen before any entry is set.
		keys.load(null, null);
		keys.setKeyEntry("front", pair.getPrivate(), "front".toCharArray(), new java.security.cert.Certificate[] {
				new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(name, BigInteger.ONE, new Date(),
						new Date(System.currentTimeMillis() + 86400000L), name, pair.getPublic())
						.build(new JcaContentSignerBuilder("SHA256withRSA").build(pair.getPrivate()))) });
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		// The key password must equal the one the entry was stored with ("front").
		kmf.init(keys, "front".toCharArray());
		SSLContext ssl = SSLContext.getInstance("TLS");
		// No trust managers are given, because the front only serves and asks no client for a
		// certificate.
		ssl.init(kmf.getKeyManagers(), null, null);
		ServerSocket server = ssl.getServerSocketFactory().createServerSocket(0, 50, InetAddress.getLoopbackAddress());
		Thread accept = new Thread(() -> {
			// After close, accept throws; the loop then sees the closed socket and ends.
			while (!server.isClosed()) {
				try {
					Socket in = server.accept();
					Socket out = new Socket(InetAddress.getLoopbackAddress(), port);
					// There is one pipe per direction: client to ElasticMQ, then ElasticMQ to
					// client.
					pipe(in, out);
					pipe(out, in);
				} catch (Exception e) {
					// closed
				}
			}
		});
		// Daemon threads keep no leftover connection from holding the JVM open.
		accept.setDaemon(true);
		accept.start();
		return server;
	}

	/** Copies what one socket reads to the other; the end of either direction closes both. */
	private static void pipe(Socket from, Socket to) {
		Thread t = new Thread(() -> {
			// Closing both sockets when one direction ends makes the other direction's transferTo
			// throw and end too.
			try (Socket f = from; Socket o = to) {
				f.getInputStream().transferTo(o.getOutputStream());
			} catch (Exception e) {
				// the other direction closed the sockets
			}
		});
		t.setDaemon(true);
		t.start();
	}

	/** The project archive of the service "greetings" with the Greeting script, as a build makes it. */
	private static byte[] projectJar() throws Exception {
		Script script;
		try (InputStream in = ScriptRunnerSQSTest.class.getResourceAsStream("/com/zenlatix/ds/kernel/modules/container/sr/Greeting.script")) {
			script = Script.deserialize(in);
		}
		CompileResult compiled = script.compile("Greeting");
		// The javac log is the failure message, so a broken script shows why.
		assertEquals(0, compiled.getJavacStatus(), compiled.getJavacLog());
		ProjectSchemaXML schema = new ProjectSchemaXML();
		schema.setProjectName("greetings");
		schema.setArchiveName("greetings");
		schema.setVersion("1.0");
		Attributes entry = new Attributes();
		entry.setString("type", "ScriptEntry");
		entry.setString("name", "Greeting");
		entry.setString("version", "1.0");
		// The entry's name and the compiled class are both "Greeting", the name the client's param
		// asks for.
		schema.addEntry("Greeting", entry);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (JarOutputStream jar = new JarOutputStream(bytes)) {
			jar.putNextEntry(new JarEntry("project.xml"));
			schema.store(jar);
			jar.putNextEntry(new JarEntry("Greeting.class"));
			jar.write(compiled.getClassData());
			jar.putNextEntry(new JarEntry("Greeting.script"));
			script.serialize(jar);
		}
		return bytes.toByteArray();
	}

	/** The module context the kernel would give: its lookups go to the test kernel; its base directory is given. */
	private static ModuleContext context(File baseDir) {
		return (ModuleContext) Proxy.newProxyInstance(ModuleContext.class.getClassLoader(), new Class[] { ModuleContext.class },
				(p, m, a) -> "getModuleProxy".equals(m.getName()) ? kernel.proxy((Class<?>) a[0])
						: "getBaseDir".equals(m.getName()) ? baseDir : null);
	}

	/** The class path of the tests, for the client's process. */
	private static String classPath() throws Exception {
		// Under Maven Surefire, java.class.path may hold only its booter jar; the surefire
		// property carries the real test class path.
		StringBuilder sb = new StringBuilder(System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")));
		// URLs of every URLClassLoader up the chain are added too; duplicates on a class path do
		// no harm.
		for (ClassLoader cl = ScriptRunnerSQSTest.class.getClassLoader(); cl != null; cl = cl.getParent()) {
			if (cl instanceof URLClassLoader) {
				for (URL url : ((URLClassLoader) cl).getURLs()) {
					sb.append(File.pathSeparator).append(new File(url.toURI()).getPath());
				}
			}
		}
		return sb.toString();
	}

	@Test
	void theModuleReadsItsShippedRegionsAndStopsAtItsLicence() throws Exception {
		// the module's directory as server/conf/dsserver.xml lists it (commented: for licensed servers)
		Matcher dir = Pattern.compile("name=\"dsscriptrunnersqs\"[^>]*dir=\"\\.\\./([^\"]+)\"")
				.matcher(Files.readString(Path.of("server/conf/dsserver.xml")));
		assertTrue(dir.find());
		AmazonSQSServiceLauncherManagerImpl manager = new AmazonSQSServiceLauncherManagerImpl();
		manager.setModuleContext(context(new File(dir.group(1))));
		assertEquals("US East (N. Virginia)", manager.getAwsRegionMap().get("us-east-1"));
		// The region map is read without a licence, but init refuses.
		assertThrows(LicenseException.class, manager::init);
	}

	@Test
	void theClientRunsADeployedScriptThroughTheQueue() throws Exception {
		MessageController controller = new MessageController(new BasicAWSCredentials("key", "secret"),
				Region.getRegion(Regions.US_EAST_1), "ds-requests", new ClientConfiguration());
		RunnerRequestObserver observer = new RunnerRequestObserver(context(null), controller);
		observer.start(1);
		try {
			// the client's layout: its working directory beside the home's conf (with the shipped system.properties)
			Path bin = Files.createDirectories(home.resolve("bin"));
			// Files.copy throws if the target exists, so this runs once per home.
			Files.copy(Path.of("server/conf/system.properties"), home.resolve("conf/system.properties"));
			// %{1} takes the client's first argument after its options: "queue" gives the greeting
			// "Hello QUEUE". The receive timeout of 90 s stays under the 120 s wait below.
			Files.writeString(bin.resolve("greet.xml"), "<scriptrunner><connection><description>sqs test</description>"
					+ "<user>root</user><password>" + ManagerTestKernel.ROOT_PASSWORD + "</password>"
					+ "<credential><accesskey>key</accesskey><secretkey>secret</secretkey></credential><region>us-east-1</region>"
					+ "<requestqueuename>ds-requests</requestqueuename><receivequeuename>ds-results</receivequeuename>"
					+ "<receivetimeout>90</receivetimeout></connection><params><param project=\"greetings\" script=\"Greeting\">"
					+ "<input><key>name</key><value>%{1}</value></input></param></params></scriptrunner>");
			String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
			// The client is its own JVM, so it needs the same regions override and certificate
			// switch as this one.
			Process client = new ProcessBuilder(java, "-D" + SDKGlobalConfiguration.REGIONS_FILE_OVERRIDE_SYSTEM_PROPERTY + "=" + regions,
					"-D" + SDKGlobalConfiguration.DISABLE_CERT_CHECKING_SYSTEM_PROPERTY + "=true", "-cp", classPath(),
					ClientMain.class.getName(), "-c", "greet.xml", "queue").directory(bin.toFile()).redirectErrorStream(true)
					.redirectOutput(bin.resolve("client.out").toFile()).start();
			assertTrue(client.waitFor(120, TimeUnit.SECONDS));
			String out = Files.readString(bin.resolve("client.out"));
			// The client's output is the failure message.
			assertEquals(0, client.exitValue(), out);
			assertTrue(out.contains("INFO|SCRIPT_RUNNER_SQS|EXIT_STATUS=0"), out);
			// The observer ran the script in this JVM, so Greeter's static field holds its result.
			assertEquals("Hello QUEUE", greeting);
		} finally {
			observer.stop();
		}
	}
}
