/*
 * Reads the ds.rmi.port system property once, at class load, and falls back to 0 when it is absent
 * or not an integer.
 */
package com.zenlatix.ds.common.fw;

public class RMIPortConfiguration {
	private static Integer port = Integer.getInteger("ds.rmi.port", 0);
			
	private RMIPortConfiguration() {
		
	}
	
	public static int getRMIPort() {
		return port.intValue();
	}
}
