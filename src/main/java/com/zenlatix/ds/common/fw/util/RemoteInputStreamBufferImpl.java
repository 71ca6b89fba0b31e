/*
 * Exposes a local InputStream over RMI as a remote object. The object is exported on the
 * configured port and registered with RemoteInputStreamBufferRef, which supplies the key used
 * later to unregister it. read, skip, available and reset fail with IOException after close, which
 * releases the stream and unexports the object.
 */
package com.zenlatix.ds.common.fw.util;

import com.zenlatix.ds.common.fw.RMIPortConfiguration;

import java.io.IOException;
import java.io.InputStream;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

/**
 * @see com.zenlatix.ds.common.fw.util.RemoteInputStreamBuffer
 * 
 */
public class RemoteInputStreamBufferImpl extends UnicastRemoteObject implements RemoteInputStreamBuffer {
	private static final long serialVersionUID = 218513110318554903L;
	
	private InputStream in;
	private final KeyObject key;
	
	public RemoteInputStreamBufferImpl(InputStream in) throws RemoteException {
		super(RMIPortConfiguration.getRMIPort());
		if (in == null) {
			throw new IllegalArgumentException("InputStream cannot be null.");
		}
		this.in = in;
		this.key = RemoteInputStreamBufferRef.exported(this);
	}
	
	private void ensureOpen() throws IOException 
	{
	   if (in == null) 
	   { 
		   throw new IOException("RemoteInputStreamBufferImpl already closed"); 
	   }
	}
	
	public byte[] read(int len) throws IOException {
		ensureOpen();
		
		if(len < 0){throw new IndexOutOfBoundsException("Length cannot be negative but was:" + len);}
		if(len == 0){return new byte[0];}
			
		byte[] bytes = new byte[len];
		// One read call may return fewer bytes than asked; the result is then copied into an array
		// of exactly that size, so 100 requested and 40 read gives 40 bytes.
		int size = in.read(bytes, 0, len);
		
        // null, not an empty array, signals end of stream to the caller.
        if(size == -1){return null;}
        if(size == 0){return new byte[0];}
        if(size == len){return bytes;}
        
        byte[] ret = new byte[size];
        System.arraycopy(bytes, 0, ret, 0, size);
        return ret;
	}
	
	/**
	 * {@inheritDoc}
	 */
	public long skip(long n) throws IOException
	{
		ensureOpen();
		return in.skip(n);
	}
	
	/**
	 * {@inheritDoc}
	 */
	public int available() throws IOException
	{
		ensureOpen();
		return in.available();
	}
	
	/**
	  * {@inheritDoc}
	 */
	public void close() throws IOException 
	{
		if (in != null) {
			try {
				in.close();
			} finally {
				in = null;
				// Unregistering and unexporting run in finally, so they happen even if closing the
				// stream throws; a second close finds in null and does nothing.
				RemoteInputStreamBufferRef.unexported(this.key);
				UnicastRemoteObject.unexportObject(this, false);
				
			}
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	public void mark(int readlimit)
	{
		if(in != null){
			in.mark(readlimit);
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	public void reset() throws IOException
	{
		ensureOpen();
		in.reset();
	}
	
	/**
	 * {@inheritDoc}
	 */
	public boolean markSupported()
	{
		if(in != null){
			return in.markSupported();
		}
		else{
			return false;
		}	
	}
}
