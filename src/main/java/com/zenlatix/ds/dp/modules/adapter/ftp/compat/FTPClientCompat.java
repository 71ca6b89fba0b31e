/*
 * Runs FTP sessions over a control connection that login opens. Each command is written to cc and
 * followed by a reply-code check. get, put and the list methods each open a fresh data connection
 * into the shared dc field, send the transfer command and wait for 125 or 150. They then stream
 * the data, close the data connection and read the completion reply (226 or 250). Construction
 * only stores settings; cc stays null until login, and logout sends QUIT and closes cc. A timeout
 * set with setTimeout is applied to cc and copied onto every data connection.
 */
package com.zenlatix.ds.dp.modules.adapter.ftp.compat;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.dp.modules.adapter.ftp.Constants;
import com.zenlatix.ds.dp.modules.adapter.ftp.DataConnectionMode;
import com.zenlatix.ds.dp.modules.adapter.ftp.DataType;
import com.zenlatix.ds.dp.modules.adapter.ftp.FTPClient;
import com.zenlatix.ds.dp.modules.adapter.ftp.FTPException;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

public class FTPClientCompat implements FTPClient
{

  /**
   * Chunk size in bytes for the raw copy loops in getBINARY and putBINARY.
   */
  private static final int BUFFER_SIZE = 8092;

  /**
   * Fixed timestamp that mdtm returns when the login probe found no MDTM support; its 14 digits
   * match the yyyyMMddHHmmss layout of a 213 MDTM reply.
   */
  private static final String EPOCH_TIME_STRING = "19710101000000";

  /**
   * Characters that make needQuote return true: space, tab and single quote.
   */
  private static final char[] NEED_ESCAPE_CHAR = new char[]{' ', '\t', '\''};

  /**
   * Null until login runs, so cwd, dele, mkdir and the other command methods throw
   * NullPointerException if called first.
   */
  private ControlConnection cc;

  private final String remoteHost;

  private final int port;

  private final DataConnectionMode cm;

  private final String user;

  private final String password;

  private final String enc;

  private final LoggingContext log;

  /**
   * Each get, put and list call overwrites this field with its own connection and closes it, so
   * two transfers on one instance cannot run at the same time.
   */
  private DataConnection dc;

  /**
   * Set only after every login step succeeds; logout clears it before reading the QUIT reply.
   */
  private boolean isLoggedIn;

  /**
   * Set by setTimeout so that login can apply a timeout chosen before the control connection
   * existed.
   */
  private boolean enableTimeout;

  private int timeout;

  /**
   * Created lazily by getFileInfoParser and dropped by resetFileInfoParser.
   */
  private FileInfoParser parser;

  /**
   * Result of the MDTM probe in login; it decides whether mdtm asks the server or returns
   * EPOCH_TIME_STRING.
   */
  private boolean hasMDTM;

  /**
   * Only stores the settings and opens no socket; the connection is made later by login.
   */
  FTPClientCompat(String remoteHost,
                  int port,
                  String user,
                  String password,
                  DataConnectionMode cm,
                  String enc,
                  LoggingContext log)
    throws Exception
  {
    this.remoteHost = remoteHost;
    this.port = port;
    this.user = user;
    this.password = password;
    this.cm = cm;
    this.enc = enc;
    this.log = log;

    log.debug("Contol connection has been established.");
  }

  public static FTPClientCompat getInstance(String remoteHost,
                                            int port,
                                            String user,
                                            String password,
                                            DataConnectionMode cm,
                                            String enc,
                                            LoggingContext log)
    throws Exception
  {
    return new FTPClientCompat(remoteHost, port, user, password, cm, enc, log);
  }

  /**
   * Can be called before or after login: the value is stored for login, and pushed to cc at once
   * if cc already exists.
   */
  public void setTimeout(int timeout) throws SocketException
  {
    this.enableTimeout = true;
    this.timeout = timeout;
    if (cc != null)
    {
      cc.setTimeout(timeout);
    }
  }

  /**
   * Returns 0 if setTimeout was never called.
   */
  int getTimeout()
    throws SocketException, IOException
  {
    return this.timeout;
  }

  boolean supportsMDTM()
  {
    return hasMDTM;
  }

