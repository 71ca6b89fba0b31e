/*
 * Wraps a LotusNotesServer as a Resource, built from connection properties and a resource context.
 * The constructor rejects null arguments, then creates the server at once. setup and cleanup only
 * check that the server reference is still set. destroy terminates the server and clears the
 * reference, so both checks fail after destroy.
 */
package com.zenlatix.ds.dp.share.adapter.lotusnotes;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.dp.spi.Resource;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceContext;

import java.util.Properties;

public class LotusNotesConnectionResource implements Resource {

	private final Properties info;
	private final ResourceContext context;
	private final ResourceConfiguration conf;
	/**
	 * Not final because destroy sets it to null.
	 */
	private LotusNotesServer notesServer;

	/**
	 * Package-private, so only classes in this package can create the resource.
	 */
	LotusNotesConnectionResource(Properties info, ResourceContext context,
			ResourceConfiguration conf) {

		Assert.notNull(info, "Properties");
		Assert.notNull(context, "ResourceContext");
		Assert.notNull(conf, "ResourceConfiguration");

		this.info = info;
		this.context = context;
		this.conf = conf;

		// Built eagerly, so any exception from the LotusNotesServer constructor propagates out of
		// this constructor.
		this.notesServer = new LotusNotesServer(info, context);
	}

	public LotusNotesServer getNotesServer() {
		return this.notesServer;
	}

	/** (non-Javadoc)
	 * @see com.zenlatix.ds.dp.spi.Resource#setup()   
	 */
	public void setup() throws Exception {
		if (this.notesServer == null) {
			throw new IllegalStateException("LotusNotesServer is null.");
		}
	}

	/** (non-Javadoc)
	 * @see com.zenlatix.ds.dp.spi.Resource#cleanup()   
	 */
	public void cleanup() throws Exception {
		if (this.notesServer == null) {
			throw new IllegalStateException("LotusNotesServer is null.");
		}
	}

	/** (non-Javadoc)
	 * @see com.zenlatix.ds.dp.spi.Resource#destroy()   
	 */
	public void destroy() throws Exception {
		// Terminates the server's connection on the calling thread before dropping the reference;
		// getNotesServer returns null afterwards and setup and cleanup throw.
		if (this.notesServer != null) {
			// If terminateServer throws, the reference is never cleared and a later destroy tries
			// again; a second destroy after a successful one does nothing.
			this.notesServer.terminateServer();
		}
		this.notesServer = null;
	}

}
