/*
 * Static entry point that shares one GlobalID and turns its serial and secure character arrays
 * into new Strings on each call.
 */
package com.zenlatix.ds.common.fw;

import com.zenlatix.ds.common.fw.id.GlobalID;

import java.security.GeneralSecurityException;

public class GID {
	private static final GlobalID generator = new GlobalID();
	
	public static String nextID() {
		return new String(generator.nextID());
	}
	
	/**
	 * secure id generator.
	 */
	public static String nextSecureID() throws GeneralSecurityException {
		return new String(generator.nextSecureID());
	}
	private GID() {
	}
}