  /**
   * Order: open the control connection, apply any stored timeout, then USER (must reply 331) and
   * PASS (230 or 331), then probe MDTM. If USER or PASS fails, cc stays open and isLoggedIn stays
   * false; logout then skips QUIT but still closes cc.
   */
  public void login() throws Exception
  {

    cc = new ControlConnection(remoteHost, port, enc, log);
    if (enableTimeout)
      cc.setTimeout(timeout);

    cc.write(FTPCommand.USER, new String[]{user}, log);
    ControlConnection.checkReplyCode(cc.getReplyMessage(log), "331");

    cc.write(FTPCommand.PASS, new String[]{password}, log);
    ControlConnection.checkReplyCode(cc.getReplyMessage(log), new String[]{"230", "331"});

    log.debug("Checking MDTM command.");
    // MDTM on a directory answers 213 or 550 when the command is recognized.
    try
    {
      cc.write(FTPCommand.MDTM, new String[]{"."}, log);
      ControlConnection.checkReplyCode(cc.getReplyMessage(log), new String[]{"213", "550"});
      // A 213 or 550 reply shows the server parsed MDTM; any other reply is taken as no MDTM
      // support, and mdtm() then returns a fixed time string.
      hasMDTM = true;
    }
    catch (FTPException e)
    {
      hasMDTM = false;
    }
    log.debug("This FTP server " + (hasMDTM ? "supports" : "doesn't support") + " MDTM command.");

    // Reached only after the probe, so a failed probe does not block login.
    isLoggedIn = true;

  }

  /**
   * Success requires reply 250; any other code fails the check.
   */
  public void cwd(String dirname) throws Exception
  {
    cc.write(FTPCommand.CWD, new String[]{dirname}, log);
    ControlConnection.checkReplyCode(cc.getReplyMessage(log), "250");
  }

  /**
   * The 257 reply text is handed to getDirectoryFromPWDResult to pull out the quoted path.
   */
  String pwd(LoggingContext log) throws Exception
  {
    cc.write(FTPCommand.PWD, log);
    String reply = cc.getReplyMessage(log);
    ControlConnection.checkReplyCode(reply, "257");
    return getDirectoryFromPWDResult(reply);
  }

  void cdup(LoggingContext log) throws Exception
  {
    cc.write(FTPCommand.CDUP, log);
    ControlConnection.checkReplyCode(cc.getReplyMessage(log), "250");
  }

  void type(DataType newType, LoggingContext log) throws Exception
  {
    Assert.notNull(newType, "newType");

    // Some data types are sent as "SITE TYPE <t>" instead of "TYPE <t>"; both forms must be
    // answered with 200.
    if (newType.needSiteCommand())
    {
      cc.write(FTPCommand.SITE,
               new String[]{FTPCommand.TYPE.toString(), newType.getType()}, log);
    }
    else
    {
      cc.write(FTPCommand.TYPE, new String[]{newType.getType()}, log);
    }
    ControlConnection.checkReplyCode(cc.getReplyMessage(log), "200");
  }

  public void mkdir(String dirName) throws Exception
  {
    Assert.notNull(dirName, "dirName");
    // A failure whose message contains "File exists" is swallowed, so creating a directory that
    // already exists returns normally; any other failure propagates.
    try
    {
      cc.write(FTPCommand.MKD, new String[]{dirName}, log);
      ControlConnection.checkReplyCode(cc.getReplyMessage(log), "257");

    }
    catch (FTPException e)
    {
      if (e.getMessage().indexOf("File exists") == -1)
      {
        throw e;
      }
    }
  }

  public void rmdir(String dirName) throws Exception
  {
    Assert.notNull(dirName, "dirName");

    try
    {
      cc.write(FTPCommand.RMD, new String[]{dirName}, log);
      ControlConnection.checkReplyCode(cc.getReplyMessage(log), "250");
    }
    catch (FTPException e)
    {
      throw e;
    }
  }

