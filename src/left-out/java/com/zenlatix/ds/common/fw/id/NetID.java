/*
 * Builds a six-byte network identifier from the first four bytes of the local host address and a
 * free port number. Both are captured once in the constructor, and zeros are used for either part
 * that cannot be read.
 */
package com.zenlatix.ds.common.fw.id;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;

/**
 * ネットワーク固有のユニーク IDを生成
 */
class NetID {
  private final byte[] host = new byte[4];
  private final byte[] port = new byte[2];

  NetID() {
    byte[] temp;
    try {
      temp = InetAddress.getLocalHost().getAddress();
    } catch (Exception e) {
      e.printStackTrace();
      temp = new byte[] {0, 0, 0, 0};
    }
    for (int i = 0; i < host.length; i++)
      host[i] = temp[i];
      
    temp = new byte[2];
    ServerSocket socket = null;
    try {
      // Port 0 lets the system pick a free port. It is stored high byte first, so 8080 (0x1F90)
      // gives {0x1F, 0x90}.
      socket = new ServerSocket(0, 0);
      int portnum = socket.getLocalPort();
      temp[1] = (byte) (portnum & 0xff);
      temp[0] = (byte) ((portnum >> 8) & 0xff);
    } catch (Exception e) {
      e.printStackTrace();
      temp[1] = 0;
      temp[0] = 0;
    } finally {
      if (socket != null) {
        try {
          socket.close();
        } catch (IOException e) {
          // ignore	  
        }
      }
    }
    for (int i = 0; i < port.length; i++) 
      port[i] = temp[i];
  }
  
  byte[] getNetID() {
    // Returns a new array each call, so callers cannot alter host or port.
    byte[] pid = new byte[6];
    pid[0] = host[0];
    pid[1] = host[1];
    pid[2] = host[2];
    pid[3] = host[3];
    pid[4] = port[0];
    pid[5] = port[1];
    return pid;
  }
}
