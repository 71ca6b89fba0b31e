/*
 * Writes a task's script result into an execution response message, parses the message, finds
 * body/results/result, and decodes that element's text with the DataType named by its type
 * attribute. An XML payload containing escaped characters must come back as a string whose
 * attribute and text parse to the unescaped values.
 */
package com.zenlatix.ds.kernel.modules.cm.appfabric;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.common.script.ScriptRunnerResult;
import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.trigger.appfabrictrigger.AppFabricTrigger;

import java.nio.charset.StandardCharsets;
import java.util.Collections;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;

/**
 * The values of the execution messages: a result written into a response reads back as the
 * parameters of a request are read.
 */
class ExecutionMessageTest {

	@Test
	void xmlResultReadsBackAsWritten() throws Exception {
		AppFabricTrigger trigger = new AppFabricTrigger();
		trigger.setServiceNamespace("ns");
		trigger.setServicePath("path");
		// The trigger's namespace and path are set before it is attached, as the response is built
		// from the task.
		Task task = new Task("module", "project", "script");
		task.setTrigger(trigger);
		ScriptRunnerResult result = new ScriptRunnerResult();
		// The payload is UTF-8 bytes of XML that already contains entities, so a round trip that
		// escapes twice or unescapes once would change the parsed values.
		result.setResultData(Collections.singletonMap("out",
				"<a b=\"x &amp; y\">1 &lt; 2</a>".getBytes(StandardCharsets.UTF_8)));
		String message = ExecutionResponse.createInstance(task, "session", result).createMessage();

		Element resultElement = XMLUtil.getChildElementByTagName(XMLUtil.getChildElementByTagName(XMLUtil.getChildElementByTagName(
				XMLUtil.parseString(message).getDocumentElement(), "body"), "results"), "result");
		// The type attribute written into the message picks the DataType that turns the element's
		// text back into a String.
		String read = (String) ExecutionMessage.DataType.fromString(resultElement.getAttribute("type"))
				.deserialize(resultElement.getTextContent());
		Element a = XMLUtil.parseString(read).getDocumentElement();
		// After parsing, each entity has been decoded exactly once: "x &amp; y" reads as "x & y"
		// and "1 &lt; 2" as "1 < 2".
		assertEquals("x & y", a.getAttribute("b"));
		assertEquals("1 < 2", a.getTextContent());
	}
}