  /**
   * Sends TYPE before opening the data connection, then RETR. The local stream is flushed but not
   * closed here, because the caller owns it. If dt is neither ASCII nor BINARY, nothing is copied,
   * but the completion reply is still read.
   */
  void get(String remotePathname, OutputStream local, DataType dt, LoggingContext log)
    throws Exception
  {
    Assert.notNull(dt, "dt");
    Assert.notNull(remotePathname, "remotePathname");

    type(dt, log);
    try
    {
      dc = cc.createDataConnection(this.cm, log);
      dc.setTimeout(cc.getTimeout());
      retr(remotePathname, log);

      InputStream remote = null;
      try
      {
        remote = dc.getInputStream();

        if (dt == DataType.ASCII)
        {
          getASCII(remote, local);
        }
        else if (dt == DataType.BINARY)
        {
          getBINARY(remote, local);
        }
      }
      catch (SocketTimeoutException ste)
      {
        throw ste;
      }
      finally
      {
        try
        {
          if (remote != null)
            remote.close();
        }
        finally
        {
          // Runs even after a failed copy or close, so the server's final transfer reply is
          // consumed and the next command reads its own reply.
          ControlConnection.checkReplyCode(cc.getReplyMessage(log), new String[]{"226", "250"});
        }
      }
    }
    finally
    {
      // Closes the data connection on every path; dc keeps pointing at the closed connection
      // afterwards.
      if (dc != null)
      {
        dc.close();
      }
    }
  }

  /**
   * Same sequence as the stream variant, but this method opens and closes the local output itself,
   * and any type other than ASCII is copied as binary.
   */
  void get(String remotePathname, Pathname local, DataType dt, LoggingContext log) throws
                                                                                   Exception
  {
    Assert.notNull(dt, "dt");
    Assert.notNull(remotePathname, "remotePathname");

    type(dt, log);
    try
    {
      dc = cc.createDataConnection(this.cm, log);
      dc.setTimeout(cc.getTimeout());
      retr(remotePathname, log);

      InputStream remote = null;
      try
      {
        remote = dc.getInputStream();

        OutputStream out = null;
        try
        {
          out = local.getOutputStream();
          if (dt == DataType.ASCII)
          {
            getASCII(remote, out);
          }
          else if (dt == DataType.BINARY)
          {
            getBINARY(remote, out);
          }
          else
          {
            getBINARY(remote, out);
          }
        }
        finally
        {
          if (out != null)
            out.close();
        }
      }
      catch (SocketTimeoutException ste)
      {
        throw ste;
      }
      finally
      {
        try
        {
          if (remote != null)
            remote.close();
        }
        finally
        {
          ControlConnection.checkReplyCode(cc.getReplyMessage(log), new String[]{"226", "250"});
        }
      }
    }
    finally
    {
      if (dc != null)
      {
        dc.close();
      }
    }
  }

  void put(InputStream local, String remotePathname, DataType dt, LoggingContext log) throws
                                                                                       Exception
  {
    Assert.notNull(dt, "dt");
    Assert.notNull(remotePathname, "remotePathname");

    // Only ASCII and BINARY are accepted for upload; any other type is rejected before any command
    // is sent.
    if (dt != DataType.ASCII && dt != DataType.BINARY)
    {
      throw new IllegalArgumentException("dt is illegal");
    }

    type(dt, log);
    try
    {
      this.dc = cc.createDataConnection(this.cm, log);
      dc.setTimeout(cc.getTimeout());
      // STOR must get a preliminary 125 or 150 before the data connection's output stream is
      // written.
      stor(remotePathname, log);

      OutputStream remote = null;
      try
      {
        remote = dc.getOutputStream();
        if (dt == DataType.ASCII)
        {
          putASCII(local, remote);
        }
        else if (dt == DataType.BINARY)
        {
          putBINARY(local, remote);
        }
        else
        {
          putBINARY(local, remote);
        }
      }
      finally
      {
        try
        {
          if (remote != null)
            remote.close();
        }
        finally
        {
          // Closing the remote stream ends the upload, and the server then sends the completion
          // reply read here; the caller's local stream is left open.
          ControlConnection.checkReplyCode(cc.getReplyMessage(log), new String[]{"226", "250"});
        }
      }
    }
    catch (SocketTimeoutException ste)
    {
      throw ste;
    }
    finally
    {
      if (this.dc != null)
        dc.close();
    }
  }

  String mdtm(String remotePathname, LoggingContext log)
    throws Exception
  {
    // With support, the 213 reply's message part is returned as the time; without it, every path
    // gets the same fixed string.
    if (supportsMDTM())
    {
      cc.write(FTPCommand.MDTM, new String[]{remotePathname}, log);
      String reply = cc.getReplyMessage(log);
      ControlConnection.checkReplyCode(reply, new String[]{"213"});
      return ControlConnection.getMessage(reply);
    }
    else
    {
      return EPOCH_TIME_STRING;
    }
  }

