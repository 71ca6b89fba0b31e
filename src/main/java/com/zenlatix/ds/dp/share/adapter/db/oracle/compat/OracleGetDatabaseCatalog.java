/*
 * Derives the catalog name from the holder's connection URL: it is the text after the URL's last
 * colon.
 */
package com.zenlatix.ds.dp.share.adapter.db.oracle.compat;

import com.zenlatix.ds.dp.share.adapter.db.compat.ActionHolder;
import com.zenlatix.ds.dp.share.adapter.db.compat.Actions;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;

import java.sql.Connection;

public class OracleGetDatabaseCatalog implements Actions.GetDatabaseCatalog {
  
  /**
   * Constructs an instance.
   */
  public OracleGetDatabaseCatalog(){}
  
  /**
   * @see Actions.GetDatabaseCatalog#run(ActionHolder, ResourceConfiguration, Connection)
   */
  public String run(ActionHolder holder, ResourceConfiguration conf, Connection con) throws Exception{
    String databaseURL = holder.getGetToConnectionURLAction().run(holder, conf);
    if(databaseURL != null && !databaseURL.equals(""))//$NON-NLS-1$     
    {
      // For jdbc:oracle:thin:@db1:1521:ORCL this yields ORCL. If the URL has no colon, lastIndexOf
      // gives -1 and the whole URL is returned. A null or empty URL returns null.
      int index=databaseURL.lastIndexOf(":");//$NON-NLS-1$
      return databaseURL.substring(index+1);
    }
    return null;
  }
}
