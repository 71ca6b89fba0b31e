/*
 * Turns the outcome of a script run into an XML executionResponse string. createInstance reads the
 * service namespace and path from the task's trigger. The constructor copies the exit status,
 * success flag, failure chain and result data out of the ScriptRunnerResult, converting each
 * result value to text at that point. createMessage then writes a head with namespace, path and
 * session id, and a body with status, a numbered failure list and the results.
 */
package com.zenlatix.ds.kernel.modules.cm.appfabric;

import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.common.script.Failure;
import com.zenlatix.ds.common.script.ScriptRunnerResult;
import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.trigger.appfabrictrigger.AppFabricTrigger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

class ExecutionResponse extends ExecutionMessage {
	
	/**
	 * One result entry already converted to text: the DataType chosen from the value supplies both
	 * the serialized text and the label later written as the type attribute.
	 */
	private static class Result {

		private final String key;
		
		private final String value;
		
		private final String typeString;
		
		Result(String key, Object value) throws Exception {
			
			this.key = key;
			
			DataType type = DataType.fromValue(value);
			
			this.value = type.seriarize(value);
			typeString = type.getDisplayString();
		}
		
		String getKey() {
			return key;
		}
		
		String getValue() {
			return value;
		}
		
		String getTypeString() {
			return typeString;
		}
	}

	private final String exitStatus;
	
	private final String succeeded;
	
	private final Failure failure;
	
	private final List<Result> resultList = new ArrayList<Result>();

	private ExecutionResponse(String serviceNamespace,
			String servicePath,
			String sessionId,
			ScriptRunnerResult scriptRunnerResult
			) throws Exception {
		
		super(serviceNamespace, servicePath, sessionId);

		exitStatus = Integer.toString(scriptRunnerResult.getExitStatus());
		
		succeeded = Boolean.toString(scriptRunnerResult.isSucceeded());
		
		failure = scriptRunnerResult.getFailure();

		Map<String, Object> resultData = scriptRunnerResult.getResultData();
		
		// A null map leaves resultList empty, so createMessage writes an empty results element;
		// otherwise entries follow the map's key iteration order.
		if (resultData != null) {
			for (String key : resultData.keySet()) {
				Object value = resultData.get(key);
				Result result = new Result(key, value);
				resultList.add(result);
			}
		}
	}
	
	static ExecutionResponse createInstance(Task task,
			String sessionId,
			ScriptRunnerResult scriptRunnerResult
			) throws Exception {
		
		// The cast assumes the task was fired by an AppFabricTrigger; any other trigger type fails
		// here with ClassCastException.
		AppFabricTrigger appFabricTrigger = (AppFabricTrigger) task.getTrigger();
		
		ExecutionResponse executionResponse = new ExecutionResponse(
				appFabricTrigger.getServiceNamespace(),
				appFabricTrigger.getServicePath(),
				sessionId,
				scriptRunnerResult
				);
		
		return executionResponse;
	}
	
	String createMessage() throws Exception {
		
		Document doc = XMLUtil.createDocument();

		Element messageElement = XMLUtil.appendNewElement(doc, "executionResponse");
		
		Element headElement = XMLUtil.appendNewElement(messageElement, "head");
		
		XMLUtil.appendNewElement(headElement, "serviceNamespace", getServiceNamespace());
		XMLUtil.appendNewElement(headElement, "servicePath", getServicePath());
		XMLUtil.appendNewElement(headElement, "sessionId", getSessionId());

		Element bodyElement = XMLUtil.appendNewElement(messageElement, "body");
		
		XMLUtil.appendNewElement(bodyElement, "exitStatus", exitStatus);
		XMLUtil.appendNewElement(bodyElement, "succeeded", succeeded);
		
		Element failuresElement = XMLUtil.appendNewElement(bodyElement, "failures");
		appendFailures(failuresElement);
		
		Element resultsElement = XMLUtil.appendNewElement(bodyElement, "results");
		appendResults(resultsElement);

		return XMLUtil.toString(doc);
	}
	
	private void appendFailures(Element failuresElement) {
		
		Failure currentFailure = failure;
		
		int id = 1;
		
		// Walks the linked failure chain from its head, numbering entries from 1; every element
		// but the last gets a nextId naming the following number, so a chain of three gives ids 1,
		// 2, 3 with nextId 2 and 3 on the first two. A null failure leaves the failures element
		// empty.
		while (currentFailure != null) {

			Element currentFailureElement = XMLUtil.appendNewElement(failuresElement, "failure");

			currentFailureElement.setAttribute("id", Integer.toString(id));

			Failure nextFailure = currentFailure.next();
			
			if (nextFailure != null) {
				currentFailureElement.setAttribute("nextId", Integer.toString(id + 1));
			}
			
			XMLUtil.appendNewElement(currentFailureElement, "type", currentFailure.getType());
			XMLUtil.appendNewElement(currentFailureElement, "message", currentFailure.getMessage());
			XMLUtil.appendNewElement(currentFailureElement, "detail", currentFailure.getDetail());
	
			currentFailure = nextFailure;
			id++;
		}
	}

	private void appendResults(Element resultsElement) {
		
		for (Result result : resultList) {
			
			// Each result becomes a result element whose text is the serialized value, with the
			// original key and type label as attributes.
			Element resultElement = XMLUtil.appendNewElement(resultsElement,
					"result",
					result.getValue()
					);
			
			resultElement.setAttribute("key", result.getKey());
			
			resultElement.setAttribute("type", result.getTypeString());
		}
	}
}