  /**
   * Checks only the preliminary 125/150 reply; the completion reply is read by get after the data
   * has been copied.
   */
  void retr(String remotePathname, LoggingContext log) throws Exception
  {
    cc.write(FTPCommand.RETR, new String[]{remotePathname}, log);
    ControlConnection.checkReplyCode(cc.getReplyMessage(log), new String[]{"125", "150"});
  }

  /**
   * Same split as retr: put reads the completion reply after the upload stream is closed.
   */
  void stor(String remotePathname, LoggingContext log) throws Exception
  {
    cc.write(FTPCommand.STOR, new String[]{remotePathname}, log);
    ControlConnection.checkReplyCode(cc.getReplyMessage(log), new String[]{"125", "150"});
  }

  public void dele(String remotePathname) throws Exception
  {
    cc.write(FTPCommand.DELE, new String[]{remotePathname}, log);
    ControlConnection.checkReplyCode(cc.getReplyMessage(log), new String[]{"250"});
  }

  /**
   * Goes through the three-argument list, which requires a non-null mask; the options overload
   * below passes a null mask.
   */
  String[] nlst(String mask, LoggingContext log) throws Exception
  {
    return list(FTPCommand.NLST, mask, log);
  }

  String[] nlst(String[] options, LoggingContext log) throws Exception
  {
    return list(FTPCommand.NLST, null, options, log);
  }

  /**
   * Passes an empty mask, so LIST is sent without an argument and lists the current directory.
   */
  String[] list() throws Exception
  {
    return list(FTPCommand.LIST, "", log);
  }

  String[] list(String mask) throws Exception
  {
    return list(FTPCommand.LIST, mask, log);
  }

  String[] list(String[] options, LoggingContext log) throws Exception
  {
    return list(FTPCommand.LIST, null, options, log);
  }

  /**
   * The QUIT reply is read only if QUIT was sent. A reply other than 221 is only logged as a
   * warning, and a null reply logs a fixed warning. The finally closes cc whenever it exists,
   * including after a failed login.
   */
  public void logout() throws Exception
  {
    try
    {
      if (isLoggedIn)
      {
        cc.write(FTPCommand.QUIT, log);
        isLoggedIn = false;
        String msg = cc.getReplyMessage(log);
        if (msg != null)
        {
          try
          {
            ControlConnection.checkReplyCode(msg, "221");
          }
          catch (FTPException ftpe)
          {
            log.fwarn(ftpe.toString());
          }
        }
        else
        {
          log.warn(Constants.getString(LocalKeys.NO_REPLY_MESSAGE.toString()));
        }
      }
    }
    finally
    {
      if (cc != null)
        cc.close(log);
    }
  }

  void noop(LoggingContext log) throws Exception
  {
    cc.write(FTPCommand.NOOP, log);
    ControlConnection.checkReplyCode(cc.getReplyMessage(log), "200");
  }

  /**
   * The next getFileInfoParser call then builds a new parser for this client.
   */
  void resetFileInfoParser()
  {
    this.parser = null;
  }

  /**
   * Reuses the cached parser and only updates its needDateInfo flag, so callers share one instance
   * until it is reset.
   */
  FileInfoParser getFileInfoParser(boolean needDateInfo)
  {
    if (this.parser == null)
      this.parser = new FileInfoParser(this, needDateInfo);
    else
      this.parser.setNeedDateInfo(needDateInfo);
    return this.parser;
  }

  public boolean isLoggedIn()
  {
    return this.isLoggedIn;
  }

  /**
   * Reads lines in the platform default charset and ends each with BufferedWriter.newLine, so CRLF
   * from the server becomes the local line separator. The local stream is flushed, not closed.
   */
  private void getASCII(InputStream remote, OutputStream local)
    throws Exception
  {
    BufferedWriter out = new BufferedWriter(new OutputStreamWriter(local));
    BufferedReader in = new BufferedReader(new InputStreamReader(remote));
    String buf = null;
    while ((buf = in.readLine()) != null)
    {
      out.write(buf, 0, buf.length());
      out.newLine();
    }
    out.flush();
  }

