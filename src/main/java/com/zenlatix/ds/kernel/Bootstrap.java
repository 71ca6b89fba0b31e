package com.zenlatix.ds.kernel;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.fw.ResourceManager;

import java.io.File;

/**
 * Starts the kernel of a process. The start classes create it by name, set its bean properties
 * (nodeModuleName, processName, logName, kernelParameterFile; the command line may set them too, as
 * "-name=value") and call {@link #start()}, which runs until the kernel stops.
 * <p>
 * A relative kernel parameter file is looked up in the conf directory of the home directory. Module
 * attributes are kept in <code>system/kernel/attributes/&lt;nodeModuleName&gt;</code>.
 * </p>
 */
public class Bootstrap {

	private String nodeModuleName;

	private String processName;

	private String logName;

	private String kernelParameterFile;

	/**
	 * This is volatile because the shutdown hook thread reads it while the start thread replaces
	 * and clears it.
	 */
	private volatile Kernel kernel;

	/** Returns the name of the node module, the first module loaded. */
	public String getNodeModuleName() {
		return nodeModuleName;
	}

	/** Sets the name of the node module, the first module loaded. */
	public void setNodeModuleName(String nodeModuleName) {
		this.nodeModuleName = nodeModuleName;
	}

	/** Returns the name of the process, used in the log. */
	public String getProcessName() {
		return processName;
	}

	/** Sets the name of the process, used in the log. */
	public void setProcessName(String processName) {
		this.processName = processName;
	}

	/** Returns the log name given to the log configuration. */
	public String getLogName() {
		return logName;
	}

	/** Sets the log name given to the log configuration. */
	public void setLogName(String logName) {
		this.logName = logName;
	}

	/** Returns the kernel parameter file. */
	public String getKernelParameterFile() {
		return kernelParameterFile;
	}

	/** Sets the kernel parameter file; a relative path is looked up in the conf directory. */
	public void setKernelParameterFile(String kernelParameterFile) {
		this.kernelParameterFile = kernelParameterFile;
	}

	/**
	 * Configures the log, loads and starts the modules of the kernel parameter file, and waits until the
	 * kernel stops (through the node module's shutdown, or when the JVM exits), then ends the process. A
	 * reboot starts the kernel again from the file.
	 * 
	 * @throws Exception if the kernel parameter file cannot be read or a module fails to start
	 */
	public void start() throws Exception {
		// All four properties must be set, or start fails before the log is configured.
		Assert.notNullNorBlank(nodeModuleName, "nodeModuleName"); //$NON-NLS-1$
		Assert.notNullNorBlank(processName, "processName"); //$NON-NLS-1$
		Assert.notNullNorBlank(logName, "logName"); //$NON-NLS-1$
		Assert.notNullNorBlank(kernelParameterFile, "kernelParameterFile"); //$NON-NLS-1$

		// The log is configured before anything is logged.
		ResourceManager.getInstance().configure(logName);
		File file = new File(kernelParameterFile);
		if (!file.isAbsolute()) {
			// A relative name such as "kernel.xml" resolves to that file in the conf directory.
			file = new File(LocalSystem.getConfDir(), kernelParameterFile);
		}
		File attributesDir = new File(LocalSystem.getSystemKernelDir(), "attributes/" + nodeModuleName); //$NON-NLS-1$
		Res.boot().info(processName + " starting: home " + LocalSystem.getDataSpiderHomeDir() //$NON-NLS-1$
				+ ", kernel parameter file " + file); //$NON-NLS-1$

		// The hook covers a JVM exit that bypasses the node module's shutdown. It reads the field
		// once, so a concurrent clear cannot turn into a null call.
		Thread hook = new Thread("KernelShutdownHook") { //$NON-NLS-1$
			public void run() {
				Kernel k = kernel;
				if (k != null) {
					k.shutdown(false);
				}
			}
		};
		Runtime.getRuntime().addShutdownHook(hook);
		try {
			boolean reboot;
			do {
				// Each round, including a reboot, loads the parameter file again and builds a new
				// Kernel. Changes to the file therefore apply on reboot.
				ModuleLoader loader = ModuleLoader.getInstance();
				loader.load(file);
				Kernel k = new Kernel(nodeModuleName, attributesDir, Bootstrap.class.getClassLoader());
				kernel = k;
				k.start(loader.getModulesByType(new String[] { ModuleLoader.TYPE_MODULE }));
				Res.boot().info(processName + " started."); //$NON-NLS-1$
				reboot = k.awaitStopped();
			} while (reboot);
		} finally {
			// The field is cleared before the hook is removed. A hook that is already running then
			// finds no kernel and stops nothing twice.
			kernel = null;
			try {
				// This throws IllegalStateException once shutdown has begun, and by then the hook
				// is running anyway.
				Runtime.getRuntime().removeShutdownHook(hook);
			} catch (IllegalStateException e) {
				// the JVM is already exiting
			}
		}
		Res.boot().info(processName + " stopped."); //$NON-NLS-1$
		// Remote objects that clients left exported would keep the process alive.
		System.exit(0);
	}
}
