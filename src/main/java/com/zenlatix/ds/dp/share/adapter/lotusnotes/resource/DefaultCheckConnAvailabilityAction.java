/*
 * Checks a Notes connection by connecting, then opening and closing its configured database, then
 * terminating. Any failure reaches the caller as an exception.
 */
package com.zenlatix.ds.dp.share.adapter.lotusnotes.resource;

import com.zenlatix.ds.common.fw.AlreadyClosedException;
import com.zenlatix.ds.dp.share.adapter.lotusnotes.NotesServer;
import com.ize.notes.Database;

public class DefaultCheckConnAvailabilityAction implements Actions.CheckConnAvailability {

  public void run(NotesServer conn) throws Exception {

    if (conn == null)
      throw new IllegalStateException("Connection is null.");

    try {
      conn.connectServer();

      if (!conn.isConnected())
        throw new AlreadyClosedException("Connection");
      Database db = null;
      db = conn.openDatabase(conn.getDatabaseName());
      conn.closeDatabase(db);
      conn.terminateServer();
    } finally {
      // This also runs when an exception is thrown, so a connection left open by a failure is
      // still terminated.
      if (conn.isConnected())
        conn.terminateServer();
    }
  }
}