  /**
   * Copies bytes unchanged until read returns -1; a 0-byte file writes nothing but still flushes.
   */
  private void getBINARY(InputStream remote, OutputStream local)
    throws Exception
  {
    byte[] buf = new byte[BUFFER_SIZE];
    int nRead = 0;
    while ((nRead = remote.read(buf, 0, BUFFER_SIZE)) != -1)
    {
      local.write(buf, 0, nRead);
    }
    local.flush();
  }

  /**
   * Ends every line with CRLF, the FTP ASCII line ending, whatever ending the input used; a last
   * line with no terminator still gets CRLF.
   */
  private void putASCII(InputStream local, OutputStream remote)
    throws Exception
  {
    BufferedWriter out = new BufferedWriter(new OutputStreamWriter(remote));
    BufferedReader in = new BufferedReader(new InputStreamReader(local));
    String buf = null;
    while ((buf = in.readLine()) != null)
    {
      out.write(buf, 0, buf.length());
      out.write("\r\n", 0, "\r\n".length());
    }
    out.flush();
  }

  private void putBINARY(InputStream local, OutputStream remote)
    throws Exception
  {
    byte[] buf = new byte[BUFFER_SIZE];
    int nRead = 0;
    while ((nRead = local.read(buf, 0, BUFFER_SIZE)) != -1)
    {
      remote.write(buf, 0, nRead);
    }
    remote.flush();
  }

  /**
   * The data connection is opened before TYPE A and the listing command are sent. An empty mask is
   * dropped by FTPCommand.getCommand, so the command goes out with no argument.
   */
  private String[] list(FTPCommand cmd, String mask, LoggingContext log)
    throws Exception
  {
    if (cmd != FTPCommand.NLST && cmd != FTPCommand.LIST)
    {
      throw new IllegalArgumentException("cmd is illegal: " + cmd.toString());
    }

    Assert.notNull(mask, "mask");

    dc = cc.createDataConnection(this.cm, log);
    dc.setTimeout(cc.getTimeout());

    // Only NLST with a wildcard may turn an error into an empty result; for example "NLST *.csv"
    // matching nothing goes to the FTPWorkaround check in the catch.
    boolean workaroundEnable = (cmd == FTPCommand.NLST && mask.indexOf("*") != -1);
    BufferedReader in = null;
    List<String> lines = new ArrayList<String>();
    try
    {
      type(DataType.ASCII, log);
      cc.write(cmd, new String[]{mask}, log);
      ControlConnection.checkReplyCode(cc.getReplyMessage(log), new String[]{"125", "150"});
      in = new BufferedReader(new InputStreamReader(dc.getInputStream(), enc));
      String buf = in.readLine(); // May be an error message from the server.
      if (buf != null)
      {
        // An NLST first line starting with the mask and ": " is treated as a server error sent
        // over the data channel; for example, mask "*.txt" with line "*.txt: No such file or
        // directory" throws here.
        if (cmd == FTPCommand.NLST && buf.startsWith(mask + ": "))
          throw new FTPException(buf);
        else
        {
          lines.add(buf);
          log.debug(buf);

        }
      }
      while ((buf = in.readLine()) != null)
      {
        lines.add(buf);
        log.debug(buf);
      }

      // Closed and nulled before the completion reply is read, so the finally block does not close
      // it a second time.
      dc.close();
      dc = null;
      ControlConnection.checkReplyCode(cc.getReplyMessage(log), new String[]{"226", "250"});
    }
    catch (FTPException ftpe)
    {
      // When the check allows the error, an empty array is returned in place of the exception;
      // otherwise the exception is rethrown.
      if (cmd == FTPCommand.NLST && workaroundEnable &&
          FTPWorkaround.canIgnoreFTPExceptionForNLST(ftpe, log))
      {
        return new String[]{};
      }
      else
      {
        throw ftpe;
      }
    }
    finally
    {
      try
      {
        if (in != null)
          in.close();
      }
      finally
      {
        if (dc != null)
          dc.close();
      }
    }

    return lines.toArray(new String[0]);
  }

