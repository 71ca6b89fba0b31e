/*
 * Generates the execution XML with GeneratorArgs, prints it to a temporary file with XMLUtil, and
 * reads that file with XmlScriptRunnerConfig. It checks that project, script path, input names,
 * options and login reach the runner's parameter and config properties. The password does not
 * appear as written in the printed file, yet the reader returns it unchanged.
 */
package com.zenlatix.ds.client.common.script;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.common.script.ScriptRunnerParam;
import com.zenlatix.ds.common.script.runner.XmlScriptRunnerConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;

/**
 * The execution XML the web Studio offers for download is read back by the command-line script
 * runner's XML settings reader: same project, script, inputs, options and login.
 */
class ScriptExecutionXmlGeneratorTest {

	/**
	 * Runs once before the test and sets the home to the working directory's server folder; the
	 * port checked at the end is not given to the generator and comes from that home.
	 */
	@BeforeAll
	static void home() {
		// server/conf/boot.properties gives the server host and port
		System.setProperty("dataspider.home", new File("server").getAbsolutePath());
	}

	@Test
	void generatedXmlIsReadByTheScriptRunner() throws Exception {
		Document doc = ScriptExecutionXmlGenerator.generate(ScriptExecutionXmlGenerator.GeneratorArgs.create()
				.loginUser("alice").loginPassword("secret")
				.projectName("sales").scriptFullPath("folder/load")
				.executionType("default").typeSwitchEnabled(true).xmlLogEnabled(false).logLevel("INFO")
				.inputVariable("date").inputVariable("region")
				.getArgs());
		// A temporary file is needed because XmlScriptRunnerConfig.init reads a File.
		File file = Files.createTempFile("exec", ".xml").toFile();
		try (OutputStream out = new FileOutputStream(file)) {
			XMLUtil.print(out, doc);
		}
		String xml = new String(Files.readAllBytes(file.toPath()), "UTF-8");
		assertFalse(xml.contains("secret"), xml);

		XmlScriptRunnerConfig config = new XmlScriptRunnerConfig();
		config.init(file, null);
		// One script per generated file gives exactly one runner parameter.
		ScriptRunnerParam[] params = config.getParams();
		assertEquals(1, params.length);
		assertEquals("sales", params[0].getScriptPK().getServiceName());
		assertEquals("folder/load", params[0].getScriptPK().getScriptName());
		// Input variables are named without values, so each one is read back as an empty string.
		assertEquals("", params[0].getInput().get("date"));
		assertEquals("", params[0].getInput().get("region"));
		// The builder's executionType, typeSwitchEnabled, xmlLogEnabled and logLevel come back
		// under the option keys TYPE, ENABLE_TYPE_SWITCH, ENABLE_XML_LOG and LOG_LEVEL, with
		// booleans as "true" and "false".
		assertEquals("default", params[0].getOption().get("TYPE"));
		assertEquals("true", params[0].getOption().get("ENABLE_TYPE_SWITCH"));
		assertEquals("false", params[0].getOption().get("ENABLE_XML_LOG"));
		assertEquals("INFO", params[0].getOption().get("LOG_LEVEL"));
		assertEquals("alice", config.getConfigProperties().getProperty("ds.runner.user"));
		assertEquals("secret", config.getConfigProperties().getProperty("ds.runner.password"));
		assertEquals("7700", config.getConfigProperties().getProperty("ds.runner.port"));
		// The file is removed only when every assertion has passed.
		file.delete();
	}
}
