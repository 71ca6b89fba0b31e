/*
 * Command-line entry points: main exports a RemoteIDImpl on the configured RMI port, prints the
 * port it got and forcibly unexports it, while main2 times serial against secure ID generation.
 */
package com.zenlatix.ds.common.fw.id;

import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Main {
    
    public static void main(String[] args) throws Exception {
        RemoteIDImpl remote = new RemoteIDImpl();
        System.out.println(remote.getLocalPort());
        UnicastRemoteObject.unexportObject(remote, true);

    }
    
    
	public static void main2(String[] args) throws Exception {
		GlobalID id = new GlobalID();
		List list = new ArrayList();
		
		long t1 = System.currentTimeMillis();
		// args[0] is the count and is parsed again on each pass; the averages printed below are
		// milliseconds per ID.
		for (int i=0; i<Integer.parseInt(args[0]); i++) {
			list.add(new String(id.nextID()));
		}
		long t2 = System.currentTimeMillis();
		
		List list2 = new ArrayList();
		
		long t3 = System.currentTimeMillis();
		for (int i=0; i<Integer.parseInt(args[0]); i++) {
			list2.add(new String(id.nextSecureID()));
		}
		long t4 = System.currentTimeMillis();
		
		// Three or more arguments print every ID; args[1] itself is never read.
		if (args.length > 2) {
			for (Iterator iter = list.iterator(); iter.hasNext();) {
				System.out.println(iter.next());
			}
			for (Iterator iter = list2.iterator(); iter.hasNext();) {
				System.out.println(iter.next());
			}
			System.out.println();
		}
		System.out.println("[GID] ave=" + (double)(t2-t1) / Integer.parseInt(args[0]));
		System.out.println("[SID] ave=" + (double)(t4-t3) / Integer.parseInt(args[0]));
	}
	
	private static void printBytes(byte[] b) {
		// Prints bytes last to first, each as 0..255 followed by a comma.
		for (int i=0; i<b.length; i++) {
			printByte(b[b.length - i - 1]);
		}
		System.out.println();
	}

	private static void printByte(byte b) {
		System.out.print(b & 0xff); // & がないとマイナスの値がでる。
		System.out.print(",");
	}
}