  private String[] list(FTPCommand cmd, String mask, String[] option, LoggingContext log)
    throws Exception
  {
    if (cmd != FTPCommand.NLST && cmd != FTPCommand.LIST)
    {
      throw new IllegalArgumentException("cmd is illegal: " + cmd.toString());
    }

    // Options come first, the mask (if any) is the last argument.
    String[] args = null;

    // Builds options followed by the mask; for example options {"-l"} and mask "a*" give "LIST -l
    // a*". A null or empty mask sends the options alone, or no argument if options is also null.
    if (mask != null && !mask.equals(""))
    {

      if (option == null)
      {
        args = new String[]{mask};
      }
      else
      {
        args = new String[option.length + 1];
        System.arraycopy(option, 0, args, 0, option.length);
        args[args.length - 1] = mask;
      }

    }
    else
    {

      if (option == null)
        args = new String[0];
      else
        args = option;
    }

    dc = cc.createDataConnection(this.cm, log);
    dc.setTimeout(cc.getTimeout());

    // A null mask, as passed by the nlst and list options overloads, leaves the wildcard
    // workaround off.
    boolean workaroundEnable = (cmd == FTPCommand.NLST && mask != null && mask.indexOf("*") != -1);

    BufferedReader in = null;
    List<String> lines = new ArrayList<String>();
    try
    {
      type(DataType.ASCII, log);
      cc.write(cmd, args, log);
      ControlConnection.checkReplyCode(cc.getReplyMessage(log), new String[]{"125", "150"});
      in = new BufferedReader(new InputStreamReader(dc.getInputStream(), enc));
      // Unlike the three-argument list, the first line is never checked as an error message and is
      // always kept.
      String buf = in.readLine(); // First line.
      if (cmd == FTPCommand.NLST || cmd == FTPCommand.LIST)
      {
        if (buf != null)
        {
          lines.add(buf);
          log.debug(buf);
        }
      }

      while ((buf = in.readLine()) != null)
      {
        lines.add(buf);
        log.debug(buf);
      }

      dc.close();
      dc = null;

      // Also accepts 550 as the final reply, so the lines already read are returned instead of an
      // exception.
      ControlConnection.checkReplyCode(cc.getReplyMessage(log),
                                       new String[]{"226", "250", "550"});
    }
    catch (FTPException ftpe)
    {
      if ((cmd == FTPCommand.NLST || cmd == FTPCommand.LIST) && workaroundEnable &&
          FTPWorkaround.canIgnoreFTPExceptionForNLST(ftpe, log))
      {
        return new String[]{};
      }
      else
      {
        throw ftpe;
      }
    }
    finally
    {
      try
      {
        if (in != null)
          in.close();
      }
      finally
      {
        if (dc != null)
          dc.close();
      }
    }

    return lines.toArray(new String[0]);
  }

  // Extracts the quoted directory name from a "257 "<dir>" ..." reply.
  private String getDirectoryFromPWDResult(String reply)
  {
    // Example: reply "257 "/home/u" is cwd" gives tmp ""/home/u" is cwd"; the next quote from
    // index 1 is at 8, so "/home/u" is returned. The reply must have its opening quote right after
    // the code and a space.
    String tmp = reply.substring(4);
    int index = 0;
    if ((index = tmp.indexOf("\"", 1)) >= 0)
    {
      return tmp.substring(1, index);
    }
    else
    {
      throw new IllegalStateException("could \tnot get directory infomation from pwd result.");
    }
  }

  private static boolean needQuote(String mask)
  {
    // Null or empty masks need no quoting; otherwise the result is true as soon as any character
    // matches NEED_ESCAPE_CHAR.
    if (mask == null || mask.equals(""))
    {
      return false;
    }

    char[] c = mask.toCharArray();
    for (int i = 0; i < c.length; i++)
    {
      for (int j = 0; j < NEED_ESCAPE_CHAR.length; j++)
      {
        if (NEED_ESCAPE_CHAR[j] == c[i])
        {
          return true;
        }
      }
    }
    return false;
  }


  public String getRemoteHost()
  {
    // Read from cc, so this throws NullPointerException before login, unlike getUserName, which
    // returns the stored field.
    return cc.getRemoteHost();
  }

  public int getPortNumber()
  {
    return cc.getPortNumber();
  }

  public String getUserName()
  {
    return this.user;
  }

  String getPassword()
  {
    return this.password;
  }

}
