/*
 * Writes an execution dump as an XML document named dump.xml in the given log directory. The
 * constructor opens the file and writes the document start and the root dump element. Each build
 * method then appends one child element to it, and close ends the root element and the document
 * and closes the writer. Build methods must run before close, since close sets the writer to null.
 */
package com.zenlatix.ds.kernel.modules.container.sr;

import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.common.script.Failure;
import com.zenlatix.ds.common.script.ScriptPK;
import com.zenlatix.ds.script.runtime.ComponentFailedException;
import com.zenlatix.ds.script.runtime.RuntimeScript;
import com.zenlatix.ds.script.runtime.RuntimeVariable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

/**
 * スクリプト実行のダンプログを管理するクラスです．
 *
 */
class ExecutionDumpBuilder {

	private static final String DUMP_LOG_FILE_NAME = "dump.xml";

	private final File logDir;

	private XMLLogWriter logWriter;

	ExecutionDumpBuilder(File logDir) throws IOException {
		this.logDir = logDir;

		// Creating the FileOutputStream replaces any existing dump.xml in logDir; a location that
		// cannot be written throws an IOException before the document is started.
		this.logWriter = new XMLLogWriter(	new FileOutputStream(new File(logDir, DUMP_LOG_FILE_NAME)));
		logWriter.startDocument();
		logWriter.startElement("dump");
	}

	void buildPrimaryKey(ScriptPK pk) throws Exception {
		logWriter.startElement("scriptPK");
			logWriter.startElement("projectName");
				// projectName carries the service name from the key; a null name leaves its
				// element empty rather than skipped, so scriptPK always has both children.
				if (pk.getServiceName() != null)
					logWriter.cdata(XMLUtil.toUTF8EscapedCDATASectionContent(pk.getServiceName()));
			logWriter.endElement("projectName");
			logWriter.startElement("scriptName");
				if (pk.getScriptName() != null)
					logWriter.cdata(XMLUtil.toUTF8EscapedCDATASectionContent(pk.getScriptName()));
			logWriter.endElement("scriptName");
		logWriter.endElement("scriptPK");
	}

	void buildOwner(String owner) throws Exception {
		logWriter.startElement("owner");
			logWriter.cdata(XMLUtil.toUTF8EscapedCDATASectionContent(owner));
		logWriter.endElement("owner");
	}

	void buildStartTimestamp(long startTimestamp) throws Exception {
		logWriter.startElement("startTimestamp");
			logWriter.cdata(String.valueOf(startTimestamp));
		logWriter.endElement("startTimestamp");
	}

	void buildEndTimestamp(long endTimestamp) throws Exception {
		logWriter.startElement("endTimestamp");
			logWriter.cdata(String.valueOf(endTimestamp));
		logWriter.endElement("endTimestamp");
	}

	void buildExitStatus(int exitStatus) throws Exception {
		logWriter.startElement("exitStatus");
			logWriter.cdata(String.valueOf(exitStatus));
		logWriter.endElement("exitStatus");
	}

	void buildFailure(Failure failure) throws Exception {
		// Walks the linked Failures through next(). Each one writes a failure element with its
		// detail, followed by a failureResults element when its cause carries result data; two
		// linked Failures give failure, optional results, failure, optional results.
		if (failure == null) return;

		// Failureから辿っていく
		Failure f = failure;
		while (f != null) {
			logWriter.startElement("failure");
				logWriter.cdata(XMLUtil.toUTF8EscapedCDATASectionContent(f.getDetail()));
			logWriter.endElement("failure");
			dumpFailureResult(logWriter, f.getCause());
			f = f.next();
		}
	}

	/**
	 * Writes nothing unless the cause is a ComponentFailedException with a non-empty data map. In
	 * that case it writes one result element per key, with the key as an attribute and the value's
	 * toString() as escaped CDATA, or the text null for a null value.
	 */
	private void dumpFailureResult(XMLLogWriter logWriter, Throwable cause) {
		if (cause == null) return;
		if (!(cause instanceof ComponentFailedException)) return;

		ComponentFailedException e = (ComponentFailedException)cause;
		Map<String, Object> result = e.getData();
		if (result == null) return;
		if (result.isEmpty()) return;

		logWriter.startElement("failureResults");
		for (String key: result.keySet()) {
			logWriter.startElement("result");
				logWriter.attribute("key", key);
				String value;
				if (result.get(key) != null) {
					value = result.get(key).toString();
				} else {
					value = "null";
				}
					logWriter.cdata(XMLUtil.toUTF8EscapedCDATASectionContent(value));
			logWriter.endElement("result");
		}
		logWriter.endElement("failureResults");
	}

	void buildScript(RuntimeScript script) throws Exception {
		if (script == null) return;

		logWriter.startElement("script");
			logWriter.attribute("id", script.getScriptID());
			logWriter.attribute("version", script.getVersion());
			// Each variable is written from the map value alone: its own ID and name as attributes
			// and its toString() as escaped CDATA.
			for (Iterator i = script.getVariableMap().entrySet().iterator(); i.hasNext();) {
				Map.Entry entry = (Map.Entry) i.next();
				String key = (String) entry.getKey();
				RuntimeVariable value = (RuntimeVariable) entry.getValue();
				logWriter.startElement("variable");
					logWriter.attribute("id", value.getID());
					logWriter.attribute("name", value.getName());
					logWriter.cdata(XMLUtil.toUTF8EscapedCDATASectionContent(value.toString()));
				logWriter.endElement("variable");
			}
		logWriter.endElement("script");
	}

	void close() throws Exception {
		if (logWriter != null) {
			// The finally block closes and nulls the writer even when ending the elements fails,
			// so a second close does nothing.
			try {
				logWriter.endElement("dump");
				logWriter.endDocument();
			} finally {
				logWriter.close();
				logWriter = null;
			}
		}
	}

}
