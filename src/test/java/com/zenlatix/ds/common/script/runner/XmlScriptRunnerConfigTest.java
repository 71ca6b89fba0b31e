/*
 * Writes scriptrunner.xml into a temporary folder and hands it to XmlScriptRunnerConfig.init with
 * an argument array. One test checks that %{n} placeholders in connection and param elements take
 * the matching array entry, and that each setting lands on the factory, the config properties or
 * the param. The other test checks that a different root element makes init throw
 * IllegalArgumentException.
 */
package com.zenlatix.ds.common.script.runner;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenlatix.ds.common.script.ScriptRunnerParam;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The ScriptRunner command reads scriptrunner.xml: %{n} takes the n-th command line argument,
 * the connection settings go to the factory, each param becomes a ScriptRunnerParam, and a file
 * that is not a scriptrunner document is rejected so that Main can try the properties format.
 */
class XmlScriptRunnerConfigTest {

	@TempDir
	Path dir;

	@Test
	void readsConnectionAndParamsWithArguments() throws Exception {
		// %{1} fills the host and %{2} the script name. %{3} sits inside other text, to show
		// substitution in the middle of a value.
		File f = write("<scriptrunner><debug>true</debug><connection>"
				+ "<host>%{1}</host><port>8443</port><ssl>true</ssl><user>admin</user>"
				+ "<password>secret</password></connection>"
				+ "<params><param project=\"svc\" script=\"%{2}\">"
				+ "<input key=\"in\">a%{3}b</input><option key=\"LOG_LEVEL\">FINEST</option>"
				+ "</param></params></scriptrunner>");
		XmlScriptRunnerConfig config = new XmlScriptRunnerConfig();
		// Entry 0 is the file path itself, so the placeholders map as follows: %{1} becomes
		// srv.example, %{2} becomes main, and %{3} becomes -X-, which turns a%{3}b into a-X-b.
		config.init(f, new String[] { f.getPath(), "srv.example", "main", "-X-" });

		ScriptRunnerConnectionFactory factory = config.getFactory();
		assertEquals("srv.example", factory.getHost());
		assertEquals(8443, factory.getPort());
		assertTrue(factory.isSSLEnabled());
		assertEquals("admin", factory.getUser());
		assertEquals("secret", factory.getPassword());
		assertEquals("true", config.getConfigProperties().getProperty(Main.KEY_DEBUG));

		ScriptRunnerParam[] params = config.getParams();
		assertEquals(1, params.length);
		assertEquals("svc", params[0].getScriptPK().getServiceName());
		assertEquals("main", params[0].getScriptPK().getScriptName());
		assertEquals("a-X-b", params[0].getInput().get("in"));
		assertEquals("FINEST", params[0].getOption().get("LOG_LEVEL"));
	}

	@Test
	void rejectsOtherRootSoPropertiesFormatCanBeTried() throws Exception {
		File f = write("<config><params/></config>");
		assertThrows(IllegalArgumentException.class,
				() -> new XmlScriptRunnerConfig().init(f, new String[] { f.getPath() }));
	}

	/**
	 * Each call writes the same file name in this test's folder, so a later call replaces the
	 * earlier content.
	 */
	private File write(String xml) throws Exception {
		Path p = dir.resolve("scriptrunner.xml");
		Files.write(p, xml.getBytes(StandardCharsets.UTF_8));
		return p.toFile();
	}
}
