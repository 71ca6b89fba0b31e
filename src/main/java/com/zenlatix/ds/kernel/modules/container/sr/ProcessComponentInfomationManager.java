/*
 * Builds a slash-separated display path of category, subcategory and label for a runtime script
 * component. getDisplayName dispatches on the component's runtime type to one helper per type.
 * Most helpers combine fixed localized strings, while data processing calls take their category
 * and labels from module metadata fetched through the connection manager. Every helper ends in
 * build, which can pass the label through the migration compatibility mapping.
 */
package com.zenlatix.ds.kernel.modules.container.sr;

import com.zenlatix.ds.common.dp.OperationInfo;
import com.zenlatix.ds.common.dp.connection.DataProcessingConnection;
import com.zenlatix.ds.common.dp.connection.DataProcessingModuleMetaData;
import com.zenlatix.ds.common.dp.util.ModuleComponentInformationManager;
import com.zenlatix.ds.common.kernel.modules.DataProcessingConnectionManager;
import com.zenlatix.ds.common.migration.MigrationUtil;
import com.zenlatix.ds.common.spi.PlugInException;
import com.zenlatix.ds.script.runtime.RuntimeBranch;
import com.zenlatix.ds.script.runtime.RuntimeComponent;
import com.zenlatix.ds.script.runtime.RuntimeConcurrent;
import com.zenlatix.ds.script.runtime.RuntimeConditionalLoop;
import com.zenlatix.ds.script.runtime.RuntimeDataProcessingCall;
import com.zenlatix.ds.script.runtime.RuntimeEmbeddedScript;
import com.zenlatix.ds.script.runtime.RuntimeForeachDataProcessingCall;
import com.zenlatix.ds.script.runtime.RuntimeForeachString;
import com.zenlatix.ds.script.runtime.RuntimeFree;
import com.zenlatix.ds.script.runtime.RuntimeGC;
import com.zenlatix.ds.script.runtime.RuntimeGroup;
import com.zenlatix.ds.script.runtime.RuntimeLaunch;
import com.zenlatix.ds.script.runtime.RuntimeLogging;
import com.zenlatix.ds.script.runtime.RuntimeRemoteScriptCall;
import com.zenlatix.ds.script.runtime.RuntimeScriptCall;
import com.zenlatix.ds.script.runtime.RuntimeSimpleLoop;
import com.zenlatix.ds.script.runtime.RuntimeSleep;
import com.zenlatix.ds.script.runtime.RuntimeThrowException;
import com.zenlatix.ds.script.runtime.RuntimeTransactionalGroup;
import com.zenlatix.ds.script.runtime.RuntimeTryCatchFinally;
import com.zenlatix.ds.script.runtime.RuntimeVariableProcessing;

import java.io.IOException;

