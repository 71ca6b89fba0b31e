package com.zenlatix.ds.common.fw.id;

import com.zenlatix.ds.common.fw.RMIPortConfiguration;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import sun.rmi.transport.tcp.TCPEndpoint;

public class RemoteIDImpl extends UnicastRemoteObject implements RemoteID {
	private static final long serialVersionUID = -4791154737057314610L;
	
	public RemoteIDImpl() throws RemoteException {
		super(RMIPortConfiguration.getRMIPort());
	}

	int getLocalPort() {
		return TCPEndpoint.getLocalEndpoint(RMIPortConfiguration.getRMIPort()).getPort();
	}
}
