/*
 * Declares two single-method callbacks for the Notes resource layer. One checks that a live server
 * connection works. The other builds connection properties from a resource configuration and its
 * context.
 */
package com.zenlatix.ds.dp.share.adapter.lotusnotes.resource;

import com.zenlatix.ds.dp.share.adapter.lotusnotes.NotesServer;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceContext;
import com.zenlatix.ds.dp.spi.ResourceFactory;

import java.util.Properties;

public interface Actions {

  public static interface CheckConnAvailability {
    public void run(NotesServer conn) throws Exception;
  }

  public static interface ToConnectionInfo {
    public Properties run(ResourceConfiguration conf, ResourceContext context,
        ResourceFactory factory) throws Exception;
  }

}
