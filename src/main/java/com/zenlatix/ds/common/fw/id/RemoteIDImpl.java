package com.zenlatix.ds.common.fw.id;

import com.zenlatix.ds.common.fw.RMIPortConfiguration;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RemoteIDImpl extends UnicastRemoteObject implements RemoteID {
	private static final long serialVersionUID = -4791154737057314610L;

	/**
	 * The greedy [^\]]* runs to the last colon inside the brackets, so group 1 is the digits just
	 * before "]".
	 */
	private static final Pattern ENDPOINT = Pattern.compile("endpoint:\\[[^\\]]*:(\\d+)\\]");
	
	public RemoteIDImpl() throws RemoteException {
		// Exporting happens here on the configured port. A port that cannot be used fails the
		// constructor with RemoteException.
		super(RMIPortConfiguration.getRMIPort());
	}

	/**
	 * The port this object is exported on, read from its reference's description
	 * ("... endpoint:[host:port] ...") as the RMI transport classes are not accessible.
	 */
	int getLocalPort() {
		Matcher m = ENDPOINT.matcher(getRef().remoteToString());
		// Falls back to the configured port when the description has no endpoint with a numeric
		// port.
		return m.find() ? Integer.parseInt(m.group(1)) : RMIPortConfiguration.getRMIPort();
	}
}
