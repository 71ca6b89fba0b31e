/*
 * URL path constants for the web layer; the leading prefix comes from
 * LocalSystem.getProductionContext() when the interface is first initialized.
 */
package com.zenlatix.ds.common.kernel;

import com.zenlatix.ds.common.fw.LocalSystem;

public interface WebNames {
	public static final String DATASPIDER           = "/" + LocalSystem.getProductionContext();
	public static final String CLASSES              = "/classes";
	public static final String CLASSES_PATTERN      = CLASSES + "/*";
	public static final String REMOTE_KERNEL        = "/naming/RemoteKernel";
	/**
	 * Only the kernel and command paths carry the prefix: with a context of "ctx" this is
	 * "/ctx/naming/RemoteKernel", while the trigger, script runner, doc and log paths stay bare.
	 */
	public static final String REMOTE_KERNEL_PATH   = DATASPIDER + REMOTE_KERNEL;
	public static final String HTTP_KERNEL          = "/kernel";
	public static final String HTTP_KERNEL_PATH     = DATASPIDER + HTTP_KERNEL;
	public static final String COMMAND              = "/command";
	public static final String COMMAND_PATH         = DATASPIDER + COMMAND;
	public static final String HTTP_TRIGGER_PATH    = "/trigger";
	public static final String WEB_SERVICES_TRIGGER_PATH = "/webServices";
	public static final String SCRIPT_RUNNER_PATH   = "/scriptrunner";
	public static final String DOC_PATH             = "/doc";
	public static final String TEXT_LOG_PATH        = "/textlog";
}
