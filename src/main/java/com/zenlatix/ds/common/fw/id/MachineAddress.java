/*
 * Collects four bytes of the local host address and the two-byte number of a port the system hands
 * out, each zeroed when lookup fails, and returns them together as six bytes.
 */
package com.zenlatix.ds.common.fw.id;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;

/**
 * マシンに固有と思われるアドレスを提供するクラス。
 */
class MachineAddress {
	private final byte[] address = new byte[4];
	private final byte[]   portBytes   = new byte[2];
	
	MachineAddress() {
		/**
		 * IPアドレス。
		 */
		byte[] tmp;
		try {
			InetAddress myInet = InetAddress.getLocalHost();
			tmp = myInet.getAddress();
		} catch (Exception e) {
			e.printStackTrace();
			tmp = new byte[]{0,0,0,0}; 
		}

		for (int i=0; i<address.length; i++) {
			// Only the first four bytes are copied, so an IPv6 address contributes its leading
			// four.
			address[i] = tmp[i];
		}

		/**
		 * ポート番号を取得する。
		 */
		ServerSocket socket = null;
		int port = 0;
		byte[] bytesArray = new byte[2];
		try {
			// Port 0 asks the system for any free port; the socket is closed right after, so only
			// its number is kept, high byte first.
			socket = new ServerSocket(0, 0);
			port = socket.getLocalPort();
			bytesArray[1] = (byte)(port & 0xFF);
			bytesArray[0] = (byte)((port >> 8) & 0xFF);
		} catch (Exception e) {
			e.printStackTrace();
			bytesArray[1] = 0;
			bytesArray[0] = 0;
		} finally {
			if (socket != null) {
				try {
					socket.close();
				} catch (IOException e) {
					// ignored
				}
			}
		}
		for (int i=0; i<portBytes.length; i++) {
			portBytes[i] = bytesArray[i];
		}
		
		
	}
	
	byte[] getMachineBytes() {
		byte[] tmp = new byte[6];
		tmp[0] = address[0];
		tmp[1] = address[1];
		tmp[2] = address[2];
		tmp[3] = address[3];
		
		tmp[4] = portBytes[0];
		tmp[5] = portBytes[1];
		
		return tmp;
	}
	

}
