package com.zenlatix.ds.kernel.modules.connector.web.console.view.server;

/**
 * The general information of the server a page shows: host, VM ID, locale, processors and the
 * web container port.
 */
public class ServerGeneralInfoView {
	private final String hostName;
	private final String vmId;
	private final String locale;
	private final int availableProcessors;
	private final int port;

	/**
	 * Every value is fixed here and stored unchecked: texts may be null, and the processor count
	 * and port are kept as passed in.
	 */
	public ServerGeneralInfoView(String hostName, String vmId, String locale, int availableProcessors, int port) {
		this.hostName = hostName;
		this.vmId = vmId;
		this.locale = locale;
		this.availableProcessors = availableProcessors;
		this.port = port;
	}

	/** Returns the host name. */
	public String getHostName() {
		return hostName;
	}

	/** Returns the VM ID. */
	public String getVmId() {
		return vmId;
	}

	/** Returns the locale. */
	public String getLocale() {
		return locale;
	}

	/** Returns the number of processors. */
	public int getAvailableProcessors() {
		return availableProcessors;
	}

	/** Returns the web container port. */
	public int getPort() {
		return port;
	}
}
