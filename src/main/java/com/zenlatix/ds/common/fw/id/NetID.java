package com.zenlatix.ds.common.fw.id;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;

/**
 *  로컬 host 주소의 앞 4byte 와 임시로 얻은 로컬 port 2byte 로 이루어진 network ID.
 */
class NetID {	
   
	private final byte[] host = new byte[4];
	private final byte[] port = new byte[2];
			
    NetID(){
        // 로컬의 ip 주소및 port  를 byte 로 넣어주도록 한다 
        byte[] host_;
        try {
            // An IPv6 address gives 16 bytes, and only the first 4 are copied below.
            host_ = InetAddress.getLocalHost().getAddress(); 
	    }catch(Exception exc) {
	    	exc.printStackTrace();
	        host_ = new byte[] {(byte) 0, (byte) 0 , (byte) 0, (byte) 0};
	    }
	    for ( int k=0;k < host.length; k++) {
			host[k] = host_[k];
		}
	    
	    
		byte[] port_ = new byte[2];
	
		// 임시 ServerSocket 을 열어 비어 있는 로컬 port 번호를 얻는다.
		ServerSocket portSocket = null;
		try { 
			// Port 0 asks the OS for any free port. A backlog of 0 means the default.
			portSocket = new ServerSocket(0, 0);
			int i = portSocket.getLocalPort();
			// Big-endian split, e.g. port 8080 = 0x1F90 gives port_[0]=0x1F and port_[1]=0x90.
			port_[1] = (byte)(i & 0xff); 
			port_[0] = (byte)(i>>8 & 0xff);
		}catch(Exception exc) {
			exc.printStackTrace();
			port_[1] = (byte)0;
			port_[0] = (byte)0;
		}finally {
			if ( portSocket != null) {
				try {
					// The socket is closed at once, so the port number is only a value and is not
					// held.
					portSocket.close();
				}catch (IOException ignore) { } 
			}	
		}
		for (int k = 0 ; k< port.length ; k++) {
			port[k] = port_[k];  
		}
    }
   
    /**
     *  getNetID
     * @return byte[6] = host 4byte + port 2byte (상위 byte 먼저)
     */
    byte[] getNetID() { 
    	// A new array on each call, so callers cannot change host or port.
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
