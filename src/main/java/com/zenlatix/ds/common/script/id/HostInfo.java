package com.zenlatix.ds.common.script.id;

import java.net.InetAddress;

// Helper class to wrap up information about the host
// and a 16-bit value to use as a unique identifier.

class HostInfo {
  // The first 4 bytes of the local host address.
  private final byte[] address = new byte[4];
    
  // The 16-bit value, high byte first.
  private final byte[] port = new byte[2];
    
  HostInfo(int pt) {
    int i;
    byte[] addr;

    try {
      // Only the first four address bytes are kept, so an IPv6 local address is cut to its leading
      // bytes.
      addr = InetAddress.getLocalHost().getAddress();
    } 
    catch (Exception e) {
      e.printStackTrace();
      // When the lookup fails, a zero address is used and the IDs then differ only by the 16-bit
      // value, the random bytes and the time.
      addr = new byte[] {0,0,0,0};
    }

    for (i=0; i < address.length; i++)
      address[i] = addr[i];

    byte[] bpt = new byte[2];
    // Only the low 16 bits of pt are kept, for example 0x1F90 becomes {0x1F, 0x90}.
    bpt[1] = (byte)(pt&0xFF);
    bpt[0] = (byte)((pt>>8)&0xFF);

    for (i=0; i < port.length; i++)
      port[i] = bpt[i];
  }

  // Address bytes followed by the two value bytes (never changes)
  byte[] getHostAndPort() {
    // Returns a new array on each call, so a caller cannot alter the stored bytes.
    byte[] id = new byte[6];

    id[0] = address[0];
    id[1] = address[1];
    id[2] = address[2];
    id[3] = address[3];
    id[4] = port[0];
    id[5] = port[1];

    return id;
  }
}