/* package */ class ProcessComponentInfomationManager {

/**
 * Used only by the data processing call helper, to fetch module metadata.
 */
private final DataProcessingConnectionManager dpcm;

ProcessComponentInfomationManager (final DataProcessingConnectionManager dpcm) {
	this.dpcm = dpcm; 
}

/**
 * Checks run in this fixed order and the first match returns, so a component that matches several
 * listed types gets the earliest one's path. For instance, RuntimeTransactionalGroup is tested
 * ahead of RuntimeGroup. A component of no listed type, or null, yields null.
 */
String getDisplayName (final RuntimeComponent component) throws Exception {
	if (component instanceof RuntimeLaunch) {
		return doRuntimeLaunch ((RuntimeLaunch)component);
	}
	if (component instanceof RuntimeScriptCall) {
		return doRuntimeScriptCall ((RuntimeScriptCall)component);
	}
	if (component instanceof RuntimeSleep) {
		return doRuntimeSleep ((RuntimeSleep)component);
	}
	if (component instanceof RuntimeGC) {
		return doRuntimeGC ((RuntimeGC)component);
	}
	if (component instanceof RuntimeThrowException) {
		return doRuntimeThrowException ((RuntimeThrowException)component);
	}
	if (component instanceof RuntimeLogging) {
		return doRuntimeLogging ((RuntimeLogging)component);
	}
	if (component instanceof RuntimeRemoteScriptCall) {
		return doRuntimeRemoteScriptCall ((RuntimeRemoteScriptCall)component);
	}
	if (component instanceof RuntimeFree) {
		return doRuntimeFree ((RuntimeFree)component);
	}
	if (component instanceof RuntimeVariableProcessing) {
		return doRuntimeVariableProcessing ((RuntimeVariableProcessing)component);
	}
	if (component instanceof RuntimeDataProcessingCall) {
		return doRuntimeDataProcessingCall ((RuntimeDataProcessingCall)component);
	}
	if (component instanceof RuntimeSimpleLoop) {
		return doRuntimeSimpleLoop ((RuntimeSimpleLoop)component);
	}
	if (component instanceof RuntimeConditionalLoop) {
		return doRuntimeConditionalLoop ((RuntimeConditionalLoop)component);
	}
	if (component instanceof RuntimeForeachDataProcessingCall) {
		return doRuntimeForeachDataProcessingCall ((RuntimeForeachDataProcessingCall)component);
	}
	if (component instanceof RuntimeForeachString) {
		return doRuntimeForeachString ((RuntimeForeachString)component);
	}
	if (component instanceof RuntimeBranch) {
		return doRuntimeBranch ((RuntimeBranch)component);
	}
	if (component instanceof RuntimeTryCatchFinally) {
		return doRuntimeTryCatchFinally ((RuntimeTryCatchFinally)component);
	}
	if (component instanceof RuntimeConcurrent) {
		return doRuntimeConcurrent ((RuntimeConcurrent)component);
	}
	if (component instanceof RuntimeTransactionalGroup) {
		return doRuntimeTransactionalGroup ((RuntimeTransactionalGroup)component);
	}
	if (component instanceof RuntimeGroup) {
		return doRuntimeGroup ((RuntimeGroup)component);
	}
	if (component instanceof RuntimeEmbeddedScript) {
		return doRuntimeEmbeddedScript ((RuntimeEmbeddedScript)component);
	}

	return null;
}

/**
 * Fixed helpers such as this one ignore their argument, and only the runtime type chosen in
 * getDisplayName decides the path.
 */
private String doRuntimeLaunch (final RuntimeLaunch component) {

	return build (Messages.getString("Category.Basic"), Messages.getString("Category.Process"), Messages.getString("LaunchModel.Label")); 
}

private String doRuntimeScriptCall (final RuntimeScriptCall component) {
	return build (Messages.getString("Category.Basic"), Messages.getString("Category.Process"), Messages.getString("ScriptCallModel.Label")); 
}

private String doRuntimeSleep (final RuntimeSleep component) {
	return build (Messages.getString("Category.Basic"), Messages.getString("Category.Process"), Messages.getString("WaitModel.Label")); 
}

private String doRuntimeGC (final RuntimeGC component) {
	return build (Messages.getString("Category.Basic"), Messages.getString("Category.Process"), Messages.getString("GCModel.Label")); 
}

private String doRuntimeThrowException (final RuntimeThrowException component) {
	return build (Messages.getString("Category.Basic"), Messages.getString("Category.Process"), Messages.getString("ThrowExceptionModel.Label")); 
}

private String doRuntimeLogging (final RuntimeLogging component) {
	return build (Messages.getString("Category.Basic"), Messages.getString("Category.Process"), Messages.getString("LoggingModel.Label")); 
}

/**
 * Free and remote script call labels take the migration path, so build maps their label through
 * MigrationUtil and does not use it as is.
 */
private String doRuntimeFree (final RuntimeFree component) {
	return build (Messages.getString("Category.Basic"), Messages.getString("Category.Process"), Messages.getString("FreeModel.Label"), true);
}

private String doRuntimeRemoteScriptCall (final RuntimeRemoteScriptCall component) {
	return build (Messages.getString("Category.Basic"), Messages.getString("Category.Process"), Messages.getString("RemoteScriptCallModel.Label"), true); 
}

private String doRuntimeVariableProcessing (final RuntimeVariableProcessing component) {
	// The processor name picks the path. DocumentMapper, MergeMapper and XSLTMapper sit under the
	// Convert category and VariableMapper under Basic. Any other name, including null, returns
	// null, because the constant-first equals never throws.
	if ("DocumentMapper".equals (component.getProcessorName())) {
		return build (Messages.getString("Category.Convert"), Messages.getString("Category.Basic"), Messages.getString("DataMapperModel.Label")); 
	}
	if ("VariableMapper".equals (component.getProcessorName())) {
		return build (Messages.getString("Category.Basic"), Messages.getString("Category.Process"), Messages.getString("VariableMapperModel.Label")); 
	}
	if ("MergeMapper".equals (component.getProcessorName())) {
		return build (Messages.getString("Category.Convert"), Messages.getString("Category.Basic"), Messages.getString("MergeMapperModel.Label")); 
	}
	if ("XSLTMapper".equals (component.getProcessorName())) {
		// Only this mapper among the four uses the migration form of its label.
		return build (Messages.getString("Category.Convert"), Messages.getString("Category.Basic"), Messages.getString("XSLTMapperModel.Label"), true); 
	}
	return null;
}

/**
 * Failures opening the connection or loading metadata propagate as IOException or PlugInException,
 * and no path is built.
 */
private String doRuntimeDataProcessingCall (final RuntimeDataProcessingCall dpc) throws IOException, PlugInException {
	
	DataProcessingConnection conn = null;
	DataProcessingModuleMetaData moduleMeta = null;
	final String moduleName = dpc.getModuleName();
	
	try {
		// The connection is obtained with a null argument and held only for the metadata lookup.
		// The finally closes it even when getMetaData throws, and the returned metadata is read
		// after the close.
		conn = dpcm.getConnection (null);
		moduleMeta = conn.getMetaData (moduleName);

	} finally {
		if (conn != null) conn.close();
	}

	final String operationName = dpc.getOperationName();
	// Looked up by the call's operation name in the module metadata; its label is read only at the
	// end.
	final OperationInfo operationInfo = moduleMeta.getOperationInfo (operationName);
	String category;
	String subCategory;
	// Two adapter modules get fixed Basic paths: assertion goes under Assertion and validation
	// under Process. Every other module takes its category and subcategory from the module's own
	// attributes.
	if ("assertion_adapter".equals(moduleName)) {
		category = Messages.getString("Category.Basic");
		subCategory = Messages.getString("Category.Assertion");
	} else if ("validation_adapter".equals(moduleName)) {
		category = Messages.getString("Category.Basic");
		subCategory = Messages.getString("Category.Process");
	} else {
		// The category attribute is passed through ModuleComponentInformationManager before use,
		// while the label attribute is used as stored.
		category = ModuleComponentInformationManager.getCategoryDisplayName(moduleMeta.getModuleInfo().getStringAttribute("category"));
		subCategory = moduleMeta.getModuleInfo().getStringAttribute("label");
	}
	
	// The last segment is the operation's own operation.label attribute. For a module whose
	// category displays as A, labelled B, with operation label C, the result is A/B/C.
	return build (category, subCategory, operationInfo.getStringAttribute("operation.label"));  
}

/**
 * Loop, branch, try-catch, concurrent and transactional group components all share the Basic/Flow
 * prefix and differ only in the label.
 */
private String doRuntimeSimpleLoop (final RuntimeSimpleLoop component) {
	return build (Messages.getString("Category.Basic"), Messages.getString("Category.Flow"), Messages.getString("SimpleLoopStartModel.Label")); 
}

private String doRuntimeConditionalLoop (final RuntimeConditionalLoop component) {
	return build (Messages.getString("Category.Basic"), Messages.getString("Category.Flow"), Messages.getString("ConditionalLoopStartModel.Label")); 
}

/**
 * Both foreach variants share the ForeachLoopStartModel label, so their paths cannot be told
 * apart.
 */
private String doRuntimeForeachDataProcessingCall (final RuntimeForeachDataProcessingCall component) {
	return build (Messages.getString("Category.Basic"), Messages.getString("Category.Flow"), Messages.getString("ForeachLoopStartModel.Label")); 
}

private String doRuntimeForeachString (final RuntimeForeachString component) {
	return build (Messages.getString("Category.Basic"), Messages.getString("Category.Flow"), Messages.getString("ForeachLoopStartModel.Label")); 
}

private String doRuntimeBranch (final RuntimeBranch component) {
	return build (Messages.getString("Category.Basic"), Messages.getString("Category.Flow"), Messages.getString("BranchStartModel.Label")); 
}

private String doRuntimeTryCatchFinally (final RuntimeTryCatchFinally component) {
	return build (Messages.getString("Category.Basic"), Messages.getString("Category.Flow"), Messages.getString("TryCatchStartModel.Label")); 
}

/**
 * Concurrent components are labelled with the thread start model.
 */
private String doRuntimeConcurrent (final RuntimeConcurrent component) {
	return build (Messages.getString("Category.Basic"), Messages.getString("Category.Flow"), Messages.getString("ThreadStartModel.Label")); 
}

private String doRuntimeTransactionalGroup (final RuntimeTransactionalGroup component) {
	return build (Messages.getString("Category.Basic"), Messages.getString("Category.Flow"), Messages.getString("TransactionalGroupStartModel.Label")); 
}

/**
 * Plain groups fall under Others, unlike transactional groups, which sit under Flow.
 */
private String doRuntimeGroup (final RuntimeGroup component) {
	return build (Messages.getString("Category.Basic"), Messages.getString("Category.Others"), Messages.getString("SimpleGroupStartModel.Label")); 
}

/**
 * Embedded scripts sit under Others and, like free and remote calls, use the migration form of the
 * label.
 */
private String doRuntimeEmbeddedScript (final RuntimeEmbeddedScript component) {
	return build (Messages.getString("Category.Basic"), Messages.getString("Category.Others"), Messages.getString("EmbeddedScriptStartModel.Label"), true); 
}

/**
 * Shorthand for the non-migration form, where the label is appended unchanged.
 */
private static String build (final String category, final String subCategory, final String operation) {
	return build(category, subCategory, operation, false);
}

/**
 * Each part is followed by a slash except the last, giving category/subCategory/label. String
 * concatenation turns a null category or subcategory into the text null. With migration set, only
 * the label is replaced, by MigrationUtil's compatible display name for it.
 */
private static String build (final String category, final String subCategory, final String operation, final boolean migration) {
	final StringBuilder builder = new StringBuilder ();
	builder.append (category + '/');
	builder.append (subCategory + '/');
	if (!migration) builder.append (operation);
	else builder.append (MigrationUtil.toCompatOperationDisplayName(operation));
	return builder.toString();
}

}
