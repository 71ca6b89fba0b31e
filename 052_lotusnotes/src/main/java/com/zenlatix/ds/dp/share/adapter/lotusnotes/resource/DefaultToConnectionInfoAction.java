package com.zenlatix.ds.dp.share.adapter.lotusnotes.resource;

import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceContext;
import com.zenlatix.ds.dp.spi.ResourceFactory;

import java.util.Properties;

/**
 * Copies host, port and database from the configuration into Properties under the same keys.
 */
public class DefaultToConnectionInfoAction implements Actions.ToConnectionInfo {
  public Properties run(ResourceConfiguration conf, ResourceContext context,
      ResourceFactory factory) throws Exception {
    Properties props = new Properties();
    // User and password are not copied, so the result holds no credentials.
    String host = conf.getValue(NotesResourceFactory.KEY_HOST).toString();

    if (host != null)
      props.setProperty(NotesResourceFactory.KEY_HOST, host);
    String port = conf.getValue(NotesResourceFactory.KEY_PORT).toString();

    if (port != null)
      props.setProperty(NotesResourceFactory.KEY_PORT, port);
    String databasename = conf.getValue(NotesResourceFactory.KEY_DATABASE)
        .toString();

    if (databasename != null)
      props.setProperty(NotesResourceFactory.KEY_DATABASE, databasename);
    // Keys are set only for the values read above, so callers may find fewer than three.
    return props;
  }
}
