package com.zenlatix.ds.kernel;

import com.zenlatix.ds.common.kernel.ModuleContext;
import com.zenlatix.ds.common.kernel.ModuleService;
import com.zenlatix.ds.common.kernel.modules.DataSpiderStudioContext;
import com.zenlatix.ds.common.kernel.modules.DataSpiderStudioLoader;
import com.zenlatix.ds.common.shell.DataSpiderShell;

import javax.swing.SwingUtilities;

/**
 * The module of the Studio's kernel that opens the Studio: it creates the Studio loader (the class of
 * the attribute "loader") and runs it on the event dispatch thread with a {@link RemoteDataSpiderShell}
 * to the server of <code>conf/boot.properties</code> and this module's context.
 */
public class DataSpiderStudioService implements ModuleService, DataSpiderStudioContext {

	/** The loader class used when the attribute "loader" is not set. */
	public static final String DEFAULT_LOADER = "com.zenlatix.ds.studio.DataSpiderStudioLoaderImpl"; //$NON-NLS-1$

	private ModuleContext context;

	private DataSpiderShell shell;

	/** {@inheritDoc} */
	public void setModuleContext(ModuleContext context) throws Exception {
		this.context = context;
	}

	/** {@inheritDoc} */
	public void init() throws Exception {
		// The shell exists before startService, so the loader finds it when it runs. destroy sets
		// it back to null.
		shell = new RemoteDataSpiderShell();
	}

	/**
	 * Creates the loader and runs it on the event dispatch thread.
	 */
	public void startService() throws Exception {
		String name = context.getAttributes().getString("loader", DEFAULT_LOADER); //$NON-NLS-1$
		// The class is loaded and initialised through the module's class loader. It needs a
		// no-argument constructor this class can call, and a class that is not a
		// DataSpiderStudioLoader fails with ClassCastException.
		DataSpiderStudioLoader loader = (DataSpiderStudioLoader) Class.forName(name, true, context.getModuleClassLoader())
				.getDeclaredConstructor().newInstance();
		// The context is set before the loader is queued, so it is there when the loader runs.
		loader.setContext(this);
		// The loader is only queued, so startService returns before the Studio opens.
		SwingUtilities.invokeLater(loader);
	}

	/** {@inheritDoc} */
	public void stopService() throws Exception {
		// The Studio's windows end with the process.
	}

	/** {@inheritDoc} */
	public void destroy() throws Exception {
		shell = null;
	}

	/** {@inheritDoc} */
	public DataSpiderShell getShell() {
		return shell;
	}

	/** {@inheritDoc} */
	public ModuleContext getModuleContext() {
		return context;
	}
}
