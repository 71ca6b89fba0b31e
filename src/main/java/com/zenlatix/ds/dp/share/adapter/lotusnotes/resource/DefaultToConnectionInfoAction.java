/*
 * Copies the host, port and database entries of a resource configuration into a new Properties
 * object under the same keys. Each value is converted to its string form.
 */
package com.zenlatix.ds.dp.share.adapter.lotusnotes.resource;

import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceContext;
import com.zenlatix.ds.dp.spi.ResourceFactory;

import java.util.Objects;
import java.util.Properties;

public class DefaultToConnectionInfoAction implements Actions.ToConnectionInfo {
  public Properties run(ResourceConfiguration conf, ResourceContext context,
      ResourceFactory factory) throws Exception {
    Properties props = new Properties();
    // Objects.toString with a null default keeps a missing key missing. Properties rejects null
    // values, so each key is set only when a value exists.
    String host = Objects.toString(conf.getValue(NotesResourceFactory.KEY_HOST), null);

    if (host != null)
      props.setProperty(NotesResourceFactory.KEY_HOST, host);
    String port = Objects.toString(conf.getValue(NotesResourceFactory.KEY_PORT), null);

    if (port != null)
      props.setProperty(NotesResourceFactory.KEY_PORT, port);
    String databasename = Objects.toString(conf.getValue(NotesResourceFactory.KEY_DATABASE),
        null);

    if (databasename != null)
      props.setProperty(NotesResourceFactory.KEY_DATABASE, databasename);
    return props;
  }
}
