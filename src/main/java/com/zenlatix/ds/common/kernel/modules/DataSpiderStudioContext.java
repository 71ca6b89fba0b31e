package com.zenlatix.ds.common.kernel.modules;

import com.zenlatix.ds.common.kernel.ModuleContext;
import com.zenlatix.ds.common.shell.DataSpiderShell;

/**
 * What the Studio is given at start: the connection to the server and the module context of the
 * client kernel.
 */
public interface DataSpiderStudioContext {

	/** Returns the connection to the server. */
	DataSpiderShell getShell();

	/** Returns the module context of the client kernel. */
	ModuleContext getModuleContext();
}
