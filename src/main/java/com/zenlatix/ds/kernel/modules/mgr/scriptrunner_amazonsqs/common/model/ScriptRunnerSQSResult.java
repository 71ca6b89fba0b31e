/*
 * Carries a script run's outcome, an integer result code and a message, as a JAXB object that
 * toEncodedString turns into Base64 of UTF-8 XML.
 */
package com.zenlatix.ds.kernel.modules.mgr.scriptrunner_amazonsqs.common.model;

import com.zenlatix.ds.common.fw.util.Codec;
import com.zenlatix.ds.common.script.ScriptRunnerResult;
import com.zenlatix.ds.kernel.modules.mgr.scriptrunner_amazonsqs.common.util.JaxbEncoder;

import java.io.IOException;

import javax.xml.bind.JAXBException;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "scriptRunnerResult")
public final class ScriptRunnerSQSResult {
	@XmlElement
	public int scriptRunnerResultCode;

	@XmlElement
	public String message;

	/**
	 * No-argument form for JAXB; leaves message null until unmarshalled.
	 */
	public ScriptRunnerSQSResult() {}

	/**
	 * Takes the code from the runner's exit status and uses an empty message rather than null; the
	 * int constructors follow the same rule.
	 */
	public ScriptRunnerSQSResult(ScriptRunnerResult scriptRunnerResult) {
		scriptRunnerResultCode = scriptRunnerResult.getExitStatus();
		message = "";
	}

	public ScriptRunnerSQSResult(ScriptRunnerResult scriptRunnerResult, String message) {
		scriptRunnerResultCode = scriptRunnerResult.getExitStatus();
		this.message = message;
	}

	public ScriptRunnerSQSResult(int scriptRunnerResultCode) {
		this.scriptRunnerResultCode = scriptRunnerResultCode;
		message = "";
	}

	public ScriptRunnerSQSResult(int scriptRunnerResultCode, String message) {
		this.scriptRunnerResultCode = scriptRunnerResultCode;
		this.message = message;
	}

	public int getResultCode() {
		return scriptRunnerResultCode;
	}

	public String getMessage() {
		return message;
	}

	/**
	 * Uses the same encoding as the request, so one decoder handles both.
	 */
	public String toEncodedString() throws JAXBException, IOException {
		return new String(Codec.Base64.encode(
				JaxbEncoder.toString(this).getBytes(JaxbEncoder.DEFAULT_ENCODING)));
	}
}
